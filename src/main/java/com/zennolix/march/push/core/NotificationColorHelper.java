/*
 * Measures the text colours the platform gives a default notification. It builds a throwaway
 * notification whose text fields hold marker strings, inflates its content RemoteViews into a
 * detached FrameLayout, and walks the resulting view tree with traverseViews to find the TextViews
 * that show those markers. The callbacks write into a local final array, because anonymous classes
 * can only capture effectively final locals. An entry stays 0 when no TextView shows its marker.
 * getTextColors wraps the two-colour probe and turns any RuntimeException into null. isR9Device is
 * a separate model check.
 */
package com.zennolix.march.push.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import collections.Function;
import device.DeviceCapabilities;

/**
 * 计算通知栏文字色值
 */

public class NotificationColorHelper {

    private static final String[] MODELS = {"pro 7-h", "oppo r9tm", "mi 6", "os105", "16th"};

    /**
     * 获取通知栏文本内容和标题色值
     */
    public static @Nullable
    int[] measureNotificationColors(Context context) {
        // Index 0 holds the content colour and index 1 the title colour; each stays 0 if its
        // marker string is never found in the tree.
        final int[] colors = {0, 0};
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentText("contentStr");
        builder.setContentTitle("titleStr");
        // If the built notification carries no contentView, there is nothing to inflate, so the
        // method returns null rather than {0, 0}.
        RemoteViews remoteViews = builder.build().contentView;
        if (null == remoteViews) {
            return null;
        }
        // apply inflates a new view hierarchy and uses the FrameLayout only as its parent. The
        // cast assumes the inflated root is a ViewGroup; a different root throws
        // ClassCastException, which getTextColors catches.
        ViewGroup rootView = (ViewGroup) remoteViews.apply(context, new FrameLayout(context));
        traverseViews(rootView, new Function<View, Void>() {
            @Nullable
            @Override
            public Void apply(View view) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    // TextUtils.equals compares the CharSequence from getText by content, so a
                    // styled or spanned text holding the same characters still matches.
                    if (TextUtils.equals("contentStr", textView.getText())) {
                        colors[0] = textView.getCurrentTextColor();
                    }
                }
                return null;
            }
        });
        // A second full walk matches the title marker. If several TextViews show the same marker,
        // the one visited last in pre-order decides the colour.
        traverseViews(rootView, new Function<View, Void>() {
            @Nullable
            @Override
            public Void apply(View view) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (TextUtils.equals("titleStr", textView.getText())) {
                        colors[1] = textView.getCurrentTextColor();
                    }
                }
                return null;
            }
        });
        return colors;
    }

    /**
     * {content colour, title colour}, as measureNotificationColors; null when the probe finds no
     * content view or cannot inflate it.
     */
    public static @Nullable
    int[] getTextColors(Context context) {
        // Inflation and the ViewGroup cast can throw at runtime; this wrapper maps any such
        // RuntimeException to null, so callers handle a single failure value.
        try {
            return measureNotificationColors(context);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * 获取通知栏文本内容色值
     */
    public static int measureContentColor(Context context) {
        // Same probe as measureNotificationColors, but only the content text is set. It returns 0
        // both when there is no content view and when no TextView shows "content".
        final int[] colors = {0};
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentText("content");
        RemoteViews remoteViews = builder.build().contentView;
        if (null == remoteViews) {
            return colors[0];
        }
        ViewGroup rootView = (ViewGroup) remoteViews.apply(context, new FrameLayout(context));
        traverseViews(rootView, new Function<View, Void>() {
            @Nullable
            @Override
            public Void apply(View view) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (TextUtils.equals("content", textView.getText())) {
                        colors[0] = textView.getCurrentTextColor();
                    }
                }
                return null;
            }
        });
        return colors[0];
    }

    /**
     * 获取通知栏文本标题色值
     */
    public static int measureTitleColor(Context context) {
        // Mirrors measureContentColor with only a title set. It returns 0 when there is no content
        // view or when the marker is not found.
        final int[] colors = {0};
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle("title");
        RemoteViews remoteViews = builder.build().contentView;
        if (null == remoteViews) {
            return 0;
        }
        ViewGroup rootView = (ViewGroup) remoteViews.apply(context, new FrameLayout(context));
        traverseViews(rootView, new Function<View, Void>() {
            @Nullable
            @Override
            public Void apply(View view) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (TextUtils.equals("title", textView.getText())) {
                        colors[0] = textView.getCurrentTextColor();
                    }
                }
                return null;
            }
        });
        return colors[0];
    }

    /**
     * True only when DeviceCapabilities.isSupported() passes and Build.MODEL contains "R9". The
     * match is case-sensitive, so a model "xr9" gives false and "R9s" gives true.
     */
    public static boolean isR9Device() {
        if (DeviceCapabilities.isSupported()) {
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(model) && model.contains("R9")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first pre-order walk: the processor sees a parent before its children, and children in
     * index order. Recursion depth equals tree depth. A null view or processor ends that branch
     * silently.
     */
    private static void traverseViews(View view, Function<View, Void> processor) {
        if (view != null && processor != null) {
            processor.apply(view);
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    traverseViews(viewGroup.getChildAt(i), processor);
                }
            }
        }
    }
}
