package com.zennolix.march.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.helper.ImageDirHelper;
import com.zennolix.march.business.manager.ImageHistoryManager;
import com.zennolix.march.business.model.AppIconInfo;
import com.zennolix.march.interaction.activities.IntruderSelfieActivity;
import com.zennolix.march.interaction.activities.ShowSelfiePhotoActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Intruder selfie: the front camera's picture is rotated, saved, prompted and listed. */
@RunWith(RobolectricTestRunner.class)
public class IntruderSelfieTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the history is a singleton that outlives each test's application
        Field instance = ImageHistoryManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        // so is the photo folder: this application's files/image
        File images = new File(app.getFilesDir(), "image");
        images.mkdirs();
        Field dir = ImageDirHelper.class.getDeclaredField("cachedDir");
        dir.setAccessible(true);
        dir.set(null, images.getAbsolutePath());
        LocalSettings.setSelfieSaveData("");
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void wrongTryPhotoIsSavedPromptedAndListed() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        LocalSettings.setIntruderSelfieSwitch(true);

        // the lock screen's helper: preview surface first, then the photo once the camera is open
        CameraCaptureHelper helper = new CameraCaptureHelper();
        helper.surfaceCreated(new SurfaceView(app).getHolder());
        final List<AppIconInfo> history = ImageHistoryManager.getInstance().getHistory();
        await(() -> {
            helper.takePhoto();
            return !history.isEmpty() && new File(history.get(0).name).exists();
        });

        assertEquals(1, history.size());
        final String photo = history.get(0).name;
        assertNotNull(ImageHistoryManager.getInstance().currentBitmap);
        assertTrue(LocalSettings.isShowSelfieTipsDialog());
        await(() -> !LocalSettings.getSelfieSaveData().isEmpty());
        assertEquals(photo, new JSONArray(LocalSettings.getSelfieSaveData()).getJSONObject(0).getString("filepath"));

        // after the next unlock: the prompt shows the photo once
        Robolectric.buildActivity(ShowSelfiePhotoActivity.class, ShowSelfiePhotoActivity.createIntent()).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(LocalSettings.isShowSelfieTipsDialog());

        // the selfie screen lists it, then clears it
        IntruderSelfieActivity screen = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.Ya);
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        assertEquals(1, grid.getAdapter().getItemCount());
        shadowOf(screen).clickMenuItem(R.id.o0);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(ImageHistoryManager.getInstance().getHistory().isEmpty());
        await(() -> !new File(photo).exists());
        assertFalse(new File(photo).exists());
    }

    @Test
    public void selfieSwitchAsksForTheCameraFirst() {
        IntruderSelfieActivity screen = Robolectric.buildActivity(IntruderSelfieActivity.class).setup().get();
        DetailSwitchItem selfieSwitch = screen.findViewById(R.id.L6);

        selfieSwitch.performClick();
        assertEquals(30001, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertFalse(LocalSettings.isIntruderSelfieSwitch());

        screen.onRequestPermissionsResult(30001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(selfieSwitch.getCheckBox().isChecked());
        assertTrue(LocalSettings.isIntruderSelfieSwitch());

        selfieSwitch.performClick();
        assertFalse(LocalSettings.isIntruderSelfieSwitch());
    }

    @Test
    public void historyKeepsTheTenNewestAndDeletesOlderFiles() throws Exception {
        ImageHistoryManager manager = ImageHistoryManager.getInstance();
        File first = null;
        for (int i = 0; i < 12; i++) {
            File f = new File(manager.newImagePath());
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile());
            if (first == null) {
                first = f;
            }
            Thread.sleep(3); // one photo per millisecond name
        }
        assertEquals(10, manager.getHistory().size());
        assertFalse(first.exists());
        assertTrue(new File(manager.getHistory().get(0).name).exists());
        // newest first
        assertTrue(Long.parseLong(manager.getHistory().get(0).packageName)
                > Long.parseLong(manager.getHistory().get(9).packageName));
    }
}
