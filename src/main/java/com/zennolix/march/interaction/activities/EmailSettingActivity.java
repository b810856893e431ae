/*
 * Screen where the user enters an email, typed or picked from device accounts, and hands it to
 * AccountPresenter, which reports back through the AccountView callbacks. Done on the keyboard or
 * the next button calls submitEmail, which passes on only addresses the presenter accepts;
 * showSignInSuccess then sets RESULT_OK and finishes. The account path runs
 * requestAccountPermission, then pickAccount, then applyAccount, with the permission and chooser
 * results coming back through their callbacks. A boolean intent extra marks initial setup, which
 * hides the toolbar and opens MainActivity on success or skip.
 */
package com.zennolix.march.interaction.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zennolix.march.R;
import com.zennolix.march.business.presenter.AccountPresenter;
import com.zennolix.march.common.LockApplication;
import com.zennolix.march.common.base.BaseActivity;
import com.zennolix.march.interaction.views.EmailAutoCompleteTextView;
import com.zennolix.march.utils.ToastUtils;

import app.ui.contract.AccountContract;

public class EmailSettingActivity extends BaseActivity<AccountPresenter>
    implements AccountContract.AccountView, View.OnClickListener{

  public static final int REQUEST_CODE_PERMISSION = 1000;
  public static final int REQUEST_CODE_EMAIL = 1001;

  /**
   * Only this code is handled in onActivityResult.
   */
  private static final int REQUEST_CODE_CHOOSE_ACCOUNT = 1002;

  private Button nextButton;
  private TextView skipView;
  private EmailAutoCompleteTextView emailInput;

  /**
   * start writes the same text as a literal, so both must stay equal.
   */
  private static final String KEY_SETUP_FOR_INIT = "key_setup_for_init";
  private boolean fromInit;

  /**
   * Saved in onPause and used in onResume to reopen the suggestions popup.
   */
  private boolean dropDownShowing;
  private String email;

  private TextView.OnEditorActionListener editorListener =
      new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
          // Only the Done action submits and is consumed; other actions return false and keep
          // their default handling.
          if (i == EditorInfo.IME_ACTION_DONE) {
            submitEmail();
            return true;
          }
          return false;
        }
      };


  /**
   * With GET_ACCOUNTS already granted, the account is picked at once; otherwise the request result
   * continues in onRequestPermissionsResult.
   */
  private void requestAccountPermission(){

    if (ContextCompat.checkSelfPermission(LockApplication.getAppContext(), Manifest.permission.GET_ACCOUNTS)
        == PackageManager.PERMISSION_GRANTED) {

      pickAccount();

    } else {
      ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.GET_ACCOUNTS},
          REQUEST_CODE_PERMISSION);
    }
  }

  private void pickAccount(){

    // Below Android 8.0 the presenter supplies an account directly. From 8.0 the system chooser is
    // shown, limited to the com.google account type, and its answer arrives in onActivityResult.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      //low level sdk
      Account account = presenter.getAccount();
      applyAccount(account);
    } else {

      Intent accountPickerIntent=  AccountManager.newChooseAccountIntent(
          null, null,
          new String[] {"com.google"},
          null, null, null, null
      );
      startActivityForResult(accountPickerIntent, REQUEST_CODE_CHOOSE_ACCOUNT);
    }
  }

  private void setupToolbar() {
    Toolbar toolbar = findViewById(R.id.Td);
    toolbar.setVisibility(fromInit?View.GONE:View.VISIBLE);

    // fromInit must already be read from the intent, which initViews does before calling this.
    if(!fromInit){
      setSupportActionBar(toolbar);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onBackPressed();
        }
      });
    }
  }

  private void submitEmail(){
    email = emailInput.getText().toString().trim();

    // An address the presenter rejects is dropped with no message.
    if(presenter.isAccountValid(email)){
      presenter.setAccountName(email);
    }
  }

  private void setupListeners(){

  }

  /**
   * A missing, empty or rejected account disables the next button. A valid one is written into the
   * field, and the resulting afterTextChanged enables the button again.
   */
  private void applyAccount(Account account){
    if (account == null || TextUtils.isEmpty(account.name) ||
        !presenter.isAccountValid(account.name)) {
      nextButton.setEnabled(false);
    } else {
      email = account.name;
      emailInput.setText(email);
    }
  }

  /**
   * The caller gets RESULT_OK under requestCode on success, skip or back.
   */
  public static void start(Activity activity, boolean fromInit, int requestCode){
    Intent intent = new Intent(activity, EmailSettingActivity.class);
    intent.putExtra("key_setup_for_init", fromInit);
    activity.startActivityForResult(intent, requestCode);
  }

  private void goToMain(){
    startActivity(new Intent(this, MainActivity.class));
  }

  @Override
  protected void initViews() {
    nextButton = findViewById(R.id.Z2);
    emailInput = findViewById(R.id.V4);
    skipView = findViewById(R.id.mf);

    nextButton.setOnClickListener(this);
    emailInput.addTextChangedListener(new EmailTextWatcher());
    emailInput.setOnEditorActionListener(editorListener);

    String registered = presenter.getAccountName();
    if(!TextUtils.isEmpty(registered)){
      emailInput.setText(registered);
      emailInput.setSelection(registered.length());

      // Posted so that a suggestions popup opened by setText is dismissed after it appears.
      emailInput.post(new Runnable() {
        @Override
        public void run() {
          emailInput.dismissDropDown();
        }
      });
    }

    fromInit = getIntent().getBooleanExtra(KEY_SETUP_FOR_INIT, false);

    setupListeners();
    setupToolbar();
  }

  @Override
  protected AccountPresenter createPresenter() {
    return new AccountPresenter();
  }

  @Override protected int getLayoutId() {
    return R.layout.d0;
  }

  @Override public void showSignInProgress() {
    ToastUtils.show(getString(R.string.c8));
  }

  /**
   * During initial setup, MainActivity is started before this screen finishes.
   */
  @Override public void showSignInSuccess() {
    if(fromInit){
      goToMain();
    }

    ToastUtils.show(getString(R.string.l3));

    setResult(RESULT_OK);
    finish();
  }

  @Override public void showSignInError() {
    ToastUtils.show(getString(R.string.c8));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // The chosen name and type are rebuilt into an Account and go through the same check as the
    // presenter's account.
    if(requestCode == REQUEST_CODE_CHOOSE_ACCOUNT && resultCode == RESULT_OK){
      String selectedEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
      String accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
      applyAccount(new Account(selectedEmail, accountType));
    }
  }

  @Override
  public void onBackPressed() {
    // Back also reports RESULT_OK, so the caller cannot tell leaving from success by the result
    // code.
    setResult(RESULT_OK);
    super.onBackPressed();
  }

  @Override public void onClick(View view) {

    if(view.getId() == R.id.Z2){
      submitEmail();
    }else if(view.getId() == R.id.mf){
      goToMain();
      setResult(RESULT_OK);
      finish();
    }

  }

  @Override protected void onPause() {
    dropDownShowing = emailInput.isPopupShowing();

    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    switch (requestCode) {
      case REQUEST_CODE_PERMISSION: {
        // permissions and grantResults are parallel arrays; a denial does nothing.
        for (int i = 0; i < permissions.length; i++) {
          if (Manifest.permission.GET_ACCOUNTS.equals(permissions[i])) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
              pickAccount();
            }
          }
        }
        break;
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();

    // Posted so the popup is shown once the view is ready after resuming.
    if (dropDownShowing) {
      emailInput.post(new Runnable() {
        @Override
        public void run() {
          emailInput.showDropDown();
        }
      });
    }
  }

  private class EmailTextWatcher implements TextWatcher{

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override public void afterTextChanged(Editable s) {
      String email = emailInput.getText().toString();
      // Whitespace-only text such as "  " counts as empty and disables the button.
      if (TextUtils.isEmpty(email) || TextUtils.isEmpty(email.trim())) {
        nextButton.setEnabled(false);
      } else {
        nextButton.setEnabled(true);
      }
    }
  }
}
