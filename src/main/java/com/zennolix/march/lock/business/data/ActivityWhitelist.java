/*
 * Holds two static lists of fully qualified activity class names and one class-name prefix, all
 * read by other code.
 */
package com.zennolix.march.lock.business.data;

import java.util.ArrayList;
import java.util.List;

public class ActivityWhitelist {
    /**
     * The capacity given is only a starting size; the list grows to hold the nine names added
     * below.
     */
    public static final List<String> splashActivities = new ArrayList<>(1);
    static {
        splashActivities.add("jp.naver.line.android.activity.SplashActivity");
        splashActivities.add("com.facebook.messaging.auth.LaunchScreenActivity");
        splashActivities.add("com.facebook.messenger.splashscreen.MessengerSplashScreenActivity");
        splashActivities.add("com.facebook.katana.app.FacebookSplashScreenActivity");
        splashActivities.add("com.twitter.android.DispatchActivity");
        splashActivities.add("com.twitter.onboarding.ocf.common.OcfModalPlaceholderActivity");
        splashActivities.add("com.twitter.app.onboarding.loading.OcfStartFlowActivity");
        splashActivities.add("com.whatsapp.Main");
        splashActivities.add("com.kakao.talk.activity.SplashActivity");
    }

    /**
     * Filled once in the static block below, when the class is first loaded.
     */
    public static final List<String> adActivities = new ArrayList<>(3);
    static {
        adActivities.add("com.google.android.gms.ads.AdActivity");
        adActivities.add("com.appnext.ads.interstitial.InterstitialActivity");
        adActivities.add("com.facebook.ads.AudienceNetworkActivity");
    }

    /**
     * A prefix of class names rather than a full name.
     */
    public static final String VIRTUAL_STUB_PREFIX = "com.lody.virtual.client.stub.";
}
