/*
 * One Serializable class serves both as the response envelope and as a course item. It nests
 * itself through entity, coursePackage and courseList, so a response can be a CourseEntity whose
 * entity is a CourseEntity whose courseList holds more CourseEntity objects. Which fields are
 * filled depends on the level being read, and the others stay at 0, false or null. Serializing an
 * instance also serializes everything nested in it, so teacherList elements must themselves be
 * serializable or serialization fails with NotSerializableException.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class CourseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean success;
	private String message;
	/**
	 * The same type nested one level down, and null when not set.
	 */
	private CourseEntity entity;
	/**
	 * Read and written through getPackage and setPackage, so the accessor names differ from the
	 * field name.
	 */
	private CourseEntity coursePackage;
	private List<CourseEntity> courseList;
	/**
	 * Both courseId and id exist, and nothing here links them, so each must be read where it is
	 * filled.
	 */
	private int courseId;
	private int id;
	private String name;
	private String title;
	private String logo;
	private int lessionnum;
	/**
	 * A String here, while the other course beans hold prices as doubles, so numeric use needs
	 * parsing.
	 */
	private String currentprice;
	private String sellType;
	private List<TeacherEntity> teacherList;
	/**
	 * A plain string that is never parsed here.
	 */
	private String progress;

	public CourseEntity() {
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

	public CourseEntity getEntity() {
		return entity;
	}
	public void setEntity(CourseEntity entity) {
		this.entity = entity;
	}

	public CourseEntity getPackage() {
		return coursePackage;
	}
	public void setPackage(CourseEntity coursePackage) {
		this.coursePackage = coursePackage;
	}

	public List<CourseEntity> getCourseList() {
		return courseList;
	}
	public void setCourseList(List<CourseEntity> courseList) {
		this.courseList = courseList;
	}

	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getLessionnum() {
		return lessionnum;
	}
	public void setLessionnum(int lessionnum) {
		this.lessionnum = lessionnum;
	}

	public String getCurrentprice() {
		return currentprice;
	}
	public void setCurrentprice(String currentprice) {
		this.currentprice = currentprice;
	}

	public String getSellType() {
		return sellType;
	}
	public void setSellType(String sellType) {
		this.sellType = sellType;
	}

	public List<TeacherEntity> getTeacherList() {
		return teacherList;
	}
	public void setTeacherList(List<TeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}

	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
}
