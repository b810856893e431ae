/*
 * Builds a fingerprint prompt by inflating its layout into itself, restyling it from the active
 * skin when one is set, and choosing what is visible from the fingerprint state. All of this runs
 * once from the constructors, so a later change to the skin or the fingerprint settings needs a
 * new view.
 */
package com.zennolix.march.lock.business.ui.view.fingerprint;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolix.march.lock.R;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.fingerprint.FingerprintManager;
import com.zennolix.march.lock.themes.SkinManager;
import com.zennolix.march.lock.themes.SkinResources;

public class FingerPrintView extends FrameLayout {

    private ImageView iconView;
    private TextView statusText;
    private LinearLayout container;

    public FingerPrintView(@NonNull Context context) {
        this(context, null);
    }

    public FingerPrintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerPrintView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    private void initView(@NonNull Context context) {
        View finger = LayoutInflater.from(context).inflate(R.layout.P1, this);
        this.iconView = finger.findViewById(R.id.V2);
        this.statusText = (TextView) finger.findViewById(R.id.j7);
        this.container = (LinearLayout) finger.findViewById(R.id.f3);

        // Only a non-empty skin suffix triggers skinned styling; otherwise the layout keeps its
        // own icon and text color.
        if (!TextUtils.isEmpty(SkinManager.getInstance().getSuffix())) {
            SkinResources skinResources = SkinManager.getInstance().getSkinResources();

            Drawable iconBg = skinResources.getDrawable("finger_print_icon_src");
            // A missing skin drawable leaves the icon background untouched, but the text color
            // below is applied whenever a skin is active.
            if (iconBg != null) {
                // setBackground exists only from API 16, so older devices use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.iconView.setBackground(iconBg);
                } else {
                    this.iconView.setBackgroundDrawable(iconBg);
                }
            }

            int textColor = skinResources.getColor("finger_print_status_text_color");
            this.statusText.setTextColor(textColor);
        }
        // If fingerprint is unavailable, the whole container is hidden; otherwise only the status
        // text changes.
        if (!FingerprintManager.getInstance().isFingerprintAvailable()) {
            this.container.setVisibility(View.GONE);
        } else {
            if (!AppLockDataManager.getInstance().isFingerprintOpen()) {
                // INVISIBLE keeps the text's space in the layout, unlike GONE.
                statusText.setVisibility(View.VISIBLE);
            } else {
                statusText.setVisibility(View.INVISIBLE);
            }
        }
    }
}
