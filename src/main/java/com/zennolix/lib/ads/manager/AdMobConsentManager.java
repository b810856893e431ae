/*
 * Wraps the Google User Messaging Platform consent flow in a lazily created singleton.
 * gatherConsent asks the platform to refresh consent information. On success it loads and shows
 * the consent form when the platform requires one; on failure it reports the error. Either path
 * ends in ConsentCallback.onResult with the FormError, if any. isPrivacyOptionsRequired and
 * showPrivacyOptions let a settings screen reopen the privacy form later.
 */
package com.zennolix.lib.ads.manager;

import android.app.Activity;
import android.content.Context;

import com.zennolix.libs.utils.log.Logger;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public final class AdMobConsentManager {
    public static final String TAG = "TAG_AdMobConsentManager";
    private static AdMobConsentManager instance;
    private final ConsentInformation consentInformation;

    private AdMobConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Only the Context from the first call is used; later calls ignore their argument and get the
     * same instance.
     */
    public static AdMobConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdMobConsentManager(context);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public boolean gatherConsent(Activity activity, final ConsentCallback callback) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // The update runs asynchronously, so the value returned below reflects the consent state
        // already known when the call started, not the outcome of this update; the final result
        // arrives through callback.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            () -> showConsentForm(activity, callback),
            error -> notifyResult(callback, error)
        );
        Logger.i(TAG, "gatherConsent2: " + canRequestAds());
        return canRequestAds();
    }

    private void showConsentForm(Activity activity, final ConsentCallback callback) {
        // The platform decides whether a form is needed; the listener runs after the form is
        // dismissed, or without a form when none is required.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
            activity,
            error -> onFormResult(callback, error)
        );
    }

    private void onFormResult(ConsentCallback callback, FormError error) {
        // callback is dereferenced without a null check, so callers of gatherConsent must pass
        // one.
        callback.onResult(error);
        Logger.i(TAG, "gatherConsent1: " + canRequestAds());
    }


    public boolean isPrivacyOptionsRequired() {
        // Any status other than REQUIRED gives false, including the state before a consent update
        // has completed.
        return consentInformation.getPrivacyOptionsRequirementStatus()
            == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptions(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }

    private static void notifyResult(ConsentCallback callback, FormError error) {
        callback.onResult(error);
    }

    public interface ConsentCallback {
        void onResult(FormError error);
    }
}
