/*
 * Adapts a list of NotificationGroup to the sectioned base adapter. Each group renders as a header
 * row in NotificationGroupHolder, and its notifications render as child rows in
 * NotificationItemHolder. The base class asks for each group's child count and calls the create
 * and bind hooks. updateItems swaps the groups, and NotificationMessageActivity calls
 * notifyDataSetChanged after it.
 */
package com.zennolix.march.interaction.activities.notification.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;
import com.zennolix.march.business.model.NotificationGroup;
import com.zennolix.march.business.model.NotificationWrapper;
import com.zennolix.march.interaction.adapters.main.BaseSectionAdapter;
import com.zennolix.march.utils.AppConfig;

import java.util.List;

public class NotificationMessageAdapter extends BaseSectionAdapter<NotificationGroup, NotificationMessageAdapter.NotificationGroupHolder, NotificationMessageAdapter.NotificationItemHolder> {

  /**
   * Used only to inflate the row layouts.
   */
  private Context context;

  public NotificationMessageAdapter(Context context, List<NotificationGroup> groups) {
    super(groups);
    this.context = context;
  }

    public void updateItems(List<NotificationGroup> groups) {
        setGroups(groups);
    }

    @Override
    protected int getChildCount(NotificationGroup group) {
        // Every notification in the group counts as a child, so group.notifications must not be
        // null.
        return group.notifications.size();
    }

    @Override
    protected void bindChild(NotificationItemHolder holder, int groupPosition, int childPosition, boolean isLast) {
        // The group is passed along with the notification, because child rows show the group's
        // icon.
        final NotificationGroup group = getGroup(groupPosition);
        holder.bind(getGroup(groupPosition), group.notifications.get(childPosition), isLast);
    }

    @Override
    protected void bindGroup(NotificationGroupHolder holder, int groupPosition) {
        holder.bind(getGroup(groupPosition));
    }

    @Override
    protected NotificationItemHolder createChildHolder(ViewGroup parent) {
        return new NotificationItemHolder(LayoutInflater.from(context).inflate(R.layout.J3, parent, false));
    }

    @Override
    protected NotificationGroupHolder createGroupHolder(ViewGroup parent) {
        return new NotificationGroupHolder(LayoutInflater.from(context).inflate(R.layout.I3, parent, false));
    }


    public static class NotificationItemHolder extends RecyclerView.ViewHolder {


        TextView timeText;
        TextView titleText;
        TextView contentText;
        ImageView iconView;


        public NotificationItemHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.tf);
            titleText = (TextView) view.findViewById(R.id.uf);
            contentText = (TextView) view.findViewById(R.id.Ze);
            iconView = (ImageView) view.findViewById(R.id.h7);
        }

        /**
         * Example: an empty title with description "Hi" puts "Hi" in the title and hides the
         * content line. Title "A" with an empty description hides the content line. With both set,
         * both lines show.
         */
        public void bind(NotificationGroup group, NotificationWrapper notification, boolean isLast) {
            iconView.setImageBitmap(group.icon);
            timeText.setText(AppConfig.formatTime(notification.postTime, AppContext.get()));

            if (TextUtils.isEmpty(notification.title)) {
                titleText.setText(notification.description);
                contentText.setVisibility(View.GONE);
            } else {
                titleText.setText(notification.title);
                if (!TextUtils.isEmpty(notification.description)) {
                    contentText.setVisibility(View.VISIBLE);
                } else {
                    contentText.setVisibility(View.GONE);
                }
                // The description text is set even when the line is hidden, so a recycled row
                // never keeps an old description.
                contentText.setText(notification.description);
            }
        }
    }

    public static class NotificationGroupHolder extends RecyclerView.ViewHolder {

        TextView appNameText;
        TextView countText;
        TextView timeText;
        RelativeLayout container;
        ImageView appIcon;
        ImageView arrowIcon;

        public NotificationGroupHolder(View view) {
            super(view);

            container = (RelativeLayout) view.findViewById(R.id.Z3);
            appIcon = (ImageView) view.findViewById(R.id.h7);
            appNameText = (TextView) view.findViewById(R.id.af);
            arrowIcon = (ImageView) view.findViewById(R.id.V6);
            countText = (TextView) view.findViewById(R.id.wf);
            timeText = (TextView) view.findViewById(R.id.tf);
        }

        /**
         * The count line formats group.count with a string resource. An expanded group hides its
         * container and shows the G8 arrow. A collapsed group shows the container with the H8
         * arrow.
         */
        public void bind(NotificationGroup group) {
            appIcon.setImageBitmap(group.icon);
            appNameText.setText(group.appName);
            countText.setText(AppContext.get().getResources().getString(R.string.W6, group.count));
            timeText.setText(AppConfig.formatTime(group.timestamp, AppContext.get()));
            if (group.expanded) {
                container.setVisibility(View.GONE);
                arrowIcon.setImageDrawable(itemView.getResources().getDrawable(R.drawable.G8));
            } else {
                container.setVisibility(View.VISIBLE);
                arrowIcon.setImageDrawable(itemView.getResources().getDrawable(R.drawable.H8));
            }
        }
    }
}
