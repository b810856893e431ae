/*
 * Binds a TitledList's title into a single text view, serving as the group header row in
 * ExpandableSettingsAdapter.
 */
package com.zennolix.march.interaction.adapters.settings;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.march.R;
import com.zennolix.march.business.model.TitledList;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;

    public TitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.Md);
    }

    public void bind(TitledList titledList) {
        titleView.setText(titledList.title);
    }


}
