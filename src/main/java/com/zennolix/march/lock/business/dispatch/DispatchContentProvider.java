package com.zennolix.march.lock.business.dispatch;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Bridge from the monitor service's process to the app's main process, where this provider runs:
 * dispatch() calls the provider, which hands the event to DispatchManager.
 */
public class DispatchContentProvider extends ContentProvider {

    private static final String TAG = "DispatchContentProvider";
    public static final String AUTHORITY = "com.superlock.applock.dispatch";
    private static final String METHOD_DISPATCH = "dispatch";
    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Sends one monitor event (a Bundle with "key_action") to the main process. An app switch is
     * also told to the service process's switch listener.
     */
    public static void dispatch(Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }
        if (DispatchManager.ACTION_SWITCH_APP.equals(bundle.getString("key_action"))) {
            SwitchListener switchListener = DispatchHub.getInstance().getSwitchListener();
            ComponentName current = bundle.getParcelable("key_current_component_name");
            if (switchListener != null && current != null) {
                switchListener.onStateChanged(current.getPackageName());
            }
        }
        try {
            context.getContentResolver().call(CONTENT_URI, METHOD_DISPATCH, null, bundle);
        } catch (Exception e) {
            Log.e(TAG, "dispatch failed " + bundle.getString("key_action"), e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_DISPATCH.equals(method) && extras != null) {
            if (getContext() != null) {
                extras.setClassLoader(getContext().getClassLoader());
            }
            DispatchManager.getInstance().dispatch(extras);
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
