package com.zennolix.march.interaction.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry of the 6-digit recovery code: digits only, at most six, and the listener hears the code
 * once the sixth digit is typed.
 */
public class VerifyCodeEditText extends AppCompatEditText {

    public static final int CODE_LENGTH = 6;

    public interface OnVerifyCodeListener {
        void onCodeInputComplete(String code);
    }

    private OnVerifyCodeListener listener;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && listener != null) {
                    listener.onCodeInputComplete(s.toString());
                }
            }
        });
    }

    public void setVerifyCodeActionListener(OnVerifyCodeListener listener) {
        this.listener = listener;
    }

    public void clearCode() {
        setText("");
    }
}
