package com.zennolix.march.interaction.adapters.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.march.R;
import com.zennolix.march.business.model.AppInfo;

/**
 * One row of the main screen's menu page: icon, title, subtitle, a state text in its colour, and
 * a switch for switch rows (type 3).
 */
public class MenuViewHolder extends RecyclerView.ViewHolder {
    private final ImageView icon;
    private final TextView title;
    private final TextView summary;
    private final TextView value;
    private final CheckBox checkBox;
    private final ImageView arrow;
    private final android.content.res.ColorStateList valueDefaultColors;

    public MenuViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.h7);
        title = itemView.findViewById(R.id.uf);
        summary = itemView.findViewById(R.id.Le);
        value = itemView.findViewById(R.id.sf);
        valueDefaultColors = value.getTextColors();
        checkBox = itemView.findViewById(R.id.t3);
        arrow = itemView.findViewById(R.id.t7);
        itemView.findViewById(R.id.j8).setVisibility(View.GONE);
        itemView.findViewById(R.id.V6).setVisibility(View.GONE);
    }

    public void bind(AppInfo info) {
        icon.setImageDrawable(info.icon);
        title.setText(info.title);
        summary.setText(info.subtitle);
        summary.setVisibility(TextUtils.isEmpty(info.subtitle) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(info.key)) {
            value.setVisibility(View.GONE);
        } else {
            value.setText(info.key);
            if (info.position != 0) {
                value.setTextColor(ContextCompat.getColor(itemView.getContext(), info.position));
            } else {
                value.setTextColor(valueDefaultColors);
            }
            value.setVisibility(View.VISIBLE);
        }
        boolean isSwitch = info.type == AppInfo.TYPE_SWITCH;
        checkBox.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
        arrow.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
        setChecked(info.checked);
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}
