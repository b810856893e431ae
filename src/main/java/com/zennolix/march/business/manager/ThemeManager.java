/*
 * Holds theme-list paging and decides when the theme red point may be shown. The constructor reads
 * counters and cloud-controlled limits from LocalSettings. shouldShowTheme resets the per-window
 * show count once the interval has passed, rejects after maxShowTimes, and then defers to
 * isReadyToShow, which checks a separate stored time and versions. addThemes parses one JSON page
 * into ThemeInfo objects and appends them to the shared list, which removeInstalledThemes later
 * filters.
 */
package com.zennolix.march.business.manager;

import android.text.TextUtils;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppUtil;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.business.model.ThemeInfo;
import com.zennolix.march.business.model.ThemeModel;
import com.zennolix.march.business.model.ThemePage;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeManager {
    private static final String TAG = "ThemeManager";
    private volatile static ThemeManager INSTANCE = null;

    private boolean vipControlEnabled;
    private final ArrayList<ThemeInfo> themes = new ArrayList<>();
    /**
     * Starts at 1 and rises by one each time addThemes receives non-empty text.
     */
    private int pageCount = 1;
    private boolean hasMore;

    private String cloudTime;
    private long cloudIntervalMillis;
    private long maxShowTimes;
    private int cloudVersion;
    private int showCount;
    // 第一次展示红点的时间
    private long lastShowTime;
    private ThemeManager() {
        cloudIntervalMillis = LocalSettings.getThemeRedPointInterval();
        maxShowTimes = LocalSettings.getThemeCloudShownTimes();
        cloudVersion = LocalSettings.getThemeRedPointCloudId();

        showCount = LocalSettings.getThemeLocalShownTimes();

        lastShowTime = LocalSettings.getThemeFirstShownTime();

        cloudTime = LocalSettings.getThemeUpdateTime();
    }

    /**
     * 单例实例化
     */
    public static ThemeManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ThemeManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ThemeManager();
                }
            }
        }
        return INSTANCE;
    }

    public boolean isCloudTimeChanged() {
        String localTime = LocalSettings.getThemeLocalUpdateTime();
        Logger.log(TAG, "云端时间 " + cloudTime + " 本地记录时间 " + localTime);
        if (!cloudTime.equals(localTime)) {
            return true;
        }
        return false;
    }

    public boolean shouldShowTheme() {
        Logger.log(TAG, "剩余时间间隔 " + (System.currentTimeMillis() - lastShowTime) + " 云控间隔 " + cloudIntervalMillis);
        // Example: with an interval of 86,400,000 ms and lastShowTime 90,000,000 ms ago, the count
        // resets to 0, and because the count is then 0, lastShowTime becomes now, opening a new
        // window.
        if (System.currentTimeMillis() - lastShowTime > cloudIntervalMillis) {
            Logger.log(TAG, "时间间隔已过，重置次数 ");

            setShowCount(0);
        }
        if (showCount == 0) {
            setLastShowTime(System.currentTimeMillis());
        }

        // showCount rises only through incrementShowCount, not here; with maxShowTimes 3, once it
        // reaches 3 every check returns false until the window resets.
        if (showCount >= maxShowTimes) {
            Logger.log(TAG, "时间间隔内以达到最大展示次数 "+maxShowTimes);
            return false;
        }
        return isReadyToShow();
    }

    public void onThemeSelected(ThemeModel themeInfo) {

    }

    /**
     * Uses the stored last red-point show time rather than lastShowTime: that time must be at
     * least the interval ago, and the cloud version must be strictly greater than the local one,
     * so versions 5 and 5 give false.
     */
    public boolean isReadyToShow() {
        long last = LocalSettings.getThemeRedPointLastShow();
        if(System.currentTimeMillis() - last < cloudIntervalMillis) {
            Logger.log(TAG, "时间间隔未到 不展示：云控间隔 "+cloudIntervalMillis+" 已过时间 "+(System.currentTimeMillis() - last));
            return false;
        }
        int locVersion = LocalSettings.getThemeRedPointLocalId();
        if (cloudVersion <= locVersion) {
            Logger.log(TAG, "后台没有更新，不展示 " + "后台version " + cloudVersion + " 本地version " + locVersion);
            return false;
        }

        return true;
    }

    /**
     * When the control is on, a null model is refused and any other model is allowed only if its
     * used flag is false.
     */
    public boolean canUseTheme(ThemeModel themeModel) {
        if(!vipControlEnabled) {
            Logger.log(TAG, "主题vip控制开关关闭，可直接使用 ");
            return true;
        }
        if (themeModel == null) {
            return false;
        }
        Logger.log(TAG, "主题vip标记 " + themeModel.used);
        return !themeModel.used;
    }

    public String getCloudTime() {
        return cloudTime;
    }

    public int getPageCount() {
        return pageCount;
    }

    public ArrayList<ThemeInfo> getThemes() {
        synchronized (themes) {
            return themes;
        }
    }

    public boolean isHasMore() {
        return hasMore;
    }
    public void incrementShowCount() {
        setShowCount(showCount+1);
    }

    /**
     * Empty or null text returns at once, leaving pageCount and hasMore unchanged; a parse failure
     * midway keeps the themes read before it and still advances pageCount and hasMore.
     */
    public void addThemes(String result, boolean hasNextPage) {
        ThemePage currentPage = new ThemePage();
        ArrayList<ThemeInfo> themes = new ArrayList<>();
        currentPage.hasNextPage = hasNextPage;
        currentPage.themes = themes;
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(result);

            for (int i = 0; i < array.length(); i++) {
                // Each JSON key fills the field named beside it, so author holds the package name
                // that removeInstalledThemes looks up.
                JSONObject obj = array.getJSONObject(i);
                if (obj != null) {
                    ThemeInfo theme = new ThemeInfo();
                    theme.name = obj.optString("title", "");
                    theme.author = obj.optString("package_name", "");
                    theme.description = obj.optString("cover", "");
                    theme.iconUrl = obj.optString("cover_thumb", "");
                    theme.downloaded = obj.optBoolean("is_vip", false);
                    theme.downloadUrl = obj.optString("tag", "");
                    theme.thumbnailUrl = obj.optString("category", "");

                    themes.add(theme);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        pageCount++;
        hasMore = hasNextPage;

        this.themes.addAll(themes);
    }

    /**
     * Drops each theme whose author resolves through AppUtil.getApkPath to a non-empty path;
     * removing through the iterator keeps the loop valid while deleting.
     */
    public void removeInstalledThemes() {
        synchronized (themes) {
            Iterator<ThemeInfo> iter = themes.iterator();
            while (iter.hasNext()) {
                ThemeInfo info = iter.next();
                String apkDir = AppUtil.getApkPath(info.author);

                if (!TextUtils.isEmpty(apkDir)) {
                    iter.remove();
                }
            }
        }
    }
    /**
     * Both setters update the field and LocalSettings together, so the counters survive a restart.
     */
    public void setLastShowTime(long lastShowTime) {
        this.lastShowTime = lastShowTime;

        LocalSettings.setThemeFirstShownTime(lastShowTime);
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;

        LocalSettings.setThemeLocalShownTimes(showCount);
    }
}
