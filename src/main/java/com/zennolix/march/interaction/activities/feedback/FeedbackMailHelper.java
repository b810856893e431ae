/*
 * Singleton that finds installed mail apps and sends feedback through one of them. loadMailApps
 * queries every activity that handles an rfc822 send and keeps preferred packages or any package
 * ending in "mail". It filters two packages down to one entry each and sorts preferred apps first
 * into one shared list. getMailApps returns that same list without reloading. sendViaApp sends an
 * email intent straight to the chosen component, addressed to a fixed mailbox, with a device-info
 * block appended. That block is built once when the class loads.
 */
package com.zennolix.march.interaction.activities.feedback;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.zennolix.libs.data.InstallData;
import com.zennolix.libs.utils.AppContext;
import com.zennolix.libs.utils.AppUtil;
import com.zennolix.libs.utils.FormatUtils;
import com.zennolix.libs.utils.ScreenUtils;
import com.zennolix.march.common.LockApplication;
import com.zennolix.march.utils.CpuHelper;
import com.zennolix.march.utils.FileSizeUtils;
import com.zennolix.march.utils.MemoryUtils;
import com.zennolix.march.utils.statics.StatisticsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 反馈邮件帮助类
 *
 */
public class FeedbackMailHelper {
    /**
     * Volatile plus the second null check inside the lock let only one instance be created across
     * threads.
     */
    private volatile static FeedbackMailHelper instance;

    private ArrayList<FeedbackItem> mailApps;
    private ArrayList<String> preferredPackages = new ArrayList<String>(5);

    private static final String FEEDBACK_EMAIL = "feedback@mailbox.example";

    private FeedbackMailHelper() {
        mailApps = new ArrayList<FeedbackItem>();
    }

    public static FeedbackMailHelper getInstance() {
        if (instance == null) {
            synchronized (FeedbackMailHelper.class) {
                if (instance == null) {
                    instance = new FeedbackMailHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Built in the static block, so the values reflect the device and app state when the class
     * first loads and are not refreshed afterwards.
     */
    private static String deviceInfo;

    static {
        // Blank lines and a separator line keep the user's text apart from the diagnostic lines
        // that follow.
        StringBuffer feedbackMailExtra = new StringBuffer();
        feedbackMailExtra.append("\r\n");
        feedbackMailExtra.append("\r\n");
        feedbackMailExtra.append("\r\n");
        feedbackMailExtra.append("\r\n");
        feedbackMailExtra.append("\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\r\n");
        feedbackMailExtra.append("For fixing problem, please keep info below:\r\n");
        feedbackMailExtra.append(String.format(Locale.ENGLISH, "Brand: %s\r\n", Build.BRAND));
        feedbackMailExtra.append(String.format(Locale.ENGLISH, "Model: %s\r\n", Build.MODEL));
        feedbackMailExtra.append(
                String.format(Locale.ENGLISH, "CPU: %s Cores %s\r\n",
                        CpuHelper.countCpuCores(),
                        FormatUtils.formatFrequency(CpuHelper.getMaxFreqMhz())));
        feedbackMailExtra.append(
                String.format(Locale.ENGLISH, "RAM: %s\r\n", MemoryUtils.getTotalMemoryLabel()));
        feedbackMailExtra.append(
                String.format(Locale.ENGLISH, "Storage: %s\r\n",
                        FormatUtils.formatSize(FileSizeUtils.getTotalStorage(), false)));
        feedbackMailExtra.append(
                String.format(Locale.ENGLISH, "Resolution: %dx%d\r\n",
                        ScreenUtils.getScreenWidth(AppContext.get()),
                        ScreenUtils.getScreenHeight(AppContext.get()))
        );

        feedbackMailExtra.append(String.format(Locale.ENGLISH, "System Language: %s\r\n", InstallData.systemLanguage));
        feedbackMailExtra.append(String.format(Locale.ENGLISH, "Country: %s\r\n", InstallData.country));

        feedbackMailExtra.append(
                String.format(Locale.ENGLISH, "Android Version: %s\r\n", Build.VERSION.RELEASE));
        // The last line has no trailing line break.
        feedbackMailExtra.append(
                String.format(Locale.ENGLISH, "From %s %s(%s)", "SuperLock",
                        AppUtil.getVersionName(),
                        AppUtil.getVersionCode()));

        deviceInfo = feedbackMailExtra.toString();
    }


    /**
     * Returns the live internal list, not a copy. It is empty until loadMailApps runs, and every
     * later load clears and refills this same list.
     */
    public List<FeedbackItem> getMailApps() {
        return mailApps;
    }

    public List<FeedbackItem> loadMailApps() {
        mailApps.clear();

        // Refilled on every call.
        preferredPackages.clear();
        preferredPackages.add("com.google.android.gm");
        preferredPackages.add("com.microsoft.office.outlook");
        preferredPackages.add("com.samsung.android.email.provider");
        preferredPackages.add("com.yahoo.mobile.client.android.mail");
        preferredPackages.add("ru.mail.mailapp");

        PackageManager pm = LockApplication.getInstance().getPackageManager();
        Intent mailIntent = new Intent(Intent.ACTION_SEND, null);
        mailIntent.setType("message/rfc822");
        // One ResolveInfo is returned per activity, so an app with several share targets can
        // appear more than once. The package-specific filters below keep a single entry for those
        // packages.
        List<ResolveInfo> infos = pm.queryIntentActivities(mailIntent, 0);
        for (int i = 0; i < infos.size(); ++i) {
            ResolveInfo info = infos.get(i);
            boolean isPreferred = preferredPackages.contains(info.activityInfo.packageName);
            // Non-preferred apps pass only if the package name ends in "mail", which also matches
            // names ending in "email".
            if (isPreferred || info.activityInfo.packageName.endsWith("mail")) {

                // QQMail 只保留 LaunchComposeMail 入口
                if (TextUtils.equals(info.activityInfo.packageName, "com.tencent.androidqqmail") &&
                        !info.activityInfo.name.endsWith("LaunchComposeMail")) {
                    continue;
                }

                // mail.ru 设置的过滤
                if (TextUtils.equals(info.activityInfo.packageName, "ru.mail.mailapp") &&
                        !info.activityInfo.name.endsWith("SharingActivity")) {
                    continue;
                }


                FeedbackItem item = new FeedbackItem();
                item.label = info.loadLabel(pm).toString();
                item.icon = info.loadIcon(pm);
                item.packageName = info.activityInfo.packageName;
                item.className = info.activityInfo.name;
                // Always false here, so the grid's padding branch is never taken for items built
                // by this method.
                item.isHighlighted = false;
                item.isPreferred = isPreferred;

                mailApps.add(item);

            }
        }

        // Lists with fewer than two items are left unsorted. The sort is stable, so preferred apps
        // come first and the query order is kept inside each group.
        if (mailApps.size() > 1) {
            // For a query order of A, B(preferred), C, D(preferred), the stable sort gives B, D,
            // A, C.
            Collections.sort(mailApps, new Comparator<FeedbackItem>() {
                @Override
                public int compare(FeedbackItem lhs, FeedbackItem rhs) {
                    if (lhs.isPreferred == rhs.isPreferred) {
                        return 0;
                    } else if (lhs.isPreferred) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
        }

        return mailApps;
    }

    public void sendWithItem(FeedbackItem item, String feedbackText) {
        sendViaApp(item, feedbackText);
    }

    public void sendViaApp(FeedbackItem item,
                           String feedbackText) {
        // Returns silently when the package is not installed, so no statistics event is sent and
        // no activity is started.
        if (!AppUtil.isAppInstalled(item.packageName)) {
            return;
        }

        StatisticsManager.getInstance().sendWithExtra("feedback", "feedback_by_email", item.packageName, false);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{FEEDBACK_EMAIL});
        // The intent targets the chosen component directly, so no chooser appears. setClassName
        // sets the same component again.
        intent.setComponent(new ComponentName(item.packageName, item.className));
        intent.setClassName(item.packageName, item.className);
        // The device-info block is appended directly after the user's text. A null text would
        // appear as "null".
        intent.putExtra(Intent.EXTRA_TEXT, feedbackText + deviceInfo);
        // NEW_TASK is required because the intent is started from the application object, not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed start, such as a component that no longer exists, is only printed, and the user
        // gets no message.
        try {
            LockApplication.getInstance().startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
