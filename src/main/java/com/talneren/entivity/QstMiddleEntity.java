/*
 * Holds one question: type, subject, content, analysis, the user's answer, two status ints and a
 * list of OptionsEntity choices. The id is stored as a String, and getQstId parses it to an int on
 * each call. The class and OptionsEntity both implement Serializable with UID 1L.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class QstMiddleEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private int qstType;
	private int subjectId;
	private String qstContent;
	private int favoritesId;
	private String isAsr;
	/**
	 * A String that is null until set; no method here compares it with the options.
	 */
	private String userAnswer;
	private String qstAnalyze;
	/**
	 * status and qstRecordstatus are separate ints, each 0 until set, and no code here relates one
	 * to the other.
	 */
	private int status;
	private int qstRecordstatus;
	private List<OptionsEntity> optionList;

	public QstMiddleEntity() {
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	/** The question's id: the screens set it as the String id. */
	public int getQstId() {
		// Parses on every call, with no caching or trimming: "42" and "+42" both give 42, while
		// null, "", " 42" or "2147483648" throw NumberFormatException.
		return Integer.parseInt(id);
	}

	public int getQstType() {
		return qstType;
	}
	public void setQstType(int qstType) {
		this.qstType = qstType;
	}

	public int getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getQstContent() {
		return qstContent;
	}
	public void setQstContent(String qstContent) {
		this.qstContent = qstContent;
	}

	public int getFavoritesId() {
		return favoritesId;
	}
	public void setFavoritesId(int favoritesId) {
		this.favoritesId = favoritesId;
	}

	public String getIsAsr() {
		return isAsr;
	}
	public void setIsAsr(String isAsr) {
		this.isAsr = isAsr;
	}

	public String getUserAnswer() {
		return userAnswer;
	}
	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getQstAnalyze() {
		return qstAnalyze;
	}
	public void setQstAnalyze(String qstAnalyze) {
		this.qstAnalyze = qstAnalyze;
	}

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public int getQstRecordstatus() {
		return qstRecordstatus;
	}
	public void setQstRecordstatus(int qstRecordstatus) {
		this.qstRecordstatus = qstRecordstatus;
	}

	public List<OptionsEntity> getOptionList() {
		return optionList;
	}
	public void setOptionList(List<OptionsEntity> optionList) {
		this.optionList = optionList;
	}
}
