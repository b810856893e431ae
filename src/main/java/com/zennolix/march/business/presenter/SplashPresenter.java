/*
 * Checks the storage permissions before the app goes on. attachContext needs an attached view.
 * Below Android M, where permissions are granted at install, it calls requestPermissions directly;
 * otherwise it calls requestPermissions when nothing is missing, and showMissingPermissions with
 * the missing names when something is.
 */
package com.zennolix.march.business.presenter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zennolix.march.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import app.ui.contract.PermissionContract;

public class SplashPresenter extends BasePresenter<PermissionContract.PermissionView> implements PermissionContract.PermissionPresenter {

    private final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private Context context;

    public SplashPresenter(Context context){
        this.context =  context;
    }
    @Override
    public void attachContext(Context context) {
        if (getView() == null) {
            // Throws rather than doing nothing when there is no view.
            throw new RuntimeException("getView() is null");
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getView().requestPermissions();
            return;
        }

        List<String> missingPermissions = getMissingPermissions(context);
        if (missingPermissions.size() == 0) {
            getView().requestPermissions();
        } else {
            getView().showMissingPermissions(missingPermissions);
        }
    }

    @NonNull
    public List<String> getMissingPermissions(Context context) {
        // Never null, and empty when everything is granted. READ_EXTERNAL_STORAGE exists only from
        // Jelly Bean on, so older versions check WRITE alone. Example: on M with WRITE granted and
        // READ denied, the result is [READ_EXTERNAL_STORAGE].
        List<String> missingPermissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            missingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return missingPermissions;
    }

}
