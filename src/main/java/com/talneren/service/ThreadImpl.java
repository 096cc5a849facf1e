/*
 * Stores download state in SQLite through the shared DBOpenHelper, in two tables: thread_info,
 * with one row per range (thread_id, url, start, end, finished), and downloadinfo, with one row
 * per video holding path, title, progress, progressText, status, user and more. Range rows are
 * selected, updated and deleted by their url value, alone or with thread_id, while downloadinfo
 * rows change by videoId. The writing methods are synchronized on the instance; the readers are
 * not. Both listing methods fill the same list field, cleared at the start of each call, so a list
 * returned earlier changes when either method runs again on that instance.
 */
package com.talneren.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talneren.database.DBOpenHelper;
import com.talneren.entivity.DownloadInfo;
import com.talneren.util.Logs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * All instances share the database from DBOpenHelper.getInstance, so no method closes it: a close
 * here would pull it from under another instance's query or write.
 */
public class ThreadImpl implements ThreadDAO {
    private DBOpenHelper helper = null;
    /**
     * Result list reused by both listing methods; callers receive this object itself.
     */
    List<DownloadInfo> downloadList = null;

    public ThreadImpl(Context context) {
        helper = DBOpenHelper.getInstance(context);
    }


    /**
     * 在数据库中插入线程信息
     */
    public synchronized void insertThreadInfo(TencentThreadInfo threadInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Values are bound through placeholders, so a url containing quotes needs no escaping.
        db.execSQL("insert into thread_info(thread_id,url,start,end,finished) values (?,?,?,?,?)",
                new Object[]{threadInfo.getThreadId(), threadInfo.getUrl(),
                        threadInfo.getStart(), threadInfo.getEnd(), threadInfo.getFinished()});

    }

    /**
     * 删除线程信息
     */
    public synchronized void deleteThreadInfo(String url) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Deletes every row with this url, so all ranges of one download go at once.
        db.execSQL("delete from thread_info  where url = ?",
                new Object[]{url});
    }

    /**
     * 更新线程信息
     */
    public synchronized void updateThreadInfo(String url, int threadId, int finished) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The url and thread_id pair picks one range; only its finished count changes, while start
        // and end stay.
        db.execSQL("update thread_info set finished = ? where url = ? and thread_id = ?", new Object[]{finished, url, threadId});
    }




    /**
     * 查询文件的线程信息
     */
    public List<TencentThreadInfo> selectThreadInfo(String url) {
        // Starts empty and is returned even when no row matches; download() treats size 0 as a
        // first run and creates new ranges.
        List<TencentThreadInfo> threadInfos = new ArrayList<TencentThreadInfo>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from thread_info where url = ?", new String[]{url});
        while (cursor.moveToNext()) {
            TencentThreadInfo thread = new TencentThreadInfo();
            // Columns are looked up by name, so the column order of select * does not matter.
            thread.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));
            thread.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            thread.setStart(cursor.getInt(cursor.getColumnIndex("start")));
            thread.setEnd(cursor.getInt(cursor.getColumnIndex("end")));
            thread.setFinished(cursor.getInt(cursor.getColumnIndex("finished")));
            threadInfos.add(thread);
        }

        cursor.close();
        return threadInfos;
    }

    /**
     * 判断数据库中是否有该线程信息
     */
    public Boolean isExists(String url, int threadId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // rawQuery takes only String arguments, so the id is turned into text.
        Cursor cursor = db.rawQuery("select * from thread_info where url = ? and thread_id = ?", new String[]{url, threadId + ""});

        // True when at least one row matches; duplicate rows still give true.
        Boolean exists = cursor.moveToNext();
        cursor.close();

        return exists;
    }

    @Override
    public synchronized void updateDownloadInfo(String path, String videoId, int progress, String progressText, int status) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Sets progress, text and status together on every row with this videoId.
        db.execSQL("update downloadinfo set progress = ? , progressText = ? ,status = ? where  videoId = ?", new Object[]{progress, progressText, status, videoId});

    }

    @Override
    public List<DownloadInfo> selectAllDownloadInfo(int status, boolean isFinsh, int userId) {
        // createTime is stored as text in this pattern; a value that fails to parse throws into
        // the catch below.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (this.downloadList == null) {
            this.downloadList = new ArrayList<DownloadInfo>();
        }
        downloadList.clear();
        String sql;
        // isFinsh picks equality or inequality on status: with 400 (the task's FINISH), true lists
        // completed rows and false lists every other row, such as paused ones.
        if (isFinsh) {
            sql = "select * from downloadinfo where status = ?";
        } else {
            sql = "select * from downloadinfo where status != ?";
        }

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,
                new String[]{status+""});

        try {
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo(
                        cursor.getString(cursor.getColumnIndex("path")),
                        cursor.getString(cursor.getColumnIndex("ccAccount")),
                        cursor.getString(cursor.getColumnIndex("videoId")),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getInt(cursor.getColumnIndex("progress")),
                        cursor.getString(cursor.getColumnIndex("progressText")),
                        cursor.getInt(cursor.getColumnIndex("status")),
                        formatter.parse(cursor.getString(cursor.getColumnIndex("createTime"))),
                        cursor.getInt(cursor.getColumnIndex("definition")),
                        cursor.getString(cursor.getColumnIndex("videoType"))
                );
                info.setCourseLogo(cursor.getString(cursor.getColumnIndex("courseLogo")));
                info.setProgressText(cursor.getString(cursor.getColumnIndex("progressText")));
                info.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));

                // The user filter runs in Java after the query, so rows of other users are read
                // and then dropped.
                if (userId == info.getUserId()) {
                    downloadList.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logs.info("读取数据库下载信息  " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return this.downloadList;
    }

    /**
     * Same row mapping and error handling as selectAllDownloadInfo, but with no status filter and
     * the userId condition placed in the SQL.
     */
    public List<DownloadInfo> selectAllDownload(int userId) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (this.downloadList == null) {
            this.downloadList = new ArrayList<DownloadInfo>();
        }
        downloadList.clear();
        String sql;

        sql = "select * from downloadinfo where userId != ?";

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,
                new String[]{userId + ""});

        try {
            while (cursor.moveToNext()) {
                DownloadInfo info = new DownloadInfo(
                        cursor.getString(cursor.getColumnIndex("path")),
                        cursor.getString(cursor.getColumnIndex("ccAccount")),
                        cursor.getString(cursor.getColumnIndex("videoId")),
                        cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getInt(cursor.getColumnIndex("progress")),
                        cursor.getString(cursor.getColumnIndex("progressText")),
                        cursor.getInt(cursor.getColumnIndex("status")),
                        formatter.parse(cursor.getString(cursor.getColumnIndex("createTime"))),
                        cursor.getInt(cursor.getColumnIndex("definition")),
                        cursor.getString(cursor.getColumnIndex("videoType"))
                );
                info.setCourseLogo(cursor.getString(cursor.getColumnIndex("courseLogo")));
                info.setProgressText(cursor.getString(cursor.getColumnIndex("progressText")));
                info.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
                downloadList.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logs.info("读取数据库下载信息  " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return this.downloadList;
    }

    @Override
    public synchronized void updateDownloadStatus(String videoId, int status) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Changes only status, leaving progress and progressText as they were last written; the
        // task calls this when a thread fails.
        db.execSQL("update downloadinfo set status = ? where  videoId = ?", new Object[]{status, videoId});

    }
}
