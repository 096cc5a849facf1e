/*
 * Downloads CC videos identified by title, running at most a configured number at once, and keeps
 * each download's status and progress in the download table. Requests arrive either through
 * onStartCommand extras or through the bound DownloadBinder, and both go through the synchronized
 * startDownload. running holds the active Downloaders by title. A Listener for each download
 * updates the table, drops its title from running when the status leaves DOWNLOAD, and broadcasts
 * errors and completion. Downloaders are also kept in Const by title, so a stopped one can be
 * reused on the next start.
 */
package com.talneren.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.talneren.database.DataSet;
import com.talneren.entivity.DownloadInfo;
import com.talneren.util.Const;
import com.talneren.util.ParamsUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CC视频下载服务：按 title 下载课程，同时下载的个数不超过设置里的下载数（numb/select_number，默认2），
 * 其余的置为等待；进度和状态写入 downloadinfo 表。
 * 失败时发送 "demo.service.downloading"（errorCode），完成时发送 "demo.service.downloaded"（title、status 400）。
 */
public class DownloadServices extends Service {
    private DownloadBinder binder = new DownloadBinder();
    // 服务未通过 startService 启动时为 true
    private boolean stop = true;
    // 正在下载的课程：title -> Downloader
    private Map<String, Downloader> running = new ConcurrentHashMap<String, Downloader>();

    public class DownloadBinder extends Binder {

        public boolean isStop() {
            // Tells a bound client whether the service is currently started, as tracked by stop.
            return stop;
        }

        public void startDownloadTask(String title, String ccAccount) {
            startDownload(title, ccAccount);
        }

        // 暂停下载列表中已标为暂停的课程
        public void pause() {
            // Pauses only entries whose stored status is already PAUSE, so callers must update the
            // table before calling this.
            for (Map.Entry<String, Downloader> entry : running.entrySet()) {
                if (DataSet.getDownloadStatus(entry.getKey()) == Downloader.PAUSE) {
                    entry.getValue().pause();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any start, even one without a title, marks the service as started.
        stop = false;
        if (intent != null && intent.getStringExtra("title") != null) {
            startDownload(intent.getStringExtra("title"), intent.getStringExtra("ccAccount"));
        }
        // The system will not recreate the service to redeliver this request if it kills the
        // process.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stop = true;
        super.onDestroy();
    }

    /**
     * synchronized so that two requests cannot both pass the limit check, or start the same title
     * twice, at the same moment.
     */
    private synchronized void startDownload(String title, String ccAccount) {
        DownloadInfo info = DataSet.getDownloadInfo(title);
        File file = Const.createFile(this, title);
        // Titles missing from the table, titles without a file and titles already running are
        // ignored.
        if (info == null || file == null || running.containsKey(title)) {
            return;
        }
        // For example, with the default limit of 2 and two titles already running, a third request
        // is stored as WAIT and not started.
        if (running.size() >= getSharedPreferences("numb", MODE_PRIVATE).getInt("select_number", 2)) {
            info.setStatus(Downloader.WAIT);
            DataSet.updateDownloadInfo(info, title);
            return;
        }
        // A Downloader left in Const by an earlier start is reused instead of being created again.
        Downloader downloader = Const.get(title);
        if (downloader == null) {
            // 帐号 CCIdN 对应 ccType 中的 CCIdN / CCKeyN，空帐号用帐号1
            String account = TextUtils.isEmpty(ccAccount) ? "CCId1" : ccAccount;
            SharedPreferences sp = getSharedPreferences("ccType", MODE_PRIVATE);
            // account.replace turns, for example, CCId3 into CCKey3 for the key lookup.
            downloader = new Downloader(file, info.getVideoId(), sp.getString(account, ""), sp.getString(account.replace("CCId", "CCKey"), ""));
            Const.set(title, downloader);
        }
        info.setPath(file.getAbsolutePath());
        info.setStatus(Downloader.DOWNLOAD);
        DataSet.updateDownloadInfo(info, title);
        // A new Listener bound to this info replaces any earlier listener on a reused Downloader.
        downloader.setDownloadListener(new Listener(info));
        running.put(title, downloader);
        downloader.start();
    }

    private class Listener implements DownloadListener {
        private DownloadInfo info;
        /**
         * Time of the last table write. It starts at 0, so the first progress report is always
         * written.
         */
        private long time;

        Listener(DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void handleProcess(long downloaded, long total, String videoId) {
            // 每秒最多写一次数据库，最后一块总会写入
            if (total <= 0 || (downloaded < total && System.currentTimeMillis() - time < 1000)) {
                return;
            }
            time = System.currentTimeMillis();
            info.setProgress((int) (downloaded * 100 / total));
            info.setProgressText(ParamsUtil.byteToM(downloaded) + " M / " + ParamsUtil.byteToM(total) + " M");
            DataSet.updateDownloadInfo(info, info.getTitle());
        }

        @Override
        public void handleException(DreamwinException exception, int status) {
            // Frees the slot so that a later startDownload can pass the limit.
            running.remove(info.getTitle());
            info.setStatus(status);
            DataSet.updateDownloadInfo(info, info.getTitle());
            Intent intent = new Intent("demo.service.downloading");
            intent.setPackage(getPackageName());
            intent.putExtra("title", info.getTitle());
            intent.putExtra("errorCode", exception.getErrorCode().Value());
            sendBroadcast(intent);
        }

        @Override
        public void handleStatus(String videoId, int status) {
            // Any status other than DOWNLOAD removes the title from running.
            if (status != Downloader.DOWNLOAD) {
                running.remove(info.getTitle());
            }
            info.setStatus(status);
            if (status == Downloader.FINISH) {
                info.setProgress(100);
            }
            DataSet.updateDownloadInfo(info, info.getTitle());
            if (status == Downloader.FINISH) {
                // Removed from Const only on FINISH, so a downloader that stopped for another
                // reason stays available for reuse.
                Const.remove(info.getTitle());
                Intent intent = new Intent("demo.service.downloaded");
                intent.setPackage(getPackageName());
                intent.putExtra("title", info.getTitle());
                intent.putExtra("status", status);
                sendBroadcast(intent);
            }
        }

        @Override
        public void handleCancel(String videoId) {
        }
    }
}
