package com.zennolix.march.interaction.adapters.main;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the look of a sectioned list: a background behind group headers, a divider above each
 * group (but the first) and a divider between the child rows of a group, inset by the margins.
 * Lists that are not sectioned get the child divider between all rows.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {
    private final RecyclerView.Adapter<?> adapter;
    private Drawable headerBackground;
    private Drawable groupDivider;
    private Drawable childDivider;
    private boolean showHeaders = true;
    private float startMargin;
    private float endMargin;

    public SectionDecoration(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    public void setHeaderBackground(Drawable drawable) {
        this.headerBackground = drawable;
    }

    public SectionDecoration setHeaderDrawable(Drawable drawable) {
        setHeaderBackground(drawable);
        return this;
    }

    public void setGroupDivider(Drawable drawable) {
        this.groupDivider = drawable;
    }

    public void setDividerDrawable(Drawable drawable) {
        setGroupDivider(drawable);
    }

    public void setChildDivider(Drawable drawable) {
        this.childDivider = drawable;
    }

    public void setDivider(Drawable drawable) {
        setChildDivider(drawable);
    }

    public void setShowHeaders(boolean showHeaders) {
        this.showHeaders = showHeaders;
    }

    public void setTextOffset(float start, float end) {
        setDividerMargin(start, end);
    }

    public void setSizes(float start, float end) {
        setDividerMargin(start, end);
    }

    public void setDividerMargin(float start, float end) {
        this.startMargin = start;
        this.endMargin = end;
    }

    private boolean isHeader(int position) {
        return adapter instanceof BaseSectionAdapter && ((BaseSectionAdapter<?, ?, ?>) adapter).isGroupHeader(position);
    }

    private static int height(Drawable d) {
        return d == null ? 0 : Math.max(d.getIntrinsicHeight(), 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position <= 0) {
            return;
        }
        outRect.top = isHeader(position) ? height(groupDivider) : height(childDivider);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            boolean header = isHeader(position);
            if (header && showHeaders && headerBackground != null) {
                headerBackground.setBounds(left, child.getTop(), right, child.getBottom());
                headerBackground.draw(c);
            }
            if (position == 0) {
                continue;
            }
            Drawable divider = header ? groupDivider : childDivider;
            if (divider == null) {
                continue;
            }
            int inset = header ? 0 : (int) startMargin;
            int bottom = child.getTop();
            divider.setBounds(left + inset, bottom - height(divider), right - (header ? 0 : (int) endMargin), bottom);
            divider.draw(c);
        }
    }
}
