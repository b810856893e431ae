/*
 * The presenter shows a preview for one ThemeModel, and the view can show preview loading and
 * handles the apply action.
 */
package app.ui.contract;

import com.zennolix.march.business.model.ThemeModel;
import com.zennolix.march.common.base.BaseView;

public interface ThemePreviewContract {

    interface ThemePreviewPresenter {
        void showPreview(ThemeModel theme);
    }

    interface ThemePreviewView  extends BaseView {
        void onApplyClicked();
        void showPreviewLoading();
    }
}
