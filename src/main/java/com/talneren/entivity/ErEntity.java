/*
 * Serializable wrapper that pairs a list of QueryQuestionList items with an EntityPublic page
 * value, each exposed through a getter and a setter.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

public class ErEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<QueryQuestionList> queryQuestionList;

	public EntityPublic getPage() {
		return page;
	}

	public void setPage(EntityPublic page) {
		this.page = page;
	}

	public List<QueryQuestionList> getQueryQuestionList() {
		return queryQuestionList;
	}

	public void setQueryQuestionList(List<QueryQuestionList> queryQuestionList) {
		this.queryQuestionList = queryQuestionList;
	}

	/**
	 * Declared after its accessors, which Java allows; where a field is placed has no effect.
	 */
	private EntityPublic page;
}
