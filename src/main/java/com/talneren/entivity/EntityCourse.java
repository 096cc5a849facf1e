/*
 * Wraps a list response: a success flag, a message and a list of CourseEntity items. The list
 * stays null until setEntity runs, so an unset instance yields null, not an empty list.
 */
package com.talneren.entivity;

import java.util.List;

public class EntityCourse {
	private boolean success;
	private String message;
	private List<CourseEntity> entity;

	public EntityCourse() {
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
}
