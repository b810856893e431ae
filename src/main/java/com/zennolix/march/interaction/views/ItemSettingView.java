/*
 * Reusable settings row inflated from one layout, with a title, a centre title, a description, and
 * left and right icons. At construction, XML attributes from the Hj styleable set these through
 * the same public setters that callers use later. Subclasses extend initView to add behaviour once
 * the views have been found. The description hides when empty, the left icon is made visible only
 * when given a non-null drawable, and the centre title is shown whenever it is set.
 */
package com.zennolix.march.interaction.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.zennolix.march.R;

public class ItemSettingView extends RelativeLayout {

    protected TextView titleView;
    protected TextView centerTitleView;
    protected TextView descView;
    protected ImageView rightIcon;
    protected ImageView leftIcon;

    public ItemSettingView(Context context) {
        this(context, null);
    }

    public ItemSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the constructor, so a subclass override executes before that subclass's own
        // field initialisers.
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.Q1, this);
        titleView = (TextView) findViewById(R.id.uf);
        descView = (TextView) findViewById(R.id.Ke);
        rightIcon = (ImageView) findViewById(R.id.q7);
        leftIcon = (ImageView) findViewById(R.id.i7);
        centerTitleView = (TextView) findViewById(R.id.He);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Hj);
            // The indices are 3 title, 0 centre title, 2 description, 5 right icon, 4 left icon,
            // and 1 centre title colour.
            setTitle(array.getString(3));
            setCenterTitle(array.getString(0));
            setDesc(array.getString(2));
            setRightIcon(array.getDrawable(5));
            setLeftIcon(array.getDrawable(4));
            // An absent attribute leaves the current color untouched.
            if (array.hasValue(1)) {
                centerTitleView.setTextColor(array.getColor(1, -1));
            }
            array.recycle();
        }
    }

    public void setCenterTitle(CharSequence title) {
        // The view is shown whatever the text, so an absent XML attribute still makes it visible,
        // with empty text.
        centerTitleView.setVisibility(View.VISIBLE);
        centerTitleView.setText(title);
    }

    public void setCenterTitleColor(int color) {
        // -1 means leave the colour unchanged; as an ARGB int, -1 is also opaque white 0xFFFFFFFF.
        if (color != -1) {
            centerTitleView.setTextColor(color);
        }
    }

    public void setDesc(CharSequence desc) {
        if (TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.a1));
        }
    }

    public void setLeftIcon(Drawable iconDrawable) {
        // A null drawable leaves the current icon and its visibility as they were.
        if (iconDrawable != null) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageDrawable(iconDrawable);
        }
    }

    public void setRightIcon(Drawable iconDrawable) {
        // Unlike setLeftIcon, a null drawable here clears the image.
        rightIcon.setImageDrawable(iconDrawable);
    }

    public void setRightIcon(@DrawableRes int iconRes) {
        setRightIcon(ContextCompat.getDrawable(getContext(), iconRes));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(@StringRes int titleRes) {
        setTitle(getContext().getResources().getText(titleRes));
    }

    public void setDesc(@StringRes int descRes) {
        setDesc(getContext().getResources().getText(descRes));
    }
}
