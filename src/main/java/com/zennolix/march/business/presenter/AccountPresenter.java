/*
 * Stores and checks the account email used for retrieval, and reports each outcome to the account
 * view when one is attached. getAccountName returns whatever setAccountName last wrote to
 * LocalSettings. getAccount separately reads the device's com.google accounts, and isAccountValid
 * runs an EmailValidator that is built on its first use.
 */
package com.zennolix.march.business.presenter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.text.TextUtils;

import com.zennolix.libs.data.LocalSettings;
import com.zennolix.march.common.LockApplication;
import com.zennolix.march.common.base.BasePresenter;
import com.zennolix.march.utils.EmailValidator;

import app.ui.contract.AccountContract;

public class AccountPresenter extends BasePresenter<AccountContract.AccountView> implements AccountContract.AccountPresenter {

    /**
     * retrieve email
     */
    private EmailValidator validator;

    @Override
    public String getAccountName() {
        return LocalSettings.getRetrieveEmail();
    }

    @Override
    public void setAccountName(String email) {
        LocalSettings.setRetrieveEmail(email);
        if (getView() != null) {
            getView().showSignInSuccess();
        }
    }

    @Override
    public Account getAccount() {
        AccountManager manager = AccountManager.get(LockApplication.getAppContext());
        Account[] accounts = manager.getAccountsByType("com.google");
        // Stays null when the device has no com.google account, so callers must handle a null
        // return; with several accounts, the first one in the returned array is used.
        Account account = null;
        if (accounts.length > 0)
            account = accounts[0];
        return account;
    }

    @Override
    public boolean isAccountValid(String email) {
        // An empty or null email returns false before any validator is built, and the view is
        // given the progress state, not the error.
        if (TextUtils.isEmpty(email)) {
            if (getView() != null) {
                getView().showSignInProgress();
            }
            return false;
        }

        if (validator == null) {
            validator = new EmailValidator();
        }
        boolean result = validator.isValid(email);
        if (!result && getView() != null) {
            getView().showSignInError();
        }
        return result;
    }
}
