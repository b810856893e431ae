package com.vungle.ads

/**
 * Listener interface extending [w0] with a reward callback.
 */
public interface a2 : w0 {
    /**
     * Called when the ad grants its reward.
     * @param baseAd rewarded ad.
     */
    public fun onAdRewarded(baseAd: g0)
}
