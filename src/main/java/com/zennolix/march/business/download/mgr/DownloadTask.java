package com.zennolix.march.business.download.mgr;

import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.business.download.DownloadItem;
import com.zennolix.march.business.download.FileDownloader;

/**
 * 下载器;
 */

class DownloadTask implements Runnable {

    final DownloadManager downloadManager;
    final DownloadItem item;

    int lastPercent;

    DownloadTask(DownloadManager d, DownloadItem i) {
        downloadManager = d;
        item = i;
        lastPercent = 0;
    }

    @Override
    public void run() {
        FileDownloader downloader = new FileDownloader(item);
        downloader.addListener(new FileDownloader.DownloadListener() {
            @Override
            public void onDone() {
                downloadManager.chmodIfNeeded(item.filePath);
                downloadManager.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        item.downloading = false;
                        if (item.listener != null) {
                            item.listener.onFinish(item.filePath, false);
                        }
                    }
                });

            }

            @Override
            public void onProgress(final float progress) {
                downloadManager.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (item.listener != null) {
                            int percent = (int) progress;
                            if (percent != lastPercent) {
                                item.listener.onProgress(String.valueOf(percent));
                            }
                            lastPercent = percent;
                        }

                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.debug(DownloadManager.TAG, throwable.getMessage());
                downloadManager.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        item.downloading = false;
                        if (item.listener != null) {
                            item.listener.onFail();
                        }
                    }
                });

            }

            @Override
            public void onStart() {
                lastPercent = 0;
                downloadManager.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (item.listener != null) {
                            item.listener.onStart();
                        }
                    }
                });

            }
        });

        downloader.download();
    }
}
