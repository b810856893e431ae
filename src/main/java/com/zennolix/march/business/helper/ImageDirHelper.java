/*
 * Resolves one directory for cached image files and builds absolute paths inside it, either from
 * the given file name or from its MD5 digest. Whichever of the three public methods runs first
 * chooses and creates the directory, stores it in a static field, and every later call in the
 * process reuses it.
 */
package com.zennolix.march.business.helper;

import android.text.TextUtils;

import com.zennolix.libs.utils.CryptoUtils;
import com.zennolix.libs.utils.FileUtils;
import com.zennolix.march.common.LockApplication;
import com.zennolix.march.utils.FileSizeUtils;
import com.zennolix.march.utils.StoragePaths;
import storage.ExternalStorageCheck;

import java.io.File;

public class ImageDirHelper {

    /**
     * 优先缓存到外部存储卡
     */
    private static String createCacheDir() {
        // External storage is used only when it is reported available and has more than zero bytes
        // free; otherwise the directory goes under the app's internal files directory.
        String path = ExternalStorageCheck.isAvailable() && FileSizeUtils.getAvailableSpace(StoragePaths.EXTERNAL_DIR)>0
                ? (StoragePaths.EXTERNAL_DIR + "image")
                : new File(LockApplication.getInstance().getFilesDir(), "image").getAbsolutePath();
        //先看看cache是不是文件，如果是就删了
        File filePath = new File(path);
        // A plain file at this path would stop the directory from being created, so it is deleted
        // first.
        if (filePath.isFile()){
            FileUtils.deleteFile(filePath);
        }
        //创建目录
        FileUtils.ensureDirectory(path);
        return path;
    }

    /**
     * Null until the first lookup; once set it is never recomputed, so a later change in storage
     * availability does not move the cache.
     */
    private static String cachedDir;

    public static String getCacheDir() {
        if (cachedDir == null) {
            cachedDir = createCacheDir();
        }
        return cachedDir;
    }

    /**
     * 获取在缓存中的文件路径
     */
    public static String getFilePath(String fileName) {
        // An empty or null name gives an empty path, and the directory is not created.
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        if (cachedDir == null) {
            cachedDir = createCacheDir();
        }
        return new File(cachedDir, fileName).getAbsolutePath();
    }

    /**
     * 获取在缓存中的文件路径 （对文件名做md5处理）
     */
    public static String getHashedFilePath(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // The digest becomes the file name, so equal input names always map to the same cached
        // file.
        String md5 = CryptoUtils.md5String(fileName);
        if (cachedDir == null) {
            cachedDir = createCacheDir();
        }

        return new File(cachedDir, md5).getAbsolutePath();
    }

}
