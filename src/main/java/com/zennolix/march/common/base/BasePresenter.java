package com.zennolix.march.common.base;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

/**
 * Base abstract presenter with empty {@link PresenterLifecycle} callbacks;
 * override the ones you need
 *
 * @see PresenterLifecycle
 */
public abstract class BasePresenter<V extends BaseView> implements PresenterLifecycle {

    /**
     * Set by attachView and cleared in onDestroy. After that getView returns null, so callers
     * must check it.
     */
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    @Nullable
    public V getView() {
        return view;
    }

    @Nullable
    public Context getContext() {
        return getViewContext();
    }

    @Nullable
    public Context getViewContext() {
        if (getView() != null) {
            return getView().getContext();
        }
        return null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Subclasses that override this should call super so the view reference is dropped.
     */
    @Override
    public void onDestroy() {
        detachView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handleIntent(Intent intent) {

    }
}
