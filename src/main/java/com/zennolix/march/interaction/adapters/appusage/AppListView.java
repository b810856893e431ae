package com.zennolix.march.interaction.adapters.appusage;

/**
 * Told by AppListAdapter2 when its list has been filled.
 */
public interface AppListView {

    void onLoadComplete();

    default void onItemsChanged() {
        onLoadComplete();
    }
}
