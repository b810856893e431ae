/*
 * Contract for the theme screen: the presenter loads, selects, applies and previews themes and
 * controls dark mode and reset, and the view shows the results by index and ThemeModel.
 */
package app.ui.contract;

import com.zennolix.march.business.model.ThemeModel;
import com.zennolix.march.common.base.BaseView;

import java.util.List;

public interface ThemeContract {

    interface ThemePresenter {
        void loadThemes();
        /**
         * selectTheme and applyTheme take the same index and ThemeModel pair as showThemeSelected
         * and showThemeApplied.
         */
        void selectTheme(int index, ThemeModel theme);
        void applyTheme(int index, ThemeModel theme);
        void previewTheme();
        void setDarkMode(boolean enabled);
        void resetTheme();
    }

    interface ThemeView  extends BaseView {
        void showThemeApplied(int index, ThemeModel theme);
        /**
         * Gives one page of themes plus a flag for whether more exist, whereas showThemeList gives
         * a list without that flag.
         */
        void showThemePage(List<ThemeModel> themes, boolean hasMore);
        void showError();
        void showThemeLoading();
        void showThemeSelected(int index, ThemeModel theme);
        void showThemeList(List<ThemeModel> themes);
    }
}
