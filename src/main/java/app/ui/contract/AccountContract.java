/*
 * Pairs a sign-in view, which shows progress, success or error, with a presenter that holds the
 * account name and the Account and checks whether a given string is a valid account.
 */
package app.ui.contract;

import android.accounts.Account;

import com.zennolix.march.common.base.BaseView;

public interface AccountContract {

    interface AccountView  extends BaseView {
        void showSignInSuccess();
        void showSignInError();
        void showSignInProgress();
    }

    interface AccountPresenter {
        String getAccountName();
        Account getAccount();
        void setAccountName(String name);
        boolean isAccountValid(String account);
    }
}
