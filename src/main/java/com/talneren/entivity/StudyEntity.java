/*
 * Holds one study record: ids for the record, course, kpoint and user, a playercount, course,
 * kpoint and teacher names, a logo, video fields, databak, a ccAccount and an updateTime. Numbers
 * are ints and text fields are Strings, stored as given with no parsing, so updateTime is never
 * read as a date here.
 */
package com.talneren.entivity;

public class StudyEntity {
	/**
	 * id, courseId, kpointId and userId all read 0 until set, so an unset id cannot be told apart
	 * from an id of 0.
	 */
	private int id;
	private int courseId;
	private int kpointId;
	private int userId;
	/**
	 * Stored from an int argument, so the count is capped at Integer.MAX_VALUE, 2147483647.
	 */
	private int playercount;
	private String courseName;
	private String databak;
	private String kpointName;
	private String logo;
	private String teacherName;
	/**
	 * videourl and videoType are separate Strings, with no check that the type matches the URL.
	 */
	private String videourl;
	private String videoType;
	private String ccAccount;
	private String updateTime;

	public StudyEntity() {
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getKpointId() {
		return kpointId;
	}
	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getPlayercount() {
		return playercount;
	}
	public void setPlayercount(int playercount) {
		this.playercount = playercount;
	}

	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getDatabak() {
		return databak;
	}
	public void setDatabak(String databak) {
		this.databak = databak;
	}

	public String getKpointName() {
		return kpointName;
	}
	public void setKpointName(String kpointName) {
		this.kpointName = kpointName;
	}

	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getCcAccount() {
		return ccAccount;
	}
	public void setCcAccount(String ccAccount) {
		this.ccAccount = ccAccount;
	}

	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
