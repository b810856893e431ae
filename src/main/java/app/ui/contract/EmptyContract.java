/*
 * Empty view and presenter interfaces with no members beyond what BaseView brings.
 */
package app.ui.contract;

import com.zennolix.march.common.base.BaseView;

public interface EmptyContract {
    interface EmptyView  extends BaseView {
    }

    interface EmptyPresenter {
    }
}
