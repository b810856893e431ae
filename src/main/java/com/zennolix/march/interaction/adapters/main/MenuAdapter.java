package com.zennolix.march.interaction.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.march.R;
import com.zennolix.march.business.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's menu page (password, private messages, selfie, icon, social pages).
 */
public class MenuAdapter extends NormalRecyclerAdapter<AppInfo, MenuViewHolder> {

    public MenuAdapter(Context context, List<AppInfo> items) {
        super(context);
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setItems(List<AppInfo> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.h4, parent, false));
    }

    @Override
    protected void bindItem(final MenuViewHolder holder, final int position) {
        final AppInfo item = items.get(position);
        holder.bind(item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition(), item, holder);
                }
            }
        });
    }
}
