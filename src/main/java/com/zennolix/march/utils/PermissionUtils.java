/*
 * Gathers permission checks and requests. It probes camera access by opening the camera, checks
 * overlay and notification-listener state, storage permissions still missing, the usage-stats
 * app-op and other packages' requested permissions, and asks for notification permission through
 * the Activity Result API. The static camera field is shared by checkCameraAccess,
 * testCameraUsable and isCameraPermissionGranted through openCamera, which reuses a held instance,
 * and releaseCamera clears it. cameraState keeps the outcome of checkCameraAccess for the life of
 * the process.
 */
package com.zennolix.march.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.push.util.NotificationHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import launcher.HomeLauncher;
import permission.OverlayPermissionUtils;

public class PermissionUtils {
    private static final int STATE_DENIED = 0;
    private static final int STATE_GRANTED = 1;
    private static final int STATE_UNSET = -1;
    /**
     * Set only by testCameraUsable, and true until that runs.
     */
    private static Boolean cameraUsable = true;
    private static Camera camera = null;
    /**
     * STATE_UNSET until the first checkCameraAccess call. After that GRANTED is never rechecked,
     * while DENIED is rechecked only when isReCheck is true.
     */
    private static int cameraState = STATE_UNSET;

    /**
     * A cached GRANTED returns at once, and a cached DENIED returns false unless isReCheck is set.
     * When either RomUtils check matches, API 23+ grants without probing, while older versions
     * open the camera and write back its parameters, granting on success and denying if anything
     * throws. When neither check matches, access is granted outright.
     */
    public static boolean checkCameraAccess(boolean isReCheck) {
        boolean checkOk = true;
        if (cameraState == STATE_GRANTED) {
            return true;
        }
        if (cameraState == STATE_DENIED && !isReCheck) {
            return false;
        }
        if (RomUtils.isCameraGuardRom() || RomUtils.isAltCameraGuardRom()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                cameraState = STATE_GRANTED;
            } else {
                try {
                    camera = openCamera();
                    // Reading and writing back the parameters is the probe: an exception from
                    // open, getParameters or setParameters lands in the catch, which releases the
                    // camera and stores DENIED.
                    Camera.Parameters mParameters = camera.getParameters();
                    camera.setParameters(mParameters);
                    if (camera != null) {
                        camera.release();
                        camera = null;
                    }
                    cameraState = STATE_GRANTED;
                } catch (Exception e) {
                    releaseCamera();
                    cameraState = STATE_DENIED;
                }
            }
        } else {
            cameraState = STATE_GRANTED;
        }
        checkOk = cameraState == STATE_GRANTED;
        return checkOk;
    }

    public static boolean checkOverlayPermission(Context context) {
        // All three conditions must hold. The notification-listener part applies only from API 18
        // (JELLY_BEAN_MR2) and counts as true below that.
        return OverlayPermissionUtils.hasPermission(context)
                && HomeLauncher.isAllowed(context) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || NotificationHelper.isListenerEnabled());
    }

    public static Camera openCamera() {
        // Reuses the held instance instead of opening the same camera twice. Camera.open() opens
        // the first back-facing camera and returns null when the device has none.
        return null == camera ? Camera.open() : camera;
    }

    public static Boolean getCameraUsable() {
        return cameraUsable;
    }

    public static Intent getAppSettingsIntent() {
        Intent i = new Intent();
        // NEW_TASK lets a non-Activity context, such as the one openAppSettings receives, start
        // this app's details screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", AppContext.getContext().getPackageName(), null));
        return i;
    }

    @NonNull
    public static String[] getMissingStoragePermissions(Context context) {
        List<String> list = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            list.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            list.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Lists only what is still not granted, so an empty array means nothing needs requesting.
        // READ_EXTERNAL_STORAGE is checked only from API 16, where it first exists.
        return list.toArray(new String[list.size()]);
    }

    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        context.startActivity(getAppSettingsIntent());
    }

    /**
     * The floating lock view's name for checkCameraAccess.
     */
    public static boolean hasCameraPermission(boolean isReCheck) {
        return checkCameraAccess(isReCheck);
    }

    /**
     * Whether this app may draw over other apps (the overlay the intruder selfie preview needs).
     */
    public static boolean hasOverlayPermission(Context context) {
        return OverlayPermissionUtils.hasOverlayPermission(context);
    }

    public static boolean hasCameraPermission(Context ctx) {
        boolean hasPermission = true;
        try {
            // On matched ROMs with API 23+, the reflection probe can reject early, and any
            // exception here also gives false.
            if (RomUtils.isCameraGuardRom() || RomUtils.isAltCameraGuardRom()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hasPermission = isCameraPermissionGranted();
                    if (!hasPermission) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Every path that gets here ends in the ordinary runtime check, where 0 is
        // PackageManager.PERMISSION_GRANTED.
        hasPermission = ContextCompat.checkSelfPermission(ctx, "android.permission.CAMERA") == 0;
        return hasPermission;
    }

    /**
     * True when the package's manifest requests at least one of targets. An unknown package or any
     * other exception gives false, and so does an empty targets array.
     */
    public static boolean hasRequestedPermission(Context context, @NonNull String packageName, @NonNull String[] targets) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            String[] permissions = packageInfo.requestedPermissions;
            if (null == permissions) {
                // A package that requests nothing has null requestedPermissions, which is treated
                // as an empty list.
                permissions = new String[0];
            }
            for (String perm : targets) {
                if (ArraysKt.contains(permissions, perm)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Probes on every call and leaves cameraState alone, caching only in cameraUsable. A null
     * camera fails with NullPointerException and counts as unusable, and the camera is released on
     * both paths.
     */
    public static boolean testCameraUsable() {
        boolean usable = false;
        try {
            camera = openCamera();
            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
            usable = true;
        } catch (Exception e) {
            // camera not usable
        }
        releaseCamera();
        cameraUsable = usable;
        return usable;
    }

    /**
     * Reads the private Camera field mHasPermission by reflection. If the field is absent or
     * anything throws, including a null camera, it reports true, so only a successful read of
     * false denies. The camera is released on both paths.
     */
    public static boolean isCameraPermissionGranted() {
        try {
            camera = openCamera();
            Class<?> camClass = camera.getClass();
            Field camHas = camClass.getDeclaredField("mHasPermission");
            camHas.setAccessible(true);
            boolean result = (boolean) camHas.get(camera);
            releaseCamera();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        releaseCamera();
        return true;
    }

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled();
    }

    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode;
        // From API 29 (Q) the unsafeCheckOpNoThrow name is used. Both calls check this app's own
        // uid and package, and any mode other than MODE_ALLOWED, including MODE_DEFAULT, gives
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    context.getPackageName());
        } else {
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                    context.getPackageName());
        }
        return (mode == AppOpsManager.MODE_ALLOWED);
    }

    /**
     * An app that asks to hide other apps' overlays: the floating lock would not show over it, so
     * it is locked with the lock activity instead.
     */
    public static boolean isSpecialApp(Context context, String packageName) {
        return context != null && packageName != null && hasOverlayPermission(context, packageName);
    }

    public static boolean hasOverlayPermission(Context context, @NonNull String packageName) {
        // Looks in another package's manifest for either overlay-hiding permission: one by its
        // Manifest constant and one by its string name.
        return hasRequestedPermission(context, packageName, new String[]{android.Manifest.permission.HIDE_OVERLAY_WINDOWS, "android.permission.HIDE_NON_SYSTEM_OVERLAY_WINDOWS"});
    }

    private static void releaseCamera() {
        // The field is cleared even when nothing was held, so the next openCamera opens a fresh
        // instance.
        if (null != camera) {
            camera.release();
        }
        camera = null;
    }

    public static void requestNotificationPermission(ComponentActivity componentActivity, ActivityResultCallback<Boolean> activityResultCallback){
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that, or when
        // notifications are already on, nothing is launched and the callback is never called.
        // registerForActivityResult throws IllegalStateException once the activity is started, so
        // this belongs in early setup such as onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (isNotificationEnabled()) {
                // 权限已开启
                return;
            }
            componentActivity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), activityResultCallback).launch(android.Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * The name SplashActivity calls: the same as requestNotificationPermission.
     */
    public static void requestPermission(ComponentActivity componentActivity, ActivityResultCallback<Boolean> activityResultCallback) {
        requestNotificationPermission(componentActivity, activityResultCallback);
    }

    public static void requestNotificationPermissionNow(ComponentActivity componentActivity, ActivityResultCallback<Boolean> activityResultCallback){
        // Skips both the version check and the enabled check of requestNotificationPermission, and
        // the same registration timing applies.
        componentActivity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), activityResultCallback).launch(android.Manifest.permission.POST_NOTIFICATIONS);
    }
}
