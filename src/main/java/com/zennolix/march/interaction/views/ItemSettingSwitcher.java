/*
 * Settings row that reuses ItemSettingView and turns its right icon into an on/off switch whose
 * state is the icon's selected flag. A tap on the icon first tells the OnSwitchListener the
 * proposed new value. It then flips the flag unless autoSwitch was turned off, in which case the
 * caller must apply the value with setChecked.
 */
package com.zennolix.march.interaction.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zennolix.march.R;

/**
 * 带左右标题和右侧图标切换。其他如图标、标题、文字等和ItemSettingView一样
 */
public class ItemSettingSwitcher extends ItemSettingView implements View.OnClickListener {

    private OnSwitchListener switchListener;
    /**
     * These initialisers run after the super constructor, which has already called initView, so
     * initView must not read this field or switchListener.
     */
    private boolean autoSwitch = true;

    public ItemSettingSwitcher(Context context) {
        super(context);
    }

    public ItemSettingSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemSettingSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        setRightIcon(R.drawable.Y8);
        rightIcon.setOnClickListener(this);
    }

    public boolean isOn() {
        return rightIcon.isSelected();
    }

    public boolean isChecked() {
        return isOn();
    }

    @Override
    public void onClick(View v) {
        if (v == rightIcon) {
            if (switchListener != null) {
                // Passes the value the switch is about to take before any change is made; for
                // example, selected false gives on = true.
                switchListener.onSwitch(this, !rightIcon.isSelected());
            }
            if (autoSwitch) {
                rightIcon.setSelected(!rightIcon.isSelected());
            }
        }
    }

    public void setChecked(boolean on) {
        rightIcon.setSelected(on);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.switchListener = listener;
    }

    public void setSwitchAuto(boolean switchAuto) {
        this.autoSwitch = switchAuto;
    }

    /**
     * Implementers override onSwitch or its other name onSwitchChanged; the switcher calls onSwitch.
     */
    public interface OnSwitchListener {
        default void onSwitch(ItemSettingSwitcher itemSettingSwitcher, boolean on) {
            onSwitchChanged(itemSettingSwitcher, on);
        }

        default void onSwitchChanged(ItemSettingSwitcher itemSettingSwitcher, boolean on) {
        }
    }
}
