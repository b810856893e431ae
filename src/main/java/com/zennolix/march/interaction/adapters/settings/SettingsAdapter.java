/*
 * Shows a flat list of SettingItem2 rows, each drawn by a SettingViewHolder inflated from one
 * layout. Every bind passes the adapter-wide hasMarginTop flag, which hides all dividers when it
 * is true. Row clicks are forwarded to the inherited itemClickListener with the position, item and
 * holder. setItems swaps the list and redraws everything.
 */
package com.zennolix.march.interaction.adapters.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.march.R;
import com.zennolix.march.business.model.SettingItem2;
import com.zennolix.march.interaction.adapters.main.NormalRecyclerAdapter;

import java.util.List;

public class SettingsAdapter extends NormalRecyclerAdapter<SettingItem2, SettingViewHolder> {

    private boolean hasMarginTop;

    public SettingsAdapter(Context context, List<SettingItem2> items, boolean hasMarginTop) {
        super(context);
        this.items = items;
        this.hasMarginTop = hasMarginTop;
    }


    @Override
    protected void bindItem(final SettingViewHolder holder, final int position) {
        // Positions past the end of the list, or a null list, leave the holder unbound rather than
        // throwing.
        if (items != null && items.size() > position) {
            final SettingItem2 item = items.get(position);
            holder.bind(item, hasMarginTop);

            // The item and position are captured when the row is bound, and the listener is
            // checked for null at click time, so it can be set after binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, item, holder);
                    }
                }
            });
        }
    }

    public void setItems(List<SettingItem2> items) {
        this.items = items;
        // Replaces the list reference rather than copying it, and notifyDataSetChanged rebinds
        // every visible row.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.h4, viewGroup, false);

        SettingViewHolder holder = new SettingViewHolder(itemView);

        return holder;
    }
}
