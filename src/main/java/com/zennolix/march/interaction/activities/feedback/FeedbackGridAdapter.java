/*
 * Grid adapter for one page of the mail-app pager. It copies the slice of items that belongs to
 * its page index and renders each as a label and icon, reusing cell views through a view holder
 * stored in the view tag.
 */
package com.zennolix.march.interaction.activities.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.libs.utils.DisplayUtils;
import com.zennolix.march.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackGridAdapter extends BaseAdapter {
    private List<FeedbackItem> items = new ArrayList<FeedbackItem>();
    private LayoutInflater inflater;

    public FeedbackGridAdapter(List<FeedbackItem> items, int pageIndex) {
        // calculate the real range of items in this page.
        int startIndex = pageIndex * FeedbackPagerAdapter.ITEMS_PER_PAGE;
        int endIndex = startIndex + FeedbackPagerAdapter.ITEMS_PER_PAGE;
        for (int index = startIndex; index < items.size() && index < endIndex; index++) {
            this.items.add(items.get(index));
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackItem item = items.get(position);
        ItemViewHolder holder = null;
        // A new cell is inflated only when there is no recycled view. Recycled cells reuse the
        // holder kept in their tag.
        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            convertView = inflater.inflate(R.layout.G1, null);
            holder = new ItemViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.T1);
            holder.icon = (ImageView) convertView.findViewById(R.id.P1);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.label.setText(item.label);
        holder.icon.setImageDrawable(item.icon);
        // Padding is reset to 0 in the other branch because a recycled cell may still carry the 12
        // px padding from an earlier highlighted item.
        if (DisplayUtils.shouldPadIcon() && item.isHighlighted) {
            holder.icon.setPadding(12, 12, 12, 12);
        } else {
            holder.icon.setPadding(0, 0, 0, 0);
        }

        return convertView;
    }

    class ItemViewHolder {
        ImageView icon;
        TextView label;
    }
}
