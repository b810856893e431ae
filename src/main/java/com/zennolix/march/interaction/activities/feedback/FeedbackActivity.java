/*
 * Feedback form screen. It reads the user's text and an optional contact, checks them in
 * submitFeedback and passes them to the presenter. The presenter answers through the FeedbackView
 * callbacks. showLoading toggles a dialog of mail apps. Picking one reaches onFeedbackItemClick,
 * which sends the stored pending text through the chosen app. onSendClicked and hideLoading show
 * and hide a progress dialog. showSuccess closes the screen, and showError clears the sent flag.
 * The feedbackSent flag decides whether leaving the screen asks before discarding typed text.
 */
package com.zennolix.march.interaction.activities.feedback;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.libs.utils.AvailabilityUtils;
import com.zennolix.march.R;
import com.zennolix.march.business.presenter.FeedbackPresenter;
import com.zennolix.march.common.LockApplication;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.interaction.dialogs.CommonProgressDialog;
import com.zennolix.march.interaction.dialogs.CommonPromptDialog;
import com.zennolix.march.utils.statics.StatisticsManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.ui.contract.FeedbackContract;

public class FeedbackActivity extends BaseActivity<FeedbackPresenter>
        implements FeedbackContract.FeedbackView {
    private static final int CODE_ONE = 1;
    private static final int CODE_TWO = 2;
    /**
     * Static, so the last checked text and contact belong to the class, not to one screen
     * instance. onFeedbackItemClick reads the text from here.
     */
    private static String pendingFeedbackText;
    private static String pendingContact;

    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {
    }

    @BindView(R.id.X4)
    EditText feedbackEditText;

    @BindView(R.id.Y4)
    EditText contactEditText;

    @BindView(R.id.c3)
    Button submitButton;

    @BindView(R.id.Ne)
    TextView helpTextView;


    private FeedbackDialog feedbackDialog;
    private CommonProgressDialog progressDialog;

    /**
     * Suppresses the discard prompt in onBackPressed once a submit has started.
     */
    private boolean feedbackSent = false;

    /**
     * Built on the application instance rather than an activity, so FLAG_ACTIVITY_NEW_TASK is
     * required to start it.
     */
    public static Intent createIntent() {
        Intent intent = new Intent(LockApplication.getInstance(), FeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Safe to call at any time: it does nothing if the dialog was never created or is not showing.
     */
    private void dismissFeedbackDialog() {
        if (feedbackDialog == null) {
            return;
        }
        if (!feedbackDialog.isShowing()) {
            return;
        }
        feedbackDialog.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.I;
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.Td);
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedbackActivity.this.onBackPressed();
            }
        });

        // The @BindView fields stay null until this bind runs, so every use of them below must
        // come after it.
        ButterKnife.bind(this);

        // The help text is built as HTML: one string followed by a second string, underlined and
        // coloured. Html.fromHtml turns it into styled text.
        String hintHtml = getString(R.string.I3) + "<font color='#19affe'> <u>"
                + getString(R.string.W0) + "</u></font>";
        helpTextView.setText(Html.fromHtml(hintHtml));

        // Refills the contact field with what saveContact stored on an earlier submit. Nothing is
        // filled if that value is empty.
        String userInputContact = presenter.getSavedContact();
        if (!TextUtils.isEmpty(userInputContact)) {
            contactEditText.setText(userInputContact);
        }

        // Both clicks go to this activity's onClick, which dispatches on view id.
        submitButton.setOnClickListener(this);
        helpTextView.setOnClickListener(this);
    }

    @Override
    protected FeedbackPresenter createPresenter() {
        return new FeedbackPresenter();
    }

    void submitFeedback() {
        // When AvailabilityUtils reports unavailable, a toast is shown and nothing is validated or
        // sent.
        if (!AvailabilityUtils.isAvailable()) {
            Toast.makeText(this, getString(R.string.S6), Toast.LENGTH_SHORT).show();
            return;
        }

        final String feedbackText = feedbackEditText.getText().toString().trim();
        final String inputContact = contactEditText.getText().toString().trim();
        // Checks run on the trimmed text, in this order: empty, shorter than 20 characters, longer
        // than 1000. The first failing check shows its toast and stops the submit.
        if (TextUtils.isEmpty(feedbackText)) {
            Toast.makeText(this, getString(R.string.m3), Toast.LENGTH_SHORT).show();
            return;
        }

        final int MIN_FEEDBACK_LEN = 20;

        if (feedbackText.length() < MIN_FEEDBACK_LEN) {
            // The missing count is formatted into the hint. For example, a 14-character text gives
            // 20 - 14 = 6.
            int remainChar = MIN_FEEDBACK_LEN - feedbackText.length();
            String hintStr = String.format(getString(R.string.K3), remainChar);
            Toast.makeText(FeedbackActivity.this, hintStr, Toast.LENGTH_SHORT).show();
            return;
        }

        final int MAX_FEEDBACK_LEN = 1000;
        // Exactly 1000 characters passes. Only 1001 and more are rejected.
        if (feedbackText.length() > MAX_FEEDBACK_LEN) {
            Toast.makeText(FeedbackActivity.this, getString(R.string.L3), Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before sending so that going back after a submit closes the screen without the
        // discard prompt. showError clears it again, so a failed upload still asks first.
        feedbackSent = true;

        // Kept so that a later mail-app pick in onFeedbackItemClick sends this same text.
        pendingFeedbackText = feedbackText;
        pendingContact = inputContact;

        // Saved before sending, so initViews restores the contact next time even if the send
        // fails.
        presenter.saveContact(inputContact);

        // Hides the soft keyboard. getSystemService may return null, so that case is skipped.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

        presenter.sendFeedback(pendingContact, pendingFeedbackText);
    }

    @Override
    public void onClick(View sender) {
        // Ids other than the submit button and the help text fall through the switch and are
        // ignored.
        int viewId = sender.getId();
        switch (viewId) {
            case R.id.c3:
                submitFeedback();
                break;
            case R.id.Ne:
                presenter.openHelpLink(FeedbackActivity.this);
                break;
        }
    }

    /**
     * Despite its name, this toggles the mail-app dialog. The dialog is created once with this
     * activity as its item listener. If it is already showing, the call dismisses it instead of
     * showing it again.
     */
    @Override
    public void showLoading() {
        if (feedbackDialog == null) {
            feedbackDialog = new FeedbackDialog(this);
            feedbackDialog.setItemListener(this);
        }

        if (feedbackDialog.isShowing()) {
            feedbackDialog.dismiss();
            return;
        }

        feedbackDialog.show();
    }

    /**
     * Closes only the progress dialog opened by onSendClicked. The mail-app dialog is left as it
     * is.
     */
    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // A prompt appears only when there is non-blank text and no submit is in progress.
        // Confirming closes the screen, while the negative button just logs and stays. Each
        // outcome, and showing the prompt, is sent as a statistics event.
        String feedbackText = feedbackEditText.getText().toString().trim();
        if (!feedbackSent && !TextUtils.isEmpty(feedbackText)) {
            CommonPromptDialog dialog = new CommonPromptDialog.Builder(this)
                    .setTitle(getString(R.string.s9))
                    .setMessage(getString(R.string.G3))
                    .setPositiveButton(getString(R.string.Rc), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisticsManager.getInstance().sendSimple("dlg_action", "feedback_exit_ok", false);
                            FeedbackActivity.this.finish();
                        }
                    }).setNegativeButton(getString(R.string.C1), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StatisticsManager.getInstance().sendSimple("dlg_action", "feedback_exit_close", false);
                        }
                    }).create();
            dialog.show();
            StatisticsManager.getInstance().sendSimple("dlg_action", "feedback_exit_show", false);
        } else {
            this.finish();
        }

    }

    /**
     * The progress dialog is created lazily. A call while it is already showing does nothing, so
     * repeated sends never stack dialogs.
     */
    @Override
    public void onSendClicked() {
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(this);
        }
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    @Override
    public void onFeedbackItemClick(FeedbackItem item) {
        // Passes pendingFeedbackText, which is null if no submit in this process has passed
        // validation yet.
        presenter.sendByMailApp(item, pendingFeedbackText);
    }

    @Override
    public void showSuccess() {
        Toast.makeText(this, this.getString(R.string.N3), Toast.LENGTH_SHORT).show();
        this.finish();
    }

    @Override
    public void showError(String msg) {
        // Clearing the flag makes leaving with typed text prompt again after a failed upload.
        feedbackSent = false;
        Toast.makeText(this, this.getString(R.string.H3), Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Closes the mail-app dialog whenever the screen stops, so it is not left attached to a
        // hidden activity.
        dismissFeedbackDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed through onBackPressed and consumed by returning true, so the
        // default handling cannot also finish the screen and skip the discard prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
