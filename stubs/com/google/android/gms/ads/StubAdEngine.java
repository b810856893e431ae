// Stand-in for the Google Mobile Ads SDK (AdMob), which no registry serves: only the members the app calls.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Settings and plumbing of the stand-in: answers come on the main thread after a short delay.
 * A run makes AdMob fail to fill with -Dstub.admob.nofill=true or {@link #noFill} = true.
 */
public final class StubAdEngine {
    public static volatile boolean noFill = Boolean.getBoolean("stub.admob.nofill");
    public static volatile long loadDelayMs = Long.getLong("stub.ads.loadDelayMs", 300L);
    /** A shown full-screen ad closes itself after this time (its "Close" word closes it sooner). */
    public static volatile long showMs = Long.getLong("stub.ads.showMs", 1000L);
    /** Paid value of one impression, in micros of USD. */
    public static volatile long valueMicros = Long.getLong("stub.admob.valueMicros", 15000L);
    static final int ERROR_CODE_NO_FILL = 3;

    private StubAdEngine() {
    }

    public static void later(Runnable r, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delay);
    }

    public static LoadAdError noFillError() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    public static ResponseInfo responseInfo() {
        return ResponseInfo.admob();
    }

    public static AdValue paidValue() {
        return new AdValue(valueMicros, "USD");
    }

    public static TextView word(android.content.Context context, String text) {
        return word(context, text, 0xFFFFE082);
    }

    /** A plain word on a colour that tells the networks apart (the AppLovin stand-in uses it too). */
    public static TextView word(android.content.Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(color);
        return tv;
    }

    /**
     * Puts a full-screen view with the word "Ad" over the activity; onClose runs once, when its
     * "Close" word is clicked or after showMs.
     */
    public static void showFullScreen(Activity activity, String label, final Runnable onClose) {
        showFullScreen(activity, label, 0xFFFFE082, showMs, onClose);
    }

    public static void showFullScreen(Activity activity, String label, int color, long showMs, final Runnable onClose) {
        final FrameLayout layer = new FrameLayout(activity);
        layer.setBackgroundColor(color);
        layer.addView(word(activity, label, color), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = word(activity, "Close", color);
        layer.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(layer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final boolean[] closed = {false};
        final Runnable dismiss = () -> {
            if (closed[0]) {
                return;
            }
            closed[0] = true;
            if (layer.getParent() instanceof ViewGroup) {
                ((ViewGroup) layer.getParent()).removeView(layer);
            }
            onClose.run();
        };
        close.setOnClickListener((View v) -> dismiss.run());
        later(dismiss, showMs);
    }
}
