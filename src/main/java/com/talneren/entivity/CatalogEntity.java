/*
 * One catalog entry: a video name, a kpointId and its child entries, held inside AllEntity's
 * nested catalog list.
 */
package com.talneren.entivity;

import java.util.List;

public class CatalogEntity {
	private String videoName;
	private int kpointId;
	/**
	 * Null until set, so code that iterates the children must check for null first.
	 */
	private List<ChildeEntity> childList;

	public CatalogEntity() {
	}

	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public int getKpointId() {
		return kpointId;
	}
	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}

	public List<ChildeEntity> getChildList() {
		return childList;
	}
	public void setChildList(List<ChildeEntity> childList) {
		this.childList = childList;
	}
}
