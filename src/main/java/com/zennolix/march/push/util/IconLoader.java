/*
 * Loads installed apps' icons as bitmaps and keeps them in a shared, memory-bounded LRU cache
 * keyed by package name. getAppIcon and loadPackageIcon both check the cache first, then decode
 * through the package manager, flattening adaptive icons from Android 8.0 on, and fall back to one
 * static placeholder bitmap on failure. loadPackageIcon also scales icons to 50dp squares, while
 * getAppIcon caches them at their original size; both use the same key, so whichever runs first
 * decides the size later callers get. The singleton also holds an executor and an ImageView-to-key
 * map for callers that load asynchronously.
 */
package com.zennolix.march.push.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;
import com.zennolix.march.business.model.NotificationWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用icon的获取与缓存
 */
public class IconLoader {
    public static final String TAG = "b";
    Context context;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Guards viewKeys only; the cache is guarded by its own monitor.
     */
    private Object lock = new Object();
    private static IconLoader instance;
    /**
     * Settings used by getInstance; the static block fills them in before the first instance is
     * made.
     */
    private static Config defaultConfig = new Config();

    static {
        defaultConfig.threadCount = 1;
        // cacheSize is in bytes, matching LruImageCache's sizeOf. For example, a 256 MB heap limit
        // gives 268435456 / 20 = 13421772 bytes, about 149 ARGB_8888 icons of 150 x 150 px (600
        // row bytes x 150 rows = 90000 bytes each).
        defaultConfig.cacheSize = (int) (Runtime.getRuntime().maxMemory() / 20);
    }

    private static final int initialFlag = 1;
    /**
     * Keyed by the ImageView's hashCode instead of the view itself, so entries hold no reference
     * to the view; two views with equal hash codes would share one entry.
     */
    private final SparseArray<String> viewKeys = new SparseArray<>();
    private ImageCache<String, Bitmap> cache;
    private IconLoader(Config c) {
        // The executor from the field initializer is replaced by a pool sized by the config, and
        // the placeholder is decoded here so later fallbacks find it ready.
        executor = Executors.newFixedThreadPool(c.threadCount);
        cache = new LruImageCache(c.cacheSize);
        context = AppContext.get();
        getPlaceholderBitmap();
    }

    // 只支持dp单位，其它单位返回0
    private static float applyDpDimension(Context c, int type, float value, DisplayMetrics metrics) {
        // Any unit other than dp yields 0 instead of a converted value; dpToPx always passes dp.
        if (type != TypedValue.COMPLEX_UNIT_DIP) {
            return 0;
        }
        return TypedValue.applyDimension(type, value, metrics);
    }

    //dp 转换为 px
    public static int dpToPx(Context context, float dpValue) {
        float px = applyDpDimension(context, TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
        // The cast truncates: 50 dp at density 2.75 gives 137.5, which is returned as 137.
        return (int)px;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized IconLoader getInstance() {
        if (instance == null) {
            instance = new IconLoader(defaultConfig);
        }
        return instance;
    }

    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        // The x and y factors are independent, so aspect ratio is not kept: a 192 x 128 source
        // scaled to 150 x 150 uses 0.78125 and 1.171875.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
    }

    /**
     * Cache-miss path of getAppIcon: decodes the icon from the ApplicationInfo and stores it
     * unscaled under the package name; an exception or a null or recycled bitmap yields the
     * placeholder, which is not cached.
     */
    private Bitmap loadAppIcon(Context context, ApplicationInfo resolveInfo) {
        try{
            Drawable icon = resolveInfo.loadIcon(context.getPackageManager());
            String key = resolveInfo.packageName;
            // Below API 26 a non-bitmap icon throws ClassCastException here, which the catch turns
            // into the placeholder; from API 26 such icons are rendered instead.
            Bitmap bitmap;
            if (icon instanceof BitmapDrawable || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                bitmap = ((BitmapDrawable) icon).getBitmap();
            } else {
                // For non-bitmap icons on 8.0 and later, the icon is fetched again by package name
                // so adaptive icons can be flattened; other drawable types give null and fall
                // through to the placeholder.
                bitmap = getAppIconBitmap(context.getPackageManager(), key);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                cache.put(key, bitmap);
                return bitmap;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return getPlaceholderBitmap();
    }

    public void putCache(String key, Bitmap bitmap) {
        // LruImageCache methods are synchronized on the cache object as well, so this block,
        // getCachedBitmap and the cache's own methods all share one lock.
        synchronized (cache) {
            cache.put(key, bitmap);
        }
    }

    /**
     * Returns the bitmap inside a BitmapDrawable as is, renders an AdaptiveIconDrawable's
     * background and foreground into a new ARGB_8888 bitmap at its intrinsic size, and returns
     * null for any other drawable type or on any exception, such as an unknown package.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Bitmap getAppIconBitmap(PackageManager pm, String pkg) {
        try {
            Drawable icon = pm.getApplicationIcon(pkg);
            if (icon instanceof BitmapDrawable) {
                return ((BitmapDrawable) icon).getBitmap();
            }

            // For 8.0 and up
            if (icon instanceof AdaptiveIconDrawable) {
                Drawable[] drawables = new Drawable[2];
                drawables[0] = ((AdaptiveIconDrawable) icon).getBackground();
                drawables[1] = ((AdaptiveIconDrawable) icon).getForeground();

                LayerDrawable layerDrawable = new LayerDrawable(drawables);

                // A layer set with no intrinsic size reports -1, which makes createBitmap throw;
                // the catch below turns that into null.
                int width = layerDrawable.getIntrinsicWidth();
                int height = layerDrawable.getIntrinsicHeight();

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                Canvas canvas = new Canvas(bitmap);
                // Bounds are set to the full canvas so both layers are drawn to fill the new
                // bitmap.
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);

                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public Bitmap getCachedBitmap(String key) {
        synchronized (cache) {
            // A null or empty key returns null, so callers go on to load the icon.
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            Bitmap bitmap = cache.get(key);

            if (bitmap != null && bitmap.isRecycled()) {
                cache.remove(key);
                bitmap = null;
            }

            return bitmap;
        }
    }

    /**
     * Static, so every instance shares one placeholder; it is decoded again if it has been
     * recycled.
     */
    private static Bitmap placeholderIcon;
    public Bitmap getPlaceholderBitmap() {
        if(placeholderIcon == null || placeholderIcon.isRecycled()) {
            placeholderIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.J6);
        }
        return placeholderIcon;
    }

    /**
     * Returns the key last stored for the view by setViewKey, or null if none was stored.
     */
    String getViewKey(ImageView view) {
        synchronized (lock) {
            return viewKeys.get(view.hashCode());
        }
    }

    /**
     * Returns null for a null wrapper; otherwise returns the 50dp icon of the posting package,
     * from the cache or as the placeholder, as loadPackageIcon does.
     */
    @TargetApi(19)
    public Bitmap getNotificationIcon(NotificationWrapper notification) {
        if(notification == null) {
            return null;
        }

        String key = notification.packageName;
        return loadPackageIcon(key);
    }

    public Bitmap getAppIcon(ApplicationInfo resolveInfo) {
        // Missing info or an empty package name gives the placeholder without touching the cache.
        if(resolveInfo == null || TextUtils.isEmpty(resolveInfo.packageName)) {
            return getPlaceholderBitmap();
        }

        String key = resolveInfo.packageName;
        Bitmap bitmap = getCachedBitmap(key);

        if (bitmap == null) {
            return loadAppIcon(context, resolveInfo);
        }
        return bitmap;
    }

    /**
     * Checks the cache, then the package manager, then caches a 50dp square copy under the package
     * name; each failure path returns the placeholder without caching it.
     */
    public Bitmap loadPackageIcon(String pkgName) {
        if(TextUtils.isEmpty(pkgName)) {
            return getPlaceholderBitmap();
        }
        Bitmap cacheBitmap = getCachedBitmap(pkgName);
        if(cacheBitmap != null) {
            return cacheBitmap;
        }

        try {
            Bitmap rawBitmap = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                rawBitmap = getAppIconBitmap(context.getPackageManager(), pkgName);
            } else {
                // Below 8.0 a non-bitmap icon throws ClassCastException here, and the catch below
                // turns it into the placeholder.
                rawBitmap = ((BitmapDrawable)context.getPackageManager().getApplicationIcon(pkgName)).getBitmap();
            }
            if(rawBitmap == null) {
                return getPlaceholderBitmap();
            }

            // Icons are normalised to 50 dp; on a density-3.0 screen that is a 150 x 150 bitmap
            // whatever the source size.
            int dp50to = dpToPx(context, 50);
            Bitmap tempBitmap = scaleBitmap(rawBitmap, dp50to, dp50to);
            // copy with isMutable false makes a separate immutable bitmap, so the cached entry
            // does not share pixels with tempBitmap.
            Bitmap bitmap = (tempBitmap == null || tempBitmap.isRecycled()) ? null : tempBitmap.copy(tempBitmap.getConfig(), false);

            if (bitmap != null && !bitmap.isRecycled()) {
                cache.put(pkgName, bitmap);
            } else {
                return getPlaceholderBitmap();
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            return getPlaceholderBitmap();
        } catch (Exception e) {
            e.printStackTrace();
            return getPlaceholderBitmap();
        } catch (ExceptionInInitializerError ie) {
            // An error while initializing a class during the load is also turned into the
            // placeholder.
            ie.printStackTrace();
            return getPlaceholderBitmap();
        }
    }

    void setViewKey(ImageView view, String key) {
        synchronized (lock) {
            viewKeys.put(view.hashCode(), key);
        }
    }

    /**
     * Queued tasks run on the pool made in the constructor, one at a time with the default
     * threadCount of 1.
     */
    void runOnExecutor(final Runnable task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    /**
     * Only code in IconLoader can set these private fields, and the static block is where the
     * default config gets them.
     */
    public static class Config {
        /**
         * Cache size for bitmaps in bytes. The default is 1/20 of available application memory.
         */
        private int cacheSize;
        /**
         * If this is greater than 1, multiple threads will be used for work.
         */
        private int threadCount;
    }
}
