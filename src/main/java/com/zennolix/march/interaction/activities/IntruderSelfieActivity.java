/*
 * Shows the intruder-selfie setting and a gallery of stored selfies. The switch toggles the
 * setting in LocalSettings. Turning it on first needs camera access and, if missing, the runtime
 * camera permission, whose grant turns it on in onRequestPermissionsResult. The presenter loads
 * selfies in onCreate, and the two-column grid and the clear item are set up when it calls
 * showLoadingError. Tapping a grid item shows its icon in an overlay that a tap hides, and the
 * clear menu item deletes all selfies.
 */
package com.zennolix.march.interaction.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.lib.ads.manager.AdManager;
import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.R;
import com.zennolix.march.business.model.AppIconInfo;
import com.zennolix.march.business.presenter.IntruderSelfiePresenter;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.interaction.DetailSwitchItem;
import com.zennolix.march.interaction.adapters.main.BaseSectionAdapter;
import com.zennolix.march.interaction.adapters.main.SectionDecoration;
import com.zennolix.march.interaction.adapters.main.SelfieAdapter;
import com.zennolix.march.interaction.adapters.main.SpacingDecoration;
import com.zennolix.march.utils.PermissionUtils;
import com.zennolix.march.utils.ToastUtils;
import com.zennolix.march.utils.statics.StatisticsManager;

import java.util.List;

import config.AdConstants;
import app.ui.contract.LoadingContract;
import listener.GroupClickListener;

public class IntruderSelfieActivity extends BaseActivity<IntruderSelfiePresenter> implements LoadingContract.LoadingView {

    private static final String TAG = "IntruderSelfieActivity";
    /**
     * Request code for the camera permission; results with other codes are ignored here.
     */
    static final int REQUEST_CODE_CAMERA = 30001;

    DetailSwitchItem selfieSwitch;
    RecyclerView selfieList;
    View emptyView;
    ImageView previewImage;
    BaseSectionAdapter selfieAdapter;
    /**
     * Cleared while a switch click is handled and restored on every path before the handler
     * returns.
     */
    boolean canToggle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on presenter being set during super.onCreate.
        presenter.loadSelfies();
        StatisticsManager.getInstance().sendSimple("advance_page", "intruder_selfie", false);
        // Preloads an interstitial for the INTRUDER_SELFIE placement returned by getAdPosition.
        AdManager.getInstance().loadInsert(this, getAdPosition());
    }

    /**
     * Null until onCreateOptionsMenu runs, so every use checks for null.
     */
    MenuItem clearMenuItem;

    private void bindViews() {
        selfieSwitch = findViewById(R.id.L6);
        selfieList = findViewById(R.id.Ya);
        emptyView = findViewById(R.id.M5);
        previewImage = findViewById(R.id.Z6);
    }

    /**
     * emptyView also serves as the preview overlay: showPreview makes it visible with an image,
     * and a tap on it calls this to hide it.
     */
    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected String getAdPosition() {
        return AdConstants.AdPlacement.INTRUDER_SELFIE;
    }

    private void setupRecycler() {
        selfieList.setLayoutManager(new GridLayoutManager(this, 2));
        List<AppIconInfo> list = presenter.getSelfies();
        SelfieAdapter adapter = new SelfieAdapter(this, list);
        selfieAdapter = adapter;
        selfieList.setAdapter(adapter);
        SectionDecoration decoration = new SectionDecoration(selfieAdapter);
        Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.C7, null);
        decoration.setDivider(divider);
        selfieList.addItemDecoration(new SpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.E6)));
        selfieAdapter.setGroupClickListener(new GroupClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as an index into the presenter's selfies,
                // and that selfie's icon is shown as the preview.
                AppIconInfo info = presenter.getSelfie(position);
                showPreview(info.icon);
            }
        });
    }

    private void setupToolbar() {
        Toolbar bar = findViewById(R.id.Td);
        bar.setNavigationIcon(R.drawable.m8);
        TextView title = bar.findViewById(R.id.uf);
        title.setText(getString(R.string.A4));
        setSupportActionBar(bar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
    }

    @Override
    protected IntruderSelfiePresenter createPresenter() {
        return new IntruderSelfiePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.M;
    }

    @Override
    protected void initViews() {
        setupToolbar();
        bindViews();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.d, menu);
        clearMenuItem = menu.findItem(R.id.o0);
        if (clearMenuItem != null) {
            // The clear item is visible only while at least one selfie exists.
            clearMenuItem.setVisible(!presenter.getSelfies().isEmpty());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            closeView();
        } else if (itemId == R.id.o0) {
            // Clearing runs only when there are selfies; the adapter then gets the refreshed list,
            // and the item is hidden once the list is empty.
            if (!presenter.getSelfies().isEmpty()) {
                presenter.clearSelfies();
                ToastUtils.show(getString(R.string.Z7));
                selfieAdapter.setItems(presenter.getSelfies());
            }
            if (clearMenuItem != null) {
                clearMenuItem.setVisible(!presenter.getSelfies().isEmpty());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
    }

    private void setupListeners() {
        selfieSwitch.setTexts(getString(R.string.A4), getString(R.string.C4));
        selfieSwitch.getCheckBox().setChecked(LocalSettings.isIntruderSelfieSwitch());
        selfieSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IntruderSelfieActivity.this.canToggle) {
                    IntruderSelfieActivity.this.canToggle = false;
                    // checked is the state before the flip, so false here means the user is
                    // turning the feature on.
                    boolean checked = selfieSwitch.getCheckBox().isChecked();
                    // Turning on while checkCameraAccess(true) fails shows a message and changes
                    // nothing; turning off skips every camera check.
                    if (!checked && !PermissionUtils.checkCameraAccess(true)) {
                        Toast.makeText(IntruderSelfieActivity.this, getString(R.string.u9),
                                Toast.LENGTH_SHORT).show();
                        IntruderSelfieActivity.this.canToggle = true;
                    } else {
                        // Without the runtime permission the switch is left unchanged; a grant
                        // turns it on later in onRequestPermissionsResult.
                        if (!checked && !PermissionUtils.hasCameraPermission(IntruderSelfieActivity.this.getContext())) {
                            IntruderSelfieActivity.this.requestCameraPermission();
                        } else {
                            // Flips the box and stores the new value, then logs on or off from
                            // that value. For example, a checked box becomes unchecked, false is
                            // stored and intruder_selfie_off is sent.
                            selfieSwitch.getCheckBox().setChecked(!selfieSwitch.getCheckBox().isChecked());
                            LocalSettings.setIntruderSelfieSwitch(selfieSwitch.getCheckBox().isChecked());
                            if (selfieSwitch.getCheckBox().isChecked()) {
                                StatisticsManager.getInstance().sendSimple("advance_page", "intruder_selfie_on", false);
                            } else {
                                StatisticsManager.getInstance().sendSimple("advance_page", "intruder_selfie_off", false);
                            }
                        }
                        IntruderSelfieActivity.this.canToggle = true;
                    }
                }
            }
        });
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntruderSelfieActivity.this.hideEmptyView();
            }
        });
    }

    private void showPreview(Drawable drawable) {
        emptyView.setVisibility(View.VISIBLE);
        previewImage.setImageDrawable(drawable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as for a cancelled request, is ignored.
        if (REQUEST_CODE_CAMERA == requestCode && grantResults.length > 0) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            // A grant sets the switch on rather than flipping it, since the request is only made
            // while turning on. Any denial shows a message and opens the general system settings
            // screen.
            if (granted) {
                selfieSwitch.getCheckBox().setChecked(true);
                LocalSettings.setIntruderSelfieSwitch(true);
                StatisticsManager.getInstance().sendSimple("advance_page", "intruder_selfie_on", false);
            } else {
                Toast.makeText(this, getString(R.string.u9), Toast.LENGTH_SHORT).show();
                startActivity(new Intent("android.settings.SETTINGS"));
            }
        }
    }

    /**
     * Besides refreshing the clear item, this builds the grid from the presenter's current selfies
     * with a new adapter.
     */
    @Override
    public void showLoadingError() {
        if (clearMenuItem != null) {
            clearMenuItem.setVisible(!presenter.getSelfies().isEmpty());
        }
        setupRecycler();
    }
}
