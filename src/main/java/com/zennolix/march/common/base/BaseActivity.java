/*
 * Base screen that ties each activity to its presenter through a LifecycleDispatcher. onCreate
 * sets the layout, creates and registers the presenter, passes on the launch intent and then calls
 * onInit; the later lifecycle callbacks are forwarded to the dispatcher. It also runs an exit
 * interstitial. When a page names an ad position and the ad is available, a back press shows a
 * loading dialog that a 1.5-second animator dismisses; the dismissal shows the ad and then
 * performs the normal back action. ContextHolder is pointed at the page on create and on every
 * resume.
 */
package com.zennolix.march.common.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.data.InstallData;
import com.zennolix.march.R;
import com.zennolix.march.common.ContextHolder;
import com.zennolix.march.common.base.dispatcher.LifecycleDispatcher;
import com.zennolix.march.common.base.dispatcher.LifecycleDispatcherImpl;
import com.zennolix.march.interaction.dialogs.LoadingAdDialog;

/**
 * @see BasePresenter
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    public static final boolean DEBUG_MODE = false;

    public static final String EXTRA_FROM = "from";

    public static final String EXTRA_FROM_MAIN = "from_main";

    public static final String EXTRA_FROM_PRIVATE_MESSAGE = "from_private_message";

    /**
     * Created in onCreate before the presenter, and every lifecycle override calls it, so it is
     * null until onCreate runs.
     */
    protected LifecycleDispatcher dispatcher;

    protected P presenter;

    private boolean destroyed = false;

    /**
     * The first onResume calls onFirstResume. Every later one calls onResumed and then
     * onPermissionReturn.
     */
    private boolean firstResume = true;

    protected LoadingAdDialog loadingDialog;
    protected ValueAnimator loadingAnimator;

    /**
     * Holds the result of showInsert. Once it is true, shouldShowAd returns false, so a page shows
     * its exit ad at most once.
     */
    protected boolean adShown = false;
    protected boolean exitAdPending = false;
    protected String sourcePage = "";
    /**
     * Source page read from the "key_from" extra by the usage screens (AppUsageBaseActivity.onInit).
     */
    protected String fromPage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //每一个页面启动前都会调用setcontext确保当前中的context对的上，
        ContextHolder.setContext(this);

        // Portrait is fixed in code only below API 26 (Android 8.0); from that level on this call
        // is skipped.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // getLayoutId falls back to getLayoutResId, which returns 0, so a subclass must override
        // one of them to supply a real layout.
        setContentView(getLayoutId());

        // The dispatcher must exist before attachPresenters registers the presenter with it.
        dispatcher = LifecycleDispatcherImpl.create();
        presenter = createPresenter();
        attachPresenters(presenter);

        // The launch intent is dispatched only after registration, so the presenter that was just
        // registered is already there to receive it.
        dispatcher.dispatchNewIntent(getIntent());

        destroyed = false;

        // onInit runs last, so the views bind after the layout is set and the presenter exists.
        onInit();
    }

    /**
     * Runs once at the end of onCreate; by default it binds the views. Subclasses that override it
     * call initViews themselves.
     */
    protected void onInit() {
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(int rid) {
        super.setContentView(rid);
    }

    public void onFirstResume() {

    }

    public void onResumed() {

    }

    /**
     * 页面对应的广告位置，没有的话返回空字符串，子类按需重写这个方法
     *
     * @return 广告位置
     */
    protected String getAdPosition() {
        // Each level of the chain getAdPosition, getInsertAdPlacement, getAdPlacementId can be
        // overridden. The default "" makes shouldShowAd return false, so a page with no position
        // shows no exit ad.
        return getInsertAdPlacement();
    }

    /**
     * The usage screens name their exit-ad position here; getAdPosition reads it.
     */
    protected String getInsertAdPlacement() {
        return getAdPlacementId();
    }

    /**
     * The settings screen names its exit-ad position here.
     */
    protected String getAdPlacementId() {
        return "";
    }

    /**
     * Name of this page for statistics and its interstitial scene; "" when the page has none.
     */
    protected String getStatName() {
        return "";
    }

    /**
     * Each check can refuse on its own: no position, an ad already shown, no ad available from
     * AdManager, or the page closing or gone. Only when all of them pass does back press take the
     * ad path.
     */
    protected boolean shouldShowAd() {
        if (TextUtils.isEmpty(getAdPosition())) {
            return false;
        }
        if (adShown) {
            return false;
        }
        if (!AdManager.getInstance().isAdAvailable(getAdPosition())) {
            return false;
        }
        return !isFinishing() && !isDestroyed();
    }

    public void setToolbarTitleRes(@StringRes int title) {
        setToolbarTitle(getString(title));
    }

    public void setToolbarTitle(String title) {
        // The layout must contain a Toolbar with this id and a TextView inside it with id uf.
        Toolbar mToolbar = findViewById(R.id.Td);
        mToolbar.setNavigationIcon(R.drawable.ic_back);

        TextView tvTitle = mToolbar.findViewById(R.id.uf);
        tvTitle.setText(title);

        // For the Arabic language code, compared case-insensitively, the title is aligned to the
        // end so it reads right to left.
        if (InstallData.language.equalsIgnoreCase("ar")) {
            tvTitle.setGravity(Gravity.END);
        }

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The navigation arrow goes through onBackPressed, so it follows the same exit-ad path as
        // the back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    public boolean wasDestroyed() {
        return destroyed;
    }

    public boolean isPageDestroyed() {
        return wasDestroyed();
    }

    /**
     * Called on every resume after the first one, i.e. when the user comes back from another
     * screen such as a system settings page.
     */
    public void onPermissionReturn() {

    }

    public boolean isActivityDestroyed() {
        return wasDestroyed();
    }

    public void setTitleText(String title) {
        setToolbarTitle(title);
    }

    /**
     * Binds the views; runs at the end of onCreate, once the presenter exists.
     */
    protected void initViews() {

    }

    protected void loadAd() {
        adShown = AdManager.getInstance().showInsert(this, getAdPosition());
    }

    /**
     * Does nothing once the page is closing. The dialog and animator are made on first use and
     * reused, and a dialog that is already open is dismissed before it is shown again.
     */
    public void showLoadingDialog(DialogInterface.OnDismissListener dismissListener) {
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
        if (loadingAnimator == null) {
            // Only the animator's end matters: after 1500 ms LoadingAnimationListener dismisses
            // the dialog, and that dismissal fires the listener passed in. The values 0 to 100
            // themselves are not read.
            loadingAnimator = ValueAnimator.ofInt(0, 100);
            loadingAnimator.setDuration(1500);
            loadingAnimator.addListener(new LoadingAnimationListener());
        }
        loadingAnimator.start();
        // The listener fires on any dismissal of the dialog, including the one in onDestroy.
        loadingDialog.setOnDismissListener(dismissListener);
    }

    @Override
    public void closeView() {
        finish();
    }

    /**
     * The guides' name for closeView.
     */
    public void closePage() {
        closeView();
    }

    private void attachPresenters(final BasePresenter... presenters) {
        dispatcher.register(presenters);
        dispatcher.switchTo(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        dispatcher.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The back action is put off. exitAdPending is set, the loading dialog is shown, and
        // finishAfterAd runs when the dialog is dismissed. Example: back is pressed at 0 ms, the
        // dialog closes at about 1500 ms, then the ad is requested and the page goes back.
        if (shouldShowAd()) {
            exitAdPending = true;
            showLoadingDialog(this::finishAfterAd);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Calls super.onBackPressed directly, so this class's override and its shouldShowAd check are
     * bypassed the second time. If the page is already closing when the dialog is dismissed, no ad
     * is requested.
     */
    private void finishAfterAd(DialogInterface dialog) {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        loadAd();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // ContextHolder is cleared before super runs, unless another page has set it since. destroyed is set last, so wasDestroyed still
        // returns false while presenters handle dispatchDestroy.
        if (ContextHolder.getContext() == this) {
            ContextHolder.clear();
        }
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        dispatcher.dispatchDestroy();
        destroyed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatcher.dispatchPause();
        // Pausing the animator stops the 1.5-second countdown while the page is not in front; it
        // resumes in onResume, so the dialog cannot close and show the ad in the background.
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            onFirstResume();
        } else {
            onResumed();
            onPermissionReturn();
        }
        // Runs on every resume, so a page that comes back to the front becomes the current context
        // again after another page set it.
        ContextHolder.setContext(this);
        dispatcher.dispatchResume();
        if (loadingAnimator != null && loadingAnimator.isPaused()) {
            loadingAnimator.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatcher.dispatchStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatcher.dispatchStop();
    }

    /**
     * Creates a new presenter
     *
     * @return new presenter instance
     */
    protected abstract P createPresenter();

    @LayoutRes
    protected int getLayoutId() {
        return getLayoutResId();
    }

    /**
     * The name some screens give their layout; getLayoutId reads it.
     */
    @LayoutRes
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * An inner class, so it reads the enclosing activity's loadingDialog. It dismisses the dialog
     * only while the page is showing it and is still alive.
     */
    class LoadingAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing() && !isDestroyed()) {
                loadingDialog.dismiss();
            }
        }
    }
}
