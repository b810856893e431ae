package com.zennolix.march.lock.business.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolix.march.lock.business.AppLockManager;

import verify.LockStepCallback;

/**
 * Hosts a pattern or PIN input on a lock screen and reports to the screen (a LockStepCallback).
 * Mode 1 creates a password in two steps (enter, confirm) and stores it; mode 3 verifies against
 * the stored one.
 */
public abstract class BaseLockFragment extends Fragment {

    public static final int MODE_CREATE = 1;
    public static final int MODE_VERIFY = 3;

    public static final int STEP_FIRST = 1;
    public static final int STEP_CONFIRM = 2;

    private static final String KEY_MODE = "key_mode";
    private static final String KEY_CUSTOM_BACKGROUND = "key_custom_background";

    protected int mode = MODE_VERIFY;
    protected boolean customBackground;
    protected int step = STEP_FIRST;
    /**
     * First entry on create, kept until the confirmation.
     */
    protected String firstInput;
    protected int retryCount;
    protected LockStepCallback callback;
    protected TextView messageText;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingReset;

    /**
     * @param mode             1 create, 3 verify
     * @param customBackground the screen shows a skin or dark background (light input colours)
     */
    public void setup(int mode, boolean customBackground) {
        this.mode = mode;
        this.customBackground = customBackground;
        Bundle args = new Bundle();
        args.putInt(KEY_MODE, mode);
        args.putBoolean(KEY_CUSTOM_BACKGROUND, customBackground);
        setArguments(args);
    }

    public int getStep() {
        return step;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getInt(KEY_MODE, mode);
            customBackground = args.getBoolean(KEY_CUSTOM_BACKGROUND, customBackground);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LockStepCallback) {
            callback = (LockStepCallback) context;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof LockStepCallback) {
            callback = (LockStepCallback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextColor(customBackground ? 0xFFFFFFFF : 0xFF424242);
        root.addView(messageText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(createInputView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mode == MODE_CREATE && callback != null) {
            callback.onStepChanged(step);
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    protected abstract View createInputView(Context context);

    /**
     * Stored password of this fragment's type.
     */
    protected abstract String getStoredPassword();

    protected abstract void storePassword(String password);

    /**
     * 1 pattern, 2 PIN.
     */
    protected abstract int getPwdType();

    /**
     * Shows the wrong state on the input until it is cleared.
     */
    protected abstract void showWrongInput();

    protected abstract void clearInput();

    protected long getErrorResetDelay() {
        if (AppLockManager.getInstance().getConfig() != null) {
            return AppLockManager.getInstance().getConfig().errorResetDelay;
        }
        return 1000L;
    }

    protected void showMessage(String msg) {
        if (messageText != null) {
            messageText.setText(msg);
        }
    }

    /**
     * A wrong entry stays shown, then clears; on create a failed confirmation starts over.
     */
    private void failAndReset(final boolean restart) {
        showWrongInput();
        handler.removeCallbacksAndMessages(null);
        pendingReset = new Runnable() {
            @Override
            public void run() {
                pendingReset = null;
                clearInput();
                showMessage("");
                if (restart) {
                    step = STEP_FIRST;
                    firstInput = null;
                    if (callback != null) {
                        callback.onStepChanged(step);
                    }
                }
            }
        };
        handler.postDelayed(pendingReset, getErrorResetDelay());
    }

    /**
     * New input before the wrong one cleared: the reset happens now.
     */
    protected void flushPendingReset() {
        Runnable reset = pendingReset;
        if (reset != null) {
            handler.removeCallbacks(reset);
            reset.run();
        }
    }

    /**
     * An entry was rejected before any comparison (too short).
     */
    protected void onInvalidInput(String msg) {
        showMessage(msg);
        if (mode == MODE_VERIFY) {
            if (callback != null) {
                callback.onVerifyAttempt(MODE_VERIFY, getPwdType(), msg);
            }
        } else if (callback != null) {
            callback.onError(step, retryCount, msg);
        }
        failAndReset(false);
    }

    /**
     * A complete entry.
     *
     * @param input        the entry as stored (PatternUtils strings)
     * @param mismatchText message for a wrong or not matching entry
     */
    protected void onInputComplete(String input, String mismatchText) {
        if (mode == MODE_VERIFY) {
            if (android.text.TextUtils.equals(input, getStoredPassword())) {
                retryCount = 0;
                if (callback != null) {
                    callback.onLockResult(MODE_VERIFY, getPwdType());
                }
            } else {
                retryCount++;
                showMessage(mismatchText);
                if (callback != null) {
                    callback.onVerifyAttempt(MODE_VERIFY, getPwdType(), mismatchText);
                }
                failAndReset(false);
            }
            return;
        }
        if (step == STEP_FIRST) {
            firstInput = input;
            step = STEP_CONFIRM;
            clearInput();
            showMessage("");
            if (callback != null) {
                callback.onLockResult(1, getPwdType());
                callback.onStepChanged(step);
            }
        } else if (android.text.TextUtils.equals(input, firstInput)) {
            storePassword(input);
            if (callback != null) {
                callback.onLockResult(2, getPwdType());
            }
        } else {
            retryCount++;
            showMessage(mismatchText);
            if (callback != null) {
                callback.onError(step, retryCount, mismatchText);
            }
            failAndReset(true);
        }
    }
}
