/*
 * Collects a one-time code for an ipay KYC registration and sends it to the server's registration
 * endpoint, together with five values taken from the launching intent. A resend link asks the
 * server's OTP endpoint for a fresh code instead. onCreate reads the extras and wires the verify
 * button, the resend link and a text watcher. onClick routes verify through isInputValid to
 * submitRegistration, and resend to requestOtp, each of which shows a no-internet dialog instead
 * of sending when offline. Every reply lands in onResult, which hides the progress dialog, picks a
 * dialog by reply code and finishes the screen only after a TXN reply.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prirevik.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.NetworkHelper;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.StatusRequester;
import unnamed.StatusRequester2;
import unnamed.UserSession;

/**
 * Screen where the user enters the OTP for the ipay KYC registration. It sends the OTP together
 * with the five values passed in the launching intent, and can ask the server to resend the OTP.
 * Both requests report back through onResult.
 */
public class KycipayOTPActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    /**
     * Passed to CrashReporter.log just before the exception in most catch blocks, so crash reports
     * name this screen.
     */
    private static final String TAG = KycipayOTPActivity.class.getSimpleName();

    private Toolbar toolbar;

    private EditText otpEditText;
    private CoordinatorLayout coordinatorLayout;
    private TextView errorText;
    private TextView resendText;

    /**
     * Supplies the keys for both the intent extras and the request parameters, plus the client ref
     * id, the false flag value and the base URL.
     */
    private UserSession keyProvider;

    /**
     * These five stay null when the intent has no extras or a key is absent; submitRegistration
     * forwards them unchanged, so a null here becomes a null parameter value.
     */
    private String firstExtra;
    private String secondExtra;
    private String thirdExtra;
    private String fourthExtra;
    private String fifthExtra;

    /**
     * Both fields point at this activity; context is later cast back to Activity to finish the
     * screen from a dialog callback.
     */
    Context context;
    ResponseListener responseListener;

    /**
     * Only submitRegistration shows this dialog; the resend request runs without it.
     */
    private ProgressDialog progressDialog;

    static {
        // Runs once when the class loads, before any instance exists, letting AppCompat inflate
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView switches it to visible when validation fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_wallet_dmt_verify_otp_layout);

        context = KycipayOTPActivity.this;
        // Both network requests get this activity as their listener, so all replies come to
        // onResult.
        responseListener = KycipayOTPActivity.this;
        keyProvider = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the back key cannot dismiss it while a registration request is
        // pending.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle("OTP");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_new_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each extra is cast to String; a non-String value throws ClassCastException, which is
        // caught and logged, leaving that field and any later ones null while the screen still
        // builds.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {

                firstExtra = (String) extras.get(keyProvider.getKeyAcNo());
                secondExtra = (String) extras.get(keyProvider.getKeyImpsFlag());
                thirdExtra = (String) extras.get(keyProvider.getKeyThird());
                fourthExtra = (String) extras.get(keyProvider.getKeyFourth());
                fifthExtra = (String) extras.get(keyProvider.getKeyBank());

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }

        otpEditText = (EditText) findViewById(R.id.otp_editText);

        errorText = (TextView) findViewById(R.id.errorOtp);
        resendText = (TextView) findViewById(R.id.txtResend);

        findViewById(R.id.btnVerify).setOnClickListener(this);
        findViewById(R.id.txtResend).setOnClickListener(this);

        // The watcher only hides the error text while typing; it never shows it.
        otpEditText.addTextChangedListener(new OtpFieldWatcher(otpEditText));
    }

    @Override
    public void onClick(View v) {
        try {
            // Views with any other id fall through the switch and do nothing.
            switch (v.getId()) {
                case R.id.btnVerify: {
                    // The same trim is used here and in isInputValid, so " 1234 " passes
                    // validation and is sent as "1234".
                    if (isInputValid())
                        submitRegistration(otpEditText.getText().toString().trim());
                    break;
                }
                case R.id.txtResend: {
                    requestOtp();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of the superclass, so back always closes this screen.
        finish();
    }

    /**
     * Accepts any non-blank text, with no length or digit check. For "   ", trim gives "" of
     * length 0, so the error shows, the field takes focus and false is returned. An exception also
     * returns false, so verify never submits after a failure here.
     */
    private boolean isInputValid() {
        try {

            String text = otpEditText.getText().toString().trim();

            if (text.length() < 1) {
                errorText.setText(getString(R.string.error_insufficient_otp));
                errorText.setVisibility(View.VISIBLE);
                focusView(otpEditText);
                return false;
            } else
                errorText.setVisibility(View.GONE);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
        return false;
    }

    /**
     * The keyboard is switched to always visible only when the field actually takes focus,
     * overriding the hidden mode set in onCreate.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends only the client ref id and the bene code flag, none of the intent values. No progress
     * dialog is shown, so the hideProgress call in onResult does nothing for this reply.
     */
    private void requestOtp() {

        try {
            if (NetworkHelper.connectivityChecker.isConnected(context)) {

                Map<String, String> params = new HashMap<>();

                params.put(keyProvider.getKeyClientRefId(), keyProvider.getRefIdValue());
                params.put(keyProvider.getKeyBeneCode(), keyProvider.getValueFalse());

                // The endpoint is the session base URL with the path appended; the reply arrives
                // later in onResult.
                StatusRequester.getInstance(context).sendRequest(responseListener, keyProvider.getBaseUrl() + "/ws/ipaykyc/registrationOTP", params);
            } else {
                // Both button callbacks are empty, so the dialog only informs and nothing is
                // retried.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.alert_heading))
                        .setMessage(getString(R.string.noInternet))
                        .setPositiveBtnText(getResources().getString(R.string.dialogOkButton))
                        .setNegativeBtnBgColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.dialogCancelButton))
                        .setPositiveBtnBgColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dialog_alert), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    private void submitRegistration(String otp) {

        try {
            if (NetworkHelper.connectivityChecker.isConnected(getApplicationContext())) {
                // The dialog is not cancelable, so it stays until onResult hides it. No other
                // path dismisses it once the request is sent.
                progressDialog.setMessage(context.getResources().getString(R.string.authenticating));
                showProgress();

                // Eight parameters: the client ref id, the five intent values, the typed OTP and
                // the false bene code flag.
                Map<String, String> params = new HashMap<>();
                params.put(keyProvider.getKeyClientRefId(), keyProvider.getRefIdValue());
                params.put(keyProvider.getKeyCashWithdrawal(), firstExtra);
                params.put(keyProvider.getKeyImpsFlag(), secondExtra);
                params.put(keyProvider.getKeyThird(), thirdExtra);
                params.put(keyProvider.getKeyFourth(), fourthExtra);
                params.put(keyProvider.getKeyBank(), fifthExtra);
                params.put(keyProvider.getKeyOtp(), otp);
                params.put(keyProvider.getKeyBeneCode(), keyProvider.getValueFalse());

                // Submit goes through StatusRequester2, but resend goes through StatusRequester.
                // Both deliver to this activity's onResult.
                StatusRequester2.getInstance(getApplicationContext()).request(responseListener, keyProvider.getBaseUrl() + "/ws/ipaykyc/registration", params);

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.alert_heading))
                        .setMessage(getString(R.string.noInternet))
                        .setPositiveBtnText(getResources().getString(R.string.dialogOkButton))
                        .setNegativeBtnBgColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.dialogCancelButton))
                        .setPositiveBtnBgColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dialog_alert), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    @Override
    public void onResult(String code, String message) {
        try {
            // Hiding first removes the spinner whatever the code; the isShowing guard makes it
            // harmless for resend replies, which never showed it.
            hideProgress();

            // TXN marks a successful registration and shows the server's message on a green
            // dialog.
            if (code.equals("TXN")) {

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.uccessful))
                        .setMessage(message)
                        .setPositiveBtnText(getResources().getString(R.string.dialogOkButton))
                        .setNegativeBtnBgColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.dialogCancelButton))
                        .setPositiveBtnBgColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_circle_tick), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            // Both buttons finish the activity, so after success the user can only
                            // leave the screen.
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                        ((Activity) context).finish();
                    }
                }).show();

                // Clearing the field fires the watcher, which sees empty text and hides any error.
                otpEditText.setText("");

            } else if (code.equals("SEND")) {

                // SEND answers the resend request; the dialog shows a fixed OTP-sent string and
                // ignores the message argument.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.uccessful))
                        .setMessage(context.getResources().getString(R.string.otp_sended))
                        .setPositiveBtnText(getResources().getString(R.string.dialogOkButton))
                        .setNegativeBtnBgColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.dialogCancelButton))
                        .setPositiveBtnBgColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_circle_tick), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).show();
            } else {

                // Every other code shows the server's message as an alert and leaves the screen
                // open, so the user can correct the OTP or resend.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.alert_heading))
                        .setMessage(message)
                        .setPositiveBtnText(getResources().getString(R.string.dialogOkButton))
                        .setNegativeBtnBgColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.dialogCancelButton))
                        .setPositiveBtnBgColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dialog_alert), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * The guard keeps a second call from showing the dialog again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing, which is the case for every resend reply.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Holds the view it was built for, and afterTextChanged switches on that view's id so one
     * class could serve several fields.
     */
    class OtpFieldWatcher implements TextWatcher {

        private View targetView;

        private OtpFieldWatcher(View view) {
            this.targetView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            try {
                // Only the OTP field has a case; any other view id does nothing.
                switch (targetView.getId()) {
                    case R.id.otp_editText: {
                        // Both branches end with the error hidden, since non-blank text passes
                        // isInputValid, which sets it GONE. Typing can clear an error shown by a
                        // verify click but never raises one.
                        if (!otpEditText.getText().toString().trim().isEmpty()) {
                            isInputValid();
                        } else
                            errorText.setVisibility(View.GONE);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the other handlers, no TAG line is logged before the exception here.
                CrashReporter.getInstance().logException(e);
            }
        }
    }
}
