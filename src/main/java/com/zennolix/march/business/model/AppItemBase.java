/*
 * Base record for a list row shown in one of three layouts (text, icon or switch), identified by
 * key and position.
 */
package com.zennolix.march.business.model;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppItemBase {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_ICON = 2;
    public static final int TYPE_SWITCH = 3;
    public String key;
    public String title;
    public String subtitle;
    public int position;
    /**
     * Limited by TypeDef to the three TYPE_ constants; lint checks this at compile time only,
     * since the annotation is not kept at runtime.
     */
    public @TypeDef
    int type;
    public boolean checked;

    @IntDef({TYPE_TEXT, TYPE_ICON, TYPE_SWITCH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeDef {
    }

}
