/*
 * Activity base that shows framework android.app fragments in the container named by
 * getContainerId. replaceFragment swaps the container's content, while switchFragment keeps
 * fragments added and toggles which one is visible; currentFragment tracks the visible one.
 * fragmentManager is set only after BaseActivity.onCreate has already run onInit, so neither
 * helper can be used from onInit or initViews.
 */
package com.zennolix.march.common.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

public abstract class BaseFragmentActivity extends BaseActivity {

    public abstract int getContainerId();

    protected FragmentManager fragmentManager;

    protected Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }

    public void replaceFragment(Fragment fragment) {
        fragmentManager.beginTransaction().replace(getContainerId(), fragment).commit();
        currentFragment = fragment;
    }

    /**
     * currentFragment must be set first, for example by replaceFragment, because it is hidden
     * here. Passing the current fragment again returns at once.
     */
    public void switchFragment(Fragment fragment) {
        if (currentFragment == fragment) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment.isAdded()) {
            transaction.hide(currentFragment).show(fragment).commit();
        } else {
            transaction.hide(currentFragment).add(getContainerId(), fragment).commit();
        }
        currentFragment = fragment;
    }

}
