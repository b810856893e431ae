package com.zennolix.march.interaction.views.notification;

/**
 * Progress of the notification cleaning animation.
 */
public interface CleanerListener {
    void onStarted();

    void onUpdated();

    void onProgress(long apkCount, long apkSizeCount);

    void onStopped();

    void onFinished();
}
