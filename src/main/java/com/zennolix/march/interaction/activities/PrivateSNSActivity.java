/*
 * Settings screen with three entries that each open a fixed social-site address in WebActivity and
 * send a statistics event. The three public click methods take a View, which is the signature that
 * layout onClick attributes require. onCreate sends a page-view event and requests ad loading for
 * getAdPosition's placement. The toolbar title is right-aligned when the install language is "ar".
 */
package com.zennolix.march.interaction.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import config.AdConstants;
import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.data.InstallData;
import com.zennolix.march.R;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.utils.statics.StatisticsManager;

public class PrivateSNSActivity extends BaseActivity {
    /**
     * Fixed addresses opened by the click methods; the second createIntent argument is the label
     * passed with each.
     */
    private static final String FACEBOOK_URL = "https://www.facebook.com/";
    private static final String TWITTER_URL = "https://twitter.com/";
    private static final String LINKEDIN_URL = "https://www.linkedin.com/uas/login";

    TextView facebookView;
    TextView twitterView;
    TextView linkedInView;

    @Override
    protected String getAdPosition() {
        return AdConstants.Placements.SETTINGS;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.Y;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        setupToolbar();

        bindViews();
    }

    private void bindViews() {
        // The three views are looked up here after setupToolbar in initViews.
        facebookView = findViewById(R.id.x5);
        twitterView = findViewById(R.id.Bf);
        linkedInView = findViewById(R.id.n8);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Td);
        toolbar.setNavigationIcon(R.drawable.m8);
        TextView tv =((TextView) toolbar.findViewById(R.id.uf));
        tv.setText(getString(R.string.h8));
        // A case-insensitive match on "ar" (Arabic) switches the title to right gravity; every
        // other language keeps the layout default.
        if(InstallData.language.equalsIgnoreCase("ar")){
            tv.setGravity(Gravity.RIGHT);
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    public void facebookOnClick(View view) {
        // Opens WebActivity and then sends its own event; the other two handlers follow the same
        // order.
        startActivity(WebActivity.createIntent(FACEBOOK_URL, "Facebook"));
        StatisticsManager.getInstance().sendSimple("advance_page", "replace_sns_fb", false);
    }

    public void linkedInOnClick(View view) {
        startActivity(WebActivity.createIntent(LINKEDIN_URL, "LinkedIn"));
        StatisticsManager.getInstance().sendSimple("advance_page", "replace_sns_linkedin", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticsManager.getInstance().sendSimple("advance_page", "replace_sns", false);

        // Uses getAdPosition so the ad load and the activity's reported ad position match.
        AdManager.getInstance().loadInsert(this, getAdPosition());
    }

    public void twitterOnClick(View view) {
        startActivity(WebActivity.createIntent(TWITTER_URL, "Twitter"));
        StatisticsManager.getInstance().sendSimple("advance_page", "replace_sns_twitter", false);
    }
}
