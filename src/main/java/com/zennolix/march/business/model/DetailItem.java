/*
 * One labelled value row with an icon, as built for the battery detail list by BatteryUsageModel.
 */
package com.zennolix.march.business.model;

import android.graphics.drawable.Drawable;

public class DetailItem {
    public String title;
    public String value;
    public Drawable icon;
}
