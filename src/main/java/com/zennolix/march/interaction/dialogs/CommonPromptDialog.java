/*
 * Builds a prompt with a title, optional icon, a message or custom view, and up to two buttons,
 * always through Builder, since the constructor is private. Builder collects settings in
 * AlertParams. Its create() sets the cancel flags and listeners, then apply() pushes onto the
 * views only the values that were set. Button taps go through a Handler: the tapped button's
 * stored Message is copied and sent so its DialogInterface.OnClickListener runs on the handler's
 * looper, then a DISMISS message is queued behind it, so the dialog closes only after the listener
 * has run.
 */
package com.zennolix.march.interaction.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.zennolix.march.R;

import java.lang.ref.WeakReference;

public class CommonPromptDialog extends Dialog {

    /**
     * These equal DialogInterface.BUTTON_POSITIVE (-1) and BUTTON_NEGATIVE (-2), which is what
     * lets ButtonHandler's switch match the messages built with them.
     */
    public static final int BUTTON1 = -1;
    public static final int BUTTON2 = -2;

    private RelativeLayout backgroundLayout;
    private LinearLayout rootLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private LinearLayout customContainer;
    private ImageView imageView;

    /**
     * Shared by both buttons; the view id, Z2 for positive and X2 for negative, picks which stored
     * message to send.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Message message = null;
            if (view.getId() == R.id.Z2) {
                if (positiveMessage != null) {
                    // Message.obtain sends a copy of the template because a sent Message is
                    // recycled after handling; the copy leaves the template intact for the next
                    // tap.
                    message = Message.obtain(positiveMessage);
                }
            } else if (view.getId() == R.id.X2) {
                if (negativeMessage != null) {
                    message = Message.obtain(negativeMessage);
                }
            }

            if (message != null) {
                // A button with no listener sends nothing here but still dismisses below.
                message.sendToTarget();
            }

            // Post a message so we dismiss after the above handlers are executed
            handler.obtainMessage(ButtonHandler.DISMISS,
                    CommonPromptDialog.this).sendToTarget();
        }
    };

    /**
     * Template messages whose what is BUTTON2 or BUTTON1 and whose obj is the listener; each stays
     * null until its setter runs.
     */
    private Message negativeMessage;
    private Message positiveMessage;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the dialog.
     */
    Handler handler;

    /**
     * setContentView runs first because every lookup below searches the g1 layout.
     */
    private CommonPromptDialog(@NonNull Context context) {
        super(context, R.style.Z4);
        setContentView(R.layout.g1);

        rootLayout = findViewById(R.id.b8);
        iconView = findViewById(R.id.h7);
        titleView= findViewById(R.id.uf);
        negativeButton = findViewById(R.id.X2);
        positiveButton = findViewById(R.id.Z2);
        messageView= findViewById(R.id.Ze);
        imageView = findViewById(R.id.Z6);
        customContainer = findViewById(R.id.X3);
        backgroundLayout = findViewById(R.id.Cb);

        // The handler holds the dialog only through a WeakReference.
        handler = new ButtonHandler(this);
    }

    public void setBackground(Drawable drawable) {
        ViewCompat.setBackground(backgroundLayout, drawable);
    }

    /**
     * Shows imageView (Z6), a different view from iconView (h7), which setIconBackground controls.
     */
    public void setIconDrawable(Drawable drawable) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(drawable);
    }

    public void setImageDrawable(Drawable drawable) {
        setIconDrawable(drawable);
    }

    /**
     * Only the first listener is kept: once negativeMessage exists, a later call just reattaches
     * the shared click handler. setPositiveListener below follows the same rule.
     */
    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        if (negativeMessage == null) {
            negativeMessage = handler.obtainMessage(BUTTON2, listener);
        }
        negativeButton.setOnClickListener(buttonClickListener);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text);
    }

    public void setNegativeTextColor(@ColorInt int color) {
        negativeButton.setTextColor(color);
    }

    public void setNegativeTextSize(int size) {
        negativeButton.setTextSize(size);
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        if (positiveMessage == null) {
            positiveMessage = handler.obtainMessage(BUTTON1, listener);
        }
        positiveButton.setOnClickListener(buttonClickListener);
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text);
    }

    public void setPositiveTextSize(int size) {
        positiveButton.setTextSize(size);
    }

    public void setPositiveTextColor(@ColorInt int color) {
        positiveButton.setTextColor(color);
    }

    /**
     * Clears any earlier custom view, so the container holds just this one child afterwards.
     */
    public void setCustomView(View view) {
        if (customContainer.getChildCount() > 0) {
            customContainer.removeAllViews();
        }
        customContainer.addView(view);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Private; only AlertParams.apply calls it, after any plain message, so the spannable replaces
     * that text.
     */
    private void setMessageSpannable(SpannableString messageSpannable) {
        messageView.setText(messageSpannable);
    }

    public void setMessageTextColor(@ColorInt int color) {
        messageView.setTextColor(color);
    }

    public void setMessageTextSize(int size) {
        messageView.setTextSize(size);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setTitleTextColor(@ColorInt int color) {
        titleView.setTextColor(color);
    }

    public void setContentGravity(int gravity) {
        rootLayout.setGravity(gravity);
    }

    public void setIconBackground(Drawable background) {
        // A null background hides the icon view with GONE, so it takes no space; a non-null one
        // shows it.
        iconView.setVisibility(background != null ? View.VISIBLE : View.GONE);
        if (background != null) {
            // View.setBackground exists from API 16 (Jelly Bean); older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                iconView.setBackground(background);
            } else {
                iconView.setBackgroundDrawable(background);
            }
        }
    }

    public void setIconLayoutParams(LinearLayout.LayoutParams layoutParams) {
        iconView.setLayoutParams(layoutParams);
    }

    public void setTitleTextSize(int size) {
        titleView.setTextSize(size);
    }

    /**
     * Runs button listeners and dismisses on the handler's looper, in the order their messages
     * were sent.
     */
    private static final class ButtonHandler extends Handler {

        private static final int DISMISS = 1;
        /**
         * Weak, so the handler does not keep the dialog alive; listeners receive whatever get()
         * returns.
         */
        private WeakReference<DialogInterface> dialogRef;

        public ButtonHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // For button messages, obj is the listener and what is passed as "which"; for
                // DISMISS, obj is the dialog itself, taken from the message rather than from the
                // weak reference.
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;

                case DISMISS:
                    ((DialogInterface) msg.obj).dismiss();
            }
        }
    }

    /**
     * Every field uses zero or null as "not set", except the two booleans, which default to true.
     */
    public static class AlertParams {

        public Context context;
        public int titleTextSize;
        public int positiveTextSize;
        public int negativeTextSize;
        public int messageTextSize;
        @ColorInt
        public int negativeTextColor;
        @ColorInt
        public int positiveTextColor;
        @ColorInt
        public int titleTextColor;
        @ColorInt
        public int messageTextColor;
        public SpannableString messageSpannable;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public View customView;
        public String title;
        public String message;
        public Drawable iconBackground;
        public LinearLayout.LayoutParams iconLayoutParams;
        public int contentGravity;
        public boolean canceledOnTouchOutside = true;
        public boolean cancelable = true;
        public Drawable background;

        public AlertParams(Context context) {
            this.context = context;
        }

        /**
         * Order matters for the message text: the plain message is set first, and a spannable, if
         * present, replaces it later, so with both set the spannable is what shows.
         */
        public void apply(CommonPromptDialog dialog) {
            if (title != null) {
                dialog.setTitleText(title);
            }

            if (iconBackground != null) {
                dialog.setIconBackground(iconBackground);
            }

            // 0 is Gravity.NO_GRAVITY, so leaving contentGravity unset keeps the layout's own
            // gravity.
            if (contentGravity != 0) {
                dialog.setContentGravity(contentGravity);
            }

            // When a custom view is given, the plain message and its colour and size are skipped,
            // and the view goes into the custom container.
            if (message != null && customView == null) {
                dialog.setMessage(message);
            }

            if (negativeText != null) {
                dialog.setNegativeText(negativeText);
            }

            if (negativeListener != null) {
                dialog.setNegativeListener(negativeListener);
            }

            if (positiveText != null) {
                dialog.setPositiveText(positiveText);
            }

            if (positiveListener != null) {
                dialog.setPositiveListener(positiveListener);
            }

            if (background != null) {
                dialog.setBackground(background);
            }

            if (iconLayoutParams != null) {
                dialog.setIconLayoutParams(iconLayoutParams);
            }

            if (messageSpannable != null) {
                dialog.setMessageSpannable(messageSpannable);
            }

            if (customView != null) {
                dialog.setCustomView(customView);
            }

            // Colours and sizes use 0 as "not set", so the colour 0 (fully transparent) or a size
            // of 0 is never applied.
            if (isSet(negativeTextColor)) {
                dialog.setNegativeTextColor(negativeTextColor);
            }

            if (isSet(positiveTextColor)) {
                dialog.setPositiveTextColor(positiveTextColor);
            }

            if (isSet(titleTextColor)) {
                dialog.setTitleTextColor(titleTextColor);
            }

            if (isSet(messageTextColor) && customView == null) {
                dialog.setMessageTextColor(messageTextColor);
            }

            if (isSet(titleTextSize)) {
                dialog.setTitleTextSize(titleTextSize);
            }

            if (isSet(messageTextSize) && customView == null) {
                dialog.setMessageTextSize(messageTextSize);
            }

            if (isSet(positiveTextSize)) {
                dialog.setPositiveTextSize(positiveTextSize);
            }

            if (isSet(negativeTextSize)) {
                dialog.setNegativeTextSize(negativeTextSize);
            }
        }

        private boolean isSet(int value) {
            return value != 0;
        }
    }

    public static class Builder {

        AlertParams params;

        public Builder(Context context) {
            params = new AlertParams(context);
        }

        public CommonPromptDialog show() {
            CommonPromptDialog dialog = this.create();
            dialog.show();

            return dialog;
        }

        /**
         * Back-key cancel and cancel on outside touch follow params.
         */
        public CommonPromptDialog create() {
            // Each call builds a fresh dialog from the same params. The cancel and dismiss
            // listeners below are set even when null, which leaves the dialog without one.
            CommonPromptDialog dialog = new CommonPromptDialog(params.context);
            dialog.setCancelable(params.cancelable);
            dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
            dialog.setOnCancelListener(params.cancelListener);
            dialog.setOnDismissListener(params.dismissListener);
            params.apply(dialog);

            return dialog;
        }

        public Builder setBackground(Drawable background) {

            params.background = background;

            return this;
        }

        /**
         * Sets text and listener together; setNegativeText and setNegativeListener set them one at
         * a time.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;

            return this;
        }

        public Builder setNegativeListener(DialogInterface.OnClickListener listener) {
            params.negativeListener = listener;

            return this;
        }

        public Builder setNegativeText(String text) {
            params.negativeText = text;

            return this;
        }

        public Builder setNegativeTextColor(@ColorInt int color) {
            params.negativeTextColor = color;

            return this;
        }

        public Builder setNegativeTextSize(int size) {
            params.negativeTextSize = size;

            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;

            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            params.canceledOnTouchOutside = canceledOnTouchOutside;

            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;

            return this;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            params.positiveListener = listener;

            return this;
        }

        public Builder setPositiveText(String text) {
            params.positiveText = text;

            return this;
        }

        public Builder setPositiveTextSize(int size) {
            params.positiveTextSize = size;

            return this;
        }

        public Builder setPositiveTextColor(@ColorInt int color) {
            params.positiveTextColor = color;

            return this;
        }

        public Builder setCustomView(View view) {
            params.customView = view;

            return this;
        }

        public Builder setMessage(String text) {
            params.message = text;

            return this;
        }

        public Builder setMessageTextColor(@ColorInt int color) {
            params.messageTextColor = color;

            return this;
        }

        public Builder setMessageSpannable(SpannableString messageSpannable) {
            params.messageSpannable = messageSpannable;

            return this;
        }

        public Builder setMessageTextSize(int size) {
            params.messageTextSize = size;

            return this;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener listener) {
            params.cancelListener = listener;

            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener listener) {

            params.dismissListener = listener;

            return this;
        }

        public Builder setTitleText(String text) {
            params.title = text;

            return this;
        }

        public Builder setTitle(String text) {
            return setTitleText(text);
        }

        public Builder setTitleTextColor(@ColorInt int color) {
            params.titleTextColor = color;

            return this;
        }

        public Builder setContentGravity(int gravity) {
            params.contentGravity = gravity;

            return this;
        }

        /**
         * Alias of setContentGravity; the gravity applies to the whole root layout, not only the
         * message.
         */
        public Builder setMessageGravity(int gravity) {
            return setContentGravity(gravity);
        }

        /**
         * Stored as the icon view's background, not as an image source.
         */
        public Builder setIcon(Drawable background) {
            params.iconBackground = background;

            return this;
        }

        public Builder setIconLayoutParams(LinearLayout.LayoutParams layoutParams) {
            params.iconLayoutParams = layoutParams;

            return this;
        }

        public Builder setTitleTextSize(int size) {
            params.titleTextSize = size;

            return this;
        }
    }
}
