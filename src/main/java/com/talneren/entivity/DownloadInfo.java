/*
 * A Serializable record of one video download: where it is stored, the source account and video
 * id, progress as a number and as text, a status, the creation time, a definition and a video
 * type. It also holds a course logo, the user and kpoint ids, a length, status text and a checked
 * flag. The long constructor sets only the first ten fields, and the rest start at null, 0 or
 * false until their setters run. No method checks ranges or keeps related fields consistent.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.Date;

public class DownloadInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private String ccAccount;
	/**
	 * A String here, while ChildeEntity holds videoId as an int.
	 */
	private String videoId;
	private String title;
	/**
	 * The number and the text are separate fields that are set independently, so they can disagree
	 * unless both are updated together.
	 */
	private int progress;
	private String progressText;
	private int status;
	/**
	 * Stored and returned as the same Date object with no copy, so mutating the Date a caller
	 * holds also changes this record.
	 */
	private Date createTime;
	private int definition;
	private String videoType;
	private String courseLogo;
	private int userId;
	private int kpointId;
	private int length;
	private String statusInfo;
	/**
	 * Not set by either constructor, so it starts false.
	 */
	private boolean checked;

	public DownloadInfo() {
	}

	/**
	 * courseLogo, userId, kpointId, length, statusInfo and checked are left at their defaults and
	 * must be set afterwards if needed.
	 */
	public DownloadInfo(String path, String ccAccount, String videoId, String title, int progress, String progressText, int status, Date createTime, int definition, String videoType) {
		this.path = path;
		this.ccAccount = ccAccount;
		this.videoId = videoId;
		this.title = title;
		this.progress = progress;
		this.progressText = progressText;
		this.status = status;
		this.createTime = createTime;
		this.definition = definition;
		this.videoType = videoType;
	}

	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}

	public String getCcAccount() {
		return ccAccount;
	}
	public void setCcAccount(String ccAccount) {
		this.ccAccount = ccAccount;
	}

	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getProgressText() {
		return progressText;
	}
	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public int getDefinition() {
		return definition;
	}
	public void setDefinition(int definition) {
		this.definition = definition;
	}

	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getCourseLogo() {
		return courseLogo;
	}
	public void setCourseLogo(String courseLogo) {
		this.courseLogo = courseLogo;
	}

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getKpointId() {
		return kpointId;
	}
	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}

	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}

	public String getStatusInfo() {
		return statusInfo;
	}
	public void setStatusInfo(String statusInfo) {
		this.statusInfo = statusInfo;
	}

	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
