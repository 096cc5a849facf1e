/*
 * Declares storage for a segmented download: per-thread ranges with finished byte counts, handled
 * by a url value and thread id, plus download records whose status and progress change by video id
 * and which are listed by status and user.
 */
package com.talneren.service;

import com.talneren.entivity.DownloadInfo;

import java.util.List;

public interface ThreadDAO {
    /**
     * 插入线程信息
     */
    void insertThreadInfo(TencentThreadInfo threadInfo);

    /**
     * 删除线程信息
     */
    void deleteThreadInfo(String url);

    /**
     * 更新线程信息
     */
    void updateThreadInfo(String url, int thread_id, int finished);

    void updateDownloadStatus(String videoId, int status);

    void updateDownloadInfo(String path, String videoId, int progress, String
            progressText, int status);

    /**
     * 查询文件的线程信息
     */
    List<TencentThreadInfo> selectThreadInfo(String url);

    /**
     * 判断线程信息是否存在
     */
    Boolean isExists(String url, int thread_id);


    List<DownloadInfo> selectAllDownloadInfo(int status,boolean isFinish,int
            userId);

}
