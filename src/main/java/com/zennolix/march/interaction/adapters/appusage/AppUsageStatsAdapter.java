/*
 * Lists apps by launch count, each row showing label, icon, and the count placed into the
 * R.string.T0 format. A row is selected when PackageUtils.isRunning reports the app as running. A
 * tap is passed to the typed ItemClickListener only while the row is selected.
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
import com.zennolix.march.utils.appusage.AppUsageStats;
import com.zennolix.march.utils.appusage.PackageUtils;

import java.util.ArrayList;
import java.util.List;

public class AppUsageStatsAdapter extends RecyclerView.Adapter<AppUsageStatsAdapter.AppLaunchesViewHolder> {

    private final Context context;
    private final PackageManager packageManager;
    /**
     * Typed to AppLaunchStats so onItemClick receives the entry without a cast.
     */
    private final ItemClickListener<AppUsageStats.AppLaunchStats> listener;
    private List<AppUsageStats.AppLaunchStats> items = new ArrayList<>();
    private static final String TAG = "AppLaunchesAdapter";

    public AppUsageStatsAdapter(Context context, ItemClickListener<AppUsageStats.AppLaunchStats> listener) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.listener = listener;
    }

    @NonNull
    @Override
    public AppLaunchesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.w1, parent, false);
        return new AppLaunchesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppLaunchesViewHolder holder, int position) {
        AppUsageStats.AppLaunchStats item = items.get(position);
        int totalLaunches = item.getTotalLaunches();
        // The count is turned into a String first, so R.string.T0 receives a string argument
        // rather than an integer.
        String launchesString = context.getString(R.string.T0, Integer.toString(totalLaunches));
        holder.launchesText.setText(launchesString);

        String key = item.getPackageName();
        holder.title.setText(item.getAppLabel());
        holder.icon.setImageDrawable(loadAppIcon(key));


        // Checked on each bind, so running state shown by a row is only as recent as its last
        // bind.
        holder.container.setSelected(PackageUtils.isRunning(context, key));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected state is read at tap time, so a tap on a row for an app that is not
                // running does nothing.
                if (holder.container.isSelected()) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * MATCH_UNINSTALLED_PACKAGES also finds removed apps. An unknown name logs the stack trace and
     * returns null, leaving the icon empty.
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

    /**
     * Stores the caller's list object and redraws all rows. No total is needed because rows show
     * counts, not shares.
     */
    public void setItems(List<AppUsageStats.AppLaunchStats> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views at creation so each bind only sets values.
     */
    public class AppLaunchesViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView launchesText;
        public final LinearLayout container;


        public AppLaunchesViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.R6);
            title = itemView.findViewById(R.id.Be);
            launchesText = itemView.findViewById(R.id.ze);
            container = itemView.findViewById(R.id.U2);
        }
    }

}
