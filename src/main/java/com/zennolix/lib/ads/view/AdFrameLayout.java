/*
 * A FrameLayout that caps its own measured height at a pixel limit taken from the maxHeight
 * styleable attribute or from setMaxHeight, while the width spec passes through unchanged.
 */
package com.zennolix.lib.ads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolix.lib.ads.R;

public class AdFrameLayout extends FrameLayout {
    float maxHeight;

    public AdFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The field is still 0 here, so this conversion yields 0 px, and the cap stays 0 when the
        // attribute is absent.
        maxHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, maxHeight, getResources().getDisplayMetrics());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdFrameLayout);
        maxHeight = typedArray.getDimension(R.styleable.AdFrameLayout_maxHeight, maxHeight);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded and replaced by an AT_MOST limit; e.g. maxHeight
        // 250.7 is cast to AT_MOST 250.
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec((int) maxHeight,MeasureSpec.AT_MOST));
    }

    /**
     * Takes pixels, not dp, and is read at the next measure pass.
     */
    public void setMaxHeight(int maxHeight){
        this.maxHeight = maxHeight;
    }
}
