package com.zennolix.march.interaction.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zennolix.march.R;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.business.model.TitledList;
import com.zennolix.march.interaction.adapters.settings.TitleViewHolder;

import java.util.List;

/**
 * The main screen's app list (and its search results): one header per group (locked,
 * recommended, system, others), then one row per app.
 */
public class SearchResultsAdapter extends BaseSectionAdapter<TitledList<AppLockAppInfo>, TitleViewHolder, ResultViewHolder> {

    private final Context context;

    public SearchResultsAdapter(Context context, List<TitledList<AppLockAppInfo>> groups) {
        super(groups);
        this.context = context;
    }

    @Override
    protected int getChildCount(TitledList<AppLockAppInfo> group) {
        return group.items.size();
    }

    @Override
    protected void bindChild(ResultViewHolder holder, int groupPosition, int childPosition, boolean isLast) {
        holder.bind(getGroup(groupPosition).items.get(childPosition));
    }

    @Override
    protected void bindGroup(TitleViewHolder holder, int groupPosition) {
        holder.bind(getGroup(groupPosition));
    }

    @Override
    protected ResultViewHolder createChildViewHolder(ViewGroup parent) {
        return new ResultViewHolder(LayoutInflater.from(context).inflate(R.layout.u1, parent, false));
    }

    @Override
    protected TitleViewHolder createGroupViewHolder(ViewGroup parent) {
        return new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.n2, parent, false));
    }
}
