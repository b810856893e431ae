/*
 * Runs the app's main screen: a two-page tabbed pager whose first page is a dashboard of shortcuts
 * and live readouts and whose second page is an app list, plus a toolbar that switches into a
 * search mode feeding typed text to MainPresenter. The presenter drives list contents back through
 * the SwitchView callbacks, which build each adapter lazily on first use. onCreate initialises the
 * presenter, starts the monitor service and runs the permission flow: a guide dialog for overlay
 * and default launcher, then battery optimization, and notification permission only once all three
 * are granted. The live readouts run on a background HandlerThread that setupPages starts only
 * when a setting allows it and overlay permission is held; onDestroy stops it. A runtime flag in
 * LocalSettings is set while the permission dialog is shown and cleared in onDestroy, and it
 * suppresses the first-launch and rating prompts.
 */
package com.zennolix.march.interaction.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.contract.SwitchContract;

import config.AdConstants;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.business.data.AppDataProvider;
import com.zennolix.march.business.manager.AppEventManager2;
import com.zennolix.march.business.model.AppInfo;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.business.model.TitledList;
import com.zennolix.march.business.presenter.MainPresenter;
import com.zennolix.march.business.presenter.appusage.AppManagerPresenter;
import com.zennolix.march.business.presenter.appusage.AppUsageTimePresenter;
import com.zennolix.march.common.LockApplication;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.interaction.activities.appusage.AppUsageLaunchActivity;
import com.zennolix.march.interaction.activities.appusage.BatteryInfoActivity;
import com.zennolix.march.interaction.activities.permission.NotificationPermissionActivity;
import com.zennolix.march.interaction.activities.permission.PermissionTransitionActivity;
import com.zennolix.march.interaction.adapters.main.MenuAdapter;
import com.zennolix.march.interaction.adapters.main.BaseSectionAdapter;
import com.zennolix.march.interaction.adapters.main.NormalRecyclerAdapter;
import com.zennolix.march.interaction.adapters.main.ResultViewHolder;
import com.zennolix.march.interaction.adapters.main.SearchResultsAdapter;
import com.zennolix.march.interaction.adapters.main.SectionDecoration;
import com.zennolix.march.interaction.adapters.main.TabPagerAdapter;
import com.zennolix.march.interaction.dialogs.CommonPermissionDialog;
import com.zennolix.march.interaction.dialogs.CommonPromptDialog;
import com.zennolix.march.interaction.views.rtlviewpager.RtlViewPager;
import com.zennolix.march.interaction.views.slidingtab.SlidingTabLayout;
import com.zennolix.march.lock.business.service.MonitorAppService;
import com.zennolix.march.permission.BatteryOptimizationHelper;
import com.zennolix.march.push.util.NotificationHelper;
import com.zennolix.march.utils.FiveStarPrompt;
import com.zennolix.march.utils.UmpConsentHelper;
import com.zennolix.march.utils.appusage.AppUsageTracker;
import com.zennolix.march.utils.appusage.BatteryHelper;
import com.zennolix.march.utils.appusage.FileSizeFormatter;
import com.zennolix.march.utils.appusage.NetworkSpeedHelper;
import com.zennolix.march.utils.statics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import listener.SectionItemClickListener;

import launcher.HomeLauncher;
import permission.OverlayPermissionUtils;

public class MainActivity extends BaseActivity<MainPresenter> 
        implements SwitchContract.SwitchView,AppEventManager2.AppEventListener,NetworkSpeedHelper.NetworkSpeedListener {
    private static final String LOG_TAG = "MainActivity";

    public static final String SELECT_HIDE_COUNT_KEY = "selectHideCount";
    private SlidingTabLayout tabLayout;
    RtlViewPager viewPager;
    View normalToolbar;
    ImageView searchIcon;
    View searchToolbar;
    EditText searchInput;
    ArrayList<View> pageViews = new ArrayList();
    View firstPageView;
    View secondPageView;
    RecyclerView appRecycler;
    RecyclerView resultsRecycler;
    ConstraintLayout notificationBanner;
    private BaseSectionAdapter resultsAdapter;
    private MenuAdapter appAdapter;
    CommonPromptDialog promptDialog;
    CommonPermissionDialog permissionDialog;
    /**
     * Set to true by checkPermissions when the overlay permission or the default-launcher role is
     * missing; it decides whether the guide dialog is shown.
     */
    boolean permissionRequested = false;
    /**
     * Timestamp of the last "advance_click" statistic, used to send that event at most once per
     * second.
     */
    long lastAdvanceClickTime = 0;
    /**
     * Running sum of appStat.appSize values reported during one usageUpdater pass; it is reset to
     * zero at the start of each pass.
     */
    long totalUsageMillis = 0;
    static final int REQUEST_CODE_10001 = 10001;
    static final int REQUEST_CODE_10002 = 10002;
    public static final int REQUEST_CODE_104 = 104;
    public static final int REQUEST_CODE_105 = 105;
    public static final int REQUEST_CODE_106 = 106;

    public static final int REQUEST_CODE_101 = 101;
    public static final int REQUEST_CODE_102 = 102;
    public static final int REQUEST_CODE_103 = 103;

    private NetworkSpeedHelper networkHelper;
    private BatteryHelper batteryHelper;
    /**
     * Last text from onSpeedTextChanged; batteryUpdater falls back to "B" while it is null or
     * empty.
     */
    private String batteryPrefix;
    /**
     * Last value from onSpeedValueChanged, shown with one decimal by batteryUpdater.
     */
    private Double temperature;
    /**
     * Background thread that the two updaters run on; it exists only after startBackgroundWork and
     * is quit in stopBackgroundWork.
     */
    HandlerThread updateThread;
    /**
     * Handler bound to updateThread's looper; it stays null when background work was never
     * started, which is how stopBackgroundWork knows there is nothing to stop.
     */
    private Handler updateHandler;
    static final String SOURCE_MAIN = "main";
    static final String WAKED_BY_MAIN_SERVICE = "waked_by_main_activity_start_service";

    /**
     * Runs on updateThread once per second. It reads the battery level and today's usage off the
     * main thread, builds the strings there, and hands only the view updates to the UI thread.
     */
    private final Runnable batteryUpdater = new Runnable() {
        @Override
        public void run() {
            if (batteryPrefix == null || batteryPrefix.isEmpty()) {
                batteryPrefix = "B";
            }
            String updaterString = batteryPrefix+"/S";
            // The helper is created lazily here because stopBackgroundWork releases it and sets it
            // to null.
            if (batteryHelper == null) {
                batteryHelper = new BatteryHelper(getApplicationContext());
            }
            String key = batteryHelper.getBatteryLevel()+"";
            // Usage is converted from milliseconds to whole seconds before it is split into hours
            // and minutes.
            long duration= AppUsageTimePresenter.getTodayUsageMillis(MainActivity.this)/1000;
            String hours=duration/3600+"";
            String minutes=(duration % 3600) / 60+"";
            // Worked example: 3725 s gives hours 3725/3600 = 1 and minutes (3725 % 3600)/60 = 2,
            // which formats as "01h 02M".
            String time=String.format("%02d",Integer.parseInt(hours))+"h "+String.format("%02d",Integer.parseInt(minutes))+"M";
            runOnUiThread(() -> updateBatteryText(updaterString, key,time));
            // 每秒重新调度
            updateHandler.postDelayed(batteryUpdater, 1000);
        }
        // Runs on the UI thread. Each view is looked up inside firstPageView, because that page is
        // inflated separately from the activity layout.
        private void updateBatteryText(String updaterString,String key,String time) {
            TextView textView = firstPageView.findViewById(R.id.Ce);
            textView.setText(String.format("%.1f", temperature) +updaterString);
            TextView textViewBattery = firstPageView.findViewById(R.id.we);
            textViewBattery.setText(key + "%");
            TextView textViewTime = firstPageView.findViewById(R.id.Ge);
            textViewTime.setText(time);
        }
    };
    /**
     * Runs on updateThread every 10 seconds. It asks AppManagerPresenter for the total usage while
     * collecting per-app values through a callback.
     */
    private final Runnable usageUpdater = new Runnable() {
        @Override
        public void run() {
            // The sum restarts on every pass so that repeated passes do not add on top of earlier
            // totals.
            totalUsageMillis=0;
            // The callback may fire several times during the call; each time it adds one stat and
            // refreshes the text, so the figure grows while the pass runs.
            long usage = AppManagerPresenter.getTotalUsage(MainActivity.this,appStat -> addUsage(appStat));
            runOnUiThread(() -> updateUsageView(usage));
            updateHandler.postDelayed(usageUpdater, 10000);
        }
        // Accumulates one app's appSize and refreshes the text on the UI thread.
        private void addUsage(AppUsageTracker.AppUsageStat appStat) {
            totalUsageMillis+=appStat.appSize;
            runOnUiThread(() -> updateUsageText());
        }
        private void updateUsageView(long usage) {
            TextView textViewTotalUsage = firstPageView.findViewById(R.id.Ae);
            // On Android O and later the value returned by getTotalUsage is shown; on older
            // versions the sum built from the callbacks is shown instead.
            textViewTotalUsage.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O?FileSizeFormatter.formatSize(usage):FileSizeFormatter.formatSize(totalUsageMillis));
        }
        private void updateUsageText() {
            TextView textViewTotalUsage = firstPageView.findViewById(R.id.Ae);
            textViewTotalUsage.setText(FileSizeFormatter.formatSize(totalUsageMillis));
        }
    };


    /**
     * The dialog is built once and then reused on later calls. It can be cancelled only when
     * hasAllPermissions already holds, so the user cannot dismiss it while a required permission
     * is missing.
     */
    private void showPermissionDialog() {
        if (this.permissionDialog == null) {
            this.permissionDialog = new CommonPermissionDialog(this);
            this.permissionDialog.setMessage(getString(R.string.O6));
            this.permissionDialog.setOnOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the permission flow; when the user comes back, onPermissionReturn
                    // closes the dialog once the permissions are granted.
                    PermissionTransitionActivity.start(MainActivity.this, false);
                    StatisticsManager.getInstance().sendSimple("dlg_action", "main_permission_ok", false);
                }
            });
        }
        boolean hasAllPermission = hasAllPermissions();
        this.permissionDialog.setCancelable(hasAllPermission);
        this.permissionDialog.setCanceledOnTouchOutside(false);
        // Marks a runtime session in LocalSettings. Because onCreate calls checkPermissions first,
        // this keeps its first-launch and rating prompts from also appearing while the dialog is
        // up.
        LocalSettings.setRuntimeFlag(true);
        this.permissionDialog.show();
        StatisticsManager.getInstance().sendSimple("dlg_action", "main_permission_show", false);
        LocalSettings.setRuntimeFlag(true);

    }

    private void onAppManagerClick(View view) {
        AppUsageLaunchActivity.start(this,"app_manager_activity","from_main");
    }
    private void onNetworkClick(View view) {
        AppUsageLaunchActivity.start(this,"app_network_activity","from_main");
    }
    private void onAppUsageClick(View view) {
        AppUsageLaunchActivity.start(this,"app_usage_activity","from_main");
    }
    private void onBatteryClick(View view) {
        BatteryInfoActivity.start(this,"from_main");
    }

    /**
     * Uses the application context, so the service start is not tied to this activity's lifetime.
     */
    private void startMonitorService() {
        MonitorAppService.start(LockApplication.getAppContext(), WAKED_BY_MAIN_SERVICE);
    }

    /**
     * Page 0 is the dashboard, where search is available. Any other page hides the search icon,
     * clears the last-tab dot, calls setCurrentTab(2, false) and leaves search mode.
     */
    private void handlePageSelected(int position) {
        if (position == 0) {
            this.searchIcon.setVisibility(View.VISIBLE);
        } else {
            LocalSettings.clearShowLastTabDot();
            this.tabLayout.setCurrentTab(2, false);
            this.searchIcon.setVisibility(View.GONE);
            // Passing null works because onSearchBackClick does not use its view argument.
            onSearchBackClick(null);
            // Throttle: the statistic is sent only when more than 1000 ms have passed since the
            // last one was recorded.
            if (System.currentTimeMillis() - this.lastAdvanceClickTime > TimeUnit.SECONDS.toMillis(1)) {
                StatisticsManager.getInstance().sendSimple("main_click", "advance_click", false);
                this.lastAdvanceClickTime = System.currentTimeMillis();
            }


        }
    }

    /**
     * Inflates both pages with no parent, hands them to the pager and tab layout, and wires the
     * dashboard shortcuts. Both layouts use the same recycler id, so each lookup is scoped to its
     * own page view.
     */
    private void setupPages() {
        this.tabLayout = (SlidingTabLayout) findViewById(R.id.Yc);
        LayoutInflater inflater = LayoutInflater.from(this);
        this.firstPageView = inflater.inflate(R.layout.o2, null);
        this.resultsRecycler = this.firstPageView.findViewById(R.id.Ya);
        this.resultsRecycler.setNestedScrollingEnabled(false);
        this.secondPageView = inflater.inflate(R.layout.p2, null);
        this.appRecycler = this.secondPageView.findViewById(R.id.Ya);
        pageViews.add(this.firstPageView);
        pageViews.add(this.secondPageView);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, pageViews, new String[]{
                getString(R.string.k9),
                getString(R.string.j9),
        });
        this.viewPager.setAdapter(pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(final int position) {
                handlePageSelected(position);
                // An interstitial loading screen is started on every page change, in addition to
                // the page handling.
                InsertAdLoadingActivity.start(MainActivity.this, AdConstants.AdPlacement.MAIN_SCREEN);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        setupClickListeners();
        // Background readouts and the f8 section are enabled only when the setting allows it and
        // overlay permission is held. Otherwise updateHandler stays null and the updaters never
        // run.
        if (LocalSettings.isHomeAppManagerShow() && OverlayPermissionUtils.hasOverlayPermission(this)) {
            startBackgroundWork();
            LinearLayout listAd = firstPageView.findViewById(R.id.f8);
            listAd.setVisibility(View.VISIBLE);
        }

    }

    private void setupClickListeners() {
        firstPageView.findViewById(R.id.Q7).setOnClickListener(view -> {
            onAppManagerClick(view);
        });
        firstPageView.findViewById(R.id.R7).setOnClickListener(view -> {
            onNetworkClick(view);
        });
        firstPageView.findViewById(R.id.S7).setOnClickListener(view -> {
            onAppUsageClick(view);
        });
        firstPageView.findViewById(R.id.P7).setOnClickListener(view -> {
            onBatteryClick(view);
        });
    }

    private void setupSearch() {
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // Every keystroke is sent straight to the presenter with no debounce. Results come
                // back through showSwitch and setEnabledState.
                MainActivity.this.presenter.search(sequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }


    public static Intent newIntent(Context context) {
        return newIntentFrom(context, "from_launcher");
    }

    /**
     * The "key_from" extra records the caller. NEW_TASK is added when the context is not an
     * AppCompatActivity, because starting an activity from a non-activity context requires it.
     */
    public static Intent newIntentFrom(Context context, String from) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("key_from", from);
        if (!(context instanceof AppCompatActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
    private void playFadeInAnimation(View view) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.O);
        // Fill-after keeps the view in the animation's final state instead of snapping back when
        // it ends.
        anim.setFillAfter(true);
        view.startAnimation(anim);

    }


    /**
     * Order matters: views must be bound before setupPages uses viewPager and before setupSearch
     * attaches to searchInput.
     */
    @Override
    protected void initViews() {
        bindViews();
        setupPages();
        setupSearch();

    }
    private void bindViews() {
        this.viewPager = findViewById(R.id.Pf);
        this.normalToolbar = findViewById(R.id.Bb);
        this.searchIcon = findViewById(R.id.s7);
        this.searchToolbar = findViewById(R.id.ub);
        this.searchInput = findViewById(R.id.l5);
        this.notificationBanner = findViewById(R.id.X7);
        findViewById(R.id.sb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.goSettings(view);
            }
        });
        this.notificationBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationPermissionActivity.launch(MainActivity.this);
            }
        });

    }

    /**
     * Called after the user returns from a permission screen. The dialog is closed only when every
     * required permission is now held, and the battery-optimization request follows straight away.
     */
    @Override
    public void onPermissionReturn() {
        super.onPermissionReturn();
        if (this.permissionDialog != null && this.permissionDialog.isShowing() && hasAllPermissions()) {
            this.permissionDialog.dismiss();
            BatteryOptimizationHelper.checkAndRequest(this);
        }
    }

    /**
     * Before Android Q only the overlay permission is required; from Q on the app must also be the
     * default launcher.
     */
    private boolean hasAllPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return OverlayPermissionUtils.hasOverlayPermission(this);
        }
        return OverlayPermissionUtils.hasOverlayPermission(this) && HomeLauncher.isDefaultLauncher(this);
    }

    /**
     * Stricter than hasAllPermissions: it always requires the default launcher and also requires
     * the battery-optimization exemption, whatever the Android version.
     */
    private boolean hasFullPermissions() {
        // 步骤1：检查悬浮窗权限
        if (!OverlayPermissionUtils.hasOverlayPermission(this)) {
            return false;
        }

        // 步骤2：检查默认桌面设置
        if (!HomeLauncher.isDefaultLauncher(this)) {
            return false;
        }

        // 步骤3：检查电池优化白名单
        if (!BatteryOptimizationHelper.isIgnoringBatteryOptimizations()) {
            return false;
        }

        // 所有权限均已获取
        return true;
    }

    /**
     * Decides which permission step comes next: the guide dialog when overlay or launcher is
     * missing, otherwise the battery-optimization request. Notification permission is requested,
     * or the interstitial is started, only after hasFullPermissions passes.
     */
    private void checkPermissions() {
        Logger.debug(LOG_TAG, "checkPermissions");
        if (!OverlayPermissionUtils.hasOverlayPermission(this)) {
            permissionRequested = true;
        }

        if (!HomeLauncher.isDefaultLauncher(this)) {
            permissionRequested = true;
        }

        if (permissionRequested) {
            Logger.debug(LOG_TAG, "开始引导必要权限");
            showPermissionDialog();
        } else if (hasAllPermissions()) {
            BatteryOptimizationHelper.checkAndRequest(this);
        }

        // 弹出三大权限（悬浮窗、默认桌面、忽略电池优化）之后，才开始弹出通知权限
        if (hasFullPermissions()) {

            if (!NotificationHelper.isNotificationReady(this)) {
                Logger.debug(LOG_TAG, "开始引导通知");
                NotificationHelper.requestNotificationPermission(this);
            } else {
                InsertAdLoadingActivity.start(this, AdConstants.AdPlacement.MAIN_SCREEN);
            }
        }
    }

    @Override
    public void showSwitch() {
        // Refreshes the search-result sections only when the adapter has already been created and
        // the presenter has data.
        if (this.resultsAdapter != null && this.presenter != null && this.presenter.getSearchItems() != null) {
            this.resultsAdapter.setSections(this.presenter.getSearchItems());
        }
    }

    @Override
    public void onSearchReset() {
        if (this.presenter != null) {
            this.presenter.setSearchMode(false);
        }
    }

    /**
     * Builds the app list on first call and then pushes the presenter's current items into it.
     */
    @Override
    public void setChecked(boolean checked) {
        if (this.appAdapter == null) {
            setupAppList();
        }
        if (this.appAdapter != null && this.presenter != null) {
            this.appAdapter.setItems(this.presenter.getAppItems());
        }
    }

    @Override
    public void showHint() {
        if (this.appAdapter != null) {
            this.appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the results list on first call and then pushes the presenter's current search
     * sections into it.
     */
    @Override
    public void setEnabledState(boolean enabled) {
        if (this.resultsAdapter == null) {
            setupResultsList();
        }
        if (this.resultsAdapter != null && this.presenter != null) {
            this.resultsAdapter.setSections(this.presenter.getSearchItems());
        }
    }

    public void goSettings(View view) {
        SettingActivity.launch((Context) this, true);
        LocalSettings.markSettingClicked();
        StatisticsManager.getInstance().sendSimple("main_click", "setting_click", false);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.Q;
    }

    public void onSearchBtnClick(View view) {
        this.normalToolbar.setVisibility(View.GONE);
        this.searchToolbar.setVisibility(View.VISIBLE);
        showSearchKeyboard();
        StatisticsManager.getInstance().sendSimple("main_click", "search_click", false);
    }

    private void showSearchKeyboard() {
        // The field is cleared and made focusable before focus is requested, so the soft keyboard
        // opens on an empty, editable input.
        this.searchInput.setText("");
        this.searchInput.setFocusable(true);
        this.searchInput.setFocusableInTouchMode(true);
        this.searchInput.requestFocus();
        ((InputMethodManager) this.searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.searchInput, 0);
    }

    /**
     * Restores the normal toolbar and hides the keyboard. If a search was active, it leaves search
     * mode and reloads the adapter with the presenter's search items.
     */
    public void onSearchBackClick(View view) {
        this.normalToolbar.setVisibility(View.VISIBLE);
        this.searchToolbar.setVisibility(View.GONE);
        this.searchInput.clearFocus();
        hideKeyboard();
        if (this.presenter.searching && this.resultsAdapter != null) {
            this.presenter.searching = false;
            this.resultsAdapter.setSections(this.presenter.getSearchItems());
        }
    }

    /**
     * Re-entry guard: it is false only while presenter.onSectionItemClick runs, so a nested click
     * fired during that synchronous call is ignored.
     */
    boolean resultsClickGuard = true;
    /**
     * Builds the results list once; later calls find the adapter already set and do nothing.
     */
    private void setupResultsList() {
        if (this.resultsAdapter == null) {
            this.resultsRecycler.setLayoutManager(new LinearLayoutManager(this));
            this.resultsAdapter = new SearchResultsAdapter(this, this.presenter.getSectionItems());
            this.resultsRecycler.setAdapter((RecyclerView.Adapter) this.resultsAdapter);
            SectionDecoration decoration = new SectionDecoration(this.resultsAdapter);
            // Section headers are turned off, so the decoration mainly draws dividers; the text
            // offset shifts content 90 px horizontally.
            decoration.setHeaderBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.C7, null));
            decoration.setShowHeaders(false);
            decoration.setDividerDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.E7, null));
            decoration.setHeaderDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.C7, null));
            decoration.setTextOffset(90.0f, 0.0f);
            this.resultsRecycler.addItemDecoration(decoration);
            this.resultsAdapter.setOnItemClickListener(new SectionItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int section, int position) {
                    if (resultsClickGuard) {
                        resultsClickGuard = false;
                        MainActivity.this.presenter.onSectionItemClick(section, position);
                        resultsClickGuard = true;

                        // After the presenter handles the click, the row is rebound from the
                        // section's current item so it shows any changed state, and then fades in.
                        List<AppLockAppInfo> items = ((TitledList) resultsAdapter.getSection(section)).items;
                        AppLockAppInfo appInfo = items.get(position);
                        ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
                        resultViewHolder.bind(appInfo);
                        playFadeInAnimation(resultViewHolder.itemContainer);

                    }
                }
            });
            this.resultsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // State 1 is RecyclerView's dragging state, so the keyboard closes as soon as
                    // the user starts dragging the results during a search.
                    if (newState == 1 && MainActivity.this.presenter.searching) {
                        MainActivity.this.hideKeyboard();
                    }
                }
            });
            return;

        }
    }

    private void hideKeyboard() {
        // peekDecorView returns null before the window has a decor view; in that case there is no
        // token to hide the keyboard with.
        View view = getWindow().peekDecorView();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Called lazily from setChecked. Clicks go through appClickGuard in the same way results
     * clicks use resultsClickGuard.
     */
    private void setupAppList() {
        this.appRecycler.setLayoutManager(new LinearLayoutManager(this));
        List<AppInfo> items = this.presenter.getAppItems();
        this.appAdapter = new MenuAdapter(this, items);
        this.appRecycler.setAdapter(this.appAdapter);
        this.appAdapter.setOnItemClickListener(new NormalRecyclerAdapter.ItemClickListener<AppInfo>() {
            @Override
            public void onItemClick(int position, AppInfo item, RecyclerView.ViewHolder holder) {
                if (appClickGuard) {
                    appClickGuard = false;
                    MainActivity.this.presenter.onAppItemClick(holder, position);
                    appClickGuard = true;
                }
            }
        });
    }
    boolean appClickGuard = true;

    /**
     * True only while the activity is neither finishing nor marked destroyed by the base class.
     */
    public boolean isAlive() {
        return !isFinishing() && !isPageDestroyed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For this request code, when the app is still not exempt from battery optimizations, the
        // helper's explanation dialog is shown.
        if (requestCode == 1008) {
            Logger.info(LOG_TAG, "点击动态电池申请权限回调");
            if (!BatteryOptimizationHelper.isIgnoringBatteryOptimizations()){
                Logger.info(LOG_TAG, "电池优化申请权限弹窗展示");
                BatteryOptimizationHelper.showPermissionDialog(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In search mode, Back leaves search instead of closing the activity.
        if (this.presenter.searching) {
            onSearchBackClick(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter.initData();
        startMonitorService();
        // Runs before the runtime-flag checks below, so showing the permission dialog here blocks
        // the first-launch and rating prompts.
        checkPermissions();
        UmpConsentHelper.checkUmpConsent(this);
        if (LocalSettings.isShowSelfieTipsDialog() && !LocalSettings.isRuntimeFlag()) {
            this.presenter.onFirstLaunch();
        }
        if (!LocalSettings.isRuntimeFlag() && FiveStarPrompt.shouldShowRating()) {
            FiveStarPrompt prompt = new FiveStarPrompt();
            prompt.show(this, null);
        }
        AppDataProvider.getInstance().recordSource(SOURCE_MAIN);
        AppEventManager2.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed first so that no app events reach an activity that is being torn
        // down.
        AppEventManager2.getInstance().removeListener(this);
        this.presenter.onDestroyed();
        // Clears the session flag that showPermissionDialog set, so the next launch can show its
        // prompts again.
        LocalSettings.setRuntimeFlag(false);
        stopBackgroundWork();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.presenter.onResume();
        AdManager.getInstance().loadInsert(this, AdConstants.AdPlacement.MAIN_SCREEN);
        // Checked on every resume, so the banner disappears once notification permission is
        // granted in settings.
        if (!NotificationHelper.isNotificationReady(this)){
            notificationBanner.setVisibility(View.VISIBLE);
        } else {
            notificationBanner.setVisibility(View.GONE);
        }

    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    /**
     * Starts the speed helper, which reports back through this activity's listener methods, then a
     * dedicated thread on which both updaters are posted immediately and go on to reschedule
     * themselves.
     */
    private void startBackgroundWork() {
        networkHelper = new NetworkSpeedHelper(this);
        networkHelper.start();
        updateThread = new HandlerThread("MyHandlerThread");
        updateThread.start();
        updateHandler = new Handler(updateThread.getLooper());
        updateHandler.post(batteryUpdater);
        updateHandler.post(usageUpdater);
    }
    private void stopBackgroundWork() {
        if (networkHelper != null) {
            networkHelper.stop();
            networkHelper=null;
            Logger.debug(LOG_TAG, "netWorkHelper stop!");
        }
        // The helper is used on updateThread, so it is released there, after any pass in progress.
        if (updateHandler != null) {
            updateHandler.post(() -> {
                if (batteryHelper != null) {
                    batteryHelper.release();
                    batteryHelper=null;
                    Logger.debug(LOG_TAG, "mBatteryHelper stop!");
                }
            });
        }
        // The removals cancel the pending reposts, and quitSafely lets messages that are already
        // due, such as the release posted above, finish before the thread stops.
        if (updateHandler != null) {
            updateHandler.removeCallbacks(batteryUpdater);
            updateHandler.removeCallbacks(usageUpdater);
            if (updateThread != null) {
                updateThread.quitSafely();
            }
            Logger.debug(LOG_TAG, "updatehandler stop!");
        }
    }

    /**
     * Stored for batteryUpdater, which shows the latest value on its next one-second pass.
     */
    @Override
    public void onSpeedValueChanged(double speed) {
        temperature = speed;
    }

    @Override
    public void onSpeedTextChanged(String speed) {
        batteryPrefix = speed;
    }
    
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
