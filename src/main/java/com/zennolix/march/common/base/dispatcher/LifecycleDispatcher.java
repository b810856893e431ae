/*
 * Declares how a host forwards lifecycle callbacks, new intents and activity results to registered
 * presenters, and points all of them at a new view.
 */
package com.zennolix.march.common.base.dispatcher;

import android.content.Intent;

import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.common.base.BaseView;

public interface LifecycleDispatcher {

    void dispatchNewIntent(Intent intent);

    void dispatchStart();

    void dispatchResume();

    void dispatchPause();

    void dispatchStop();

    void dispatchDestroy();

    void dispatchActivityResult(int requestCode,int resultCode,Intent data);

    void register(BasePresenter... presenters);

    void switchTo(BaseView view);
}
