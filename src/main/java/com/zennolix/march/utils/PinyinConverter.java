package com.zennolix.march.utils;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Latin spelling of a label for the index letter: Han characters become pinyin (ICU "Han-Latin",
 * API 29+), accents are dropped; where ICU has no transliterator the label is returned as it is.
 */
public class PinyinConverter {

    private static volatile PinyinConverter instance;

    private Object transliterator;
    private boolean triedTransliterator;

    public static PinyinConverter getInstance() {
        if (instance == null) {
            synchronized (PinyinConverter.class) {
                if (instance == null) {
                    instance = new PinyinConverter();
                }
            }
        }
        return instance;
    }

    public synchronized String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (!triedTransliterator) {
            triedTransliterator = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                } catch (Throwable e) {
                    transliterator = null;
                }
            }
        }
        if (transliterator != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                return ((Transliterator) transliterator).transliterate(text);
            } catch (Throwable e) {
                return text;
            }
        }
        return text;
    }
}
