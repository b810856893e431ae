/*
 * Shows network data usage on three pages of a ViewPager, each page a NetworkUsageFragment. A
 * period spinner picks the time range and a tab spinner picks the page. The period index goes to
 * the presenter, which answers through showNetworkTotals, showNetworkSummary and showNetworkUsage,
 * and these hand their list and total to pages 0, 1 and 2. The tab spinner and the pager follow
 * each other through their listeners. The chosen period is kept so onResume can reload the same
 * range, and one native ad is placed in a container of its own when AdManager reports an event.
 */
package com.zennolix.march.interaction.activities.appusage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import callback.AdEventListener;
import callback.AdShowCallback;

import config.AdConstants;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.presenter.appusage.AppNetworkManagerPresenter;
import com.zennolix.march.interaction.fragments.NetworkUsageFragment;
import com.zennolix.march.utils.appusage.NetworkUsage;

import app.ui.contract.NetworkUsageView;

import java.util.ArrayList;
import java.util.List;

import com.zennolix.march.utils.DensityUtils;

public class AppNetworkManagerActivity extends AppUsageBaseActivity<AppNetworkManagerPresenter> implements NetworkUsageView, AdEventListener {
    private static final String TAG = "AppNetworkManagerActivity";

    private Spinner periodSpinner;
    private Spinner tabSpinner;

    private ViewPager viewPager;

    /**
     * Filled with exactly three fragments by setupViewPager. The show methods index it at 0, 1 and
     * 2, so initViews must have built it before the presenter reports data.
     */
    private List<NetworkUsageFragment> fragments;
    /**
     * Last index chosen in the period spinner. It starts at 0, the first entry of R.array.c, and
     * onResume loads it again.
     */
    private int selectedPosition = 0;
    /**
     * Set only once a native ad has shown in adContainer2, so later ad events do not request
     * another one.
     */
    private boolean adLoaded = false;
    private View adContainer2;

    /**
     * Builds the start intent. key_from is added only when it is non-empty. FLAG_ACTIVITY_NEW_TASK
     * is added whenever the caller is not an AppCompatActivity, because starting an activity from
     * a non-activity context needs a new task. key_res_id carries a drawable id.
     */
    public static Intent createIntent(Context context, String fromValue) {
        Intent intent = new Intent(context, AppNetworkManagerActivity.class);
        if (!TextUtils.isEmpty(fromValue)) intent.putExtra("key_from", fromValue);
        if (!(context instanceof AppCompatActivity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_res_id", R.drawable.w6);
        return intent;
    }

    private LinearLayout periodContainer;
    private LinearLayout tabContainer;

    /**
     * Forwards taps on each spinner's surrounding container to that spinner with performClick, so
     * the whole container opens the dropdown.
     */
    private void bindClickListeners() {
        periodContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodSpinner.performClick();
            }
        });
        tabContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabSpinner.performClick();
            }
        });
    }

    private void setupPeriodSpinner() {

        ArrayAdapter<CharSequence> periodAdapter = ArrayAdapter.createFromResource(this, R.array.c, R.layout.Z1);
        periodSpinner.setBackgroundColor(Color.TRANSPARENT);
        periodSpinner.setAdapter(periodAdapter);
        // Places the dropdown 38 dp below the spinner's top, converted to pixels for the screen's
        // density.
        periodSpinner.setDropDownVerticalOffset(DensityUtils.dpToPx(this, 38));
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The presenter loads data for this index, and the index is stored so a later
                // onResume reloads the same period.
                presenter.loadNetworkUsageByIndex(position);
                selectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupTabSpinner() {
        ArrayAdapter<CharSequence> tabAdapter = ArrayAdapter.createFromResource(this, R.array.e, R.layout.Z1);
        tabSpinner.setBackgroundColor(Color.TRANSPARENT);
        tabSpinner.setAdapter(tabAdapter);
        tabSpinner.setDropDownVerticalOffset(DensityUtils.dpToPx(this, 38));
        tabSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the page fires the pager's onPageSelected, which sets this spinner to
                // the same position.
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupViewPager() {
        // Three pages, matched by index to the three show methods: 0 for totals, 1 for summary and
        // 2 for usage.
        fragments.add(new NetworkUsageFragment());
        fragments.add(new NetworkUsageFragment());
        fragments.add(new NetworkUsageFragment());
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the held instance rather than a new one, so the pager and the show
                // methods work on the same fragments.
                return fragments.get(position);
            }

            // The held fragments get the lists, so a recreated pager takes them from getItem
            // instead of the pages the system restored.
            @Override
            public Parcelable saveState() {
                return null;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab spinner in step when the user swipes between pages.
                tabSpinner.setSelection(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A page has at most two neighbours among the three pages, so a limit of 3 keeps all three
        // fragments alive. Each of them can then take updates while it is off screen.
        viewPager.setOffscreenPageLimit(3);
    }

    /**
     * The spinner listeners and the pager adapter must exist before setCurrentItem(1). That call
     * opens the middle page and, through onPageSelected, moves the tab spinner to entry 1.
     */
    private void setupViews() {
        bindClickListeners();
        setupPeriodSpinner();
        setupTabSpinner();
        setupViewPager();
        viewPager.setCurrentItem(1);
        // Stores the current time under the "network_data" key each time the views are set up.
        LocalSettings.setFunctionTime("network_data", System.currentTimeMillis());
    }


    public static void start(Context context, String fromValue) {
        context.startActivity(createIntent(context, fromValue));
    }

    @Override
    public void initViews() {
        setToolbarTitle(getString(R.string.Q6));
        periodSpinner = findViewById(R.id.ha);
        periodContainer = findViewById(R.id.Z7);
        tabSpinner = findViewById(R.id.Cf);
        tabContainer = findViewById(R.id.e8);
        viewPager = findViewById(R.id.Xf);
        adContainer2 = findViewById(R.id.F0);
        // Created here, before setupViews, which fills it with the three pages.
        fragments = new ArrayList<>();
        setupViews();
    }

    @Override
    public void onAdEvent(String s) {

        // Runs on each AdManager event until one ad has shown. It makes the container visible and
        // fills it with a DEFAULT native ad. It hides the container again if that fails and sets
        // adLoaded on success.
        if (!adLoaded && adContainer2 != null) {
            adContainer2.setVisibility(View.VISIBLE);
            AdManager.getInstance().showNative(this, AdConstants.AdPlacement.DEFAULT, (ViewGroup) adContainer2, new AdShowCallback() {
                @Override
                public void onAdFailed() {
                    adContainer2.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    adLoaded = true;
                }

                @Override
                public void onAdClose() {

                }
            });
        }
    }

    @Override
    public void showNetworkUsage(List<NetworkUsage.NetUsageStat> stats, long totalUsage) {
        // Usage data goes to the third page.
        NetworkUsageFragment fragment = fragments.get(2);
        if (fragment != null) {
            fragment.updateUsage(stats, totalUsage);
        }
    }

    @Override
    protected AppNetworkManagerPresenter createPresenter() {
        return new AppNetworkManagerPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads data for the remembered period each time the screen comes back to the
        // foreground.
        presenter.loadNetworkUsageByIndex(selectedPosition);
    }

    @Override
    public void showNetworkTotals(List<NetworkUsage.NetUsageStat> stats, long totalUsage) {
        // Totals go to the first page.
        NetworkUsageFragment fragment = fragments.get(0);
        if (fragment != null) {
            fragment.updateUsage(stats, totalUsage);
        }
    }

    @Override
    public void showNetworkSummary(List<NetworkUsage.NetUsageStat> stats, long totalUsage) {
        // Summary data goes to the second page.
        NetworkUsageFragment fragment = fragments.get(1);
        if (fragment != null) {
            fragment.updateUsage(stats, totalUsage);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.E;
    }
}
