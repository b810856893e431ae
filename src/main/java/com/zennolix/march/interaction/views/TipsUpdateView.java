package com.zennolix.march.interaction.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennolix.march.R;

/**
 * Banner at the foot of the lock screen saying a new version is out; the caller sets the click.
 */
public class TipsUpdateView extends FrameLayout {

    public TipsUpdateView(Context context) {
        super(context);
        setBackgroundColor(0xFF2E7D32);
        TextView text = new TextView(context);
        text.setText(R.string.lockx_update_tips);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
    }
}
