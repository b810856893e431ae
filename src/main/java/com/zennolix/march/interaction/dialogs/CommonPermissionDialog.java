/*
 * Shows a message with a single action button, using layout e1, and places it as a full-width
 * sheet at the bottom of the screen each time it is shown. All three listener setters attach to
 * that one button.
 */
package com.zennolix.march.interaction.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zennolix.march.R;

/**
 * 通用权限检测对话框
 */

public class CommonPermissionDialog extends Dialog {

    private Button actionButton;
    private TextView messageView;
    private Context context;

    public CommonPermissionDialog(@NonNull Context context) {
        super(context, R.style.Z4);

        initView(context);
    }

    private void initView(Context context) {
        setContentView(R.layout.e1);

        this.context = context;
        actionButton = (Button) findViewById(R.id.Z2);
        messageView = (TextView) findViewById(R.id.uf);
    }

    public void setActionClickListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    /**
     * setOnOkListener and setOnConfirmListener are other names for setActionClickListener; each
     * call replaces the button's earlier listener, and the button does not dismiss the dialog on
     * its own.
     */
    public void setOnOkListener(View.OnClickListener listener) {
        setActionClickListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        setActionClickListener(listener);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void show() {
        Window window = this.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height, and gravity 80 is
            // Gravity.BOTTOM, so the dialog spans the screen width at the bottom edge. This runs
            // on every show, just before super.show().
            window.setLayout(-1, -2);
            window.setGravity(80);
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }

        super.show();
    }
}
