package com.zennolix.march.interaction.adapters.appusage;

/**
 * Told by AppManagerAdapter when its list has been filled.
 */
public interface AppListView {

    void onLoadComplete();

    default void onItemsChanged() {
        onLoadComplete();
    }
}
