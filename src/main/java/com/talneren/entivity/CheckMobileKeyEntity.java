/*
 * Holds a response with a success flag, a message and an entity that is a single String rather
 * than a nested object.
 */
package com.talneren.entivity;

public class CheckMobileKeyEntity {
	private boolean success;
	private String message;
	/**
	 * Plain text payload, and nothing here parses it.
	 */
	private String entity;

	public CheckMobileKeyEntity() {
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

	public String getEntity() {
		return entity;
	}
	public void setEntity(String entity) {
		this.entity = entity;
	}
}
