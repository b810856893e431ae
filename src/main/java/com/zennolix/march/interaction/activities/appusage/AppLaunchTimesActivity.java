/*
 * Lists apps by how often they were launched, for a period chosen in a spinner. The spinner
 * position goes to the presenter's `loadLaunchCountsByIndex`, which answers through the
 * UsageTabView methods: `showUsageStats` fills the list, `updateCounter` fills the summary line,
 * and `selectTab` fills the headline. The chosen position is remembered so each resume reloads the
 * same period. Tapping a row opens the system details page for that app.
 */
package com.zennolix.march.interaction.activities.appusage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AdConstants;

import callback.AdEventListener;
import callback.AdShowCallback;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.march.R;
import com.zennolix.march.business.presenter.appusage.AppUsageLaunchPresenter;
import com.zennolix.march.interaction.adapters.appusage.AppUsageStatsAdapter;
import com.zennolix.march.utils.appusage.AppUsageStats;

import app.ui.contract.UsageTabView;

import java.util.List;

import com.zennolix.march.utils.DensityUtils;

public class AppLaunchTimesActivity extends AppUsageBaseActivity<AppUsageLaunchPresenter> implements UsageTabView, AdEventListener {
    private static final String TAG = "AppLaunchTimesActivity";
    private TextView tvLaunchTimes, tvSummary;
    private Spinner filterSpinner;
    private RecyclerView recyclerView;
    private AppUsageStatsAdapter adapter;
    private LinearLayout spinnerContainer;
    /**
     * "key_from" is the same key StartAppWithActivity uses for its origin tag. No task flag is
     * added, so `context` is expected to be an activity.
     */
    public static void start(Context context, String from){
        Intent intent = new Intent(context, AppLaunchTimesActivity.class);
        intent.putExtra("key_from", from);
        context.startActivity(intent);
    }

    /**
     * Uses the fields looked up in `initUsageViews`, so it must run after those lookups.
     */
    private void setupViews() {
        // 给下拉Container添加点击事件（让整个容器都能触发Spinner弹出）
        spinnerContainer.setOnClickListener(v -> {
            // 触发Spinner的弹出选项框
            filterSpinner.performClick();
        });
        // 加载自定义Spinner样式
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(
                this,
                R.array.d,
                R.layout.Z1 // 自定义下拉样式
        );
        filterSpinner.setAdapter(spinnerAdapter);
        filterSpinner.setBackgroundColor(Color.TRANSPARENT);
        int dropDownOffset = DensityUtils.dpToPx(this, 38f); // 下移38dp
        filterSpinner.setDropDownVerticalOffset(dropDownOffset);
        // A Spinner also reports its first selection once it is laid out, so position 0 is loaded
        // at start as well as in `onResume`.
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presenter.loadLaunchCountsByIndex(position);
                // Remembered so `onResume` reloads this period, for example after returning from
                // an app's settings page.
                selectedPosition = position;
            }
            @Override public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A row tap opens that row's app in system settings.
        adapter = new AppUsageStatsAdapter(this, item -> {
            openAppSettings(item);
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
    /**
     * 打开app在系统中的详情页面
     */
    private void openAppSettings(AppUsageStats.AppLaunchStats item) {
        String packageName = item.getPackageName();
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Produces a "package:<name>" URI, the form ACTION_APPLICATION_DETAILS_SETTINGS expects.
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Index into the spinner's entries. It starts at 0, matching the spinner's default first item.
     */
    private int selectedPosition = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.C;
    }

    @Override public void initViews() {
        initUsageViews();
    }

    /**
     * `adContainer` and the `adShown` flag used in `showAd` come from the base class.
     */
    @Override public void initUsageViews() {
        setToolbarTitle(getString(R.string.X4));
        tvLaunchTimes = findViewById(R.id.Ue);
        tvSummary = findViewById(R.id.xf);
        filterSpinner = findViewById(R.id.If);
        recyclerView = findViewById(R.id.Za);
        spinnerContainer = findViewById(R.id.Z7);
        adContainer = findViewById(R.id.F0);
        setupViews();
    }

    /**
     * Formats the int into string T0, then enlarges the first occurrence of string U0 in that text
     * to 20sp.
     */
    @Override public void selectTab(int tabIndex) {
        String value = getString(R.string.T0,Integer.toString(tabIndex));
        float textSize = 20f;
        // The size is converted from sp to pixels with the view's display metrics, because
        // AbsoluteSizeSpan(int) takes pixels.
        float textSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                textSize,
                tvLaunchTimes.getResources().getDisplayMetrics()
        );
        // 创建 SpannableString 对象
        SpannableString spannableString = new SpannableString(value);
        // 定义要设置大字体的文本范围
        String bigText = getString(R.string.U0);
        // When U0 is absent, `start` is -1 and `end` would be a meaningless length minus one. The
        // check below skips the span in that case and shows the plain text.
        int start = value.indexOf(bigText);
        int end = start + bigText.length();

        // 如果找到了要设置大字体的文本，则设置字体大小
        if (start != -1) {
            spannableString.setSpan(
                    new AbsoluteSizeSpan((int) textSizePx),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
        tvLaunchTimes.setText(spannableString);
        tvLaunchTimes.setVisibility(View.VISIBLE);
    }
    @Override protected AppUsageLaunchPresenter createPresenter() {
        return new AppUsageLaunchPresenter(this);
    }
    /**
     * Shows the native ad only once per screen. `adShown` is set only on success, so a failed
     * attempt hides the container and a later call tries again.
     */
    @Override public void showAd(String tabName) {
        if (adShown){
            return;
        }

        if (adContainer != null){
            adContainer.setVisibility(View.VISIBLE);
            AdManager.getInstance().showNative(this, AdConstants.AdPlacement.APP_USAGE, (ViewGroup) adContainer, new AdShowCallback() {
                @Override public void onAdClose() {

                }

                @Override public void onAdFailed() {
                    adContainer.setVisibility(View.GONE);
                }

                @Override public void onSuccess() {
                    adShown = true;
                }
            });
        }
    }
    @Override public void showUsageStats(List<AppUsageStats.AppLaunchStats> appLaunchStats) {
        // Replaces the list contents with the presenter's latest result.
        adapter.setItems(appLaunchStats);
    }
    @Override public void updateCounter(int launchTimes, int appCount) {
        String launchTimesStr = Integer.toString(launchTimes);
        String appCountStr = Integer.toString(appCount);
        // Both counts are passed as strings into format string S3.
        tvSummary.setText(getString(R.string.S3,launchTimesStr,appCountStr));
        tvSummary.setVisibility(View.VISIBLE);
    }
    /**
     * Reloads the remembered period on each resume, so counts are fresh after returning from
     * another screen.
     */
    @Override protected void onResume() {
        super.onResume();
        this.presenter.loadLaunchCountsByIndex(selectedPosition);
    }
}
