/*
 * Holds a course detail response: a success flag, a message and a Serializable EntityBean with
 * paid and collected flags, the course name and logo, and progress and ranking as strings. Only
 * the inner bean implements Serializable, so only it can be passed in a Bundle or serialized.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class CourseDetialEntity {
	private boolean success;
	private String message;
	private EntityBean entity;

	public CourseDetialEntity() {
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

	public static class EntityBean implements Serializable {
		/**
		 * A fixed value keeps older serialized data readable after compatible changes to the
		 * class.
		 */
		private static final long serialVersionUID = 1L;
		private boolean hasPay;
		private String courseName;
		private String courseLogo;
		private boolean hasCollected;
		/**
		 * progress and ranking are plain strings, and no code here parses or checks them.
		 */
		private String progress;
		private String ranking;

		public EntityBean() {
		}

		public boolean isHasPay() {
			return hasPay;
		}
		public void setHasPay(boolean hasPay) {
			this.hasPay = hasPay;
		}

		public String getCourseName() {
			return courseName;
		}
		public void setCourseName(String courseName) {
			this.courseName = courseName;
		}

		public String getCourseLogo() {
			return courseLogo;
		}
		public void setCourseLogo(String courseLogo) {
			this.courseLogo = courseLogo;
		}

		public boolean isHasCollected() {
			return hasCollected;
		}
		public void setHasCollected(boolean hasCollected) {
			this.hasCollected = hasCollected;
		}

		public String getProgress() {
			return progress;
		}
		public void setProgress(String progress) {
			this.progress = progress;
		}

		public String getRanking() {
			return ranking;
		}
		public void setRanking(String ranking) {
			this.ranking = ranking;
		}
	}
}
