/*
 * List row of the icon type, adding a drawable to the base row fields.
 */
package com.zennolix.march.business.model;

import android.graphics.drawable.Drawable;

public class IconItem extends AppItemBase {
    public Drawable icon;
}
