package admin;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Uninstall protection through device admin: asks the user to make the app an admin, checks it,
 * and gives it up.
 */
public final class DeviceAdminHelper {

    /**
     * The app's admin component (declared in the manifest with its policies).
     */
    public static class AdminReceiver extends DeviceAdminReceiver {
    }

    private DeviceAdminHelper() {
    }

    private static ComponentName component(Context context) {
        return new ComponentName(context, AdminReceiver.class);
    }

    private static DevicePolicyManager manager(Context context) {
        return (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public static boolean isAdminActive(Context context) {
        DevicePolicyManager dpm = manager(context);
        return dpm != null && dpm.isAdminActive(component(context));
    }

    /**
     * Opens the system screen that asks the user to activate the admin, with the explanation.
     */
    public static void requestAdmin(Context context, String explanation) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, component(context));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, explanation);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * @return true when the admin was active and has been removed
     */
    public static boolean removeAdmin(Context context) {
        if (!isAdminActive(context)) {
            return false;
        }
        manager(context).removeActiveAdmin(component(context));
        return true;
    }
}
