/*
 * Shows a course centre screen: a banner slider, three course tabs (all, economics, math) and a
 * paged course list inside a pull-to-refresh scroll view, plus QR scanning and search. initView
 * finds the views and starts three asynchronous requests: banners, the subject ids that replace
 * the economics and math defaults, and page 1 of all courses. Each tab keeps its own course list,
 * page counter and more-pages flag. getCourseData captures the tab selected when it is called,
 * files the reply under that tab, and touches the screen only while that tab is still selected.
 * Pull-down reloads page 1, pull-up fetches the next page, and list or banner taps open a package
 * or course screen by sellType.
 */
package com.talneren.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.sliderlibrary.SliderLayout;
import com.example.sliderlibrary.SliderTypes.BaseSliderView;
import com.example.sliderlibrary.SliderTypes.TextSliderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.adapter.CourseCenterAdapter;
import com.talneren.apliction.BaseFragment;
import com.talneren.entivity.EntityPublic;
import com.talneren.entivity.PublicEntity;
import com.talneren.entivity.SubjectListEntity;
import com.talneren.rendajingji.Activity_Child_Home;
import com.talneren.rendajingji.Activity_CourseChoose;
import com.talneren.rendajingji.Activity_Search;
import com.talneren.rendajingji.R;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpClientUtil;
import com.talneren.view.NoScrollListView;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Fragment_CourseCentre extends BaseFragment {

    /**
     * Root view from getLayoutView; initView looks up every child in it, so it must be inflated
     * before initView runs.
     */
    private View courseView;
    private ImageView scan_image, img_empty;
    private ImageView searchLayout;
    private PullToRefreshScrollView refreshView;

    private AsyncHttpClient httpClient;
    private List<String> imageUrlList;
    private List<String> titleList;
    private ImageLoader imageLoader;
    private TextView allCourse, economicsCourse, mathCourse;
    private NoScrollListView courseListView;
    /**
     * Per tab, true while the last reply for that tab reported more pages after the one fetched;
     * changeStatus reads these to restore pull-up when the tab is chosen again.
     */
    private boolean allRefresh, ecoRefresh, mathRefresh;

    /**
     * Courses loaded so far for each tab, appended page by page; onItemClick indexes into the list
     * of the selected tab, so that list must be the one the adapter shows.
     */
    private List<EntityPublic> allCourseList, ecoCourseList, mathCourseList;
    private CourseCenterAdapter courseAdapter;
    private ProgressDialog progressDialog;
    private String type;
    /**
     * One Intent reused for every navigation: setClass replaces the target and putExtra overwrites
     * courseId, while extras set by earlier taps stay in it.
     */
    private Intent intent;

    private Message msg;

    // 滚动图片
    private List<ImageView> imageList = new ArrayList<>();//初始化图片列表
    /**
     * Banner entries from the last successful banner reply; each slide's click listener reads its
     * own entry from here by position.
     */
    private List<EntityPublic> centerBanner, listPagerCourseId;
    private SliderLayout banner_view;
    private ImageView[] tips;
    private int timeCounter = 0;
    private TextSliderView textSliderView;
    private View viewAll, viewEconomics, viewMath;

    private int userId;//用户id
    /**
     * Last page requested per tab, starting at 1: pull-up increments before requesting, pull-down
     * resets to 1, and a failed later page steps back by one.
     */
    private int currentPage = 1;//全部
    private int ecoPage = 1;//经济
    private int mathPage = 1;//数学
    private int firstWidth, firstHeight;//图片宽高
    private String scanResult;//二维码扫描结果
    private int courseId;

    /**
     * Tab indexes held in dataType, which marks the tab currently selected; they are not sent to
     * the server.
     */
    private final int ALL = 0;
    private final int ECONOMICS = 1;
    private final int MATH = 2;
    private int dataType = ALL;
    /**
     * Subject ids sent as subjectId: 0 for all courses, and defaults for economics and math that
     * getSubjectList replaces with the ids it matches by subject name. A tab request sent before
     * that reply arrives uses the defaults.
     */
    private int ALL_TYPE=0,ECO_TYPE=310,MATH_TYPE=313;

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the framework adds the returned view to the container itself.
        courseView = inflater.inflate(R.layout.fragment_course_centre_new, container, false);
        return courseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume so a value stored while the fragment was away reaches later
        // requests; 0 is the default when nothing is stored.
        userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
        // Banner cycling restarts on every resume; onDestroy stops it.
        banner_view.startAutoCycle();
    }

    @Override
    public void initView(View layoutView) {

        // Read here as well so the three requests below carry the stored user id.
        userId = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
        intent = new Intent();
        imageLoader = ImageLoader.getInstance();
        httpClient = new AsyncHttpClient();
        progressDialog = new ProgressDialog(getActivity());

        imageUrlList = new ArrayList<>();
        titleList = new ArrayList<>();
        listPagerCourseId = new ArrayList<>();
        allCourseList = new ArrayList<>();
        ecoCourseList = new ArrayList<>();
        mathCourseList = new ArrayList<>();

        scan_image = (ImageView) courseView.findViewById(R.id.scan_image);
        searchLayout = (ImageView) courseView.findViewById(R.id.search_layout);
        img_empty = (ImageView) courseView.findViewById(R.id.img_empty);

        refreshView = (PullToRefreshScrollView) courseView.findViewById(R.id.course_scrollview);
        // Starts with pull-down only; pull-up is turned on once a course reply reports further
        // pages.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        courseListView = (NoScrollListView) courseView.findViewById(R.id.new_listView);//课程列表

        allCourse = (TextView) courseView.findViewById(R.id.allCourse);//全部课程
        economicsCourse = (TextView) courseView.findViewById(R.id.economicsCourse);//经济学
        mathCourse = (TextView) courseView.findViewById(R.id.mathCourse);//数学

        banner_view = (SliderLayout) courseView.findViewById(R.id.banner_view);

        viewAll = courseView.findViewById(R.id.view_all);
        viewEconomics = courseView.findViewById(R.id.view_economic);
        viewMath = courseView.findViewById(R.id.view_math);

        // The three requests run asynchronously and independently; the first course request uses
        // ALL_TYPE 0, so it does not wait for the subject ids.
        getImagePagerData();//获取广告条数据
        getSubjectList();//获取科目ID
        getCourseData(currentPage, userId, ALL_TYPE);//获取课程列表
    }

    @Override
    public void addOnClick() {
        // The fragment itself handles the refresh, item and click events through the overrides
        // below.
        refreshView.setOnRefreshListener(this);
        courseListView.setOnItemClickListener(this);
        searchLayout.setOnClickListener(this);
        scan_image.setOnClickListener(this);
        allCourse.setOnClickListener(this);
        economicsCourse.setOnClickListener(this);
        mathCourse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Request code 0; onActivityResult does not check it and acts on any OK result.
            case R.id.scan_image://二维码扫描
                intent.setClass(getActivity(), CaptureActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.search_layout://搜索页面
                intent.setClass(getActivity(), Activity_Search.class);
                startActivity(intent);
                break;
            case R.id.allCourse://全部课程
                // dataType is set before changeStatus so that any request changeStatus starts
                // captures the new tab.
                dataType = ALL;
                changeStatus(ALL);
                break;
            case R.id.economicsCourse://经济学
                dataType = ECONOMICS;
                changeStatus(ECONOMICS);
                break;
            case R.id.mathCourse://数学
                dataType = MATH;
                changeStatus(MATH);
                break;
        }
    }

    /**
     * Greys all three tab labels and hides their underlines, then highlights the chosen tab. It
     * restores that tab's pull mode from its more-pages flag and shows its cached courses, or
     * fetches its current page when none are cached. For example, returning to economics with 20
     * cached courses and ecoRefresh true shows them at once and allows pulling in both directions.
     */
    private void changeStatus(int index) {
        allCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_A1A8B9));
        economicsCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_A1A8B9));
        mathCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_A1A8B9));

        viewAll.setVisibility(View.INVISIBLE);
        viewEconomics.setVisibility(View.INVISIBLE);
        viewMath.setVisibility(View.INVISIBLE);
        switch (index) {
            case ALL:
                allCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_5B6DBF));
                viewAll.setVisibility(View.VISIBLE);
                if (allRefresh) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // An empty cache also covers a tab whose earlier request failed or returned
                // nothing, so switching to that tab retries the request.
                if (allCourseList.size() > 0) {
                    creatCourseAdapter(allCourseList);
                } else {
                    getCourseData(currentPage, userId, ALL_TYPE);
                }
                break;
            case ECONOMICS:
                economicsCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_5B6DBF));
                viewEconomics.setVisibility(View.VISIBLE);
                if (ecoRefresh) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                if (ecoCourseList.size() > 0) {
                    creatCourseAdapter(ecoCourseList);
                } else {
                    getCourseData(ecoPage, userId, ECO_TYPE);
                }
                break;
            case MATH:
                mathCourse.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_5B6DBF));
                viewMath.setVisibility(View.VISIBLE);
                if (mathRefresh) {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                if (mathCourseList.size() > 0) {
                    creatCourseAdapter(mathCourseList);
                } else {
                    getCourseData(mathPage, userId, MATH_TYPE);
                }
                break;
        }

    }

    public void showMsg(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is taken as a scan result: the URL in the result extra is shown for the
        // user to confirm before a view intent opens it.
        if (resultCode == getActivity().RESULT_OK) {
            scanResult = data.getExtras().getString("result");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle("访问连接")
                    .setIcon(android.R.drawable.ic_menu_help)
                    .setMessage("网址：" + scanResult)
                    .setCancelable(false)
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_VIEW lets the system pick an app for the scanned URI; this
                            // runs only when the user confirms.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scanResult)));
                        }
                    })
                    .setNegativeButton("取消", null);
            builder.show();
        }
    }

    /**
     * 获取广告条
     */
    public void getImagePagerData() {
        System.out.println("获取广告条:" + Address.BASE_IMAGER_URL);
        // Plain GET with no parameters. On a successful reply each banner entry becomes one slide
        // whose image URL is IMAGE_NET followed by the entry's imagesUrl.
        httpClient.get(Address.BASE_IMAGER_URL, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    if (!TextUtils.isEmpty(responseString)) {
                        PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                        if (publicEntity.isSuccess()) {
                            // Ends the pull-down spinner as well, since a pull-down asks for
                            // banners again when none were built.
                            refreshView.onRefreshComplete();
                            EntityPublic entityPublic = publicEntity.getEntity();
                            if (entityPublic.getIndexCenterBanner() != null) {
                                centerBanner = entityPublic.getIndexCenterBanner();
                                // textSliderView stays null when no slide is built, which makes
                                // onPullDownToRefresh request banners again.
                                if (!centerBanner.isEmpty()) {
                                    for (int i = 0; i < centerBanner.size(); i++) {
                                        // position is copied into a final local so each click
                                        // listener keeps its own banner index.
                                        final int position = i;
                                        textSliderView = new TextSliderView(getActivity());
                                        textSliderView.image(Address.IMAGE_NET + centerBanner.get(position).getImagesUrl())
                                                .setScaleType(BaseSliderView.ScaleType.Fit)
                                                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                                    @Override
                                                    public void onSliderClick(BaseSliderView slider) {
                                                        int courseId = centerBanner.get(position).getCourseId();
                                                        // PACKAGE courses open the package screen. Other
                                                        // courses open the course screen unless previewUrl
                                                        // is the empty string; a null previewUrl is not
                                                        // equal to "" and so also opens the course screen.
                                                        if (centerBanner.get(position).getSellType().equals("PACKAGE")) {
                                                            intent.setClass(getActivity(), Activity_Child_Home.class);
                                                            intent.putExtra("courseId", courseId);
                                                            startActivity(intent);
                                                        } else if (!"".equals(centerBanner.get(position).getPreviewUrl())) {
                                                            intent.setClass(getActivity(), Activity_CourseChoose.class);
                                                            intent.putExtra("courseId", courseId);
                                                            startActivity(intent);
                                                        }
                                                        // Cycling restarts after every tap, whether or not a
                                                        // screen was opened.
                                                        banner_view.startAutoCycle();
                                                    }
                                                });
                                        banner_view.addSlider(textSliderView);//添加到轮播控件

                                        // These settings run on each pass of the loop and set the
                                        // same values each time.
                                        banner_view.setPresetTransformer(SliderLayout.Transformer.Default);//屏幕出现的画面
                                        banner_view.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);//滚动的圆点位置
                                        banner_view.setDuration(3000L);//滚动时间
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // 广告数据解析失败时忽略
                }
            }

            // A failed banner request changes nothing on screen; the course request started
            // alongside it still ends the refresh.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

        });
    }

    /**
     * 获取课程科目ID
     */
    private void getSubjectList() {
        RequestParams params = new RequestParams();
        // userId 0 means no stored user, so the parameter is left out.
        if (userId != 0) {
            params.put("userId", userId);
        }
        httpClient.post(Address.SUBJECT_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Uses the same progressDialog as getCourseData.
                Constant.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Constant.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(responseString)) {
                    SubjectListEntity subjectList = JSON.parseObject(responseString, SubjectListEntity.class);
                    if (subjectList.isSuccess()) {
                        List<SubjectListEntity.EntityBean.SubjectListBean> list=subjectList.getEntity().getSubjectList();
                        // Only exact subject names change the ids. A list without those names
                        // keeps the defaults, and when a name appears more than once, the last
                        // match wins.
                        for (int i = 0; i <list.size(); i++) {
                            if (TextUtils.equals("经济学",list.get(i).getSubjectName())){
                                ECO_TYPE=list.get(i).getSubjectId();
                            }else  if (TextUtils.equals("数学",list.get(i).getSubjectName())){
                                MATH_TYPE=list.get(i).getSubjectId();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
                // Ends a pull spinner that may be running when the subject request fails.
                refreshView.onRefreshComplete();
            }
        });
    }

    /**
     * 获取课程数据
     *
     * @param page      页码
     * @param userId    用户id
     * @param subjectId 科目id
     */
    private void getCourseData(final int page, int userId, final int subjectId) {
        RequestParams params = new RequestParams();
        // sortType 0 and appVersion V3 are fixed; the page and subject id come from the caller's
        // tab.
        params.put("subjectId", subjectId);
        params.put("currentPage", page);
        params.put("sortType", 0);
        params.put("appVersion", "V3");
        params.put("userId", userId);
        // The tab this request is for: the user may pick another tab before the reply arrives.
        final int tab = dataType;
        Log.i("lala", Address.SEARCH + "?" + params + "  ---------------经济学、数学数据接口");
        httpClient.post(Address.SEARCH, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                Constant.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Constant.exitProgressDialog(progressDialog);
                if (!TextUtils.isEmpty(responseString)) {
                    PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                    publicEntity.getMessage();
                    if (publicEntity.isSuccess()) {
                        EntityPublic pageEntity = publicEntity.getEntity().getPage();
                        // For example, with totalPageSize 3 a reply for page 2 keeps pull-up on
                        // and a reply for page 3 turns it off; with totalPageSize 0, page 1 turns
                        // it off at once.
                        if (page >= pageEntity.getTotalPageSize()) {
                            // The tab is the one the request was sent for; the shown mode changes
                            // only while that tab is still selected.
                            if (tab == dataType) refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            if (tab == ECONOMICS) {//经济学
                                ecoRefresh = false;
                            } else if (tab == MATH) {//数学
                                mathRefresh = false;
                            } else if (tab == ALL) {//全部课程
                                allRefresh = false;
                            }
                        } else {
                            if (tab == dataType) refreshView.setMode(PullToRefreshBase.Mode.BOTH);//支持向上和向下拉刷新
                            if (tab == ECONOMICS) {//经济学
                                ecoRefresh = true;
                            } else if (tab == MATH) {//数学
                                mathRefresh = true;
                            } else if (tab == ALL) {//全部课程
                                allRefresh = true;
                            }
                        }
                        // Clearing depends on the tab's page counter, not on the page argument,
                        // and runs before the append, so a page-1 reply replaces the cached
                        // courses instead of adding to them.
                        if (tab == ECONOMICS && ecoPage == 1) {//经济学刷新
                            ecoCourseList.clear();
                        } else if (tab == MATH && mathPage == 1) {//数学刷新
                            mathCourseList.clear();
                        } else if (tab == ALL && currentPage == 1) {//全部刷新
                            allCourseList.clear();
                        }

                        List<EntityPublic> courseList = publicEntity.getEntity().getCourseList();
                        // A missing or empty course list shows the empty image and hides the list,
                        // on any page, even when earlier pages were loaded. The courses go to the
                        // request's tab, and are shown only while that tab is selected.
                        if (courseList != null && courseList.size() > 0) {
                            if (tab == dataType) setDataVisiable();
                            if (tab == ECONOMICS) {//经济学
                                ecoCourseList.addAll(courseList);
                                if (tab == dataType) creatCourseAdapter(ecoCourseList);
                            } else if (tab == MATH) {//数学
                                mathCourseList.addAll(courseList);
                                if (tab == dataType) creatCourseAdapter(mathCourseList);
                            } else if (tab == ALL) {//全部课程
                                allCourseList.addAll(courseList);
                                if (tab == dataType) creatCourseAdapter(allCourseList);
                            }
                        } else if (tab == dataType) {
                            setEmpty();
                        }
                    } else if (tab == dataType) {
                        setEmpty();
                    }
                    // Ends the pull spinner; this runs only when the response text is not empty.
                    refreshView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Constant.exitProgressDialog(progressDialog);
                // A failed first page shows the empty image. A failed later page counts as not
                // loaded, so the next pull-up asks for it again, and the courses already shown
                // stay. Either way the refresh ends.
                if (page > 1) {
                    if (tab == ECONOMICS) ecoPage = page - 1;
                    else if (tab == MATH) mathPage = page - 1;
                    else currentPage = page - 1;
                } else if (tab == dataType) {
                    setEmpty();
                }
                refreshView.onRefreshComplete();
            }
        });
    }

    /**
     * 没有数据时显示提示图
     */
    public void setEmpty() {
        // Swaps the list for the empty image; setDataVisiable swaps them back.
        img_empty.setVisibility(View.VISIBLE);
        courseListView.setVisibility(View.GONE);
    }

    /**
     * 有数据时显示数据
     */
    public void setDataVisiable() {
        // isShown is false when the list or any ancestor is not visible, and only then are the two
        // views swapped.
        if (!courseListView.isShown()) {
            img_empty.setVisibility(View.GONE);
            courseListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One adapter is created for the first list and bound once; later calls hand it another tab's
     * list through refresh, so it shows whichever list was passed last.
     */
    private void creatCourseAdapter(List<EntityPublic> list) {
        if (courseAdapter == null) {
            courseAdapter = new CourseCenterAdapter(getActivity(), list);
            courseListView.setAdapter(courseAdapter);
        } else {
            courseAdapter.refresh(list);
        }
    }

    public Bitmap loadImageDisplay(String imageUrl) {
        // Returns null for a null URL; otherwise it returns whatever HttpClientUtil.getBitmap
        // gives.
        Bitmap bitmap_new = null;
        if (imageUrl != null)
            bitmap_new = HttpClientUtil.getBitmap(imageUrl);

        return bitmap_new;
    }

    @Override
    public void onItemClick(AdapterView<?> prant, View view, int position, long id) {
        // Only the course list is handled. The position indexes the selected tab's list, which
        // matches the adapter because creatCourseAdapter is called only with the selected tab's
        // list.
        switch (prant.getId()) {
            case R.id.new_listView:
                if (dataType == ALL) {
                    type = allCourseList.get(position).getSellType();
                    courseId = allCourseList.get(position).getCourseId();
                } else if (dataType == ECONOMICS) {
                    type = ecoCourseList.get(position).getSellType();
                    courseId = ecoCourseList.get(position).getCourseId();
                } else if (dataType == MATH) {
                    type = mathCourseList.get(position).getSellType();
                    courseId = mathCourseList.get(position).getCourseId();
                }
                // Same routing as the banner slides but without the preview check, so every
                // non-package course opens the course screen.
                if (type.equals("PACKAGE")) {
                    intent.setClass(getActivity(),
                            Activity_Child_Home.class);
                    intent.putExtra("courseId", courseId);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(),
                            Activity_CourseChoose.class);
                    intent.putExtra("courseId", courseId);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Banners are requested again only when no slide was ever built.
        if (textSliderView == null) {
            getImagePagerData();
        }
        if (dataType == ALL) {
            // Resets to page 1 with a cleared list; the reply clears the list again because the
            // counter is 1, so a late page cannot mix with the new first page.
            currentPage = 1;
            allCourseList.clear();
            getCourseData(currentPage, userId, ALL_TYPE);
        } else if (dataType == ECONOMICS) {
            ecoPage = 1;
            ecoCourseList.clear();
            getCourseData(ecoPage, userId, ECO_TYPE);
        } else if (dataType == MATH) {
            mathPage = 1;
            mathCourseList.clear();
            getCourseData(mathPage, userId, MATH_TYPE);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Requests the next page for the selected tab only; the other tabs' counters stay as they
        // are.
        if (dataType == ALL) {
            // The counter advances before the request. For example, currentPage 2 requests page 3,
            // and goes back to 2 if that request fails.
            ++currentPage;
            getCourseData(currentPage, userId, ALL_TYPE);
        } else if (dataType == ECONOMICS) {
            ++ecoPage;
            getCourseData(ecoPage, userId, ECO_TYPE);
        } else if (dataType == MATH) {
            ++mathPage;
            getCourseData(mathPage, userId, MATH_TYPE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner timer that onResume starts.
        banner_view.stopAutoCycle();
    }

}
