/*
 * Holds app-wide static lists that screens share through these getters and setters: one list of
 * strings, one list of course entries, and four lists of strings for the single-choice,
 * multiple-choice, comprehensive and subjective question types. Each setter replaces the whole
 * stored list. The getters return that same list object. The set...Size methods do not resize
 * anything. They overwrite one slot of a list that was already stored, so the matching setter must
 * run first and the index must be below that list's size, or List.set throws.
 */
package com.talneren.util;

import com.talneren.entivity.CourseAllEntivity;

import java.util.List;

/*
 * 静态工具类
 */
public class StaticUtils {

	 private static List<String> rightList;
	 
	 private static List<CourseAllEntivity> courseLists;
	 
	 /*
	  * 单选题集合
	  */
	 private static List<String> danList;
	 /*
	  * 多选题集合
	  */
	 private static List<String> duoList;
	 /*
	  * 综合题集合
	  */
	 private static List<String> zongList;
	 
	 /*
	  * 主观题集合
	  */
	 private static List<String> subjectiveList;
	 

	public static List<String> getRightList() {
		return rightList;
	}

	public static void setRightList(List<String> rightList) {
		StaticUtils.rightList = rightList;
	}

	public static List<CourseAllEntivity> getCourseLists() {
		return courseLists;
	}

	public static void setCourseLists(List<CourseAllEntivity> courseLists) {
		StaticUtils.courseLists = courseLists;
	}

	public static List<String> getDanList() {
		return danList;
	}

	public static void setDanList(List<String> danList) {
		StaticUtils.danList = danList;
	}

	public static List<String> getDuoList() {
		return duoList;
	}

	public static void setDuoList(List<String> duoList) {
		StaticUtils.duoList = duoList;
	}

	public static List<String> getZongList() {
		return zongList;
	}

	public static void setZongList(List<String> zongList) {
		StaticUtils.zongList = zongList;
	}


	/**
	 * Example: with danList holding 5 entries, i may be 0 to 4. If danList was never set, this
	 * throws a NullPointerException.
	 */
	public static void setDanListSize(int i, String checkID) {
		danList.set(i, checkID);
	}

	public static void setDuoListSize(int i, String checkID) {
		duoList.set(i, checkID);
	}

	public static void setZongListSize(int i, String checkID) {
		zongList.set(i, checkID);
	}
	public static void setSubjectListSize(int i, String checkID){
		subjectiveList.set(i, checkID);
	}

	public static List<String> getSubjectiveList() {
		return subjectiveList;
	}

	public static void setSubjectiveList(List<String> subjectiveList) {
		StaticUtils.subjectiveList = subjectiveList;
	}

	 
	 
}
