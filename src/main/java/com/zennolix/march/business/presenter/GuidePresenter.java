/*
 * Binds the stub view contract to the base presenter without adding behavior.
 */
package com.zennolix.march.business.presenter;

import com.zennolix.march.common.base.BasePresenter;

import app.ui.contract.StubContract;

public class GuidePresenter extends BasePresenter<StubContract.StubView> implements StubContract.StubPresenter {
}
