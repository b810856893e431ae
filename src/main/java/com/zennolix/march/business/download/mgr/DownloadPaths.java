package com.zennolix.march.business.download.mgr;

import android.text.TextUtils;

import com.zennolix.libs.utils.FileUtils;
import com.zennolix.march.common.LockApplication;
import com.zennolix.march.utils.FileSizeUtils;
import com.zennolix.march.utils.StoragePaths;

import java.io.File;

import storage.ExternalStorageCheck;

public class DownloadPaths {
    private static String cachedDir;

    public static String getDir() {
        if (cachedDir == null || (new File(cachedDir)).exists() == false) {
            cachedDir = createDir();
        }
        return cachedDir;
    }

    private static String createDir() {
        String dir;
        if (ExternalStorageCheck.isAvailable() && FileSizeUtils.getSize(StoragePaths.rootPath) > 0) {
            dir = StoragePaths.rootDir + "apk_downloaded/";
        } else {
            dir = new File(LockApplication.getInstance().getFilesDir(), "apk_downloaded").getAbsolutePath();
        }
        File file = new File(dir);
        if (file.isFile()) {
            FileUtils.deleteFile(file);
        }
        FileUtils.ensureDirectory(dir);
        return dir;
    }

    public static String getFilePathForUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String filename = url.substring(url.lastIndexOf("/") + 1).trim();

        int index = filename.lastIndexOf("=");
        if (index >= 0)
            filename = filename.substring(index + 1);

        if (cachedDir == null || (new File(cachedDir)).exists() == false) {
            cachedDir = createDir();
        }

        return new File(cachedDir, filename).getAbsolutePath();
    }

    public static String getApkPath(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }

        if (cachedDir == null) {
            cachedDir = createDir();
        }

        return new File(cachedDir, packageName + ".apk").getAbsolutePath();
    }


}
