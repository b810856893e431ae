package com.zennolix.march.utils;

import static com.zennolix.lib.ads.manager.AdTestSupport.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.ump.ConsentInformation;
import com.zennolix.lib.ads.manager.AdTestSupport;
import com.zennolix.libs.data.LocalSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The UMP consent check the splash and main screens run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UmpConsentHelperTest {

    @After
    public void tearDown() {
        ConsentInformation.consentRequired = false;
    }

    @Test
    public void consentRegion_showsTheForm_andAgreeingAllowsAds() throws Exception {
        AdTestSupport.reset(RuntimeEnvironment.getApplication());
        ConsentInformation.consentRequired = true;
        LocalSettings.setUmpJudgeByLocal(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(UmpConsentHelper.checkUmpConsent(activity));
        idle(1);
        View form = findText((ViewGroup) activity.getWindow().getDecorView(), "Consent: Agree");
        form.performClick();
        assertTrue(UmpConsentHelper.checkUmpConsent(activity));
    }

    private static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return v;
            }
            if (v instanceof ViewGroup) {
                View found = findText((ViewGroup) v, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
