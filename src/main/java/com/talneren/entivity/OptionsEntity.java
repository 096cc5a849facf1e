/*
 * Holds one option's content, order and qstType. optOrder is a String, so any ordering by it is
 * textual, with "10" before "2". The class is Serializable with a fixed UID of 1L.
 */
package com.talneren.entivity;

import java.io.Serializable;

public class OptionsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String optContent;
	private String optOrder;
	private int qstType;

	public OptionsEntity() {
	}

	public String getOptContent() {
		return optContent;
	}
	public void setOptContent(String optContent) {
		this.optContent = optContent;
	}

	public String getOptOrder() {
		return optOrder;
	}
	public void setOptOrder(String optOrder) {
		this.optOrder = optOrder;
	}

	public int getQstType() {
		return qstType;
	}
	public void setQstType(int qstType) {
		this.qstType = qstType;
	}
}
