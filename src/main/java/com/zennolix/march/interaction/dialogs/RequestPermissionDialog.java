/*
 * Dialog with a title, a message and one action view, used to ask the user for a permission.
 * Builder accumulates text, listeners and cancel flags in AlertParams; create builds the dialog
 * through the one-argument constructor, applies the two cancel flags, then copies every non-null
 * field onto it. show is create followed by Dialog.show.
 */
package com.zennolix.march.interaction.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zennolix.march.R;

public class RequestPermissionDialog extends Dialog {

    TextView actionView;
    TextView titleView;
    TextView messageView;

    public RequestPermissionDialog(@NonNull Context context) {
        // The views exist only after initViews, which only this constructor calls; the
        // two-argument constructor leaves them unset.
        this(context, R.style.Z4);
        initViews();
    }

    /**
     * Protected, so a subclass can call or replace it; it binds the three views that the setters
     * below write to.
     */
    protected void initViews() {
        setContentView(R.layout.k1);
        titleView = findViewById(R.id.uf);
        messageView = findViewById(R.id.Le);
        actionView = findViewById(R.id.b3);
    }

    /**
     * Accepts styled text, unlike setMessage; neither Builder nor AlertParams uses it, so callers
     * set it on the created dialog.
     */
    public void setMessageSpanned(Spanned spanned) {
        messageView.setText(spanned);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setActionListener(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }

    public void setActionText(String text) {
        actionView.setText(text);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public RequestPermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class AlertParams {
        public Context context;
        public String message;
        public String title;
        public String actionText;
        public View.OnClickListener actionListener;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;

        public AlertParams(Context context) {
            // Both default to true, so a Builder that never calls the two setters yields a dialog
            // closed by back or by an outside touch.
            this.canceledOnTouchOutside = true;
            this.cancelable = true;
            this.context = context;
        }

        /**
         * Null fields are skipped, leaving the layout's own text or no listener in place.
         */
        public void apply(RequestPermissionDialog dialog) {
            if (this.cancelListener != null) {
                dialog.setOnCancelListener(this.cancelListener);
            }

            if (this.dismissListener != null) {
                dialog.setOnDismissListener(this.dismissListener);
            }

            if (this.actionListener != null) {
                dialog.setActionListener(this.actionListener);
            }

            if (this.title != null) {
                dialog.setTitleText(this.title);
            }
            if (this.message != null) {
                dialog.setMessage(this.message);
            }
            if (this.actionText != null) {
                dialog.setActionText(this.actionText);
            }
        }
    }

    public static class Builder {
        AlertParams params;

        public Builder(Context context) {
            this.params = new AlertParams(context);
        }

        public RequestPermissionDialog create() {
            RequestPermissionDialog dialog = new RequestPermissionDialog(this.params.context);
            // The cancel flags are applied before the optional fields.
            dialog.setCanceledOnTouchOutside(this.params.canceledOnTouchOutside);
            dialog.setCancelable(this.params.cancelable);
            this.params.apply(dialog);
            return dialog;
        }

        public Builder setCancelListener(DialogInterface.OnCancelListener listener) {
            this.params.cancelListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.params.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.params.canceledOnTouchOutside = cancel;
            return this;
        }


        /**
         * Text and listener are stored together; a null text keeps the layout's label while a
         * non-null listener is still attached.
         */
        public Builder setAction(String text, View.OnClickListener listener) {
            this.params.actionText = text;
            this.params.actionListener = listener;
            return this;
        }

        public Builder setMessage(String message) {
            this.params.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.params.title = title;
            return this;
        }

        public RequestPermissionDialog show() {
            RequestPermissionDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
