/*
 * Shows the unlock screen for a locked app, or for the reserved package name, and adds
 * fingerprint, menu, ad, update and permission pieces around the base verifier. Failed attempts
 * are counted for an intruder photo and for a fingerprint lockout. Any reported result clears
 * those counters and updates the unlock statistics; on success the screen either forwards to
 * nextPageIntent or finishes and may open a selfie tip or a rating prompt. onCreate loads ads,
 * asks for notification permission, registers the camera callback only when the selfie switch and
 * camera access allow it, logs the opening, and may show a forced update dialog. setupListeners
 * adds at most one bottom banner.
 */
package com.zennolix.march.interaction.activities.lock;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import callback.AdShowCallback;

import config.AdConstants;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.AppUtil;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.business.helper.UpdateHelper;
import com.zennolix.march.business.manager.AppLockManager;
import com.zennolix.march.interaction.CameraCaptureHelper;
import com.zennolix.march.interaction.activities.GoodStarActivity;
import com.zennolix.march.interaction.activities.PasswordSettingActivity;
import com.zennolix.march.interaction.activities.RetrievePwdActivity;
import com.zennolix.march.interaction.activities.ShowSelfiePhotoActivity;
import com.zennolix.march.interaction.activities.permission.NotificationPermissionActivity;
import com.zennolix.march.interaction.dialogs.CommonPromptDialog;
import com.zennolix.march.interaction.dialogs.InfoTextDialog;
import com.zennolix.march.interaction.views.TipsUpdateView;
import com.zennolix.march.lock.business.LockConfigManager;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.fingerprint.FingerprintManager;
import com.zennolix.march.lock.business.service.MonitorAppService;
import com.zennolix.march.lock.business.ui.activity.BaseLockVerifyActivity;
import com.zennolix.march.lock.business.ui.view.floating.PopupMenuView;
import com.zennolix.march.lock.gl.ShatterAnimLayout;
import com.zennolix.march.lock.gl.ShatterAnimListener;
import com.zennolix.march.push.util.NotificationHelper;
import com.zennolix.march.utils.FiveStarPrompt;
import com.zennolix.march.utils.PermissionUtils;
import com.zennolix.march.utils.ToastUtils;
import com.zennolix.march.utils.UmpConsentHelper;
import com.zennolix.march.utils.statics.StatisticsManager;

public class LockVerifyActivity extends BaseLockVerifyActivity implements PopupMenuView.PopupMenuListener, ShatterAnimListener {
    public static final String TAG = "LockVerifyActivity";
    public static final String NOTIFICATION_DIALOG_KEY="notification_dialog";
    public static final String PRE_SHOW_VERIFY_KEY = "pre_show_verify_show";
    public static final String SHOW_NOTIFICATION_ORDER_KEY = "show_notification_verify_order";
    public static final String SHOW_NOTIFICATION_DATE_KEY = "show_notification_verify_date";
    /**
     * Failure count from which each further failed attempt in the current cycle takes an intruder
     * photo.
     */
    private static final int SHAKE_THRESHOLD = 3;
    /**
     * Number of type 3 failures after which the fingerprint icon is hidden and scanning stops.
     */
    private static final int SHAKE_LIMIT = 4;

    private boolean goodStarPending;
    private ImageView menuButton;
    private PopupWindow menuPopup;
    private Handler handler = new Handler();
    /**
     * Failed attempts in the current cycle. It resets to 0 on reaching the configured maxFailCount
     * and on every reported result.
     */
    private int failCount;
    /**
     * Type 3 failures since the last result; the maxFailCount cycle does not reset it.
     */
    private int lockedAttempts;
    /**
     * Shown in place of lockIcon once the result native ad loads.
     */
    protected ImageView resultIcon;
    private FrameLayout adContainer;
    private ViewGroup bannerContainer;
    private ViewGroup bottomContainer;
    private View footerView;
    private InfoTextDialog updateDialog;
    /**
     * Non-null only when the intruder camera was set up in onCreate, and that gates takePicture.
     */
    private SurfaceHolder surfaceHolder;
    private CameraCaptureHelper surfaceCallback;

    private void dismissMenuPopup() {
        if(menuPopup != null && menuPopup.isShowing()){
            menuPopup.dismiss();
        }
    }

    private void recordLockOpened() {
        StatisticsManager.getInstance().sendSimple("app_lock", "lock_open_activity", false);
        // The reserved package name is left out, so only openings of other locked apps feed the
        // app_env lock_open count.
        if (!TextUtils.equals(appPkgName, "com.superlock.applock")) {
            // 打开被锁定 APP 次数
            String[] envContent = {StatisticsManager.getPasswordKey(), appPkgName};
            StatisticsManager.getInstance().sendWithExtras("app_env", "lock_open", envContent, false);
        }
    }

    private void onNotificationPermissionResult(Boolean isGranted){
        // Only a grant starts the monitor service; a denial does nothing here.
        if (isGranted) {
            MonitorAppService.startMonitorService(this, "lock_page_after_notification_perm");
        }
    }

    private void openRetrievePwd(){
        Intent intent = new Intent(this, RetrievePwdActivity.class);
        startActivity(intent);
    }

    private void showSelfUpdatePrompt() {
        // Returns early unless a forced update is due. startFingerprint checks the same condition,
        // so fingerprint scanning is not started while this dialog applies.
        if(!UpdateHelper.shouldShowForcedUpdate()) {
            return;
        }

        //show dialog

        int tipType = LocalSettings.getSelfUpdateType();
        updateDialog = new InfoTextDialog(this, tipType);
        updateDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateHelper.jumpToUpdate(LockVerifyActivity.this);
                StatisticsManager.getInstance().sendWithExtra("self_update", "self_update_dialog_click", UpdateHelper.getUpdateTipType(), false);
            }
        });
        // An outside touch cannot dismiss the dialog. Back closes it and then calls onBackPressed,
        // and returning true consumes that key; other keys return false and get default handling.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    updateDialog.dismiss();
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
        updateDialog.show();

        StatisticsManager.getInstance().sendWithExtra("self_update", "self_update_dialog_show", UpdateHelper.getUpdateTipType(), false);
    }

    private void showForgetPwdDialog(){
        CommonPromptDialog promptDialog = new CommonPromptDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.U3))
                .setMessageGravity(Gravity.START | Gravity.CENTER_VERTICAL)
                .setPositiveButton(getString(R.string.Rc), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openRetrievePwd();
                        StatisticsManager.getInstance().sendSimple("app_lock", "lock_click_forget_password", false);
                        StatisticsManager.getInstance().sendSimple("dlg_action", "forget_pwd_ok", false);
                    }
                })
                .setNegativeButton(getString(R.string.C1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsManager.getInstance().sendSimple("dlg_action", "forget_pwd_close", false);
                    }
                })
                .create();
        promptDialog.show();
        StatisticsManager.getInstance().sendSimple("dlg_action", "forget_pwd_show", false);
    }

    private void showMenuPopup(){
        // The popup is built once and reused. It is created focusable and outside-touchable, so a
        // tap outside it can close it.
        if(menuPopup == null){
            PopupMenuView menuView = new PopupMenuView(this);
            menuView.setListener(this);
            menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            menuPopup.setOutsideTouchable(true);
        }
        // Tapping the menu button while the popup is already open does nothing.
        if(menuPopup.isShowing()){
            return;
        }

        menuPopup.showAsDropDown(menuButton);
    }
    @Override
    public boolean isFingerprintOnlyMode() {
        // Fingerprint-only mode applies exactly when the locked package is the reserved package
        // name.
        return "com.superlock.applock".equals(appPkgName);
    }
    @Override
    public void onUnlockSuccess() {
        // finish runs first, then one follow-up screen may open. The selfie tip takes precedence,
        // and the rating screen opens only when FiveStarPrompt allows it and the base flag
        // dismissed is false.
        finish();
        if (LocalSettings.isShowSelfieTipsDialog()) {
            startActivity(ShowSelfiePhotoActivity.createIntent());
        } else {
            //如果需要弹出好评弹框
            if (FiveStarPrompt.shouldShowRating() && !dismissed) {
                goodStarPending = false;
                GoodStarActivity.launch();
            }
        }
    }
    @Override
    public void startFingerprint() {
        // Scanning does not start while a forced update is due, matching the blocking dialog shown
        // in onCreate.
        if(UpdateHelper.shouldShowForcedUpdate()){
            return;
        }

        super.startFingerprint();
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager.getInstance().loadInsert(this, AdConstants.AdPlacement.LOCK_INSERT);
        PermissionUtils.requestNotificationPermission(this,this::onNotificationPermissionResult);
        // The camera surface callback is registered only when the intruder switch is on and both
        // camera checks pass; otherwise surfaceHolder stays null and failed attempts take no
        // photo.
        if(LocalSettings.isIntruderSelfieSwitch() && PermissionUtils.checkCameraAccess(false) && PermissionUtils.hasCameraPermission(AppContext.get())){
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceCallback = new CameraCaptureHelper(this);
            surfaceHolder.addCallback(surfaceCallback);
        }
        recordLockOpened();

        showSelfUpdatePrompt();
    }

    @Override
    protected void setupViews() {
        // The shatter layout hosts the lock view and later the banner from setupListeners, and it
        // reports animation events back to this activity.
        shatterLayout = (ShatterAnimLayout) findViewById(R.id.Cb);
        shatterLayout.setShatterAnimListener(this);

        bannerContainer = findViewById(R.id.N7);
        bottomContainer = findViewById(R.id.O7);
        menuButton = findViewById(R.id.o7);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPopup();
            }
        });
        bgImage = findViewById(R.id.c7);
        lockIcon = findViewById(R.id.Q6);
        bottomView = findViewById(R.id.o6);
        adContainer = findViewById(R.id.F0);
        footerView = findViewById(R.id.v6);

        adContainer = findViewById(R.id.F0);
        resultIcon = findViewById(R.id.Od);

        // The fingerprint icon is hidden when the device cannot authenticate, when the fingerprint
        // setting is off, or when fingerprint is not enabled for the current target.
        if (!FingerprintManager.getInstance().canAuthenticate()
                || !AppLockDataManager.getInstance().isFingerprintOpen()
                || !AppLockDataManager.getInstance().isFingerprintOpen() || isCredentialUnset()) {
            bgImage.setVisibility(View.GONE);
        }

        // This needs lockIcon and resultIcon, which are both bound above.
        loadLockedAppIcon();

        surfaceView = findViewById(R.id.Sc);
        // loadResultAd uses adContainer and the icons bound above, so it runs after them.
        loadResultAd();

        UmpConsentHelper.checkUmpConsent(this);
    }



    /**
     * True when fingerprint is off for the current target: the vault setting in fingerprint-only
     * mode, and the other-apps setting otherwise.
     */
    private boolean isCredentialUnset() {
        if (isFingerprintOnlyMode()) {
            return !AppLockDataManager.getInstance().isFingerprintVault();
        } else {
            return !AppLockDataManager.getInstance().isFingerprintOtherApp();
        }
    }

    @Override
    protected int getFallbackBackgroundColor() {
        return ResourcesCompat.getColor(getResources(), R.color.A1, null);
    }

    @Override
    protected boolean isCustomBackground() {
        return true;
    }

    @Nullable
    @Override
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    protected void onDestroy() {
        surfaceCallback = null;
        // An update dialog that is still showing is dismissed before the activity's window goes
        // away.
        if(updateDialog!=null&&updateDialog.isShowing()){
            updateDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void setupListeners() {
        // The permission banner is only considered for a non-empty package other than the reserved
        // name, and later only while notifications are not ready.
        boolean needShowPermissionDialog = !TextUtils.isEmpty(appPkgName) && !TextUtils.equals(appPkgName, "com.superlock.applock");
        // The view is inflated against shatterLayout with attachToRoot false, so it gets layout
        // params from that parent. A full-width, wrap-content fallback covers the case where it
        // has none.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.d2, shatterLayout, false);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialogView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = Gravity.BOTTOM;
        boolean addryDialogView = needShowPermissionDialog && !NotificationHelper.isNotificationReady(this);

        // The update banner takes precedence. The notification banner is added only when no update
        // tip is due, so at most one bottom banner appears.
        if(UpdateHelper.shouldShowUpdateTips()) {
            TipsUpdateView updateView = new TipsUpdateView(this);
            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) updateView.getLayoutParams();
            // A view built in code has no layout params unless its constructor sets them, so the
            // same fallback is applied here.
            if (params1 == null) {
                params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            params1.gravity = Gravity.BOTTOM;
            updateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateHelper.jumpToUpdate(LockVerifyActivity.this);
                    StatisticsManager.getInstance().sendWithExtra("self_update", "self_update_banner_click", UpdateHelper.getUpdateTipType(), false);
                }
            });
            StatisticsManager.getInstance().sendWithExtra("self_update", "self_update_banner_show", UpdateHelper.getUpdateTipType(), false);
            shatterLayout.addView(updateView, params1);
        } else if(addryDialogView){
            dialogView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationPermissionActivity.start(LockVerifyActivity.this);
                    StatisticsManager.getInstance().sendSimple("app_lock", "lock_permission_banner_click", false);
                    // The lock screen closes after opening the permission screen.
                    finish();
                }
            });
            StatisticsManager.getInstance().sendSimple("app_lock", "lock_permission_banner_show", false);
            shatterLayout.addView(dialogView,layoutParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are passed on so the shatter layout's rendering follows the activity
        // lifecycle.
        shatterLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shatterLayout.resume();
    }

    @Override
    public void onVerifyAttempt(int result, int type, String param) {
        // Result 3 is counted as a failure here. Type 3 drives the fingerprint icon and lockout,
        // and type 1 shows a toast when invisible patterns are on.
        if (result == 3) {
            failCount++;  //失败次数增加
            // For example, with a maxFailCount of 5, failures 3, 4 and 5 each take a photo and the
            // fifth resets the count to 0, so the next cycle needs three more. A photo also needs
            // surfaceHolder from onCreate and camera permission that is still granted.
            if (failCount >= SHAKE_THRESHOLD && surfaceHolder != null && LocalSettings.isIntruderSelfieSwitch() && PermissionUtils.hasCameraPermission(AppContext.get())) {
                surfaceCallback.takePicture();
            }
            if (failCount >= LockConfigManager.getInstance().getConfig().maxFailCount) {
                failCount = 0;
            }
            if (type == 3) {
                lockedAttempts++;
                // Failures one to three swap the icon to an error image and restore the normal one
                // after 1000 ms; the fourth hides the icon and stops fingerprint scanning.
                if (lockedAttempts >= SHAKE_LIMIT) {
                    bgImage.setVisibility(View.GONE);
                    stopFingerprint();
                } else {
                    bgImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.n6, null));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bgImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.m6, null));
                        }
                    }, 1000);
                }
            }
            if (type == 1 && AppLockDataManager.getInstance().isInvisiblePatterns()) {
                ToastUtils.show(AppContext.get().getString(R.string.S7));
            }
        }

    }

    @Override
    public void onLockResult(int result, int type) {
        // Every reported result clears both failure counters and raises the unlock counters; only
        // result 3 goes on to leave the screen.
        failCount = 0;
        lockedAttempts = 0;

        LocalSettings.incrementUnlockNativeShowCount();
        LocalSettings.updateDailyUnlockCount();
        // Any package other than the reserved name is marked unlocked in AppLockManager and
        // counted as a successful unlock.
        if (!TextUtils.equals(appPkgName, "com.superlock.applock")) {
            AppLockManager.getInstance().markUnlocked(appPkgName);
            LocalSettings.incrementUnlockSucCount();
        }
        if (result == 3) {
            // For the reserved package name, nextPageIntent is started if present and the screen
            // finishes without the selfie or rating follow-ups.
            if("com.superlock.applock".equals(appPkgName)){
                if(nextPageIntent != null){
                    startActivity(nextPageIntent);
                }
                finish();
                return;
            }
            onUnlockSuccess();
        }
    }

    @Override
    public void onOutsideTouch() {
        dismissMenuPopup();
    }

    @Override
    public void onOptionOneClick() {
        StatisticsManager.getInstance().sendSimple("app_lock", "lock_click_setting", false);
        dismissMenuPopup();
        PasswordSettingActivity.start(this, true,"from_verify_activity");
        // Choosing settings leaves the lock screen entirely, unlike the retrieve option below.
        finish();
    }

    @Override
    public void onOptionTwoClick() {
        StatisticsManager.getInstance().sendSimple("app_lock", "lock_click_forget_password", false);
        dismissMenuPopup();
        // The flag passed is false only for the reserved package name.
        RetrievePwdActivity.start(this, !"com.superlock.applock".equals(appPkgName));
    }

    @Override
    public void onDismiss() {
        StatisticsManager.getInstance().sendSimple("app_lock", "lock_click_theme", false);
        dismissMenuPopup();
    }

    @Override
    public void hideLockView() {
        shatterLayout.setVisibility(View.GONE);
    }

    protected void loadLockedAppIcon() {
        Drawable appIcon;
        // An empty package or the reserved name uses a built-in icon; otherwise the installed
        // app's icon is looked up, and a null result leaves both icons unchanged.
        if(TextUtils.isEmpty(appPkgName) || TextUtils.equals(appPkgName, "com.superlock.applock")){
            appIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.X5, null);
        }else{
            appIcon = AppUtil.getAppIcon(appPkgName);
        }
        if(appIcon != null){
            lockIcon.setImageDrawable(appIcon);
            resultIcon.setImageDrawable(appIcon);
        }
    }

    // 验证其他应用时展示原生广告，展示成功后切换图标
    protected void loadResultAd() {
        if(TextUtils.isEmpty(appPkgName) || TextUtils.equals(appPkgName, "com.superlock.applock")){
            return;
        }

        // INVISIBLE keeps the container's layout space while hiding it until the native ad reports
        // success; at that point the result icon replaces the lock icon.
        adContainer.setVisibility(View.INVISIBLE);

        AdManager.getInstance().showNative(adContainer.getContext(),
                AdConstants.AdPlacement.LOCK_RESULT_NATIVE,
                adContainer , new AdShowCallback() {
                    @Override
                    public void onFailed() {
                        Logger.log("AdManager", "showResultNativeAd" + " Failed");
                    }

                    @Override
                    public void onSuccess() {
                        Logger.log("AdManager","showResultNativeAd" + " Success");
                        lockIcon.setVisibility(View.GONE);
                        resultIcon.setVisibility(View.VISIBLE);
                        adContainer.setVisibility(View.VISIBLE);
                    }
                });

        // A preload for the same placement is requested right after the show call.
        AdManager.getInstance().preloadNative(AppContext.get(), AdConstants.AdPlacement.LOCK_RESULT_NATIVE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces what getIntent returns, so readIntentExtras and the icon reload below
        // use the new request rather than the intent the activity was created with.
        setIntent(intent);
        readIntentExtras();
        Logger.log(TAG,"mLockAppPkgName:"+ appPkgName);
        loadLockedAppIcon();
    }

}
