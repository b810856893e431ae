/*
 * A tabbed app manager with one list fragment per entry of the tab-name array. The presenter's
 * `pushAllLists` delivers four lists through the AppUsageView callbacks, each to a fixed fragment
 * index from 0 to 3. Tabs and pager pages are kept in step both ways. Tapping the selected tab
 * again flips that tab's marker and clears its list. A package-removal receiver is registered in
 * `initUsageViews` and unregistered in `onDestroy`; it drops each uninstalled package from every
 * fragment.
 */
package com.zennolix.march.interaction.activities.appusage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import config.AdConstants;

import callback.AdEventListener;
import callback.AdShowCallback;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.business.presenter.appusage.AppManagerPresenter;
import com.zennolix.march.interaction.adapters.appusage.AppManagerAdapterCallback;
import com.zennolix.march.interaction.fragments.AppManagerListFragment;
import com.zennolix.march.utils.appusage.AppUsageTracker;
import com.google.android.material.tabs.TabLayout;

import app.ui.contract.AppUsageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class AppManagerActivity extends AppUsageBaseActivity<AppManagerPresenter> implements AppUsageView, AppManagerAdapterCallback, AdEventListener {
    private static final String TAG = "AppManagerActivity";

    /**
     * NEW_TASK is added for any context that is not an AppCompatActivity, including the
     * application context, because starting from outside an activity needs a task.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, AppManagerActivity.class);
        if (!(context instanceof AppCompatActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Like `createIntent`, but an empty or null `from` leaves "key_from" absent. It always carries
     * a drawable id under "key_res_id".
     */
    public static Intent createIntentFrom(Context context, String from) {
        Intent intent = new Intent(context, AppManagerActivity.class);
        if (!TextUtils.isEmpty(from)){
            intent.putExtra("key_from", from);
        }
        if (!(context instanceof AppCompatActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_res_id",R.drawable.t6);
        return intent;
    }
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Per-tab marker keyed by tab position, set to true for every tab in `initUsageViews`. A tab
     * must have an entry before it is selected, since `setSelected` unboxes the value.
     */
    private final HashMap<Integer, Boolean> tabCheckedStates = new HashMap<>();
    /**
     * One fragment per tab, in tab order. The presenter callbacks use indices 0 to 3, so the
     * tab-name array needs at least four entries.
     */
    private final List<AppManagerListFragment> fragments = new ArrayList<>();
    /**
     * Tabs are added unselected, so the first selection happens in `initTabsAndPager` after the
     * listeners exist.
     */
    private void setupTabs() {
        String[] tabs = getResources().getStringArray(R.array.f);
        for (String tabName : tabs) {
            TabLayout.Tab tab = tabLayout.newTab();
            View tabView = LayoutInflater.from(this).inflate(R.layout.y1, null);
            TextView textView = tabView.findViewById(R.id.M6);
            textView.setText(tabName);
            tab.setCustomView(tabView);
            tabLayout.addTab(tab, false);
        }
    }
    private void setupViewPager() {
        // Hands out the held fragment instances, so the callbacks that fill `fragments` reach the
        // pages actually shown.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override public int getCount() {
                return fragments.size();
            }

            @NonNull @Override public Fragment getItem(int position) {
                return fragments.get(position);
            }

            // The held fragments get the lists, so a recreated pager takes them from getItem
            // instead of the pages the system restored.
            @Override public Parcelable saveState() {
                return null;
            }
        });
        // Selects the matching tab when the user swipes. The tab listener then calls
        // setCurrentItem with the page that is already current.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i1) {

            }

            @Override public void onPageSelected(int i) {
                tabLayout.getTabAt(i).select();
            }

            @Override public void onPageScrollStateChanged(int i) {

            }
        });
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // rebuild their lists.
        viewPager.setOffscreenPageLimit(5);
    }

    private void setupTabLayout() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Shows the selected icon and applies this tab's stored marker to it, bolds the label
            // and moves the pager to the tab.
            @Override public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                Objects.requireNonNull(tabView);
                ImageView imageView = tabView.findViewById(R.id.V2);
                imageView.setImageDrawable(getDrawable(R.drawable.M3));
                imageView.setSelected(tabCheckedStates.get(tab.getPosition()));
                TextView textView = tab.getCustomView().findViewById(R.id.M6);
                textView.setTypeface(null, Typeface.BOLD);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                Objects.requireNonNull(tabView);
                ImageView imageView = tabView.findViewById(R.id.V2);
                imageView.setImageDrawable(getDrawable(R.drawable.U5));
                TextView textView = tab.getCustomView().findViewById(R.id.M6);
                textView.setTypeface(null, Typeface.NORMAL);
            }

            // Flips the stored marker. For example, true becomes false and the icon is shown
            // unselected; the next reselect sets it back to true. That fragment's list is then
            // cleared.
            @Override public void onTabReselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                Objects.requireNonNull(tabView);
                ImageView imageView = tabView.findViewById(R.id.V2);
                imageView.setImageDrawable(getDrawable(R.drawable.M3));
                // 再次点击时切换该 Tab 的选中标记
                tab.getCustomView().findViewById(R.id.V2).setSelected(!tabCheckedStates.get(tab.getPosition()));
                tabCheckedStates.put(tab.getPosition(), !tabCheckedStates.get(tab.getPosition()));
                TextView textView = tab.getCustomView().findViewById(R.id.M6);
                textView.setTypeface(null, Typeface.BOLD);
                fragments.get(tab.getPosition()).clearList();
            }
        });
    }

    /**
     * The order matters: tabs, then listener, then pager. That way the first `select` runs
     * `onTabSelected` against a pager that already has its adapter.
     */
    private void initTabsAndPager() {
        setupTabs();
        setupTabLayout();
        setupViewPager();
        // 设置默认选中第一个 Tab
        TabLayout.Tab defaultTab = tabLayout.getTabAt(0);
        if (defaultTab != null) {
            defaultTab.select();
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * ACTION_PACKAGE_REMOVED broadcasts carry a package: URI, so the filter needs the "package"
     * scheme or nothing will match.
     */
    private void registerUninstallReceiver() {
        uninstallReceiver = new UninstallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        registerReceiver(uninstallReceiver, intentFilter);
    }

    public class UninstallReceiver extends BroadcastReceiver {

        /**
         * For data "package:com.example.app", the scheme-specific part is "com.example.app". It is
         * passed to every fragment's `filter`.
         */
        @Override public void onReceive(Context context, Intent intent) {
            if (Objects.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
                String packName = intent.getData().getSchemeSpecificPart();
                Logger.log(TAG, packName);
                for (int i = 0; i < fragments.size(); i++) {
                    fragments.get(i).filter(packName);
                }
            }
        }
    }

    private UninstallReceiver uninstallReceiver;

    public static void start(Context context, String from) {
        context.startActivity(createIntentFrom(context,from));
    }
    /**
     * Fixed mapping from callbacks to fragments: summary goes to 0, update to 1, details to 2 and
     * this list to 3.
     */
    @Override public void showUsageList(List<AppUsageTracker.AppUsageStat> appUsageStats) {
        fragments.get(3).setAppList(appUsageStats);
        fragments.get(3).refreshList();
    }
    @Override public void showUsageSummary(List<AppUsageTracker.AppUsageStat> appUsageStats) {
        fragments.get(0).setAppList(appUsageStats);
        fragments.get(0).refreshList();
    }
    @Override public void initViews() {
        initUsageViews();
    }

    /**
     * The markers and fragments are created before `pushAllLists`, so presenter callbacks can
     * reach `fragments.get(n)`. They are also created before the tabs, so the tab listener finds a
     * marker for each position. The current time is then stored under "app_manager".
     */
    @Override public void initUsageViews() {
        setToolbarTitle(getString(R.string.V0));
        tabLayout = findViewById(R.id.Wc);
        viewPager = findViewById(R.id.Wf);
        adContainer = findViewById(R.id.F0);
        String[] tabs = getResources().getStringArray(R.array.f);
        for (int i = 0; i < tabs.length; i++) {
            tabCheckedStates.put(i, true);
        }
        for (int i = 0; i < getResources().getStringArray(R.array.f).length; i++) {
            fragments.add(new AppManagerListFragment(this));
        }
        presenter.pushAllLists();
        initTabsAndPager();
        registerUninstallReceiver();
        LocalSettings.setFunctionTime("app_manager",System.currentTimeMillis());
    }
    /**
     * Same single-show rule as the launch-count screen: `adShown` is set only on success, and a
     * failure hides the container so a later call can retry.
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
                    adShown =true;
                }
            });
        }
    }
    @Override protected AppManagerPresenter createPresenter() {
        return new AppManagerPresenter(this);
    }
    @Override public void showUsageDetails(List<AppUsageTracker.AppUsageStat> appUsageDetails) {
        fragments.get(2).setAppList(appUsageDetails);
        fragments.get(2).refreshList();
    }
    @Override public void showUsageUpdate(List<AppUsageTracker.AppUsageStat> appUsageUpdate) {
        fragments.get(1).setAppList(appUsageUpdate);
        fragments.get(1).refreshList();
    }
    /**
     * Pairs with the registration in `initUsageViews`.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(uninstallReceiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.D;
    }
}
