package com.zennolix.march.common.base;

import android.content.Context;

/**
 * For view
 */
public interface BaseView {

    Context getContext();

    /**
     * Close view related activity or fragment
     */
    void closeView();

    /**
     * The activity hosting the view; BaseActivity returns itself.
     */
    BaseActivity getActivity();

}
