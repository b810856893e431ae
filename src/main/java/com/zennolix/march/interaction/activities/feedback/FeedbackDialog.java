/*
 * Bottom-anchored dialog that lists mail apps in a paged grid with a page indicator. It takes its
 * items from FeedbackMailHelper.getMailApps when it is constructed, so the list is empty unless
 * loadMailApps has filled it earlier. Grid clicks are turned into FeedbackItem objects and
 * forwarded to the single listener set with setItemListener.
 */
package com.zennolix.march.interaction.activities.feedback;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.march.R;
import com.zennolix.march.interaction.activities.feedback.anim.IndicatorAnimation;
import com.zennolix.march.interaction.views.PageIndicator;

import java.util.List;

public class FeedbackDialog extends Dialog {

    public interface OnFeedbackItemClickListener {
        void onFeedbackItemClick(FeedbackItem item);
    }

    @BindView(R.id.Pf)
    ViewPager viewPager;

    @BindView(R.id.z6)
    PageIndicator pageIndicator;

    private FeedbackPagerAdapter pagerAdapter;
    private OnFeedbackItemClickListener itemListener;

    /**
     * All setup runs in the constructor, so the pager is filled with the mail-app list as it
     * stands at this moment.
     */
    public FeedbackDialog(@NonNull Context context) {
        super(context, R.style.Z4);
        setupWindow();
    }

    private void setupWindow() {
        // requestFeature must come before setContentView, or Android throws. ButterKnife binds
        // only after the content exists.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.h1);

        ButterKnife.bind(this);

        // Full width, height fitted to content, docked at the bottom centre over a transparent
        // background.
        WindowManager.LayoutParams layoutParam = getWindow().getAttributes();
        layoutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        getWindow().setAttributes(layoutParam);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        setupPager();
    }

    private void setupPager() {
        // The click listener is attached before setItems, because buildPages copies the adapter's
        // listener into each grid page when it creates the page.
        if (pagerAdapter == null) {
            pagerAdapter = new FeedbackPagerAdapter(getContext());
            pagerAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is relative to the page's own grid adapter, which holds only
                    // that page's slice of items.
                    Adapter adapter = parent.getAdapter();
                    FeedbackItem item = (FeedbackItem) adapter.getItem(position);
                    // With no listener set, the click is dropped.
                    if (itemListener != null) {
                        itemListener.onFeedbackItemClick(item);
                    }
                }
            });

        }

        viewPager.setAdapter(pagerAdapter);
        pageIndicator
                .setAnimationEnabled(true)
                .setAnimationType(IndicatorAnimation.class)
                .setViewPager(viewPager);

        List<FeedbackItem> apps = FeedbackMailHelper.getInstance().getMailApps();

        pagerAdapter.setItems(apps);
        pageIndicator.refresh();
    }

    public void setItemListener(OnFeedbackItemClickListener itemListener) {
        // Only one listener is held. A new one replaces the previous one, and passing null removes
        // it.
        if (this.itemListener != null) {
            this.itemListener = null;
        }

        this.itemListener = itemListener;
    }
}
