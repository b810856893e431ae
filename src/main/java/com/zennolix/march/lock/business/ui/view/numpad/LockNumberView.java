package com.zennolix.march.lock.business.ui.view.numpad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolix.march.lock.R;
import com.zennolix.march.lock.business.AppLockManager;

/**
 * PIN pad: a row of dots for the typed digits and keys 0-9 with a delete key (long press clears).
 * Keys carry the tags "digit_0".."digit_9" and "delete".
 */
public class LockNumberView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    public interface NumPadListener {
        void onDigitEntered(int digit);

        void deleteLastDigit();

        void clearInput();
    }

    private static final int DEFAULT_LENGTH = 4;

    private NumPadListener listener;
    private boolean tactileFeedbackEnabled = true;
    private TextView dotsView;
    private int entered;
    private boolean wrong;
    private int textColor;
    private int wrongColor;

    public LockNumberView(Context context) {
        this(context, null);
    }

    public LockNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockNumberView);
        textColor = a.getColor(R.styleable.LockNumberView_lnv_textColor, Color.WHITE);
        wrongColor = a.getColor(R.styleable.LockNumberView_lnv_wrongColor, Color.parseColor("#E53935"));
        a.recycle();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        buildViews(context);
    }

    private void buildViews(Context context) {
        dotsView = new TextView(context);
        dotsView.setGravity(Gravity.CENTER);
        dotsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        dotsView.setTextColor(textColor);
        addView(dotsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        String[][] keys = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "\u232B"}};
        for (String[] rowKeys : keys) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(HORIZONTAL);
            for (String key : rowKeys) {
                Button button = new Button(context);
                button.setText(key);
                button.setTextColor(textColor);
                button.setBackgroundColor(Color.TRANSPARENT);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                if (key.isEmpty()) {
                    button.setEnabled(false);
                } else if ("\u232B".equals(key)) {
                    button.setTag("delete");
                    button.setOnClickListener(this);
                    button.setOnLongClickListener(this);
                } else {
                    button.setTag("digit_" + key);
                    button.setOnClickListener(this);
                }
                row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        updateDots();
    }

    private int pwdLength() {
        if (AppLockManager.getInstance().getConfig() != null && AppLockManager.getInstance().getConfig().pwdLength > 0) {
            return AppLockManager.getInstance().getConfig().pwdLength;
        }
        return DEFAULT_LENGTH;
    }

    private void updateDots() {
        StringBuilder sb = new StringBuilder();
        int length = pwdLength();
        for (int i = 0; i < length; i++) {
            sb.append(i < entered ? '\u25CF' : '\u25CB');
            if (i < length - 1) {
                sb.append(' ');
            }
        }
        dotsView.setText(sb.toString());
        dotsView.setTextColor(wrong ? wrongColor : textColor);
    }

    public void setOnNumPadListener(NumPadListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    /**
     * Empties the typed digits shown on the pad (the listener keeps its own list).
     */
    public void resetInput() {
        entered = 0;
        wrong = false;
        updateDots();
    }

    public void showWrongState() {
        wrong = true;
        updateDots();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof String)) {
            return;
        }
        if (tactileFeedbackEnabled) {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        String key = (String) tag;
        if ("delete".equals(key)) {
            if (entered > 0) {
                entered--;
            }
            wrong = false;
            updateDots();
            if (listener != null) {
                listener.deleteLastDigit();
            }
        } else if (key.startsWith("digit_")) {
            // Keys after a full entry wait for the reset of a wrong one.
            if (entered >= pwdLength()) {
                return;
            }
            entered++;
            updateDots();
            if (listener != null) {
                listener.onDigitEntered(Integer.parseInt(key.substring(6)));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        resetInput();
        if (listener != null) {
            listener.clearInput();
        }
        return true;
    }
}
