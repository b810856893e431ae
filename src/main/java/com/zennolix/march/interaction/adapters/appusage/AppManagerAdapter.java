/*
 * Lists apps with their name, icon, install date, size and last-used date, and passes a tap on a
 * row to an ItemClickListener. The adapter keeps the caller's list by reference and changes it in
 * place: removeItem deletes a matching entry and reverseItems flips the order. The list given to
 * setItems must therefore allow removal and element replacement. Replacing the list, or removing
 * an entry, also calls AppListView.onItemsChanged, while reversing does not.
 */
package com.zennolix.march.interaction.adapters.appusage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.march.R;
import com.zennolix.march.utils.appusage.AppUsageTracker;
import com.zennolix.march.utils.appusage.FileSizeFormatter;
import com.zennolix.march.utils.appusage.UsageTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppManagerAdapter extends RecyclerView.Adapter<AppManagerAdapter.AppManagerViewHolder> {

    private final Context context;
    private final PackageManager packageManager;
    private List<AppUsageTracker.AppUsageStat> items = new ArrayList<>();
    private static final String TAG = "AppManagerAdapter";
    private final ItemClickListener listener;
    private final static long THIRTY_DAYS = TimeUnit.DAYS.toMillis(30);
    /**
     * Notified after setItems and after a removeItem that found a match, but not after
     * reverseItems.
     */
    private final AppListView changeListener;

    public AppManagerAdapter(Context context, ItemClickListener listener, AppListView changeListener) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.listener = listener;
        this.changeListener = changeListener;
    }

    @NonNull
    @Override
    public AppManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x1, parent, false);
        return new AppManagerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppManagerViewHolder holder, int position) {
        AppUsageTracker.AppUsageStat stat = items.get(position);
        holder.title.setText(stat.appName);
        holder.icon.setImageDrawable(loadAppIcon(stat.packageName));
        // Every row is marked selected, and the click below is forwarded without checking that
        // state.
        holder.container.setSelected(true);
        // The listener captures this row's stat at bind time. Each rebind sets a new listener, so
        // a recycled row reports the entry it currently shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(stat);
            }
        });

        // formatTimestamp is used for both the install time and the last-used time.
        holder.usedText.setText(context.getString(R.string.R0, formatTimestamp(stat.firstInstallTime)));
        holder.sizeText.setText(context.getString(R.string.X0, FileSizeFormatter.formatSize(stat.appSize)));
        holder.cacheText.setText(context.getString(R.string.S0, formatTimestamp(stat.lastTimeUsed)));
    }

    /**
     * The cutoff is now minus five years. Any time at or before it, including 0, yields
     * R.string.xc, and later times go through UsageTimeUtils.formatDate. For example, a timestamp
     * six years old gets R.string.xc, while one from last month gets a formatted date.
     */
    private String formatTimestamp(long firstInstallTime) {
        long current = System.currentTimeMillis();
        //五年前
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.YEAR, -5);
        if (firstInstallTime <= instance.getTimeInMillis()) {
            return context.getString(R.string.xc);
        }
        if (firstInstallTime == 0) {
            return context.getString(R.string.xc);
        }
        return UsageTimeUtils.formatDate(firstInstallTime);
    }


    /**
     * Finds icons even for uninstalled packages. An unknown name logs the stack trace and returns
     * null, leaving the row's icon empty.
     */
    private Drawable loadAppIcon(String key) {
        try {
            ApplicationInfo app = packageManager.getApplicationInfo(key, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return packageManager.getApplicationIcon(app);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores the caller's list object, redraws all rows, then tells changeListener.
     */
    public void setItems(List<AppUsageTracker.AppUsageStat> items) {
        this.items = items;
        notifyDataSetChanged();
        changeListener.onItemsChanged();
    }

    public void updateList(List<AppUsageTracker.AppUsageStat> items) {
        setItems(items);
    }

    /**
     * Removes the entry whose package name matches, exactly as removeItem does.
     */
    public void filter(String targetPackageName) {
        removeItem(targetPackageName);
    }

    /**
     * Called when a tab is tapped again: that tab's sort flag flips, so the list flips its order.
     */
    public void clear() {
        reverseItems();
    }

    /**
     * Scans from the start and removes only the first entry with an equal package name, so later
     * duplicates stay. When nothing matches, neither the RecyclerView nor changeListener is
     * notified. notifyItemRemoved updates just that one position instead of rebinding the whole
     * list.
     */
    public void removeItem(String targetPackageName) {
        int uninstallItem = -1;
        for (int i = 0; i < items.size(); i++) {
            AppUsageTracker.AppUsageStat item = items.get(i);
            if (item.packageName.equals(targetPackageName)) {
                uninstallItem = i;
                break;
            }
        }
        if (uninstallItem != -1) {
            items.remove(uninstallItem);
            notifyItemRemoved(uninstallItem);
            changeListener.onItemsChanged();
        }
    }

    /**
     * Collections.reverse works on the stored list in place, so the caller's list is reversed too,
     * since it is the same object.
     */
    public void reverseItems() {
        Collections.reverse(items);
        notifyDataSetChanged();
    }

    /**
     * The fields are private, but the adapter can still read them because the holder is an inner
     * class.
     */
    public class AppManagerViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView usedText;
        private TextView sizeText;
        private TextView cacheText;
        private LinearLayout container;

        public AppManagerViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.R6);
            title = itemView.findViewById(R.id.Be);
            usedText = itemView.findViewById(R.id.xe);
            sizeText = itemView.findViewById(R.id.Fe);
            cacheText = itemView.findViewById(R.id.ye);
            container = itemView.findViewById(R.id.U2);
        }
    }

}
