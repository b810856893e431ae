package com.zennolix.march.interaction.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * E-mail input that suggests common mail domains once the user has typed the part before "@".
 */
public class EmailAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    static final String[] DOMAINS = {
            "gmail.com", "outlook.com", "hotmail.com", "yahoo.com", "icloud.com", "aol.com"
    };

    public EmailAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Before any afterTextChanged, so the view's own filtering, which runs there, uses
                // the new suggestions.
                updateSuggestions(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * "name" or "name@g" gives "name@gmail.com" and the other domains that start with what follows
     * the "@".
     */
    static List<String> suggestionsFor(String text) {
        List<String> result = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) {
            return result;
        }
        int at = text.indexOf('@');
        String local = at < 0 ? text : text.substring(0, at);
        String typedDomain = at < 0 ? "" : text.substring(at + 1);
        if (local.isEmpty() || typedDomain.contains("@")) {
            return result;
        }
        for (String domain : DOMAINS) {
            if (domain.startsWith(typedDomain) && !domain.equals(typedDomain)) {
                result.add(local + "@" + domain);
            }
        }
        return result;
    }

    private void updateSuggestions(String text) {
        List<String> suggestions = suggestionsFor(text);
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, suggestions));
    }
}
