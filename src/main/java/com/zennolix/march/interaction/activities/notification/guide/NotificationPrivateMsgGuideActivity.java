/*
 * Plays a staged intro animation about notification access, then helps the user grant that access
 * and moves on to NotificationSettingActivity. onResume posts resetItemAnimations after a short
 * delay. From there, each finished AnimationSet reaches onAnimationEnd, which starts the next one,
 * so the sequence is a chain keyed by which animation object ended. The enable button either goes
 * straight on when the listener is already enabled, or opens system settings, shows a guide page
 * over them and watches for the permission with a NotificationSettingMonitor. onResume and
 * onDestroy stop that monitor, and onResume forwards to the settings screen once the service
 * reports ready.
 */
package com.zennolix.march.interaction.activities.notification.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolix.march.R;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.business.presenter.GuidePresenter;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.interaction.activities.notification.message.NotificationSettingActivity;
import com.zennolix.march.push.util.NotificationHelper;
import com.zennolix.march.push.util.NotificationSettingMonitor;
import com.zennolix.march.utils.statics.StatisticsManager;

/**
 * Acts as the listener for every animation it chains and for the enable button, so onAnimationEnd
 * tells animations apart by object identity and onClick tells views apart by id.
 */
public class NotificationPrivateMsgGuideActivity extends BaseActivity implements Animation.AnimationListener, View.OnClickListener {
    // content 部分的列表
    LinearLayout headerLayout;
    LinearLayout firstItemLayout;
    AnimationSet firstItemEnterAnimation;
    LinearLayout secondItemLayout;
    AnimationSet secondItemEnterAnimation;
    /**
     * Built in code by createFallAnimation rather than loaded from XML; it starts once the
     * container reveal ends and removes the second row.
     */
    AnimationSet secondItemFallAnimation;
    LinearLayout thirdItemLayout;
    AnimationSet thirdItemEnterAnimation;
    AnimationSet thirdItemFallAnimation;
    // 动画显示部分
    FrameLayout animatedFrame;
    ImageView iconImageOne;
    ImageView iconImageTwo;
    ImageView iconImageThree;
    ImageView iconImageFour;
    ImageView iconImageFive;
    ImageView iconImageSix;
    TextView stepText;
    /**
     * Last link of the chain, played on animatedFrame; its end makes the six icons visible.
     */
    AnimationSet iconsRevealAnimation;
    AnimationSet frameRevealAnimation;
    AnimationSet containerRevealAnimation;
    RelativeLayout contentLayout;
    AnimationSet hintAnimation;
    View stepOneView;
    View stepTwoView;
    View stepThreeView;
    Button enableButton;
    /**
     * Milliseconds onResume waits before calling resetItemAnimations.
     */
    private static final int RESET_DELAY_MS = 250;
    /**
     * Non-null only while a monitor started from onClick is running; onResume and onDestroy both
     * stop it and set it back to null.
     */
    private NotificationSettingMonitor permissionRequest;
    /**
     * The launching intent's "from" extra, which may be null; it is forwarded to
     * NotificationSettingActivity only when non-empty.
     */
    private String fromSource;
    /**
     * Set to true only inside the posted runnable, after the chain has been started.
     */
    private boolean animationPlayed;
    /**
     * Created during construction, so it posts to the main thread that constructs the activity;
     * both delayed runnables run on it.
     */
    private Handler handler = new Handler();

    /**
     * Builds the fade-out-and-rise used to take a row away. The alpha goes from 1 to 0 while the
     * row moves up by (offsetCount - 1) times its own height, over 400 ms with accelerating speed.
     * It also registers this activity as its listener.
     */
    private AnimationSet createFallAnimation(int offsetCount) {
        AnimationSet fallAnimation = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Type 1 is Animation.RELATIVE_TO_SELF, so the values are fractions of the view's own
        // size: offsetCount 2 gives a toY of -1 (one row height up), and offsetCount 3 gives -2.
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0, 1, 0, 1, 0, 1, -(offsetCount - 1));
        fallAnimation.addAnimation(alphaAnimation);
        fallAnimation.addAnimation(translateAnimation);
        fallAnimation.setDuration(400);
        fallAnimation.setInterpolator(new AccelerateInterpolator());
        fallAnimation.setAnimationListener(this);

        return fallAnimation;
    }

    /**
     * Puts every animated view back to its starting state and restarts the chain. It clears any
     * running or finished animation, hides the three step markers and the three rows, and then
     * begins with the first row's enter animation. This lets the sequence restart from the same
     * point no matter where a previous run stopped.
     */
    private void resetItemAnimations() {
        contentLayout.clearAnimation();
        animatedFrame.clearAnimation();
        headerLayout.clearAnimation();
        stepOneView.clearAnimation();
        stepOneView.setVisibility(View.INVISIBLE);
        stepTwoView.clearAnimation();
        stepTwoView.setVisibility(View.INVISIBLE);
        stepThreeView.clearAnimation();
        stepThreeView.setVisibility(View.INVISIBLE);
        firstItemLayout.clearAnimation();
        firstItemLayout.setVisibility(View.INVISIBLE);
        secondItemLayout.clearAnimation();
        secondItemLayout.setVisibility(View.INVISIBLE);
        thirdItemLayout.clearAnimation();
        thirdItemLayout.setVisibility(View.INVISIBLE);
        // The animation starts before the row is made visible; its end event in onAnimationEnd
        // reveals and animates the second row.
        firstItemLayout.startAnimation(firstItemEnterAnimation);
        firstItemLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.S;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new GuidePresenter();
    }

    @Override
    public void initViews() {
        contentLayout = findViewById(R.id.qb);
        animatedFrame = findViewById(R.id.N5);
        // The cast needs each loaded XML animation to have a set as its root; otherwise it throws
        // ClassCastException.
        frameRevealAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.I);
        frameRevealAnimation.setAnimationListener(this);
        iconsRevealAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.J);
        iconsRevealAnimation.setAnimationListener(this);
        containerRevealAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.K);
        containerRevealAnimation.setAnimationListener(this);
        stepText = findViewById(R.id.Qe);
        stepOneView = findViewById(R.id.d7);
        stepTwoView = findViewById(R.id.e7);
        stepThreeView = findViewById(R.id.f7);
        headerLayout = findViewById(R.id.y8);
        firstItemLayout = findViewById(R.id.v8);
        ImageView firstItemIcon = firstItemLayout.findViewById(R.id.h7);
        TextView firstItemHeader = firstItemLayout.findViewById(R.id.uf);
        TextView firstItemSubHeader = firstItemLayout.findViewById(R.id.Ke);
        firstItemHeader.setText(getString(R.string.f7));
        firstItemSubHeader.setText(getString(R.string.e7));
        firstItemIcon.setImageResource(R.drawable.G6);
        firstItemEnterAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.L);
        firstItemEnterAnimation.setAnimationListener(this);

        secondItemLayout = findViewById(R.id.w8);
        ImageView secondItemIcon = secondItemLayout.findViewById(R.id.h7);
        secondItemIcon.setImageResource(R.drawable.H6);
        TextView secondItemHeaderView = secondItemLayout.findViewById(R.id.uf);
        TextView secondItemSubHeaderView = secondItemLayout.findViewById(R.id.Ke);
        secondItemHeaderView.setText(getString(R.string.h7));
        secondItemSubHeaderView.setText(getString(R.string.g7));
        // The 200 ms start offset below delays this fall by that much after the container reveal
        // ends.
        secondItemFallAnimation = createFallAnimation(2);
        secondItemFallAnimation.setStartOffset(200);
        secondItemFallAnimation.setAnimationListener(this);
        secondItemEnterAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.L);
        // The enter animations for rows two and three share the same XML, but each row gets its
        // own instance, so its end event can be told apart in onAnimationEnd.
        secondItemEnterAnimation.setStartOffset(200);
        secondItemEnterAnimation.setAnimationListener(this);

        thirdItemLayout = findViewById(R.id.x8);
        ImageView thirdItemIconView = thirdItemLayout.findViewById(R.id.h7);
        thirdItemIconView.setImageResource(R.drawable.F6);
        TextView thirdItemHeaderView = thirdItemLayout.findViewById(R.id.uf);
        TextView thirdItemSubHeaderView = thirdItemLayout.findViewById(R.id.Ke);
        thirdItemHeaderView.setText(getString(R.string.d7));
        thirdItemSubHeaderView.setText(getString(R.string.c7));
        thirdItemFallAnimation = createFallAnimation(3);
        thirdItemFallAnimation.setStartOffset(200);
        thirdItemFallAnimation.setAnimationListener(this);
        thirdItemEnterAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.L);
        thirdItemEnterAnimation.setStartOffset(200);
        thirdItemEnterAnimation.setAnimationListener(this);

        iconImageOne = findViewById(R.id.u7);
        iconImageTwo = findViewById(R.id.v7);
        iconImageThree = findViewById(R.id.w7);
        iconImageFour = findViewById(R.id.x7);
        iconImageFive = findViewById(R.id.y7);
        iconImageSix = findViewById(R.id.z7);

        hintAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.H);
        hintAnimation.setAnimationListener(this);

        enableButton = findViewById(R.id.d3);
        enableButton.setOnClickListener(this);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Order of the chain: the rows enter one after another, the frame reveals, the container
        // reveals, row two falls and row three falls, each time with the next step shown, and then
        // the icons reveal. Each branch clears the animation that just ended before starting the
        // next one.
        if (animation == firstItemEnterAnimation) {
            firstItemLayout.clearAnimation();
            secondItemLayout.setVisibility(View.VISIBLE);
            secondItemLayout.startAnimation(secondItemEnterAnimation);
        }  else if (animation == secondItemEnterAnimation) {
            secondItemLayout.clearAnimation();
            thirdItemLayout.setVisibility(View.VISIBLE);
            thirdItemLayout.startAnimation(thirdItemEnterAnimation);
        } else if (animation == thirdItemEnterAnimation) {
            thirdItemLayout.clearAnimation();
            animatedFrame.startAnimation(frameRevealAnimation);
        } else if (animation == frameRevealAnimation) {
            firstItemLayout.clearAnimation();
            // Loaded fresh and given no listener, so its end does not feed back into the chain.
            firstItemLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.M));
            // The step label is filled from a format string with "1", and later with "2" and "3"
            // as the rows fall away.
            stepText.setText(String.format(getString(R.string.V6), "1"));
            stepOneView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.startAnimation(containerRevealAnimation);
        } else if (animation == containerRevealAnimation) {
            // Row two stays visible until its fall ends, at which point the branch below hides it.
            secondItemLayout.startAnimation(secondItemFallAnimation);
        } else if (animation == secondItemFallAnimation) {
            secondItemLayout.clearAnimation();
            secondItemLayout.setVisibility(View.INVISIBLE);
            stepTwoView.setVisibility(View.VISIBLE);
            stepText.setText(String.format(getString(R.string.V6), "2"));
            thirdItemLayout.startAnimation(thirdItemFallAnimation);
        } else if (animation == thirdItemFallAnimation) {
            thirdItemLayout.clearAnimation();
            thirdItemLayout.setVisibility(View.INVISIBLE);
            stepThreeView.setVisibility(View.VISIBLE);
            stepText.setText(String.format(getString(R.string.V6), "3"));
            animatedFrame.startAnimation(iconsRevealAnimation);
        } else if (animation == iconsRevealAnimation) {
            // Each icon gets its own new instance of the same animation, so every icon can have
            // its own random delay. Math.random() * 100 truncated to long gives 0 to 99 ms; for
            // example, 0.374 gives 37 ms. These instances have no listener, so the chain ends
            // here.
            iconImageOne.setVisibility(View.VISIBLE);
            AnimationSet iconImageOneAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.N);
            iconImageOneAnimation.setStartOffset((long) (Math.random() * 100));
            iconImageOne.startAnimation(iconImageOneAnimation);
            iconImageTwo.setVisibility(View.VISIBLE);
            AnimationSet iconImageTwoAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.N);
            iconImageTwoAnimation.setStartOffset((long) (Math.random() * 100));
            iconImageTwo.startAnimation(iconImageTwoAnimation);
            iconImageThree.setVisibility(View.VISIBLE);
            AnimationSet iconImageThreeAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.N);
            iconImageThreeAnimation.setStartOffset((long) (Math.random() * 100));
            iconImageThree.startAnimation(iconImageThreeAnimation);
            iconImageFour.setVisibility(View.VISIBLE);
            AnimationSet iconImageFourAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.N);
            iconImageFourAnimation.setStartOffset((long) (Math.random() * 100));
            iconImageFour.startAnimation(iconImageFourAnimation);
            iconImageFive.setVisibility(View.VISIBLE);
            AnimationSet iconImageFiveAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.N);
            iconImageFiveAnimation.setStartOffset((long) (Math.random() * 100));
            iconImageFive.startAnimation(iconImageFiveAnimation);
            iconImageSix.setVisibility(View.VISIBLE);
            AnimationSet iconImageSixAnimation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.N);
            iconImageSixAnimation.setStartOffset((long) (Math.random() * 100));
            iconImageSix.startAnimation(iconImageSixAnimation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View v) {
        // The enable button is the only view given this listener, and the id check keeps that
        // explicit.
        if (R.id.d3 == v.getId()) {
            StatisticsManager.getInstance().sendSimple("private_msg", "private_msg_guide_click", false);
            // The listener is already enabled: the code records the setting, tells receivers that
            // notifications are on, and moves on without visiting system settings.
            if (NotificationHelper.isListenerEnabled()) {
                NotificationServiceConfigManager.setNotificationEnabled(true);
                Intent intent = new Intent("action_enable_notification");
                intent.putExtra("key_enable_notification", true);
                // Passing a receiver permission limits delivery to receivers that hold that
                // permission.
                sendBroadcast(intent, "com.superlock.applock.notification.permission.COMMON");
                Intent i = new Intent(NotificationPrivateMsgGuideActivity.this, NotificationSettingActivity.class);
                if (!TextUtils.isEmpty(fromSource)) {
                    // If fromSource is null or empty, no "from" extra is added.
                    i.putExtra("from", fromSource);
                }
                startActivity(i);
                closePage();
            } else {
                // The listener is not yet enabled, so the user is sent to the system notification
                // settings screen.
                NotificationHelper.openNotificationSettings(this);
                // After 600 ms, the guide activity is launched with FLAG_ACTIVITY_NEW_TASK; this
                // runs whether or not the settings screen opened.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(NotificationPrivateMsgGuideActivity.this, NotificationSettingGuideActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }, 600);
                // A repeated tap reuses the existing monitor but stops it first, so only one
                // monitoring run is active at a time.
                if (permissionRequest == null) {
                    permissionRequest = new NotificationSettingMonitor();
                } else {
                    permissionRequest.stop();
                }
                // The failure callback is empty, so the only effect comes from a success.
                permissionRequest.startMonitor(new NotificationPermission.PermissionCallback() {
                    @Override
                    public void failure() {

                    }

                    @Override
                    public void success() {
                        StatisticsManager.getInstance().sendSimple("private_msg", "private_msg_notification_permission_open", false);
                        NotificationServiceConfigManager.setNotificationEnabled(true);
                        Intent intent = new Intent();
                        intent.setClass(NotificationPrivateMsgGuideActivity.this, NotificationPrivateMsgGuideActivity.class);
                        // SINGLE_TOP together with CLEAR_TOP brings an existing instance of this
                        // activity back to the front and removes whatever sits above it in its
                        // task, instead of stacking a second copy. Its onResume then stops the
                        // monitor and checks whether the service is ready.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                        Intent i = new Intent("action_enable_notification");
                        i.putExtra("key_enable_notification", true);
                        // The same broadcast as the direct path, sent with the same receiver
                        // permission.
                        sendBroadcast(i, "com.superlock.applock.notification.permission.COMMON");
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // from page
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing; later uses check it with
        // TextUtils.isEmpty.
        fromSource = intent.getStringExtra("from");
        // A "show" statistic is sent each time the activity is created, including re-creation
        // after configuration changes.
        StatisticsManager.getInstance().sendSimple("private_msg", "private_msg_guide_show", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the monitor so it cannot report back to an activity that is gone.
        if (permissionRequest != null) {
            permissionRequest.stop();
            permissionRequest = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Play the intro animation only once
        if (!animationPlayed) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetItemAnimations();
                    animationPlayed = true;
                }
            }, RESET_DELAY_MS);
        }
        // Returning from system settings lands here, and the monitor is no longer needed once the
        // activity is back in front.
        if (permissionRequest != null) {
            permissionRequest.stop();
            permissionRequest = null;
        }
        // Whichever path brings the user back, a ready service forwards them to
        // NotificationSettingActivity along with the same "from" value, and then closePage is
        // called.
        if (NotificationHelper.isNotificationServiceReady()) {
            Intent i = new Intent(NotificationPrivateMsgGuideActivity.this, NotificationSettingActivity.class);
            if (!TextUtils.isEmpty(fromSource)) {
                i.putExtra("from", fromSource);
            }
            startActivity(i);
            closePage();
        }
    }
}
