/*
 * Abstract base for the lock screens that picks the background of the root view, choosing between
 * the current skin's resources and values each subclass supplies. A subclass reports its password
 * type through getPwdType and supplies a drawable, a fallback colour and a custom-background flag,
 * and updateBackground combines these with the skin suffix. It has to run after setContentView,
 * because it looks the root view up by id and returns silently when that view or the window is
 * missing.
 */
package com.zennolix.march.lock.business.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.march.lock.R;
import com.zennolix.march.lock.themes.SkinManager;
import com.zennolix.march.lock.themes.SkinResources;

import utils.ChannelUtils;

public abstract class BaseLockActivity extends AppCompatActivity {


    /**
     * Returns the password type, which updateBackground compares against the PWD_TYPE constants of
     * the create screen to decide whether the skin applies.
     */
    protected abstract int getPwdType();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 更新背景
     */
    protected void updateBackground() {
        if (getWindow() == null) {
            return;
        }

        View rootView = findViewById(R.id.m5);
        if (rootView == null) {
            return;
        }

        String suffix = SkinManager.getInstance().getSuffix();

        // The skin matches only when a number skin meets a number screen or a pattern skin meets a
        // pattern screen, so a pattern skin on a number screen falls through to the subclass
        // background.
        boolean shouldShowSkin = (getPwdType() == BaseLockCreateActivity.PWD_TYPE_NUMBER && ChannelUtils.isNumberSkin(suffix))
                || (getPwdType() == BaseLockCreateActivity.PWD_TYPE_PATTERN && ChannelUtils.isPatternSkin(suffix));

        if (isCustomBackground() && shouldShowSkin) {
            //使用皮肤
            SkinResources skinResources = SkinManager.getInstance().getSkinResources();
            // A missing skin drawable falls back to the skin's own colour, not to the subclass
            // defaults.
            Drawable drawable = skinResources.getDrawable("lock_verify_background");
            if (drawable != null) {
                // setBackground exists from API 16 on, so older releases use the deprecated
                // setBackgroundDrawable; the same split is repeated in the subclass branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.setBackground(drawable);
                } else {
                    rootView.setBackgroundDrawable(drawable);
                }
            } else {
                rootView.setBackgroundColor(skinResources.getColor("color_lock_verify_background"));
            }
        } else {
            //正规的来
            Drawable drawable = getBackgroundDrawable();
            if (drawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.setBackground(drawable);
                } else {
                    rootView.setBackgroundDrawable(drawable);
                }
            } else {
                rootView.setBackgroundColor(getFallbackBackgroundColor());
            }
        }
    }

    @Nullable
    protected abstract Drawable getBackgroundDrawable();

    @ColorInt
    protected abstract int getFallbackBackgroundColor();

    /**
     * Must be true, together with a matching skin, for the skin branch to run; the create and
     * verify screens also pass it to their fragment's setup.
     */
    protected abstract boolean isCustomBackground();
}
