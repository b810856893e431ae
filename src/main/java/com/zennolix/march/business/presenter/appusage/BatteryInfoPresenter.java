/*
 * Reads the battery state from a BatteryMonitor and shows it on an items view as three groups of
 * labelled rows. The constructor starts the monitor with a listener that calls refreshBatteryInfo
 * on each change, and also refreshes once itself. attachView posts one more refresh, so a view
 * that attaches later still gets figures. refreshBatteryInfo builds the model and groups on the
 * thread that calls it and hands them to the view on the main thread. destroy stops the monitor
 * and clears the field, after which a refresh posted by attachView does nothing.
 */
package com.zennolix.march.business.presenter.appusage;

import android.content.Context;

import com.zennolix.libs.utils.ThreadUtil;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.business.model.AppGroup;
import com.zennolix.march.business.model.BatteryUsageModel;
import com.zennolix.march.business.model.PackageLabel;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.utils.appusage.BatteryMonitor;

import java.util.ArrayList;
import java.util.List;

import app.ui.contract.PresenterContract;

/**
 * 电量信息
 */
public class BatteryInfoPresenter extends BasePresenter<PresenterContract.ItemsView> implements
        PresenterContract.Destroyable {

    private static final String TAG = "BatteryInfoPresenter";

    /**
     * Used to look up the row titles in refreshBatteryInfo, and kept for as long as the presenter
     * lives.
     */
    Context context;

    BatteryMonitor batteryMonitor;
    /**
     * Field initialisers run before the constructor body, so this listener already exists when the
     * monitor is built.
     */
    BatteryMonitor.BatteryListener listener = batteryStatus -> onBatteryChanged(batteryStatus);

    public BatteryInfoPresenter(Context context) {
        this.context = context;
        //电池广播
        batteryMonitor = new BatteryMonitor(context, listener);
        // batteryMonitor is assigned before start, so any callback from the monitor finds the
        // field set when refreshBatteryInfo reads it.
        batteryMonitor.start();
        //主动刷新
        refreshBatteryInfo();
    }

    /**
     * The first refresh runs in the constructor, before the view is attached, so the view gets
     * its first figures here. Posted, as the activity attaches in onCreate before binding its views.
     */
    @Override
    public void attachView(PresenterContract.ItemsView view) {
        super.attachView(view);
        // A zero delay still defers the refresh until after the current work; the null check skips
        // it if destroy ran in the meantime.
        ThreadUtil.postDelayed(() -> {
            if (batteryMonitor != null) {
                refreshBatteryInfo();
            }
        }, 0);
    }

    /**
     * 刷新界面
     */
    private void showBatteryInfo(BatteryUsageModel model, List<AppGroup> groups) {
        if (getView() != null) {
            getView().showItems(model, groups);
        }
    }

    /**
     * 通知回调刷新
     */
    private void onBatteryChanged(BatteryMonitor.BatteryStat batteryStatus) {
        refreshBatteryInfo();
    }

    /**
     * 刷新逻辑处理
     */
    public void refreshBatteryInfo() {
        //update.
        BatteryMonitor.BatteryStat status = batteryMonitor.getStats();

        BatteryUsageModel model = new BatteryUsageModel(status);
        List<AppGroup> groups = new ArrayList<>();

        AppGroup group1 = new AppGroup();
        // Each row keeps its title in packageName and its value in label, and rows appear in the
        // order they are added to their group.
        group1.name = context.getString(R.string.s1);
        groups.add(group1);

        PackageLabel label0 = new PackageLabel();
        label0.packageName = context.getString(R.string.r1);
        label0.label = BatteryMonitor.getChargeStatusLabel(status.health);
        group1.items.add(label0);

        PackageLabel label2 = new PackageLabel();
        label2.packageName = context.getString(R.string.q1);
        // Reads as charged over capacity; for example, 2000 charged and 4000 capacity give
        // "2000/4000 mAh".
        label2.label = batteryMonitor.getChargedMah() + "/" + status.capacity + " mAh";
        group1.items.add(label2);

        PackageLabel label3 = new PackageLabel();
        label3.packageName = context.getString(R.string.v1);
        label3.label = status.technology;
        group1.items.add(label3);

        PackageLabel label4 = new PackageLabel();
        label4.packageName = context.getString(R.string.Oc);
        label4.label = status.voltage + " mV";
        group1.items.add(label4);

        AppGroup group5 = new AppGroup();
        group5.name = context.getString(R.string.i3);
        groups.add(group5);

        PackageLabel label6 = new PackageLabel();
        label6.packageName = context.getString(R.string.u8);
        // Rounded to two decimals, so a currentNow of 123.456 shows as "123.46 mA".
        label6.label = String.format("%.2f", status.currentNow) + " mA";
        group5.items.add(label6);

        PackageLabel label7 = new PackageLabel();
        label7.packageName = context.getString(R.string.o1);
        label7.label = String.format("%.2f", status.cumulativeCurrentAverage) + " mA";
        group5.items.add(label7);

        AppGroup group8 = new AppGroup();
        group8.name = context.getString(R.string.u1);
        groups.add(group8);

        PackageLabel label9 = new PackageLabel();
        label9.packageName = context.getString(R.string.v8);
        label9.label = String.format("%.1f", status.temperature) + " °C";
        group8.items.add(label9);

        PackageLabel label10 = new PackageLabel();
        label10.packageName = context.getString(R.string.p1);
        label10.label = String.format("%.1f",
                (status.averageTemperature == 0f) ? status.temperature : status.averageTemperature)+ " °C";
        group8.items.add(label10);

        Logger.log(TAG, batteryMonitor.getStats().toString());

        //更新显示
        ThreadUtil.runOnMainThread(() -> {
            showBatteryInfo(model, groups);
        });
    }

    @Override
    public void destroy() {
        // After the first call the field is null, so a second call does nothing.
        if (batteryMonitor != null) {
            batteryMonitor.stop();
            batteryMonitor = null;
        }
    }
}
