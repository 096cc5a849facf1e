/*
 * Shared constants and small helpers: SQL statements and table names for the app's local database,
 * file suffixes, a process-wide map of video downloaders keyed by title, the download service
 * binder, and conversions for numbers, byte sizes, durations and screen units. The downloader map
 * and the binder are plain static fields, so all code in the process shares them, and whatever set
 * or setBinder stored last is what get and getBinder return. createFile builds the path for a
 * video file under the app's external files directory.
 */
package com.talneren.util;

import android.content.Context;
import android.os.Environment;

import com.bokecc.sdk.mobile.download.Downloader;
import com.talneren.service.DownloadServices;

import java.io.File;
import java.util.HashMap;

/**
 * 静态工具类
 */

public class Const {

    public static final String MP4_FILE_SUFFIX = ".mp4";
    public static final String PCM_FILE_SUFFIX = ".pcm";
    /**
     * The value getInt returns when parsing fails.
     */
    public static final int INVALID = -1;

    //数据库名字
    public static final String DATABASE_NAME = "268education.db";
    public static final int VERSION = 4;


    /**
     * 创建一个课程表
     */
    public static final String CREATE_TABLE_COURSE = "create table allcourse(_id integer primary key autoincrement,courseId INTEGER,Name varchar(50),courseLogo varchar(100),courseF varchar(50),courseTeacher varchar(50))";

    public static final String CREATE_TABLE_MANGER = "create table manger(_id integer primary key autoincrement,mangerId INTEGER,Name varchar(50),mangerLogo varchar(100))";

    //创建一个图片表
    public static final String CREATE_TABLE_IMAGE = "create table imagetab(_id integer primary key autoincrement,Name varchar(50),image blob not null)";

    //创建一个收藏表
    public static final String CREATE_TABLE_SHOUCANG = "create table data(_id integer primary key autoincrement,id varchar(100),currentPage varchar(10),teacherName varchar(50),sellName varchar(100),imagepath varchar(50),videourl varchar(50))";

    //表名
    public static final String TABLE_COURSE = "allcourse";
    public static final String TABLE_MANGER = "manger";
    public static final String TABLE_IMAGE = "imagetab";
    public static final String TABLE_SEARCH = "search";

    //线程信息表
    public static final String CREART_TABLE_THREAD_INFO = "create table thread_info(_id integer primary key autoincrement," + "thread_id integer,url text,start integer,end integer,finished integer)";
    public static final String DROP_TABLE_THREAD_INFO = "drop table if exists thread_info";


    /**
     * Keyed by title, so calling set again with the same title replaces the earlier downloader.
     */
    public static HashMap<String, Downloader> downloaderHashMap = new HashMap<String, Downloader>();

    public static void set(String title, Downloader downloader) {
        downloaderHashMap.put(title, downloader);
    }

    public static Downloader get(String title) {
        // Returns null when nothing is stored under title.
        return downloaderHashMap.get(title);
    }

    public static void remove(String title) {
        downloaderHashMap.remove(title);
    }

    public static DownloadServices.DownloadBinder getBinder() {
        return binder;
    }

    public static void setBinder(DownloadServices.DownloadBinder binder) {
        Const.binder = binder;
    }

    /**
     * Stays null until setBinder is called.
     */
    public static DownloadServices.DownloadBinder binder;

    public static File createFile(Context context, String fileName) {
        File fileDir = null;
        File file = null;
        // When external storage is not mounted this branch is skipped and null is returned, so
        // callers must check the result.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            fileDir = context.getExternalFilesDir(null);

            File myDir = new File(fileDir + "/appvideos");

            if (!myDir.exists()) {
                myDir.mkdir();
            }

            // For fileName "lesson1" this gives <external files dir>/appvideos/lesson1.mp4; only
            // the File object is created here, not the file on disk.
            file = new File(myDir + "/" + fileName + MP4_FILE_SUFFIX);
            Logs.info("路径--" + file.getPath());

        }
        return file;
    }


    /**
     * 将String转成int类型
     *
     * @param str
     * @return str 转成int类型，失败时为-1
     */
    public static int getInt(String str) {
        int num = INVALID;

        try {
            // Integer.parseInt also throws NumberFormatException on null, so null yields -1 as
            // well; a real input of "-1" cannot be told apart from a failure.
            num = Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return num;
    }

    /**
     * 将String转成long类型
     *
     * @param str
     * @return str 转成long类型，失败时为0
     */
    public static long getLong(String str) {
        long num = 0L;

        try {
            // Failure gives 0, so a parsed "0" and a failure look the same.
            num = Long.parseLong(str);
        } catch (NumberFormatException e) {
        }
        return num;
    }

    /**
     * 将字节转成MB单位
     *
     * @param num 字节数
     */
    public static String byteToM(long num) {
        // Divides by 1024 twice, so 1572864 bytes gives 1.5, formatted as "1.50"; String.format
        // uses the default locale, so the decimal separator may be a comma.
        double mNum = num / 1024.0 / 1024.0;
        return String.format("%.2f", mNum);
    }

    /**
     * 将视频时间转成字符串
     *
     * @param millisecond 毫秒
     * @return String
     */
    public static String millsecondsToStr(int millisecond) {
        // Truncates to whole seconds and then splits them: 3723456 ms gives 3723 s, which is hour
        // 1, min 2, sec 3, so "01:02:03"; hours are not capped at 24.
        int second = millisecond / 1000;
        String time = "";

        int hour = second / 3600;
        int min = (second - hour * 3600) / 60;
        int sec = second - hour * 3600 - min * 60;
        if (hour < 10)
            time += "0" + hour + ":";
        else
            time += hour + ":";
        if (min < 10)
            time += "0" + min + ":";
        else
            time += min + ":";
        if (sec < 10)
            time += "0" + sec + "";
        else
            time += sec + "";
        return time;
    }


    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest integer, so 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }


    /**
     * Each ALTER statement adds one column to downloadinfo; the create statement in sql below
     * already contains all three of these columns.
     */
    public static String updataDownloadInfo = "alter table downloadinfo add videoType varchar";
    public static String updataDownloadInfo_logo = "alter table downloadinfo add courseLogo varchar";
    public static String updataDownloadInfo_userId = "alter table downloadinfo add userId INTEGER";

    public static final String newLoadSql = "create table new_download(_id integer primary key autoincrement,title varchar(50),ccAccount varchar(50))";

    /**
     * IF NOT EXISTS makes this a no-op when the table already exists, and a plain INSERT of a
     * second row with the same videoId fails because that column is unique.
     */
    public static String sql = "CREATE TABLE IF NOT EXISTS downloadinfo(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "ccAccount varchar, videoId varchar UNIQUE, title varchar, progress INTEGER, progressText varchar, status " +
            "INTEGER, " + "userId INTEGER, createTime DATETIME, definition INTEGER,path varchar,courseLogo varchar," + "videoType varchar " +
            ",UNIQUE (videoId))";

    public static String titlesql = "CREATE TABLE IF NOT EXISTS titleinfo(id INTEGER PRIMARY KEY AUTOINCREMENT, titlename varchar)";

    /**
     * Creates the table named by TABLE_SEARCH.
     */
    public static String namesql = "CREATE TABLE IF NOT EXISTS search(_id integer primary key autoincrement,Name varchar(50))";

}
