/*
 * Callback that RemoteConfigManager runs after a successful fetch and activation, passing
 * Firebase's activation flag.
 */
package com.zennolix.libs.data;

public interface RemoteConfigCallback {

    void onConfigUpdated(boolean updated);
}
