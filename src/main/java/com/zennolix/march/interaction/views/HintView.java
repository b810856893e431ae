/*
 * Placeholder view that switches among a spinning loading image, three error or empty displays,
 * and hidden, driven by setState or setStateWithMessages. LOADING and HINDDEN take effect at once.
 * NETWORK_ERROR, DATA_ERROR and NO_DATA are posted to a Handler and shown after retryDelayMs, and
 * each posted task re-checks the current state so that a newer call made in the meantime wins.
 * Custom message and hint strings replace resource defaults when they are non-empty. Taps on the
 * view reach the error listener only in the three error or empty states.
 */
package com.zennolix.march.interaction.views;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolix.march.R;

public class HintView extends LinearLayout implements View.OnClickListener {
    /**
     * 失败后视图显示延时
     */
    private final int retryDelayMs = 100;

    private OnClickListener errorListener;

    /**
     * These ids are read at the next startRotation or error display, so a setter only affects
     * displays made after it is called.
     */
    int loadingImageRes = R.drawable.h7;
    int errorImageRes = R.drawable.j5;

    private TextView errorMessageView = null;
    private TextView errorTipsView = null;
    private ImageView errorImage = null;
    private String errorMessage = ""; // 提示信息
    private String errorTips = "";

    private TextView explanationView = null; // 详细解释


    /**
     * Starts as LOADING, matching the spinner that init starts; onClick and the posted tasks both
     * read it.
     */
    private HintState state = HintState.LOADING;
    /**
     * Set by setExplanation. Every state change hides the explanation first, and only
     * showDataError shows it again.
     */
    private boolean hasExplanation = false;

    Context context = null;

    public HintView(Context context) {
        super(context, null);
        this.context = context;
        init();
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TextView getErrorTextView() {
        return errorMessageView;
    }

    private TextView getErrorTipsTextView() {
        return errorTipsView;
    }

    private ImageView getErrorImageView() {
        return errorImage;
    }

    private void init() {

        LayoutInflater.from(context).inflate(R.layout.m1, this, true);
        errorMessageView = (TextView) findViewById(R.id.j5);
        errorTipsView = (TextView) findViewById(R.id.k5);
        errorImage = (ImageView) findViewById(R.id.g7);
        explanationView = (TextView) findViewById(R.id.x4);
        // Makes the view itself the click target so that onClick can route taps according to
        // state.
        setBackgroundResource(R.color.G1);
        setOnClickListener(this);
        // A new HintView shows the spinning loading image before any setState call.
        startRotation(loadingImageRes);
    }

    public void setErrorBgColor(int bgcolorId) {
        setBackgroundColor(bgcolorId);
    }

    private void showNetworkError() {
        stopRotation();
        setVisibility(View.VISIBLE);
        postInvalidate();
        getErrorTipsTextView().setVisibility(View.VISIBLE);
        getErrorImageView().setBackgroundResource(errorImageRes);
        errorMessageView.setVisibility(View.VISIBLE);

        // Both values fall back to the R6 and t8 strings when empty or null, because
        // TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(errorMessage)) {
            setErrorMessag(errorMessage);
        } else {
            setErrorMessag(R.string.R6);
        }
        if (!TextUtils.isEmpty(errorTips)) {
            setErrorTipsMsg(errorTips);
        } else {
            setErrorTipsMsg(R.string.t8);
        }
    }

    private void showDataError() {
        stopRotation();
        setVisibility(View.VISIBLE);
        postInvalidate();
        if (hasExplanation) {
            explanationView.setVisibility(View.VISIBLE);
        }
        getErrorTipsTextView().setVisibility(View.VISIBLE);
        getErrorImageView().setBackgroundResource(errorImageRes);
        errorMessageView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(errorMessage)) {
            setErrorMessag(errorMessage);
        } else {
            setErrorMessag(R.string.R6);
        }
        // Unlike the network case, a null hint hides the tips line, while an empty one shows the
        // t8 default. setState passes "", so it gets the default.
        if (errorTips == null) {
            getErrorTipsTextView().setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(errorTips)) {
                setErrorTipsMsg(errorTips);
            } else {
                setErrorTipsMsg(R.string.t8);
            }
        }

    }

    private void showNoData() {
        stopRotation();
        setVisibility(View.VISIBLE);
        postInvalidate();
        getErrorTipsTextView().setVisibility(View.VISIBLE);
        getErrorImageView().setBackgroundResource(errorImageRes);
        // Here the message goes to the tips view and the hint to the message view. Empty values
        // leave whatever text those views last held, with no resource default.
        if (!TextUtils.isEmpty(errorMessage)) {
            setErrorTipsMsg(errorMessage);
        }
        errorMessageView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(errorTips)) {
            setErrorMessag(errorTips);
        }

    }

    private void postNoData() {
        // new Handler() binds to the calling thread's Looper, so setState must be called on a
        // thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The display is skipped if the state changed during the 100 ms delay. For
                // example, setState(NO_DATA) followed at once by setState(LOADING) shows only the
                // spinner.
                if (state == HintState.NO_DATA) {
                    showNoData();
                }
            }
        }, retryDelayMs);
    }

    private void postNetworkError() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == HintState.NETWORK_ERROR) {
                    showNetworkError();
                }
            }
        }, retryDelayMs);
    }

    private void postDataError() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == HintState.DATA_ERROR) {
                    showDataError();
                }
            }
        }, retryDelayMs);
    }


    private void startRotation(int resId) {
        getErrorImageView().setBackgroundResource(resId);
        // Turns a full circle around the image's centre every 2000 ms and repeats until
        // stopRotation clears it. The image is set as the background, the same slot that the error
        // displays replace.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        getErrorImageView().startAnimation(rotateAnimation);
    }

    private void stopRotation() {
        getErrorImageView().clearAnimation();
    }

    public void setState(final HintState state) {
        // Empty strings make each state use its resource defaults, except NO_DATA, where the text
        // views keep their earlier contents.
        setStateWithMessages(state, "", "");
    }

    public void setStateWithMessages(final HintState state, String message, String hint) {
        this.state = state;
        this.errorMessage = message;
        this.errorTips = hint;
        explanationView.setVisibility(View.GONE);
        switch (state) {
            case LOADING:
                setVisibility(View.VISIBLE);
                postInvalidate();
                startRotation(loadingImageRes);
                getErrorTipsTextView().setVisibility(View.GONE);
                if (!TextUtils.isEmpty(message)) {
                    setErrorMessag(message);
                } else {
                    setErrorMessag(R.string.Y4);
                }

                errorMessageView.setVisibility(View.VISIBLE);
                break;
            case NETWORK_ERROR:
                postNetworkError();
                break;
            case DATA_ERROR:
                postDataError();
                break;
            case NO_DATA:
                postNoData();
                break;
            case HINDDEN:
                setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (state) {
            case NETWORK_ERROR:
            case DATA_ERROR:
            case NO_DATA:
                if (errorListener != null) {
                    errorListener.onClick(v);
                }
                break;
            case LOADING:
            case HINDDEN:
                break;
            default:
                break;
        }
    }

    public void setErrorImageResourceId(int resId) {
        errorImageRes = resId;
    }

    public void setErrorListener(OnClickListener listener) {
        errorListener = listener;
    }

    public void setErrorMessag(int resid) {
        errorMessageView.setText(resid);
    }

    public void setErrorMsgColor(int color) {
        errorMessageView.setTextColor(color);
    }

    public void setErrorTipsMsg(int resid) {
        errorTipsView.setText(resid);
    }

    // 空内容直接隐藏
    public void setExplanation(String text) {
        hasExplanation = !TextUtils.isEmpty(text);
        explanationView.setVisibility(hasExplanation ?
                                              View.VISIBLE : View.GONE);
        explanationView.setText(text);
    }

    public void setExplanationListener(OnClickListener listener) {
        explanationView.setOnClickListener(listener);
    }

    public void setLoadingImage(int loadingImageId) {
        loadingImageRes = loadingImageId;
    }

    public void setErrorMessag(String msg) {
        errorMessageView.setText(msg);
    }

    public void setErrorTipsMsg(String msg) {
        errorTipsView.setText(msg);
    }

    public enum HintState {
        /**
         * 加载状态
         */
        LOADING,
        /**
         * 网络错误
         */
        NETWORK_ERROR,
        /**
         * 视图隐藏
         */
        HINDDEN,
        /**
         * 数据错误
         */
        DATA_ERROR,
        /**
         * 没有数据
         */
        NO_DATA
    }

}
