package com.zennolix.march.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zennolix.libs.utils.AppUtil;

/**
 * Opens an app's page in the store: Google Play when it is installed, else the Play web page.
 * A value that already is a URI (a jump address from the update config) is opened as it is.
 */
public class AppStoreUtils {

    public static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public static boolean openMarket(Context context, String pkg, String source) {
        return openStore(context, pkg, source);
    }

    public static boolean openStore(Context context, String pkgOrUri, String source) {
        if (context == null || TextUtils.isEmpty(pkgOrUri)) {
            return false;
        }
        if (pkgOrUri.contains("://")) {
            return startView(context, Uri.parse(pkgOrUri), null);
        }
        String query = "id=" + pkgOrUri
                + (TextUtils.isEmpty(source) ? "" : "&referrer=utm_source%3D" + Uri.encode(source));
        if (AppUtil.isPackageInstalled(context, PLAY_STORE_PACKAGE)
                && startView(context, Uri.parse("market://details?" + query), PLAY_STORE_PACKAGE)) {
            return true;
        }
        return startView(context, Uri.parse("https://play.google.com/store/apps/details?" + query), null);
    }

    private static boolean startView(Context context, Uri uri, String targetPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (targetPackage != null) {
            intent.setPackage(targetPackage);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
