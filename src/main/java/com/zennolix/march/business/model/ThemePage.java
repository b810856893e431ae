/*
 * One page of theme listing results, plus a flag telling whether a next page exists.
 */
package com.zennolix.march.business.model;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ThemePage {
    public ArrayList<ThemeInfo> themes;
    public boolean hasNextPage;

    @NonNull
    @Override
    public String toString() {
        return "hasNextPage " + hasNextPage + " themeList " + themes;
    }
}
