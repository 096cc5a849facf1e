/*
 * Mutable record of twenty-eight values, filled either through the long constructor or field by
 * field through setters. The long constructor sets twenty-four fields by position. qstAnalyze,
 * errorQuestionId, pointName and errorQuestionAddTime can only be set through their setters. No
 * method derives one value from another, so related values stay consistent only if callers set
 * each of them. The class does not implement Serializable.
 */
package com.talneren.entivity;

public class XiTiEntity {
	private String qstAnalyze;
	private int errorQuestionId;
	/**
	 * id is a String, while every other identifier field here is an int, so callers must convert
	 * before comparing it with them.
	 */
	private String id;
	private String paperName;
	private String addTime;
	private int subjectId;
	private int userScore;
	private int accuracy;
	private int cusId;
	private int epId;
	private int testTime;
	private int qstCount;
	/**
	 * No check keeps correctNum within qstCount or ties either value to accuracy; all three store
	 * whatever is passed.
	 */
	private int correctNum;
	private int questionStatus;
	private int type;
	private int status;
	/**
	 * Stored independently; it is not recomputed from userScore, subjectiveScore or objectiveScore
	 * when those change.
	 */
	private int sumUserScore;
	private int num;
	/**
	 * fmtAccuracy and fmtTestTime are strings kept apart from the int accuracy and testTime, so
	 * setting one side leaves the other unchanged.
	 */
	private String fmtAccuracy;
	private String fmtTestTime;
	private int subjectiveScore;
	private int objectiveScore;
	private int qstId;
	private int score;
	private int qstrdScore;
	private int state;
	private String errorQuestionAddTime;
	private String pointName;

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getQstAnalyze() {
		return qstAnalyze;
	}

	public void setQstAnalyze(String qstAnalyze) {
		this.qstAnalyze = qstAnalyze;
	}

	public int getErrorQuestionId() {
		return errorQuestionId;
	}

	public void setErrorQuestionId(int errorQuestionId) {
		this.errorQuestionId = errorQuestionId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getUserScore() {
		return userScore;
	}

	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}

	public int getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public int getCusId() {
		return cusId;
	}

	public void setCusId(int cusId) {
		this.cusId = cusId;
	}

	public int getEpId() {
		return epId;
	}

	public void setEpId(int epId) {
		this.epId = epId;
	}

	public int getTestTime() {
		return testTime;
	}

	public void setTestTime(int testTime) {
		this.testTime = testTime;
	}

	public int getQstCount() {
		return qstCount;
	}

	public void setQstCount(int qstCount) {
		this.qstCount = qstCount;
	}

	public int getCorrectNum() {
		return correctNum;
	}

	public void setCorrectNum(int correctNum) {
		this.correctNum = correctNum;
	}

	public int getQuestionStatus() {
		return questionStatus;
	}

	public void setQuestionStatus(int questionStatus) {
		this.questionStatus = questionStatus;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSumUserScore() {
		return sumUserScore;
	}

	public void setSumUserScore(int sumUserScore) {
		this.sumUserScore = sumUserScore;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getFmtAccuracy() {
		return fmtAccuracy;
	}

	public void setFmtAccuracy(String fmtAccuracy) {
		this.fmtAccuracy = fmtAccuracy;
	}

	public String getFmtTestTime() {
		return fmtTestTime;
	}

	public void setFmtTestTime(String fmtTestTime) {
		this.fmtTestTime = fmtTestTime;
	}

	public int getSubjectiveScore() {
		return subjectiveScore;
	}

	public void setSubjectiveScore(int subjectiveScore) {
		this.subjectiveScore = subjectiveScore;
	}

	public int getObjectiveScore() {
		return objectiveScore;
	}

	public void setObjectiveScore(int objectiveScore) {
		this.objectiveScore = objectiveScore;
	}

	public int getQstId() {
		return qstId;
	}

	public void setQstId(int qstId) {
		this.qstId = qstId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getQstrdScore() {
		return qstrdScore;
	}

	public void setQstrdScore(int qstrdScore) {
		this.qstrdScore = qstrdScore;
	}

	/**
	 * Arguments bind by position, and many neighbouring ones are ints, so swapping two of them,
	 * for example subjectId and userScore, still compiles and silently stores each value in the
	 * other field.
	 */
	public XiTiEntity(String id, String paperName, String addTime,
			int subjectId, int userScore, int accuracy, int cusId, int epId,
			int testTime, int qstCount, int correctNum, int questionStatus,
			int type, int status, int sumUserScore, int num,
			String fmtAccuracy, String fmtTestTime, int subjectiveScore,
			int objectiveScore, int qstId, int score, int qstrdScore, int state) {
		this.id = id;
		this.paperName = paperName;
		this.addTime = addTime;
		this.subjectId = subjectId;
		this.userScore = userScore;
		this.accuracy = accuracy;
		this.cusId = cusId;
		this.epId = epId;
		this.testTime = testTime;
		this.qstCount = qstCount;
		this.correctNum = correctNum;
		this.questionStatus = questionStatus;
		this.type = type;
		this.status = status;
		this.sumUserScore = sumUserScore;
		this.num = num;
		this.fmtAccuracy = fmtAccuracy;
		this.fmtTestTime = fmtTestTime;
		this.subjectiveScore = subjectiveScore;
		this.objectiveScore = objectiveScore;
		this.qstId = qstId;
		this.score = score;
		this.qstrdScore = qstrdScore;
		this.state = state;
	}

	/**
	 * state is assigned only here and by the long constructor; status is a separate field with its
	 * own accessors.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Needed because declaring the long constructor removes Java's implicit no-argument one;
	 * without it, new XiTiEntity() would not compile. All fields start as null or 0.
	 */
	public XiTiEntity() {
	}

	/**
	 * errorQuestionAddTime is not set by the long constructor, so objects built with it return
	 * null here until the setter runs.
	 */
	public String getErrorQuestionAddTime() {
		return errorQuestionAddTime;
	}

	public void setErrorQuestionAddTime(String errorQuestionAddTime) {
		this.errorQuestionAddTime = errorQuestionAddTime;
	}

}
