/*
 * Loads a skin APK from a file path as its own Resources, wraps it in SkinResources with an
 * optional name suffix, saves path, package and suffix through SkinSPUtil, and notifies weakly
 * held listeners. init must run first, because it sets context and spUtil and restores a saved
 * skin on the calling thread. loadSkin registers the listener, reports the start and checks that
 * the file exists and declares the given package. It then loads on a private thread pool, and
 * onPostExecute saves the config and reports success or failure. getSkinResources returns the
 * loaded skin, or host resources with the current suffix when none is loaded.
 */
package com.zennolix.march.lock.themes;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolix.march.lock.themes.utils.SkinSPUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import listener.SkinChangeListener;
import utils.ChannelUtils;

/**
 * SkinManager 皮肤替换管理器
 * <p>从插件 apk 加载皮肤资源，并通知已注册的监听器
 */
public class SkinManager {

  private SkinResources skinResources;
  private static final String TAG = "SkinManager";
  private Context context;

  /**
   * 插件资源是否已加载
   */
  private boolean isPluginLoaded;
  /**
   * 插件包名
   */
  private String pluginPackage;
  /**
   * 插件路径
   */
  private String pluginPath;

  /**
   * Starts as "" and is appended to resource names by SkinResources; after the suffix-less
   * loadSkin succeeds it holds null.
   */
  private String currentSuffix;
  private SkinSPUtil spUtil;

  /**
   * 观察者列表
   */
  private List<WeakReference<SkinChangeListener>> listeners;
  //----------------------------------- Start 线程池 -----------------------------------------//
  /**
   * CPU 核心数
   */
  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * 线程池维护线程的最少数量
   */
  private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
  /**
   * 线程池维护线程的最大数量
   */
  private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
  /**
   * 线程池空线程超时
   */
  private static final int KEEP_ALIVE_SECONDS = 10;
  /**
   * 创建线程池工厂类
   */
  private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
    private final AtomicInteger mCount = new AtomicInteger(1);

    public Thread newThread(@NonNull Runnable r) {
      return new Thread(r, "LoadPluginTask #" + mCount.getAndIncrement());
    }
  };
  private ThreadPoolExecutor executor;
  //----------------------------------- End 线程池 -----------------------------------------//
  private Resources resources;

  /**
   * The task keeps its own copies of path, package and suffix, so the manager's fields change only
   * in saveConfig after a successful load.
   */
  private class LoadPluginTask extends AsyncTask<Void, Void, Integer> {

    private String pluginPath;
    private String pluginPackage;
    private String suffix;

    private LoadPluginTask(String pluginPath, String pluginPackage, String suffix) {
      this.pluginPath = pluginPath;
      this.pluginPackage = pluginPackage;
      this.suffix = suffix;
    }

    @Override
    protected final Integer doInBackground(Void... params) {
      Log.i(TAG, "loadPlugin");
      try {
        loadPluginResources(pluginPath, pluginPackage, suffix);
      } catch (Exception e) {
        e.printStackTrace();
        // Any exception from loadPluginResources becomes result 0; the exception itself is only
        // printed.
        return 0;
      }
      return 1;
    }

    @Override
    protected void onPostExecute(Integer result) {

      // Listeners receive a generic RuntimeException here, not the exception that ended the load.
      if (result == 0) {
        notifyLoadFailed(pluginPackage, suffix, new RuntimeException("res is zero"));
        return;
      }

      try {
        // Saving comes before notifying, so getPluginPackage already returns the new package
        // inside onSkinChanged. If saving, a listener or the refresh throws, listeners get
        // onLoadFailed even though the resources are already loaded.
        saveConfig(pluginPath, pluginPackage, suffix);
        notifySkinChanged(pluginPackage, suffix);
        ChannelUtils.refresh(context);
      } catch (Exception e) {
        notifyLoadFailed(pluginPackage, suffix, e);
      }
    }
  }

  private static class SingletonHolder {
    static SkinManager INSTANCE = new SkinManager();
  }

  public static SkinManager getInstance() {
    return SingletonHolder.INSTANCE;
  }


  private SkinManager() {
    listeners = new ArrayList<>();
    this.currentSuffix = "";
    // With 8 CPUs the pool has 4 core and 17 maximum threads; with 2 CPUs, min(1, 4) = 1 is raised
    // to 2 core threads. Extra threads start only once 128 tasks are waiting, and when both queue
    // and pool are full, execute rejects the task.
    executor = new ThreadPoolExecutor(
        CORE_POOL_SIZE,
        MAX_POOL_SIZE,
        KEEP_ALIVE_SECONDS,
        TimeUnit.SECONDS,
        new LinkedBlockingDeque<Runnable>(128),
        THREAD_FACTORY);
    //允许核心线程超时关闭
    executor.allowCoreThreadTimeOut(true);
  }

  private void validatePlugin(String pluginPath, String pkgName) {
    if (!isPluginValid(pluginPath, pkgName)) {
      throw new IllegalArgumentException("skinPluginPath or skinPkgName not valid ! ");
    }
  }

  /**
   * Clears every saved value, including the suffix, and needs init to have set spUtil.
   * skinResources is left in place, but with isPluginLoaded false getSkinResources rebuilds from
   * host resources. No listener is notified.
   */
  private void resetSkin() {
    this.pluginPath = null;
    this.pluginPackage = null;
    isPluginLoaded = false;
    currentSuffix = "";
    spUtil.clear();
  }

  private void notifySkinChanged(String pluginPkgName, String suffix) {
    // Callbacks run while this list is being iterated, so they must not call addListener or
    // removeListener; collected entries are skipped, not removed.
    for (WeakReference<SkinChangeListener> weakReference : listeners) {
      SkinChangeListener listener = weakReference.get();
      if (listener != null) {
        listener.onSkinChanged(pluginPkgName, suffix);
      }
    }
  }

  private void notifyLoadFailed(String pluginPkgName, String suffix, Exception e) {
    for (WeakReference<SkinChangeListener> weakReference : listeners) {
      SkinChangeListener listener = weakReference.get();
      if (listener != null) {
        listener.onLoadFailed(pluginPkgName, suffix, e);
      }
    }
  }

  private void notifyLoadStarted(String pluginPkgName, String suffix) {
    for (WeakReference<SkinChangeListener> weakReference : listeners) {
      SkinChangeListener listener = weakReference.get();
      if (listener != null) {
        listener.onLoadStarted(pluginPkgName, suffix);
      }
    }
  }

  /**
   * 获取皮肤包信息
   *
   * @param skinPkgPath 皮肤包路径
   * @return PackageInfo
   */
  private PackageInfo getPackageInfo(String skinPkgPath) {
    // getPackageArchiveInfo parses the APK file without installing it and returns null when it
    // cannot.
    PackageManager mPm = context.getPackageManager();
    return mPm.getPackageArchiveInfo(skinPkgPath, PackageManager.GET_ACTIVITIES);
  }

  private void loadPluginResources(String pluginPath, String pluginPkgName, String suffix) throws Exception {
    // The AssetManager is created and pointed at the APK through reflection, as addAssetPath is
    // not part of the public API.
    AssetManager assetManager = AssetManager.class.newInstance();
    Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
    addAssetPath.invoke(assetManager, pluginPath);
    // Host display metrics and configuration are reused, so density, locale and other qualifiers
    // resolve in the skin as they do in the app.
    Resources superRes = context.getResources();
    // resources, skinResources and isPluginLoaded change together under the same monitor that the
    // synchronized getSkinResources takes.
    synchronized (this) {
      resources = new Resources(assetManager,
          superRes.getDisplayMetrics(), superRes.getConfiguration());
      skinResources = new SkinResources(resources, pluginPkgName, suffix);
      isPluginLoaded = true;
    }
  }

  private void cleanupListeners() {
    Iterator<WeakReference<SkinChangeListener>> iterator = listeners.iterator();
    while (iterator.hasNext()) {
      WeakReference<SkinChangeListener> weakRef = iterator.next();
      if (weakRef.get() == null) {
        iterator.remove();
      }
    }
  }

  private void saveConfig(String pluginPath, String pluginPackage, String suffix) {
    spUtil.setPluginPath(pluginPath);
    spUtil.setPluginPackage(pluginPackage);
    spUtil.setSuffix(suffix);
    this.pluginPackage = pluginPackage;
    this.pluginPath = pluginPath;
    this.currentSuffix = suffix;
  }

  /**
   * 是否符合插件条件
   *
   * @param pluginPath 插件路径
   * @param pkgName    包名
   * @return boolean
   */
  private boolean isPluginValid(@Nullable String pluginPath, @Nullable String pkgName) {
    if (TextUtils.isEmpty(pluginPath) || TextUtils.isEmpty(pkgName)) {
      return false;
    }
    File f = new File(pluginPath);
    if (!f.exists()) {
      return false;
    }

    PackageInfo info = getPackageInfo(pluginPath);
    // The archive must parse and declare exactly pkgName, so a readable APK of another package is
    // rejected.
    return info != null && info.packageName.equals(pkgName);
  }

  /**
   * 皮肤改变监听器
   */
  public void addListener(SkinChangeListener skinChangeListener) {
    cleanupListeners();
    // Duplicates are found by identity (==), not equals, so one listener object is registered at
    // most once.
    boolean found = false;
    for (WeakReference<SkinChangeListener> weakReference : listeners) {
      SkinChangeListener l = weakReference.get();
      if (l != null && l == skinChangeListener) {
        found = true;
        break;
      }
    }
    if (!found) {
      // Held weakly: a caller must keep its own strong reference, or the listener may be collected
      // before a background load reports back and miss its callbacks.
      listeners.add(new WeakReference<>(skinChangeListener));
    }
  }


  /**
   * 设置后缀名
   */
  public void setSuffix(String suffix) {
    // resetSkin runs first, so switching suffix also drops any loaded plugin; afterwards resource
    // "bg" with suffix "dark" is looked up as "bg_dark" in host resources. Listeners are not
    // notified.
    resetSkin();
    this.currentSuffix = suffix;
    spUtil.setSuffix(suffix);
  }

  /**
   * 加载皮肤资源
   *
   * @param pkgName  插件包名
   * @param suffix   适配类型
   * @param listener 加载结果回调，加载成功载入{@link SkinChangeListener#onSkinChanged(String, String)}
   */
  public void loadSkin(String pluginPath, String pkgName, String suffix, SkinChangeListener listener) {
    SkinChangeListener mListener = listener;
    if (listener == null) {
      mListener = SkinChangeListener.EMPTY;
    }
    // Registering first lets this listener receive the start event; every registered listener is
    // notified, not only this one.
    addListener(mListener);
    notifyLoadStarted(pkgName, suffix);
    try {
      // A failed check is reported synchronously through onLoadFailed, and no task is started.
      validatePlugin(pluginPath, pkgName);
    } catch (IllegalArgumentException e) {
      notifyLoadFailed(pkgName, suffix, e);
      return;
    }
    new LoadPluginTask(pluginPath, pkgName, suffix).executeOnExecutor(executor);
  }


  /**
   * 加载皮肤资源，不带后缀名
   *
   * @param pkgName  插件包名
   * @param listener 加载结果回调，加载成功载入{@link SkinChangeListener#onSkinChanged(String, String)}
   */

  public void loadSkin(String pluginPath, String pkgName, SkinChangeListener listener) {
    // Passes a null suffix, which SkinResources stores as empty, so names get no ending; on
    // success the null is also saved as the suffix.
    loadSkin(pluginPath, pkgName, null, listener);
  }

  /**
   * 获取当前皮肤包名
   *
   * @return String
   */
  public String getPluginPackage() {
    return spUtil.getPluginPackage();
  }

  /**
   * 获取皮肤包资源 如果皮肤没有加载，返回宿主资源
   *
   * @return SkinResources
   */
  public synchronized SkinResources getSkinResources() {
    // Without a plugin, each call builds a new host-based SkinResources with the current suffix.
    if (!isPluginLoaded) {
      skinResources = new SkinResources(context.getResources(), context.getPackageName(), currentSuffix);
    }
    return skinResources;
  }

  /**
   * 获取当前适配类型后缀名
   *
   * @return String
   */
  public String getSuffix() {
    return currentSuffix;
  }

  /**
   * Must be called before any other method, because context and spUtil are only set here. A saved
   * skin that fails validation is cleared, but the saved suffix is kept, so a suffix-only skin
   * (setSuffix) survives a restart.
   */
  public void init(Context context) {
    this.context = context.getApplicationContext();
    spUtil = new SkinSPUtil(this.context);
    String pluginPath = spUtil.getPluginPath();
    String pluginPackage = spUtil.getPluginPackage();
    currentSuffix = spUtil.getSuffix();
    if (!isPluginValid(pluginPath, pluginPackage)) {
      setSuffix(currentSuffix);
      return;
    }
    try {
      // Restoring runs synchronously on the calling thread and notifies no listener; pluginPath
      // and pluginPackage are set only once the load succeeds.
      loadPluginResources(pluginPath, pluginPackage, currentSuffix);
      this.pluginPath = pluginPath;
      this.pluginPackage = pluginPackage;
    } catch (Exception e) {
      // Unlike the invalid case above, this also clears the saved suffix, though currentSuffix
      // still holds it in memory.
      spUtil.clear();
      e.printStackTrace();
    }
  }

  /**
   * 重置为默认
   */
  public void resetToDefault() {
    resetSkin();
  }

  /**
   * 移除监听器
   */
  public void removeListener(SkinChangeListener listener) {
    cleanupListeners();
    Iterator<WeakReference<SkinChangeListener>> iterator = listeners.iterator();
    while (iterator.hasNext()) {
      SkinChangeListener l = iterator.next().get();
      if (l == null || l == listener) {
        iterator.remove();
      }
    }
  }
}
