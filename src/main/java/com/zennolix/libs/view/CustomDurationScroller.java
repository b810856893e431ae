/*
 * A Scroller whose scroll animations run for the requested duration multiplied by a settable
 * factor, so callers can slow down or speed up scrolls started through the five-argument
 * startScroll.
 */
package com.zennolix.libs.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class CustomDurationScroller extends Scroller {

    private double durationScale = 1;

    public CustomDurationScroller(Context context) {
        super(context);
    }

    public CustomDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * Takes effect on the next startScroll. The product is truncated, so 250 ms with scale 1.5
     * becomes 375, and scale 0 gives 0.
     */
    public void setDurationScale(double scale) {
        durationScale = scale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Scale the requested duration
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
    }
}
