package com.talneren.entivity;

import java.io.Serializable;

public class TeacherEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;

	public TeacherEntity() {
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/** The course lists show a teacher list as its text. */
	@Override
	public String toString() {
		return name;
	}
}
