package com.talneren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite 辅助类
 * 
 * 
 */
public class SyqDao {
	/**
	 * Kept from the constructor argument; no method below reads it.
	 */
	private Context mContext;
	private DBOpenHelper helper;
	/**
	 * Overwritten by every call below, so it only holds the handle fetched for the latest
	 * operation.
	 */
	private SQLiteDatabase db;

	public SyqDao(Context mContext) {
		super();
		this.mContext = mContext;
		helper = DBOpenHelper.getInstance(mContext);
	}

	/**
	 * 新增数据
	 * 
	 * @param table
	 *            数据所在的表名
	 * @param values
	 *            插入内容
	 * @return 插入数据的行ID
	 */
	public long insertValue(String table, ContentValues values) {
		// Returns -1 when the row cannot be inserted. With a null column hack, empty values also
		// fail.
		db = helper.getWritableDatabase();
		return db.insert(table, null, values);
	}

	/**
	 * 根据SQL语句查询数据
	 * 
	 * @param sql
	 *            SQL语句
	 * @param selectionArgs
	 * @return 游标Cursor
	 */
	public Cursor selectValueRaw(String sql, String[] selectionArgs) {
		db = helper.getReadableDatabase();
		// Each ? in sql takes the next selectionArgs entry, in order. The caller owns the Cursor
		// and must close it.
		return db.rawQuery(sql, selectionArgs);
	}

	/**
	 * 查询数据
	 * 
	 * @param table
	 *            数据所在的表名
	 * @param cols
	 *            列属性名
	 * @param selection
	 *            查询条件
	 * @param selectionArgs
	 *            查询条件对应的值的属性名
	 * @return 游标Cursor
	 */
	public Cursor selectValueQuery(String table, String[] cols,
			String selection, String[] selectionArgs, String orderBy) {
		db = helper.getReadableDatabase();
		// Group-by and having are always null here. A null orderBy leaves the row order to SQLite.
		return db.query(table, cols, selection, selectionArgs, null, null,
				orderBy);
	}

	/**
	 * 数据更新
	 * 
	 * @param table
	 *            数据所在的表名
	 * @param values
	 *            需要更新的内容
	 * @param whereCause
	 *            条件
	 * @param whereArgs
	 *            whereCause条件对应值的属性名
	 * @return 更新数据的个数
	 */
	public int updateValue(String table, ContentValues values,
			String whereCause, String[] whereArgs) {
		db = helper.getWritableDatabase();
		// A null whereCause updates every row in the table.
		return db.update(table, values, whereCause, whereArgs);
	}

	/**
	 * 数据删除
	 * 
	 * @param table
	 *            数据所在的表名
	 * @param whereCause
	 *            条件
	 * @param whereArgs
	 *            whereCause条件对应值的属性名
	 * @return 删除数据的个数
	 */
	public int deleteValue(String table, String whereCause, String[] whereArgs) {
		db = helper.getWritableDatabase();
		// A null whereCause removes every row in the table.
		return db.delete(table, whereCause, whereArgs);
	}

}
