package com.zennolix.march.interaction.adapters.appusage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.march.R;
import com.zennolix.march.business.model.PackageLabel;

import java.util.List;

/**
 * One grid cell per PackageLabel: its packageName field holds the row title, label the value.
 */
public class PackageLabelAdapter extends RecyclerView.Adapter<PackageLabelAdapter.LabelViewHolder> {

    private final Context context;
    private final List<PackageLabel> items;

    public PackageLabelAdapter(List<PackageLabel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.F1, parent, false);
        return new LabelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
        PackageLabel item = items.get(position);
        holder.titleText.setText(item.packageName);
        holder.valueText.setText(item.label);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class LabelViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final TextView valueText;

        LabelViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.uf);
            valueText = itemView.findViewById(R.id.Af);
        }
    }
}
