/*
 * Holds a live-course detail response: a success flag and an entity with an isOk flag, the course
 * header and the list of live sessions. The nested EntityBean, CourseInfoBean and
 * CourseLiveListBean implement Serializable, so they can be put in a Bundle or Intent or written
 * with Java serialization. The outer LiveInfoEntity does not implement it, so only the entity and
 * the classes below it can be serialized. LiveDirectoryAdapter renders CourseLiveListBean rows
 * from the liveName and livePlayStatu fields.
 */
package com.cc.live.entity;

import java.io.Serializable;
import java.util.List;

public class LiveInfoEntity {
	private boolean success;
	private EntityBean entity;

	public LiveInfoEntity() {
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

	public static class EntityBean implements Serializable {
		/**
		 * A fixed serialVersionUID keeps data serialized before a compatible class change readable
		 * afterwards. Changing the value makes older serialized data fail with
		 * InvalidClassException.
		 */
		private static final long serialVersionUID = 1L;
		private boolean isOk;
		/**
		 * The course header for the detail response. It is null until set.
		 */
		private CourseInfoBean courseInfo;
		/**
		 * The sessions that LiveDirectoryAdapter takes as its list. It must be non-null before it
		 * is handed to the adapter, because the adapter calls size() on it.
		 */
		private List<CourseLiveListBean> courseLiveList;

		public EntityBean() {
		}

		public boolean isIsOk() {
			return isOk;
		}
		public void setIsOk(boolean isOk) {
			this.isOk = isOk;
		}

		public CourseInfoBean getCourseInfo() {
			return courseInfo;
		}
		public void setCourseInfo(CourseInfoBean courseInfo) {
			this.courseInfo = courseInfo;
		}

		public List<CourseLiveListBean> getCourseLiveList() {
			return courseLiveList;
		}
		public void setCourseLiveList(List<CourseLiveListBean> courseLiveList) {
			this.courseLiveList = courseLiveList;
		}

		/**
		 * The course header: id, name, text, logo, price as a double, and start and end times as
		 * unparsed strings.
		 */
		public static class CourseInfoBean implements Serializable {
			private static final long serialVersionUID = 1L;
			private int id;
			private String name;
			private String context;
			private String mobileLogo;
			private double currentprice;
			private String liveBeginTime;
			private String liveEndTime;

			public CourseInfoBean() {
			}

			public int getId() {
				return id;
			}
			public void setId(int id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}

			public String getContext() {
				return context;
			}
			public void setContext(String context) {
				this.context = context;
			}

			public String getMobileLogo() {
				return mobileLogo;
			}
			public void setMobileLogo(String mobileLogo) {
				this.mobileLogo = mobileLogo;
			}

			public double getCurrentprice() {
				return currentprice;
			}
			public void setCurrentprice(double currentprice) {
				this.currentprice = currentprice;
			}

			public String getLiveBeginTime() {
				return liveBeginTime;
			}
			public void setLiveBeginTime(String liveBeginTime) {
				this.liveBeginTime = liveBeginTime;
			}

			public String getLiveEndTime() {
				return liveEndTime;
			}
			public void setLiveEndTime(String liveEndTime) {
				this.liveEndTime = liveEndTime;
			}
		}

		public static class CourseLiveListBean implements Serializable {
			/**
			 * The same fixed serialVersionUID reasoning applies here, and each nested bean keeps
			 * its own value.
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * LiveDirectoryAdapter maps this status code to a label: 1, 2 and 3 get text, and any
			 * other value, including the default 0, gets an empty label.
			 */
			private int livePlayStatu;
			/**
			 * Kept as an int rather than a boolean, and no code here gives meaning to its values.
			 */
			private int isLookBack;
			private String liveUrl;
			private String roomId;
			private String token;
			private String liveName;
			private String replyId;

			public CourseLiveListBean() {
			}

			public int getLivePlayStatu() {
				return livePlayStatu;
			}
			public void setLivePlayStatu(int livePlayStatu) {
				this.livePlayStatu = livePlayStatu;
			}

			public int getIsLookBack() {
				return isLookBack;
			}
			public void setIsLookBack(int isLookBack) {
				this.isLookBack = isLookBack;
			}

			public String getLiveUrl() {
				return liveUrl;
			}
			public void setLiveUrl(String liveUrl) {
				this.liveUrl = liveUrl;
			}

			public String getRoomId() {
				return roomId;
			}
			public void setRoomId(String roomId) {
				this.roomId = roomId;
			}

			public String getToken() {
				return token;
			}
			public void setToken(String token) {
				this.token = token;
			}

			public String getLiveName() {
				return liveName;
			}
			public void setLiveName(String liveName) {
				this.liveName = liveName;
			}

			public String getReplyId() {
				return replyId;
			}
			public void setReplyId(String replyId) {
				this.replyId = replyId;
			}
		}
	}
}
