package com.zennolix.march.interaction.adapters.main;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import listener.GroupClickListener;
import listener.SectionItemClickListener;
import listener.SettingListener;

/**
 * A flat RecyclerView list of groups: each group is a header row followed by its child rows.
 * Subclasses say how many children a group has and bind/create the two kinds of holder.
 */
public abstract class BaseSectionAdapter<G, GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_GROUP = 1;
    public static final int TYPE_CHILD = 2;

    protected List<G> groups;
    private SectionItemClickListener itemClickListener;
    private SettingListener itemLongClickListener;
    private GroupClickListener groupClickListener;

    public BaseSectionAdapter(List<G> groups) {
        this.groups = groups == null ? new ArrayList<>() : groups;
    }

    public void replaceGroups(List<G> groups) {
        this.groups = groups == null ? new ArrayList<>() : groups;
        notifyDataSetChanged();
    }

    public void setGroups(List<G> groups) {
        replaceGroups(groups);
    }

    public void setSections(List<G> groups) {
        replaceGroups(groups);
    }

    public G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public G getSection(int groupPosition) {
        return getGroup(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    protected abstract int getChildCount(G group);

    protected abstract void bindChild(CVH holder, int groupPosition, int childPosition, boolean isLast);

    protected abstract void bindGroup(GVH holder, int groupPosition);

    protected CVH createChildViewHolder(ViewGroup parent) {
        return createChildHolder(parent);
    }

    protected GVH createGroupViewHolder(ViewGroup parent) {
        return createGroupHolder(parent);
    }

    protected CVH createChildHolder(ViewGroup parent) {
        throw new UnsupportedOperationException("createChildViewHolder not implemented");
    }

    protected GVH createGroupHolder(ViewGroup parent) {
        throw new UnsupportedOperationException("createGroupViewHolder not implemented");
    }

    public void setOnItemClickListener(SectionItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnChildClickListener(SectionItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(SettingListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnGroupClickListener(GroupClickListener listener) {
        this.groupClickListener = listener;
    }

    public void setGroupClickListener(GroupClickListener listener) {
        setOnGroupClickListener(listener);
    }

    public void setItems(List<G> groups) {
        replaceGroups(groups);
    }

    /**
     * Maps an adapter position to {group, child}; child is -1 for a group header, and the
     * result is null past the end.
     */
    public int[] locate(int position) {
        int p = position;
        for (int g = 0; g < groups.size(); g++) {
            if (p == 0) {
                return new int[]{g, -1};
            }
            p--;
            int count = getChildCount(groups.get(g));
            if (p < count) {
                return new int[]{g, p};
            }
            p -= count;
        }
        return null;
    }

    public boolean isGroupHeader(int position) {
        int[] loc = locate(position);
        return loc != null && loc[1] < 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (G group : groups) {
            count += 1 + getChildCount(group);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return isGroupHeader(position) ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            return createGroupViewHolder(parent);
        }
        return createChildViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final int[] loc = locate(position);
        if (loc == null) {
            return;
        }
        if (loc[1] < 0) {
            bindGroup((GVH) holder, loc[0]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (groupClickListener != null) {
                        groupClickListener.onItemClick(v, loc[0]);
                    }
                }
            });
            return;
        }
        boolean isLast = loc[1] == getChildCount(groups.get(loc[0])) - 1;
        bindChild((CVH) holder, loc[0], loc[1], isLast);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder, loc[0], loc[1]);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener == null) {
                    return false;
                }
                itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                return true;
            }
        });
    }
}
