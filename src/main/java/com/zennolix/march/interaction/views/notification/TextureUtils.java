package com.zennolix.march.interaction.views.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Loads drawable resources into GL textures.
 */
public class TextureUtils {

    /**
     * Fills outTextureIds with one texture per resource id; false if any resource cannot be
     * decoded (its slot stays 0).
     */
    public static boolean loadTextures(Context context, int[] resIds, int[] outTextureIds) {
        int count = Math.min(resIds.length, outTextureIds.length);
        GLES20.glGenTextures(count, outTextureIds, 0);
        boolean ok = true;
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resIds[i]);
            if (bitmap == null) {
                outTextureIds[i] = 0;
                ok = false;
                continue;
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outTextureIds[i]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
        }
        return ok;
    }

    private TextureUtils() {}
}
