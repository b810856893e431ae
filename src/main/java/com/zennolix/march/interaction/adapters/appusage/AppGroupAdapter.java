package com.zennolix.march.interaction.adapters.appusage;

import android.content.Context;

import com.zennolix.march.business.model.AppGroup;

import java.util.List;

/**
 * The battery screen's name for GroupedGridAdapter.
 */
public class AppGroupAdapter extends GroupedGridAdapter {

    public AppGroupAdapter(List<AppGroup> groupList, Context context) {
        super(groupList, context);
    }

    public void updateItems(List<AppGroup> groups) {
        setGroups(groups);
    }
}
