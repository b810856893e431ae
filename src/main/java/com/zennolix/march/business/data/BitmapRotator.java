package com.zennolix.march.business.data;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Rotates a bitmap by a multiple of 90 degrees (used for the front-camera intruder photo).
 */
public class BitmapRotator {

    /**
     * Returns a new bitmap turned clockwise by degrees; a null bitmap or a zero turn returns the
     * bitmap as it is.
     */
    public static Bitmap rotate(int degrees, Bitmap bitmap) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            return bitmap;
        }
    }
}
