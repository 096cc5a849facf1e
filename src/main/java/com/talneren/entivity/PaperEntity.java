/*
 * Holds a paper's id and name as Strings; the id stays text here and is never parsed.
 */
package com.talneren.entivity;

public class PaperEntity {
	private String id;
	private String name;

	public PaperEntity() {
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
