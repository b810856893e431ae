/*
 * Shows per-app network usage in a RecyclerView with a total line. Data arrives through
 * updateUsage, which may be called before initViews has built the adapter; in that case the
 * arguments are held and replayed at the end of initViews. Tapping an entry opens the system
 * app-details screen for its first package name.
 */
package com.zennolix.march.interaction.fragments;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.march.R;
import com.zennolix.march.common.base.BaseFragment;
import com.zennolix.march.interaction.adapters.appusage.ItemClickListener;
import com.zennolix.march.interaction.adapters.appusage.NetworkUsageAdapter;
import com.zennolix.march.utils.appusage.ByteFormatter;
import com.zennolix.march.utils.appusage.NetworkUsage;

import java.util.List;

public class NetworkUsageFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private NetworkUsageAdapter adapter;
    private TextView totalView;
    /**
     * A result that arrives before the page's views exist waits here for initViews.
     */
    private List<NetworkUsage.NetUsageStat> pendingApps;
    /**
     * Only the latest early result is kept; a second early call overwrites the first.
     */
    private long pendingTotal;

    @Override
    protected int getLayoutId() {
        return R.layout.o1;
    }

    @Override
    public void initViews() {
        recyclerView = getView().findViewById(R.id.Q1);
        totalView = getView().findViewById(R.id.vf);
        adapter = new NetworkUsageAdapter(requireContext(), new ItemClickListener<NetworkUsage.NetUsageStat>() {


            @Override
            public void onItemClick(NetworkUsage.NetUsageStat item) {
                // An entry may group several packages; one with none is ignored, otherwise the
                // first package is opened.
                if (item.packageNames.isEmpty()) return;
                String packageName = item.packageNames.get(0);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", packageName, null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Replays the held result once the adapter and total view exist, then clears it so it is
        // not applied twice.
        if (pendingApps != null) {
            updateUsage(pendingApps, pendingTotal);
            pendingApps = null;
        }
    }

    public void updateUsage(List<NetworkUsage.NetUsageStat> apps, long all) {
        // The adapter is assigned in initViews after totalView, so a null adapter means the views
        // are not ready yet.
        if (adapter == null) {
            pendingApps = apps;
            pendingTotal = all;
            return;
        }
        // update usage data source
        adapter.setUsage(apps, all);
        // update total
        String value = ByteFormatter.formatSize(all);
        // all is a byte count formatted by ByteFormatter and inserted into the O0 string; the line
        // becomes visible only once a total arrives.
        totalView.setText(getString(R.string.O0, value));
        totalView.setVisibility(View.VISIBLE);
    }
}
