/*
 * Full-screen, bottom-aligned dialog holding a switch for the notification lock and a confirm
 * button. The confirm click is routed through a Handler: setPositiveButton stores a Message
 * carrying the caller's listener, and the click sends a copy of it followed by a dismiss message.
 * DialogMessageHandler delivers both on its looper in that order, so the listener runs before the
 * dialog is dismissed and can read the switch through isChecked. Builder collects the listener in
 * AlertParams and applies it after construction.
 */
package com.zennolix.march.interaction.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.interaction.views.ItemSettingSwitcher;
import com.zennolix.march.utils.statics.StatisticsManager;

import java.lang.ref.WeakReference;

public class NotificationLockDialog extends Dialog {

    // ===========Message===========
    public static final int BUTTON_NEGATIVE = -2;
    /**
     * Used as msg.what and then passed as the which argument of the listener; the values equal
     * DialogInterface's BUTTON_NEGATIVE and BUTTON_POSITIVE.
     */
    public static final int BUTTON_POSITIVE = -1;
    /**
     * Bound to the looper of the thread that constructs the dialog; it receives both the button
     * and the dismiss messages.
     */
    Handler handler;
    private Button confirmButton;
    private ItemSettingSwitcher lockSwitch;
    /**
     * Template message for the positive button; it is created once and copied on each click, so
     * the template itself is never sent.
     */
    private Message pendingMessage;

    private NotificationLockDialog(@NonNull Context context) {
        super(context, R.style.Z4);
        setContentView(R.layout.j1);

        // dialog full screen
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        confirmButton = (Button) findViewById(R.id.Z2);
        lockSwitch = (ItemSettingSwitcher) findViewById(R.id.Vc);
        lockSwitch.setSwitchAuto(false);
        // Once the first showing has passed, the switch starts on; on the first showing it mirrors
        // the current config value.
        if (!LocalSettings.isFirstShowLockPrivateMsgDialog()) {
            lockSwitch.setChecked(true);
        } else {
            lockSwitch.setChecked(NotificationServiceConfigManager.isNotificationLockEnabled());
        }
        // 开关按钮的点击事件打点
        lockSwitch.setOnSwitchListener(new ItemSettingSwitcher.OnSwitchListener() {
            @Override
            public void onSwitchChanged(ItemSettingSwitcher itemSettingSwitcher, boolean b) {
                if (b) {
                    StatisticsManager.getInstance().sendSimple("private_msg", "private_msg_lock_open", false);
                } else {
                    StatisticsManager.getInstance().sendSimple("private_msg", "private_msg_lock_close", false);
                }
                // Applies the new state explicitly, since automatic switching was turned off
                // above.
                lockSwitch.setChecked(b);
            }
        });
        // Assigned last in the constructor, so setPositiveButton can only be called after
        // construction, as Builder.create does through apply.
        handler = new DialogMessageHandler(this);
    }

    public boolean isChecked() {
        return lockSwitch.isChecked();
    }

    // 为confirmButton设置消息发送
    public void setPositiveButton(DialogInterface.OnClickListener onClickListener) {
        // Only the first listener is kept; later calls leave the stored message unchanged and just
        // reattach the click listener.
        if (pendingMessage == null) {
            pendingMessage = handler.obtainMessage(BUTTON_POSITIVE, onClickListener);
        }
        confirmButton.setOnClickListener(dismissClickListener);
    }

    private final View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message msg = null;

            // 如果这个按钮消息不为空
            if ((v.getId() == R.id.Z2) && pendingMessage != null) {
                // Message.obtain copies what, obj and target, so the template survives the copy
                // being recycled after sending and later clicks still work.
                msg = Message.obtain(pendingMessage);
            }
            if (msg != null) {
                msg.sendToTarget();
            }
            // Queued after the button message, so the dismiss is handled after the listener's
            // callback.
            handler.obtainMessage(DialogMessageHandler.MSG_DISMISS, NotificationLockDialog.this).sendToTarget();
        }
    };

    public static class AlertParams {
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public Context context;

        public AlertParams(Context context) {
            this.context = context;
        }

        public void apply(NotificationLockDialog dialog) {
            if (positiveListener != null) {
                dialog.setPositiveButton(positiveListener);
            }
        }
    }

    public static class Builder {
        AlertParams params;

        public Builder(Context context) {
            params = new AlertParams(context);
        }

        public NotificationLockDialog create() {
            NotificationLockDialog dialog = new NotificationLockDialog(params.context);

            // The back key can still cancel the dialog; that path dismisses it without running the
            // positive listener.
            dialog.setCancelable(true);
            // 触摸区域空白不会消失
            dialog.setCanceledOnTouchOutside(false);
            params.apply(dialog);
            return dialog;
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener positiveListener) {
            params.positiveListener = positiveListener;
            return this;
        }

        public NotificationLockDialog show() {
            NotificationLockDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    private static final class DialogMessageHandler extends Handler {

        private static final int MSG_DISMISS = 1;

        /**
         * Weak so a queued message does not keep the dialog alive; get() can return null, and the
         * listener then receives null as its dialog.
         */
        private WeakReference<DialogInterface> dialogRef;

        public DialogMessageHandler(DialogInterface dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Positive falls through to the negative case: both hand the listener carried in
                // obj the dialog and the button code.
                case BUTTON_POSITIVE:

                case BUTTON_NEGATIVE:
                    // 给callback发送消息
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;
                case MSG_DISMISS:
                    ((DialogInterface) msg.obj).dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
