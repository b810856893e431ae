/*
 * Opens the first front-facing camera (facing 1) on a worker thread once the preview surface
 * exists and shows its preview there. On request it takes a single JPEG picture, which is decoded,
 * rotated 270 degrees, kept as ImageHistoryManager's current bitmap and written to a new path from
 * that manager before the history is saved. The opening worker and surfaceDestroyed share the
 * camera field and the destroyed flag under the instance lock, so a camera that opens after the
 * surface is gone is released instead of configured.
 */
package com.zennolix.march.interaction;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.business.data.BitmapRotator;
import com.zennolix.march.business.manager.ImageHistoryManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class CameraCaptureHelper implements SurfaceHolder.Callback {

  /**
   * Passed to setJpegQuality, whose range is 1 to 100, so the camera encodes at its highest
   * quality; saveBitmap re-encodes at 90 on its own.
   */
  private final int quality = 100;
  private Camera camera;
  private final static String TAG = "SurfaceHolder";
  private boolean capturing = false;
  /**
   * Written by surfaceDestroyed and read by the opening worker; it is never reset, so after one
   * destroy any camera this instance opens is released at once.
   */
  private volatile boolean destroyed = false;
  /**
   * Held weakly so the helper does not keep the activity alive; it is null with the no-argument
   * constructor or after surfaceDestroyed, and then the preview orientation falls back to 90.
   */
  private WeakReference<Activity> activityRef;

  public CameraCaptureHelper() {
    this.activityRef = null;
  }

  public CameraCaptureHelper(Activity activity) {
    this.activityRef = new WeakReference<>(activity);
  }

  /**
   * Maps display rotation to preview orientation as (90 - rotation) mod 360: ROTATION_0 gives 90,
   * ROTATION_90 gives 0, ROTATION_180 gives 270 and ROTATION_270 gives 180; any other value
   * returns 0.
   */
  public static int getDisplayDegrees(Activity activity) {
    int rotation = activity.getWindowManager().getDefaultDisplay()
        .getRotation();
    int degrees = 0;
    switch (rotation) {
      case Surface.ROTATION_0:
        degrees = 90;
        break;
      case Surface.ROTATION_90:
        degrees = 0;
        break;
      case Surface.ROTATION_180:
        degrees = 270;
        break;
      case Surface.ROTATION_270:
        degrees = 180;
        break;
    }
    return degrees;
  }

  /**
   * Synchronized with the destroyed check in surfaceCreated; the field is cleared only after
   * stopPreview and release both return.
   */
  private synchronized void releaseCamera() {
    if (this.camera != null) {
      Logger.log(TAG, "Camera close");
      try {
        this.camera.stopPreview();
        this.camera.release();
        this.camera = null;
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  /**
   * Reads the current preview size and sets it back as both preview and picture size, so only the
   * picture size changes. If setParameters throws, fresh parameters are read and only the JPEG
   * format and quality are applied. Needs an opened camera.
   */
  private void configureCamera() {
    Camera.Parameters params = this.camera.getParameters();
    params.setPictureFormat(ImageFormat.JPEG);
    params.setJpegQuality(this.quality);
    try {
      int height = params.getPreviewSize().height;
      int width = params.getPreviewSize().width;
      params.setPreviewSize(width, height);
      params.setPictureSize(width, height);
      this.camera.setParameters(params);
    } catch (Throwable ex) {
      params = this.camera.getParameters();
      params.setPictureFormat(ImageFormat.JPEG);
      params.setJpegQuality(this.quality);
      this.camera.setParameters(params);
    }
  }

  /**
   * Any existing file is deleted first, and the stream is closed in finally even when compress
   * throws. Errors are printed and swallowed, so callers get no sign that the write failed.
   */
  public void saveBitmap(Bitmap bitmap, File pathFile) {
    try {
      if (pathFile.exists()) {
        pathFile.delete();
      }

      FileOutputStream out = new FileOutputStream(pathFile);
      try {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);

        out.flush();
      } finally {
        out.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void takePhoto() {
    takePicture();
  }

  public void takePicture() {
    try {
      // The capturing flag is cleared only when starting the capture throws, so each instance takes
      // at most one picture.
      if (!this.capturing && this.camera != null) {
        this.capturing = true;
        // Only the JPEG callback is given; shutter and raw are null. Decoding runs in the
        // callback, while rotating, storing and saving are handed to ThreadUtil.
        this.camera.takePicture(null, null, new Camera.PictureCallback() {
          @Override
          public void onPictureTaken(final byte[] data, Camera camera) {
            Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
            final Bitmap decodedBitmap = b;
            ThreadUtil.execute(new Runnable() {
              @Override
              public void run() {
                LocalSettings.setShowSelfieTipsDialog(true);
                String pathStr = ImageHistoryManager.getInstance()
                    .newImagePath();
                Bitmap originalBmp = BitmapRotator.rotate(270, decodedBitmap);
                // Set before saving, so the bitmap stays in the manager even when saveBitmap
                // fails.
                ImageHistoryManager.getInstance().currentBitmap = originalBmp;
                saveBitmap(originalBmp, new File(pathStr));

                ImageHistoryManager.getInstance().saveHistory();
              }
            });
          }
        });
      }
      return;
    } catch (Throwable throwable) {
      this.capturing = false;
      throwable.printStackTrace();
    }
  }

  /**
   * Scans the cameras in order and opens only the first whose facing is 1; if none is found,
   * camera stays null and takePicture does nothing.
   */
  public void surfaceCreated(final SurfaceHolder holder) {
    ThreadUtil.execute(new Runnable() {
      public void run() {
        try {
          Camera.CameraInfo info = new Camera.CameraInfo();
          int numberOfCameras = Camera.getNumberOfCameras();
          int i = 0;
          while (i < numberOfCameras) {
            Camera.getCameraInfo(i, info);
            if (info.facing == 1) {
              Logger.log(CameraCaptureHelper.TAG, "Camera open");
              CameraCaptureHelper.this.camera = Camera.open(i);
              Logger.log(CameraCaptureHelper.TAG, "Camera open end");

              CameraCaptureHelper.this.camera.setPreviewDisplay(holder);
              WeakReference<Activity> ref = CameraCaptureHelper.this.activityRef;
              Activity activity = ref != null ? ref.get() : null;
              if (activity != null) {
                CameraCaptureHelper.this.camera.setDisplayOrientation(CameraCaptureHelper.getDisplayDegrees(activity));
              } else {
                CameraCaptureHelper.this.camera.setDisplayOrientation(90);
              }

              CameraCaptureHelper.this.camera.startPreview();
              // the surface may already be gone once the camera has opened
              synchronized (CameraCaptureHelper.this) {
                if (CameraCaptureHelper.this.destroyed) {
                  CameraCaptureHelper.this.releaseCamera();
                } else {
                  CameraCaptureHelper.this.configureCamera();
                }
              }
              return;
            }
            i++;
          }
        } catch (Throwable ex) {
          // A failure while opening is only logged; a camera opened before the failure stays in
          // the field.
          ex.printStackTrace();

          Logger.log(CameraCaptureHelper.TAG, "Camera open error " + ex.getMessage());
        }
      }
    });
  }

  public void surfaceDestroyed(SurfaceHolder holder) {
    // The flag is set before releasing, so a worker that has not yet reached its locked check
    // releases the camera itself.
    this.destroyed = true;
    this.activityRef = null;
    this.releaseCamera();
  }

  /**
   * Size and format changes are ignored; orientation is set only when the camera opens.
   */
  @Override public void surfaceChanged(SurfaceHolder holder, int format, int width,
      int height) {

  }
}
