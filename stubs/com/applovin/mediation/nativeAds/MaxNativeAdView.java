// Stand-in for the AppLovin MAX SDK, which no registry serves: only the members the app calls.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.StubMax;

/**
 * Inflates the binder's layout into itself; render() fills the bound views.
 */
public class MaxNativeAdView extends android.widget.FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
    }

    void bind(MaxAd ad) {
        setText(binder.titleTextViewId, "Ad: sample title");
        setText(binder.bodyTextViewId, "Sample native ad (" + ad.getAdUnitId() + ")");
        setText(binder.advertiserTextViewId, ad.getNetworkName());
        setText(binder.callToActionButtonId, "Open");
        View icon = binder.iconImageViewId == 0 ? null : findViewById(binder.iconImageViewId);
        if (icon instanceof ImageView) {
            ((ImageView) icon).setImageDrawable(new ColorDrawable(0xFF4CAF50));
            icon.setVisibility(View.VISIBLE);
        }
        View media = binder.mediaContentViewGroupId == 0 ? null : findViewById(binder.mediaContentViewGroupId);
        if (media instanceof ViewGroup) {
            ((ViewGroup) media).removeAllViews();
            ((ViewGroup) media).addView(StubMax.word(getContext(), "Ad media"));
        }
    }

    private void setText(int id, String text) {
        View v = id == 0 ? null : findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
            v.setVisibility(View.VISIBLE);
        }
    }
}
