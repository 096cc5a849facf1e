/*
 * Serializable item type collected in the list held by ErEntity; it holds one int id and six
 * string fields, each set and read on its own.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class QueryQuestionList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The time values are plain strings; nothing here parses or orders them, so any format passes
	 * through unchanged.
	 */
	private String addColTime;
	private String pointName;
	private String qstAnalyze;
	private int id;
	private String qstContent;
	private String addTime;
	private String updateTime;

	
	
	
	
	public String getAddColTime() {
		return addColTime;
	}

	public void setAddColTime(String addColTime) {
		this.addColTime = addColTime;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getQstAnalyze() {
		return qstAnalyze;
	}

	public void setQstAnalyze(String qstAnalyze) {
		this.qstAnalyze = qstAnalyze;
	}

	/**
	 * The id is an int, so an object whose setter never ran reports 0 here.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQstContent() {
		return qstContent;
	}

	public void setQstContent(String qstContent) {
		this.qstContent = qstContent;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
