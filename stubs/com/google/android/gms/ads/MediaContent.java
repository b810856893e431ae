// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry serves: only the members the app calls.
package com.google.android.gms.ads;

public final class MediaContent {
    private final VideoController videoController = new VideoController();

    public VideoController getVideoController() {
        return videoController;
    }

    public boolean hasVideoContent() {
        return false;
    }
}
