/*
 * Holds a video name and an int download status. No code here gives meaning to the status values.
 */
package com.talneren.entivity;

public class Course_childListEntity {
	private String videoName;
	/**
	 * Defaults to 0 until set.
	 */
	private int downloadStatus;

	public Course_childListEntity() {
	}

	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}
}
