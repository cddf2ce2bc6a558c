/*
 * Collects a one-time code and posts it, with the customer id MoneyEkoActivity saved in
 * UserSession, to the verify endpoint; the resend link asks for a new code using the reference
 * taken from the intent extra. A "0" reply opens a success dialog whose buttons call
 * submitPayment, which repeats the customer request and feeds its reply back into onResult, where
 * "00" moves on to AddBeneMain. Each send shows the non-cancelable progress dialog first, and
 * onResult hides it before dispatching, so the screen stays blocked from send to reply.
 */
package com.prirevik.eko.activity;

import androidx.core.content.ContextCompat;

import android.app.Activity;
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
import com.prirevik.eko.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.CustomerRequest;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.NetworkUtils;
import unnamed.OtcResendRequest;
import unnamed.OtcVerifyRequest;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.UserSession;

/**
 * Screen for entering a one-time code for the customer id stored by MoneyEkoActivity. Submit
 * verifies the code and resend asks for a new one using the reference passed in the intent. All
 * three requests this screen makes report to the same onResult, so their result codes share one
 * dispatch.
 */
public class OTCActivity extends BaseActivity2
        implements View.OnClickListener, ResponseListener {

    /**
     * Simple class name passed to CrashReporter.log before each recorded exception.
     */
    private static final String logTag = OTCActivity.class.getSimpleName();

    /**
     * Assigned this in onCreate; onResult casts it to Activity for the transition and finish.
     */
    Context context;

    private UserSession prefs;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TextInputLayout otpInputLayout;
    private EditText otpInput;
    private ProgressDialog progressDialog;

    /**
     * Read from the intent extra in onCreate and sent unchanged by resendOtp; stays null if the
     * intent has no extras or the read fails.
     */
    String otpReference;

    /**
     * This activity, passed to all three request singletons so every reply lands in onResult.
     */
    ResponseListener responseListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_otc);
        context = this;
        responseListener = this;

        // The customer id sent by every request on this screen comes from this session, not from
        // the intent.
        prefs = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so only hideProgress in onResult can close it.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.wallet_topup));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        otpInputLayout = findViewById(R.id.otpInputLayout);
        otpInput = (EditText) findViewById(R.id.otpInput);

        try {
            // bundle.get returns Object; if the extra is not a String the cast throws, and that
            // failure, like any other here, only prints the stack trace and leaves otpReference
            // null.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                otpReference = (String) bundle.get(AppConstants.emptyString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both clickable views route to onClick, which switches on their ids.
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.resendText).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();

            switch (id) {
                case R.id.btn_submit: {
                    // The code is sent only after validation passes; a failed check leaves the
                    // field focused with its error shown.
                    if (isOtpValid()) {
                        submitTransfer(otpInput.getText().toString().trim());
                    }
                    break;
                }
                case R.id.resendText: {
                    resendOtp();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Only checks that the trimmed code is non-empty: "  " fails and "1234" passes. On failure it
     * sets the layout error and moves focus to the field; on success it turns error display off,
     * which also removes any earlier message.
     */
    private boolean isOtpValid() {
        try {
            // Avoid leading and trailing spaces
            if (this.otpInput.getText().toString().trim().length() < 1) {
                otpInputLayout.setError(getString(R.string.error_empty_otp));
                focusInput(otpInput);
                return false;
            } else {
                otpInputLayout.setErrorEnabled(false);
                return true;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Switches the keyboard mode to always visible only if the view actually took focus,
     * overriding the hidden mode set in onCreate.
     */
    private void focusInput(View v) {
        if (v.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling; the toolbar arrow routes here too.
        super.onBackPressed();
    }

    /**
     * Sends the user, stored customer id, entered code and session value to the verify path.
     * Without connectivity only the info dialog appears and no reply reaches onResult.
     */
    private void submitTransfer(String otp) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(context.getString(R.string.msg_sending_transaction));
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(prefs.getUserParam(), prefs.getUser());
                params.put(prefs.getCustomerIdParam(), prefs.getCustomerId());
                params.put(prefs.getOtcParam(), otp);
                params.put(prefs.getSessionParam(), prefs.getSessionValue());

                // The reply is handled in onResult, and the progress dialog stays up until then.
                OtcVerifyRequest.getInstance(getApplicationContext()).serverRequest(responseListener, (prefs.getBaseUrl() + prefs.getEkoPath() + prefs.getOtcVerifyPath()), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.info_dialog_title))
                        .setMessage(getString(R.string.no_connection_msg))
                        .setNegativeButtonText(getResources().getString(R.string.ok_btn))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.cancel_btn))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_anim), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Positive button
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Negative button
                            }
                        })
                        .build();
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(ex);
        }
    }

    /**
     * Same shape as submitTransfer but sends otpReference instead of the code, to the resend path;
     * a null reference still goes into the HashMap, which accepts null values.
     */
    private void resendOtp() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                // Uses the same progress text as the customer request on the previous screen.
                progressDialog.setMessage(context.getResources().getString(R.string.sending_payment_request_label));
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(prefs.getUserParam(), prefs.getUser());
                params.put(prefs.getCustomerIdParam(), prefs.getCustomerId());
                params.put(prefs.getOtcRefParam(), otpReference);
                params.put(prefs.getSessionParam(), prefs.getSessionValue());

                OtcResendRequest.getInstance(context).serverRequest(responseListener, (prefs.getBaseUrl() + prefs.getEkoPath() + prefs.getOtcResendPath()), params);

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.info_dialog_title))
                        .setMessage(getString(R.string.no_connection_msg))
                        .setNegativeButtonText(getResources().getString(R.string.ok_btn))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.cancel_btn))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_anim), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Positive button
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Negative button
                            }
                        })
                        .build();
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(ex);
        }
    }

    /**
     * Repeats the customer request from the previous screen with the given value as customer id.
     * It is called only from the "0" success dialog's buttons, with the stored customer id, so its
     * reply re-enters onResult and can reach the "00" branch.
     */
    private void submitPayment(String amount) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.sending_payment_request_label));
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(prefs.getUserParam(), prefs.getUser());
                params.put(prefs.getCustomerIdParam(), amount);
                params.put(prefs.getSessionParam(), prefs.getSessionValue());

                CustomerRequest.getInstance(context).serverRequest(responseListener, (prefs.getBaseUrl() + prefs.getEkoPath() + prefs.getCustomerPath()), params);

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.info_dialog_title))
                        .setMessage(getString(R.string.no_connection_msg))
                        .setNegativeButtonText(getResources().getString(R.string.ok_btn))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.cancel_btn))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_anim), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Positive button
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Negative button
                            }
                        })
                        .build();
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Hides the progress dialog, then dispatches on the code. "0" shows a success dialog whose
     * buttons both call submitPayment; "00" opens AddBeneMain and finishes this screen; "OTP"
     * shows the message on a success dialog with no further action; "ERROR" and any other code
     * show it in an info dialog. A null result throws at the first equals and is only recorded.
     */
    @Override
    public void onResult(String result, String message) {
        try {
            hideProgress();

            if (result.equals("0")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.success_dialog_title))
                        .setMessage(message)
                        .setNegativeButtonText(getResources().getString(R.string.ok_btn))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.cancel_btn))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_done_anim), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Positive button
                                submitPayment(prefs.getCustomerId());
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Negative button
                                submitPayment(prefs.getCustomerId());
                            }
                        })
                        .build();
            } else if (result.equals("00")) {
                Intent intent = new Intent(context, AddBeneMain.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                ((Activity) context).finish();
            } else if (result.equals("OTP")) {
                // Uses the same green success style as "0", but both callbacks are empty, so the
                // user stays here to enter the new code.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.success_dialog_title))
                        .setMessage(message)
                        .setNegativeButtonText(getResources().getString(R.string.ok_btn))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.cancel_btn))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_done_anim), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Positive button
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Negative button
                            }
                        })
                        .build();
            } else if (result.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.info_dialog_title))
                        .setMessage(message)
                        .setNegativeButtonText(getResources().getString(R.string.ok_btn))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.cancel_btn))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_anim), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Positive button
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Negative button
                            }
                        })
                        .build();
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.info_dialog_title))
                        .setMessage(message)
                        .setNegativeButtonText(getResources().getString(R.string.ok_btn))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.cancel_btn))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_anim), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Positive button
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Negative button
                            }
                        })
                        .build();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        // The isShowing check keeps a repeated call from showing the dialog again while a request
        // is pending.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        // Dismisses only when visible, so onResult can call this for any reply.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
