/*
 * Routes each launch: a notification tap goes to the message screen, possibly behind the lock; a
 * launcher start first passes through LoadSplashAdActivity when the splash ad is allowed, which is
 * handed an intent that reopens this activity with from_load_splash set. Once the policy is
 * agreed, proceedAfterPolicy sends the user to lock setup, to the main screen behind the lock, or
 * to LockInitActivity. If the apps are not loaded yet it does nothing, and the load-finish
 * broadcast receiver calls it again. Agreement is stored under key_agree_policy in PreferenceStore
 * and read on every launch.
 */
package com.zennolix.march.interaction.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.zennolix.lib.ads.manager.AdPolicy;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.AppEventManager2;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.business.presenter.SplashPresenter;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.interaction.activities.notification.message.NotificationMessageActivity;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.service.MonitorAppService;
import com.zennolix.march.utils.PermissionUtils;
import com.zennolix.march.utils.UmpConsentHelper;
import com.zennolix.march.utils.statics.StatisticsManager;

import java.util.List;

import app.ui.contract.PermissionContract;

import config.AdConstants;

import prefs.PreferenceStore;

import model.PendingLockInfo;

public class SplashActivity extends BaseActivity<SplashPresenter> implements PermissionContract.PermissionView {

    /**
     * Intent extra key that marks a launch from the message notification; onCreate checks it
     * before any other branch.
     */
    public static final String FROM_NOTIFICATION = "from_notification";
    private static final int REQUEST_PERMISSIONS = 20001;
    /**
     * Reason string passed to MonitorAppService.start to label this start.
     */
    private static final String WAKE_REASON_SPLASH_SERVICE = "waked_by_splash_activity_start_service";
    private static final int REQUEST_LOCK_SETUP = 1001;

    private View splashContainer;

    /**
     * Set true when the presenter reports permissions granted and false when it reports missing
     * ones.
     */
    private boolean mHasInit = false;
    private boolean fromNotification = false;
    private boolean fromLoadSplash = false;

    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy.
     */
    private LoadAppsFinishReceiver loadAppsFinishReceiver = new LoadAppsFinishReceiver();

    public class LoadAppsFinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent i) {
            // Retries routing only while lock initialisation is unfinished and the policy is
            // agreed; before agreement, the agree button drives navigation instead.
            if (i.getAction().equals("com.zennolix.march.loadapp.finish")) {
                if (!(LocalSettings.isInitAppLockFinish())) {
                    if (PreferenceStore.getBoolean("key_agree_policy", false)) {
                        proceedAfterPolicy();
                    }
                }
            }
        }
    }


    @Override
    protected void initViews() {
        //leave empty
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.e0;
    }

    @Override
    protected SplashPresenter createPresenter() {
        return new SplashPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // Registered before any branch, including the ones that finish at once, because onDestroy
        // unregisters unconditionally and unregisterReceiver throws IllegalArgumentException for a
        // receiver that was never registered.
        registerLoadAppsReceiver(this);

        Intent intent = getIntent();
        if (intent != null) {
            fromNotification = intent.getBooleanExtra(FROM_NOTIFICATION, false);
            fromLoadSplash = intent.getBooleanExtra("from_load_splash", false);
        }

        // The consent check runs on every path, before routing.
        UmpConsentHelper.checkUmpConsent(this);

        splashContainer = findViewById(R.id.Yf);

        // Branch order matters: a notification wins; then the ad screen, unless this launch came
        // from it or the ad is not allowed; then an agreed policy; otherwise the policy view.
        // Example: a launcher start with the ad allowed goes to LoadSplashAdActivity with
        // createIntent(this, true), so the relaunch skips this branch.
        if (fromNotification) {
            openNotificationMessage();
        } else if (!fromLoadSplash && !isSplashAdDisabled()) {
            LoadSplashAdActivity.launch(this, "from_launcher", createIntent(this, true));
            finish();
        } else if (PreferenceStore.getBoolean("key_agree_policy", false)) {
            proceedAfterPolicy();
            startMonitorService();
        } else {
            splashContainer.setVisibility(View.VISIBLE);
            setupPolicyView();
            // The permission result only decides whether the monitor service starts; navigation
            // waits for the agree button.
            PermissionUtils.requestPermission(this, isAllow -> onConsentResult(isAllow));
        }
    }

    /**
     * NEW_TASK is added only when the context is not an AppCompatActivity, since starting an
     * activity from a non-activity context needs it.
     */
    public static Intent createIntent(Context context, boolean fromLoadSplash) {
        Intent intent = new Intent(context, SplashActivity.class);
        if (!(context instanceof AppCompatActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("from_load_splash", fromLoadSplash);
        return intent;
    }


    private void openLockSetup() {
        // The stored lock type is passed to pattern creation.
        int password = AppLockDataManager.getInstance().getLockType();
        AppLockManager.getInstance().startCreatePattern(this, password, REQUEST_LOCK_SETUP);
    }

    private void openNotificationMessage() {
        StatisticsManager.getInstance().sendSimple("private_msg", "private_msg_notification_bar_click", false);
        Intent intent = new Intent(SplashActivity.this, NotificationMessageActivity.class);
        // Forwards the caller's refresh flag, defaulting to true when the launching intent lacks
        // it.
        intent.putExtra("flag_refresh_page",
                getIntent().getBooleanExtra("flag_refresh_page", true));
        // When a lock is required, the message intent is wrapped in PendingLockInfo and handed to
        // the lock manager instead of being started directly; this activity finishes in both
        // cases.
        if (NotificationServiceConfigManager.isLockRequired()) {
            PendingLockInfo pendingLockInfo = PendingLockInfo.create(intent, "com.superlock.applock");
            AppLockManager.getInstance().lock(SplashActivity.this, pendingLockInfo);
        } else {
            startActivity(intent);
        }
        SplashActivity.this.finish();
    }

    private void registerLoadAppsReceiver(Context context) {
        IntentFilter filterLoadAppFinish = new IntentFilter();
        filterLoadAppFinish.addAction("com.zennolix.march.loadapp.finish");
        context.registerReceiver(loadAppsFinishReceiver, filterLoadAppFinish);
    }

    @Override
    public void onPermissionsGranted() {
        mHasInit = true;
        proceedAfterPolicy();
    }

    @Override
    public void showMissingPermissions(@NonNull List<String> missingPermissions) {
        mHasInit = false;
        // Asks the system for exactly the permissions the presenter listed, and the answer arrives
        // in onRequestPermissionsResult under REQUEST_PERMISSIONS.
        ActivityCompat.requestPermissions(SplashActivity.this, missingPermissions.toArray(new String[missingPermissions.size()]), REQUEST_PERMISSIONS);
    }

    // True when the splash ad may not be shown, so the splash ad screen is skipped
    private boolean isSplashAdDisabled() {
        if (AdPolicy.isShowAllowed(AdConstants.AdPlacement.SPLASH)) {
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Finds the first occurrence of the terms and policy strings inside the formatted text with
     * indexOf, and makes each clickable, bold, underlined and coloured. Both must appear in the
     * formatted text, or indexOf returns -1 and setSpan throws. Example: terms found at index 9
     * with length 5 gives a span from 9 to 14.
     */
    private SpannableString buildPolicyText() {
        String policy = getString(R.string.vc);
        String terms = getString(R.string.wc);
        String full = getString(R.string.K, terms, policy);
        SpannableString spannable = new SpannableString(full);
        int linkColor = ResourcesCompat.getColor(getResources(), R.color.L0, null);

        int termsStart = full.indexOf(terms);
        int termsEnd = termsStart + terms.length();
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyPolicyActivity.start(SplashActivity.this, "web_type_terms", "from_launcher");
            }
        }, termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(linkColor), termsStart, termsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int policyStart = full.indexOf(policy);
        int policyEnd = policyStart + policy.length();
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyPolicyActivity.start(SplashActivity.this, "web_type_policy", "from_launcher");
            }
        }, policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new UnderlineSpan(), policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(linkColor), policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private void setupPolicyView() {
        View agreeButton = findViewById(R.id.T2);
        agreeButton.setOnClickListener(this::onAgreePolicyClicked);

        SpannableString spannable = buildPolicyText();
        TextView policyTextView = findViewById(R.id.ve);
        policyTextView.setText(spannable);
        // LinkMovementMethod is required for the ClickableSpans to receive taps.
        policyTextView.setMovementMethod(new LinkMovementMethod());

    }

    private void onAgreePolicyClicked(View view) {
        // The agreement is saved before routing, so later launches and the broadcast receiver take
        // the agreed path.
        PreferenceStore.putBoolean("key_agree_policy", true);
        proceedAfterPolicy();
    }

    private void proceedAfterPolicy() {
        // Once lock initialisation is done, the user is sent to lock setup when neither a pattern
        // nor a number password is stored, and otherwise to the main screen. Before that,
        // LockInitActivity opens only if the apps are loaded; otherwise this activity stays open
        // and the receiver retries.
        if (LocalSettings.isInitAppLockFinish()) {
            if (TextUtils.isEmpty(AppLockDataManager.getInstance().getPatternPwd()) &&
                    TextUtils.isEmpty(AppLockDataManager.getInstance().getNumberPwd())) {
                openLockSetup();
            } else {
                openMainActivity();
            }
            finish();
        } else {
            if (AppEventManager2.getInstance().isAppsLoaded()) {
                Intent intent = new Intent(SplashActivity.this, LockInitActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private void openMainActivity() {
        // The main screen is wrapped in PendingLockInfo, so the lock manager handles it instead of
        // starting it directly.
        PendingLockInfo pendingLockInfo = PendingLockInfo.create(new Intent(SplashActivity.this, MainActivity.class), "com.superlock.applock");
        AppLockManager.getInstance().lock(SplashActivity.this, pendingLockInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in onCreate, which runs on every launch path.
        unregisterReceiver(loadAppsFinishReceiver);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean acquirePermissionSuccessful = true;
        // Every grant must succeed for routing to continue; any denial only logs, and an empty
        // result array, as from a cancelled request, is ignored.
        if (REQUEST_PERMISSIONS == requestCode && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (PackageManager.PERMISSION_GRANTED != grantResults[i]) {
                    acquirePermissionSuccessful = false;
                }
            }
            if (acquirePermissionSuccessful) {
                proceedAfterPolicy();
                Logger.log("SplashActivity", "permissions Granted");
            } else {
                Logger.log("SplashActivity", "permissions Denied");
            }
        }
    }

    private void startMonitorService() {
        MonitorAppService.start(getContext(), WAKE_REASON_SPLASH_SERVICE);
    }

    private void onConsentResult(Boolean isAllow) {
        // Only a positive consent starts the monitor service; a refusal leaves routing to the
        // agree button.
        if (isAllow) startMonitorService();

    }
}
