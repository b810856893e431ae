package com.zennolix.march.lock.themes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.zennolix.march.lock.business.receiver.PackageChangedReceiver;
import com.zennolix.march.lock.themes.utils.SkinSPUtil;
import com.zennolix.march.service.SkinExchangeService;
import com.zennolix.march.utils.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;

/** Lock-screen skins: the suffix kept across a restart, a theme package's suffix, a bad skin APK. */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    @Test
    public void suffixSkinSurvivesRestartAndBadApkIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        SkinManager skins = SkinManager.getInstance();
        skins.init(app);

        // a theme package names its suffix; the skin keeps it across a restart (init)
        String suffix = ThemeUtils.Resolver.resolve("com.superlock.applock.theme.numberblue");
        assertEquals("numberblue", suffix);
        assertEquals("", ThemeUtils.INSTANCE.getThemeName("com.example.chat"));
        skins.setSuffix(suffix);
        skins.init(app);
        assertEquals("numberblue", skins.getSuffix());
        assertEquals("numberblue", new SkinSPUtil(app).getSuffix());

        // the install referrer's exchange: an APK that is not there fails, nothing is saved, the
        // service stops
        Intent intent = new Intent(app, SkinExchangeService.class)
                .putExtra("key_channel", "patternred")
                .putExtra("key_pkg_name", "com.superlock.applock.theme.patternred")
                .putExtra("key_apk_path", app.getCacheDir() + "/missing.apk");
        ServiceController<SkinExchangeService> service =
                Robolectric.buildService(SkinExchangeService.class, intent).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals("", new SkinSPUtil(app).getPluginPackage());
        assertEquals("numberblue", skins.getSuffix());
    }

    @Test
    public void installedThemePackageReachingTheMonitorAppliesItsSkin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String theme = "com.superlock.applock.theme.patternred";
        File apk = new File(app.getCacheDir(), "patternred.apk");
        Files.write(apk.toPath(), new byte[16]);
        PackageInfo info = new PackageInfo();
        info.packageName = theme;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = theme;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);

        new PackageChangedReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + theme)));
        for (int i = 0; i < 200 && !theme.equals(SkinManager.getInstance().getPluginPackage()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(theme, SkinManager.getInstance().getPluginPackage());
        assertEquals("patternred", SkinManager.getInstance().getSuffix());
    }
}
