package com.zennolix.march.interaction.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.march.R;
import com.zennolix.march.business.model.AppIconInfo;

import java.util.List;

/**
 * Grid of intruder photos: each photo is one cell (a group without children, so the adapter
 * position is the photo's index) showing the picture and its time (AppIconInfo.summary).
 */
public class SelfieAdapter extends BaseSectionAdapter<AppIconInfo, SelfieAdapter.SelfieHolder, SelfieAdapter.SelfieHolder> {

    private final Context context;

    public SelfieAdapter(Context context, List<AppIconInfo> selfies) {
        super(selfies);
        this.context = context;
    }

    @Override
    protected int getChildCount(AppIconInfo group) {
        return 0;
    }

    @Override
    protected SelfieHolder createGroupHolder(ViewGroup parent) {
        return new SelfieHolder(LayoutInflater.from(context).inflate(R.layout.lockx_item_selfie, parent, false));
    }

    @Override
    protected SelfieHolder createChildHolder(ViewGroup parent) {
        return createGroupHolder(parent);
    }

    @Override
    protected void bindGroup(SelfieHolder holder, int groupPosition) {
        AppIconInfo info = getGroup(groupPosition);
        holder.image.setImageDrawable(info.icon);
        holder.time.setText(info.summary);
    }

    @Override
    protected void bindChild(SelfieHolder holder, int groupPosition, int childPosition, boolean isLast) {
        bindGroup(holder, groupPosition);
    }

    static class SelfieHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView time;

        SelfieHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.lockx_selfie_image);
            time = itemView.findViewById(R.id.lockx_selfie_time);
        }
    }
}
