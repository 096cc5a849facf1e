/*
 * Models a paged list response: success and message, then entity, which holds an articleList of
 * ContextEntity items and an int totalPageSize. The list and the page count sit side by side in
 * EntityBean, so getEntity() must be non-null before either one is read.
 */
package com.talneren.entivity;

import java.util.List;

public class ZhiXunEntivity {
	private boolean success;
	private String message;
	private EntityBean entity;

	public ZhiXunEntivity() {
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

	public EntityBean getEntity() {
		return entity;
	}
	public void setEntity(EntityBean entity) {
		this.entity = entity;
	}

	public static class EntityBean {
		private List<ContextEntity> articleList;
		/**
		 * Independent of articleList.size(); nothing here keeps the two in step.
		 */
		private int totalPageSize;

		public EntityBean() {
		}

		public List<ContextEntity> getArticleList() {
			return articleList;
		}
		public void setArticleList(List<ContextEntity> articleList) {
			this.articleList = articleList;
		}

		public int getTotalPageSize() {
			return totalPageSize;
		}
		public void setTotalPageSize(int totalPageSize) {
			this.totalPageSize = totalPageSize;
		}
	}
}
