/*
 * Wraps a success flag and one ErEntity object under entity, which is null until setEntity runs.
 */
package com.talneren.entivity;

public class YiEntity {
	private boolean success;
	private ErEntity entity;

	public YiEntity() {
	}

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public ErEntity getEntity() {
		return entity;
	}
	public void setEntity(ErEntity entity) {
		this.entity = entity;
	}
}
