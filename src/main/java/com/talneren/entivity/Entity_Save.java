/*
 * Carries a saved course entry through two constructors that fill different field sets; any field
 * a constructor leaves out stays 0 or null until its setter runs.
 */
package com.talneren.entivity;

public class Entity_Save {
	private int id;
	private int courseId;
	private String name;
	private String logo;
	private String fenlei;
	private String teacher;

	public Entity_Save() {
	}

	/**
	 * Sets id, not courseId, so courseId stays 0; with name first, new Entity_Save("a", 5, ...)
	 * puts 5 into id.
	 */
	public Entity_Save(String name, int id, String logo, String fenlei, String teacher) {
		this.name = name;
		this.id = id;
		this.logo = logo;
		this.fenlei = fenlei;
		this.teacher = teacher;
	}

	/**
	 * Takes courseId first and leaves id at 0 and fenlei and teacher null.
	 */
	public Entity_Save(int courseId, String name, String logo) {
		this.courseId = courseId;
		this.name = name;
		this.logo = logo;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getCourseId() {
		return courseId;
	}
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getFenlei() {
		return fenlei;
	}
	public void setFenlei(String fenlei) {
		this.fenlei = fenlei;
	}

	public String getTeacher() {
		return teacher;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
}
