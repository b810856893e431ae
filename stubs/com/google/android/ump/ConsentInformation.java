// Stand-in for the Google User Messaging Platform (UMP consent) SDK, which no registry serves: only the members the app calls.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Consent state, kept in the app's preferences like the real SDK keeps it. Whether the user is in
 * a consent region is a setting: -Dstub.ump.required=true or {@link #consentRequired}; a failing
 * update: -Dstub.ump.fail=true or {@link #updateFails}.
 */
public class ConsentInformation {
    public static volatile boolean consentRequired = Boolean.getBoolean("stub.ump.required");
    public static volatile boolean updateFails = Boolean.getBoolean("stub.ump.fail");
    public static volatile long delayMs = Long.getLong("stub.ump.delayMs", 200L);

    static final int UNKNOWN = 0;
    static final int NOT_REQUIRED = 1;
    static final int REQUIRED = 2;
    static final int OBTAINED = 3;

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    int getConsentStatus() {
        return prefs.getInt("consent_status", UNKNOWN);
    }

    void setConsentStatus(int status) {
        prefs.edit().putInt("consent_status", status).apply();
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == NOT_REQUIRED || status == OBTAINED;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener success,
                                         final OnConsentInfoUpdateFailureListener failure) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (updateFails) {
                failure.onConsentInfoUpdateFailure(new FormError(2, "Error making request (stand-in network failure)."));
                return;
            }
            if (!consentRequired) {
                setConsentStatus(NOT_REQUIRED);
            } else if (getConsentStatus() != OBTAINED) {
                setConsentStatus(REQUIRED);
            }
            success.onConsentInfoUpdateSuccess();
        }, delayMs);
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        switch (getConsentStatus()) {
            case UNKNOWN:
                return PrivacyOptionsRequirementStatus.UNKNOWN;
            case NOT_REQUIRED:
                return PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            default:
                return PrivacyOptionsRequirementStatus.REQUIRED;
        }
    }
}
