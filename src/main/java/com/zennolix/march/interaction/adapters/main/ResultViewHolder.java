package com.zennolix.march.interaction.adapters.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.march.R;
import com.zennolix.march.business.model.AppLockAppInfo;

/**
 * One app of the main list: icon, name and a check box that is on while the app is locked
 * (viewType 1).
 */
public class ResultViewHolder extends RecyclerView.ViewHolder {
    public final View itemContainer;
    private final ImageView icon;
    private final TextView name;
    private final CheckBox lockBox;

    public ResultViewHolder(View itemView) {
        super(itemView);
        itemContainer = itemView;
        icon = itemView.findViewById(R.id.h7);
        name = itemView.findViewById(R.id.af);
        lockBox = itemView.findViewById(R.id.t3);
    }

    public void bind(AppLockAppInfo info) {
        icon.setImageDrawable(info.icon);
        name.setText(info.appName);
        lockBox.setChecked(info.viewType == 1);
    }
}
