/*
 * Lets the user enter the OTP for a reference issued at registration and send it, or ask for a new
 * one. onCreate must run first: it copies the reference, customer number and remark from the
 * launching intent, which SPCustomerRegisterActivity fills, into fields that both requests read.
 * Submit accepts any non-empty OTP and calls submitOtp; the resend link calls resendOtp, which
 * sends the same identifiers without the OTP or remark. Each send raises one shared progress
 * dialog, which onResult dismisses before choosing a popup by tag. Only the "OTC" popup closes the
 * screen; other outcomes leave it open for another try.
 */
package com.prirevik.spdmr.sptransfer;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.OtcRequest;
import unnamed.PopupDialog;
import unnamed.RechargeRequest;
import unnamed.ResponseListener;
import unnamed.UserSession;

/**
 * Takes the OTP for a reference obtained at registration. Submit posts it with OtcRequest, and
 * resend posts the reference with RechargeRequest. Both replies come back to onResult and are
 * told apart by their tag.
 */
public class SPOTCActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    /**
     * context and callback both hold this activity. callback is passed to both request classes so
     * every reply reaches onResult, and context is cast back to Activity to finish the screen
     * after an "OTC" reply.
     */
    Context context;
    ResponseListener callback;
    private static final String TAG = SPOTCActivity.class.getSimpleName();

    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    private UserSession session;
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout otpLayout;
    private EditText otpEdit;


    /**
     * Only remark starts as ""; reference and mobileNumber stay null unless onCreate finds extras.
     */
    String reference, mobileNumber, remark = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusView turns it on only after the empty-OTP check fails.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_spotc);
        context = this;
        callback = this;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // The dialog is not cancelable, so it stays until onResult hides it; with no reply it
        // never goes away.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_submit_otc));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        otpLayout = findViewById(R.id.layout_otp);
        otpEdit = findViewById(R.id.edit_otp);

        try {
            // With no extras at all, the three fields keep their initial values. If extras exist
            // but a key is missing, Bundle.get returns null, so remark can become null too. When
            // launched from SPCustomerRegisterActivity, remark is "" and mobileNumber is the
            // session's number.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                reference = (String) extras.get(AppConstants.modeOtc);
                mobileNumber = (String) extras.get(AppConstants.modeCustomer);
                remark = (String) extras.get(AppConstants.modeIfsc);
            }
        } catch (Exception ex) {
            // A value that is not a String makes its cast throw; the error is only printed, and
            // fields assigned before the failure keep their new values.
            ex.printStackTrace();
        }

        // The submit button and the resend link both route to onClick below.
        findViewById(R.id.btn_otc_submit).setOnClickListener(this);
        findViewById(R.id.tv_resend_otp).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Branches on the view id; only the submit path validates, while resend sends at once
            // because it needs no input.
            if (id == R.id.btn_otc_submit) {
                if (validateOtp()) {
                    String otp = otpEdit.getText().toString().trim();
                    submitOtp(otp);
                }
            } else if (id == R.id.tv_resend_otp) {
                resendOtp();

            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();

        }
    }

    /**
     * Passes any OTP with at least one non-space character; neither length nor digits are checked,
     * so "12" passes and "  " fails.
     */
    private boolean validateOtp() {
        try {
            if (otpEdit.getText().toString().trim().length() < 1) {
                otpLayout.setError(getString(R.string.error_otp));
                focusView(otpEdit);
                return false;
            }
            // Clears an error left by an earlier empty submit.
            otpLayout.setErrorEnabled(false);
            return true;
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * The keyboard is forced visible only when the OTP field actually took focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Receives the trimmed OTP from onClick and reads reference, mobileNumber and remark from the
     * fields set in onCreate, so those may be null if the intent lacked them.
     */
    private void submitOtp(String otp) {
        try {
            if (AppHelper.ConnectivityChecker.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.msg_transfer));
                showProgress();
                Map<String, String> postParam = new HashMap<String, String>();
                postParam.put(session.keyClientRefId(), session.sessionId());
                // Same transaction id form as registration: "d" followed by the current epoch
                // milliseconds, so a send at 1234 ms carries "d1234".
                postParam.put(session.keyTransactionId(), "d" + System.currentTimeMillis());
                postParam.put(session.keyPhone(), mobileNumber);
                // The OTP is sent under the key that keyOperator() returns, and the remark under
                // the key from keyMplanCircle().
                postParam.put(session.keyOperator(), otp);
                postParam.put(session.keyReference(), reference);
                postParam.put(session.keyMplanCircle(), remark);
                postParam.put(session.keyBeneCode(), session.beneCodeValue());
                // The endpoint joins the same first two session strings as registration but ends
                // with paymentRequestLabel(); the reply comes back to onResult.
                OtcRequest.getInstance(getApplicationContext()).sendRequest(callback, session.roleDealer() + session.keyBankField() + session.paymentRequestLabel(), postParam);

            } else {
                // When offline, nothing is sent; Retry calls submitOtp again with the same OTP,
                // which re-checks the connection.
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle((getString(R.string.title_opps)))
                        .setMessage(getString(R.string.msg_enable_internet))
                        .setNegativeButtonText(getResources().getString(R.string.btn_close))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.btn_retry))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_double_tick_star), IconVisibility.Visible)
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                submitOtp(otp);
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
     * Sends the reference and customer number again, without the OTP or remark, through
     * RechargeRequest to an endpoint ending in mobileRechargeLabel(). It needs no validation, so
     * tapping the link is enough.
     */
    private void resendOtp() {
        try {
            if (AppHelper.ConnectivityChecker.isConnected(getApplicationContext())) {
                // Unlike submitOtp, this message is a fixed literal rather than a string resource.
                progressDialog.setMessage("Please wait....");
                showProgress();
                Map<String, String> postParam = new HashMap<String, String>();
                postParam.put(session.keyClientRefId(), session.sessionId());
                postParam.put(session.keyTransactionId(), "d" + System.currentTimeMillis());
                postParam.put(session.keyPhone(), mobileNumber);
                postParam.put(session.keyReference(), reference);
                postParam.put(session.keyBeneCode(), session.beneCodeValue());
                RechargeRequest.getInstance(getApplicationContext()).sendRequest(callback, session.roleDealer() + session.keyBankField() + session.mobileRechargeLabel(), postParam);

            } else {
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle((getString(R.string.title_opps)))
                        .setMessage(getString(R.string.msg_enable_internet))
                        .setNegativeButtonText(getResources().getString(R.string.btn_close))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.btn_retry))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_double_tick_star), IconVisibility.Visible)
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Retry re-enters resendOtp, which checks the connection again
                                // before sending.
                                resendOtp();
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
            // Dismisses the progress dialog before reading the tag, so it goes away for every
            // outcome, including a tag that matches no branch.
            hideProgress();
            // Tags are compared exactly and case-sensitively; a null tag throws here and is only
            // reported by the catch.
            if (responseFrom.equals("OTC")) {
                // "OTC" shows the reply on a green popup titled from title_thankyou, and both of
                // its buttons finish this screen; until one is pressed, the screen stays behind
                // the popup.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle((getString(R.string.title_thankyou)))
                        .setMessage(message)
                        .setNegativeButtonText(getResources().getString(R.string.btn_close))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.btn_retry))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_done_white_24dp), IconVisibility.Visible)
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        })
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        }).show();
            } else if (responseFrom.equals("RESEND")) {
                // "RESEND" uses the same green popup, but its buttons do nothing, so the user
                // stays here to type the new OTP.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle((getString(R.string.title_thankyou)))
                        .setMessage(message)
                        .setNegativeButtonText(getResources().getString(R.string.btn_close))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.btn_retry))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_done_white_24dp), IconVisibility.Visible)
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
            } else if (responseFrom.equals("FAILED")) {
                // "FAILED" shows a red popup titled with the tag itself, so its title reads
                // "FAILED" rather than coming from a string resource.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorRed))
                        .setTitle((responseFrom))
                        .setMessage(message)
                        .setNegativeButtonText(getResources().getString(R.string.btn_close))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.btn_retry))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorRed))
                        .setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_close_white_24dp), IconVisibility.Visible)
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
            } else if (responseFrom.equals("ERROR")) {
                // "ERROR" and any unmatched tag below get the same yellow popup with the reply
                // text, and neither closes the screen.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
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
            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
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
     * Skips show when the dialog is already visible, so a second send while one is pending does
     * not stack dialogs.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only when the dialog is showing, so extra replies leave a closed dialog alone.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
