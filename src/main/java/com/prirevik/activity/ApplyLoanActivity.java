/*
 * Collects one typed value, checks it while it is typed and again on submit, then sends it with
 * session values as a request. onCreate wires the field, its watcher and the submit button.
 * onClick runs validateInput and calls sendRequest only when it passes. sendRequest opens a
 * progress dialog and hands a parameter map to RechargeRequest2 with this activity as listener.
 * The reply arrives in onRechargeResponse, which closes the progress and picks a popup by reply
 * type and status. The field, its layout and the progress dialog are shared fields built in
 * onCreate, so onCreate must run before any other method here.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.App;
import unnamed.BaseActivity2;
import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BillResponseListener;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.RechargeRequest2;
import unnamed.RechargeResponse;
import unnamed.UserSession;

/**
 * Screen that takes one typed value, checks it, and sends it as a request. The result comes back
 * through onRechargeResponse and is shown in a popup.
 */
public class ApplyLoanActivity extends BaseActivity2 implements View.OnClickListener, BillResponseListener {
    /**
     * Class simple name, passed to CrashReporter.log before an exception is logged; sendRequest
     * and onRechargeResponse add a short suffix so the log shows which method failed.
     */
    public static final String TAG = ApplyLoanActivity.class.getSimpleName();

    /**
     * Holds this activity and is passed to RechargeRequest2.send, so the reply is delivered to
     * onRechargeResponse below.
     */
    private BillResponseListener responseListener;
    /**
     * Wraps the EditText and shows the error texts that validateInput sets.
     */
    private TextInputLayout inputLayout;
    /**
     * Opened by showProgress just before a request is sent, and closed by hideProgress as the
     * first step of onRechargeResponse.
     */
    private ProgressDialog progressDialog;
    private EditText editText;
    private Toolbar toolbar;
    /**
     * Supplies every parameter key name used in sendRequest and several of the values, and stores
     * the transaction id from a reply.
     */
    private UserSession prefs;
    /**
     * The same object as this; used for the connectivity check, popups and drawables.
     */
    Context context;

    static {
        // Lets AppCompat load vector drawables referenced from resources on older platform
        // versions; it runs once when the class is loaded, before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches the mode to always visible when
        // validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(com.prirevik.R.layout.activity_apply_loan);

        context = this;
        context = this;
        responseListener = this;
        prefs = new UserSession(this);
        prefs = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a request is running. Only
        // hideProgress in onRechargeResponse closes it.
        progressDialog.setCancelable(false);

        // The title comes from resources; setSupportActionBar must run before getSupportActionBar,
        // which returns null until an action bar is set.
        toolbar = (Toolbar) findViewById(com.prirevik.R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(com.prirevik.R.string.title_apply_loan));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        inputLayout = (TextInputLayout) findViewById(com.prirevik.R.id.til_loan_value);

        editText = (EditText) findViewById(com.prirevik.R.id.edt_loan_value);
        // The watcher runs validation on every text change, so error messages appear and disappear
        // while the user types.
        editText.addTextChangedListener(new TextValidationWatcher(editText));

        // Only the submit button is routed to onClick in this class.
        findViewById(com.prirevik.R.id.btn_submit).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Validates the entered value, showing an error and focusing the field when it is invalid
     */
    private boolean validateInput() {

        // Checks the trimmed length only, not which characters are typed. Example: "   " trims to
        // 0 characters and gets the empty error; " 12345 " trims to 5, passes this check and fails
        // the next one; 12 or more characters pass both.
        if (editText.getText().toString().trim().length() < 1) {
            // Show error and request focus
            inputLayout.setError(getString(com.prirevik.R.string.err_loan_value_empty));
            // Moves focus back to the field and opens the keyboard so the user can correct it.
            focusView(editText);
            return false;
        }

        // A value of 11 trimmed characters fails here; 12 is the shortest accepted length.
        if (editText.getText().toString().trim().length() < 12) {
            // Show error and request focus
            inputLayout.setError(getString(com.prirevik.R.string.err_loan_value_short));
            focusView(editText);
            return false;
        }

        // When all is well, clear the error and return true
        inputLayout.setErrorEnabled(false);
        return true;

    }

    /**
     * Displays keyboard and focuses on the error view
     */
    private void focusView(View view) {
        // requestFocus returns false when the view cannot take focus, and then the keyboard mode
        // is left unchanged.
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The id check keeps other views from triggering a send if they are later routed to
            // this listener.
            int id = v.getId();
            if (id == com.prirevik.R.id.btn_submit) {
                // Validation runs first, so sendRequest never sees an empty or too short value.
                if (validateInput()) {
                    sendRequest();
                }
            }
        } catch (Exception e) {
            // Errors from validation are logged and swallowed, so the click produces no visible
            // change; sendRequest catches its own errors.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly instead of running the default handling in the
        // superclass.
        finish();
    }

    /**
     * Sends the loan request with the entered value, or shows a dialog when there is no connection
     */
    private void sendRequest() {
        try {
            // Connectivity is checked before the progress dialog opens, so the offline path never
            // leaves a progress dialog on screen.
            if (App.ConnectivityChecker.isConnected(context)) {
                // The message is set before showProgress, so the dialog opens with its text
                // already in place.
                progressDialog.setMessage(getResources().getString(com.prirevik.R.string.please_wait));
                showProgress();

                // Key names come from prefs getters, so the wire names live in UserSession and not
                // in this class.
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getClientRefIdKey(), prefs.getClientRefId());
                params.put(prefs.getNotesKey(), prefs.getNotes());
                params.put(prefs.getAuthTokenKey(), "511");
                params.put(prefs.getApiKey(), "99");
                // The value sent is the same trimmed text that validateInput measured.
                params.put(prefs.getDomainKey(), editText.getText().toString().trim());
                params.put(prefs.getVersionKey(), "");
                params.put(prefs.getBeneCodeKey(), prefs.getBeneCode());

                // The second argument is three prefs strings joined end to end; the reply comes
                // back through responseListener to onRechargeResponse.
                RechargeRequest2.getInstance(context).send(responseListener, prefs.getRoleDealer() + prefs.getRoleMasterDealer() + prefs.getOpIconKey(), params);

            } else {
                // Shown instead of sending; the field keeps its text, so the user can submit again
                // once connected.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(com.prirevik.R.string.warning))
                        .setMessage(getString(com.prirevik.R.string.no_internet))
                        .setPositiveText(getResources().getString(com.prirevik.R.string.btn_cancel))
                        .setPositiveTextColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(com.prirevik.R.string.btn_ok))
                        .setNegativeTextColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, com.prirevik.R.drawable.ic_warning),
                                IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            // Logged with the "  oRC" suffix to tell this method's failures apart from those of
            // onRechargeResponse.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().logException(e);
        }
    }

    @Override
    public void onRechargeResponse(String type, String message, RechargeResponse response) {
        try {
            // Runs first so the progress dialog closes for every reply, even when a later step
            // throws.
            hideProgress();
            // A "RECHARGE" reply with a null response skips this branch and is not "ERROR", so it
            // ends in the last else branch, which shows the message argument.
            if (type.equals("RECHARGE") && response != null) {
                // The status is compared with equals on the returned string, so a null status
                // throws and the catch below logs it.
                if (response.getStatus().equals("SUCCESS")) {
                    // The transaction id is saved for SUCCESS, PENDING and FAILED, but not for any
                    // other status.
                    this.prefs.saveTransactionId(response.getTransactionId());
                    // Green popup titled with the status, with a fixed resource message rather
                    // than the server message.
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle(response.getStatus())
                            .setMessage(getResources().getString(com.prirevik.R.string.loan_request_submitted))
                            .setPositiveText(getResources().getString(com.prirevik.R.string.btn_cancel))
                            .setPositiveTextColor(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeText(getResources().getString(com.prirevik.R.string.btn_ok))
                            .setNegativeTextColor(Color.parseColor(AppConstants.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, com.prirevik.R.drawable.ic_success),
                                    IconVisibility.Visible)
                            .setPositiveCallback(new DialogCallback() {
                                @Override
                                public void onClick() {


                                }
                            })
                            .setNegativeCallback(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .show();
                } else if (response.getStatus().equals("PENDING")) {
                    this.prefs.saveTransactionId(response.getTransactionId());
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle(response.getStatus())
                            .setMessage(getResources().getString(com.prirevik.R.string.loan_request_submitted))
                            .setPositiveText(getResources().getString(com.prirevik.R.string.btn_cancel))
                            .setPositiveTextColor(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeText(getResources().getString(com.prirevik.R.string.btn_ok))
                            .setNegativeTextColor(Color.parseColor(AppConstants.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, com.prirevik.R.drawable.ic_success),
                                    IconVisibility.Visible)
                            .setPositiveCallback(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .setNegativeCallback(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .show();
                } else if (response.getStatus().equals("FAILED")) {
                    this.prefs.saveTransactionId(response.getTransactionId());
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorRed))
                            .setTitle(response.getStatus())
                            .setMessage(response.getMessage())
                            .setPositiveText(getResources().getString(com.prirevik.R.string.btn_cancel))
                            .setPositiveTextColor(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeText(getResources().getString(com.prirevik.R.string.btn_ok))
                            .setNegativeTextColor(Color.parseColor(AppConstants.colorRed))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, com.prirevik.R.drawable.ic_failed),
                                    IconVisibility.Visible)
                            .setPositiveCallback(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .setNegativeCallback(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .show();
                } else {
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(response.getStatus())
                            .setMessage(response.getMessage())
                            .setPositiveText(getResources().getString(com.prirevik.R.string.btn_cancel))
                            .setPositiveTextColor(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeText(getResources().getString(com.prirevik.R.string.btn_ok))
                            .setNegativeTextColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, com.prirevik.R.drawable.ic_warning),
                                    IconVisibility.Visible)
                            .setPositiveCallback(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .setNegativeCallback(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .show();
                }
                // Runs after any status popup. Clearing the field fires the watcher with empty
                // text, which turns the error off instead of showing the empty-value error.
                editText.setText("");
            } else if (type.equals("ERROR")) {

                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(com.prirevik.R.string.warning))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(com.prirevik.R.string.btn_cancel))
                        .setPositiveTextColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(com.prirevik.R.string.btn_ok))
                        .setNegativeTextColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, com.prirevik.R.drawable.ic_warning),
                                IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            } else {
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(com.prirevik.R.string.warning))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(com.prirevik.R.string.btn_cancel))
                        .setPositiveTextColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(com.prirevik.R.string.btn_ok))
                        .setNegativeTextColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, com.prirevik.R.drawable.ic_warning),
                                IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            // Logged with the "  oR" suffix to mark this method as the source.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().logException(e);
        }
    }


    /**
     * Displays the progress dialog
     */
    private void showProgress() {
        // The isShowing check means a second call while a request runs does not open the dialog
        // again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses the progress dialog
     */
    private void hideProgress() {
        // Dismisses only when showing, so a reply with no open dialog is harmless.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * An inner, non-static class, so it can reach editText, inputLayout and validateInput of the
     * enclosing activity.
     */
    class TextValidationWatcher implements TextWatcher {

        /**
         * The view the watcher was attached to; its id decides whether the text is validated.
         */
        private View view;

        private TextValidationWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the loan value field is validated; a watcher on any other view does nothing.
            int id = view.getId();
            if (id == com.prirevik.R.id.edt_loan_value) {
                try {
                    // Clear inputLayout errors if EditText is cleared
                    if (!(editText.getText().toString().trim().length() == 0)) {
                        // validateInput also calls focusView on failure, which can switch the
                        // keyboard mode to always visible while typing.
                        validateInput();
                    } else {
                        inputLayout.setErrorEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().logException(e);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
