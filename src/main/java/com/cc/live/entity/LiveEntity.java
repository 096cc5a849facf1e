/*
 * Holds a paged live-course list response: a success flag and an entity that carries a page
 * descriptor and a list of live courses. The classes only store values through getters and
 * setters, and no method checks or converts anything. A field that is never set keeps the Java
 * default: false, 0, 0.0 or null. Code that reads the entity or its list must therefore handle
 * null, for example when a response lacks that part.
 */
package com.cc.live.entity;

import java.util.List;

public class LiveEntity {
	private boolean success;
	private EntityBean entity;

	public LiveEntity() {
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
	 * Groups the page descriptor with the course list. Either one is null until it is set.
	 */
	public static class EntityBean {
		private PageBean page;
		private List<CourseLiveListBean> courseLiveList;

		public EntityBean() {
		}

		public PageBean getPage() {
			return page;
		}
		public void setPage(PageBean page) {
			this.page = page;
		}

		public List<CourseLiveListBean> getCourseLiveList() {
			return courseLiveList;
		}
		public void setCourseLiveList(List<CourseLiveListBean> courseLiveList) {
			this.courseLiveList = courseLiveList;
		}

		public static class PageBean {
			/**
			 * Page count as an int. It stays 0 when never set, which a pager reading it would
			 * treat as no pages.
			 */
			private int totalPageSize;

			public PageBean() {
			}

			public int getTotalPageSize() {
				return totalPageSize;
			}
			public void setTotalPageSize(int totalPageSize) {
				this.totalPageSize = totalPageSize;
			}
		}

		/**
		 * One live course in the list. Its price is a double, its counts are ints, and its start
		 * and end times are strings that are never parsed here.
		 */
		public static class CourseLiveListBean {
			private int id;
			private String mobileLogo;
			private String name;
			/**
			 * Here the price is a double, while CourseEntity keeps its currentprice as a String,
			 * so moving a price between the two needs a conversion.
			 */
			private double currentprice;
			private int viewusercount;
			/**
			 * Begin and end times are kept exactly as supplied, and no format is enforced by this
			 * class.
			 */
			private String liveBeginTime;
			private String liveEndTime;
			private int buycount;

			public CourseLiveListBean() {
			}

			public int getId() {
				return id;
			}
			public void setId(int id) {
				this.id = id;
			}

			public String getMobileLogo() {
				return mobileLogo;
			}
			public void setMobileLogo(String mobileLogo) {
				this.mobileLogo = mobileLogo;
			}

			public String getName() {
				return name;
			}
			public void setName(String name) {
				this.name = name;
			}

			public double getCurrentprice() {
				return currentprice;
			}
			public void setCurrentprice(double currentprice) {
				this.currentprice = currentprice;
			}

			public int getViewusercount() {
				return viewusercount;
			}
			public void setViewusercount(int viewusercount) {
				this.viewusercount = viewusercount;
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

			public int getBuycount() {
				return buycount;
			}
			public void setBuycount(int buycount) {
				this.buycount = buycount;
			}
		}
	}
}
