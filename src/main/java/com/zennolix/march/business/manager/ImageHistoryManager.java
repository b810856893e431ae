/*
 * Keeps a newest-first list of saved image files, each an AppIconInfo whose name holds the file
 * path and whose packageName holds the creation time in milliseconds as text. The single instance
 * loads the list from LocalSettings JSON when it is constructed. newImagePath prepends a record
 * and trims the oldest, clear empties the list and deletes its files, and saveHistory writes the
 * list back. Added records and trims live only in memory until saveHistory runs, so a record not
 * yet saved is absent on the next load.
 */
package com.zennolix.march.business.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.march.business.helper.ImageDirHelper;
import com.zennolix.march.business.model.AppIconInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片历史管理：<br/>
 * 记录最近保存的图片路径和时间，并存于本地
 * <p>
 * 最多保留 MAX_HISTORY_SIZE 条，超出时删除最旧的图片文件
 */
public class ImageHistoryManager {
    private volatile static ImageHistoryManager INSTANCE = null;
    private final static int MAX_HISTORY_SIZE = 10;
    private static final String KEY_TIME = "time";
    private static final String KEY_FILEPATH = "filepath";

    /**
     * Index 0 is the newest record; addImageRecord and clear change the list under this instance's
     * lock, which the background save also takes.
     */
    ArrayList<AppIconInfo> history = new ArrayList<>();
    public Bitmap currentBitmap = null;

    ImageHistoryManager() {
        loadHistory();
    }

    /**
     * Builds the record from the current millisecond time, so a time of 1234 gives a file named
     * 1234.jpg and a packageName of "1234"; Locale.ENGLISH keeps the digits ASCII.
     */
    private synchronized String addImageRecord() {
        long time = System.currentTimeMillis();
        String cacheFileName = time + ".jpg";
        AppIconInfo item = new AppIconInfo();
        item.name = ImageDirHelper.getCacheDir() + File.separator + cacheFileName;
        item.packageName = String.format(Locale.ENGLISH, "%d", time);

        // At 10 records only the last, oldest one is dropped and its file deleted before the
        // insert, so the size stays at 10; a list loaded with more than 10 is not cut back.
        final int size = history.size();
        if (size >= MAX_HISTORY_SIZE) {
            AppIconInfo inf = history.get(size-1);
            String fileToDelete = inf.name;

            history.remove(size - 1);

            try {
                File f = new File(fileToDelete);
                if (f.exists()) {
                    f.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        history.add(0, item);
        // The returned path comes from ImageDirHelper.getFilePath with the same file name, not
        // from item.name.
        return ImageDirHelper.getFilePath(cacheFileName);
    }

    /**
     * 单例实例化
     */
    public static ImageHistoryManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ImageHistoryManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ImageHistoryManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Entries whose file no longer exists are skipped, and unparseable text or a bad element is
     * logged and passed over, so the list can be shorter than what was stored.
     */
    private void loadHistory() {
        String selfieHistory = LocalSettings.getSelfieSaveData();
        if (TextUtils.isEmpty(selfieHistory)) {
            return;
        }
        JSONArray array = null;
        try {
            array = new JSONArray(selfieHistory);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array == null) {
            return;
        }
        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject retObj = (JSONObject) array.get(i);
                    String filepath = retObj.optString(KEY_FILEPATH);
                    String time = retObj.optString(KEY_TIME);
                    if(!new File(filepath).exists()) {
                        continue;
                    }
                    AppIconInfo item = new AppIconInfo();
                    item.name = filepath;
                    item.packageName = time;
                    history.add(item);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public synchronized void clear() {
        // The copy lets the list be emptied at once under the lock while the file deletion runs
        // later on a worker thread.
        final ArrayList<AppIconInfo> copy = new ArrayList<>(history);
        history.clear();

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {


                for (AppIconInfo item : copy) {
                    if (TextUtils.isEmpty(item.name)) {
                        continue;
                    }
                    try {
                        File f = new File(item.name);
                        if (f.exists()) {
                            f.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                copy.clear();

                // Saves whatever the list holds when this runs, which is empty unless a record was
                // added after clear.
                saveHistory();
            }
        });
    }

    public String newImagePath() {
        return addImageRecord();
    }

    /**
     * Returns the live list, so callers see later changes made by this class.
     */
    public List<AppIconInfo> getHistory() {
        return history;
    }

    /**
     * The history is read on the background thread when the task runs, under the same lock
     * that addImageRecord and clear hold, so no change can happen during the read.
     */
    public synchronized void saveHistory() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray array = new JSONArray();
                    synchronized (ImageHistoryManager.this) {
                    for (AppIconInfo item : history) {
                        JSONObject retObj = new JSONObject();
                        retObj.put(KEY_FILEPATH, item.name);
                        retObj.put(KEY_TIME, item.packageName);
                        array.put(retObj);

                    }
                    }
                    LocalSettings.setSelfieSaveData(array.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
