/*
 * Holds three ints, status, questionStatus and type, each 0 until set; nothing here ties status to
 * questionStatus, so they can hold different values.
 */
package com.talneren.entivity;

public class QuestEntity {
	private int status;
	private int questionStatus;
	private int type;

	public QuestEntity() {
	}

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public int getQuestionStatus() {
		return questionStatus;
	}
	public void setQuestionStatus(int questionStatus) {
		this.questionStatus = questionStatus;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
