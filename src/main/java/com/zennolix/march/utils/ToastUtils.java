package com.zennolix.march.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zennolix.libs.utils.AppContext;

/**
 * A short toast with the application context, from any thread.
 */
public class ToastUtils {

    public static void show(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppContext.get(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showToast(String text) {
        show(text);
    }
}
