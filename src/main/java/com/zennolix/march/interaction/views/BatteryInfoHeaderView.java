/*
 * Shows a battery header made of a level icon chosen by percentage band, the percentage text, a
 * charging or not-charging status string, and a duration text whose digits are drawn at a
 * different size from its letters. A two-column grid of icon-text items is refreshed only while
 * charging, which is also the only time the detail view is shown. setBatteryInfo does every
 * update, and setData just forwards to it. Its first call builds the adapter and looks up the
 * percent and description views, so it must run before setDescription is called on its own.
 */
package com.zennolix.march.interaction.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;
import com.zennolix.march.business.model.BatteryUsageModel;
import com.zennolix.march.interaction.adapters.appusage.IconTextAdapter;

public class BatteryInfoHeaderView extends LinearLayout{

    RecyclerView recyclerView;
    View detailView;
    TextView percentText;
    TextView statusText;
    ImageView iconView;
    IconTextAdapter adapter;
    TextView descriptionText;

    public BatteryInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.M1, this);
        recyclerView = findViewById(R.id.s8);
        detailView = findViewById(R.id.s3);
        statusText = findViewById(R.id.Me);
        iconView = findViewById(R.id.X6);
    }

    public void setBatteryInfo(BatteryUsageModel batteryInfo) {

        // First call only: the adapter starts with the first model's items, and later calls reuse
        // the same adapter.
        if(adapter==null) {
            adapter = new IconTextAdapter(batteryInfo.getItems());
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            descriptionText = findViewById(R.id.yf);
            percentText = findViewById(R.id.gf);
        }

        // When not charging, the detail view is hidden and the adapter keeps its previous items
        // rather than being refreshed.
        if(batteryInfo.charging){
            detailView.setVisibility(VISIBLE);
            adapter.setItems(batteryInfo.getItems());
            adapter.notifyDataSetChanged();
        }else{
            detailView.setVisibility(GONE);
        }

        int level = batteryInfo.getLevel();
        Drawable icon =null;

        // Three bands are used: 50 and above, 20 to 49, and below 20. For example, level 35 fails
        // the first test and takes the second drawable.
        if(level>=50) {
            icon = AppContext.get().getDrawable((R.drawable.h3));
        }else if (level>=20){
            icon = AppContext.get().getDrawable((R.drawable.i3));
        }else{
            icon = AppContext.get().getDrawable((R.drawable.j3));
        }

        if(icon!=null){
            iconView.setImageDrawable(icon);
        }

        setDescription(batteryInfo.getFormattedDuration());
        percentText.setText(level+"%");
        int displayStringId = batteryInfo.charging ? R.string.u3 : R.string.r9;
        statusText.setText(displayStringId);

    }

    public void setData(BatteryUsageModel batteryInfo) {
        setBatteryInfo(batteryInfo);
    }

    public void setDescription(String desc){
        SpannableString spannableString = new SpannableString(desc);

        // Both sizes are divided by the same scaledDensity, so only their ratio matters. For
        // example, dimensions of 24 and 12 make each digit twice the letter size.
        float digitsSize = getResources().getDimension(R.dimen.wb) / getResources().getDisplayMetrics().scaledDensity;
        float letterSize = getResources().getDimension(R.dimen.r3) / getResources().getDisplayMetrics().scaledDensity;

        int length = desc.length();
        for (int i = 0; i < length; i++) {
            char c = desc.charAt(i);
            if(Character.isDigit(c)){
                spannableString.setSpan(new RelativeSizeSpan(digitsSize/letterSize), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(Character.isLetter(c)){
                // A factor of 1 leaves letters at normal size; spaces and punctuation get no span
                // at all.
                spannableString.setSpan(new RelativeSizeSpan(1f), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // descriptionText stays null until setBatteryInfo has run once.
        descriptionText.setText(spannableString);

    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }
}
