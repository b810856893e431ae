package com.zennolix.march.interaction.adapters.main;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat list adapter: subclasses create the holders and bind one item; a tap is reported as
 * (position, item, holder).
 */
public abstract class NormalRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListener<T> {
        void onItemClick(int position, T item, RecyclerView.ViewHolder holder);
    }

    /**
     * The same listener under the name some screens use.
     */
    public interface OnItemClickListener<T> extends ItemClickListener<T> {
    }

    protected Context context;
    protected List<T> items = new ArrayList<>();
    protected ItemClickListener<T> itemClickListener;

    public NormalRecyclerAdapter(Context context) {
        this.context = context;
    }

    protected abstract void bindItem(VH holder, int position);

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((VH) holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
