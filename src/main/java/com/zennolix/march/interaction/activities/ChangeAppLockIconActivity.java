/*
 * Screen with seven ReplaceIconItem rows, each standing for the launcher alias at the same index
 * in LauncherIconManager's alias lists, so list order is what links a row to an alias. On start,
 * restoreSelection ticks the row for the stored alias, or for an alias the package manager reports
 * as enabled. A click on an unticked row disables every alias component, enables the chosen one,
 * refreshes the launcher and saves the new index; the checkboxes only mirror that choice.
 */
package com.zennolix.march.interaction.activities;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import config.AdConstants;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.manager.LauncherIconManager;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.interaction.ReplaceIconItem;
import com.zennolix.march.utils.statics.StatisticsManager;

import java.util.ArrayList;

public class ChangeAppLockIconActivity extends BaseActivity {

  private static final String TAG = "ChangeAppLockIconActivity";
  /**
   * Index of the ticked row, also the alias index handed to saveSelectedIndex.
   */
  int selectedIndex = 0;
  ArrayList<ReplaceIconItem> iconItems = new ArrayList<>();
  ReplaceIconItem appLockItem;
  ReplaceIconItem calcItem;
  ReplaceIconItem clockItem;
  ReplaceIconItem calendarItem;
  ReplaceIconItem weatherItem;
  ReplaceIconItem noteItem;
  ReplaceIconItem recorderItem;

  private void bindItems() {
    appLockItem = findViewById(R.id.R1);
    calcItem = findViewById(R.id.g3);
    clockItem = findViewById(R.id.H3);
    calendarItem = findViewById(R.id.h3);
    weatherItem = findViewById(R.id.Zf);
    noteItem = findViewById(R.id.na);
    recorderItem = findViewById(R.id.Ua);

    // The order of these adds is the index used in onClick and restoreSelection, so it must match
    // the alias order.
    iconItems.add(appLockItem);
    iconItems.add(calcItem);
    iconItems.add(clockItem);
    iconItems.add(calendarItem);
    iconItems.add(weatherItem);
    iconItems.add(noteItem);
    iconItems.add(recorderItem);
  }

  private void setupToolbar() {
    Toolbar toolbar = findViewById(R.id.Td);
    toolbar.setNavigationIcon(R.drawable.m8);

    TextView titleView = toolbar.findViewById(R.id.uf);
    titleView.setText(getString(R.string.z8));

    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ChangeAppLockIconActivity.this.onBackPressed();
      }
    });
  }

  private void clearChecks() {
    for (ReplaceIconItem item : iconItems) {
      item.getCheckBox().setChecked(false);
    }
  }

  /**
   * k ends as the index of the stored alias name, or as the number of names when none matches. For
   * example, with seven names it ends at 7, which is not below iconItems.size(), so every box
   * stays clear. A null stored alias matches only a null name.
   */
  private void restoreSelection() {
    String replaceAliasName = LocalSettings.getReplaceAppIconAlias();

    int k = 0;
    for (k = 0; k < LauncherIconManager.getInstance().getAliasNames().length; k++) {
      if (TextUtils.equals(replaceAliasName, LauncherIconManager.getInstance().getAliasNames()[k])) {
        break;
      }
    }

    clearChecks();
    if (k < iconItems.size()) {

      selectedIndex = k;

      // getComponentEnabledSetting returns only the explicitly set state, so an alias still at its
      // manifest default counts as not enabled here.
      if (getPackageManager().getComponentEnabledSetting(
          LauncherIconManager.getInstance().getAliasComponents().get(k))
          != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {

        // the stored alias is not enabled, look for the one that is
        boolean isReplaced = false;
        // The first enabled component that has a row becomes the stored alias and the ticked row.
        for (int j = 0; j < LauncherIconManager.getInstance().getAliasComponents().size(); j++) {

          if (getPackageManager().getComponentEnabledSetting(
              LauncherIconManager.getInstance().getAliasComponents().get(j))
              == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {

            LocalSettings.setReplaceAppIconAlias(
                LauncherIconManager.getInstance().getAliasComponents().get(j).getClassName());
            // A match outside iconItems is saved but not ticked, and the search goes on.
            if (j < iconItems.size()) {
              iconItems.get(j).getCheckBox().setChecked(true);
              selectedIndex = j;
              isReplaced = true;
              break;
            }
          }
        }

        // If no enabled alias is found, the first row is ticked only when the stored alias is the
        // first name; otherwise no row is ticked, though selectedIndex keeps k.
        if (!isReplaced) {
          if (k == 0) {
            iconItems.get(k).getCheckBox().setChecked(true);
          }
        }

      } else {

        iconItems.get(k).getCheckBox().setChecked(true);
      }

    }
  }

  @Override protected String getStatName() {
    return AdConstants.AdPlacement.REPLACE_ICON;
  }

  @Override
  protected BasePresenter createPresenter() {
    // No presenter is used by this screen.
    return null;
  }

  @Override protected void initViews() {
    setupToolbar();

    bindItems();

    LauncherIconManager.getInstance();

    restoreSelection();
  }

  @Override protected int getLayoutId() {
    return R.layout.Z;
  }

  /**
   * Maps the row's id to its index and logs an event only when that row is not yet ticked; an
   * unknown id leaves index 0, so the click acts on the first row.
   */
  public synchronized void onClick(View view) {
    int id = view.getId();
    int index = 0;

    switch (id) {
      case R.id.R1:
        index = 0;
        if (!iconItems.get(index).getCheckBox().isChecked()) {
          StatisticsManager.getInstance().sendSimple("advance_page", "replace_applock", false);
        }
        break;
      case R.id.g3:
        index = 1;
        if (!iconItems.get(index).getCheckBox().isChecked()) {
          StatisticsManager.getInstance().sendSimple("advance_page", "replace_calc", false);
        }
        break;
      case R.id.H3:
        index = 2;
        if (!iconItems.get(index).getCheckBox().isChecked()) {
          StatisticsManager.getInstance().sendSimple("advance_page", "replace_clock", false);
        }
        break;
      case R.id.h3:
        index = 3;
        if (!iconItems.get(index).getCheckBox().isChecked()) {
          StatisticsManager.getInstance().sendSimple("advance_page", "replace_calendar", false);
        }
        break;
      case R.id.Zf:
        index = 4;
        if (!iconItems.get(index).getCheckBox().isChecked()) {
          StatisticsManager.getInstance().sendSimple("advance_page", "replace_weather", false);
        }
        break;
      case R.id.na:
        index = 5;
        if (!iconItems.get(index).getCheckBox().isChecked()) {
          StatisticsManager.getInstance().sendSimple("advance_page", "replace_note", false);
        }
        break;
      case R.id.Ua:
        index = 6;
        if (!iconItems.get(index).getCheckBox().isChecked()) {
          StatisticsManager.getInstance().sendSimple("advance_page", "replace_recorder", false);
        }
        break;
    }

    // Clicking a ticked row does nothing, so component states are not rewritten for an unchanged
    // choice.
    if (iconItems.get(index).getCheckBox().isChecked()) {
      return;
    }

    clearChecks();
    iconItems.get(index).getCheckBox().setChecked(true);

    // Every alias is disabled before the chosen one is enabled; the reverse order would leave none
    // enabled.
    for (ComponentName name : LauncherIconManager.getInstance().getAliasComponents()) {
      LauncherIconManager.getInstance().disableComponent(name);
    }

    LauncherIconManager.getInstance().enableComponent(
        LauncherIconManager.getInstance().getAliasComponents().get(index));

    LauncherIconManager.getInstance().refreshLauncher();

    Toast.makeText(this, getString(R.string.v9), Toast.LENGTH_SHORT).show();

    selectedIndex = index;
    // Persists the index only after the components have changed.
    LauncherIconManager.getInstance().saveSelectedIndex(selectedIndex);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatisticsManager.getInstance().sendSimple("advance_page", "replace_icon", false);

    // Uses the same placement name that getStatName returns.
    AdManager.getInstance().loadInsert(this, getStatName());
  }
}
