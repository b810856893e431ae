/*
 * Fans each lifecycle call out to the registered presenters in registration order, using one list
 * shared by all dispatch methods. A presenter must be registered before a callback to receive it,
 * because callbacks already dispatched are not replayed. switchTo reattaches every presenter whose
 * current view differs from the given one.
 */
package com.zennolix.march.common.base.dispatcher;

import android.content.Intent;

import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.common.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcherImpl implements LifecycleDispatcher{

    /**
     * Kept in insertion order, with no nulls and no duplicates, by register.
     */
    private List<BasePresenter> listeners = new ArrayList<>();

    /**
     * Package-private, so code outside the package gets instances through create.
     */
    LifecycleDispatcherImpl(){

    }

    public  static LifecycleDispatcher create(){

        return new LifecycleDispatcherImpl();

    }

    @Override
    public void dispatchNewIntent(Intent intent) {
        for (BasePresenter basePresenter : listeners) {

            basePresenter.handleIntent(intent);
        }
    }

    @Override
    public void dispatchStart() {
        for (BasePresenter basePresenter : listeners) {

            basePresenter.onStart();
        }
    }

    @Override
    public void dispatchResume() {
        for (BasePresenter basePresenter : listeners) {

            basePresenter.onResume();
        }
    }

    @Override
    public void dispatchPause() {
        for (BasePresenter basePresenter : listeners) {

            basePresenter.onPause();
        }
    }

    @Override
    public void dispatchStop() {
        for (BasePresenter basePresenter : listeners) {
            basePresenter.onStop();
        }
    }

    @Override
    public void dispatchDestroy() {
        for (BasePresenter basePresenter : listeners) {
            basePresenter.onDestroy();
        }
    }

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {

        for (BasePresenter basePresenter : listeners) {
            basePresenter.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void register(BasePresenter... presenters) {
        for (BasePresenter presenter : presenters) {
            // Nulls are skipped and a presenter already present by equals is not added again, so
            // each presenter receives each callback once.
            if(presenter!=null && !listeners.contains(presenter)){
                listeners.add(presenter);
            }
        }
    }

    @Override
    public void switchTo(BaseView view) {
        if(view==null) {
            return;
        }

        for (BasePresenter basePresenter:listeners) {
            // Compared by reference, so a presenter already attached to this exact view is left
            // alone.
            if(basePresenter.getView() !=view){
                basePresenter.attachView(view);
            }
        }

    }
}
