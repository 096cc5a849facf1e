/*
 * Holds a collected-courses response: a success flag, a message and an entity with a list of
 * CourseListBean. Each item carries two ids, favouriteId and courseId, along with names, a logo
 * and two prices. The classes only get and set values, and unset fields keep Java defaults of 0,
 * 0.0 or null.
 */
package com.talneren.entivity;

import java.util.List;

public class CollectCourseEntity {
	private boolean success;
	private String message;
	private EntityBean entity;

	public CollectCourseEntity() {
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
		 * Null until set, so callers must check it before calling size() or iterating.
		 */
		private List<CourseListBean> courseList;

		public EntityBean() {
		}

		public List<CourseListBean> getCourseList() {
			return courseList;
		}
		public void setCourseList(List<CourseListBean> courseList) {
			this.courseList = courseList;
		}

		public static class CourseListBean {
			/**
			 * favouriteId and courseId are separate fields, so code that needs one must not use
			 * the other in its place.
			 */
			private int favouriteId;
			/**
			 * Kept as a String, and nothing here interprets it.
			 */
			private String sellType;
			private int courseId;
			private String name;
			/**
			 * name and title are separate strings, and either may be null.
			 */
			private String title;
			private String logo;
			/**
			 * Both prices are doubles here, whereas CourseEntity keeps currentprice as a String.
			 */
			private double currentPrice;
			private double sourcePrice;

			public CourseListBean() {
			}

			public int getFavouriteId() {
				return favouriteId;
			}
			public void setFavouriteId(int favouriteId) {
				this.favouriteId = favouriteId;
			}

			public String getSellType() {
				return sellType;
			}
			public void setSellType(String sellType) {
				this.sellType = sellType;
			}

			public int getCourseId() {
				return courseId;
			}
			public void setCourseId(int courseId) {
				this.courseId = courseId;
			}

			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}

			public String getTitle() {
				return title;
			}
			public void setTitle(String title) {
				this.title = title;
			}

			public String getLogo() {
				return logo;
			}
			public void setLogo(String logo) {
				this.logo = logo;
			}

			public double getCurrentPrice() {
				return currentPrice;
			}
			public void setCurrentPrice(double currentPrice) {
				this.currentPrice = currentPrice;
			}

			public double getSourcePrice() {
				return sourcePrice;
			}
			public void setSourcePrice(double sourcePrice) {
				this.sourcePrice = sourcePrice;
			}
		}
	}
}
