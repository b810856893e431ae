package com.zennolix.march.business.download.mgr;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.NetworkUtils;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.business.download.DownloadItem;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import storage.ExternalStorageCheck;

/**
 * 进行下载管理；下载项按 url 缓存
 */
public class DownloadManager {

    static final String TAG = "DownloadMgr";
    public static final String APK_ITEM_ID = "10001";

    private static final int MAX_THREADS = 3;
    private volatile static DownloadManager instance;
    private final Map<String, DownloadItem> items = new ConcurrentHashMap<>();
    private final Map<String, DownloadItem.DownloadItemTimed> taskItems = new ConcurrentHashMap<>();
    private ExecutorService executor = Executors.newFixedThreadPool(MAX_THREADS);

    Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public boolean isDownloaded() {
        return isApkDownloaded();
    }

    public void startDownload() {
        startApkDownload();
    }

    public boolean isApkDownloaded() {
        String url = LocalSettings.getSelfUpdateAddress();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String filePath = DownloadPaths.getFilePathForUrl(url);
        return new File(filePath).exists();
    }

    public void chmodIfNeeded(String filePath) {
        if (!ExternalStorageCheck.isAvailable()) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                try {
                    int code = Runtime.getRuntime().exec(new String[]{"chmod", "755", DownloadPaths.getDir(), filePath}).waitFor();
                    Logger.debug(TAG, "chmod return value=" + code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public DownloadItem obtainTimedItem(String id, String url, long timestamp, boolean silent, DownloadManagerListener listener) {
        DownloadItem.DownloadItemTimed item = taskItems.get(url);
        if (item == null) {
            item = new DownloadItem.DownloadItemTimed(id, url, DownloadPaths.getFilePathForUrl(url), silent, timestamp, listener);
            taskItems.put(url, item);
        } else {
            item.listener = listener;
        }
        return item;
    }

    public DownloadItem obtainItem(String id, String url, DownloadManagerListener listener) {
        DownloadItem item = items.get(url);
        if (item == null) {
            try {
                item = new DownloadItem(id, url, DownloadPaths.getFilePathForUrl(url), listener);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            items.put(url, item);
        } else {
            item.listener = listener;
        }
        return item;
    }

    public synchronized void downloadIfMissing(DownloadItem item) {
        boolean exists = new File(item.filePath).exists();
        if (exists) {
            Logger.debug(TAG, "file exists not download");
            if (item.listener != null) {
                item.listener.onFinish(item.filePath, true);
            }
        } else {
            enqueue(item);
        }

    }

    public void startApkDownload() {
        String downloadUrl = LocalSettings.getSelfUpdateAddress();
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        DownloadItem item = obtainItem(APK_ITEM_ID, downloadUrl, new DownloadManagerListener() {
            @Override
            public void onStart() {
                Logger.debug(TAG, "download start...");
            }

            @Override
            public void onProgress(String progress) {

            }

            @Override
            public void onFinish(final String filePath, boolean isLoaded) {
                Logger.debug(TAG, "download finish...path=" + filePath);
            }

            @Override
            public void onFail() {
                Logger.debug(TAG, "download error...");
            }
        });

        if (item == null) {
            Logger.debug(TAG, "download item is null...");
            return;
        }

        downloadIfMissing(item);
    }

    public String getApkFilePath() {
        return DownloadPaths.getFilePathForUrl(LocalSettings.getSelfUpdateAddress());
    }

    public void enqueue(DownloadItem item) {
        if (item.downloading) return;
        if (!NetworkUtils.isNetworkAvailable()) {
            Logger.debug(TAG, "network not use");
            if (item.listener != null) {
                item.listener.onFail();
            }
            return;
        }
        executor.execute(new DownloadTask(this, item));
        item.downloading = true;
    }

    public interface DownloadManagerListener {
        void onStart();

        void onProgress(String progress);

        void onFinish(String filePath, boolean isLoaded);

        void onFail();
    }

}
