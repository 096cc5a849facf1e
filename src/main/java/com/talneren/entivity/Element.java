/*
 * Describes one row of a nested outline. It holds an id, a parendId and a level for placement,
 * display text, flags for children, expansion, the current video and watched state, plus video,
 * jiangyiId, kpointId, isfree and ccAccount values. Every member is a plain getter or setter, so
 * the flags change only when a caller sets them.
 */
package com.talneren.entivity;

public class Element {
	private int id;
	/**
	 * Kept as a bare int; no check ties it to another Element's id or to level.
	 */
	private int parendId;
	private int level;
	private String contentText;
	/**
	 * The four booleans start false on a new Element, so a row reads as childless, collapsed, not
	 * current and not watched until set.
	 */
	private boolean hasChildren;
	private boolean expanded;
	private boolean currentVideo;
	private boolean hasWatchVideo;
	private String videoUrl;
	private String jiangyiId;
	private int kpointId;
	/**
	 * An int that reads 0 until set; nothing here limits which values it may take.
	 */
	private int isfree;
	private String ccAccount;

	public Element() {
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getParendId() {
		return parendId;
	}
	public void setParendId(int parendId) {
		this.parendId = parendId;
	}

	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}

	public String getContentText() {
		return contentText;
	}
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}
	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public boolean isExpanded() {
		return expanded;
	}
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isCurrentVideo() {
		return currentVideo;
	}
	public void setCurrentVideo(boolean currentVideo) {
		this.currentVideo = currentVideo;
	}

	public boolean isHasWatchVideo() {
		return hasWatchVideo;
	}
	public void setHasWatchVideo(boolean hasWatchVideo) {
		this.hasWatchVideo = hasWatchVideo;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getJiangyiId() {
		return jiangyiId;
	}
	public void setJiangyiId(String jiangyiId) {
		this.jiangyiId = jiangyiId;
	}

	public int getKpointId() {
		return kpointId;
	}
	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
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
}
