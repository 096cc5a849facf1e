/*
 * Holds a courseNameString, a vieoNameString and a list of Course_childListEntity items. The list
 * is returned exactly as it was set, without copying, so a change made through the getter shows up
 * in the stored list.
 */
package com.talneren.entivity;

import java.util.List;

public class Scarde_Entity {
	private String courseNameString;
	private String vieoNameString;
	private List<Course_childListEntity> childList;

	public Scarde_Entity() {
	}

	public String getCourseNameString() {
		return courseNameString;
	}
	public void setCourseNameString(String courseNameString) {
		this.courseNameString = courseNameString;
	}

	public String getVieoNameString() {
		return vieoNameString;
	}
	public void setVieoNameString(String vieoNameString) {
		this.vieoNameString = vieoNameString;
	}

	public List<Course_childListEntity> getChildList() {
		return childList;
	}
	public void setChildList(List<Course_childListEntity> childList) {
		this.childList = childList;
	}
}
