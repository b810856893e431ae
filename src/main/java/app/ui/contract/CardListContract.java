/*
 * The presenter loads cards, and the view receives them all at once as AppLockAppInfo entries.
 */
package app.ui.contract;

import com.zennolix.march.business.model.AppLockAppInfo;
import com.zennolix.march.common.base.BaseView;

import java.util.List;

public interface CardListContract {

    interface CardListView  extends BaseView {
        void showCardList(List<AppLockAppInfo> cardList);
    }

    interface CardListPresenter {
        void loadCards();
        /**
         * Binds one entry at a list position, together with whether that entry is selected.
         */
        void bindCard(AppLockAppInfo info, int position, boolean isSelected);
    }
}
