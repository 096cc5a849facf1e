/*
 * Holds a response with a success flag, a message and an entity whose catalogList nests
 * CatalogEntity items in groups.
 */
package com.talneren.entivity;

import java.util.List;

public class AllEntity {
	private boolean success;
	private String message;
	private EntityBean entity;

	public AllEntity() {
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
		/**
		 * There are three levels of nesting: the outer list holds groups, each group is a list of
		 * CatalogEntity, and each CatalogEntity carries its own childList of ChildeEntity. Any
		 * level can be null when it is not set.
		 */
		private List<List<CatalogEntity>> catalogList;

		public EntityBean() {
		}

		public List<List<CatalogEntity>> getCatalogList() {
			return catalogList;
		}
		public void setCatalogList(List<List<CatalogEntity>> catalogList) {
			this.catalogList = catalogList;
		}
	}
}
