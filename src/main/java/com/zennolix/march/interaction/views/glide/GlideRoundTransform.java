/*
 * Rounds the corners of each bitmap Glide passes through it. transform draws the source through a
 * clamped BitmapShader into a same-sized ARGB_8888 bitmap, taken from the pool or newly allocated,
 * and fills a rounded rectangle. The disk cache key includes the rounded radius, so results with
 * different radii are cached apart.
 */
package com.zennolix.march.interaction.views.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {

    /**
     * Radius in pixels: dp times the system display density. For example, 4 dp at density 2.0
     * gives 8 px.
     */
    private final float radius;

    public GlideRoundTransform(Context context) {
        this(context, 4);
    }

    public GlideRoundTransform(Context context, int dp) {
        super();
        radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
                                  int outHeight) {
        // outWidth and outHeight are ignored, so the output keeps the source's own size.
        return roundBitmap(pool, toTransform, radius);
    }

    private static Bitmap roundBitmap(BitmapPool pool, Bitmap source, float radius) {
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // Falls back to a fresh allocation when the pool has no bitmap of this size and config.
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // Only pixels inside the rounded rectangle are painted, each one taking the source pixel
        // at the same coordinate; the corners are left as they are.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getId().getBytes(Charset.forName("UTF-8")));
    }

    public String getId() {
        // The radius is rounded, so 8.4 px and 8.0 px both produce the key ending in "8".
        return getClass().getName() + Math.round(radius);
    }
}
