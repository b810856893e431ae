/*
 * Lists apps by screen-on time, each row showing label, icon, formatted time and a progress bar
 * for that app's share of a total supplied by the caller. A row is marked selected when
 * PackageUtils.isRunning reports its package as running. Taps reach the ItemClickListener only on
 * selected rows. setData replaces the list and the total together and redraws every row.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.march.R;
import com.zennolix.march.utils.appusage.AppUsageStats;
import com.zennolix.march.utils.appusage.PackageUtils;
import com.zennolix.march.utils.appusage.UsageTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AppScreenTimeAdapter extends RecyclerView.Adapter<AppScreenTimeAdapter.AppScreenTimeViewHolder> {

    private final Context context;
    private final PackageManager packageManager;
    private List<AppUsageStats.AppLaunchStats> items = new ArrayList<>();
    private static final String TAG = "AppScreenTimeAdapter";
    private final ItemClickListener listener;

    /**
     * Denominator for every row's progress bar. It is set only through setData.
     */
    private long totalTime;

    public AppScreenTimeAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.packageManager = context.getPackageManager();
    }

    @NonNull
    @Override
    public AppScreenTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.A1, parent, false);
        return new AppScreenTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppScreenTimeViewHolder holder, int position) {
        AppUsageStats.AppLaunchStats item = items.get(position);

        String key = item.getPackageName();
        holder.title.setText(item.getAppLabel());
        holder.icon.setImageDrawable(loadAppIcon(key));

        long screenTime = item.getScreenOnTime();
        holder.timeText.setText(UsageTimeUtils.formatDuration(screenTime));

        // The running check runs on each bind, so a row's state is refreshed only when that row is
        // rebound.
        holder.container.setSelected(PackageUtils.isRunning(context, key));

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is read when the tap happens, not when the row was bound. Any later
                // change to the container's selected state therefore also changes whether taps are
                // forwarded.
                if (holder.container.isSelected()) {
                    listener.onItemClick(item);
                }
            }
        });

        // Float division keeps the fraction. For example, 45 minutes out of 180 gives 0.25 * 100 =
        // 25, and the int cast truncates toward zero.
        int progress = (int) ((float) item.getScreenOnTime() / (float) totalTime * 100);
        holder.progressBar.setProgress(progress);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up uninstalled packages as well. An unknown name logs the stack trace and returns
     * null, leaving the icon empty.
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
     * The total is stored before notifyDataSetChanged, so every rebound row divides by the new
     * value. The list is kept by reference.
     */
    public void setData(List<AppUsageStats.AppLaunchStats> items, long totleTime) {
        this.totalTime = totleTime;
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Finds the row's views once at creation for reuse on each bind.
     */
    public class AppScreenTimeViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView timeText;
        public final LinearLayout container;
        public final ProgressBar progressBar;

        public AppScreenTimeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.R6);
            title = itemView.findViewById(R.id.Be);
            timeText = itemView.findViewById(R.id.Ee);
            container = itemView.findViewById(R.id.W2);
            progressBar = itemView.findViewById(R.id.W1);
        }
    }

}
