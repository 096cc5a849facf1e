/*
 * Wraps a response with a success flag, a message and two EntityPublic slots, entity and cc. The
 * two slots are independent objects, and either one is null until its setter runs.
 */
package com.talneren.entivity;

public class PublicEntity {
	private boolean success;
	private String message;
	private EntityPublic entity;
	private EntityPublic cc;

	public PublicEntity() {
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

	public EntityPublic getEntity() {
		return entity;
	}
	public void setEntity(EntityPublic entity) {
		this.entity = entity;
	}

	public EntityPublic getCc() {
		return cc;
	}
	public void setCc(EntityPublic cc) {
		this.cc = cc;
	}
}
