/*
 * Models a nested subject list: success, then entity, then a subjectList of SubjectListBean items,
 * each pairing an int subjectId with a subjectName. Reaching a name takes
 * getEntity().getSubjectList().get(i).getSubjectName(), and each step returns null until its
 * setter has run.
 */
package com.talneren.entivity;

import java.util.List;

public class SubjectListEntity {
	private boolean success;
	private EntityBean entity;

	public SubjectListEntity() {
	}

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public EntityBean getEntity() {
		return entity;
	}
	public void setEntity(EntityBean entity) {
		this.entity = entity;
	}

	/**
	 * Static nested, so it can be created without an outer SubjectListEntity instance.
	 */
	public static class EntityBean {
		private List<SubjectListBean> subjectList;

		public EntityBean() {
		}

		public List<SubjectListBean> getSubjectList() {
			return subjectList;
		}
		public void setSubjectList(List<SubjectListBean> subjectList) {
			this.subjectList = subjectList;
		}

		public static class SubjectListBean {
			private int subjectId;
			private String subjectName;

			public SubjectListBean() {
			}

			public int getSubjectId() {
				return subjectId;
			}
			public void setSubjectId(int subjectId) {
				this.subjectId = subjectId;
			}

			public String getSubjectName() {
				return subjectName;
			}
			public void setSubjectName(String subjectName) {
				this.subjectName = subjectName;
			}
		}
	}
}
