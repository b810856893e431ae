/*
 * Settings screen that lists apps whose notifications can be intercepted, each with its own
 * toggle, under a master switch. onResume asks the presenter to load the apps. The presenter
 * answers through showCardList, which posts the list via UiHandler so that showAppList builds a
 * fresh adapter on the main thread. Per-app toggles go to presenter.setAppEnabled. The header
 * toggle enables at once, but asks for confirmation before disabling. The master switch opens a
 * lock dialog whose choice is stored. start() sends users to the guide screen while the
 * notification service is not ready.
 */
package com.zennolix.march.interaction.activities.notification.message;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.NotificationServiceConfigManager;
import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.business.presenter.NotificationSettingPresenter;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.interaction.activities.notification.guide.NotificationPrivateMsgGuideActivity;
import com.zennolix.march.interaction.adapters.notification.NotificationAdapter;
import com.zennolix.march.interaction.dialogs.CommonPromptDialog;
import com.zennolix.march.interaction.dialogs.NotificationLockDialog;
import com.zennolix.march.push.util.NotificationHelper;
import com.zennolix.march.utils.statics.StatisticsManager;

import app.ui.contract.CardListContract;

import config.AdConstants;

import java.lang.ref.WeakReference;
import java.util.List;

import callback.SwitchListener;

public class NotificationSettingActivity extends BaseActivity<NotificationSettingPresenter>
    implements CardListContract.CardListView, SwitchListener, View.OnClickListener {

  private static final String TAG = "NotificationSettingActivity";
  /**
   * What code for messages that carry a loaded app list to showAppList.
   */
  private static final int MSG_UPDATE_LIST = 1;
  /**
   * Both dialogs are built on first use and reused after that.
   */
  private CommonPromptDialog closeDialog;
  private NotificationLockDialog lockDialog;

  /**
   * Holds the activity weakly, so a queued list does not keep a finished activity alive. Messages
   * that arrive after it is collected are dropped.
   */
  private static class UiHandler extends Handler {

    private WeakReference<NotificationSettingActivity> activityRef;

    public UiHandler(NotificationSettingActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      NotificationSettingActivity activity = activityRef.get();
      if (activity == null) {
        return;
      }
      switch (msg.what) {
        case MSG_UPDATE_LIST:
          // Only List objects pass the check. Their elements are cast to AppLockAppInfo without
          // checking.
          if (msg.obj != null && msg.obj instanceof List) {
            activity.showAppList((List<AppLockAppInfo>) msg.obj);
          }
          break;
      }

    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.U;
  }

  @Override
  protected String getAdPosition(){
    return AdConstants.AdPlacement.NOTIFICATION_SETTING;
  }

  @Override
  protected void initViews() {
    // initHeader must come first, because it assigns masterSwitch, which the next line uses.
    initHeader();
    masterSwitch.setOnClickListener(this);
    emptyView = findViewById(R.id.Nf);
    appList = (RecyclerView) findViewById(R.id.Wa);
    loadingBar = (ProgressBar) findViewById(R.id.Na);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Asks AdManager.loadInsert with this activity and the placement returned by getAdPosition.
    AdManager.getInstance().loadInsert(this, getAdPosition());
  }

  @Override
  protected NotificationSettingPresenter createPresenter() {
    return new NotificationSettingPresenter();
  }

  /**
   * Sends an open or close statistics event tagged with the package, then hands the change to the
   * presenter with its list position.
   */
  @Override
  public void onAppCheckedChanged(AppLockAppInfo info, int position, boolean isChecked) {
    Logger.w(TAG, "onCheckedChanged " + info.toString() + " position " + position
        + "isChecked " + isChecked);
    if (isChecked) {
      StatisticsManager.getInstance()
          .sendWithExtra("private_msg", "private_msg_app_open", info.packageName, false);
    } else {
      StatisticsManager.getInstance()
          .sendWithExtra("private_msg", "private_msg_app_close", info.packageName, false);
    }
    presenter.setAppEnabled(info, position, isChecked);
  }

  /**
   * The presenter may call this off the main thread. Queuing the list on uiHandler, which was
   * created with the main looper, makes showAppList run there.
   */
  @Override
  public void showCardList(List<AppLockAppInfo> appList) {
    Message msg = uiHandler.obtainMessage();
    msg.what = MSG_UPDATE_LIST;
    msg.obj = appList;
    uiHandler.sendMessage(msg);
  }

  /**
   * Replaces the adapter on every load, so each onResume rebuilds the list. The empty view follows
   * the clean-enabled setting, not the list size.
   */
  public void showAppList(List<AppLockAppInfo> appList) {
    loadingBar.setVisibility(View.GONE);
    updateEmptyView();
    this.appList.setVisibility(View.VISIBLE);
    appAdapter = new NotificationAdapter(this, appList, this);
    this.appList.setAdapter(appAdapter);
    this.appList.setLayoutManager(new LinearLayoutManager(this));
    this.appList.setHasFixedSize(true);
  }

  /**
   * Enabling takes effect at once: it saves the flag, broadcasts action_enable_notification to
   * receivers holding the permission, and redraws the list. Disabling waits for confirmation in
   * showDisableDialog.
   */
  @Override
  public void onHeaderCheckChanged(boolean isChecked) {
    Logger.w(TAG, "onHeaderCheckChanged position  isChecked " + isChecked);
    if (isChecked) {
      StatisticsManager.getInstance().sendSimple("private_msg", "private_msg_open", false);
      NotificationServiceConfigManager.setCleanEnabledManually(isChecked);
      Intent intent = new Intent("action_enable_notification");
      intent.putExtra("key_enable_notification", isChecked);
      sendBroadcast(intent, "com.superlock.applock.notification.permission.COMMON");
      appAdapter.notifyDataSetChanged();
    } else {
      showDisableDialog();
    }
  }

  /**
   * 展示弹窗
   */
  private void showDisableDialog() {
    if (closeDialog == null) {
      closeDialog = new CommonPromptDialog.Builder(this)
          .setIcon(getResources().getDrawable(R.drawable.f5))
          .setMessage(getString(R.string.K2))
          .setPositiveButton(
              getString(R.string.C1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  dialogInterface.dismiss();
                  StatisticsManager.getInstance()
                      .sendSimple("private_msg", "private_msg_close_dialog_cancel", false);
                }
              }).setNegativeButton(
              getString(R.string.L2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  StatisticsManager.getInstance()
                      .sendSimple("private_msg", "private_msg_close_dialog_disable", false);
                  StatisticsManager.getInstance()
                      .sendSimple("private_msg", "private_msg_close", false);
                  NotificationServiceConfigManager.setCleanEnabledManually(false);
                  Intent intent = new Intent("action_enable_notification");
                  intent.putExtra("key_enable_notification", false);
                  sendBroadcast(intent, "com.superlock.applock.notification.permission.COMMON");
                  appAdapter.notifyDataSetChanged();
                }
              })
          .create();
    }
    StatisticsManager.getInstance().sendSimple("private_msg", "private_msg_close_dialog_show", false);
    closeDialog.show();
  }

  /**
   * 展示 锁定 弹窗
   */
  private void showLockDialog() {
    if (lockDialog == null) {
      lockDialog = new NotificationLockDialog.Builder(this)
          .setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
              boolean enable = lockDialog.isChecked();
              if (enable) {
                LocalSettings.setIsFirstShowLockPrivateMsgDialog(true);
              }
              NotificationServiceConfigManager.setPrivateMsgEnable(enable);
              masterSwitch.setChecked(enable);
            }
          })
          .create();
    }

    lockDialog.show();
  }


  /**
   * Reloads the app list every time the screen returns, so changes made elsewhere show up.
   */
  @Override
  protected void onResume() {
    super.onResume();
    presenter.loadApps();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The master switch starts from the stored private-message setting.
   */
  private void initHeader() {
    titleText = (TextView) findViewById(R.id.uf);
    backButton = (ImageView) findViewById(R.id.W6);
    masterSwitch = (CheckBox) findViewById(R.id.t3);
    masterSwitch.setVisibility(View.VISIBLE);
    masterSwitch.setChecked(NotificationServiceConfigManager.isPrivateMsgEnable());
    masterSwitch.setOnClickListener(this);
    titleText.setText(getString(R.string.f8));
    backButton.setOnClickListener(this);
  }

  private void initToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.Td);
    toolbar.setNavigationIcon(R.drawable.m8);
    ((TextView) toolbar.findViewById(R.id.uf)).setText(getString(R.string.f8));
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
  }

  /**
   * A CheckBox toggles itself before onClick, so the t3 case puts it back to the stored value and
   * lets the lock dialog decide. Example: with the setting stored as false, a tap shows true, is
   * reset to false, and ends up true only if the user confirms with the dialog's box checked.
   */
  @Override
  public void onClick(View view) {
    int id = view.getId();
    switch (id) {
      case R.id.W6:
        onBackPressed();
        break;

      case R.id.t3:
        masterSwitch.setChecked(NotificationServiceConfigManager.isPrivateMsgEnable());
        showLockDialog();
    }
  }

  /**
   * The empty view is hidden when cleaning is enabled and shown when it is disabled.
   */
  private void updateEmptyView() {
    boolean canClean = NotificationServiceConfigManager.isCleanEnabledManually();
    emptyView.setVisibility(canClean ? View.GONE : View.VISIBLE);
  }

  /**
   * Assigned in initHeader and initViews before any list is shown.
   */
  RecyclerView appList;
  ProgressBar loadingBar;
  View emptyView;
  ImageView backButton;
  TextView titleText;
  CheckBox masterSwitch;

  /**
   * Replaced by each showAppList call. The header toggle and the disable dialog redraw it.
   */
  NotificationAdapter appAdapter;

  /**
   * Built on the main thread as the activity is created, so it handles messages on the main
   * looper.
   */
  UiHandler uiHandler = new UiHandler(this);

  /**
   * @param from 此次入口
   */
  public static void start(Context context, String from) {
    if (!NotificationHelper.isNotificationServiceReady()) {
      Intent intent = new Intent(context, NotificationPrivateMsgGuideActivity.class);
      intent.putExtra("from", from);
      context.startActivity(intent);
    } else {
      Intent intent = new Intent(context, NotificationSettingActivity.class);
      intent.putExtra("from", from);
      context.startActivity(intent);
    }
  }
}
