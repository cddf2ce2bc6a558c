/*
 * Screen where a sender's mobile number, name and address are checked and then sent to a remote
 * service to register the sender, followed by an OTP check. onClick runs the field validators in a
 * fixed order and stops at the first failure. The two submit methods build a request map from
 * UserSession names and values and send it with this activity as the listener. onResult chooses
 * what to show from the reply status and the sender status stored in the session. FieldTextWatcher
 * re-runs one field's check as it is edited, and a single ProgressDialog is shown before each
 * request and hidden when a reply arrives.
 */
package com.prirevik.ipaydmr.activity;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.CreateSenderRequest;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.NetworkUtils;
import unnamed.PopupDialog;
import unnamed.R;
import unnamed.ResponseListener;
import unnamed.UserSession;
import unnamed.VerifySenderRequest;

/**
 * Two-step sender registration. Submit creates the sender. A "TXN" reply then reveals the OTP
 * section and the verify button and locks the name and address fields. Verify then sends the OTP.
 * Replies to both requests arrive in onResult.
 */
public class IPayCreateSenderActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    /**
     * Tag written to the crash reporter's log when building or sending a request throws.
     */
    public static final String logTag = IPayCreateSenderActivity.class.getSimpleName();
    Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Supplies the stored sender details, the request parameter names, the keys sent with every
     * request and the URL parts. It is created in onCreate before any field is filled.
     */
    private UserSession sessionStore;

    private EditText mobileField;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText addressField;
    private EditText pincodeField;

    private TextView mobileError;
    private TextView firstNameError;
    private TextView lastNameError;
    private TextView addressError;
    private TextView pincodeError;

    /**
     * Section holding the OTP field. It stays hidden until a TXN reply and is hidden again by the
     * TXN0 reset branch.
     */
    private LinearLayout resultLayout;

    Context context;
    /**
     * Both this field and context point at this activity. The request classes call back through
     * responseListener, which routes every reply to onResult.
     */
    ResponseListener responseListener;
    private ProgressDialog progressDialog;

    private String gender = "MALE";

    static {
        // Enables AppCompat loading of vector drawables from resources for the whole process, run
        // once when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens with the keyboard hidden; focusWithKeyboard switches the window to keep it visible
        // once a field fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.ipay_registered_sender_details);

        context = this;
        responseListener = this;
        progressDialog = new ProgressDialog(context);
        // One non-cancelable dialog serves both requests, so the user cannot dismiss it with back
        // while a request is out. onResult is where it gets hidden.
        progressDialog.setCancelable(false);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        sessionStore = new UserSession(getApplicationContext());
        toolbar.setTitle(getResources().getString(R.string.title_activity_ipay_create_sender));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_icon));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorlayout);

        mobileField = (EditText)findViewById(R.id.mobile);
        // The mobile field is always pre-filled from the session; sender status "0" below fills
        // the other fields as well.
        mobileField.setText(sessionStore.getSenderMobile());
        mobileError = (TextView)findViewById(R.id.ip_mobile_error);

        firstNameField = (EditText)findViewById(R.id.first_name);
        firstNameError = (TextView)findViewById(R.id.ip_first_name_error);

        lastNameField = (EditText)findViewById(R.id.last_name);
        lastNameError = (TextView)findViewById(R.id.ip_last_name_error);

        addressField = (EditText)findViewById(R.id.address);
        addressError = (TextView)findViewById(R.id.ip_address_error);

        resultLayout = (LinearLayout)findViewById(R.id.sender_details);
        resultLayout.setVisibility(View.GONE);
        pincodeField = (EditText)findViewById(R.id.sender_otp);
        pincodeError = (TextView)findViewById(R.id.ip_sender_otp_error);

        // Sender status "0" pre-fills the first name and address from the stored sender. The last
        // name is cleared, so it must be typed again before submit passes.
        if (sessionStore.getSenderStatus().equals("0")) {
            mobileField.setText(sessionStore.getSenderMobile());
            firstNameField.setText(sessionStore.getSenderFirstName());
            lastNameField.setText("");
            addressField.setText(sessionStore.getSenderAddress());
        }

        (findViewById(R.id.btn_submit)).setOnClickListener(this);
        // The screen starts in the first step with only submit visible; verify appears after a TXN
        // reply.
        findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);

        (findViewById(R.id.btn_verify)).setOnClickListener(this);
        findViewById(R.id.btn_verify).setVisibility(View.GONE);

        // Only these four fields get watchers, so the OTP field's error changes only when verify
        // is pressed.
        mobileField.addTextChangedListener(new FieldTextWatcher(mobileField));
        firstNameField.addTextChangedListener(new FieldTextWatcher(firstNameField));
        lastNameField.addTextChangedListener(new FieldTextWatcher(lastNameField));
        addressField.addTextChangedListener(new FieldTextWatcher(addressField));
    }

    /**
     * Passes any trimmed text of 10 or more characters. For example, "  98765 " trims to 5
     * characters and shows the invalid message, while blank text shows the empty message.
     * Characters are not checked for digits. On failure the field is focused with the keyboard up,
     * and an exception is reported and counted as a failure.
     */
    private boolean validateMobile() {
        try {
            if (mobileField.getText().toString().trim().length() < 1) {
                mobileError.setText(getString(R.string.ip_empty_mobile_error));
                mobileError.setVisibility(View.VISIBLE);
                focusWithKeyboard(mobileField);
                return false;
            }

            if (mobileField.getText().toString().trim().length() <= 9) {
                mobileError.setText(getString(R.string.ip_invalid_mobile_error));
                mobileError.setVisibility(View.VISIBLE);
                focusWithKeyboard(mobileField);
                return false;
            }
            mobileError.setVisibility(View.GONE);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Fails only when the trimmed name is blank, so "   " fails but "A" passes. It hides the error
     * on success, which the watcher relies on to clear stale messages.
     */
    private boolean validateFirstName() {
        try {
            if (firstNameField.getText().toString().trim().length() < 1) {
                firstNameError.setText(getString(R.string.ip_empty_first_name_error));
                firstNameError.setVisibility(View.VISIBLE);
                focusWithKeyboard(firstNameField);
                return false;
            }

            firstNameError.setVisibility(View.GONE);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }

        return false;
    }
    /**
     * Same blank-only rule as the first name, with its own error view and message.
     */
    private boolean validateLastName() {
        try {
            if (lastNameField.getText().toString().trim().length() < 1) {
                lastNameError.setText(getString(R.string.ip_empty_last_name_error));
                lastNameError.setVisibility(View.VISIBLE);
                focusWithKeyboard(lastNameField);
                return false;
            }
            lastNameError.setVisibility(View.GONE);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }

        return false;
    }
    /**
     * Blank-only check on the address; any non-blank length passes.
     */
    private boolean validateAddress() {
        try {
            if (addressField.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.ip_empty_address_error));
                addressError.setVisibility(View.VISIBLE);
                focusWithKeyboard(addressField);
                return false;
            }
            addressError.setVisibility(View.GONE);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }

        return false;
    }
    /**
     * Checks only that the OTP is non-blank; its length and characters are not checked here.
     */
    private boolean validatePincode() {
        try {
            if (pincodeField.getText().toString().trim().length() < 1) {
                pincodeError.setText(getString(R.string.ip_empty_otp_error));
                pincodeError.setVisibility(View.VISIBLE);
                focusWithKeyboard(pincodeField);
                return false;
            }
            pincodeError.setVisibility(View.GONE);
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Changes the window's keyboard mode only if the view actually took focus. Nothing in this
     * class sets it back to hidden.
     */
    private void focusWithKeyboard(View view) {
        boolean focussed = view.requestFocus();
        if (focussed) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Validators run in the order mobile, first name, last name, address, and the
                // first failure stops the chain. Later fields therefore keep whatever error they
                // last showed.
                case R.id.btn_submit:
                    try {
                        if (validateMobile()) {
                            if (validateFirstName()) {
                                if (validateLastName()) {
                                    if (validateAddress()) {
                                        // Trimmed values are sent, so "  abc " goes as "abc". The
                                        // typed mobile number is only validated here and is not
                                        // passed along.
                                        submitSenderRegistration(firstNameField.getText().toString().trim(), lastNameField.getText().toString().trim(), addressField.getText().toString().trim());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Verify repeats all four submit checks before the OTP check. After TXN the locked
                // fields keep their text, so they still pass.
                case R.id.btn_verify:
                    try {
                        if (validateMobile()) {
                            if (validateFirstName()) {
                                if (validateLastName()) {
                                    if (validateAddress()) {
                                        if (validatePincode()) {
                                            submitSenderVerification(pincodeField.getText().toString().trim());
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    private void submitSenderRegistration(String firstName, String lastName, String address) {
        try {
            // Without a connection nothing is sent and no progress dialog appears. An alert is
            // built instead, and its button callbacks are empty.
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.progress_dialog_text));
                showProgress();
                // Parameter names come from the session rather than literals, and the user and app
                // keys are added to every request.
                Map<String, String> params = new HashMap<>();
                params.put(sessionStore.getUserKeyParam(), sessionStore.getUserKey());
                // The mobile sent is the one stored in the session, not the text in mobileField.
                params.put(sessionStore.getMobileParam(), sessionStore.getSenderMobile());
                params.put(sessionStore.getFirstNameParam(), firstName);
                params.put(sessionStore.getLastNameParam(), lastName);
                params.put(sessionStore.getAddressParam(), address);
                params.put(sessionStore.getAppKeyParam(), sessionStore.getAppKey());
                // Plain string concatenation of base URL, DMR path and create-sender path, so any
                // separators must already be part of those stored strings.
                String newUrl = sessionStore.getBaseUrl()+ sessionStore.getIpayDmrPath()+ sessionStore.getCreateSenderPath();
                // This activity is the listener, so the reply goes to onResult.
                CreateSenderRequest.getInstance(context).send(responseListener, newUrl, params);
            } else {
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow)).setTitle(getString(R.string.alert_title_alert)).setMessage(getString(R.string.alert_description_no_internet)).setNegativeText(getResources().getString(R.string.alert_cancel_button_label)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.alert_ok_button_label)).setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert_icon), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
    private void submitSenderVerification(String pincode) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.progress_dialog_text));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(sessionStore.getUserKeyParam(), sessionStore.getUserKey());
                params.put(sessionStore.getMobileParam(), sessionStore.getSenderMobile());
                // The sender id is read from the session as it is. This class never stores it, so
                // it must already be there before verify is pressed.
                params.put(sessionStore.getSenderIdParam(), sessionStore.getSenderId());
                // The OTP goes out trimmed, next to the session mobile and sender id.
                params.put(sessionStore.getOtpParam(), pincode);
                params.put(sessionStore.getAppKeyParam(), sessionStore.getAppKey());
                // Same URL pattern as the create request, ending in the verify-sender path.
                String newUrl = sessionStore.getBaseUrl()+ sessionStore.getIpayDmrPath()+ sessionStore.getVerifySenderPath();
                VerifySenderRequest.getInstance(context).send(responseListener, newUrl, params);
            } else {
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow)).setTitle(getString(R.string.alert_title_alert)).setMessage(getString(R.string.alert_description_no_internet)).setNegativeText(getResources().getString(R.string.alert_cancel_button_label)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.alert_ok_button_label)).setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert_icon), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Serves replies to both requests and cannot tell them apart, so the status string alone picks
     * the branch. The dialog is hidden before the status is read, so a null status throws only
     * after the dialog is gone, and that exception is reported.
     */
    @Override
    public void onResult(String status, String result) {
        try {
            hideProgress();
            // TXN moves the form to the OTP step: the OTP section and verify are shown, submit is
            // hidden, and the reply text appears in a success popup.
            if (status.equals("TXN")) {

                resultLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_submit).setVisibility(View.GONE);
                findViewById(R.id.btn_verify).setVisibility(View.VISIBLE);

                // Each name and address field loses focusability, enabled state, cursor and key
                // listener so it cannot be edited. The text itself is kept for the verify checks.
                firstNameField.setFocusable(false);
                firstNameField.setEnabled(false);
                firstNameField.setCursorVisible(false);
                firstNameField.setKeyListener(null);

                lastNameField.setFocusable(false);
                lastNameField.setEnabled(false);
                lastNameField.setCursorVisible(false);
                lastNameField.setKeyListener(null);

                addressField.setFocusable(false);
                addressField.setEnabled(false);
                addressField.setCursorVisible(false);
                addressField.setKeyListener(null);

                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorLightGreen)).setTitle(getString(R.string.alert_title_success)).setMessage(result).setNegativeText(getResources().getString(R.string.alert_cancel_button_label)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.alert_ok_button_label)).setPositiveColor(Color.parseColor(AppConstants.colorLightGreen)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success_icon), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            } else if (status.equals("TXN0") && sessionStore.getSenderStatus().equals("0")) {

                // TXN0 while the stored sender status is "0" returns the form to the first step
                // and clears every input. Clearing fires the watchers, which hide errors because
                // the text is now empty. Either popup button then finishes the screen.
                resultLayout.setVisibility(View.GONE);
                findViewById(R.id.btn_submit).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_verify).setVisibility(View.GONE);
                firstNameField.setText("");
                lastNameField.setText("");
                addressField.setText("");
                pincodeField.setText("");
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow)).setTitle(getString(R.string.alert_title_alert)).setMessage(result).setNegativeText(getResources().getString(R.string.alert_cancel_button_label)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.alert_ok_button_label)).setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success_icon), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                        ((Activity) context).finish();

                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                        ((Activity) context).finish();
                    }
                }).build();
            }else if (status.equals("TXN0") && sessionStore.getSenderStatus().equals("1")) {
                // TXN0 with stored status "1" clears the inputs. Either popup button then opens
                // IPayTabsActivity with the left slide animation and finishes this screen.
                firstNameField.setText("");
                lastNameField.setText("");
                addressField.setText("");
                pincodeField.setText("");
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorLightGreen)).setTitle(getString(R.string.alert_title_success)).setMessage(result).setNegativeText(getResources().getString(R.string.alert_cancel_button_label)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.alert_ok_button_label)).setPositiveColor(Color.parseColor(AppConstants.colorLightGreen)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success_icon), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                        // The transition is set right after startActivity so that it applies to
                        // this switch.
                        startActivity(new Intent(context, IPayTabsActivity.class));
                        ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        ((Activity) context).finish();
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                        startActivity(new Intent(context, IPayTabsActivity.class));
                        ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
                        ((Activity) context).finish();
                    }
                }).build();
            } else {
                // Any other status lands here, including TXN0 when the stored status is neither
                // "0" nor "1", for example "2". The reply text is shown as an alert and the form
                // is left as it is.
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow)).setTitle(getString(R.string.alert_title_alert)).setMessage(result).setNegativeText(getResources().getString(R.string.alert_cancel_button_label)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.alert_ok_button_label)).setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert_icon), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Guarded so that a second request while the dialog is up does not show it twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        // Dismisses only a showing dialog, so a reply that arrives with no dialog up passes
        // through without error.
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }


    /**
     * Tied to one field through its view; the id switch picks which validator to run.
     */
    class FieldTextWatcher implements TextWatcher {
        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * Runs the field's check only when the trimmed text is non-blank, so clearing a field
         * hides its error instead of showing the empty message. Mobile text of 1 to 9 characters
         * shows the invalid message while typing.
         */
        public void afterTextChanged(Editable editable) {
            try {
            // The OTP field has no case here, and any view id not listed does nothing.
            switch (view.getId()) {
                case R.id.mobile:
                    if (!mobileField.getText().toString().trim().isEmpty())
                        validateMobile();
                    else
                        mobileError.setVisibility(View.GONE);
                    break;
                case R.id.first_name:
                    if (!firstNameField.getText().toString().trim().isEmpty())
                        validateFirstName();
                    else
                        firstNameError.setVisibility(View.GONE);
                    break;
                case R.id.last_name:
                    if (!lastNameField.getText().toString().trim().isEmpty())
                        validateLastName();
                    else
                        lastNameError.setVisibility(View.GONE);
                    break;
                case R.id.address:
                    if (!addressField.getText().toString().trim().isEmpty())
                        validateAddress();
                    else
                        addressError.setVisibility(View.GONE);
                    break;
            }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }
}
