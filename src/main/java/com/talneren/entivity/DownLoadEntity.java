/*
 * Serializable record of one download entry that pairs name and video fields with courseLogo and
 * videoType; each field has its own getter and setter, and no method computes or checks anything.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class DownLoadEntity implements Serializable {
	/**
	 * A fixed serialVersionUID lets objects written earlier still deserialize after compatible
	 * changes such as added fields; the added fields then read as null or 0.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String videourl;
	private int videoId;
	private int kpointId;
	private String ccAccount;
	private int positions;


	/**
	 * 保存录频图标
	 */
	private String courseLogo;
	/**
	 *保存录频的类型  录播  直播 讨论
	 **/
	private String videoType;

	public String getCourseLogo() {
		return courseLogo;
	}

	public void setCourseLogo(String courseLogo) {
		this.courseLogo = courseLogo;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public int getPositions() {
		return positions;
	}

	public void setPositions(int positions) {
		this.positions = positions;
	}

	/**
	 * Static, so it returns 1L without needing an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public int getKpointId() {
		return kpointId;
	}

	public void setKpointId(int kpointId) {
		this.kpointId = kpointId;
	}

	public String getCcAccount() {
		return ccAccount;
	}

	public void setCcAccount(String ccAccount) {
		this.ccAccount = ccAccount;
	}

}
