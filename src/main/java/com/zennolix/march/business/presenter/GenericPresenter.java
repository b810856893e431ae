/*
 * A presenter adding nothing to BasePresenter, with a raw view type.
 */
package com.zennolix.march.business.presenter;

import com.zennolix.march.common.base.BasePresenter;

public class GenericPresenter extends BasePresenter {
}
