/*
 * Routes notification-store operations through ContentProvider.call, so every process reaches the
 * one NotificationDataManager living in the provider's process. The static helpers run on the
 * caller side: they pack arguments into a Bundle and call the resolver on CONTENT_URI with a
 * method name. The instance's call() switch unpacks them and delegates through the
 * NotificationProviderApi methods to the manager singleton. Read operations return a Bundle keyed
 * by the KEY_ constants. Write operations return nothing useful. The table methods (query, insert,
 * update, delete, getType) are inert, so call() is the only working path.
 */
package com.zennolix.march.push.core;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.business.manager.NotificationDataManager;
import com.zennolix.march.business.model.NotificationWrapper;

import java.util.ArrayList;

import n.NotificationProviderApi;

public class NotificationContentProvider extends ContentProvider implements NotificationProviderApi {

    /**
     * Method names sent by the static helpers. Each must equal a case label in call(); a name that
     * matches none falls to super.call and does nothing.
     */
    public static final String GET_NOTIFICATION_LIST = "getNotificationList";
    public static final String GET_NOTIFICATION_COUNT = "getNotificationCount";
    public static final String GET_UNREAD_NOTIFICATION_COUNT = "getUnReadNotificationCount";
    public static final String CLEAR_NOTIFICATION_LIST = "clearNotificationList";
    public static final String POST_NOTIFICATION = "postNotification";
    public static final String REMOVE_NOTIFICATION = "removeNotification";
    public static final String REMOVE_OBJ_NOTIFICATION = "removeObjNotification";
    public static final String REMOVE_OLD_NOTIFICATION = "removeOldNotification";

    /**
     * Bundle keys shared by both sides. A mismatch makes reads fall back to their defaults (0 or
     * null) instead of failing.
     */
    public static final String KEY_NOTIFICATION_COUNT = "key_notification_count";
    public static final String KEY_UNREAD_NOTIFICATION_COUNT = "key_unread_notification_count";
    public static final String KEY_NOTIFICATION_LIST = "key_notification_list";
    public static final String KEY_NOTIFICATION_WRAPPER = "key_notification_wrapper";
    public static final String KEY_NOTIFICATION_REMOVE_WRAPPER = "key_notification_remove_wrapper";
    public static final String KEY_NOTIFICATION_POSITION = "key_notification_position";



    /**
     * The resolver reaches this provider only if this authority matches the provider's manifest
     * declaration.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.superlock.applock.notification.SharedPrefProvider");

    private static final int URI_PREFIX_LENGTH = CONTENT_URI.toString().length() + 1;

    public static void clearNotificationList() {
        ContentResolver contentResolver = getResolver();
        contentResolver.call(CONTENT_URI, CLEAR_NOTIFICATION_LIST, null, null);
    }

    /**
     * Uses the application-wide context from AppContext, so the helpers work without a
     * caller-supplied Context.
     */
    private static ContentResolver getResolver() {
        return AppContext.getContext().getContentResolver();
    }

    /**
     * Returns 0 when the call yields no Bundle or the Bundle lacks the count key.
     */
    public static int getNotificationCount() {
        ContentResolver contentResolver = getResolver();
        Bundle bundle = contentResolver.call(CONTENT_URI, GET_NOTIFICATION_COUNT, null, null);
        int result = 0;
        if (bundle != null) {
            result = bundle.getInt(KEY_NOTIFICATION_COUNT, 0);
        }
        return result;
    }


    /**
     * The class loader must be set before reading, so the unparcelling can find
     * NotificationWrapper. The result is null when the call returns no Bundle or the key is
     * missing, so callers must null-check.
     */
    public static ArrayList<NotificationWrapper> getNotificationList() {
        ContentResolver contentResolver = getResolver();
        Bundle bundle = contentResolver.call(CONTENT_URI, GET_NOTIFICATION_LIST, null, null);
        ArrayList<NotificationWrapper> list = null;
        if (bundle != null) {
            bundle.setClassLoader(NotificationWrapper.class.getClassLoader());
            list = bundle.getParcelableArrayList(KEY_NOTIFICATION_LIST);
        }
        return list;
    }

    /**
     * On the provider side this is answered by the manager's getTotalCount.
     */
    public static int getUnReadNotificationCount() {
        ContentResolver contentResolver = getResolver();
        Bundle bundle = contentResolver.call(CONTENT_URI, GET_UNREAD_NOTIFICATION_COUNT, null, null);
        int result = 0;
        if (bundle != null) {
            result = bundle.getInt(KEY_UNREAD_NOTIFICATION_COUNT, 0);
        }

        return result;
    }

    /**
     * A null item returns early, before any cross-process call is made.
     */
    public static void postNotification(NotificationWrapper item) {
        if (item == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_NOTIFICATION_WRAPPER, item);
        ContentResolver contentResolver = getResolver();
        contentResolver.call(CONTENT_URI, POST_NOTIFICATION, null, bundle);
    }

    /**
     * The provider routes this method to addNotification, whose body calls the manager's
     * removeNotification with the item.
     */
    public static void removeObjNotification(NotificationWrapper item) {
        if (item == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_NOTIFICATION_REMOVE_WRAPPER, item);
        ContentResolver contentResolver = getResolver();
        contentResolver.call(CONTENT_URI, REMOVE_OBJ_NOTIFICATION, null, bundle);
    }

    /**
     * Sends the key as the call's arg with null extras. The null extras are what make the provider
     * treat it as a key removal, which ends in the manager's removeByPackage.
     */
    public static void removeNotification(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ContentResolver contentResolver = getResolver();
        contentResolver.call(CONTENT_URI, REMOVE_NOTIFICATION, key, null);
    }

    /**
     * Shares the REMOVE_NOTIFICATION method with removeNotification and is told apart by its
     * non-null extras. A position of -1 matches the provider's absent sentinel, so
     * removeNotificationAt(-1) removes nothing.
     */
    public static void removeNotificationAt(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_NOTIFICATION_POSITION, position);
        ContentResolver contentResolver = getResolver();
        contentResolver.call(CONTENT_URI, REMOVE_NOTIFICATION, null, bundle);
    }

    /**
     * The provider answers with the manager's trimToLimit.
     */
    public static void removeOldNotifications() {
        ContentResolver contentResolver = getResolver();
        contentResolver.call(CONTENT_URI, REMOVE_OLD_NOTIFICATION, null, null);
    }

    /**
     * Despite the name, this calls the manager's removeNotification; call() uses it for
     * REMOVE_OBJ_NOTIFICATION.
     */
    @Override
    public void addNotification(NotificationWrapper n) {
        NotificationDataManager.getInstance().removeNotification(n);
    }

    /**
     * Adds to the manager; call() uses it for POST_NOTIFICATION.
     */
    @Override
    public void postNotificationItem(NotificationWrapper n) {
        NotificationDataManager.getInstance().addNotification(n);
    }

    @Override
    public int getNotificationTotal() {
        return NotificationDataManager.getInstance().getCount();
    }

    /**
     * Runs in the provider's process. Read cases return their filled Bundle directly. Write cases
     * and unknown names break out to super.call, which by default returns null, so writes give the
     * caller nothing back.
     */
    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Logger.verbose("call methodName " + method);
        Bundle bundle = new Bundle();
        switch (method) {
            case POST_NOTIFICATION:
                if (extras != null) {
                    // The class loader is set before getParcelable so the Parcel sent from another
                    // process can be turned back into NotificationWrapper.
                    extras.setClassLoader(NotificationWrapper.class.getClassLoader());
                    Parcelable parcelable = extras.getParcelable(KEY_NOTIFICATION_WRAPPER);
                    // A value of another type, or no value, is ignored silently rather than
                    // raising an error.
                    if (parcelable != null && parcelable instanceof NotificationWrapper) {
                        postNotificationItem(((NotificationWrapper) parcelable));
                    }
                }
                break;
            case REMOVE_OBJ_NOTIFICATION:
                if (extras != null) {
                    extras.setClassLoader(NotificationWrapper.class.getClassLoader());
                    Parcelable parcelable = extras.getParcelable(KEY_NOTIFICATION_REMOVE_WRAPPER);
                    if (parcelable != null && parcelable instanceof NotificationWrapper) {
                        addNotification(((NotificationWrapper) parcelable));
                    }
                }
                break;
            case REMOVE_NOTIFICATION:
                // Chooses by whether extras are present. removeNotificationAt(3) sends {position:
                // 3} and ends in removeItemAt(3). removeNotification("p") sends null extras with
                // arg "p" and ends in removeByPackage("p"). A Bundle without the position key
                // reads as -1 and removes nothing, even if arg is set.
                if (extras != null) {
                    int position = extras.getInt(KEY_NOTIFICATION_POSITION, -1);
                    if (position != -1) {
                        removeItemAt(position);
                    }
                } else {
                    if (!TextUtils.isEmpty(arg)) {
                        removeNotificationByKey(arg);
                    }
                }
                break;
            case REMOVE_OLD_NOTIFICATION:
                removeOldItems();
                break;
            case CLEAR_NOTIFICATION_LIST:
                clearItems();
                break;
            case GET_UNREAD_NOTIFICATION_COUNT:
                int unread_count = getUnReadCount();
                bundle.putInt(KEY_UNREAD_NOTIFICATION_COUNT, unread_count);
                return bundle;
            case GET_NOTIFICATION_LIST:
                // A snapshot, as a caller in another process gets it: a caller in this process
                // must not hold the store's live list.
                ArrayList<NotificationWrapper> list = new ArrayList<>(getNotificationItems());
                bundle.putParcelableArrayList(KEY_NOTIFICATION_LIST, list);
                return bundle;
            case GET_NOTIFICATION_COUNT:
                int count = getNotificationTotal();
                bundle.putInt(KEY_NOTIFICATION_COUNT, count);
                return bundle;
            default:
                break;
        }
        // Reached by every write case and by unrecognised method names.
        return super.call(method, arg, extras);
    }

    /**
     * Passes the key to the manager's removeByPackage.
     */
    @Override
    public void removeNotificationByKey(String key) {
        NotificationDataManager.getInstance().removeByPackage(key);
    }

    @Override
    public ArrayList<NotificationWrapper> getNotificationItems() {
        return NotificationDataManager.getInstance().getNotifications();
    }

    @Override
    public void clearItems() {
        NotificationDataManager.getInstance().clearAll();
    }

    @Override
    public void removeItemAt(int position) {
        NotificationDataManager.getInstance().removeAt(position);
    }

    /**
     * Unread count is answered by the manager's getTotalCount, not by getCount, which
     * getNotificationTotal uses.
     */
    @Override
    public int getUnReadCount() {
        return NotificationDataManager.getInstance().getTotalCount();
    }

    /**
     * Delegates to the manager's trimToLimit.
     */
    @Override
    public void removeOldItems() {
        NotificationDataManager.getInstance().trimToLimit();
    }

    /**
     * The table operations do nothing: delete and update report 0 rows, while query, insert and
     * getType return null.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
