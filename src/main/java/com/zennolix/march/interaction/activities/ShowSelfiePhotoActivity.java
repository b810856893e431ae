/*
 * Shows a one-time prompt that carries the intruder photo currently held by ImageHistoryManager
 * and either opens IntruderSelfieActivity or simply closes. The activity finishes immediately when
 * the LocalSettings prompt flag is off or no bitmap is held. The flag is cleared each time the
 * dialog is shown, so a later launch finishes at once unless something sets the flag again.
 */
package com.zennolix.march.interaction.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.ImageHistoryManager;
import com.zennolix.march.interaction.dialogs.CommonPromptDialog;
import com.zennolix.march.utils.statics.StatisticsManager;

public class ShowSelfiePhotoActivity extends Activity {

    private CommonPromptDialog promptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Zero transitions before super.onCreate suppress the opening animation; the finish paths
        // below do the same for closing.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        // Portrait is requested only below API 26; on newer versions the orientation is left as
        // declared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A tap outside the window finishes the activity without going through either dialog
        // button.
        setFinishOnTouchOutside(true);

        if (LocalSettings.isShowSelfieTipsDialog()) {
            showSelfieDialog();
        } else {
            finish();
        }
    }

    public static Intent createIntent() {
        Intent intent = new Intent(AppContext.getContext(), ShowSelfiePhotoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Alias for createIntent, so both return the same NEW_TASK intent.
     */
    public static Intent getLaunchIntent() {
        return createIntent();
    }

    public void showSelfieDialog() {
        // The dialog is built once and kept, so repeated calls reuse it and only the flag update,
        // the event and show() run again.
        if (promptDialog == null) {
            CommonPromptDialog.Builder builder = new CommonPromptDialog.Builder(this);
            promptDialog = builder.setTitle(getString(R.string.y4)).setMessage(getString(R.string.z4))
                    .setPositiveButton(getString(R.string.B7), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Uses the application context, so NEW_TASK is required; the new
                            // screen starts independently of this activity, which finishes right
                            // after.
                            Intent intent = new Intent(AppContext.getContext(), IntruderSelfieActivity.class);
                            AppContext.getContext().startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            StatisticsManager.getInstance().sendSimple("dlg_action", "selfie_ok", false);
                            promptDialog.dismiss();
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.C1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            StatisticsManager.getInstance().sendSimple("dlg_action", "selfie_close", false);
                            promptDialog.dismiss();
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    })
                    .create();

            // The dialog is built before the bitmap is checked; with no bitmap it is discarded and
            // the activity closes without clearing the prompt flag or sending the show event.
            if (ImageHistoryManager.getInstance().currentBitmap == null) {
                promptDialog = null;
                finish();
                overridePendingTransition(0, 0);
                return;
            } else {
                promptDialog.setImageDrawable(new BitmapDrawable(ImageHistoryManager.getInstance().currentBitmap));
            }
        }

        // The flag is cleared only on the path that actually shows the dialog.
        LocalSettings.setShowSelfieTipsDialog(false);
        StatisticsManager.getInstance().sendSimple("dlg_action", "selfie_show", false);
        promptDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Dismissing first keeps the dialog window from outliving the finished activity.
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
