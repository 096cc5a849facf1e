/*
 * Static store for download records and cached course data, backed by SyqDao. init must run first:
 * it creates the shared helper, the in-memory map and title list and the dao, then loads saved
 * download rows. Download records live in downloadInfoMap keyed by title, with titlelist fixing
 * their order. add changes only memory, and saveData later writes it out, while remove and update
 * also write to the tables at once. The remaining methods read and write the course, manager,
 * image, name and new_download tables directly, checking for duplicates by scanning a whole
 * column.
 */
package com.talneren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.talneren.entivity.DownLoadEntity;
import com.talneren.entivity.DownloadInfo;
import com.talneren.entivity.Entity_Save;
import com.talneren.entivity.NewDownLoadInfo;
import com.talneren.util.Logs;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSet {
	
	private static final String DOWNLOADINFO = "downloadinfo";// 表名
	private static String DOWNLOAD_NEW_TABLE = "new_download";//已经下载任务名表
	private static String TITLEINFO = "titleinfo";//存储课程名称的表

	/**
	 * Set only by init; every method that queries or writes through it needs init to have run
	 * first.
	 */
	private static SyqDao dao;
	// 数据池
	
	private static Map<String, DownloadInfo> downloadInfoMap;//存储下载信息
	/**
	 * Gives the order of getDownloadInfos, and its entries are also written to titleinfo by
	 * saveData.
	 */
	private static List<String> titlelist;//存储title，用来与downloadinfo对比

	// 初始化
	public static void init(Context context) {
		// The result is discarded here; the call only creates the shared helper with this context.
		DBOpenHelper.getInstance(context);

		downloadInfoMap = new HashMap<String, DownloadInfo>();
		titlelist=new ArrayList<String>();
		dao = new SyqDao(context);
		reloadData();
	}

	/**
	 * Fills the map from downloadinfo and the list from titleinfo. Neither collection is cleared
	 * first, so a second call puts the map entries again and appends every title again. An
	 * exception, such as an unparsable createTime, stops reading and keeps the rows read so far.
	 */
	public static void reloadData() {
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Cursor cursor = null;
		try {
			synchronized (downloadInfoMap) {
				cursor = dao.selectValueQuery(DOWNLOADINFO, new String[] {
						"path", "ccAccount", "videoId", "title", "progress",
						"progressText", "status", "createTime", "definition",
						"videoType", "courseLogo", "userId" }, null, null, null);
				while (cursor.moveToNext()) {
					// createTime is stored as text in the same pattern that saveData and
					// updateDownloadInfo write.
					Date createTime = formater.parse(cursor
							.getString(cursor.getColumnIndex("createTime")));
					DownloadInfo downloadInfo = new DownloadInfo(
							cursor.getString(cursor.getColumnIndex("path")),
							cursor.getString(cursor
									.getColumnIndex("ccAccount")),
							cursor.getString(cursor.getColumnIndex("videoId")),
							cursor.getString(cursor.getColumnIndex("title")),
							cursor.getInt(cursor.getColumnIndex("progress")),
							cursor.getString(cursor
									.getColumnIndex("progressText")),
							cursor.getInt(cursor.getColumnIndex("status")),
							createTime,
							cursor.getInt(cursor.getColumnIndex("definition")),
							cursor.getString(cursor.getColumnIndex("videoType")));

					downloadInfo.setCourseLogo(cursor.getString(cursor.getColumnIndex("courseLogo")));
					downloadInfo.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
					// Keyed by title, so a later row with the same title replaces the earlier one
					// in the map.
					downloadInfoMap.put(downloadInfo.getTitle(), downloadInfo);
				}
				cursor = dao.selectValueQuery(TITLEINFO, new String[]{"titlename"}, null, null, null);
			while (cursor.moveToNext()) {
				String titlename = cursor.getString(cursor.getColumnIndex("titlename"));
				titlelist.add(titlename);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Every map entry goes through insertValue rather than updateValue. Titles are inserted only
	 * when isexite finds no row with that name. One exception stops all remaining writes.
	 */
	public static void saveData() {
		ContentValues contentValues;
		try {
			for (DownloadInfo downloadInfo : downloadInfoMap.values()) {
				contentValues = new ContentValues();
				contentValues.put("videoId", downloadInfo.getVideoId());
				contentValues.put("ccAccount", downloadInfo.getCcAccount());
				contentValues.put("title", downloadInfo.getTitle());
				contentValues.put("progress", downloadInfo.getProgress());
				contentValues.put("progressText",
						downloadInfo.getProgressText());
				contentValues.put("status", downloadInfo.getStatus());
				contentValues.put("definition", downloadInfo.getDefinition());
				contentValues.put("path", downloadInfo.getPath());
				contentValues.put("userId", downloadInfo.getUserId());
				contentValues.put("videoType", downloadInfo.getVideoType());
				contentValues.put("courseLogo", downloadInfo.getCourseLogo());
				// 设置时间
				SimpleDateFormat formater = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				contentValues.put("createTime",
						formater.format(downloadInfo.getCreateTime()));
				dao.insertValue(DOWNLOADINFO, contentValues);
			}
			ContentValues titleValues;
			for (int i = 0; i < titlelist.size(); i++) {
				Log.i("inff","saveDate--"+titlelist.size());
				// Each check rescans the whole titleinfo table, so n titles cost n full scans.
				boolean isex = isexite(TITLEINFO, titlelist.get(i));
				if (!isex) {
					titleValues=new ContentValues();
					titleValues.put("titlename", titlelist.get(i));
					dao.insertValue(TITLEINFO, titleValues);
				}else{
					Log.i("inff", "存在");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows titlelist order; a title with no entry in the map adds null to the result.
	 */
	public static List<DownloadInfo> getDownloadInfos() {
		List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (int i = 0; i < titlelist.size(); i++) {
			DownloadInfo downloadInfo = downloadInfoMap.get(titlelist.get(i));
			list.add(downloadInfo);
		}
		return list;
	}

	/**
	 * 判断是否存在指定名字且属于指定用户的记录
	 * 
	 * @param Title
	 * @param userId
	 * @return
	 */
	public static boolean hasDownloadInfo(String Title, int userId) {
		// True only if the title exists and the record's userId matches: a record for title A with
		// userId 5 gives false for userId 7.
		return downloadInfoMap.containsKey(Title)
				&& (userId == downloadInfoMap.get(Title).getUserId());
	}

	public static int getDownloadStatus(String Title) {
		DownloadInfo downloadInfo = downloadInfoMap.get(Title);
		// -1 means no record under that title.
		return downloadInfo != null ? downloadInfo.getStatus() : -1;
	}

	public static DownloadInfo getDownloadInfo(String Title) {
		return downloadInfoMap.get(Title);
	}

	public static void addDownloadInfo(DownloadInfo downloadInfo) {
		synchronized (downloadInfoMap) {
			// A title already in the map is ignored, so neither its record nor its list position
			// changes. The new record is kept in memory until saveData writes it.
			if (!downloadInfoMap.containsKey(downloadInfo.getTitle())) {
				titlelist.add(downloadInfo.getTitle());
				downloadInfoMap
						.put(downloadInfo.getTitle(), downloadInfo);
			}
		}

	}

	public static void removeDownloadInfo(String title) {
		// Removes the record from memory and deletes its rows in both downloadinfo and titleinfo.
		synchronized (downloadInfoMap) {
				downloadInfoMap.remove(title);
				dao.deleteValue(DOWNLOADINFO, "title = ?", new String[] { title });
				titlelist.remove(title);
				dao.deleteValue(TITLEINFO, "titlename = ?", new String[]{title});
		}
	}

	/**
	 * The map is keyed by the object's title, but the row is chosen by the title argument.
	 * Updating with a record titled B and the argument A stores B in the map and renames row A to
	 * B, while the map still holds A and titlelist is unchanged. videoId, videoType, courseLogo
	 * and userId are not written here.
	 */
	public static void updateDownloadInfo(DownloadInfo downloadInfo, String title) {
		synchronized (downloadInfoMap) {
				downloadInfoMap.put(downloadInfo.getTitle(), downloadInfo);
				try {
					ContentValues contentValues = new ContentValues();
					contentValues.put("ccAccount", downloadInfo.getCcAccount());
					contentValues.put("title", downloadInfo.getTitle());
					contentValues.put("progress", downloadInfo.getProgress());
					contentValues.put("progressText",
							downloadInfo.getProgressText());
					contentValues.put("status", downloadInfo.getStatus());
					contentValues.put("definition",
							downloadInfo.getDefinition());
					contentValues.put("path", downloadInfo.getPath());
					// 设置时间
					SimpleDateFormat formater = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					contentValues.put("createTime",
							formater.format(downloadInfo.getCreateTime()));
					dao.updateValue(DOWNLOADINFO, contentValues, "title = ?",
							new String[] { title });
				} catch (Exception e) {
					e.printStackTrace();
					Logs.info("dao插入数据异常  " + e.toString());
				}
		}
	}

	/**
	 * 判断表中是否存在指定名字的记录
	 * 
	 * @param table
	 * @param name
	 * @return
	 */
	public static boolean isexe(String table, String name) {
		// Reads the Name column of every row and compares each value to name. Any exception,
		// including a row whose Name is null, makes the result false.
		boolean isex = false;
		Cursor cursor = null;
		try {
			cursor = dao.selectValueQuery(table,
					new String[] { "Name" }, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {// 若有数据返回
				while (cursor.moveToNext()) {
					String nametitle = cursor.getString(cursor
							.getColumnIndex("Name"));
					if (nametitle.equals(name)) {
						isex = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			isex = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isex;
	}

	/**
	 * 存储列表
	 * 
	 * @param table
	 * @param list
	 */
	public static void savecourse(String table, List<Entity_Save> list) {
		// One ContentValues is reused, but each insert sets all five keys, so no value leaks from
		// an earlier item.
		ContentValues contentValues = new ContentValues();
		for (int i = 0; i < list.size(); i++) {
			// The check sees rows inserted earlier in this loop, so a name repeated within the
			// list is inserted once.
			boolean isex = isexe(table, list.get(i).getName());
			if (!isex) {
				contentValues.put("courseId", list.get(i).getId());
				contentValues.put("Name", list.get(i).getName());
				contentValues.put("courseF", list.get(i).getFenlei());
				contentValues.put("courseLogo", list.get(i).getLogo());
				contentValues.put("courseTeacher", list.get(i).getTeacher());
				dao.insertValue(table, contentValues);
			}
		}
	}

	/**
	 * 存储列表
	 * 
	 * @param table
	 * @param list
	 */
	public static void saveMangercourse(String table, List<Entity_Save> list) {
		ContentValues contentValues = new ContentValues();
		for (int i = 0; i < list.size(); i++) {
			boolean isex = isexe(table, list.get(i).getName());
			if (!isex) {
				// The manager id is taken from getCourseId of each entry.
				contentValues.put("mangerId", list.get(i).getCourseId());
				contentValues.put("Name", list.get(i).getName());
				contentValues.put("mangerLogo", list.get(i).getLogo());
				dao.insertValue(table, contentValues);
			}
		}
	}

	/**
	 * 查询课程
	 * 
	 * @param table
	 * @return
	 */
	public static List<Entity_Save> selectCourse(String table) {
		// Returns an empty list when the table has no rows and null on any exception, so callers
		// must handle both.
		List<Entity_Save> list = new ArrayList<Entity_Save>();
		try {
			Cursor cursor = dao.selectValueQuery(table, null, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {// 若有数据返回
				while (cursor.moveToNext()) {
					Entity_Save save = new Entity_Save(cursor.getString(cursor
							.getColumnIndex("Name")),
							cursor.getInt(cursor.getColumnIndex("courseId")),
							cursor.getString(cursor
									.getColumnIndex("courseLogo")),
							cursor.getString(cursor.getColumnIndex("courseF")),
							cursor.getString(cursor
									.getColumnIndex("courseTeacher")));
					list.add(save);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 查询机构列表
	 * 
	 * @param table
	 * @return
	 */
	public static List<Entity_Save> selectMangerCourse(String table) {
		// Same contract as selectCourse: empty list for no rows, null on an exception.
		List<Entity_Save> list = new ArrayList<Entity_Save>();
		try {
			Cursor cursor = dao.selectValueQuery(table, null, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {// 若有数据返回
				while (cursor.moveToNext()) {
					Entity_Save save = new Entity_Save(cursor.getInt(cursor
							.getColumnIndex("mangerId")),
							cursor.getString(cursor.getColumnIndex("Name")),
							cursor.getString(cursor
									.getColumnIndex("mangerLogo")));
					list.add(save);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static void saveImage(String table, Drawable drawable, String name) {
		ContentValues contentValues = new ContentValues();
		boolean isex = isexe(table, name);
		// Inserts only when no row already has this name, storing the drawable as PNG bytes from
		// getPicture.
		if (!isex) {
			try {
				contentValues.put("Name", name);
				contentValues.put("image", getPicture(drawable));
				dao.insertValue(table, contentValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes only the Name column, after the same duplicate check by name.
	 */
	public static void saveNmae(String table, String name) {
		ContentValues contentValues = new ContentValues();
		boolean isex = isexe(table, name);
		if (!isex) {
			try {
				contentValues.put("Name", name);
				dao.insertValue(table, contentValues);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询
	 * 
	 * @param table
	 * @return
	 */
	public static List<String> selectName(String table) {
		// Returns every Name in table order, an empty list for no rows, or null on an exception.
		List<String> list = new ArrayList<String>();
		try {
			Cursor cursor = dao.selectValueQuery(table, null, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {// 若有数据返回
				while (cursor.moveToNext()) {
					String name = cursor.getString(cursor
							.getColumnIndex("Name"));
					list.add(name);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * 删除
	 */
	public static void delete(String table) {
		try {
			// A null where clause removes every row in the table; any exception is swallowed.
			dao.deleteValue(table, null, null);
		} catch (Exception e) {
		}

	}

	/**
	 * 返回指定当前位置是否存在 如果存在返回该图片的drawable
	 * 
	 * @param name
	 * @return
	 */
	public static Drawable getDrawable(String table, String name) {
		Drawable drawable = null;
		Cursor cursor = dao.selectValueQuery(table,
				new String[] { "image" }, "Name = ?",
				new String[] { name }, null);
		if (cursor != null && cursor.getCount() != 0) {// 若有数据返回
			// If several rows share the name, the last one decoded is returned; with no match the
			// result is null.
			while (cursor.moveToNext()) {
				byte[] imgBtyes = cursor.getBlob(cursor
						.getColumnIndex("image"));// 获取img二进制数组
				Bitmap bm = BitmapFactory.decodeByteArray(imgBtyes, 0,
						imgBtyes.length, null);// 获取bitmap对象
				drawable = new BitmapDrawable(bm);
			}
		}
		return drawable;
	}

	public static byte[] getPicture(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// The drawable must be a BitmapDrawable, or this cast throws; null input returns null.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bm = bd.getBitmap();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the bytes.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

		return baos.toByteArray();
	}
	
	public static boolean isexite(String table, String titlename){
		// Same full-column scan as isexe but on titlename; without a try block, an exception
		// reaches the caller.
		boolean isex = false;
		Cursor cursor = dao.selectValueQuery(table,
				new String[] { "titlename" }, null, null, null);
		if (cursor != null && cursor.getCount() != 0) {// 若有数据返回
			while (cursor.moveToNext()) {
				String title = cursor.getString(cursor
						.getColumnIndex("titlename"));
				if (title.equals(titlename)) {
					isex = true;
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return isex;
	}
	
	public static void saveDownloadList(List<DownLoadEntity> list){
		ContentValues contentValues=new ContentValues();
		// Inserts every entry with no duplicate check, so saving the same list twice stores each
		// title twice.
		for (int i = 0; i < list.size(); i++) {
			contentValues.put("title", list.get(i).getName());
			contentValues.put("ccAccount", list.get(i).getCcAccount());
			dao.insertValue(DOWNLOAD_NEW_TABLE, contentValues);
		}
	}
	/**
	 * 查询下载完成课程
	 * @return
	 */
	public static List<NewDownLoadInfo> getNewDownLoadList(){
		// Returns an empty list, never null, when the table has no rows.
		Cursor cursor=dao.selectValueQuery(DOWNLOAD_NEW_TABLE, null, null, null, null);
		List<NewDownLoadInfo> list=new ArrayList<NewDownLoadInfo>();
		NewDownLoadInfo info;
		if (cursor != null && cursor.getCount() != 0) {// 若有数据返回
			while (cursor.moveToNext()) {
				String title=cursor.getString(cursor.getColumnIndex("title"));
				String ccAccount=cursor.getString(cursor.getColumnIndex("ccAccount"));
				info=new NewDownLoadInfo();
				info.setTitle(title);
				info.setCcAccount(ccAccount);
				list.add(info);
			}
		}
		return list;
	}
	
	/**
	 * 清空下载完成列表
	 */
	public static void clearDownLoad(){
		// Removes every row in new_download.
		dao.deleteValue(DOWNLOAD_NEW_TABLE, null, null);
	}

	/**
	 * 删除完成列表中的课程
	 * @param titlename
	 * @param ccAccount
	 */
	public static void deleteDownLoadInfo(String titlename,String ccAccount){
		// Deletes only rows where both the title and the ccAccount match.
		dao.deleteValue(DOWNLOAD_NEW_TABLE, "title = ? and ccAccount = ?", new String[]{titlename,ccAccount});
	}
}
