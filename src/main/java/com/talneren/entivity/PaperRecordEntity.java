/*
 * Holds a record's String id, its paperName and an int subjectId. subjectId stays 0 until set,
 * which cannot be told apart from a real subject 0.
 */
package com.talneren.entivity;

public class PaperRecordEntity {
	private String id;
	private String paperName;
	private int subjectId;

	public PaperRecordEntity() {
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public int getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}
}
