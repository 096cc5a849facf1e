/*
 * Wraps one String field, entity, which is null until set.
 */
package com.talneren.entivity;

public class StringEntity {
	private String entity;

	public StringEntity() {
	}

	public String getEntity() {
		return entity;
	}
	public void setEntity(String entity) {
		this.entity = entity;
	}
}
