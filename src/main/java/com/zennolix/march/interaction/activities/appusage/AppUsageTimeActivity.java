/*
 * Shows per-app usage time for a chosen period in a list, with a summary title above it. The
 * period spinner sends its index to the presenter and stores it in selectedPeriod. The presenter
 * answers through showDiaryTitle with the title text and through showDiaryUsage with the items and
 * a total. The items reach the adapter together with the stored period. onResume reloads that
 * period, and one native ad is placed in the inherited ad container.
 */
package com.zennolix.march.interaction.activities.appusage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.AdEventListener;
import callback.AdShowCallback;

import config.AdConstants;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.libs.utils.log.Logger;
import com.zennolix.march.R;
import com.zennolix.march.business.presenter.appusage.AppUsageTimePresenter;
import com.zennolix.march.interaction.adapters.appusage.AppListAdapter;
import com.zennolix.march.utils.appusage.AppDiaryUsage;

import app.ui.contract.AppDiaryUsageView;

import java.util.List;

import com.zennolix.march.utils.DensityUtils;

public class AppUsageTimeActivity extends AppUsageBaseActivity<AppUsageTimePresenter> implements AppDiaryUsageView, AdEventListener {
    private static final String TAG = "AppUsageTimeActivity";

    private TextView summaryView;
    private RecyclerView recyclerView;
    private Spinner periodSpinner;
    private AppListAdapter adapter;

    /**
     * Index of the chosen period in R.array.c. onResume reads it, and it is passed to the adapter
     * with each data set.
     */
    private int selectedPeriod = 0;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added whenever the caller is not an AppCompatActivity. key_from is
     * put as given, and key_res_id carries a drawable id.
     */
    public static Intent createIntent(Context context, String fromValue) {
        Intent intent = new Intent(context, AppUsageTimeActivity.class);
        if (!(context instanceof AppCompatActivity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_res_id", R.drawable.v6);
        intent.putExtra("key_from", fromValue);
        return intent;
    }
    private LinearLayout periodContainer;
    private void setupViews() {
        // Stores the current time under the "app_usage" key each time the views are set up.
        LocalSettings.setFunctionTime("app_usage", System.currentTimeMillis());
        // Taps on the container open the spinner's dropdown.
        periodContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodSpinner.performClick();
            }
        });

        ArrayAdapter<CharSequence> periodAdapter = ArrayAdapter.createFromResource(this, R.array.c, R.layout.Z1);
        periodSpinner.setBackgroundColor(Color.TRANSPARENT);
        periodSpinner.setAdapter(periodAdapter);
        periodSpinner.setDropDownVerticalOffset(DensityUtils.dpToPx(this, 38));

        periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presenter.loadUsageTimeByIndex(position);
                // Stored so that showDiaryUsage can pass the period to the adapter and onResume
                // can reload it.
                selectedPeriod = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        adapter = new AppListAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    public static void start(Context context, String fromValue) {
        context.startActivity(createIntent(context, fromValue));
    }

    @Override
    public void showDiaryTitle(String title) {
        Logger.log(TAG, title);
        SpannableString ss = new SpannableString(title);
        // Both sizes are turned into sp with the same divisor, so their ratio equals the ratio of
        // the two raw dimensions.
        float textNumRid = getResources().getDimension(R.dimen.wb) / getResources().getDisplayMetrics().scaledDensity;
        float textRid = getResources().getDimension(R.dimen.r3) / getResources().getDisplayMetrics().scaledDensity;
        for (int i = 0; i < title.length(); i++) {
            if (Character.isDigit(title.charAt(i))) {
                // Digits are scaled by wb over r3. For example, 24sp over 12sp doubles each digit,
                // so in "5h 12m" the 5, 1 and 2 are enlarged.
                ss.setSpan(new RelativeSizeSpan(textNumRid / textRid), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            if (Character.isLetter(title.charAt(i))) {
                // Letters keep the base size with a factor of 1. Other characters, such as spaces,
                // get no span.
                ss.setSpan(new RelativeSizeSpan(1), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
        }
        summaryView.setText(ss);
        summaryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initViews() {
        setToolbarTitle(getString(R.string.Y0));
        summaryView = findViewById(R.id.zf);
        recyclerView = findViewById(R.id.ab);
        periodSpinner = findViewById(R.id.Jf);
        periodContainer = findViewById(R.id.Z7);
        // Assigned to the inherited adContainer, which onAdEvent fills.
        adContainer = findViewById(R.id.F0);
        setupViews();
    }

    @Override
    protected AppUsageTimePresenter createPresenter() {
        return new AppUsageTimePresenter(this);
    }

    @Override
    public void onAdEvent(String s) {

        // Places one native ad, tracked by the inherited adShown flag. A failure hides the
        // container, and the next event retries.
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
    public void showDiaryUsage(List<AppDiaryUsage.AppDiaryItem> list, long totalUsage) {

        // The adapter receives the period index with the data, for example 0 for the first entry
        // of R.array.c.
        adapter.setData(list, totalUsage, selectedPeriod);
        Logger.log(TAG, list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the stored period when the user comes back to the screen, and this is 0 before
        // any choice is made.
        presenter.loadUsageTimeByIndex(selectedPeriod);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.G;
    }
}
