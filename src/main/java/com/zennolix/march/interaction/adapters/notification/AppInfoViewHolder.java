/*
 * Holds the views of one app row and fills them from an IconItem. bind sets the title, subtitle
 * and icon, chooses between a switch and a status icon by the item's type, applies the checked
 * state, and picks one of two backgrounds from the showSelect flag. setChecked changes only the
 * switch, so a caller can update it without a full rebind.
 */
package com.zennolix.march.interaction.adapters.notification;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;
import com.zennolix.march.business.model.IconItem;

public class AppInfoViewHolder extends RecyclerView.ViewHolder {

    private final ImageView icon;

    private final TextView title;

    private final TextView summary;

    /**
     * Public, so code outside the holder can read the switch, toggle it or attach listeners to it
     * directly.
     */
    public final CheckBox checkBox;

    private final ImageView statusIcon;

    public AppInfoViewHolder(View itemView) {

        super(itemView);

        this.icon = itemView.findViewById(R.id.h7);
        this.title = itemView.findViewById(R.id.uf);
        this.summary = itemView.findViewById(R.id.Le);
        this.checkBox = itemView.findViewById(R.id.t3);

        this.statusIcon = itemView.findViewById(R.id.V6);
    }

    public void setChecked(boolean checked) {
        this.checkBox.setChecked(checked);
    }

    public void bind(IconItem iconItem, boolean showSelect) {
        this.title.setText(iconItem.title);

        this.summary.setText(iconItem.subtitle);

        this.icon.setImageDrawable(iconItem.icon);

        // Type 1 shows a switch, any other type a status icon.
        if (iconItem.type == 1) {
            checkBox.setVisibility(View.VISIBLE);
            statusIcon.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE hides the switch but keeps its layout space, so
            // non-switch rows line up with switch rows.
            checkBox.setVisibility(View.INVISIBLE);
            statusIcon.setVisibility(View.VISIBLE);
        }

        // Applied for every type, so a recycled holder never keeps the checked state of the row it
        // showed before.
        checkBox.setChecked(iconItem.checked);

        // The background drawable is resolved through the application context on every bind, so
        // each call replaces whatever a recycled holder had.
        if (showSelect) {
            itemView.setBackgroundDrawable(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.F7));
        } else {
            itemView.setBackgroundDrawable(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.D7));
        }
    }
}
