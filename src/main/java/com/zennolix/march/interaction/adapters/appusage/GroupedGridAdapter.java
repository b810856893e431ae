/*
 * Shows a vertical list of named groups, each row holding its own two-column grid of PackageLabel
 * entries drawn by PackageLabelAdapter. Binding a group gives the nested RecyclerView a fresh grid
 * layout manager and a fresh adapter built from that group's items. All rows share a single
 * spacing decoration instance.
 */
package com.zennolix.march.interaction.adapters.appusage;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.march.R;
import com.zennolix.march.business.model.AppGroup;
import com.zennolix.march.business.model.PackageLabel;
import com.zennolix.march.utils.DensityUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupedGridAdapter extends RecyclerView.Adapter<GroupedGridAdapter.GroupViewHolder> {

    private final Context context;
    private List<AppGroup> groups;
    /**
     * One instance serves every nested grid. It adds 4dp above and below each cell, so cells in
     * vertically adjacent grid rows end up 8dp apart.
     */
    RecyclerView.ItemDecoration spacingDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = DensityUtils.dp2px(context, 4.0F);
            outRect.bottom = DensityUtils.dp2px(context, 4.0F);
        }
    };

    public GroupedGridAdapter(List<AppGroup> groupList, Context context) {
        this.context = context;
        groups = groupList;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.D1, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int groupPosition) {
        AppGroup group = groups.get(groupPosition);
        holder.titleText.setText(group.name);
        CopyOnWriteArrayList<PackageLabel> childItems = group.getItems();

        // Both scroll directions are disabled, so the grid never scrolls on its own and scrolling
        // is left to the outer list.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(context, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        // A recycled holder keeps the decorations it already has. Adding the decoration on every
        // bind would stack another copy each time and multiply the spacing.
        if (holder.recyclerView.getItemDecorationCount() == 0) {
            holder.recyclerView.addItemDecoration(spacingDecoration);
        }
        // A new PackageLabelAdapter is built on every bind, so the grid always reflects the group
        // currently bound.
        holder.recyclerView.setAdapter(new PackageLabelAdapter(childItems, context));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final RecyclerView recyclerView;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.uf);
            recyclerView = itemView.findViewById(R.id.Xa);
        }
    }

    /**
     * Stores the caller's list object and redraws every group row.
     */
    public void setGroups(List<AppGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

}
