/*
 * Holds every field that any of its response shapes may carry, so one instance usually has only a
 * few fields filled and the rest at their defaults of false, 0, 0.0 or null. Many fields are
 * themselves EntityPublic or lists of EntityPublic. That lets one response nest pages, course
 * lists, banners, CC groups, point lists, question lists and paper records as trees of this single
 * type. Getters return the stored reference and setters store the argument as given, with no copy
 * or check, so a list read back is the very list the caller set.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

/** One bean for many JSON shapes: pages, courses, banners, CC accounts, exam points, questions, paper records. */
public class EntityPublic implements Serializable {
	/**
	 * Fixed at 1L: Java serialization compares this number, so changing it makes previously
	 * serialized instances fail to load, while merely adding fields keeps them readable.
	 */
	private static final long serialVersionUID = 1L;
	private boolean success;
	private String message;
	/**
	 * Unlike the other list fields here, this one holds CourseEntity items rather than
	 * EntityPublic.
	 */
	private List<CourseEntity> entity;
	/**
	 * A nested page object of this same type; paging figures can sit here or in currentPage and
	 * totalPageSize below, e.g. getPage().getTotalPageSize() versus getTotalPageSize(), and each
	 * level reads 0 where it was not set.
	 */
	private EntityPublic page;
	private int currentPage;
	private int totalPageSize;
	/**
	 * Each item is another EntityPublic, so one course entry reads its courseId, name, logo,
	 * prices and teacherList through the same getters as the outer object.
	 */
	private List<EntityPublic> courseList;
	private int courseId;
	private String sellType;
	private String logo;
	private String name;
	private List<TeacherEntity> teacherList;
	/**
	 * Prices are doubles, so decimal amounts are binary approximations; 0.1 + 0.2 gives
	 * 0.30000000000000004. An unset price reads 0.0, the same as a real zero price.
	 */
	private double currentPrice;
	private double sourcePrice;
	private boolean hasBuy;
	private List<EntityPublic> indexCenterBanner;
	private String imagesUrl;
	private String previewUrl;
	/**
	 * Six separate lists, CCId1 to CCId6, each set and read on its own; there is no indexed
	 * access, so code that walks all six must call each getter in turn.
	 */
	private List<EntityPublic> CCId1;
	private List<EntityPublic> CCId2;
	private List<EntityPublic> CCId3;
	private List<EntityPublic> CCId4;
	private List<EntityPublic> CCId5;
	private List<EntityPublic> CCId6;
	/**
	 * This single String is distinct from the six lists above despite the shared prefix. Because
	 * its first two letters are capitals, java.beans.Introspector keeps the property names CCId
	 * and CCId1 to CCId6 as written instead of lowercasing the first letter.
	 */
	private String CCId;
	private String ccappKEY;
	/**
	 * A nested EntityPublic, so it exposes its own qstNum, rightQstNum and errorQstNum beside the
	 * outer object's copies of those fields.
	 */
	private EntityPublic cusDateRecord;
	/**
	 * Three independent ints; nothing here keeps rightQstNum plus errorQstNum equal to qstNum, so
	 * 10, 7 and 2 are all accepted as set.
	 */
	private int qstNum;
	private int rightQstNum;
	private int errorQstNum;
	private List<EntityPublic> pointList;
	private List<EntityPublic> examPointList;
	/**
	 * An int here, whereas QstMiddleEntity stores its id as a String and parses it on demand, so
	 * moving an id between the two needs an explicit conversion.
	 */
	private int id;
	private int subjectId;
	private boolean hasPractice;
	private String pointNameAndId;
	private String paperTitle;
	private int testTime;
	/**
	 * Each question item is another EntityPublic that reads its qstType, qstContent, qstAnalyze
	 * and options through the fields below.
	 */
	private List<EntityPublic> queryQuestionList;
	private int qstType;
	/**
	 * A String rather than a boolean; it is null until set, so calling a method on it unchecked
	 * throws NullPointerException.
	 */
	private String isAsr;
	private String qstContent;
	private String qstAnalyze;
	/**
	 * Uses OptionsEntity, the same type QstMiddleEntity uses for optionList, so option objects can
	 * move between the two without conversion.
	 */
	private List<OptionsEntity> options;
	private int favoritesId;
	private int pointId;
	private String pointName;
	private String addTime;
	private String addColTime;
	private boolean hasSelect;
	/**
	 * Paper record items are EntityPublic too, each reading paperName, firstQuestionContent and
	 * type below.
	 */
	private List<EntityPublic> queryPaperRecordList;
	private String paperName;
	private String firstQuestionContent;
	/**
	 * A bare int with no range check; 0 is both the default and a value a caller may set.
	 */
	private int type;
	private String examPointName;

	public EntityPublic() {
	}

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public List<CourseEntity> getEntity() {
		return entity;
	}
	public void setEntity(List<CourseEntity> entity) {
		this.entity = entity;
	}

	public EntityPublic getPage() {
		return page;
	}
	public void setPage(EntityPublic page) {
		this.page = page;
	}

	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPageSize() {
		return totalPageSize;
	}
	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}

	public List<EntityPublic> getCourseList() {
		return courseList;
	}
	public void setCourseList(List<EntityPublic> courseList) {
		this.courseList = courseList;
	}

	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getSellType() {
		return sellType;
	}
	public void setSellType(String sellType) {
		this.sellType = sellType;
	}

	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public List<TeacherEntity> getTeacherList() {
		return teacherList;
	}
	public void setTeacherList(List<TeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}

	public double getCurrentPrice() {
		return currentPrice;
	}
	public void setCurrentPrice(double currentPrice) {
		this.currentPrice = currentPrice;
	}

	public double getSourcePrice() {
		return sourcePrice;
	}
	public void setSourcePrice(double sourcePrice) {
		this.sourcePrice = sourcePrice;
	}

	public boolean isHasBuy() {
		return hasBuy;
	}
	public void setHasBuy(boolean hasBuy) {
		this.hasBuy = hasBuy;
	}

	public List<EntityPublic> getIndexCenterBanner() {
		return indexCenterBanner;
	}
	public void setIndexCenterBanner(List<EntityPublic> indexCenterBanner) {
		this.indexCenterBanner = indexCenterBanner;
	}

	public String getImagesUrl() {
		return imagesUrl;
	}
	public void setImagesUrl(String imagesUrl) {
		this.imagesUrl = imagesUrl;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}
	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public List<EntityPublic> getCCId1() {
		return CCId1;
	}
	public void setCCId1(List<EntityPublic> CCId1) {
		this.CCId1 = CCId1;
	}

	public List<EntityPublic> getCCId2() {
		return CCId2;
	}
	public void setCCId2(List<EntityPublic> CCId2) {
		this.CCId2 = CCId2;
	}

	public List<EntityPublic> getCCId3() {
		return CCId3;
	}
	public void setCCId3(List<EntityPublic> CCId3) {
		this.CCId3 = CCId3;
	}

	public List<EntityPublic> getCCId4() {
		return CCId4;
	}
	public void setCCId4(List<EntityPublic> CCId4) {
		this.CCId4 = CCId4;
	}

	public List<EntityPublic> getCCId5() {
		return CCId5;
	}
	public void setCCId5(List<EntityPublic> CCId5) {
		this.CCId5 = CCId5;
	}

	public List<EntityPublic> getCCId6() {
		return CCId6;
	}
	public void setCCId6(List<EntityPublic> CCId6) {
		this.CCId6 = CCId6;
	}

	public String getCCId() {
		return CCId;
	}
	public void setCCId(String CCId) {
		this.CCId = CCId;
	}

	public String getCcappKEY() {
		return ccappKEY;
	}
	public void setCcappKEY(String ccappKEY) {
		this.ccappKEY = ccappKEY;
	}

	public EntityPublic getCusDateRecord() {
		return cusDateRecord;
	}
	public void setCusDateRecord(EntityPublic cusDateRecord) {
		this.cusDateRecord = cusDateRecord;
	}

	public int getQstNum() {
		return qstNum;
	}
	public void setQstNum(int qstNum) {
		this.qstNum = qstNum;
	}

	public int getRightQstNum() {
		return rightQstNum;
	}
	public void setRightQstNum(int rightQstNum) {
		this.rightQstNum = rightQstNum;
	}

	public int getErrorQstNum() {
		return errorQstNum;
	}
	public void setErrorQstNum(int errorQstNum) {
		this.errorQstNum = errorQstNum;
	}

	public List<EntityPublic> getPointList() {
		return pointList;
	}
	public void setPointList(List<EntityPublic> pointList) {
		this.pointList = pointList;
	}

	public List<EntityPublic> getExamPointList() {
		return examPointList;
	}
	public void setExamPointList(List<EntityPublic> examPointList) {
		this.examPointList = examPointList;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public boolean isHasPractice() {
		return hasPractice;
	}
	public void setHasPractice(boolean hasPractice) {
		this.hasPractice = hasPractice;
	}

	public String getPointNameAndId() {
		return pointNameAndId;
	}
	public void setPointNameAndId(String pointNameAndId) {
		this.pointNameAndId = pointNameAndId;
	}

	public String getPaperTitle() {
		return paperTitle;
	}
	public void setPaperTitle(String paperTitle) {
		this.paperTitle = paperTitle;
	}

	public int getTestTime() {
		return testTime;
	}
	public void setTestTime(int testTime) {
		this.testTime = testTime;
	}

	public List<EntityPublic> getQueryQuestionList() {
		return queryQuestionList;
	}
	public void setQueryQuestionList(List<EntityPublic> queryQuestionList) {
		this.queryQuestionList = queryQuestionList;
	}

	public int getQstType() {
		return qstType;
	}
	public void setQstType(int qstType) {
		this.qstType = qstType;
	}

	public String getIsAsr() {
		return isAsr;
	}
	public void setIsAsr(String isAsr) {
		this.isAsr = isAsr;
	}

	public String getQstContent() {
		return qstContent;
	}
	public void setQstContent(String qstContent) {
		this.qstContent = qstContent;
	}

	public String getQstAnalyze() {
		return qstAnalyze;
	}
	public void setQstAnalyze(String qstAnalyze) {
		this.qstAnalyze = qstAnalyze;
	}

	public List<OptionsEntity> getOptions() {
		return options;
	}
	public void setOptions(List<OptionsEntity> options) {
		this.options = options;
	}

	public int getFavoritesId() {
		return favoritesId;
	}
	public void setFavoritesId(int favoritesId) {
		this.favoritesId = favoritesId;
	}

	public int getPointId() {
		return pointId;
	}
	public void setPointId(int pointId) {
		this.pointId = pointId;
	}

	public String getPointName() {
		return pointName;
	}
	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getAddColTime() {
		return addColTime;
	}
	public void setAddColTime(String addColTime) {
		this.addColTime = addColTime;
	}

	public boolean isHasSelect() {
		return hasSelect;
	}
	public void setHasSelect(boolean hasSelect) {
		this.hasSelect = hasSelect;
	}

	public List<EntityPublic> getQueryPaperRecordList() {
		return queryPaperRecordList;
	}
	public void setQueryPaperRecordList(List<EntityPublic> queryPaperRecordList) {
		this.queryPaperRecordList = queryPaperRecordList;
	}

	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getFirstQuestionContent() {
		return firstQuestionContent;
	}
	public void setFirstQuestionContent(String firstQuestionContent) {
		this.firstQuestionContent = firstQuestionContent;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getExamPointName() {
		return examPointName;
	}
	public void setExamPointName(String examPointName) {
		this.examPointName = examPointName;
	}
}
