/*
 * An ImageView that, when removed from its window, detaches itself as the callback of both its
 * background and its image drawable, so those drawables no longer refer back to the view. It
 * otherwise behaves like a plain ImageView, and subclasses inherit this cleanup.
 */
package com.zennolix.libs.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LDImageView extends ImageView {

    public LDImageView(Context context) {
        super(context, null);
    }

    public LDImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LDImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Either drawable may be absent, hence the null checks.
        Drawable bg = getBackground();
        if (bg != null) {
            bg.setCallback(null);
        }

        Drawable src = getDrawable();
        if (src != null) {
            src.setCallback(null);
        }
    }

}
