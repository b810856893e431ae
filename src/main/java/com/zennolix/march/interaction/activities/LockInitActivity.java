/*
 * First-run screen that lists the recommended apps to lock and starts lock setup when the user
 * confirms. onCreate requests notification permission, records the show event and checks consent.
 * onInit binds the views, fills the list from AppEventManager2's sorted apps and wires the protect
 * button. Confirming marks initial setup finished, starts pattern creation for the stored lock
 * type, notifies AppEventManager2 and closes this screen. A granted notification permission starts
 * the monitor service.
 */
package com.zennolix.march.interaction.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.AppEventManager2;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.interaction.adapters.AppListAdapter;
import com.zennolix.march.lock.business.AppLockManager;
import com.zennolix.march.lock.business.data.AppLockDataManager;
import com.zennolix.march.lock.business.service.MonitorAppService;
import com.zennolix.march.utils.UmpConsentHelper;
import com.zennolix.march.utils.PermissionUtils;
import com.zennolix.march.utils.statics.StatisticsManager;

import java.util.List;
import java.util.Locale;

public class LockInitActivity extends BaseActivity {


    /**
     * Request code handed to startCreatePattern along with the current lock type.
     */
    private static final int REQUEST_CODE = 1001;
    /**
     * Shared with the adapter, and its size fills the count text.
     */
    List<AppLockAppInfo> recomendAppDatas;
    ListView appList;
    TextView countText;
    Button protectButton;
    TextView statusText;
    ImageView backButton;


    protected void initViews() {
        backButton = findViewById(R.id.W6);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        appList = findViewById(R.id.s8);
        countText = findViewById(R.id.uf);
        statusText = findViewById(R.id.Pe);
        protectButton = findViewById(R.id.S2);
        // The status text is visible only when private-message tips are on and the API level is 18
        // or higher.
        if (LocalSettings.isPrivateMsgTipsOpen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
    }

    private void onProtectConfirmed() {
        // The setup-finished flag is stored before pattern creation is started from this activity,
        // which then finishes.
        LocalSettings.setInitAppLockFinish(true);
        requestLockPermission();
        AppEventManager2.getInstance().onInitFinished();
        finish();
    }

    /**
     * 通知权限请求结果的回调
     *
     * @param isGranted 是否允许通知权限
     */
    private void onNotificationResult(Boolean isGranted) {
        // Only a granted result starts the monitor service, tagged with this page's source. A
        // denial does nothing.
        if (isGranted) {
            MonitorAppService.startMonitorService(this, "init_page_after_notification_perm");
        }
    }


    @Override
    protected void onInit() {
        initViews();
        recomendAppDatas = AppEventManager2.getInstance().getSortedApps();

        final AppListAdapter adapter = new AppListAdapter(recomendAppDatas);
        appList.setAdapter(adapter);
        // Locale.US keeps the count in ASCII digits. For 12 apps, 12 is formatted into
        // R.string.u4, and the result is then parsed as HTML for styling.
        countText.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.u4), recomendAppDatas.size())));

        protectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProtectConfirmed();

                StatisticsManager.getInstance().sendSimple("first_guide", "protect_click", false);

            }
        });
    }

    public void requestLockPermission() {
        AppLockManager.getInstance().startCreatePattern(this, AppLockDataManager.getInstance().getLockType(), REQUEST_CODE);
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.L;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * 请求通知权限
         * */
        PermissionUtils.requestNotificationPermission(this, (this::onNotificationResult));

        StatisticsManager.getInstance().sendSimple("first_guide", "rcmd_lock_show", false);

        //初始化ump
        UmpConsentHelper.checkUmpConsent(this);

    }
}
