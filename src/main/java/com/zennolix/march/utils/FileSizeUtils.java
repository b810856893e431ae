package com.zennolix.march.utils;

import android.os.Environment;
import android.os.StatFs;

import com.zennolix.march.utils.appusage.StorageUtils;

import java.io.File;

public class FileSizeUtils {

    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static long getAvailableSpace(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getSize(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getBlockCountLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getTotalStorage() {
        return StorageUtils.getTotalStorage();
    }

    public static long getTotalStorageSize() {
        return StorageUtils.getTotalStorage();
    }
}
