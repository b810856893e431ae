/*
 * Plain data holder for one mail app entry: the component to launch, its label and icon, and flags
 * for display and sort order.
 */
package com.zennolix.march.interaction.activities.feedback;

import android.graphics.drawable.Drawable;

public class FeedbackItem {
    public String packageName;
    public String className;
    public String label;
    public Drawable icon;
    public boolean isHighlighted;
    public boolean isPreferred;
}
