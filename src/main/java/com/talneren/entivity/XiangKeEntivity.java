/*
 * Mutable record of a course's name, id, picterUrl string, two counts, two prices and a list of
 * TeacherEntity objects; each field has its own getter and setter, and nothing is validated.
 */
package com.talneren.entivity;

import java.util.List;

public class XiangKeEntivity {
	private String picterUrl;
	private String courseName;
	private int courseId;
	private int lessionnum;
	private int pageViewcount;
	/**
	 * currentPrice and sourcePrice are independent ints; nothing compares them, so either can
	 * exceed the other.
	 */
	private int currentPrice;
	private int sourcePrice;
	private List<TeacherEntity> teacherList;

	public int getSourcePrice() {
		return sourcePrice;
	}

	public void setSourcePrice(int sourcePrice) {
		this.sourcePrice = sourcePrice;
	}

	public int getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(int currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}



	/**
	 * Returns the stored list itself rather than a copy, so changes a caller makes to it show up
	 * in this object; it is null until setTeacherList runs.
	 */
	public List<TeacherEntity> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}

	public int getPageViewcount() {
		return pageViewcount;
	}

	public void setPageViewcount(int pageViewcount) {
		this.pageViewcount = pageViewcount;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getLessionnum() {
		return lessionnum;
	}

	public void setLessionnum(int lessionnum) {
		this.lessionnum = lessionnum;
	}

	public String getPicterUrl() {
		return picterUrl;
	}

	public void setPicterUrl(String picterUrl) {
		this.picterUrl = picterUrl;
	}

}
