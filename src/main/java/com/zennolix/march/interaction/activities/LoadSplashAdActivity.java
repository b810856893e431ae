/*
 * Shows a splash screen that waits for the splash interstitial and then moves on to the caller's
 * target intent. onCreate reads the extras, registers this activity as the ad SDK listener and
 * either leaves at once, when AdPolicy disables the splash placement, or starts a load and the
 * loading animation. If an ad is already available it is shown right away. Otherwise a spinning
 * icon repeats every 2 seconds, and each repeat checks adLoaded, which the load callback sets,
 * until a show is attempted. Every route ends in goNext, which starts the target or a default lock
 * flow and finishes.
 */
package com.zennolix.march.interaction.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import callback.AdSdkReadyListener;
import callback.AdShowCallback;
import callback.LoadCallback;

import config.AdConstants;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.lib.ads.manager.AdPolicy;
import com.zennolix.march.R;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.service.MonitorAppService;

import model.PendingLockInfo;

public class LoadSplashAdActivity extends AppCompatActivity implements AdSdkReadyListener {

    public static final String FROM_SPLASH = "from_splash";
    public static final String FROM_SPLASH_RECOMMEND = "from_splash_recommend";

    /**
     * Extra keys written by createIntent and read back in onCreate.
     */
    public static final String EXTRA_FROM = "key_from";
    public static final String EXTRA_TARGET_INTENT = "key_target_intent";

    /**
     * Set only by adListener.onSuccess. It is polled on each animation repeat rather than
     * triggering the show itself.
     */
    private boolean adLoaded = false;

    /**
     * Completed 2-second rotation cycles. Reaching 4 forces the show attempt even when no load has
     * succeeded.
     */
    private int count = 0;

    /**
     * Keeps the infinitely repeating animation from calling showAdAndProceed more than once.
     */
    private boolean hasNotJump = true;
    private ImageView imageView;
    private ImageView imgCircle;

    private String fromParam = "";
    private Intent targetIntent;
    private ObjectAnimator animator;


    /**
     * A failed load leaves adLoaded false, so the wait then ends only when count reaches 4.
     */
    LoadCallback adListener = new LoadCallback() {
        @Override
        public void onSuccess() {
            adLoaded = true;
        }

        @Override
        public void onLoadFailed() {

        }
    };

    public static void launch(Context context, String from, Intent targetIntent) {
        context.startActivity(createIntent(context, from, targetIntent));
    }

    /**
     * NEW_TASK is added for any context that is not an AppCompatActivity, for example a Service or
     * the application context.
     */
    public static Intent createIntent(Context context, String from, Intent targetIntent) {
        Intent intent = new Intent(context, LoadSplashAdActivity.class);
        // Only add NEW_TASK if not from an Activity
        if (!(context instanceof AppCompatActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // targetIntent may be null, and goNext then falls back to defaultJump.
        intent.putExtra(EXTRA_TARGET_INTENT, targetIntent);
        intent.putExtra(EXTRA_FROM, from);
        return intent;
    }


    /**
     * AdSdkReadyListener callback that starts another splash load reporting to the same
     * adListener.
     */
    @Override
    public void preload() {
        loadAd();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.N);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MonitorAppService.startMonitorService(LoadSplashAdActivity.this, FROM_SPLASH);
        }

        if (getIntent() != null) {
            fromParam = getIntent().getStringExtra(EXTRA_FROM);
            targetIntent = getIntent().getParcelableExtra(EXTRA_TARGET_INTENT);
        }

        // Paired with clearListener in onDestroy.
        AdManager.getInstance().setListener(this);

        imgCircle = findViewById(R.id.j7);
        imageView = findViewById(R.id.O6);

        if (targetIntent != null) {
            // The target may carry a drawable id under key_res_id. A value of 0 or less keeps the
            // layout's own image.
            int resId = targetIntent.getIntExtra("key_res_id", 0);
            if (resId > 0) {
                imageView.setImageResource(resId);
            }
        }

        // With the placement disabled, neither a load nor the animation starts, and the activity
        // finishes immediately.
        if (shouldSkipAd()) {
            goNext();
        } else {
            loadAd();
            startLoadingAnimation();
        }
    }

    /**
     * Both branches finish this activity. This runs from onCreate, from the show callbacks or
     * after a refused show.
     */
    private void goNext() {
        if (targetIntent == null) {
            defaultJump();
            finish();
        } else {
            startActivity(targetIntent);
            finish();
        }
    }

    private void defaultJump() {
        // Starts loading the main interstitial and hands a MainActivity intent, wrapped in
        // PendingLockInfo, to AppLockManager.lock.
        AdManager.getInstance().loadInsert(this, AdConstants.AdPlacement.MAIN_INSERT);
        Intent intent = new Intent(this, MainActivity.class);
        PendingLockInfo info = PendingLockInfo.create(intent, "com.superlock.applock");
        AppLockManager.getInstance().lock(this, info);
    }


    private boolean isAdAvailable() {
        return AdManager.getInstance().isAdAvailable(AdConstants.AdPlacement.SPLASH_INSERT);
    }

    private boolean shouldSkipAd() {
        return !AdPolicy.isPlacementEnabled(AdConstants.AdPlacement.SPLASH_INSERT);
    }



    private void loadAd() {
        AdManager.getInstance().loadInsertWithCallback(this, AdConstants.AdPlacement.SPLASH_INSERT, adListener);
    }

    /**
     * 开始启动界面的动画，在动画执行的过程中进行广告加载或者展示
     */
    private void startLoadingAnimation() {
        // 初始化循环次数
        count = 0;
        // 如果广告可用，则展示广告
        if (isAdAvailable()) {
            // A cached ad is shown without the spinner. animator stays null here, so onPause and
            // onResume do nothing.
            showAdAndProceed();
            imgCircle.setVisibility(View.GONE);
        } else {
            // 创建动画，旋转图标
            animator = ObjectAnimator.ofFloat(imgCircle, "rotation", 0, 360);
            // The repeat listener fires about every 2000 ms of running time. With no successful
            // load, the 4th repeat triggers the show after about 8 seconds, and longer if the
            // activity was paused.
            animator.setDuration(2000); // 动画时长2秒
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());

            // 添加重复周期监听器，以便控制跳转时机
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    count++; // 动画重复时增加计数
                    // 如果广告已加载，或循环次数达到最大值，展示广告
                    if (hasNotJump && (adLoaded || count >= 4)) {
                        hasNotJump = false;
                        showAdAndProceed();
                    }
                }
            });
            // 开始动画
            animator.start();
        }
    }

    /**
     * 展示广告并在广告关闭后跳转，如果广告不可用，则直接跳转
     */
    private void showAdAndProceed() {
        if (isAdAvailable()) {
            // Availability is checked again because the ad may have expired or never loaded when
            // the timeout fires. Closing or failing to show both lead to goNext.
            boolean shown = AdManager.getInstance().showInsertWithCallback(this, AdConstants.AdPlacement.SPLASH_INSERT, new AdShowCallback() {
                @Override
                public void onShowFailed() {
                    goNext();
                }

                @Override
                public void onAdClose() {
                    goNext();
                }

                // Navigation waits for onAdClose, not for the show to start.
                @Override
                public void onSuccess() {

                }
            });
            // A refused show (policy, interval) calls back nothing, so the jump happens here.
            if (!shown) {
                goNext();
            }
        } else {
            // 广告不可用，直接跳转并结束当前 Activity
            goNext();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters this activity from AdManager so preload is no longer routed here.
        AdManager.getInstance().clearListener();
        adListener = null;
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // 暂停动画
        if (animator != null && animator.isRunning()) {
            animator.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 恢复动画
        if (animator != null && animator.isPaused()) {
            animator.resume();
        }
    }
}
