/*
 * Supplies the pieces that BaseSectionAdapter needs to show settings in titled sections. Each
 * TitledList is one group, drawn with a TitleViewHolder, and each of its SettingItem2 entries is a
 * child row drawn with a SettingViewHolder. setGroups hands the new list to replaceGroups;
 * getGroup resolves positions for binding.
 */
package com.zennolix.march.interaction.adapters.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennolix.march.R;
import com.zennolix.march.business.model.SettingItem2;
import com.zennolix.march.business.model.TitledList;
import com.zennolix.march.interaction.adapters.main.BaseSectionAdapter;

import java.util.List;

public class ExpandableSettingsAdapter extends BaseSectionAdapter<TitledList<SettingItem2>, TitleViewHolder, SettingViewHolder> {
    private Context context;

    public ExpandableSettingsAdapter(Context context, List<TitledList<SettingItem2>> groups) {
        super(groups);
        this.context = context;
    }

    public void setGroups(List<TitledList<SettingItem2>> groups) {
        replaceGroups(groups);
    }

    @Override
    protected int getChildCount(TitledList<SettingItem2> group) {
        // Assumes every group's items list is non-null; an empty list yields a header with no
        // children.
        return group.items.size();
    }

    @Override
    protected void bindChild(SettingViewHolder holder, int groupPosition, int childPosition, boolean isExpanded) {
        TitledList<SettingItem2> group = getGroup(groupPosition);

        // Passing false means the divider is never forced off here, so it shows only for items
        // with actionId 4.
        holder.bind(group.items.get(childPosition), false);
    }

    @Override
    protected void bindGroup(TitleViewHolder holder, int groupPosition) {
        holder.bind(getGroup(groupPosition));
    }


    @Override
    protected SettingViewHolder createChildViewHolder(ViewGroup viewGroup) {
        // Uses the same row layout as SettingsAdapter, so both adapters drive a SettingViewHolder
        // with identical view ids.
        View itemView = LayoutInflater.from(context).inflate(R.layout.h4, viewGroup, false);

        SettingViewHolder holder = new SettingViewHolder(itemView);

        return holder;
    }

    @Override
    protected TitleViewHolder createGroupViewHolder(ViewGroup viewGroup) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.n2, viewGroup, false);

        TitleViewHolder holder = new TitleViewHolder(itemView);

        return holder;
    }
}
