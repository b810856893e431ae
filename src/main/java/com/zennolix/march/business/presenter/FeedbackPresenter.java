/*
 * Feedback screen presenter: it reads and stores the contact address in LocalSettings, sends
 * feedback either through an installed mail app found by FeedbackMailHelper or by uploading it
 * with ThemeHttpApi, and opens two social pages. Each page launch prefers the native app and falls
 * back to a generic VIEW intent. View calls are null-checked, since the view may be gone when an
 * asynchronous upload answers. The wrappers at the end give the contract methods the names the
 * activity calls and only delegate.
 */
package com.zennolix.march.business.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.business.helper.ThemeHttpApi;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.interaction.activities.feedback.FeedbackItem;
import com.zennolix.march.interaction.activities.feedback.FeedbackMailHelper;
import com.zennolix.march.utils.statics.StatisticsManager;

import java.util.List;

import callback.RequestCallback;
import app.ui.contract.FeedbackContract;

public class FeedbackPresenter extends BasePresenter<FeedbackContract.FeedbackView> implements FeedbackContract.FeedbackPresenter {
    @Override
    public void attachContext(Context context) {
        // The click is logged before any launch attempt, so it is counted even when no activity
        // opens.
        StatisticsManager.getInstance().sendSimple("feedback", "join_google_plus_click", false);

        // join our Google+ community
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://plus.google.com/communities/000000000000000000000"));
        // Setting the package makes the intent resolve only in the Google+ app; getPackageInfo
        // throws NameNotFoundException first when that app is absent.
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo("com.google.android.apps.plus", 0);
            i.setPackage("com.google.android.apps.plus");
            context.startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            // Without the app, the same intent, still without a package, goes to any handler of
            // the web link, such as a browser.
            context.startActivity(i);
        } catch (Exception e) {
            // Any other failure, such as no activity at all for the intent, is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored feedback address, falling back to the retrieve address when it is null or
     * empty, since TextUtils.isEmpty covers both.
     */
    @Override
    public String getFeedbackText() {

        String email = LocalSettings.getFeedbackEmail();
        if (TextUtils.isEmpty(email)) {
            return  LocalSettings.getRetrieveEmail();
        }
        return email;

    }

    @Override
    public void setFeedbackText(String feedbakcText) {
        LocalSettings.setFeedbackEmail(feedbakcText);
    }

    @Override
    public void sendFeedback(String contact, String feedbackText) {
        // Routes by the number of mail apps found: none or null uploads through sendEmail, exactly
        // one sends directly with that app, and two or more only asks the view to show loading and
        // sends nothing in this call.
        List<FeedbackItem> mailApps = FeedbackMailHelper.getInstance().loadMailApps();
        if (mailApps == null || mailApps.size() == 0) {
            sendEmail(contact, feedbackText);
            return;
        }

        if (mailApps.size() == 1) {
            FeedbackMailHelper.getInstance().sendWithItem(mailApps.get(0), feedbackText);
        } else {
            if (getView() != null) getView().showLoading();
        }
    }

    @Override
    public void detachContext(Context context) {
        StatisticsManager.getInstance().sendSimple("feedback", "gz_feedback_click", false);
        // open our Facebook page
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The intent is built before the try so both catch paths can reuse it with the web URI.
        try {
            PackageManager pm = context.getPackageManager();
            // Throws NameNotFoundException when the Facebook app is missing, which jumps to the
            // web URL below.
            pm.getPackageInfo("com.facebook.katana", 0);
            i.setData(Uri.parse("fb://page/000000000000000"));
            // Even with the app installed, its page URI is used only if some activity resolves it;
            // otherwise the web page is opened instead.
            List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(i,
                    PackageManager.MATCH_DEFAULT_ONLY);
            if (activities != null && activities.size() > 0) {
                context.startActivity(i);
            } else {
                i.setData(Uri.parse("https://www.facebook.com/examplepage"));
                context.startActivity(i);
            }
        } catch (PackageManager.NameNotFoundException e) {
            i.setData(Uri.parse("https://www.facebook.com/examplepage"));
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void submitWithDialog(FeedbackItem feedbackItem, String feedback) {
        // A null item is ignored without telling the view.
        if (feedbackItem == null) return;
        FeedbackMailHelper.getInstance().sendWithItem(feedbackItem, feedback);
    }

    @Override
    public void sendEmail(String contact, String feedbackText) {
        // Logged at the tap, before the upload has any outcome.
        StatisticsManager.getInstance().sendSimple("feedback", "self_feedback_click", false);
        if (getView() != null) getView().onSendClicked();
        // The upload is asynchronous, so both callbacks may run after the view is detached, hence
        // their null checks; either way loading is hidden.
        ThemeHttpApi.uploadUserFeedback(contact, feedbackText, new RequestCallback() {

            @Override
            public void onFail() {
                if (getView() != null) {
                    getView().hideLoading();
                    // The error is shown with an empty message string.
                    getView().showError("");
                }
            }

            @Override
            public void success() {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showSuccess();
                }
            }
        });
        // Runs right after the upload is started, not on success, so it counts attempts.
        StatisticsManager.getInstance().sendSimple("feedback", "feedback_submit", false);
    }

    // The names FeedbackActivity calls, each delegating to the method of that role.

    public String getSavedContact() {
        return getFeedbackText();
    }

    public void saveContact(String contact) {
        setFeedbackText(contact);
    }

    public void openHelpLink(Context context) {
        attachContext(context);
    }

    public void sendByMailApp(FeedbackItem item, String feedback) {
        submitWithDialog(item, feedback);
    }
}
