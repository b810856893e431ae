/*
 * Presenter for a view with an empty contract; it only keeps the Context passed to its constructor
 * and adds no behaviour of its own.
 */
package com.zennolix.march.business.presenter;

import android.content.Context;

import app.ui.contract.EmptyContract;
import com.zennolix.march.common.base.BasePresenter;

public class HideAppLockPresenter extends BasePresenter<EmptyContract.EmptyView> implements EmptyContract.EmptyPresenter {


    private Context context;

    public HideAppLockPresenter(Context context) {

        this.context = context;
    }

}
