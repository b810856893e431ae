/*
 * Backs a list of apps whose rows show an icon, a name and a checkbox for lock state; tapping a
 * row locks or unlocks that app through AppEventManager2. Rows are recycled through a ViewHolder
 * kept in the view tag. bind fills a row from its item and attaches a click listener that updates
 * the manager, the item's viewType and the shared list, then plays the checkbox animation. A
 * viewType of 1 means checked and selects both the checkbox state and the title color.
 */
package com.zennolix.march.interaction.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.AppEventManager2;
import com.zennolix.march.business.model.AppLockAppInfo;

import java.util.List;

public class AppListAdapter extends BaseAdapter {

    /**
     * The caller's list; clicks write updated items back into it while holding its lock.
     */
    private List<AppLockAppInfo> items;

    public AppListAdapter(List<AppLockAppInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes if items move.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;
        AppLockAppInfo info = this.items.get(position);
        // A new row is inflated only when no recycled view is given; a recycled view already
        // carries its holder in its tag.
        if (convertView == null) {
            view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.u1, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        viewHolder.bind(info, position);
        return view;
    }

    private void animateView(View checkBox) {
        Animation anim = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.O);
        // setFillAfter keeps the animation's last frame on the checkbox after it ends.
        anim.setFillAfter(true);
        checkBox.startAnimation(anim);
    }

    private final class ViewHolder {
        View rootView;
        ImageView iconView;
        TextView titleView;
        CheckBox checkBox;
        AppLockAppInfo item;
        /**
         * Row index saved at bind time, used to write the item back into the list after a click.
         */
        int position;

        private ViewHolder(View root) {
            this.position = 0;
            this.rootView = root;
            this.iconView = (ImageView) root.findViewById(R.id.h7);
            this.titleView = (TextView) this.rootView.findViewById(R.id.af);
            this.checkBox = (CheckBox) this.rootView.findViewById(R.id.t3);
        }

        void bind(AppLockAppInfo info, int position) {
            this.item = info;
            this.position = position;
            this.iconView.setImageDrawable(info.icon);
            this.titleView.setText(info.appName);
            // Only viewType 1 counts as checked; every other value shows the row unchecked.
            boolean checked = info.viewType == 1;
            this.checkBox.setChecked(checked);
            if (checked) {
                this.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.a1));
            } else {
                this.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.y1));
            }
            // A new listener is set on each bind, replacing the one from any earlier bind of this
            // recycled row, so clicks act on the current item and position.
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch reads the checkbox before it is flipped below. Unlocking takes
                    // viewType from getLockState after the unlock. Locking sets viewType to 1
                    // before lockApp runs.
                    if (ViewHolder.this.checkBox.isChecked()) {
                        AppEventManager2.getInstance().unlockApp(ViewHolder.this.item);
                        ViewHolder.this.item.viewType = AppEventManager2.getInstance().getLockState(ViewHolder.this.item);
                        ViewHolder.this.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.y1));
                    } else {
                        ViewHolder.this.item.viewType = 1;
                        AppEventManager2.getInstance().lockApp(ViewHolder.this.item);
                        ViewHolder.this.titleView.setTextColor(AppContext.getContext().getResources().getColor(R.color.a1));
                    }
                    // The checkbox is flipped only after the branch, so the branch above sees the
                    // state from before the click.
                    ViewHolder.this.checkBox.setChecked(!ViewHolder.this.checkBox.isChecked());
                    AppEventManager2.getInstance().updateAppInfo(ViewHolder.this.item);
                    // The write back into the list is done while holding the list's own lock.
                    synchronized (AppListAdapter.this.items) {
                        AppListAdapter.this.items.set(ViewHolder.this.position, ViewHolder.this.item);
                    }
                    AppListAdapter.this.animateView(ViewHolder.this.checkBox);
                }
            });
        }
    }
}
