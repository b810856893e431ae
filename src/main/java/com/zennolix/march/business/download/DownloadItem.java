package com.zennolix.march.business.download;

import android.text.TextUtils;

import com.zennolix.march.business.download.mgr.DownloadManager;

import okhttp3.HttpUrl;

public class DownloadItem {

    public String id = "";
    public String url = "";
    public String filePath = "";
    private int status = 0;
    public float progress = 0;

    public boolean downloading = false;
    public boolean silent = false;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DownloadManager.DownloadManagerListener listener;

    public DownloadItem(String id, String url, String filePath, DownloadManager.DownloadManagerListener listener) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("DownloadItem id/url/filePath is empty.");
        }
        if (HttpUrl.parse(url) == null) {
            throw new IllegalArgumentException("DownloadItem unexpected url: " + url);
        }

        this.id = id;
        this.filePath = filePath;
        this.url = url;
        this.listener = listener;
    }

    public DownloadItem(String id, String url, String filePath, boolean silent, DownloadManager.DownloadManagerListener listener) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            throw new IllegalArgumentException("DownloadItem id/url/filePath is empty.");
        }
        if (HttpUrl.parse(url) == null) {
            throw new IllegalArgumentException("DownloadItem unexpected url: " + url);
        }

        this.id = id;
        this.filePath = filePath;
        this.url = url;
        this.listener = listener;
        this.silent = silent;
    }

    public static class DownloadItemTagged extends DownloadItem {
        public String tag;

        public DownloadItemTagged(String id, String url, String filePath, boolean silent, String tag, DownloadManager.DownloadManagerListener listener) {
            super(id, url, filePath, silent, listener);
            this.tag = tag;
        }
    }

    public static class DownloadItemTimed extends DownloadItem {
        public long timestamp = 0;

        public DownloadItemTimed(String id, String url, String filePath, boolean silent, long timestamp, DownloadManager.DownloadManagerListener listener) {
            super(id, url, filePath, silent, listener);
            this.timestamp = timestamp;
        }
    }

    @Override
    public String toString() {
        return "DownloadItem{" +
                "id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", filePath='" + filePath + '\'' +
                ", status=" + status +
                ", progress=" + progress +
                '}';
    }
}
