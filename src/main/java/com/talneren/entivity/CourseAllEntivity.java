/*
 * Has no fields and only a no-arg constructor, so it carries no data.
 */
package com.talneren.entivity;

public class CourseAllEntivity {

	public CourseAllEntivity() {
	}
}
