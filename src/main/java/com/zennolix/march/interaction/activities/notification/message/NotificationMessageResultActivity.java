/*
 * Activity that gives BaseActivity layout id 0, does nothing in initViews, and returns a null
 * presenter.
 */
package com.zennolix.march.interaction.activities.notification.message;

import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.common.base.BasePresenter;

public class NotificationMessageResultActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
