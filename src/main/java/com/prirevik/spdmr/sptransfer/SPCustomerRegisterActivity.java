/*
 * Collects a phone number, name and code, checks them in that order, and posts them with the
 * session's identifiers through RemitRequest. The phone field starts out holding the session's
 * mobile number. Submit runs the three validators and then sendRegistration. That method either
 * raises a blocking progress dialog and sends, or offers a Retry popup when offline. The reply
 * returns to onResult on this same object: the tag "23" hands the reply message on as the
 * reference for SPOTCActivity and closes this screen, and any other tag shows the message so the
 * user can submit again.
 */
package com.prirevik.spdmr.sptransfer;

import androidx.core.content.ContextCompat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.prirevik.spdmr.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.BaseActivity2;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.RemitRequest;
import unnamed.ResponseListener;
import unnamed.UserSession;

public class SPCustomerRegisterActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    /**
     * Written to CrashReporter as a breadcrumb before each recorded exception.
     */
    public static final String TAG = SPCustomerRegisterActivity.class.getSimpleName();
    Context context;
    /**
     * Holds this activity as its ResponseListener; sendRegistration passes it to RemitRequest so
     * the reply lands in onResult.
     */
    private ResponseListener callback;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout phoneLayout, nameLayout, codeLayout;
    private EditText phoneEdit, nameEdit, codeEdit;
    private CommonUtils requestHelper;
    /**
     * Created once in onCreate and shared by showProgress and hideProgress, so both act on the
     * same dialog.
     */
    private ProgressDialog progressDialog;
    private UserSession session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches it to always visible only after a field
        // fails validation and takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_spcustomer_register);
        context = this;
        callback = this;
        session = new UserSession(getApplicationContext());
        requestHelper = new CommonUtils(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_register_sp_customer));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        phoneLayout = findViewById(R.id.layout_phone);
        nameLayout = findViewById(R.id.layout_name);
        codeLayout = findViewById(R.id.layout_code);
        phoneEdit = findViewById(R.id.edit_phone);
        nameEdit = findViewById(R.id.edit_name);
        codeEdit = findViewById(R.id.edit_code);
        // Prefills the phone with the signed-in user's number, so the phone check usually passes
        // without typing, though the user may still edit it.
        phoneEdit.setText(session.mobileNumber());
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.btn_submit) {
                try {
                    // The && chain stops at the first failing field, so only that field gets its
                    // error and focus; fields after it are not checked on this tap and keep any
                    // error they showed before.
                    if (validatePhone() && validateName() && validateCode()) {


                        // Trimmed here just as the validators trimmed them, so the values sent are
                        // the values that were checked.
                        String phone = phoneEdit.getText().toString().trim();

                        String name = nameEdit.getText().toString().trim();
                        String code = codeEdit.getText().toString().trim();

                        sendRegistration(phone, name, code);

                    }
                } catch (Exception ex) {
                    // Any exception thrown while validating or sending is logged and recorded
                    // here, and the tap then does nothing more.
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(ex);
                    ex.printStackTrace();

                }
            }
        } catch (Exception ex) {
            // Reached only for failures outside the submit branch, such as reading the view id.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();

        }
    }

    /**
     * Requires a trimmed phone of at least 10 characters: empty gives the missing-number error,
     * and 1 to 9 characters give the length error. For example "98765" has length 5, fails the
     * second test and returns false, while "9876543210" has length 10 and passes. Only the length
     * is checked, not the characters, and a caught exception also yields false.
     */
    private boolean validatePhone() {
        try {
            if (phoneEdit.getText().toString().trim().length() < 1) {
                phoneLayout.setError(getString(R.string.error_mobile));
                focusView(phoneEdit);
                return false;
            } else if (phoneEdit.getText().toString().trim().length() <= 9) {
                phoneLayout.setError(getString(R.string.error_mobile_length));
                focusView(phoneEdit);
                return false;
            }
            // Turning the error off clears any message left by an earlier failed attempt.
            phoneLayout.setErrorEnabled(false);
            return true;
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }


        return false;
    }

    /**
     * Accepts any name with at least one non-space character; "   " trims to "" and fails.
     */
    private boolean validateName() {
        try {
            if (nameEdit.getText().toString().trim().length() < 1) {
                nameLayout.setError(getString(R.string.error_customer_name));
                focusView(nameEdit);
                return false;
            }
            nameLayout.setErrorEnabled(false);
            return true;
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Same non-empty rule for the code, with its error text taken from R.string.error_bene.
     */
    private boolean validateCode() {
        try {
            if (codeEdit.getText().toString().trim().length() < 1) {
                codeLayout.setError(getString(R.string.error_bene));
                focusView(codeEdit);
                return false;
            }
            codeLayout.setErrorEnabled(false);
            return true;
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }


        return false;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus; if requestFocus
     * returns false, the hidden mode from onCreate stays.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Works only with values that onClick has already validated and trimmed. The Retry button
     * re-enters here with the same three values, so the connection is checked again on each
     * attempt.
     */
    private void sendRegistration(String phone, String name, String code) {
        try {
            if (AppHelper.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.msg_loading));
                // The dialog is not cancelable (set in onCreate), so it stays up until onResult
                // hides it.
                showProgress();
                Map<String, String> jsonParams = new HashMap<String, String>();
                // Every key name comes from UserSession; the session id is sent under the
                // client-reference key.
                jsonParams.put(session.keyClientRefId(), session.sessionId());
                // The transaction id is "d" followed by the current epoch milliseconds, so a send
                // at 1234 ms carries "d1234".
                jsonParams.put(session.keyTransactionId(), "d" + System.currentTimeMillis());
                jsonParams.put(session.keyPhone(), phone);
                jsonParams.put(session.keyName(), name);
                jsonParams.put(session.keyCode(), code);
                jsonParams.put(session.keyBeneCode(), session.beneCodeValue());
                // The endpoint is three session strings joined with no separator. The reply
                // arrives in onResult through callback.
                RemitRequest.getInstance(context).sendRequest(callback, session.roleDealer() + session.keyBankField() + session.keyAcnoShort(), jsonParams);
            } else {
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle((getString(R.string.title_opps)))
                        .setMessage(getString(R.string.msg_enable_internet))
                        .setNegativeButtonText(getResources().getString(R.string.btn_close))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.btn_retry))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_double_tick_star), IconVisibility.Visible)
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Retry reuses the values captured when the popup was built rather
                                // than reading the fields again.
                                sendRegistration(phone, name, code);
                            }
                        }).show();
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult(String responseFrom, String message) {
        try {
            hideProgress();
            // Only the exact tag "23" leads on to the OTP screen; a null tag throws inside the try
            // and is only reported.
            if (responseFrom.equals("23")) {
                Intent intent = new Intent(this, SPOTCActivity.class);
                // The reply message becomes the reference that SPOTCActivity reads from the
                // modeOtc extra. modeIfsc carries an empty remark, and modeCustomer carries the
                // session's mobile number, not the phone typed on this screen.
                intent.putExtra(AppConstants.modeOtc, message);
                intent.putExtra(AppConstants.modeIfsc, "");
                intent.putExtra(AppConstants.modeCustomer, session.mobileNumber());
                startActivity(intent);
                // finish() removes this form, so Back from the OTP screen does not return to it;
                // the slide animation is set after both calls so it applies to this transition.
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                // Any other tag shows the reply text; both button callbacks are empty and the form
                // stays open for another submit.
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle((getString(R.string.title_opps)))
                        .setMessage(message)
                        .setNegativeButtonText(getResources().getString(R.string.btn_close))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.btn_retry))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_double_tick_star), IconVisibility.Visible)
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).show();
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }


    /**
     * Skips show when the dialog is already visible, so it is never stacked.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only when the dialog is showing, so a reply that arrives after it is gone changes
     * nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
