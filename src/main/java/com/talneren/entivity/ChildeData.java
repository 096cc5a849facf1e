/*
 * Plain holder of six values, each with a getter and a setter; nothing is validated or derived, so
 * a field reads null or 0 until its setter runs.
 */
package com.talneren.entivity;

/**
 * 课程子集的数据结构
 */

public class ChildeData {
	private String uid;
	private int videoId;
	/**
	 * Stored as an int rather than a boolean, so any integer is accepted and kept exactly as
	 * given.
	 */
	private int isfree;
	private String videoUrl;
	private String ccAccount;
	private String cname;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getIsfree() {
		return isfree;
	}

	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCcAccount() {
		return ccAccount;
	}

	public void setCcAccount(String ccAccount) {
		this.ccAccount = ccAccount;
	}

}
