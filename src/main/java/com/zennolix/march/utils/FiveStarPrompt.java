/*
 * Shows the rating dialog and sends a statistics event when it appears and for each way it closes.
 * shouldShowRating and its alias shouldShow both defer to FiveStarRules. show wires three exits:
 * the rate button, the close button and the Back key; each one dismisses the dialog and calls the
 * optional callback. Taps outside the dialog do not close it. Before showing, it records that the
 * prompt was shown and resets the current day's unlock success count to 0.
 */
package com.zennolix.march.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;
import com.zennolix.march.interaction.activities.feedback.FeedbackActivity;
import com.zennolix.march.interaction.dialogs.FiveStarDialog;
import com.zennolix.march.utils.statics.StatisticsManager;

public class FiveStarPrompt {
    public static final int FIVE_STARS = 5;
    /**
     * Set by show so that each listener dismisses the dialog it built; calling show again replaces
     * the field.
     */
    private FiveStarDialog dialog;

    public static boolean shouldShowRating() {
        return FiveStarRules.INSTANCE.shouldShow();
    }

    public static boolean shouldShow() {
        return shouldShowRating();
    }

    public void show(final Context context, final DismissCallback callback) {
        dialog = new FiveStarDialog(context);
        dialog.setOnRateClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gp = AppContext.getContext().getString(R.string.l9);
                // The rate button's label decides the route: a label equal to string l9 marks the
                // rating as submitted and opens the store page through AppStoreUtils, and any
                // other label opens FeedbackActivity.
                if (TextUtils.equals(((TextView) v).getText(), gp)) {
                    StatisticsManager.getInstance().sendSimple("five_star_praise", "five_star_jump_gp", false);
                    LocalSettings.setFiveStarSubmit(true);
                    AppStoreUtils.openStore(context, "com.superlock.applock", "google");
                } else {
                    StatisticsManager.getInstance().sendSimple("five_star_praise", "five_star_feedback", false);
                    AppContext.getContext().startActivity(FeedbackActivity.createIntent());
                }
                dialog.dismiss();
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });

        dialog.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().sendSimple("five_star_praise", "five_star_close", false);
                dialog.dismiss();
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                // Held-key repeats are ignored. Returning true consumes the event, so the dialog's
                // own Back handling does not run as well.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // Goes through the outer field because the parameter named dialog shadows it.
                    FiveStarPrompt.this.dialog.dismiss();
                    if (callback != null) {
                        callback.onDismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        StatisticsManager.getInstance().sendSimple("five_star_praise", "five_star_show", false);
        LocalSettings.recordFiveStarShown();
        LocalSettings.setCurrentDayUnlockSucCount(0);
        dialog.show();
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
