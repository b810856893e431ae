/*
 * Lists network usage entries, each with a title, an icon, a formatted byte count and a progress
 * bar for that entry's share of total bytes. An entry may carry several labels and package names,
 * but only the first of each is shown. A row's selected state comes from the entry's running flag,
 * and taps reach the ItemClickListener only while the row is selected.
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

import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.utils.appusage.FileSizeFormatter;
import com.zennolix.march.utils.appusage.NetworkUsage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NetworkUsageAdapter extends RecyclerView.Adapter<NetworkUsageAdapter.AppNetworkUsageViewHolder> {

    private final Context context;
    private final PackageManager packageManager;
    private List<NetworkUsage.NetUsageStat> items = new ArrayList<>();
    private static final String TAG = "AppNetworkUsageAdapter";


    /**
     * Denominator for every row's progress bar, set only through setData or setUsage.
     */
    private long totalBytes;
    private final ItemClickListener listener;

    public NetworkUsageAdapter(Context context, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.packageManager = context.getPackageManager();
    }

    @NonNull
    @Override
    public AppNetworkUsageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.z1, parent, false);
        return new AppNetworkUsageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppNetworkUsageViewHolder holder, int position) {
        NetworkUsage.NetUsageStat item = items.get(position);

        // An entry with no labels falls back to R.string.yc.
        if (!item.appLabels.isEmpty()) {
            Logger.log(TAG, Arrays.toString(item.appLabels.toArray()) + "position:" + position);
            String label = item.appLabels.get(0);
            holder.title.setText(label);
        } else {
            holder.title.setText(context.getString(R.string.yc));
        }

        // The icon is set when at least one package name exists and cleared otherwise.
        if (!item.packageNames.isEmpty()) {
            Logger.log(TAG, Arrays.toString(item.packageNames.toArray()) + "position:" + position);
            String packageName = item.packageNames.get(0);
            holder.icon.setImageDrawable(loadAppIcon(packageName));
        } else {
            // Clearing matters for recycled rows: otherwise a row reused for an entry with no
            // package would keep the icon of the entry it last showed.
            holder.icon.setImageDrawable(null);
        }

        long usageBytes = item.getTotalBytes();
        holder.bytesText.setText(FileSizeFormatter.formatSize(usageBytes));

        // Taken from the entry's running flag rather than queried at bind time.
        holder.container.setSelected(item.running);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is checked at tap time, so taps on rows whose entry was not running
                // are ignored.
                if (holder.container.isSelected()) {
                    listener.onItemClick(item);
                }
            }
        });

        // totalBytes is promoted to float for the division. For example, 50 MB out of 200 MB gives
        // 0.25 * 100 = 25, truncated by the int cast.
        int progress = (int) ((float) item.getTotalBytes() / totalBytes * 100);
        holder.progressBar.setProgress(progress);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Also finds uninstalled packages. An unknown name logs the stack trace and returns null.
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
     * The total is stored before notifyDataSetChanged, so every row rebound by that call divides
     * by it. The list is kept by reference.
     */
    public void setData(List<NetworkUsage.NetUsageStat> items, long totleBytes) {
        this.totalBytes = totleBytes;
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Same as setData.
     */
    public void setUsage(List<NetworkUsage.NetUsageStat> items, long totalBytes) {
        setData(items, totalBytes);
    }

    /**
     * Finds the row's views once at creation.
     */
    public class AppNetworkUsageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView bytesText;
        public final LinearLayout container;
        public final ProgressBar progressBar;

        public AppNetworkUsageViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.R6);
            title = itemView.findViewById(R.id.Be);
            bytesText = itemView.findViewById(R.id.De);
            container = itemView.findViewById(R.id.W2);
            progressBar = itemView.findViewById(R.id.W1);
        }
    }

}
