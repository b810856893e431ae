package com.zennolix.march.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks that a string looks like an e-mail address: a local part, one "@", and a domain of dot
 * separated labels ending in a label of at least two letters.
 */
public class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public boolean isValid(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        String value = email.trim();
        if (value.contains("..") || value.startsWith(".") || value.contains(".@")) {
            return false;
        }
        return EMAIL.matcher(value).matches();
    }
}
