/*
 * Holds three strings, a course name, an end time and a mobile logo, with plain getters and
 * setters; endTime is kept as text and never parsed here.
 */
package com.talneren.entivity;

public class DuiHuanEntity {
	private String courseName;
	private String endTime;
	private String mobileLogo;

	public DuiHuanEntity() {
	}

	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getMobileLogo() {
		return mobileLogo;
	}
	public void setMobileLogo(String mobileLogo) {
		this.mobileLogo = mobileLogo;
	}
}
