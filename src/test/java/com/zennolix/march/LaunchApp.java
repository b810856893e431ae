package com.zennolix.march;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennolix.lib.ads.manager.AdTestSupport;
import com.zennolix.march.business.manager.AppEventManager2;
import com.zennolix.march.common.LockApplication;
import com.zennolix.march.interaction.activities.LockInitActivity;
import com.zennolix.march.interaction.activities.SplashActivity;
import com.zennolix.march.interaction.activities.lock.LockCreateActivity;
import com.zennolix.march.interaction.activities.permission.PermissionSettingGuideActivity;
import com.zennolix.march.interaction.activities.permission.PermissionTransitionActivity;
import com.zennolix.march.lock.LockTestSupport;
import com.zennolix.march.lock.business.ui.fragment.LockPatternFragment;
import com.zennolix.march.lock.business.ui.view.pattern.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Not a unit test (its name matches no surefire include): starts the app as a phone would,
 * `mvn -q test -Dtest=LaunchApp`. The host creates LockApplication (as {@link Phone}, which first
 * gives the phone what a phone holds); this harness also starts the ":server" process's side,
 * opens the launcher, follows each screen the app starts, gives a first-time user's input, prints
 * each screen with its dialogs and writes target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LaunchApp.Phone.class)
public class LaunchApp {
    /** Installed apps with a launcher activity: two of the app's recommended list and one other. */
    static final String[] APPS = {"com.whatsapp", "org.telegram.messenger", "org.example.notes"};
    private int shot;
    boolean shots = true;
    final List<String> screens = new ArrayList<>();
    final List<String> dialogs = new ArrayList<>();
    private final java.util.Set<View> overlays = new java.util.HashSet<>();

    /** LockApplication on a phone that holds, before the app reads it, what a phone holds. */
    public static class Phone extends LockApplication {
        @Override
        public void onCreate() {
            try {
                // a new process: the catalogue and the ad state of an earlier test in this JVM are gone
                ReflectionHelpers.setStaticField(AppEventManager2.class, "sInstance", null);
                AdTestSupport.reset(this);
                // the app's server is hidden: the replacement on this machine answers it
                appserver.ReplacementServer.start(new java.io.File("target/appserver")).pointAppHere();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // a home app chosen as the default
            ComponentName home = install(this, "com.example.launcher", "Launcher", Intent.CATEGORY_HOME, 0);
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
            homeFilter.addCategory(Intent.CATEGORY_HOME);
            homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
            getPackageManager().addPreferredActivity(homeFilter, IntentFilter.MATCH_CATEGORY_EMPTY, null, home);
            // the primary storage volume
            shadowOf((StorageManager) getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                    new StorageVolumeBuilder("emulated", getFilesDir(), "Internal", UserHandle.getUserHandleForUid(Process.myUid()),
                            Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
            for (String pkg : APPS) {
                install(this, pkg, pkg.substring(pkg.lastIndexOf('.') + 1), Intent.CATEGORY_LAUNCHER, 0);
            }
            super.onCreate();
        }
    }

    /** Installs an app whose main activity answers MAIN with the category given. */
    public static ComponentName install(Context context, String pkg, String label, String category, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        return main;
    }

    @Test
    public void start() throws Exception {
        startServerProcess();
        System.out.println("== first start");
        run(launcher());
        System.out.println("== second start, pattern set");
        run(launcher());
    }

    /** The ":server" process runs its own LockApplication; Robolectric hosts one process, so it runs here. */
    static void startServerProcess() {
        Application main = RuntimeEnvironment.getApplication();
        String name = main.getPackageName();
        ShadowApplication.setProcessName(name + ":server");
        LockApplication server = new LockApplication();
        ReflectionHelpers.callInstanceMethod(android.content.ContextWrapper.class, server, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, main.getBaseContext()));
        server.onCreate();
        ShadowApplication.setProcessName(name);
        // one JVM: the main process's statics point at its own application again
        ReflectionHelpers.setStaticField(LockApplication.class, "instance", main);
        com.zennolix.libs.utils.AppContext.init(main);
        idle(1);
    }

    static Intent launcher() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Follows the screens the app starts, with a back stack as the system keeps it. */
    List<String> run(Intent intent) throws Exception {
        screens.clear();
        Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        ActivityController<? extends Activity> c = open(intent);
        for (int i = 0; i < 16 && c != null; i++) {
            Activity a = c.get();
            stack.push(c);
            idle(5);
            show(a);
            input(a);
            idle(10);
            overlays();
            Intent next;
            Intent last = null;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(a.getPackageName())) {
                    last = next;
                }
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) stack.pop();
            if (last == null) {
                // nothing new: the screen below comes back to the front
                c = stack.isEmpty() || stack.peek().get() == a ? null : stack.pop().resume();
                continue;
            }
            ActivityController<? extends Activity> top = null;
            if ((last.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (ActivityController<? extends Activity> s : stack) {
                    if (s.get().getClass().getName().equals(last.getComponent().getClassName())) top = s;
                }
            }
            if (top != null) {
                while (stack.peek() != top) stack.pop().pause().stop().destroy();
                stack.pop();
                top.newIntent(last); // clear top: the screen already open gets the intent again
                c = top;
            } else {
                c = open(last);
            }
        }
        return screens;
    }

    private static ActivityController<? extends Activity> open(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            android.content.pm.ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0);
            if (info.targetActivity != null) name = info.targetActivity;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (Exception e) {
            System.out.println("  (not opened: " + intent + ": " + e + ")");
            return null;
        }
    }

    /** What a first-time user does: agree, protect, draw the same pattern twice. */
    private static void input(Activity a) {
        if (a instanceof SplashActivity) {
            View agree = a.findViewById(R.id.T2);
            if (agree != null && agree.isShown()) {
                System.out.println("  > agree");
                agree.performClick();
            }
        } else if (a instanceof LockInitActivity) {
            System.out.println("  > protect");
            a.findViewById(R.id.S2).performClick();
        } else if (a instanceof PermissionTransitionActivity) {
            System.out.println("  > turn on usage access and drawing over other apps in Settings");
            ShadowAppOpsManager appOps = shadowOf((AppOpsManager) a.getSystemService(Context.APP_OPS_SERVICE));
            appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), a.getPackageName(), AppOpsManager.MODE_ALLOWED);
            ShadowSettings.setCanDrawOverlays(true);
        } else if (a instanceof PermissionSettingGuideActivity) {
            System.out.println("  > tap the hint");
            long t = android.os.SystemClock.uptimeMillis();
            a.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        } else if (a instanceof LockCreateActivity) {
            a.getFragmentManager().executePendingTransactions();
            Object f = a.getFragmentManager().findFragmentById(R.id.p1);
            if (f instanceof LockPatternFragment) {
                System.out.println("  > draw the pattern twice");
                LockTestSupport.drawPattern(((LockPatternFragment) f).getPatternView(), 0, 1, 2, 5, 8);
                idle(1);
                LockTestSupport.drawPattern(((LockPatternFragment) f).getPatternView(), 0, 1, 2, 5, 8);
            }
        }
    }

    private void show(Activity a) {
        screens.add(a.getClass().getSimpleName());
        System.out.println("-- screen: " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : ""));
        View root = a.getWindow().getDecorView();
        dump(root, "  ");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getOwnerActivity() == a) {
                dialogs.add(d.getClass().getSimpleName());
                System.out.println("  dialog: " + d.getClass().getSimpleName());
                dump(d.getWindow().getDecorView(), "    ");
            }
        }
        if (!shots) return;
        try {
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            String file = "target/screen-" + (++shot) + "-" + a.getClass().getSimpleName() + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file);
        } catch (Throwable t) {
            System.out.println("  (no screenshot: " + t + ")");
        }
    }

    /** Windows the app puts over other apps (the lock overlay): printed, and the pattern drawn on a lock. */
    private void overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())) {
            if (v.getClass().getSimpleName().equals("DecorView") || !overlays.add(v)) {
                continue;
            }
            screens.add(v.getClass().getSimpleName());
            System.out.println("-- overlay: " + v.getClass().getSimpleName());
            dump(v, "  ");
            LockPatternView pattern = find(v, LockPatternView.class);
            if (pattern != null) {
                System.out.println("  > draw the pattern");
                LockTestSupport.drawPattern(pattern, 0, 1, 2, 5, 8);
                idle(2);
            }
        }
    }

    /** The first view of the type at or under v. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = "";
        try {
            if (v.getId() > 0) id = " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception ignored) {
        }
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    /** Lets the app's clock run; its own worker threads get a moment of real time too. */
    static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
