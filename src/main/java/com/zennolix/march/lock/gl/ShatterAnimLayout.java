package com.zennolix.march.lock.gl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root of the lock pages. The glass-shatter rendering needs a GL surface and its shaders, which
 * this build does not have: the layout is a plain FrameLayout, the render calls have nothing to
 * drive, and an unlock closes the page without the animation.
 */
public class ShatterAnimLayout extends FrameLayout {

    private ShatterAnimListener listener;

    public ShatterAnimLayout(Context context) {
        super(context);
    }

    public ShatterAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShatterAnimLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShatterAnimListener(ShatterAnimListener listener) {
        this.listener = listener;
    }


    /**
     * Back to the unbroken lock page.
     */
    public void reset() {
        setVisibility(View.VISIBLE);
    }

    public void resumeRender() {
    }

    public void pauseRender() {
    }

    public void releaseRender() {
    }

    public void pause() {
        pauseRender();
    }

    public void resume() {
        resumeRender();
    }

    public void stop() {
        pauseRender();
    }

    public void release() {
        releaseRender();
    }
}
