/*
 * A view that can show a load failure and a presenter whose only action is to retry.
 */
package app.ui.contract;

import com.zennolix.march.common.base.BaseView;

public interface LoadingContract {

    interface LoadingView  extends BaseView {
        void showLoadingError();
    }

    interface LoadingPresenter {
        void retry();
    }
}
