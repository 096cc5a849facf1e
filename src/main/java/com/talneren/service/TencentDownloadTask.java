/*
 * Downloads one file over HTTP by splitting its byte length into ranges, each fetched by a
 * TaskThread on a shared pool and written at its own offset into a local file. download() loads
 * the saved ranges through the DAO, or creates and stores fresh ones, and then starts one thread
 * per range. The threads share the running byte total and the isPause flag with the task. They
 * write progress to downloadinfo about once a second and save their offsets on pause or error. At
 * end of stream each calls checkAllThreadFinished, which clears the ranges, writes FINISH and
 * sends a broadcast.
 */
package com.talneren.service;

import android.content.Context;
import android.content.Intent;

import com.talneren.entivity.DownloadInfo;
import com.talneren.util.Const;
import com.talneren.util.Logs;
import com.talneren.util.ParamsUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载文件的线程任务类
 */
public class TencentDownloadTask {
    /**
     * Status codes written to the downloadinfo status column through the DAO; this class writes
     * DOWNLOAD, PAUSE and FINISH.
     */
    public static final int WAIT = 100;      // 等待状态
    public static final int DOWNLOAD = 200;  // 开始下载
    public static final int PAUSE = 300;     // 下载暂停
    public static final int FINISH = 400;     // 下载完成
    // 线程池
    public static ExecutorService sExecutor = Executors.newCachedThreadPool();

    private Context mContext = null;
    private DownloadInfo fileInfo = null;   // 数据实体类
    private ThreadDAO mDAO = null;
    /**
     * Bytes written across all threads of this task, including bytes saved by earlier runs; every
     * TaskThread adds to it, and it drives the percentage and the progress text.
     */
    private int mFinshed = 0;
    /**
     * Each thread checks this after every chunk it writes, so a pause takes effect at the next
     * read; download() resets it.
     */
    public boolean isPause = false;    // 标识线程暂停
    /**
     * Used only when no saved ranges exist; a resumed download keeps the split it was first
     * started with.
     */
    private int mThreadCount = 1;      // 线程数量
    /**
     * Threads of the latest download() call; checkAllThreadFinished looks only at these.
     */
    private List<TaskThread> mTaskList = null;

    private String progressText;

    /**
     * 下载任务类的构造函数
     */
    public TencentDownloadTask(Context context, DownloadInfo fileInfo,
                               int threadCount) {
        mContext = context;
        this.fileInfo = fileInfo;
        this.mThreadCount = threadCount;
        mDAO = new ThreadImpl(mContext);
    }

    /**
     * Returns the video id, which is also the key that download() and checkAllThreadFinished use
     * for this task's thread_info rows.
     */
    public String getVedioId() {
        return fileInfo.getVideoId();
    }

    /**
     * 删除数据库的下载线程信息
     */
    public void deleteTask(String url) {
        // Removes every thread_info row whose url column equals the argument; with the video id
        // this drops the saved ranges, so the next download() builds new ones with finished 0.
        mDAO.deleteThreadInfo(url);
    }

    /**
     * 下载线程启动
     */
    public void download() {
        isPause = false;

        // Each thread adds its saved finished count to this total when it starts, so
        // the total is rebuilt from the stored progress.
        mFinshed = 0;       // 初始化

        // 读取数据库的线程信息
        List<TencentThreadInfo> threadInfos = mDAO.selectThreadInfo(fileInfo
                .getVideoId());

        // 判断集合是否为空
        if (0 == threadInfos.size()) {
            // 步长
            int len = fileInfo.getLength() / mThreadCount;
            for (int i = 0; i < mThreadCount; i++) {
                // 新建线程信息
                TencentThreadInfo threadInfo = new TencentThreadInfo(i, i * len, (i + 1)
                        * len - 1, 0, fileInfo.getVideoId());

                // 最后一个文件线程的下载长度
                if (i == mThreadCount - 1) {
                    // The last range ends at the full length, so the remainder lost to the
                    // division is still requested; in the example above, thread 2 asks for
                    // bytes=666-1000.
                    threadInfo.setEnd(fileInfo.getLength());
                }

                // 添加到线程信息集合中
                threadInfos.add(threadInfo);

                // 向数据库插入线程信息
                mDAO.insertThreadInfo(threadInfo);
            }
        }

        if (null == mTaskList) {
            mTaskList = new ArrayList<TaskThread>();
        }

        // Cleared so threads from an earlier run, which have already returned after a pause, no
        // longer count when checkAllThreadFinished scans the list.
        mTaskList.clear();

        // 循环启动子线程
        for (TencentThreadInfo info : threadInfos) {
            // 启动线程,下载文件
            TaskThread thread = new TaskThread(info);
            sExecutor.execute(thread);
            mTaskList.add(thread);
        }
    }

    /**
     * Called by each thread that reaches end of stream; rows are deleted and FINISH written only
     * once every task in mTaskList is marked finished.
     */
    private synchronized void checkAllThreadFinished() {
        boolean allFinished = true;
        // 遍历线程判断是否都执行完毕
        for (TaskThread task : mTaskList) {
            if (!task.isFinished) {
                allFinished = false;
                break;
            }
        }
        if (allFinished) {
            // 删除线程信息
            mDAO.deleteThreadInfo(fileInfo.getVideoId());
            progressText = ParamsUtil.byteToM(mFinshed).concat(" M / ").concat(ParamsUtil.byteToM(fileInfo.getLength()).concat(" M"));
            // The percentage uses a long product because mFinshed * 100 would overflow an int past
            // about 21 MB; for example, 500 of 1000 bytes gives 50.
            mDAO.updateDownloadInfo(fileInfo.getPath(), fileInfo.getVideoId(), (int) (mFinshed * 100L / fileInfo.getLength()), progressText, FINISH);


            Intent intent = new Intent("demo.service.downloaded");
            // The broadcast carries only the title of the finished file.
            intent.putExtra("title", fileInfo.getTitle());
            mContext.sendBroadcast(intent);
        }

    }

    /**
     * 下载文件的线程类
     */
    class TaskThread extends Thread {
        private TencentThreadInfo mThreadInfo = null;
        /**
         * 判断线程是否执行完毕
         */
        public boolean isFinished = false;

        public TaskThread(TencentThreadInfo threadInfo) {
            this.mThreadInfo = threadInfo;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            InputStream input = null;

            try {
                URL url = new URL(mThreadInfo.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                // Only connecting is limited, to 3 seconds.
                conn.setConnectTimeout(3 * 1000);
                conn.setRequestMethod("GET");
                // 设置下载位置
                int start = mThreadInfo.getStart() + mThreadInfo.getFinished();
                conn.setRequestProperty("Range", "bytes=" + start + "-"
                        + mThreadInfo.getEnd());

                // 设置文件写入位置
                File file = Const.createFile(mContext, fileInfo.getTitle());
                // Mode rwd writes each change to the file content to the storage device before
                // write returns.
                raf = new RandomAccessFile(file, "rwd");
                raf.seek(start);

                mFinshed += mThreadInfo.getFinished();

                // Only 206 Partial Content is read; any other code, such as 200 from a server that
                // ignores Range, skips the loop, so this thread neither marks itself finished nor
                // saves its offset.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    // 读取数据
                    input = conn.getInputStream();
                    // 10 KB buffer; a read may return fewer bytes, so only len bytes are written
                    // and counted.
                    byte[] buffer = new byte[10240];
                    int len = -1;
                    long lastUpdateTime = System.currentTimeMillis();

                    while ((len = input.read(buffer)) != -1) {
                        // 写入文件
                        raf.write(buffer, 0, len);
                        // 累加已下载长度
                        mFinshed += len;

                        // Kept in memory only; it reaches thread_info only on pause or on an error.
                        mThreadInfo.setFinished(mThreadInfo.getFinished() + len);

                        // 每隔一秒更新一次数据库中的下载进度
                        if (System.currentTimeMillis() - lastUpdateTime > 1000) {
                            lastUpdateTime = System.currentTimeMillis();
                            progressText = ParamsUtil.byteToM(mFinshed).concat(" M / ").concat(ParamsUtil.byteToM(fileInfo.getLength()).concat
                                    (" M"));
                            mDAO.updateDownloadInfo(fileInfo.getPath(), fileInfo.getVideoId(), (int) (mFinshed * 100L / fileInfo.getLength()), progressText, DOWNLOAD);
                        }

                        // isPause是外部传入值，用于控制是否终止下载
                        if (isPause) {
                            mDAO.updateDownloadInfo(fileInfo.getPath(), fileInfo.getVideoId(), (int) (mFinshed * 100L / fileInfo.getLength()), progressText, PAUSE);
                            // 下载终止时保存下载信息到数据库
                            mDAO.updateThreadInfo(mThreadInfo.getUrl(),
                                    mThreadInfo.getThreadId(),
                                    mThreadInfo.getFinished());
                            // Returns without setting isFinished, so a paused thread never reaches
                            // checkAllThreadFinished.
                            return;
                        }
                    }
                    // 标识线程执行完毕
                    isFinished = true;
                    // 查看线程是否全部执行完毕
                    checkAllThreadFinished();

                }

            } catch (Exception e) {
                // A network or file error ends the thread as a pause does: PAUSE and this
                // thread's offset are saved, so the download shows paused and resumes from there.
                e.printStackTrace();
                Logs.info("下载异常" + "----------------" + e.toString());
                mDAO.updateDownloadStatus(fileInfo.getVideoId(), PAUSE);
                mDAO.updateThreadInfo(mThreadInfo.getUrl(), mThreadInfo.getThreadId(), mThreadInfo.getFinished());
            } finally {
                // Errors while closing are printed and not rethrown.
                try {
                    conn.disconnect();
                    raf.close();
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
