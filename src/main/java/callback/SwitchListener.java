package callback;

import com.zennolix.march.business.model.AppLockAppInfo;

/**
 * Switches of the private-message settings list: the master (interception) switch in the header
 * and one switch per app. Implementers override either pair of names.
 */
public interface SwitchListener {
    default void onMasterSwitchClicked(boolean checked) {
        onHeaderCheckChanged(checked);
    }

    default void onItemSwitchChanged(AppLockAppInfo info, int position, boolean checked) {
        onAppCheckedChanged(info, position, checked);
    }

    default void onHeaderCheckChanged(boolean checked) {
    }

    default void onAppCheckedChanged(AppLockAppInfo info, int position, boolean checked) {
    }
}
