/*
 * Shows the f1 layout in a window sized to wrap its content, with one flag controlling both
 * back-key and outside-touch cancel, true unless a constructor is given false. Every constructor
 * funnels into the four-argument one, and theme Z4 is used when none is passed.
 */
package com.zennolix.march.interaction.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.zennolix.march.R;

public class CommonProgressDialog extends Dialog {

    public CommonProgressDialog(@NonNull Context context) {
        this(context,R.style.Z4);
    }

    public CommonProgressDialog(@NonNull Context context, boolean cancelable) {
        this(context,R.style.Z4,cancelable);
    }

    public CommonProgressDialog(@NonNull Context context, int themeResId) {
        this(context, themeResId, true);
    }

    public CommonProgressDialog(@NonNull Context context, int themeResId, boolean cancelable) {
        super(context, themeResId);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        setContentView(R.layout.f1);
        Window window = this.getWindow();

        // Without a window the sizing is skipped, but the cancel flags and content are already
        // set.
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Overrides the theme's window size so the window is only as large as the f1 content.
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(attributes);
    }
}
