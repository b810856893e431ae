/*
 * Lists per-app screen time for a chosen period, with a summary line above the list. A period
 * spinner sends its index to the presenter. The presenter answers through showAppStats with the
 * rows and a total duration, and through showMessage with the summary text. Tapping a row opens
 * the system app details page for that row's package. The spinner's own selection is the only
 * period state, read again in onResume, and one native ad is placed in the inherited ad container.
 */
package com.zennolix.march.interaction.activities.appusage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.AdEventListener;
import callback.AdShowCallback;

import config.AdConstants;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.business.presenter.appusage.AppScreenTimePresenter;
import com.zennolix.march.interaction.adapters.appusage.AppScreenTimeAdapter;
import com.zennolix.march.interaction.adapters.appusage.ItemClickListener;
import com.zennolix.march.utils.appusage.AppUsageStats;

import app.ui.contract.AppStatsView;

import java.util.List;

import com.zennolix.march.utils.DensityUtils;

public class AppScreenTimeActivity extends AppUsageBaseActivity<AppScreenTimePresenter> implements AppStatsView, AdEventListener {
    private static final String TAG = "AppScreenTimeActivity";

    private TextView summaryView;
    private RecyclerView recyclerView;
    private Spinner periodSpinner;
    private AppScreenTimeAdapter adapter;

    /**
     * Opens Android's application details settings for the row's package, passed as a URI with the
     * "package" scheme.
     */
    private void openAppSettings(AppUsageStats.AppLaunchStats stats) {
        String pkg = stats.getPackageName();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", pkg, null);
        intent.setData(uri);
        startActivity(intent);
    }

    private LinearLayout periodContainer;

    private void setupViews() {
        // The container forwards taps to the spinner, so its whole area opens the dropdown.
        periodContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodSpinner.performClick();
            }
        });
        ArrayAdapter<CharSequence> periodAdapter = ArrayAdapter.createFromResource(this, R.array.d, R.layout.Z1);
        periodSpinner.setBackgroundColor(Color.TRANSPARENT);
        periodSpinner.setAdapter(periodAdapter);
        periodSpinner.setDropDownVerticalOffset(DensityUtils.dpToPx(this, 38));
        // Posting defers the selection until queued UI work has run, and by then the listener
        // below is attached.
        periodSpinner.post(new Runnable() {
            @Override
            public void run() {
                periodSpinner.setSelection(0);

            }
        });
        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only forwards the index. onResume reads the spinner's current position instead
                // of a stored field.
                presenter.loadScreenTimeByIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each row click hands that row's stats to openAppSettings.
        adapter = new AppScreenTimeAdapter(this, (ItemClickListener<AppUsageStats.AppLaunchStats>) stats -> openAppSettings(stats));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    /**
     * Puts key_from exactly as given, even when null or empty. AppUsageBaseActivity later turns an
     * empty value into "from_main".
     */
    public static void start(Context context, String fromValue) {
        Intent intent = new Intent(context, AppScreenTimeActivity.class);
        intent.putExtra("key_from", fromValue);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        setToolbarTitle(getString(R.string.K8));
        summaryView = findViewById(R.id.lf);
        recyclerView = findViewById(R.id.ab);
        periodSpinner = findViewById(R.id.Kb);
        periodContainer = findViewById(R.id.Z7);
        // Assigned to the inherited adContainer, which onAdEvent fills.
        adContainer = findViewById(R.id.F0);
        setupViews();
    }

    @Override
    protected AppScreenTimePresenter createPresenter() {
        return new AppScreenTimePresenter(this);
    }

    @Override
    public void onAdEvent(String s) {

        // Places one native ad, tracked by the inherited adShown flag. A failed attempt hides the
        // container, and the next event tries again.
        if (!adShown && adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
            AdManager.getInstance().showNative(this, AdConstants.AdPlacement.DEFAULT, (ViewGroup) adContainer, new AdShowCallback() {
                @Override
                public void onAdFailed() {
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    adShown = true;
                }

                @Override
                public void onAdClose() {

                }
            });
        }
    }


    @Override
    public void showAppStats(List<AppUsageStats.AppLaunchStats> appUsageList, long totalDuration) {
        // Hands the rows and the total duration to the adapter, which renders the list.
        adapter.setData(appUsageList, totalDuration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whatever period the spinner shows now, so the data is fresh when the user comes
        // back to the screen.
        presenter.loadScreenTimeByIndex(periodSpinner.getSelectedItemPosition());
    }

    @Override
    public void showMessage(String message) {
        Logger.log(TAG, message);
        SpannableString ss = new SpannableString(message);
        // Both sizes are turned into sp by dividing by scaledDensity. The divisor is the same for
        // both, so their ratio equals the ratio of the two raw dimensions.
        float textNumRid = getResources().getDimension(R.dimen.wb) / getResources().getDisplayMetrics().scaledDensity;
        float textRid = getResources().getDimension(R.dimen.r3) / getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < message.length(); i++) {
            if (Character.isDigit(message.charAt(i))) {
                // Each digit is scaled by wb over r3. For example, 24sp over 12sp draws digits at
                // 2x, so in "3h 20m" the 3, 2 and 0 are enlarged.
                ss.setSpan(new RelativeSizeSpan(textNumRid / textRid), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            if (Character.isLetter(message.charAt(i))) {
                // Letters get a factor of 1 and keep the base size. Spaces and punctuation get no
                // span at all.
                ss.setSpan(new RelativeSizeSpan(1), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
        }
        summaryView.setText(ss);
        summaryView.setVisibility(View.VISIBLE);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.F;
    }
}
