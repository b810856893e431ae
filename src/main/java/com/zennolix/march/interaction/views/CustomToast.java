/*
 * Runs a one-shot 1500 ms linear alpha animation on the inflated content view, guarded by a
 * running flag so that repeated show calls don't restart it mid-play. startFadeAnimation builds a
 * fresh ObjectAnimator each time and clears the flag when that animator ends. stopAnimation
 * cancels the animator, and detaching from the window calls stopAnimation so the animator stops
 * driving a view that is no longer attached.
 */
package com.zennolix.march.interaction.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.zennolix.march.R;

/**
 * Toast 闪烁加载动画背景
 */
public class CustomToast extends FrameLayout {

    private View contentView;
    private ObjectAnimator animator;
    /**
     * True from start until the animator ends or stopAnimation runs; a start request made while it
     * is true is ignored.
     */
    private boolean running;

    private static final int DURATION = 1500;

    public CustomToast(Context context) {
        super(context);
        init(context);
    }

    private ObjectAnimator createAnimator(View target) {
        // Both holders animate the same alpha property of the target within the single DURATION.
        PropertyValuesHolder colorHolder1 = PropertyValuesHolder.ofFloat("alpha", 0.0F, 1.0F);
        PropertyValuesHolder colorHolder2 = PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.0F);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, colorHolder1, colorHolder2);
        objectAnimator.setDuration(DURATION);
        objectAnimator.setInterpolator(new LinearInterpolator());
        return objectAnimator;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.N1, this);
        contentView = findViewById(R.id.Rd);
    }

    public void show() {
        startFadeAnimation();
    }

    public void startFadeAnimation() {
        if (running) return;
        // Cancels any earlier animator before the field is replaced by the new one.
        stopAnimation();
        running = true;

        animator = createAnimator(contentView);
        animator.start();
        // onAnimationEnd clears running, which lets the next show call start a new run.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void stopAnimation() {
        // The flag is cleared even when no animator exists yet, so a later start is never blocked.
        running = false;
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public CustomToast(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public CustomToast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

}
