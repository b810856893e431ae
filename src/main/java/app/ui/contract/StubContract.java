/*
 * View and presenter interfaces that declare nothing beyond what BaseView brings.
 */
package app.ui.contract;

import com.zennolix.march.common.base.BaseView;

public interface StubContract {
    interface StubView  extends BaseView {
    }

    interface StubPresenter {
    }
}
