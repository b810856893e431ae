package com.zennolix.march.interaction.adapters.appusage;

/**
 * Set-up and ad hooks of the app manager screen.
 */
public interface AppManagerAdapterCallback {

    void initUsageViews();

    void showAd(String tabName);
}
