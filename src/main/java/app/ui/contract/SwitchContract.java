/*
 * The view sets the switch's checked and enabled state and can show a hint or the switch; the
 * presenter takes a title and a state and reacts to toggle and reset.
 */
package app.ui.contract;

import com.zennolix.march.common.base.BaseView;

public class SwitchContract {
    
    public interface SwitchView  extends BaseView {
        void setChecked(boolean checked);
        void setEnabledState(boolean enabled);
        void showHint();
        void showSwitch();
    }
    
    public interface SwitchPresenter {
        void setTitle(String title);
        void setSwitchState(boolean isChecked);
        void onToggle();
        void onReset();
    }
}
