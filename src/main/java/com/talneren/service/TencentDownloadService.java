/*
 * Manages Tencent video downloads keyed by video URL, driven only by start intents. MSG_START
 * resumes an existing task; for a new URL it reads the content length on TencentDownloadTask's
 * executor and then creates and starts a task. MSG_STOP and ACTION_STOP_OTHER pause tasks by
 * setting their isPause flag. Tasks stay in the map for the service's lifetime so that later
 * intents can find them.
 */
package com.talneren.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talneren.entivity.DownloadInfo;
import com.talneren.util.Logs;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 腾讯云视频下载服务。动作：MSG_START（url、fileInfo）开始或继续，MSG_STOP（url）暂停，
 * ACTION_STOP_OTHER（url）暂停其它视频的下载。
 */
public class TencentDownloadService extends Service {
    // 视频地址 -> 下载任务
    private Map<String, TencentDownloadTask> tasks = new ConcurrentHashMap<String, TencentDownloadTask>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Null intents and intents without an action are ignored.
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("url");
        switch (intent.getAction()) {
            case "MSG_START":
                start((DownloadInfo) intent.getSerializableExtra("fileInfo"));
                break;
            case "MSG_STOP":
                TencentDownloadTask task = tasks.get(url);
                if (task != null) {
                    task.isPause = true;
                }
                break;
            case "ACTION_STOP_OTHER":
                // For example, with tasks for URLs A and B, ACTION_STOP_OTHER with url A pauses
                // only B.
                for (Map.Entry<String, TencentDownloadTask> entry : tasks.entrySet()) {
                    if (!entry.getKey().equals(url)) {
                        entry.getValue().isPause = true;
                    }
                }
                break;
        }
        return START_NOT_STICKY;
    }

    private void start(final DownloadInfo fileInfo) {
        // The DownloadInfo's videoId holds the URL, and that URL is also the map key.
        TencentDownloadTask task = tasks.get(fileInfo.getVideoId());
        if (task != null) {
            task.download();
            return;
        }
        // 首次下载先取得文件长度（任务按长度分段）
        TencentDownloadTask.sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(fileInfo.getVideoId()).openConnection();
                    conn.setConnectTimeout(3 * 1000);
                    // getContentLength returns -1 when the length is unknown; such URLs are logged
                    // and not downloaded.
                    int length = conn.getContentLength();
                    conn.disconnect();
                    if (length <= 0) {
                        Logs.info("无法获取视频长度:" + fileInfo.getVideoId());
                        return;
                    }
                    fileInfo.setLength(length);
                    TencentDownloadTask task = new TencentDownloadTask(TencentDownloadService.this, fileInfo, 1);
                    // Stored under the URL so that later MSG_START, MSG_STOP and ACTION_STOP_OTHER
                    // intents reach this task.
                    tasks.put(fileInfo.getVideoId(), task);
                    task.download();
                } catch (Exception e) {
                    Logs.info("下载异常:" + e.toString());
                }
            }
        });
    }
}
