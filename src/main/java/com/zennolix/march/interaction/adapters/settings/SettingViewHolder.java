/*
 * Renders one SettingItem2 row: a title, an optional summary, and one trailing control chosen by
 * type (a switch, a badge or a value text). bind also sets the divider from startMarginTop and
 * actionId, and sets the arrow from shouldShowBadge, which also reads LocalSettings. setChecked
 * updates only the switch, for callers that change state without rebinding.
 */
package com.zennolix.march.interaction.adapters.settings;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.model.SettingItem2;

public class SettingViewHolder extends RecyclerView.ViewHolder {
    private View divider;

    private ImageView icon;

    private TextView title;

    private TextView summary;

    public CheckBox checkBox;

    private ImageView badge;

    private TextView valueText;

    private ImageView arrow;


    public SettingViewHolder(View itemView) {
        super(itemView);
        this.divider = itemView.findViewById(R.id.j8);

        this.icon = itemView.findViewById(R.id.h7);
        this.title = itemView.findViewById(R.id.uf);
        this.summary = itemView.findViewById(R.id.Le);
        this.checkBox = itemView.findViewById(R.id.t3);

        this.badge = itemView.findViewById(R.id.V6);
        this.valueText = itemView.findViewById(R.id.sf);
        this.arrow = itemView.findViewById(R.id.t7);
    }

    private boolean shouldShowBadge(SettingItem2 settingItem2) {

        // The result is true only when actionId is 3 and LocalSettings.isSecurityEmailTabDot()
        // returns true; bind uses it to set the arrow's visibility.
        boolean showBadge = settingItem2.actionId == 3;


        if (showBadge) {
            // Only consulted for actionId 3, so other items never touch LocalSettings here.
            showBadge = LocalSettings.isSecurityEmailTabDot();
        }

        return showBadge;
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void bind(SettingItem2 settingItem2, boolean startMarginTop) {
        // Example: with startMarginTop false, actionId 4 shows the divider and actionId 3 hides
        // it; with startMarginTop true, the divider is always hidden.
        divider.setVisibility(startMarginTop? View.GONE : (settingItem2.actionId == 4 ? View.VISIBLE : View.GONE));

        this.title.setText(settingItem2.title);

        // Null or empty summaries collapse the view, so rows without a summary take up no extra
        // height.
        if(TextUtils.isEmpty(settingItem2.summary)) {
            this.summary.setVisibility(View.GONE);
        } else {
            this.summary.setText(settingItem2.summary);
            this.summary.setVisibility(View.VISIBLE);
        }

        // Type 1 shows a switch, type 2 a badge, any other type a value text.
        if (settingItem2.type == 1) {
            checkBox.setChecked(settingItem2.checked);
            checkBox.setVisibility(View.VISIBLE);

            badge.setVisibility(View.GONE);

            valueText.setVisibility(View.GONE);
        } else if (settingItem2.type == 2) {
            // The switch stays INVISIBLE and keeps its space, so badge rows line up with switch
            // rows. Its checked state is left as it was.
            checkBox.setVisibility(View.INVISIBLE);
            badge.setVisibility(View.VISIBLE);

            valueText.setVisibility(View.GONE);
        } else {
            // For value rows the switch is GONE and the value takes its place; only type 1 updates
            // the switch's checked state.
            valueText.setText(settingItem2.value);
            valueText.setVisibility(View.VISIBLE);

            badge.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);

        }

        arrow.setVisibility(shouldShowBadge(settingItem2) ? View.VISIBLE : View.GONE);
    }
}
