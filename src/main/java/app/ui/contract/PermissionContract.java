/*
 * The view reports held or missing permissions, and the presenter only receives a Context.
 */
package app.ui.contract;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zennolix.march.common.base.BaseView;

import java.util.List;

public class PermissionContract {
    public interface PermissionView  extends BaseView {
        /**
         * Every needed permission is held.
         */
        void onPermissionsGranted();

        /**
         * By default no request is made and control goes straight to onPermissionsGranted, so a
         * view that needs a real request must override this method.
         */
        default void requestPermissions() {
            onPermissionsGranted();
        }
        /**
         * The list is marked non-null, so pass an empty list rather than null.
         */
        void showMissingPermissions(@NonNull List<String> permissions);
    }
    
    public interface PermissionPresenter {
        void attachContext(Context context);
    }
}
