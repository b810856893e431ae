// Stand-in for the Google User Messaging Platform (UMP consent) SDK, which no registry serves: only the members the app calls.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The consent form is a full-screen view with the word "Consent: Agree"; clicking it agrees.
 */
public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation ci = getConsentInformation(activity);
        if (ci.getConsentStatus() != ConsentInformation.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        showForm(activity, listener);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getPrivacyOptionsRequirementStatus()
                != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required."));
            return;
        }
        showForm(activity, listener);
    }

    private static void showForm(Activity activity, final ConsentForm.OnConsentFormDismissedListener listener) {
        final TextView form = new TextView(activity);
        form.setText("Consent: Agree");
        form.setGravity(Gravity.CENTER);
        form.setTextColor(Color.BLACK);
        form.setBackgroundColor(0xFFE0E0E0);
        form.setOnClickListener(v -> {
            if (form.getParent() instanceof ViewGroup) {
                ((ViewGroup) form.getParent()).removeView(form);
            }
            getConsentInformation(activity).setConsentStatus(ConsentInformation.OBTAINED);
            listener.onConsentFormDismissed(null);
        });
        activity.addContentView(form, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
