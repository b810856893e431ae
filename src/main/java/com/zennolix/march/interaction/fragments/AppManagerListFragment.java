/*
 * Lists per-app usage entries in a RecyclerView with a Lottie loading animation; tapping an entry
 * opens the system app-details settings for its package. The adapter is built with this fragment
 * as its AppListView and reports back through onLoadComplete, which hides the animation.
 * setAppList only stores a list; refreshList hands it to the adapter two seconds later.
 */
package com.zennolix.march.interaction.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.march.R;
import com.zennolix.march.common.base.BaseFragment;
import com.zennolix.march.interaction.adapters.appusage.AppManagerAdapter;
import com.zennolix.march.interaction.adapters.appusage.AppListView;
import com.zennolix.march.interaction.adapters.appusage.ItemClickListener;
import com.zennolix.march.utils.appusage.AppUsageTracker;

import java.util.ArrayList;
import java.util.List;

public class AppManagerListFragment extends BaseFragment implements AppListView {
    private AppManagerAdapter adapter;
    private RecyclerView recyclerView;
    private LottieAnimationView loadingAnimation;
    private List<AppUsageTracker.AppUsageStat> appList = new ArrayList<>();
    private Context context;

    /**
     * Used when the framework recreates the fragment; onAttach then supplies the context and
     * adapter.
     */
    public AppManagerListFragment() {
    }

    public AppManagerListFragment(Context context) {
        this.adapter = createAdapter(context);
        this.context = context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps a context given to the constructor and builds the adapter only if none exists, so
        // either constructor ends up with one adapter.
        if (this.context == null) {
            this.context = context;
        }
        if (this.adapter == null) {
            this.adapter = createAdapter(this.context);
        }
    }

    private AppManagerAdapter createAdapter(Context context) {
        return new AppManagerAdapter(context, new ItemClickListener<AppUsageTracker.AppUsageStat>() {
            @Override
            public void onItemClick(AppUsageTracker.AppUsageStat item) {
                String packageName = item.packageName;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A package-scheme URI naming the app is the data the details settings screen
                // opens for.
                Uri uri = Uri.fromParts("package", packageName, null);
                intent.setData(uri);
                startActivity(intent);
            }
        }, this);
    }

    public void hideLoading() {
        loadingAnimation.clearAnimation();
        loadingAnimation.setVisibility(View.GONE);
    }

    public void refreshList() {
        // appList is read when the task runs, after 2000 ms, so a setAppList call made within that
        // window is what the adapter receives.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.updateList(appList);
            }
        },2000);
    }

    public void filter(String text) {
        adapter.filter(text);
    }

    public void clearList() {
        adapter.clear();
    }

    public void setAppList(List<AppUsageTracker.AppUsageStat> appList) {
        this.appList = appList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.p1;
    }

    @Override
    public void onLoadComplete() {
        hideLoading();
    }

    @Override
    public void initViews() {
        // Relies on getView(), so it runs only once the view exists; the animation plays until
        // onLoadComplete hides it.
        loadingAnimation = getView().findViewById(R.id.r8);
        recyclerView = getView().findViewById(R.id.S1);
        loadingAnimation.setAnimation(R.raw.d);
        loadingAnimation.playAnimation();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }
}
