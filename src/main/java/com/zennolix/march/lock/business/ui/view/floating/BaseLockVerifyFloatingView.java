/*
 * Hosts a floating lock screen that checks a pattern or numeric password for the package in
 * appPkgName; a subclass named in the lock config supplies its colors, content and menu handling.
 * createView builds that subclass reflectively and sets it up in a fixed order: package and
 * password type, background, shared views, input view, then subclass content. A VerifyListener
 * created in init receives the input, checks it, and calls this view back for success or error,
 * but only while the view is attached to a window. An error marks the input view and posts one of
 * the runnable fields to reset it later.
 */
package com.zennolix.march.lock.business.ui.view.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.zennolix.march.lock.R;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.LockFloatingManager;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.fingerprint.FingerprintManager;
import com.zennolix.march.lock.business.ui.view.numpad.LockNumberView;
import com.zennolix.march.lock.business.ui.view.pattern.LockPatternView;
import com.zennolix.march.lock.gl.ShatterAnimLayout;
import com.zennolix.march.lock.gl.ShatterAnimListener;
import com.zennolix.march.lock.themes.SkinManager;
import com.zennolix.march.lock.themes.SkinResources;

import java.lang.reflect.Constructor;

import verify.LockVerifyCallback;

import utils.ChannelUtils;
import launcher.HomeLauncher;

public abstract class BaseLockVerifyFloatingView extends FrameLayout implements View.OnKeyListener, LockVerifyCallback, ShatterAnimListener {
    private VerifyListener verifyListener;
    private int lockPwdType;
    protected boolean keyHandled;
    protected String appPkgName;

    protected FrameLayout contentLayout;
    protected ShatterAnimLayout shatterLayout;
    protected ImageView closeIcon;
    protected ImageView lockIcon;
    protected ImageView hintIcon;
    protected View buttonBar;

    private LockPatternView patternView;
    private LockNumberView numberView;

    /**
     * Posted after a wrong PIN; it empties the listener's collected digits and the pad's display
     * together, so the next entry starts from zero digits.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            verifyListener.clearInput();
            numberView.resetInput();
        }
    };

    /**
     * Does the same job for the pattern view, clearing the wrong pattern once the error delay has
     * passed.
     */
    private Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @ColorInt
    protected abstract int getBackgroundColor();

    protected abstract Drawable getBackgroundDrawable();

    protected abstract PopupMenuView.PopupMenuListener getItemClickListener();

    protected abstract void initContent(Context context);

    protected abstract void initLayout();

    protected abstract void initListeners();

    public BaseLockVerifyFloatingView(@NonNull Context context) {
        this(context, null);
    }

    public BaseLockVerifyFloatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 创建一个实例
     */
    public static BaseLockVerifyFloatingView createView(Context context, int lockPwdType, String appPkgName) {
        // The configured class needs a public constructor that takes only a Context; otherwise the
        // exception is printed and createView returns null.
        Class<? extends BaseLockVerifyFloatingView> bgViewClass = AppLockManager.getInstance().getConfig().activityConfig.floatingViewClass;
        BaseLockVerifyFloatingView lockContent = null;
        try {
            Constructor<? extends BaseLockVerifyFloatingView> cls = bgViewClass.getConstructor(Context.class);
            lockContent = cls.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lockContent == null) {
            return null;
        }
        // Package and password type are set first because updateBackground and setupInputView
        // branch on lockPwdType. initContent runs last, so subclass content can rely on the shared
        // views and the input view.
        lockContent.setAppPkgName(appPkgName);
        lockContent.setLockPwdType(lockPwdType);
        lockContent.updateBackground();
        lockContent.initViews(context);
        lockContent.setupInputView(context);
        lockContent.initContent(context);
        return lockContent;
    }

    /**
     * Relies on the layout inflated in init. The subclass hooks initLayout and initListeners run
     * after the shared icon fields are filled and before setupInputView adds the input view.
     */
    private void initViews(Context context) {
        View topBar = this.findViewById(R.id.W2);
        this.lockIcon = (ImageView) this.findViewById(R.id.V2);
        // The lock icon stays visible only when fingerprint is available, switched on and enabled
        // for other apps; if any one of these is false, it is hidden.
        if (!FingerprintManager.getInstance().isFingerprintAvailable() || !AppLockDataManager.getInstance().isFingerprintOpen() || !AppLockDataManager.getInstance().isFingerprintOtherApp()) {
            lockIcon.setVisibility(View.GONE);
        }

        this.hintIcon = (ImageView) this.findViewById(R.id.S2);
        this.closeIcon = (ImageView) this.findViewById(R.id.X6);
        this.buttonBar = this.findViewById(R.id.F2);

        this.contentLayout = findViewById(R.id.k0);

        initLayout();
        initListeners();

        topBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLockButtonClick(v);
            }
        });
    }

    public void resetShatter() {
        if (this.shatterLayout != null) {
            this.shatterLayout.reset();
        }
    }

    public String getAppPkgName() {
        return this.appPkgName;
    }

    public void showErrorFeedback(String msg) {
        // Passing 3 as the password type matches neither branch of showErrorState, so only the
        // lock icon changes here: it gets one drawable now and another after one second.
        this.showErrorState(3, 3, msg);

        this.lockIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.C1, null));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseLockVerifyFloatingView.this.lockIcon.setImageDrawable(ResourcesCompat.getDrawable(BaseLockVerifyFloatingView.this.getResources(), R.drawable.B1, null));
            }
        }, 1000L);
    }

    public void clearBackground() {
        if (this.shatterLayout != null) {
            this.shatterLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 动态设置密码输入界面
     */
    public void setupInputView(@NonNull Context context) {
        // Type 2 adds a LockNumberView and type 1 a LockPatternView to the password container; any
        // other value adds nothing. Both views report to the same verifyListener and read the
        // vibration setting only when they are created.
        FrameLayout passwordView = findViewById(R.id.p1);
        if (2 == lockPwdType) {
            numberView = (LockNumberView) LayoutInflater.from(context).inflate(R.layout.lock_r1, null);
            numberView.setOnNumPadListener(verifyListener);
            numberView.setTactileFeedbackEnabled(AppLockDataManager.getInstance().isVibrationOn());
            passwordView.addView(numberView);
        } else if (1 == lockPwdType) {
            patternView = new LockPatternView(context, true);
            patternView.setOnPatternListener(verifyListener);
            patternView.setTactileFeedbackEnabled(AppLockDataManager.getInstance().isVibrationOn());
            patternView.setInvisiblePatterns(AppLockDataManager.getInstance().isInvisiblePatterns());
            passwordView.addView(patternView);
        }
    }

    /**
     * Runs from the constructor, before createView sets the password type, so it only prepares
     * focus, key handling, the listener and the base layout.
     */
    protected void init(Context context) {
        // Being focusable in touch mode lets onKey receive the back key; on API 28 and above,
        // focus is also requested explicitly.
        this.setFocusableInTouchMode(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            requestFocus();
        }
        this.setOnKeyListener(this);
        verifyListener = new VerifyListener();
        LayoutInflater.from(context).inflate(R.layout.D, this);
        shatterLayout = findViewById(R.id.m5);
        shatterLayout.setShatterAnimListener(this);
    }

    /**
     * Skin resources are used only when the current suffix supports the active password type; for
     * example, with type 1 only supportsPatternSkin is checked. Each path tries a drawable first
     * and falls back to a color, from the skin or from the subclass.
     */
    public void updateBackground() {
        String curSuffix = SkinManager.getInstance().getSuffix();
        boolean numberSkin = false;
        boolean patternSkin = false;
        if (lockPwdType == 2) {
            numberSkin = ChannelUtils.supportsNumberSkin(curSuffix);
        }

        if (lockPwdType == 1) {
            patternSkin = ChannelUtils.supportsPatternSkin(curSuffix);
        }

        if (numberSkin || patternSkin) {
            SkinResources skinResources = SkinManager.getInstance().getSkinResources();
            Drawable background = skinResources.getDrawable("lock_verify_background");
            if (background != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    shatterLayout.setBackground(background);
                } else {
                    shatterLayout.setBackgroundDrawable(background);
                }
            } else {
                int bgColor = skinResources.getColor("color_lock_verify_background");
                this.shatterLayout.setBackgroundColor(bgColor);
            }
        } else {
            Drawable bg = getBackgroundDrawable();
            if (bg != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.shatterLayout.setBackground(bg);
                } else {
                    this.shatterLayout.setBackgroundDrawable(bg);
                }
            } else {
                shatterLayout.setBackgroundColor(getBackgroundColor());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rendering resumes and the listener is bound on every attach, and this is undone on
        // detach, so verification results reach this view only while it is in a window.
        if (shatterLayout != null) {
            shatterLayout.resumeRender();
        }
        if (verifyListener != null) {
            verifyListener.attachView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shatterLayout != null) {
            shatterLayout.pauseRender();
            shatterLayout.releaseRender();
        }
        if (verifyListener != null) {
            verifyListener.detachView();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back dismisses the floating view, goes to the home screen and consumes the event. Home
        // is marked in keyHandled but returns false, so the event keeps propagating.
        keyHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LockFloatingManager.getInstance().dismissFloatingView(getContext());
            HomeLauncher.goHome(getContext());
            keyHandled = true;
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            keyHandled = true;
        }
        return false;
    }

    @Override
    public void showErrorState(int lockType, int lockPwdType, String msg) {
        // Removing the pending callback before posting means repeated errors restart the
        // errorResetDelay instead of queuing several resets. The branch follows the parameter, not
        // the field.
        if (2 == lockPwdType) {
            numberView.showWrongState();
            numberView.removeCallbacks(resetRunnable);
            numberView.postDelayed(resetRunnable, AppLockManager.getInstance().getConfig().errorResetDelay);
        } else if (1 == lockPwdType) {
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            patternView.removeCallbacks(clearPatternRunnable);
            patternView.postDelayed(clearPatternRunnable, AppLockManager.getInstance().getConfig().errorResetDelay);
        }
    }

    protected void onLockButtonClick(View v) {
        LockFloatingManager.getInstance().showMenu(getContext(), getItemClickListener());
    }

    public void resetVerify() {
        // As in showErrorFeedback, type 3 matches no branch, so in effect this only hides the lock
        // icon.
        this.showErrorState(3, 3, "");
        lockIcon.setVisibility(View.GONE);
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName = appPkgName;
    }

    public void setLockPwdType(int lockPwdType) {
        this.lockPwdType = lockPwdType;
    }

    public void setShatterAnimListener(ShatterAnimListener listener) {
        // A null listener is ignored, which keeps the current one; init sets that to this view.
        if (shatterLayout != null && listener != null) {
            shatterLayout.setShatterAnimListener(listener);
        }
    }
}
