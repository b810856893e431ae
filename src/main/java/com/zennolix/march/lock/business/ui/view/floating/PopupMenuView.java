/*
 * A popup menu with two options; clicks, outside touches and back presses go either to a
 * PopupMenuListener or to LockFloatingManager. It inflates its layout into itself and takes focus
 * in touch mode so onKey can see the back key.
 */
package com.zennolix.march.lock.business.ui.view.floating;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zennolix.march.lock.R;
import com.zennolix.march.lock.business.LockFloatingManager;

public class PopupMenuView extends RelativeLayout implements View.OnKeyListener, View.OnClickListener, View.OnTouchListener {

    private LinearLayout optionTwo;
    private LinearLayout optionOne;
    private PopupMenuListener listener;
    private boolean cancelable;

    public PopupMenuView(Context context) {
        // Defaults to not cancelable, so the back key does not dismiss the menu.
        this(context, false);
    }

    public PopupMenuView(Context context, boolean cancelable) {
        super(context);
        this.cancelable = cancelable;
        this.setFocusableInTouchMode(true);
        this.setOnKeyListener(this);
        this.initViews(context);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    private void initViews(Context context) {
        View menuView = LayoutInflater.from(context).inflate(R.layout.T1, this);
        this.optionOne = menuView.findViewById(R.id.q3);
        this.optionTwo = menuView.findViewById(R.id.p3);
        this.optionOne.setOnClickListener(this);
        this.optionTwo.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id; if no listener is set, they are ignored.
        if (view.getId() == R.id.p3) {
            if (listener != null) {
                listener.onOptionTwoClick();
            }
        } else if (view.getId() == R.id.q3) {
            if (listener != null) {
                listener.onOptionOneClick();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When not cancelable, returning false lets the back event pass on to other handlers
            // instead of being consumed.
            if (cancelable) {
                LockFloatingManager.getInstance().dismissMenu(getContext());
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE arrives only when the hosting window watches outside touches. It is
        // always consumed here, even when no listener is set.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            if (listener != null) {
                listener.onOutsideTouch();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setListener(PopupMenuListener listener) {
        this.listener = listener;
    }

    public interface PopupMenuListener {
        void onOptionOneClick();
        void onOptionTwoClick();
        void onDismiss();
        void onOutsideTouch();
    }
}
