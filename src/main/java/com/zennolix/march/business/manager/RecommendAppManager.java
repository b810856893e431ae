/*
 * Works out which package names to recommend for locking: a list stored by ObjectStorage under a
 * fixed file name, or the built-in defaults when nothing usable is stored, minus the packages the
 * user dismissed. The single instance loads the dismissed map from LocalSettings at construction.
 * addDismissedApp changes that map in memory, and saveDismissedApps writes it back on a worker
 * thread. getRecommendedApps computes the list once and keeps it, so dismissals and saveApps made
 * afterwards show only through loadAppList.
 */
package com.zennolix.march.business.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.march.utils.ObjectStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 推荐加锁应用列表的管理
 * <p>
 * 1、优先从本地配置文件中读取推荐应用列表
 * 2、读取不到时使用内置的推荐应用列表
 * 3、过滤掉用户已经删除的应用
 */

public class RecommendAppManager {

    private static final String CONFIG_FILE_NAME = "server_recommend_lock_apps.cfg";

    /**
     * Built-in fallback of 27 package names, filled once in the static block and left unchanged by
     * loadAppList, which works on a copy.
     */
    private static final List<String> DEFAULT_PACKAGES = new ArrayList<>();

    static {
        //chrome 浏览器
        DEFAULT_PACKAGES.add("com.android.chrome");
        //Contacts
        DEFAULT_PACKAGES.add("com.android.contacts");
        //短信
        DEFAULT_PACKAGES.add("com.android.mms");
        //whatsapp
        DEFAULT_PACKAGES.add("com.whatsapp");
        //messenger
        DEFAULT_PACKAGES.add("com.facebook.orca");
        //Messenger Lite
        DEFAULT_PACKAGES.add("com.facebook.mlite");
        //Viber
        DEFAULT_PACKAGES.add("com.viber.voip");
        //Telegram
        DEFAULT_PACKAGES.add("org.telegram.messenger");
        //Line
        DEFAULT_PACKAGES.add("jp.naver.line.android");
        //SKYPE
        DEFAULT_PACKAGES.add("com.skype.raider");
        //facebook
        DEFAULT_PACKAGES.add("com.facebook.katana");
        //Facebook Lite
        DEFAULT_PACKAGES.add("com.facebook.lite");
        //instagram
        DEFAULT_PACKAGES.add("com.instagram.android");
        //snapchat
        DEFAULT_PACKAGES.add("com.snapchat.android");
        //Messages
        DEFAULT_PACKAGES.add("com.google.android.apps.messaging");
        //GMail
        DEFAULT_PACKAGES.add("com.google.android.gm");
        //Outlook
        DEFAULT_PACKAGES.add("com.microsoft.office.outlook");
        //KakaoTalk
        DEFAULT_PACKAGES.add("com.kakao.talk");
        //Twitter
        DEFAULT_PACKAGES.add("com.twitter.android");
        //Google+
        DEFAULT_PACKAGES.add("com.google.android.apps.plus");
        //Google Photos
        DEFAULT_PACKAGES.add("com.google.android.apps.photos");
        //Contacts
        DEFAULT_PACKAGES.add("com.google.android.contacts");
        //imo.im
        DEFAULT_PACKAGES.add("com.imo.android.imoim");
        //Zalo
        DEFAULT_PACKAGES.add("com.zing.zalo");
        //SHAREit
        DEFAULT_PACKAGES.add("com.lenovo.anyshare.gps");
        //Google Pay
        DEFAULT_PACKAGES.add("com.google.android.apps.walletnfcrel");
        //Paypal
        DEFAULT_PACKAGES.add("com.paypal.android.p2pmpobile");

    }

    private volatile static RecommendAppManager INSTANCE = null;

    private Context context;

    private List<String> recommendedApps;
    /**
     * Keys and values are both the package name, and only the keys are read; code that changes or
     * iterates the map synchronizes on the map itself.
     */
    private HashMap<String, String> dismissedApps = null;

    private RecommendAppManager() {
        context = AppContext.getContext();
        dismissedApps = LocalSettings.getLocalDelRecommendApps();
        if (dismissedApps == null) {
            dismissedApps = new HashMap<String, String>();
        }
    }


    private boolean isStringList(Object object) {
        if (object == null) {
            return false;
        }

        if (!(object instanceof List)) {
            return false;
        }

        List objList = (List) object;
        if (objList.isEmpty()) {
            return false;
        }

        // Only the first element is checked, so a list whose later items are not strings still
        // passes; an empty list fails and leads to the defaults.
        Object item = objList.get(0);
        if (!(item instanceof String)) {
            return false;
        }

        return true;
    }

    /**
     * 单例实例化
     */
    public static RecommendAppManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RecommendAppManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RecommendAppManager();
                }
            }
        }
        return INSTANCE;
    }

    public void addDismissedApp(String packageName) {
        synchronized (dismissedApps) {
            dismissedApps.put(packageName, packageName);
        }
    }

    /**
     * 加载可推荐的app列表
     */

    @NonNull
    public synchronized List<String> getRecommendedApps() {
        // The cached list is the same object on every call, so a caller that edits it changes what
        // every later caller gets.
        if (recommendedApps != null) {
            return recommendedApps;
        }
        recommendedApps = new ArrayList<>();
        List<String> packages = loadAppList();
        recommendedApps.addAll(packages);
        return recommendedApps;
    }


    /**
     * 读取推荐应用列表，并去掉用户已经删除的应用
     */

    @NonNull
    public List<String> loadAppList() {

        // Example: with nothing stored and one default dismissed, the result is the other 26 names
        // in the built-in order.
        List<String> packageNameList = DEFAULT_PACKAGES;

        // 如果不是字符串列表，或者是读取不到，使用内置的推荐应用列表
        Object object = ObjectStorage.loadObject(context, CONFIG_FILE_NAME);
        // A stored list replaces the defaults only when isStringList accepts it, meaning it is
        // non-empty and starts with a String.
        if (isStringList(object)) {
            List stringlist = (List) object;
            if (stringlist != null && !stringlist.isEmpty()) {
                packageNameList = stringlist;
            }
        }
        // A copy, so removing dismissed apps leaves the built-in list and the stored one intact.
        packageNameList = new ArrayList<>(packageNameList);

        // 用户已经删除了的不会显示
        synchronized (dismissedApps) {
        Set<String> packageSet = dismissedApps.keySet();
        if (!packageSet.isEmpty()) {
            for (String packName : packageSet) {
                // indexOf finds only the first match, so a package listed twice in the stored list
                // keeps its second copy.
                int index = packageNameList.indexOf(packName);
                if (index != -1) {
                    packageNameList.remove(index);
                }
            }
        }
        }
        return packageNameList;
    }

    public boolean isDismissed(final String packageName) {

        return dismissedApps.containsKey(packageName);
    }

    /**
     * The caller's list itself is handed to the worker thread, and the saved list takes effect on
     * the next loadAppList, not on an already cached getRecommendedApps result.
     */
    public void saveApps(final List<String> apps) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                ObjectStorage.saveObject(context, CONFIG_FILE_NAME, apps);
            }
        });
    }

    public void saveDismissedApps() {
        // 将已经删除的软件信息序列化存于本地
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Holding the map's lock keeps addDismissedApp from changing it while
                // LocalSettings serializes it.
                synchronized (dismissedApps) {
                    LocalSettings.setLocalDelRecommendApps(dismissedApps);
                }
            }
        });
    }

}
