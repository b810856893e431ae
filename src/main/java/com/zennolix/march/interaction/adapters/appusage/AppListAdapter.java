/*
 * Shows per-app usage entries, each with the app's label, icon, formatted duration, a time stamp
 * formatted according to a display mode, and a progress bar giving that entry's share of a total.
 * The caller passes the entries, the total and the mode together through setData, which replaces
 * the list and redraws every row. onBindViewHolder then reads the mode and the total from fields
 * that all rows share.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.utils.appusage.AppDiaryUsage;
import com.zennolix.march.utils.appusage.UsageTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListViewHolder> {

    private final Context context;
    private final PackageManager packageManager;
    /**
     * Starts empty, so getItemCount returns 0 until setData is first called. setData stores the
     * caller's list object itself.
     */
    private List<AppDiaryUsage.AppDiaryItem> items = new ArrayList<>();
    private static final String TAG = "AppListAdapter";
    /**
     * Denominator for every row's progress bar. It is set only through setData.
     */
    private long totalDuration;

    /**
     * Selects the time format used in setDurationText. Only the values 0 to 3 produce text.
     */
    private int mode;

    public AppListAdapter(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    @NonNull
    @Override
    public AppListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.B1, parent, false);
        return new AppListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppListViewHolder holder, int position) {
        AppDiaryUsage.AppDiaryItem itemResource = items.get(position);
        String key = itemResource.packageName;
        long duration = itemResource.duration;
        long time = itemResource.timestamp;

        holder.title.setText(itemResource.appLabel);
        holder.icon.setImageDrawable(loadAppIcon(key));
        holder.timeText.setText(UsageTimeUtils.formatDuration(duration));

        // The entry's timestamp, not its duration, is what gets formatted as the row's time text.
        setDurationText(holder.usageText, time);

        // Both operands are cast to float so a small duration over a large total keeps its
        // fraction before the multiply. For example, 30 minutes out of a 120-minute total gives
        // 0.25 * 100 = 25, and the int cast truncates toward zero.
        int progress = (int) ((float) duration / (float) totalDuration * 100);
        holder.progressBar.setProgress(progress);
        Logger.log(TAG, duration);
        Logger.log(TAG, totalDuration);
        Logger.log(TAG, progress);
    }

    // The mode decides how the time is shown
    private void setDurationText(TextView holder, long duration) {
        // Modes 0 and 2 show hour and minute, with mode 2 doing so only when the time falls today
        // and showing R.string.Sc otherwise. Modes 1 and 3 show month and day. Any other mode sets
        // nothing, so a recycled row keeps whatever text it last had.
        switch (mode) {
            case 0:
                holder.setText(UsageTimeUtils.formatHourMinute(duration));
                break;
            case 1:
                holder.setText(UsageTimeUtils.formatMonthDay(duration));
                break;
            case 2:
                if (UsageTimeUtils.isToday(duration)) {
                    holder.setText(UsageTimeUtils.formatHourMinute(duration));
                } else {
                    holder.setText(context.getString(R.string.Sc));
                }
                break;
            case 3:
                holder.setText(UsageTimeUtils.formatMonthDay(duration));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * MATCH_UNINSTALLED_PACKAGES lets the lookup find packages that are no longer installed. An
     * unknown package name logs the stack trace and returns null, which leaves the ImageView with
     * no image.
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
     * Mode and total are stored before notifyDataSetChanged, so every row rebound by that call
     * uses the new values.
     */
    public void setData(List<AppDiaryUsage.AppDiaryItem> items, long totleDuration, int mode) {
        this.mode = mode;
        this.totalDuration = totleDuration;
        this.items = items;
        notifyDataSetChanged();
    }


    /**
     * Looks up the row's five views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public class AppListViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView usageText;
        public final TextView timeText;
        public final ProgressBar progressBar;

        public AppListViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.R6);
            title = itemView.findViewById(R.id.Be);
            usageText = itemView.findViewById(R.id.Te);
            timeText = itemView.findViewById(R.id.Se);
            progressBar = itemView.findViewById(R.id.X1);
        }
    }

}
