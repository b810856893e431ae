/*
 * Lifecycle events a presenter receives: resume, pause, start, stop, destroy, activity results and
 * intents.
 */
package com.zennolix.march.common.base;

import android.content.Intent;

public interface PresenterLifecycle {
    void onResume();

    void onPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onStart();

    void onStop();

    void handleIntent(Intent intent);
}
