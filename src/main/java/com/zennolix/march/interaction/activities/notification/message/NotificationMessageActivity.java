/*
 * Shows intercepted notifications grouped by app in a sectioned list that NotificationPresenter
 * backs. launch() opens a guide screen instead when the notification service is not ready. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, passes add, update,
 * remove and reload events to the presenter. The presenter's view callbacks (refresh, clearAll,
 * dismissAt and the like) all go through refreshUi, which switches between the empty state and the
 * list and rebinds the adapter. Tapping a notification removes it from the content provider, then
 * sends its PendingIntent on a worker thread, falling back to the wrapped intent or the app's main
 * activity.
 */
package com.zennolix.march.interaction.activities.notification.message;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.AppUtil;
import com.zennolix.libs.utils.ReflectUtil;
import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.business.data.AppDataProvider;
import com.zennolix.march.business.model.NotificationGroup;
import com.zennolix.march.business.model.NotificationWrapper;
import com.zennolix.march.business.presenter.NotificationPresenter;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.interaction.activities.notification.guide.NotificationPrivateMsgGuideActivity;
import com.zennolix.march.interaction.adapters.main.SectionDecoration;
import com.zennolix.march.push.core.NotificationContentProvider;
import com.zennolix.march.push.util.NotificationHelper;
import com.zennolix.march.utils.statics.StatisticsManager;

import app.ui.contract.NotificationContract;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import listener.SectionItemClickListener;
import listener.GroupClickListener;

/**
 * 通知拦截 详情 页面
 *
 */
public class NotificationMessageActivity extends BaseActivity<NotificationPresenter>
    implements NotificationContract.NotificationView, SectionItemClickListener, GroupClickListener, View.OnClickListener {

  private static final String TAG = "NotificationMessageActivity";
  private static final String PAGE_NAME = "Notification";//页面名称
  public static final int MAX_ITEM_COUNT = 150;
  /**
   * Created in onCreate and registered there. onDestroy unregisters it and sets it to null, so the
   * null check there never unregisters twice.
   */
  private ChangeReceiver changeReceiver;

  /**
   * 此次入口
   */
  private String fromSource;

  /**
   * 点击通知后直接启动应用的包名
   */
  private static final List<String> FORWARDABLE_PACKAGES = new ArrayList<>();

  static {
    // Packages in this list skip the notification's PendingIntent. A tap opens their main activity
    // instead, see launchForwardablePackage.
    FORWARDABLE_PACKAGES.add("com.google.android.gm");//点击通知后跳转GMail app
    FORWARDABLE_PACKAGES.add("com.twitter.android");//点击通知后跳转推特 app
  }

  /**
   * Boolean extra. When onNewIntent receives it as true, the page runs refreshUi.
   */
  public static final String EXTRA_REFRESH_PAGE = "flag_refresh_page";

  /**
   * Built as the activity is created on the main thread, so it takes that thread's looper, and
   * runnables posted from onItemClick run on the main thread.
   */
  private ActivityHandler handler = new ActivityHandler(this);

  /**
   * Holds the activity only weakly, so queued messages do not keep a finished activity alive. A
   * message that arrives after the activity has been collected is dropped.
   */
  private static class ActivityHandler extends Handler {

    private WeakReference<NotificationMessageActivity> activityRef;

    public ActivityHandler(NotificationMessageActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      NotificationMessageActivity activity = activityRef.get();
      if (activity == null) {
        return;
      }
      switch (msg.what) {

      }
    }
  }

  /**
   * These views are assigned in initViews and initRecyclerView, before any refresh uses them.
   */
  RecyclerView recyclerView;
  NotificationMessageAdapter adapter;
  RelativeLayout emptyLayout;
  Button clearButton;
  LinearLayout bottomLayout;
  View headerView;
  ImageView backButton;
  ImageView settingsButton;

  boolean pendingRefresh;

  /**
   * 读取入口来源
   * @param i      Intent
   */
  private void readFromExtra(Intent i) {
    if (i != null) {
      fromSource = i.getStringExtra("from");
    }
  }

  /**
   * 初始化列表
   */
  private void initRecyclerView() {
    // The null check keeps a single adapter, created over presenter.getGroups(), which
    // refreshNotificationList also reuses.
    recyclerView = findViewById(R.id.Wa);
    if (adapter == null) {
      adapter = new NotificationMessageAdapter(this, presenter.getGroups());
    }
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    // The decoration takes the adapter, a header drawable, a divider drawable and two sizes. It is
    // added only after the adapter is attached.
    SectionDecoration sectionDecoration = new SectionDecoration(adapter);

    sectionDecoration
        .setHeaderDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.C7, null));
    sectionDecoration.setDividerDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.E7, null));
    sectionDecoration.setSizes(45.0F, 30.0F);

    recyclerView.addItemDecoration(sectionDecoration);
    // A change duration of zero makes notifyDataSetChanged and item changes redraw at once, with
    // no cross-fade.
    recyclerView.getItemAnimator().setChangeDuration(0);
    // Child taps go to onItemClick and group-header taps go to onAppToggle.
    adapter.setOnChildClickListener(this);
    adapter.setOnGroupClickListener(this);
  }


  /**
   * 展示空状态
   */
  private void showEmptyState() {
    // The statistics event is sent on every call, so each refreshUi that finds zero items reports
    // it again.
    StatisticsManager.getInstance().sendSimple("private_msg", "private_msg_list_null", false);
    emptyLayout.setVisibility(View.VISIBLE);
  }

  /**
   * @param from 此次入口
   */
  public static void launch(Context context, String from) {
    // If the notification listener is not ready, the guide screen opens instead. Both branches
    // pass the same "from" value.
    if (!NotificationHelper.isNotificationServiceReady()) {
        Intent intent = new Intent(context, NotificationPrivateMsgGuideActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    } else {
        Intent intent = new Intent(context, NotificationMessageActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
  }


  /**
   * 启动包名
   * @param pkgName
   */
  private boolean launchForwardablePackage(String pkgName) {
    // Returns false for packages outside the list, or when no launch intent resolves. Otherwise it
    // returns true once the start is attempted, whatever startIntentSafely reports.
    if (!FORWARDABLE_PACKAGES.contains(pkgName)) {
      return false;
    }
    Intent intent = AppUtil.getMainActivityIntent(AppContext.get(), pkgName);
    if (intent != null) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startIntentSafely(intent);
      return true;
    }
    return false;
  }

  /**
   * Runs on a ThreadUtil worker. Order: a forwardable package wins; otherwise the PendingIntent is
   * sent. On CanceledException it tries the intent wrapped in the PendingIntent, and if that is
   * absent or fails to start, it opens the package's main activity. A null pendingIntent does
   * nothing.
   */
  private void sendPendingIntent(PendingIntent pendingIntent, String pkgName) {
      if (launchForwardablePackage(pkgName)) {
          return;
      }
    if (pendingIntent != null) {
      try {
        pendingIntent.send();
      } catch (PendingIntent.CanceledException e) {
        e.printStackTrace();
        //fallback solution
        Intent originalIntent = null;
        // Calls PendingIntent's getIntent by reflection. Any result that is not an Intent, null
        // included, leaves originalIntent null.
        Object object = ReflectUtil.invokeMethod(pendingIntent, "getIntent", null, null);

        if (object instanceof Intent) {
          originalIntent = (Intent) object;
        }

        // Example: the reflection yields an intent, but startActivity throws. isOpenOriginal
        // becomes false, so the main-activity fallback below runs.
        boolean isOpenOriginal = originalIntent != null;
        if (isOpenOriginal) {
            isOpenOriginal = startIntentSafely(originalIntent);
        }

        if (!isOpenOriginal) {
          Intent intent = AppUtil.getMainActivityIntent(AppContext.get(), pkgName);
          if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startIntentSafely(intent);
          }
        }
      }
    }
  }

  /**
   * Returns true only if startActivity did not throw. A null intent, or any exception such as a
   * missing activity, returns false. Adding the NEW_TASK flag again is harmless, because flags are
   * OR-ed.
   */
  private boolean startIntentSafely(Intent intent) {
    if (intent != null) {
      try {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        return true;
      } catch (Exception ex) {
        ex.printStackTrace();
        return false;
      }
    }
    return false;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.T;
  }

  /**
   * initRecyclerView runs first, so the adapter exists before any refresh.
   */
  @Override protected void initViews() {
    initRecyclerView();

    backButton = (ImageView)findViewById(R.id.Y9);
    backButton.setOnClickListener(this);

    settingsButton = (ImageView)findViewById(R.id.t9);
    settingsButton.setOnClickListener(this);

    clearButton = findViewById(R.id.Y2);
    bottomLayout = findViewById(R.id.y2);
    headerView = findViewById(R.id.S9);
    emptyLayout = findViewById(R.id.tb);
    // The empty layout starts hidden and is shown only when the presenter holds no items. The
    // clear button's visibility is left to refreshUi.
    emptyLayout.setVisibility(View.GONE);

      if (presenter.getCount() == 0) {
        showEmptyState();
      }

      getIntent().getBooleanExtra(EXTRA_REFRESH_PAGE, false);

  }


  /**
   * Example: a count of 0 hides the clear button and shows the empty layout. A count of 3 shows
   * the clear button and hides the empty layout. Either way, the list is then rebound.
   */
  private void refreshUi() {
    if (presenter.getCount() == 0) {
      clearButton.setVisibility(View.GONE);
      showEmptyState();
    } else {
      clearButton.setVisibility(View.VISIBLE);
      emptyLayout.setVisibility(View.GONE);
    }
    refreshNotificationList();
  }

  /**
   * clearAll, refresh, dismissAt, swipeAt and openAt all just call refreshUi, whatever position
   * they receive.
   */
  @Override public void clearAll() {
      refreshUi();
  }

  @Override public void refresh() {
      refreshUi();
  }

  @Override protected NotificationPresenter createPresenter() {
    return new NotificationPresenter();
  }

  @Override public void onBackPressed() {
    finish();
  }

  /**
   * Builds the list lazily when needed. Because initRecyclerView always attaches the adapter, the
   * usual path is the else branch: push the presenter's current groups, then notify a full data
   * change.
   */
  public void refreshNotificationList() {
    Logger.debug("MessagePresenter", "showNotificationList");
    if (recyclerView == null) {
      initRecyclerView();
    }

      if (adapter == null) {
        adapter = new NotificationMessageAdapter(this, presenter.getGroups());
      }
      if (recyclerView.getAdapter() == null) {
        recyclerView.setAdapter(adapter);
      } else {
        adapter.updateItems(presenter.getGroups());
        adapter.notifyDataSetChanged();

      }
  }

  /**
   * Clears in this order: the list stored in the content provider, then the presenter's groups.
   * The adapter then gets the presenter's emptied groups. It does not call refreshUi itself.
   */
  public void cleanAllNotification(View view) {
    StatisticsManager.getInstance().sendSimple("private_msg", "private_msg_list_clean_all", false);
    LocalSettings.incrementPrivateMessageShowCount();
    NotificationContentProvider.clearNotificationList();
    if (presenter != null) {
      presenter.clearNotifications();
      if (adapter != null) {
        adapter.replaceGroups(presenter.getGroups());
      }
    }
  }



  /**
   * Declared as an inner class so it can reach the activity's presenter. It ignores intents that
   * have no extras or arrive before the presenter exists.
   */
  private class ChangeReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      if (intent == null) {
        return;
      }
      Bundle bundle = intent.getExtras();
      if (null == bundle || presenter == null) {
        return;
      }

      // key_type selects the action: 1 adds, 3 updates, 2 removes and 4 reloads. A missing
      // key_type gives -1, which matches no case, like any other unknown value.
      int dataType = bundle.getInt("key_type", -1);
      // Falls back to 0 when key_position is absent.
      int position = bundle.getInt("key_position");
      switch (dataType) {
        case 1:
          Parcelable addedParcelable = bundle.getParcelable("key_model");
          // Add, update and remove each need a NotificationWrapper under key_model. Anything else
          // under that key is ignored.
          if (addedParcelable != null && addedParcelable instanceof NotificationWrapper) {
            presenter.addNotification((NotificationWrapper) addedParcelable, position);
          }
          break;
        case 3:
          Parcelable updatedParcelable = bundle.getParcelable("key_model");
          if (updatedParcelable != null && updatedParcelable instanceof NotificationWrapper) {
            presenter.updateNotification((NotificationWrapper) updatedParcelable, position);
          }
          break;
        case 2:
          Parcelable removedParcelable = bundle.getParcelable("key_model");
          if (removedParcelable != null && removedParcelable instanceof NotificationWrapper) {
            presenter.removeNotification((NotificationWrapper) removedParcelable, position);
          }
          break;

        case 4:
          presenter.reload();
          break;
      }
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (changeReceiver == null) {
      changeReceiver = new ChangeReceiver();
    }
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.zennolix.march.notification_data_changed");
    // Only senders holding the named permission can deliver this action. The null scheduler makes
    // onReceive run on the main thread.
    registerReceiver(changeReceiver, intentFilter, "com.superlock.applock.notification.permission.COMMON", null);

    AppDataProvider.getInstance().reportAppOpen(PAGE_NAME);

      readFromExtra(getIntent());
  }


  @Override
    protected void onDestroy() {
        super.onDestroy();
        if (changeReceiver != null) {
            unregisterReceiver(changeReceiver);
            changeReceiver = null;
        }
    }

    /**
     * Flips the tapped group's expanded flag, saves it through the presenter, and rebinds the
     * whole list. Example: a collapsed group (false) becomes true, and its header then hides its
     * container and shows the other arrow drawable.
     */
    @Override public void onAppToggle(View view, int position) {
    if (presenter != null) {
      StatisticsManager.getInstance().sendSimple("private_msg", "private_msg_list_open", false);
        NotificationGroup appGroup = presenter.getGroupAt(position);
        appGroup.expanded = !appGroup.expanded;
        presenter.updateGroup(appGroup);
        adapter.updateItems(presenter.getGroups());
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void dismissAt(int position) {
      refreshUi();
  }

  @Override public void swipeAt(int position) {
      refreshUi();
  }

  @Override public void openAt(int position) {
      refreshUi();
  }

  /**
   * getIntent() keeps returning the first intent, because setIntent is not called. Only this new
   * intent's EXTRA_REFRESH_PAGE decides whether to refresh.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    if (intent == null) {
      return;
    }
    boolean refreshPage = intent.getBooleanExtra(EXTRA_REFRESH_PAGE, false);
    if (refreshPage) {
        refreshUi();
    }
  }

  /**
   * The notification is removed from the content provider on the main thread before its intent is
   * sent, so it is removed even if sending fails.
   */
  @Override public void onItemClick(View view, RecyclerView.ViewHolder parent, int groupPosition, int childPosition) {
    if (presenter != null) {
        StatisticsManager.getInstance().sendSimple("private_msg", "private_msg_list_click", false);
        final NotificationWrapper notification = presenter.getNotification(groupPosition, childPosition);
        if (notification == null) {
        return;
      }
      NotificationContentProvider.removeObjNotification(notification);

      // The posted runnable copies the intent and package name into finals. Sending then runs on a
      // ThreadUtil worker, and a missing package name falls back to an empty string.
      handler.post(new Runnable() {
        @Override public void run() {
          final PendingIntent pendingIntent = null == notification ? null : notification.contentIntent;
          final String pkgName = null == notification ? "" : notification.packageName;

          ThreadUtil.execute(new Runnable() {
            @Override public void run() {
              if (null == pendingIntent || pendingIntent instanceof PendingIntent) {
                sendPendingIntent(pendingIntent, pkgName);
              }

            }
          });
        }
      });
    }
  }

  /**
   * Home calls closeView, and the item still goes on to super.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      closeView();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onStop() {
    super.onStop();

  }


  /**
   * The settings button opens NotificationSettingActivity with the source "from_private_message".
   * The back button ends up in finish() through onBackPressed.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.t9:
        StatisticsManager.getInstance().sendSimple("private_msg", "private_msg_list_setting", false);
        //进入设置页面
          NotificationSettingActivity.start(getContext(), "from_private_message");
        break;
      case R.id.Y9:
        onBackPressed();
        break;
    }
  }
}
