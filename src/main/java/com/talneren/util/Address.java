/*
 * Central table of server endpoint strings for the app's course, account, payment and exam
 * features, plus static helpers that add query parameters to them. Most endpoints are built by
 * joining a path onto one of two base strings: HOST for course and account calls, and KAOSHI for
 * the exam module. Each helper takes one endpoint field and appends name=value pairs in a fixed
 * order, with ints printed in decimal and strings inserted exactly as given. Every field is
 * public, static and non-final, so any code can reassign it. Helpers read their field at call
 * time, while a field built from another field keeps the value computed when the class was
 * initialized.
 */
package com.talneren.util;

public class Address {

    /**
     * BASE_URL_XUE and HOST hold the same text and both end in a slash, so each path joined to
     * them below starts without one.
     */
    public static String BASE_URL_XUE = "http://www.coursehub.example/";
    /**
     * HOST is read only once, during static initialization, by every HOST + path field below;
     * reassigning HOST later changes none of those fields, only code that reads HOST directly.
     */
    public static String HOST = "http://www.coursehub.example/";

    //真题模块
    public static String KAOSHI = "http://exam.coursehub.example/";

    //上传图片
    public static String UP_IMAGE_NET = "http://image.coursehub.example/goswf";
    /**
     * 版本更新
     */
    public static String UPDATA_URL = "http://www.appupdate.example/static/app/v3.txt";

    /**
     * 获取专业课列表
     */
    public static String SUBJECT_LIST = HOST + "webapp/allsubjectlistWithAvatar?type=rd_third";

    /**
     * 通过传入学科id获取课程列表
     */
    public static String BASE_URL_KE = HOST + "webapp/appallcourselist";

    /**
     * 首页轮播图
     */
    public static String BASE_IMAGER_URL = HOST + "webapp/queryindexbanner?appVersion=V3";

    /**
     * 视频播放传递的次数
     */
    public static String ADDPLAYS_URL = HOST + "webapp/couser/playertimes";

    /**
     * 视频控制网址
     */
    public static String VIDEOKPOINT = HOST + "webapp/app/check/kpoint";

    /**
     * 站内图片
     */
    public static String IMAGE_NET = "http://static.coursehub.example/";

    /**
     * Joins a relative path onto IMAGE_NET, which ends in a slash, so "a/b.jpg" becomes IMAGE_NET
     * followed by "a/b.jpg"; IMAGE_NET is read on each call, so reassigning it takes effect here
     * at once.
     */
    public static String getImagePager(String url) {
        return IMAGE_NET + url;
    }

    /**
     * 站内图片
     */
    public static String getRecommend(String url) {
        // Builds exactly the same string as getImagePager.
        return IMAGE_NET + url;
    }

    /**
     * 首页推荐 课程
     */
    public static String COURSE_RECOMMEND = HOST + "webapp/queryindexcourseDetails";
    /*
     * 分享
	 */
    public static String FENXIANG = BASE_URL_XUE + "front/homepage!showSellWayInfo.action?queryAssessCondition.currentPage=1&querySellWayCondition.sellId=";
    /**
     * SHARD is a literal, not built from HOST, so reassigning HOST never affects it.
     */
    public static String SHARD = "http://www.coursehub.example/mobile/course/info/";
    public static String UPDATAURL = BASE_URL_XUE + "app/appweb!updateApplication.action";
    /**
     * Used by getBackUrl.
     */
    public static String BACKURL = HOST + "webapp/appfreeback";
    /*
     * 注册
     */
    public static String ZHUCE_URL = HOST + "app/newRegisterToCode";

    /**
     * 登录
     */
    public static String DENGLU_URL = HOST + "app/login";

    /**
     * 获取登陆网址（密码 userPassword 放在 POST 表单里提交，不进网址）
     */
    public static String GETLOGIN_URL(String Phone) {
        // Only the account goes into the query, so for Phone "abc" the result is DENGLU_URL
        // followed by "?account=abc".
        return DENGLU_URL + "?account=" + Phone;
    }

    /**
     * 收藏课程的网址
     */
    public static String COLLECT_URL = HOST + "webapp/collectioncourse";

    /**
     * 加载收藏的网址
     */
    public static String MYCOLLECT_URLSTRING = HOST + "webapp/usercollectionlist";

    /**
     * 加载我的课程的网址
     */
    public static String MYCOURSE_URL = HOST + "webapp/querycusbuycourselist";

    /**
     * 加载行业跟新的网址
     */
    public static String HANGYE_URL = HOST + "webapp/queryarticlelist";

    /**
     * 文章详情的网址
     */
    public static String HANGQING_URL = HOST + "webapp/showarticleinfo";

    /**
     * 获取行情
     */
    public static String getHangQingUrl(int articleId) {
        // The int is printed in decimal, so articleId 42 gives HANGQING_URL + "?articleId=42".
        return HANGQING_URL + "?articleId=" + articleId;

    }

    /**
     * 生成课程订单
     */
    public static String HOST_INDENT = HOST + "webapp/create/pay/order";

    /**
     * 支持支付方式
     */
    public static String HOST_PLAN = HOST + "webapp/order/payment";

    /**
     * 课程订单
     */
    public static String getIndent(int userId, String courseId, String payType) {
        // userId is printed as a decimal int, while courseId and payType are inserted as given, so
        // a null string shows up as the text "null" in the URL.
        return HOST_INDENT + "?userId=" + userId + "&courseId=" + courseId + "&payType=" + payType;
    }

    /**
     * 支持支付方式
     */
    public static String getplan(int userId, int orderId, String payType) {
        // Same parameter order as getIndent, but with an int orderId in place of courseId, sent to
        // HOST_PLAN.
        return HOST_PLAN + "?userId=" + userId + "&orderId=" + orderId + "&payType=" + payType;
    }

    /**
     * 支付成功
     */
    public static String HOST_INDENT_GO = HOST + "webapp/order/paysuccess";

    /**
     * The five values go out in the order userId, totalFee, orderNo, outTradeNo, payType; totalFee
     * is a string, so the caller decides how the amount is written.
     */
    public static String goIndent(int userId, String totalFee, String orderNo, String outTradeNo, String payType) {
        return HOST_INDENT_GO + "?userId=" + userId + "&totalFee=" + totalFee + "&orderNo=" + orderNo + "&outTradeNo=" + outTradeNo + "&payType=" + payType;
    }

    /**
     * 课程详情
     */
    public static String COURSE_XQ = HOST + "webapp/showcourseinfo";

    /**
     * 我的课程详情
     */
    public static String getCourse(int courseId, int userId) {
        // COURSE_XQ and GETCOURSEMESSAGE hold the same path; this helper reads COURSE_XQ.
        return COURSE_XQ + "?courseId=" + courseId + "&userId=" + userId;
    }

    /**
     * 添加收藏
     */
    public static String getCollectUrl(int userId, int courseId) {
        // Course endpoints name the user userId, whereas the exam helpers further down send cusId.
        return COLLECT_URL + "?userId=" + userId + "&courseId=" + courseId;
    }

    /**
     * 查询个人收藏
     */
    public static String getMyCollectUrl(int userId, int currentPage) {
        // currentPage picks the page of the favorites list, the same shape as getPlayRecordUrl.
        return MYCOLLECT_URLSTRING + "?userId=" + userId + "&currentPage=" + currentPage;
    }

    /**
     * 获取课程详情
     */
    public static String GETCOURSEMESSAGE = HOST + "webapp/showcourseinfo";

    /**
     * 播放记录
     */
    public static String PLAYRECORD_URL = HOST + "webapp/userlearningrecords";

    /**
     * 播放记录详细
     */
    public static String PLAYRECORD_ITEM_URL = HOST + "webapp//playkpoint";

    /**
     * 获取播放记录
     */
    public static String getPlayRecordUrl(int userId, int currentPage) {
        return PLAYRECORD_URL + "?userId=" + userId + "&currentPage=" + currentPage;
    }

    /**
     * 获取某一条播放记录
     */
    public static String getPlayRecord_ItemUrl(int userId, int courseId, int kpointId) {
        // One record is picked out by three ints: the user, the course and kpointId.
        return PLAYRECORD_ITEM_URL + "?userId=" + userId + "&courseId=" + courseId + "&kpointId=" + kpointId;
    }

    /**
     * 获取全部课程
     */
    public static String ALL_COURSE = HOST + "webapp/newappalltypecourselist";

    /**
     * 用户统计
     */
    public static String USER_URL = HOST + "webapp/countuserapply";

    /**
     * 搜索
     */
    public static String getSeach_Course(String courseName, int currentPage) {
        // getSeach_Course and getHot_UrlString both target ALL_COURSE, which holds the same path
        // as SEARCH; they differ only in sending courseName or order next to the page.
        return ALL_COURSE + "?courseName=" + courseName + "&currentPage=" + currentPage;
    }

    /**
     * 课程menu
     */
    public static String getHot_UrlString(int currentPage, String order) {
        return ALL_COURSE + "?currentPage=" + currentPage + "&order=" + order;
    }

    /**
     * 用户统计
     */
    public static String getUserUrl(int userId, String type, String brand, int beginFalg, String size) {
        // beginFalg goes out as an int and size as a string, and all five values follow the order
        // shown.
        return USER_URL + "?userId=" + userId + "&type=" + type + "&brand=" + brand + "&beginFalg=" + beginFalg + "&size=" + size;
    }


    // ********************************************************真题网址************************************************************************
    /**
     * 侧拉专业列表
     */
    public static String SLIDING_ZHUANYE_URL = KAOSHI + "webapp/exam/sub";

    /**
     * The exam endpoints from here on join KAOSHI with a path, and their helpers send the user as
     * cusId and pages as page.currentPage.
     */
    public static String ZHENTTI_MOKAO = KAOSHI + "webapp/exam/papers";

    public static String LIANXI_LISHI = KAOSHI + "webapp/exam/practicehis";

    public static String MY_LIANXI = KAOSHI + "webapp/exam/allPracticehis";

    public static String XITI_COLLECT = KAOSHI + "webapp/exam/collectqst";

    public static String XITI_BIJI = KAOSHI + "webapp/exam/notesql";

    public static String ERROR_LIANXI = KAOSHI + "webapp/exam/getRandomQuestion";

    public static String ERROR_JILU = KAOSHI + "webapp/exam/errqst";

    public static String ALL_ERRQST = KAOSHI + "webapp/exam/allErrqst";

    public static String KAO_CENTRE = KAOSHI + "webapp/exam/examuc";

    public static String SPECIAL = KAOSHI + "webapp/exam/getRandomQuestionByPointIds";

    public static String CUOTI_FENXI_URL = KAOSHI + "webapp/exam/qstanalysis";

    public static String ADD_NOTE_URL = KAOSHI + "webapp/exam/addnote";

    public static String LOOK_PARSER = KAOSHI + "webapp/exam/parsing";

    public static String TESTCOLLECT = KAOSHI + "webapp/exam/favoriteqst";

    /**
     * TESTCOLLECTLIST and ALLCOLLECTLIST already end in "?", so whoever uses them appends
     * name=value pairs without adding another "?".
     */
    public static String TESTCOLLECTLIST = KAOSHI + "webapp/exam/collectqst?";

    public static String ALLCOLLECTLIST = KAOSHI + "webapp/exam/allCollectqst?";

    public static String CANCELCOLLECT = KAOSHI + "webapp/exam/notfavorite";

    public static String LOOK_PRORET = KAOSHI + "webapp/exam/viewreport";

    //提交试卷
    public static String SUBMIT_PAPERS = KAOSHI + "webapp/exam/addpaper";
    //删除指定错题
    public static String REMOVE_ERROR = KAOSHI + "webapp/exam/delqst?ids";
    //清除错题本
    public static String CALEAR_ERROR = KAOSHI + "/webapp/exam/clearQst?";

    //删除练习历史
    public static String REMOVE_HISTORY = KAOSHI + "/webapp/exam/delPracticeHistory?ids";
    //清除练习历史
    public static String CLEAR_HISTORY = KAOSHI + "/webapp/exam/clearPracticeHistory?userId";

    //删除我的收藏
    public static String REMOVE_COLLECTION = KAOSHI + "/webapp/exam/deleteCollectQuestion?userId";
    //清除我的收藏
    public static String CLEAR_COLLECTION = KAOSHI + "/webapp/exam/clearCollectQuestion?userId";

    public static String AppKey = "YOUR_APP_KEY";
    public static String Package = "com.talneren.myapp";

    //获取话题列表
    public static String GROUP_CHAT = HOST + "webapp/queryTopicList";
    // 删除收藏的课程
    public static String DELETE_COURSE = HOST + "webapp/deletehouse";
    //删除某一条播放记录
    public static String DELETE_PLATED = HOST + "webapp/deleteplayrecord";
    //直播课程列表
    public static String LIVECOURSELIST = HOST + "webapp/appalltypelivelist";
    //搜索 分类，课程名字
    public static String SEARCH = HOST + "webapp/newappalltypecourselist";
    //是否购买
    public static String ISPURCHASE = HOST + "webapp/app/check/course";
    //课程详情
    public static String COURSEMESSAGE = HOST + "app/appcourse/info";
    //专业课的列表
    public static String ALLSUBJECTLIST = HOST + "webapp/allsubjectlist?type=rd_third";
    //获取精选试题
    public static String TESTQUESTIONS = KAOSHI + "webapp/exam/getFineQuestionByPointIds";
    //根据id查询课程列表
    public static String CHILDCOURSE = HOST + "webapp/queryCourseByPackageId";
    //在App中根据视频id视频类型、视频后缀查询子视频
    public static String APPCHILDCOURSE = HOST + "webapp/appVideo";
    //激活学习卡
    public static String WEBAPP_ACTIVATECARD = HOST + "webapp/activateCard";
    //查看学习卡
    public static String WEBAPP_GETCARDLIST = HOST + "webapp/getCardList";
    //获取可见模式
    public static String GETVISIBLEMODE = HOST + "webapp/getVisibleModel";
    //上传头像
    public static String USERACATAR = HOST + "webapp/user/avatar";
    //获取用户头像
    public static String GETAVATAR = HOST + "webapp/getAvatar";
    //添加视频播放次数
    public static String ADDWATCHVIDEORECORD = HOST + "webapp/addWatchVideoRecord";
    //直播列表
    public static String LIVE = HOST + "webapp/getLiveList";
    //直播详情
    public static String LIVE_DETAILS = HOST + "webapp/getCourseLiveInfo";

    /**
     * 检测用户是否登录
     */
    public static String CHECK_USER_LOGIN = HOST + "app/check/userIsLogin";


    /**
     * 添加设备号
     */
    public static String ADD_DEVICE = HOST + "app/deviceNumber/addDeviceNumber";

    /**
     * 找回密码
     */
    public static String RETRIEVE_PWD = HOST + "app/retrievePwd";

    /**
     * 验证手机key
     */
    public static String CHECK_MOBILE_KEY = HOST + "app/getMobileKey";

    /**
     * 发送验证码
     */
    public static String SEND_MOBILE_CODE = HOST + "app/sendMobileMessage";

    /**
     * 手机验证码登录
     */
    public static String LOGNI_BY_MOBILE_CODE = HOST + "app/appNoPwdLogin";

    /**
     * 手机验证码登录（验证码 mobileCode 放在 POST 表单里提交，不进网址）
     */
    public static String LOGNI_BY_MOBILE_CODE(String mobile, String serialNumber) {
        // mobile goes first and serialNumber second in the query.
        return LOGNI_BY_MOBILE_CODE + "?mobile=" + mobile + "&serialNumber=" + serialNumber;
    }

    /**
     * 微信登录
     */
    public static String LOGNI_BY_WECHAT = HOST + "app/appLoginReturn";

    /**
     * 绑定微信
     */
    public static String BANGING_WECHAT = HOST + "app/loginBinding";

    /**
     * 真题模考
     */
    public static String getZhenTi_MoKao_Url(int userId, int subId, int page, int type) {
        // Even though the parameter is named userId, it is sent as cusId; userId 5, subId 2, page
        // 1, type 0 give ZHENTTI_MOKAO + "?cusId=5&subId=2&page.currentPage=1&type=0".
        return ZHENTTI_MOKAO + "?cusId=" + userId + "&subId=" + subId + "&page.currentPage=" + page + "&type=" + type;
    }

    /**
     * 练习历史
     */
    public static String getLianXi_LiShi_Url(int userId, int subId, int page) {
        // Same cusId, subId and page.currentPage shape as getZhenTi_MoKao_Url, but without type.
        return LIANXI_LISHI + "?cusId=" + userId + "&subId=" + subId + "&page.currentPage=" + page;
    }

    /**
     * 习题收藏
     */
    public static String getXiTi_Collect_Url(int userId, int subId, int page) {
        return XITI_COLLECT + "?cusId=" + userId + "&subId=" + subId + "&page.currentPage=" + page;
    }

    /**
     * 习题笔记
     */
    public static String getXiTi_Biji_Url(int userId, int subId, int page) {
        return XITI_BIJI + "?cusId=" + userId + "&subId=" + subId + "&page.currentPage=" + page;
    }

    /**
     * 错题练习
     */
    public static String getError_lianXi_Url(int userId, int subId, int falg) {
        // The flag is sent under the name falg, and unlike the other list helpers there is no page
        // parameter.
        return ERROR_LIANXI + "?cusId=" + userId + "&subId=" + subId + "&falg=" + falg;
    }

    /**
     * 错题记录
     */
    public static String getError_jiLu_Url(int userId, String subId, int page) {
        // subId is a String here, unlike the int subId in the other exam helpers, so it is
        // inserted as given.
        return ERROR_JILU + "?cusId=" + userId + "&subId=" + subId + "&page.currentPage=" + page;
    }

    /**
     * 考试中心
     */
    public static String getTestCentreUrl(int cusId, int subId) {
        return KAO_CENTRE + "?cusId=" + cusId + "&subId=" + subId;
    }

    /**
     * 错题分析
     */
    public static String getCuoTi_UrlString(String qstId, int cusId) {
        // qstId comes first and cusId second, the reverse of the other exam helpers.
        return CUOTI_FENXI_URL + "?qstId=" + qstId + "&cusId=" + cusId;
    }

    /**
     * 添加笔记
     */
    public static String getNoteUrl(String noteContent, int cusId, int subId, String qstId) {
        // noteContent is placed into the query as given, so the note text travels inside the URL
        // itself.
        return ADD_NOTE_URL + "?noteContent=" + noteContent + "&cusId=" + cusId + "&subId=" + subId + "&qstId=" + qstId;
    }

    /**
     * 查看解析
     */
    public static String getLookParserUrl(String id, int userId, int subId) {
        // userId goes out as cusId, and id is inserted as a string.
        return LOOK_PARSER + "?id=" + id + "&cusId=" + userId + "&subId=" + subId;
    }

    /**
     * 收藏试题
     */
    public static String getTestCollectUrl(int cusId, int qstId, int subjectId) {
        // Called by CollectUtil.collectTopic; the subject goes out as subjectId rather than subId.
        return TESTCOLLECT + "?cusId=" + cusId + "&qstId=" + qstId + "&subjectId=" + subjectId;
    }

    /**
     * 取消收藏试题
     */
    public static String getCancelCollectUrl(int cusId, int qstId) {
        // Called by CollectUtil.cancelCollect with the same cusId and qstId as the matching
        // collect call.
        return CANCELCOLLECT + "?cusId=" + cusId + "&qstId=" + qstId;
    }

    /**
     * 查看报告
     */
    public static String getProgret_Url(String id, int cusId, int subId) {
        return LOOK_PRORET + "?id=" + id + "&cusId=" + cusId + "&subId=" + subId;
    }

    /**
     * 意见反馈
     */
    public static String getBackUrl(int userId, String content) {
        // content is appended as given, after userId.
        return BACKURL + "?userId=" + userId + "&content=" + content;
    }

    public static String getRemoveError(String id) {
        // REMOVE_ERROR ends in "?ids", so appending "=" + id completes the pair; id "7" gives
        // REMOVE_ERROR + "=7".
        return REMOVE_ERROR + "=" + id;
    }

    public static String getCalearError(int userId, int subId) {
        // CALEAR_ERROR already ends in "?", so the first pair starts without one; userId 5 and
        // subId 2 give CALEAR_ERROR + "cusId=5&subId=2".
        return CALEAR_ERROR + "cusId=" + userId + "&subId=" + subId;
    }

    public static String getRemoveHistory(String id) {
        // Works like getRemoveError: REMOVE_HISTORY ends in "?ids", and "=" + id supplies the
        // value.
        return REMOVE_HISTORY + "=" + id;
    }

    public static String getClearHistory(String userid, String courseId) {
        // CLEAR_HISTORY ends in "?userId", so "=" + userid fills that parameter before courseId is
        // added.
        return CLEAR_HISTORY + "=" + userid + "&courseId=" + courseId;
    }

    public static String getRemoveCollection(String userId, String ids) {
        // userId fills the trailing "?userId" of REMOVE_COLLECTION, and then ids follows.
        return REMOVE_COLLECTION + "=" + userId + "&ids=" + ids;
    }

    public static String getClearCollection(String userId, String courseId) {
        // Same pattern as getRemoveCollection, with courseId in place of ids.
        return CLEAR_COLLECTION + "=" + userId + "&courseId=" + courseId;
    }

    public static String get_ChatGroup(int page) {
        // Only the page number is sent.
        return GROUP_CHAT + "?currentPage=" + page;
    }

    public static String delete_collte_course(String favIds) {
        // favIds is passed through as one string.
        return DELETE_COURSE + "?favIds=" + favIds;
    }

    public static String delete_played(String ids) {
        return DELETE_PLATED + "?ids=" + ids;
    }

}
