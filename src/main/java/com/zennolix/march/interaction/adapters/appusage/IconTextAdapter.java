/*
 * Binds a list of DetailItem entries to rows showing an icon, a title and a value, one row per
 * item.
 */
package com.zennolix.march.interaction.adapters.appusage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.march.R;
import com.zennolix.march.business.model.DetailItem;

import java.util.List;

public class IconTextAdapter extends RecyclerView.Adapter<IconTextAdapter.IconTextViewHolder> {

    List<DetailItem> items;

    public IconTextAdapter(List<DetailItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public IconTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.C1, parent, false);
        return new IconTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IconTextViewHolder holder, int position) {
        DetailItem item = items.get(position);
        holder.titleText.setText(item.title);
        holder.subtitleText.setText(item.value);
        holder.icon.setImageDrawable(item.icon);

    }

    /**
     * Only swaps the reference and does not notify the RecyclerView. The caller must call a notify
     * method before the new list appears.
     */
    public void setItems(List<DetailItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    public class IconTextViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, subtitleText;
        ImageView icon;

        public IconTextViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.uf);
            subtitleText = itemView.findViewById(R.id.Af);
            icon = itemView.findViewById(R.id.F2);
        }
    }

}
