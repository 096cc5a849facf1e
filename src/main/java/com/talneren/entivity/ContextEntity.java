/*
 * One article item used by ArticleAdapter: the title, description and updateTime are shown as
 * text, and picture is joined to Address.IMAGE_NET to make the image URL.
 */
package com.talneren.entivity;

public class ContextEntity {
	private int id;
	private String title;
	private String description;
	/**
	 * Shown exactly as stored and never parsed.
	 */
	private String updateTime;
	/**
	 * Holds only the part that follows Address.IMAGE_NET, because ArticleAdapter adds that prefix
	 * itself.
	 */
	private String picture;

	public ContextEntity() {
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
}
