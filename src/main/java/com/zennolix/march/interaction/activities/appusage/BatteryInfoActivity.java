/*
 * Shows a battery usage header and a list of app groups, with one native ad slot and a button that
 * opens the app usage launch screen. The presenter is built from this view, and its results arrive
 * through showItems, which fills the header and the list. An ad is requested only when onAdEvent
 * fires, and after one ad loads successfully no further requests are made. onDestroy releases the
 * presenter before the activity goes away.
 */
package com.zennolix.march.interaction.activities.appusage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.AdEventListener;
import callback.AdShowCallback;

import config.AdConstants;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.model.AppGroup;
import com.zennolix.march.business.model.BatteryUsageModel;
import com.zennolix.march.business.presenter.appusage.BatteryInfoPresenter;
import com.zennolix.march.interaction.adapters.appusage.AppGroupAdapter;
import com.zennolix.march.interaction.views.BatteryInfoHeaderView;

import java.util.List;

import app.ui.contract.PresenterContract;

public class BatteryInfoActivity extends AppUsageBaseActivity<BatteryInfoPresenter>
        implements PresenterContract.ItemsView, AdEventListener {

    RecyclerView recyclerView;
    AppGroupAdapter adapter;
    BatteryInfoHeaderView headerView;
    View adContainer;
    Button launchButton;
    boolean adShown = false;

    /**
     * Any context that is not an AppCompatActivity, such as an application or service context,
     * gets FLAG_ACTIVITY_NEW_TASK, because starting an activity from outside an activity needs a
     * task. A drawable resource id and the caller's "from" tag travel as extras.
     */
    public static Intent createIntent(Context context, String from) {
        Intent intent = new Intent(context, BatteryInfoActivity.class);
        if (!(context instanceof AppCompatActivity)) {
            // If you start a new activity from an activity context, you don't need to reference this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_res_id", R.drawable.u6);
        intent.putExtra("key_from", from);
        return intent;
    }

    public static void start(Context context, String from) {
        context.startActivity(createIntent(context, from));
    }

    @Override
    public void initViews() {
        setTitleText(getString(R.string.s1));

        // These views are looked up once here, and the fields stay null until initViews has run.
        recyclerView = findViewById(R.id.Ya);
        headerView = findViewById(R.id.e6);
        adContainer = findViewById(R.id.F0);
        launchButton = findViewById(R.id.e3);
        launchButton.setOnClickListener(this::onLaunchClick);

        // Stores the current time under the "battery_info" key each time the views are set up.
        LocalSettings.setFunctionTime("battery_info", System.currentTimeMillis());
    }

    private void onLaunchClick(View view) {
        AppUsageLaunchActivity.start(this, "app_usage_activity", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.H;
    }

    @Override
    protected BatteryInfoPresenter createPresenter() {
        return new BatteryInfoPresenter(this);
    }

    @Override
    public void showItems(BatteryUsageModel batteryModel, List<AppGroup> appGroups) {
        headerView.setData(batteryModel);
        if (adapter == null) {
            LinearLayoutManager layout = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layout);
            adapter = new AppGroupAdapter(appGroups, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateItems(appGroups);
        }
    }

    @Override
    public void onAdEvent(String event) {
        // adShown becomes true only in onSuccess, so any event before a successful load starts a
        // new request. A failed load hides the container again. A null container, meaning views
        // are not set up yet, skips the request.
        if (!adShown && adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
            AdManager.getInstance().showNative(this,
                    AdConstants.AdPlacement.BATTERY_INFO, (ViewGroup) adContainer,
                    new AdShowCallback() {

                        @Override
                        public void onAdClose() {
                        }

                        @Override
                        public void onAdFailed() {
                            adContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onSuccess() {
                            adShown = true;
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the superclass teardown. A null presenter is skipped.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }
}
