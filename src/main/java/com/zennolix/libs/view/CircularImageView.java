/*
 * Draws a filled, anti-aliased circle centred in the view, using a radius and fill colour read
 * from layout attributes when the view is built. The same radius sizes the view when its parent
 * leaves a dimension unconstrained, and a radius of zero or less turns drawing off.
 */
package com.zennolix.libs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.zennolix.libs.R;

public class CircularImageView extends LDImageView {

    /**
     * Radius in pixels from the radius attribute; it defaults to 0, which disables drawing.
     */
    private float radius;
    private int color;
    private Paint paint;

    public CircularImageView(Context context) {
        this(context, null);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView);
        radius = ta.getDimension(R.styleable.CircularImageView_radius, 0);
        // The colour falls back to white when the attribute is absent.
        color = ta.getColor(R.styleable.CircularImageView_color, Color.WHITE);

        ta.recycle();

        paint = new Paint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius <= 0) {
            // 没有设置半径则不绘制
            return;
        }

        // The diameter is capped by the smaller side: a 100x60 view with radius 40 gives min(80,
        // 60) / 2 = 30, centred at (50, 30). The centre uses integer division, so a width of 101
        // still gives 50.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2,
                Math.min(radius * 2, Math.min(getMeasuredWidth(), getMeasuredHeight())) / 2,
                paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only an UNSPECIFIED mode falls back to the circle's diameter, truncated to int, so a
        // radius of 12.5 yields 25.
        int width = widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST ? widthSize : (int) (radius * 2);
        int height = heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST ? heightSize : (int) (radius * 2);
        setMeasuredDimension(width, height);
    }

}
