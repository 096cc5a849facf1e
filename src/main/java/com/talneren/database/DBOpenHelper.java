/*
 * Keeps one SQLiteOpenHelper for the database 268education.db at schema version 4. onCreate builds
 * every table for a new install, some from inline SQL and three from statements held in Const.
 * onUpgrade instead applies only the steps each older version lacks. getInstance creates the
 * helper on first use and returns that same object afterwards.
 */
package com.talneren.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talneren.util.Const;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String name = "268education.db";
	/**
	 * Raising this number makes SQLite call onUpgrade with the stored version on the next open.
	 */
	private static final int version = 4;

	private static DBOpenHelper helper;

	private DBOpenHelper(Context context) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建本地缓存的数据库表
		db.execSQL("create table data(_id integer primary key autoincrement,"
				+ "id varchar(100),currentPage varchar(10),teacherName varchar(50),"
				+ "sellName varchar(100),imagepath varchar(50),videourl varchar(50))");

		// 创建manger表
		db.execSQL("create table manger(_id integer primary key autoincrement,"
				+ "mangerId INTEGER,Name varchar(50),mangerLogo varchar(100))");

		// 创建allcourse表
		db.execSQL("create table allcourse(_id integer primary key autoincrement,"
				+ "courseId INTEGER,Name varchar(50),courseLogo varchar(100),"
				+ "courseF varchar(50),courseTeacher varchar(50))");
		// These three tables come from SQL held in Const rather than written inline.
		db.execSQL(Const.namesql);

		db.execSQL(Const.sql);

		db.execSQL(Const.titlesql);

		// 创建imagetab表，保存图片
		db.execSQL("create table imagetab(_id integer primary key autoincrement,"
				+ "Name varchar(50),image blob not null)");
		// 存储新的已经下载视频列表
		db.execSQL("create table new_download(_id integer primary key autoincrement,"
				+ "title varchar(50),ccAccount varchar(50))");

		// 多线程下载数据库建表
		db.execSQL("create table thread_info(_id integer primary key autoincrement,"
				+ "thread_id integer,url text,start integer,end integer,finished integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 数据库版本升级仅做增量升级
		if (oldVersion == 1) {
			// 更新downloadinfo表，为其添加字段
			db.execSQL(Const.updataDownloadInfo);
			// 创建多线程下载表
			db.execSQL("create table thread_info(_id integer primary key autoincrement,"
					+ "thread_id integer,url text,start integer,end integer,finished integer)");
			// 对downloadinfo更添加课程简介logo字段的升级
			db.execSQL(Const.updataDownloadInfo_logo);
			// 添加userId字段
			db.execSQL(Const.updataDownloadInfo_userId);
		} else if (oldVersion == 2) {
			// 对downloadinfo更添加课程简介logo字段的升级
			db.execSQL(Const.updataDownloadInfo_logo);
			// 添加userId字段
			db.execSQL(Const.updataDownloadInfo_userId);
		} else if (oldVersion == 3) {
				// 添加userId字段
				db.execSQL(Const.updataDownloadInfo_userId);
		}
	}

	/**
	 * Only the Context from the first call is used; later calls ignore their argument.
	 */
	public static DBOpenHelper getInstance(Context context) {
		if (helper == null) {
			helper = new DBOpenHelper(context);
		}
		return helper;
	}
}
