/*
 * Runs the screen that sends money to a beneficiary whose bank details arrive as intent extras.
 * The user enters a phone number or VPA, an account number and an amount, and a FieldWatcher
 * checks each field on every keystroke. A transfer can only start once fetchLocation has stored a
 * non-empty locationString, which needs location permission, a network connection and a GPS fix.
 * If permission is missing, the request goes out first and onRequestPermissionsResult calls
 * fetchLocation again. After a confirmation popup, initiateTransfer posts the request, and
 * onResult handles that response as well as the account refresh sent from requestTransferData.
 * Both back paths send fixed values to up to four listeners taken from AppConstants.
 */
package com.prirevik.eko.activity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.prirevik.eko.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountInfoLoader;
import unnamed.AmountConfig;
import unnamed.AppConstants;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DataRefresher;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.ExtendedResultCallback;
import unnamed.GpsTracker;
import unnamed.IconVisibility;
import unnamed.InputValidator;
import unnamed.NetworkHelper;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.StatusListener;
import unnamed.TransferRequest;
import unnamed.UserSession;

/**
 * Acts as its own button click listener, as the ResponseListener passed to both network loaders,
 * and as the receiver of the location permission result.
 */
public class TransferActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener,
        ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Used as the prefix of the messages sent to CrashReporter from this class.
     */
    public static final String TAG = TransferActivity.class.getSimpleName();

    /**
     * Set to the activity itself in onCreate and used for popups, loaders, network checks and the
     * GPS tracker.
     */
    Context context;
    /**
     * Points to this activity, so the transfer response and the account refresh response both
     * arrive in the same onResult method.
     */
    ResponseListener resultListener;
    private UserSession appData;
    private ProgressDialog progressDialog;
    /**
     * These four listeners are copied from static AppConstants fields when the screen is created.
     * Any of them may be null, so every call site checks for null first.
     */
    StatusListener primaryCallback;
    StatusListener secondaryCallback;
    StatusListener tertiaryCallback;
    ExtendedResultCallback locationCallback;

    private CoordinatorLayout rootLayout;
    private Toolbar toolbar;
    private TextInputLayout amountLayout, phoneLayout, accountLayout;
    private EditText amountField, accountNumberField, phoneField;
    private TextView payingToText, bankText, accountNameText,
            accountNumberText, ifscText;
    private RadioGroup paymentModeGroup, accountTypeGroup;

    /**
     * Each group starts on the code its first radio sets ("2" from immediateRadio, "1" from
     * mobileRadio) and keeps it until a radio change fires.
     */
    private String paymentMode = "2";
    /**
     * Selects the check in validatePhone: "1" checks a phone number, "2" checks a VPA, and any
     * other value skips the phone check.
     */
    private String accountType = "1";

    // Intent values
    private String beneficiaryId;
    private String bankName;
    private String accountName;
    private String accountNumber;
    private String ifscCode;
    /**
     * Read from the extras under keyImpsFlag and used only as the second part of the remarks
     * string in initiateTransfer.
     */
    private String clientRef;

    // location
    private String addressType = "address";
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";
    private String pinCode = "";
    /**
     * Stays empty until fetchLocation gets a fix. The transfer click is ignored while this is
     * empty.
     */
    private String locationString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens. focusView switches it to always visible
        // when a validation error takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.transfer_layout);

        context = TransferActivity.this;
        resultListener = this;
        // Any of these static listeners may be null here. The toolbar and back handlers check each
        // one before calling it.
        primaryCallback = AppConstants.statusListener;
        secondaryCallback = AppConstants.fundListener;
        locationCallback = AppConstants.profileHolder;

        tertiaryCallback = AppConstants.receiveListener;

        appData = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so once shown it stays until hideProgress runs in onResult.
        progressDialog.setCancelable(false);

        rootLayout = findViewById(R.id.rootLayout);

        // set ui
        toolbar = findViewById(R.id.toolBar);
        // Clears the title so the toolbar shows only the back icon.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // navigation click listener
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_action_icon_back_grey));
        // The listeners are notified here, then the screen closes without going through
        // onBackPressed, so each listener receives them once.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (primaryCallback != null) {
                    primaryCallback.onStatus(appData, null, "1", "2");
                }
                if (secondaryCallback != null) {
                    secondaryCallback.onStatus(appData, null, "1", "2");
                }
                if (locationCallback != null) {
                    locationCallback.onResult("0", "0", "0");
                }

                if (tertiaryCallback != null) {
                    tertiaryCallback.onStatus(appData, null, "1", "2");
                }
                TransferActivity.super.onBackPressed();
                finish();
            }
        });

        // amount layout
        amountLayout = findViewById(R.id.amountLayout);
        amountField = findViewById(R.id.amountText);

        // phone layout
        phoneLayout = findViewById(R.id.phoneLayout);
        phoneField = findViewById(R.id.phoneText);

        // acc layout
        accountLayout = findViewById(R.id.accountNumberLayout);
        accountNumberField = findViewById(R.id.accountNumberInput);

        payingToText = findViewById(R.id.payingToText);
        bankText = findViewById(R.id.bankText);
        accountNameText = findViewById(R.id.accountNameText);
        accountNumberText = findViewById(R.id.accountNumberText);
        ifscText = findViewById(R.id.ifscText);

        // Each extra is cast to String, so an extra with another type throws. The catch only
        // prints the error, and creation goes on to attach the radio and click listeners below.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                beneficiaryId = (String) bundle.get(AppConstants.keyId);
                bankName = (String) bundle.get(AppConstants.keyBank);
                accountName = (String) bundle.get(AppConstants.keyAcName);
                accountNumber = (String) bundle.get(AppConstants.keyAcNo);
                ifscCode = (String) bundle.get(AppConstants.keyIfscAlt);
                clientRef = (String) bundle.get(AppConstants.keyImpsFlag);

                // If a key is missing, string concatenation prints the text "null" in the label. A
                // missing beneficiaryId later makes the transfer click do nothing.
                payingToText.setText("Paying to \n" + accountName);
                bankText.setText("Bank : " + bankName);
                accountNameText.setText("A/C Name : " + accountName);
                accountNumberText.setText("A/C Number : " + accountNumber);
                ifscText.setText("IFSC Code : " + ifscCode);

                // fetch location
                fetchLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // payment mode
        paymentModeGroup = findViewById(R.id.paymentModeGroup);
        // Maps the checked radio to the code sent in the remarks. Ids not listed leave the current
        // code unchanged.
        paymentModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.immediateRadio) {
                    paymentMode = "2";
                } else if (checkedId == R.id.scheduleRadio) {
                    paymentMode = "1";
                }
            }
        });

        // account type
        accountTypeGroup = findViewById(R.id.accountTypeGroup);
        accountTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.mobileRadio) {
                    accountType = "1";
                    // The hint changes together with accountType, so it names the kind of value
                    // validatePhone will check next.
                    phoneField.setHint(getResources().getString(R.string.fill_account_text));
                } else if (checkedId == R.id.bankRadio) {
                    accountType = "2";
                    phoneField.setHint(getResources().getString(R.string.fill_vpa_text));
                }
            }
        });

        // on click listener
        findViewById(R.id.transferBtn).setOnClickListener(this);
        findViewById(R.id.locationBtn).setOnClickListener(this);

        // text changed listener
        phoneField.addTextChangedListener(new FieldWatcher(phoneField));
        accountNumberField.addTextChangedListener(new FieldWatcher(accountNumberField));
        amountField.addTextChangedListener(new FieldWatcher(amountField));
    }

    /**
     * validate vpa or number, depending on the account type
     */
    private boolean validatePhone() {
        // Each failing check sets the layout error, takes focus and returns false, so only the
        // first problem found is shown.
        if (accountType.equals("2")) {
            if (phoneField.getText().toString().trim().length() < 1) {
                phoneLayout.setError(getString(R.string.phone_icon_hint));
                focusView(phoneField);
                return false;
            } else if (!InputValidator.isValidVpa(phoneField.getText().toString().trim())) {
                phoneLayout.setError(getString(R.string.err_msg_vpa));
                focusView(phoneField);
                return false;
            } else if (phoneField.getText().toString().trim().length() < 12) {
                phoneLayout.setError(getString(R.string.err_msg_vpa));
                focusView(phoneField);
                return false;
            } else {
                phoneLayout.setErrorEnabled(false);
            }
        } else if (accountType.equals("1")) {
            if (phoneField.getText().toString().trim().length() < 1) {
                phoneLayout.setError(getString(R.string.hint_number));
                focusView(phoneField);
                return false;
            } else if (!InputValidator.isValidNumber(phoneField.getText().toString().trim())) {
                phoneLayout.setError(getString(R.string.err_msg_number));
                focusView(phoneField);
                return false;
            } else {
                // Clearing the error state removes any message left from an earlier failed check.
                phoneLayout.setErrorEnabled(false);
            }
        }
        // Also reached when accountType is neither "1" nor "2", in which case the field passes
        // without any check.
        return true;
    }

    /**
     * validate account number
     */
    private boolean validateAccountNumber() {
        // A trimmed length of 5 or less fails. For example, "12345" is rejected and "123456"
        // passes. Any exception is reported and counts as invalid.
        try {
            if (accountNumberField.getText().toString().trim().length() < 1) {
                accountLayout.setError(getString(R.string.acc_no_icon_hint));
                focusView(accountNumberField);
                return false;
            } else if (accountNumberField.getText().toString().trim().length() <= 5) {
                accountLayout.setError(getString(R.string.err_msg_acc_no));
                focusView(accountNumberField);
                return false;
            } else {
                accountLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * validate amount
     */
    private boolean validateAmount() {
        // The amount is parsed as a double and must be at least the configured minimum and at most
        // the stored balance.
        if (amountField.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.amount_icon_hint));
            focusView(amountField);
            return false;
        } else if (Double.parseDouble(amountField.getText().toString().trim()) < Double.parseDouble(AmountConfig.limits.getMinAmount())) {
            // The message comes from AmountConfig.limits and is prefixed with spaces before being
            // shown.
            amountLayout.setError("    " + AmountConfig.limits.getMinAmountMessage());
            focusView(amountField);
            return false;
        } else if (Double.parseDouble(amountField.getText().toString().trim()) > Double.parseDouble(appData.getBalance())) {
            amountLayout.setError(getString(R.string.err_msg_amount));
            focusView(amountField);
            return false;
        } else {
            amountLayout.setErrorEnabled(false);
        }


        return true;
    }

    // focus views
    private void focusView(View focusView) {
        // The keyboard is forced visible only when the view actually takes focus, which reverses
        // the hidden mode set in onCreate.
        if (focusView.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // click listener
    @Override
    public void onClick(View v) {
        try {
            // Each button has its own try block, and the outer catch also reports the failure to
            // CrashReporter under the onck tag.
            switch (v.getId()) {
                case R.id.transferBtn:
                    try {
                        // The && chain stops at the first false condition, so once one validator
                        // fails, the later validators don't run. With valid fields but an empty
                        // locationString, the click shows nothing.
                        if (beneficiaryId != null && validatePhone() && validateAccountNumber() && validateAmount()
                                && locationString != null && locationString.length() != 0) {
                            // The popup title and message use the account number and name from the
                            // extras. The amount is read from the field when the popup is built.
                            new PopupDialog
                                    .Builder(context)
                                    .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                                    .setTitle(accountNumber)
                                    .setMessage(accountName + "( " + accountNumber + " )" + AppConstants.htmlBreak + context.getResources().getString(R.string.transfer_confirm_text) + amountField.getText().toString().trim())
                                    .setPositiveBtnText(getResources().getString(R.string.button_ok))
                                    .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                                    .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                                    .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                                    .setAnimation(DialogAnimation.POP)
                                    .isCancellable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_action_information_outline), IconVisibility.Visible)
                                    .onPositiveClicked(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // The field values are read again when OK is pressed
                                            // and passed with the current paymentMode, accountType
                                            // and locationString.
                                            initiateTransfer(amountField.getText().toString().trim(),
                                                    beneficiaryId, paymentMode, accountType, phoneField.getText().toString().trim(),
                                                    accountNumberField.getText().toString().trim(), locationString);
                                        }
                                    })
                                    .onNegativeClicked(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Clearing the amount fires its FieldWatcher, which
                                            // shows the empty-amount error and focuses the field.
                                            amountField.setText("");
                                        }
                                    })
                                    .build();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.locationBtn:
                    try {
                        // Lets the user retry when an earlier attempt had no fix. fetchLocation
                        // swaps the buttons back once a fix is found.
                        fetchLocation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " onck");
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Refreshes the account data after a transfer
     */

    private void requestTransferData() {
        // Sends the stored username, password, session id and domain, keyed by names from
        // UserSession, to the URL built from the base URL, API path and account-info endpoint.
        try {
            if (NetworkHelper.sessionManager.isConnected(context)) {
                Map<String, String> paramsUser = new HashMap<>();
                paramsUser.put(appData.getParamUsername(), appData.getUsername());
                paramsUser.put(appData.getParamPassword(), appData.getPassword());
                paramsUser.put(appData.getParamSessionId(), appData.getSessionId());
                paramsUser.put(appData.getParamDomain(), appData.getDomain());

                // The response comes back through resultListener into onResult, which uses the
                // same status checks as a transfer.
                AccountInfoLoader
                        .getInstance(context)
                        .sendRequest(
                                resultListener,
                                appData.getUsername(),
                                appData.getPassword(),
                                true,
                                appData.getBaseUrl() + appData.getApiPath() + appData.getAccountInfoEndpoint(),
                                paramsUser);
            } else {
                // When offline, only this popup appears. Both of its buttons do nothing beyond
                // closing it, and no request is sent.
                new PopupDialog
                        .Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.internet_conn_error))
                        .setMessage(getString(R.string.failed_to_connect_error))
                        .setPositiveBtnText(getResources().getString(R.string.button_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_action_information_outline), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * The map uses the field this.beneficiaryId rather than the parameter. The only caller,
     * onClick, passes that same field, so the two values match.
     */
    private void initiateTransfer(String amount, String beneficiaryId, String paymentMode, String accountType,
                                  String phone, String accountNumber, String finalLoc) {
        try {
            if (NetworkHelper.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.message_please));
                // hideProgress is called only from onResult. The dialog is not cancelable, so it
                // stays until a response arrives.
                showProgress();

                // Six values are joined with underscores. Example: "2", "R", "1", "9000000000",
                // "123456" and "12.5,77.25,15.0" give "2_R_1_9000000000_123456_12.5,77.25,15.0". A
                // null clientRef becomes the text "null".
                String remarks = paymentMode + "_" + clientRef + "_" + accountType + "_" + phone + "_" + accountNumber + "_" + finalLoc;

                Map<String, String> paramsRes = new HashMap<>();
                paramsRes.put(appData.getParamUserId(), appData.getUserId());
                paramsRes.put(appData.getParamSenderId(), appData.getSenderId());
                // The service type is a fixed "89" for every transfer. The other values come from
                // UserSession and the arguments.
                paramsRes.put(appData.getParamServiceType(), "89");
                paramsRes.put(appData.getParamAmount(), amount);
                paramsRes.put(appData.getParamBeneficiaryId(), this.beneficiaryId);
                paramsRes.put(appData.getParamRemarks(), remarks);
                paramsRes.put(appData.getParamDomain(), appData.getDomain());
                // The URL is built from the base URL, API path and transfer endpoint, and the
                // response is delivered to onResult.
                TransferRequest.getInstance(context).sendRequest(resultListener,
                        appData.getBaseUrl() + appData.getApiPath() + appData.getTransferEndpoint(), paramsRes);
            } else {
                // When offline, the progress dialog was never shown and nothing is sent. The popup
                // buttons only close it.
                new PopupDialog
                        .Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.internet_conn_error))
                        .setMessage(getString(R.string.failed_to_connect_error))
                        .setPositiveBtnText(getResources().getString(R.string.button_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_action_information_outline), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            // Any exception while building or sending the request is printed and reported under
            // the ONRECHCALL tag.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " ONRECHCALL");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * result listener
     */
    @Override
    public void onResult(String status, String message) {
        // Hides the progress first, so every response clears it, whether it comes from a transfer
        // or an account refresh.
        try {
            hideProgress();
            // A status of "SUCCESS" skips every branch and shows no dialog. A null status makes
            // equals throw, and the catch below reports it.
            if (!status.equals("SUCCESS")) {
                // This status gets the success dialog, clears the form and refreshes the account
                // data. The other statuses only show a popup.
                if (status.equals("EKO")) {
                    new PopupDialog
                            .Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorWhite))
                            .setTitle(getString(R.string.success_text))
                            .setMessage(message)
                            .setPositiveBtnText(getResources().getString(R.string.button_ok))
                            .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                            .setPositiveBtnBackground(Color.parseColor(AppConstants.colorWhite))
                            .setAnimation(DialogAnimation.POP)
                            .isCancellable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_action_information), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .onNegativeClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .build();
                    // Clearing the fields runs each FieldWatcher, so the empty-field errors
                    // appear. The amount field is cleared last, so it ends up with focus.
                    phoneField.setText("");
                    accountNumberField.setText("");
                    amountField.setText("");

                    // refresh account data
                    requestTransferData();
                    // Runs separately from the account-info request above.
                    DataRefresher.getInstance(context).refresh();
                } else if (status.equals("PENDING")) {
                    // Uses the same success title and white style as the first branch, but keeps
                    // the form as it is and sends no refresh.
                    new PopupDialog
                            .Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorWhite))
                            .setTitle(getString(R.string.success_text))
                            .setMessage(message)
                            .setPositiveBtnText(getResources().getString(R.string.button_ok))
                            .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                            .setPositiveBtnBackground(Color.parseColor(AppConstants.colorWhite))
                            .setAnimation(DialogAnimation.POP)
                            .isCancellable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_action_information), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .onNegativeClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .build();
                } else if (status.equals("FAILED")) {
                    // The dialog title is the raw status string, shown in red with the error icon.
                    new PopupDialog
                            .Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorRed))
                            .setTitle(status)
                            .setMessage(message)
                            .setPositiveBtnText(getResources().getString(R.string.button_ok))
                            .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                            .setPositiveBtnBackground(Color.parseColor(AppConstants.colorRed))
                            .setAnimation(DialogAnimation.POP)
                            .isCancellable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_action_error_outline), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .onNegativeClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .build();

                } else {
                    // Any other status is shown under the connection-error title, with the server
                    // message as the text.
                    new PopupDialog
                            .Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(getString(R.string.internet_conn_error))
                            .setMessage(message)
                            .setPositiveBtnText(getResources().getString(R.string.button_ok))
                            .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                            .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .isCancellable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_action_information_outline), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .onNegativeClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .build();
                }
            }
        } catch (Exception e) {
            // Exceptions from the popups or the refresh are logged with TAG only.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }


    private void showProgress() {
        // The isShowing guard means a repeated call won't show the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    private void hideProgress() {
        // The isShowing guard makes this harmless for responses that arrive when no progress
        // dialog was shown, such as the account refresh.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the same values as the toolbar handler, so the hardware back button and the
        // toolbar arrow notify the listeners in the same way.
        if (primaryCallback != null) {
            primaryCallback.onStatus(appData, null, "1", "2");
        }
        if (secondaryCallback != null) {
            secondaryCallback.onStatus(appData, null, "1", "2");
        }
        if (locationCallback != null) {
            locationCallback.onResult("0", "0", "0");
        }
        if (tertiaryCallback != null) {
            tertiaryCallback.onStatus(appData, null, "1", "2");
        }
        super.onBackPressed();
        finish();
    }


    // validates a field whenever its text changes
    class FieldWatcher implements TextWatcher {

        private View watchedView;

        private FieldWatcher(View watchedView) {
            this.watchedView = watchedView;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // A view whose id is not listed here is not validated.
            switch (watchedView.getId()) {
                case R.id.amountText:
                    try {
                        // An exception such as a NumberFormatException from partial input like "."
                        // is caught and reported, so typing never ends the screen.
                        validateAmount();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + " ON_TEXTCH");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.phoneText:
                    try {
                        validatePhone();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.accountNumberInput:
                    try {
                        validateAccountNumber();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


    /**
     * Checks the location permissions and requests them if one is missing.
     */
    private boolean checkLocationPermission() {
        // Checks fine location first, then coarse. If either is missing, both are requested with
        // code 1 and the method returns false, which leaves fetchLocation with nothing more to do.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int checkCallPhonePermission = ContextCompat
                        .checkSelfPermission(
                                TransferActivity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION);

                int checkCallPhonePermission2 = ContextCompat
                        .checkSelfPermission(
                                TransferActivity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION);

                // if not granted
                if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat
                            .requestPermissions(
                                    TransferActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    1);
                    return false;
                } else if (checkCallPhonePermission2 != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat
                            .requestPermissions(
                                    TransferActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    1);
                    return false;
                } else {
                    // Only when both permissions are granted does fetchLocation read the GPS right
                    // away.
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log("" + TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }

        // Also reached below Android M, where permissions are granted at install time, so the
        // check passes.
        return true;
    }

    /**
     * check location permission results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // This code matches the one passed to requestPermissions in checkLocationPermission.
            case 1: {
                try {
                    Map<String, Integer> perms = new HashMap<String, Integer>();
                    // The map is preset to granted, so a permission missing from the result arrays
                    // counts as granted. With empty arrays, fetchLocation runs again and checks
                    // the permissions itself.
                    perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

                    for (int i = 0; i < permissions.length; i++) {
                        // The actual result overwrites the preset for each permission that was
                        // returned.
                        perms.put(permissions[i], grantResults[i]);
                    }

                    // both permissions granted
                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // just if permission is granted then only refresh data
                        fetchLocation();
                    } else {
                        // When permission is denied, an indefinite snackbar offers a button that
                        // opens this app's system settings page.
                        Snackbar
                                .make(rootLayout, getString(R.string.location_setting_msg), Snackbar.LENGTH_INDEFINITE)
                                .setAction("Show", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                                    }
                                })
                                .show();
                    }
                } catch (Exception e) {
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * fetch location
     */
    private void fetchLocation() {
        try {
            // Needs all three of permission, a network connection and a GPS fix. When offline,
            // nothing changes: the buttons and the stored location stay as they were.
            if (checkLocationPermission()) {
                GpsTracker gps = new GpsTracker(context);
                // check network connection
                if (NetworkHelper.sessionManager.isConnected(context)) {
                    if (gps.canGetLocation()) {
                        double latitudeVal = gps.getLatitude();
                        double longitudeVal = gps.getLongitude();
                        float accuracyVal = gps.getAccuracy();
                        latitude = "" + latitudeVal;
                        longitude = "" + longitudeVal;
                        accuracy = "" + accuracyVal;

                        // Joins latitude, longitude and accuracy with commas. For example, 12.5,
                        // 77.25 and 15.0 give "12.5,77.25,15.0", which goes into the transfer
                        // remarks.
                        locationString = latitudeVal + "," + longitudeVal + "," + accuracyVal;
                        // The values are logged only when debugMode is on.
                        if (AppConstants.debugMode)
                            Log.e("lat", latitude);
                        if (AppConstants.debugMode)
                            Log.e("long", longitude);
                        if (AppConstants.debugMode)
                            Log.e("accuracy", accuracy);
                        if (AppConstants.debugMode)
                            Log.e("pin", pinCode);


                        // location available: allow the transfer
                        findViewById(R.id.transferBtn).setVisibility(View.VISIBLE);
                        findViewById(R.id.locationBtn).setVisibility(View.GONE);
                    } else {
                        // reset state
                        addressType = "address";
                        // Without a fix, the transfer button is hidden and the retry button shown.
                        // Any locationString from an earlier fix is kept.
                        findViewById(R.id.transferBtn).setVisibility(View.GONE);
                        findViewById(R.id.locationBtn).setVisibility(View.VISIBLE);

                        // show settings alert dialog
                        showLocationSettingsDialog();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a GPS error, is reported, and the buttons stay as they were.
            addressType = "address";
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * show location alert dialog
     */
    private void showLocationSettingsDialog() {
        // The dialog can't be cancelled, so the user must press Settings. After returning, the
        // locationBtn, which is still visible, starts another attempt.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.dialog_title3));

        // Setting Dialog Message
        alertDialog.setMessage(getApplicationContext().getResources().getString(R.string.dialog_message1));

        alertDialog.setCancelable(false);

        // On pressing Settings button
        alertDialog.setPositiveButton(getApplicationContext().getResources().getString(R.string.action_settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Opens the system location settings with request code 1.
                startActivityForResult(intent, 1);
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }
}
