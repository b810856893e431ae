package com.zennolix.march.interaction.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolix.march.R;

/**
 * Full-screen prompt over the lock overlay asking the user to install the new version; the button
 * listener starts the update.
 */
public class SelfUpdateView extends LinearLayout {

    private final Button updateButton;

    public SelfUpdateView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xEE1A237E);
        TextView title = new TextView(context);
        title.setText(R.string.lockx_update_title);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateButton = new Button(context);
        updateButton.setText(R.string.lockx_update_button);
        addView(updateButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setBtnOnClickListener(OnClickListener listener) {
        updateButton.setOnClickListener(listener);
    }
}
