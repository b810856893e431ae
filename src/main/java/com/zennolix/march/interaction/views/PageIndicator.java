package com.zennolix.march.interaction.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zennolix.march.interaction.activities.feedback.anim.ViewAnimator;

/**
 * One dot per page of a ViewPager; the current page's dot is filled and, when animation is on,
 * plays the chosen animation.
 */
public class PageIndicator extends LinearLayout {
    private ViewPager viewPager;
    private boolean animationEnabled;
    private Class<? extends ViewAnimator> animationType;
    private int current = -1;

    public PageIndicator(Context context) {
        super(context);
        init();
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public PageIndicator setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
        return this;
    }

    public PageIndicator setAnimationType(Class<? extends ViewAnimator> type) {
        this.animationType = type;
        return this;
    }

    public PageIndicator setViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        refresh();
        return this;
    }

    /**
     * Rebuilds the dots from the pager's current page count.
     */
    public void refresh() {
        removeAllViews();
        current = -1;
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            addView(dot, lp);
        }
        setVisibility(count > 1 ? VISIBLE : GONE);
        if (count > 0) {
            select(viewPager.getCurrentItem());
        }
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.DKGRAY : Color.LTGRAY);
            getChildAt(i).setBackground(shape);
        }
        if (animationEnabled && animationType != null && position != current
                && position >= 0 && position < getChildCount()) {
            try {
                animationType.newInstance().start(getChildAt(position));
            } catch (ReflectiveOperationException ignored) {
                // no animation when the type cannot be made
            }
        }
        current = position;
    }

    public int getSelected() {
        return current;
    }
}
