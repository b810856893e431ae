/*
 * Shows a loading dialog for about 1.5 seconds, then an interstitial ad for the scene key passed
 * in the intent. start checks with AdManager that the scene has an ad ready before launching the
 * page, and onCreate finishes at once when the key is missing. The animator's end dismisses the
 * dialog, and that dismissal loads the ad. The page then finishes when the ad fails, is closed or
 * is not shown.
 */
package com.zennolix.march.interaction.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import callback.AdShowCallback;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.march.interaction.dialogs.LoadingAdDialog;

/**
 * 插屏广告加载页
 */
public class InsertAdLoadingActivity extends AppCompatActivity {

    /**
     * Intent extra holding the scene key; a missing or empty value makes onCreate finish at once.
     */
    public static final String KEY_INSERT_SCENE = "key_insert_scene";

    protected String sceneKey;
    protected LoadingAdDialog loadingDialog;
    protected boolean adShown = false;
    /**
     * Created on the first showLoadingDialog call and restarted by each later call.
     */
    protected ValueAnimator dismissAnimator;

    //该场景是否准备好了广告数据
    public static boolean isSceneValid(String sceneKey) {
        // A null or empty key is rejected before AdManager is asked.
        if (TextUtils.isEmpty(sceneKey)) {
            return false;
        }
        AdManager adManager = AdManager.getInstance();
        boolean ready = adManager.isAdAvailable(sceneKey);
        if (!ready) {
            return false;
        }
        return true;
    }

    public static Intent createIntent(Context context, String sceneKey) {
        Intent intent = new Intent(context, InsertAdLoadingActivity.class);
        intent.putExtra(KEY_INSERT_SCENE, sceneKey);
        // Any context that is not an AppCompatActivity, such as the application context, gets
        // NEW_TASK so startActivity can be called from it.
        if (!(context instanceof AppCompatActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        sceneKey = intent.getStringExtra(KEY_INSERT_SCENE);
        if (TextUtils.isEmpty(sceneKey)) {
            finish();
            return;
        }

        //显示加载对话框
        showLoadingDialog(dialog -> {
            onLoadingDismissed(dialog);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and closes a dialog still on screen so neither outlives the activity.
        if (dismissAnimator != null) {
            dismissAnimator.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void onLoadingDismissed(DialogInterface dialog) {
        //加载对话框结束之后要是Activity还在运行，则显示插屏广告
        if (!isDestroyed() && !isFinishing()) {
            loadInterstitialAd();
        }
    }

    /**
     * 启动加载广告页
     */
    public static void start(Context context, String sceneKey) {
        boolean isSceneValid = isSceneValid(sceneKey);
        //判断该场景是否准备好了广告数据
        if (!isSceneValid) {
            return;
        }
        Intent intent = InsertAdLoadingActivity.createIntent(context, sceneKey);
        context.startActivity(intent);
    }

    protected String getSceneKey() {
        return sceneKey;
    }

    public void showLoadingDialog(DialogInterface.OnDismissListener listener) {
        // Does nothing once the page is finishing, so no dialog or timer is started then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingAdDialog(this);
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
        if (dismissAnimator == null) {
            // Only the end of the animation is used: it counts 0 to 100 over 1500 ms, so the
            // dialog stays up for about 1.5 seconds.
            dismissAnimator = ValueAnimator.ofInt(0, 100);
            dismissAnimator.setDuration(1500);
            dismissAnimator.addListener(new DismissAnimatorListener());
        }
        dismissAnimator.start();
        // Whatever dismisses the dialog, the animator's end or otherwise, triggers this listener
        // and so the ad step.
        loadingDialog.setOnDismissListener(listener);
    }

    protected void loadInterstitialAd() {
        AdManager adManager = AdManager.getInstance();
        // adShown holds what showInsertWithCallback returned. The page finishes when the ad fails,
        // is closed or is not shown at all; on success it stays open until close.
        adShown = adManager.showInsertWithCallback(this, getSceneKey(), new AdShowCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onAdFailed() {
                finish();
            }

            @Override
            public void onAdClose() {
                finish();
            }
        });
        if (!adShown) {
            finish();
        }
    }

    /**
     * Dismisses the loading dialog when the timer ends, which in turn fires the dismiss listener
     * set in showLoadingDialog.
     */
    class DismissAnimatorListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (loadingDialog != null && loadingDialog.isShowing()
                    && !isFinishing() && !isDestroyed()) {
                loadingDialog.dismiss();
            }
        }
    }

}
