/*
 * Shows AppLockAppInfo rows between a master switch row at position 0 and a footer at the last
 * position. getItemCount and getItemViewType share one position scheme: 0 is the master, size + 1
 * is the footer, and every position in between is the item at index position - 1. The master row
 * and the item rows both read NotificationServiceConfigManager.isEnabled() when bound, and item
 * rows hide their switch while it is off. Clicks go to the SwitchListener: the master row reports
 * the toggled state, and an item row flips its switch and reports the info, position and new
 * state.
 */
package com.zennolix.march.interaction.adapters.notification;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.business.model.AppLockAppInfo;

import java.util.List;

import callback.SwitchListener;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;

    private List<AppLockAppInfo> items;

    private SwitchListener listener;

    private final static int VIEW_TYPE_ITEM = 1;

    private final static int VIEW_TYPE_MASTER = 2;

    private final static int VIEW_TYPE_FOOTER = 3;


    /**
     * Both aliases equal 1 and act as position offsets, not real view types: DEFAULT is the one
     * header slot before the items, and SPACER is the one footer slot after them.
     */
    private final static int VIEW_TYPE_DEFAULT = VIEW_TYPE_ITEM;

    private final static int VIEW_TYPE_SPACER = VIEW_TYPE_ITEM;


    public NotificationAdapter(Context context, List<AppLockAppInfo> items, SwitchListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }


    // The list is framed by a master switch header and a footer.
    @Override
    public int getItemCount() {
        // Example: 3 items give 3 + 1 + 1 = 5 rows, with the master at 0, items at 1 to 3 and the
        // footer at 4. A null list still gives the master and footer rows.
        return items == null ? 2 : items.size() + VIEW_TYPE_SPACER + VIEW_TYPE_DEFAULT;
    }


    @Override
    public int getItemViewType(int position) {
        // VIEW_TYPE_DEFAULT - 1 is 0, so only the first position is the master row.
        if (position == VIEW_TYPE_DEFAULT - 1) {
            return VIEW_TYPE_MASTER;
        }

        int size = items == null ? 0 : items.size();

        // With 3 items the footer is position 4; with a null list the size is 0 and the footer is
        // position 1.
        if (position == size + VIEW_TYPE_SPACER) {
            return VIEW_TYPE_FOOTER;
        }

        return VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder != null) {
            if (holder instanceof AppItemViewHolder) {
                final AppItemViewHolder itemHolder = (AppItemViewHolder) holder;

                // Clearing the listener first means the setChecked call inside bindData cannot
                // fire a listener left on a recycled holder.
                itemHolder.checkBox.setOnCheckedChangeListener(null);

                // The adapter position is shifted by one for the header, so position 1 reads
                // items[0]; the unshifted position is passed on and later reported to the
                // listener.
                itemHolder.bindData(items.get(position - VIEW_TYPE_DEFAULT), position, position == items.size(), listener);


            } else if (holder instanceof MasterSwitchViewHolder) {
                final MasterSwitchViewHolder masterHolder = (MasterSwitchViewHolder) holder;

                masterHolder.checkBox.setOnCheckedChangeListener(null);

                masterHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new state is the opposite of the box's current state. The box is
                        // only updated here when turning on; when turning off, the box stays
                        // checked until the listener or a later refresh changes it. With no
                        // listener, a click does nothing.
                        boolean checked = !masterHolder.checkBox.isChecked();


                        if (listener != null) {
                            if(checked) {
                                masterHolder.checkBox.setChecked(checked);
                            }

                            listener.onMasterSwitchClicked(checked);
                        }

                    }
                });

                // Re-reading the config on every bind keeps the master switch in step after the
                // service state changes and the list is notified.
                masterHolder.refresh();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each view type has its own layout; any type other than master or footer falls through to
        // an app item row.
        if (viewType == VIEW_TYPE_MASTER) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.T1, parent, false);

            return new MasterSwitchViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.M3, parent, false);

            return new FooterViewHolder(itemView);
        }


        View itemView = LayoutInflater.from(context).inflate(R.layout.I1, parent, false);

        return new AppItemViewHolder(itemView);
    }

    private static class MasterSwitchViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout root;
        public CheckBox checkBox;

        public MasterSwitchViewHolder(View v) {
            super(v);

            checkBox = v.findViewById(R.id.u3);
            // The initial state comes from the config; refresh repeats the same read on each bind.
            checkBox.setChecked(NotificationServiceConfigManager.isEnabled());

            root = v.findViewById(R.id.pb);

        }

        public void refresh() {
            checkBox.setChecked(NotificationServiceConfigManager.isEnabled());
        }
    }

    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View v) {
            super(v);
        }
    }


    public static class AppItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;//图标;

        public TextView title;//名称。

        public CheckBox checkBox;

        public View divider;

        public AppItemViewHolder(View v) {
            super(v);

            divider = v.findViewById(R.id.j8);
            icon = v.findViewById(R.id.h7);
            title = v.findViewById(R.id.af);
            checkBox = v.findViewById(R.id.t3);
        }

        public void bindData(final AppLockAppInfo info, final int position, boolean draw, final SwitchListener listener) {
            // A null info skips the icon, title and check state, but the enabled styling and the
            // click listener below are still applied.
            if (info != null) {
                Logger.v("onBindData info " + info + " position " + position);

                // View.setBackground exists only from API 16; older versions use the deprecated
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    icon.setBackground(info.icon);
                } else {
                    icon.setBackgroundDrawable(info.icon);
                }

                title.setText(info.appName);

                checkBox.setChecked(info.isPrivate);

            }

            // Read on each bind: while the service is off, the switch is hidden and the title uses
            // the other color, so rows must be rebound after the state changes.
            boolean masterSwitchEnabled = NotificationServiceConfigManager.isEnabled();

            if (masterSwitchEnabled) {
                title.setTextColor(AppContext.getContext().getResources().getColor(R.color.U0));
                checkBox.setVisibility(View.VISIBLE);
            } else {
                title.setTextColor(AppContext.getContext().getResources().getColor(R.color.y1));
                checkBox.setVisibility(View.GONE);
            }

            // Position 1 is the first item row, just under the master switch, and it is the only
            // row without a divider.
            divider.setVisibility(position == VIEW_TYPE_SPACER ? View.GONE : View.VISIBLE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The config is checked again at click time, so clicks do nothing while the
                    // service is off, even on rows bound earlier.
                    if (NotificationServiceConfigManager.isEnabled()) {
                        boolean checked = checkBox.isChecked();
                        // The box is flipped first, and the listener then receives the box's new
                        // state rather than the old one.
                        checkBox.setChecked(!checked);

                        if (listener != null) {
                            listener.onItemSwitchChanged(info, position, checkBox.isChecked());
                        }
                    }
                }

            });
        }

    }
}
