package com.zennolix.march.utils;

import android.os.Environment;

/**
 * Paths on the shared storage; each ends with "/". rootDir is the app's own folder there
 * (Android/data/&lt;package&gt;/files/, writable without a storage permission).
 */
public class StoragePaths {

    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    public static final String rootDir = rootPath + "Android/data/com.superlock.applock/files/";

    public static final String EXTERNAL_DIR = rootDir;
}
