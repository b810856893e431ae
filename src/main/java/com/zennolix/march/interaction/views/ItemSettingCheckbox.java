/*
 * Settings row with a title and a check box, where a tap anywhere on the row toggles the box and
 * reports the new state to an optional CheckListener. The title comes from attribute index 0 of
 * the Fj styleable in XML, or from setTitle. setChecked changes the box without calling the
 * listener, so only row taps are reported.
 */
package com.zennolix.march.interaction.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.zennolix.march.R;

public class ItemSettingCheckbox extends RelativeLayout {

    public interface CheckListener {
        void onCheckChanged(boolean isChecked);
    }

    protected TextView titleView;
    protected CheckBox checkBox;
    private CheckListener checkListener;

    public ItemSettingCheckbox(Context context) {
        // Each constructor chains to the three-argument one, so init runs exactly once.
        this(context, null);
    }

    public ItemSettingCheckbox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSettingCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);

    }

    protected void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.R1, this);
        setClickable(true);
        titleView = (TextView) findViewById(R.id.uf);
        checkBox = (CheckBox) findViewById(R.id.t3);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first and then reads isChecked back, so the listener receives the value
                // after the change.
                checkBox.setChecked(!checkBox.isChecked());
                if (checkListener != null) {
                    checkListener.onCheckChanged(checkBox.isChecked());
                }
            }
        });

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Fj);
            // A missing attribute yields null, which leaves the title text empty.
            setTitle(array.getString(0));
            array.recycle();
        }
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only enabling resets the title colour; disabling leaves the colour it already had.
        if (enabled) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.a1));
        }
    }

    public void setOnCheckListener(CheckListener listener) {
        this.checkListener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int titleRes) {
        setTitle(getContext().getResources().getText(titleRes));
    }

}
