/*
 * Leaf entry under a CatalogEntity: a video id, name and URL, an isfree int flag, an account
 * string and a watched flag. It stores the values only.
 */
package com.talneren.entivity;

public class ChildeEntity {
	/**
	 * An int here, while DownloadInfo keeps its videoId as a String, so copying between the two
	 * needs a conversion.
	 */
	private int videoId;
	private String videoName;
	private String videoUrl;
	/**
	 * An int rather than a boolean, and no code here gives meaning to its values.
	 */
	private int isfree;
	private String ccAccount;
	/**
	 * Defaults to false until set.
	 */
	private boolean hasWatchVideo;

	public ChildeEntity() {
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getIsfree() {
		return isfree;
	}
	public void setIsfree(int isfree) {
		this.isfree = isfree;
	}

	public String getCcAccount() {
		return ccAccount;
	}
	public void setCcAccount(String ccAccount) {
		this.ccAccount = ccAccount;
	}

	public boolean isHasWatchVideo() {
		return hasWatchVideo;
	}
	public void setHasWatchVideo(boolean hasWatchVideo) {
		this.hasWatchVideo = hasWatchVideo;
	}
}
