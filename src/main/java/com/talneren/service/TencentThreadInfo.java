/*
 * A plain record for one download thread: its id, the byte range it covers, its finished count and
 * the video URL it belongs to. It has a no-argument constructor and getters and setters so it can
 * be filled field by field.
 */
package com.talneren.service;

/**
 * 下载线程信息（thread_info 表的一行）：线程号、下载区间、已下载字节数、视频地址
 */
public class TencentThreadInfo {
    private int threadId;
    /**
     * start, end and finished are ints, so byte positions above Integer.MAX_VALUE cannot be
     * represented.
     */
    private int start;
    private int end;
    private int finished;
    private String url;

    public TencentThreadInfo() {
    }

    /**
     * Arguments go in the order threadId, start, end, finished, url; four of them are ints, so
     * swapped arguments still compile.
     */
    public TencentThreadInfo(int threadId, int start, int end, int finished, String url) {
        this.threadId = threadId;
        this.start = start;
        this.end = end;
        this.finished = finished;
        this.url = url;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
