/*
 * Runs the one-time-code step of a transfer for a beneficiary reference id passed in the launching
 * intent. onCreate reads that id and an "otpSent" flag from the extras, and it asks the server for
 * a code at once when the flag is "false". The pay button and resend link branch on the same flag.
 * "false" pairs requestOtp with verifyOtp, and "true" pairs resendOtp with submitTransaction. Each
 * one posts a map built from the session to a URL made of three session strings. All four report
 * to onResult, which dismisses the progress dialog and picks a success, sent or warning popup from
 * the status string, and every exit route (back, the go-back link, a success popup) starts
 * IPayTabsActivity and finishes this screen.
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prirevik.ipaydmr.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.AppRuntime;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.SimpleStatusRequester;
import unnamed.StatusRequester;
import unnamed.StatusRequester2;
import unnamed.UserSession;

/**
 * Acts as its own click listener for the pay button and resend link, and as its own
 * ResponseListener for every network call it makes.
 */
public class IPayOTPActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    private static final String TAG = IPayOTPActivity.class.getSimpleName();
    /**
     * Holds the activity itself, so the anonymous listeners below can cast it back to Activity to
     * call finish.
     */
    Context context;
    ResponseListener callback;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private EditText otpInput;
    private TextView errorText, userInfoText, balanceText, tabsLink, resendText;
    private UserSession userSession;
    private ProgressDialog progressDialog;
    /**
     * Defaults to "0", which has length 1, so with no extras the length checks in onCreate and
     * onClick still pass and the flag alone decides the branch.
     */
    private String referenceId = "0";
    /**
     * Compared as text against "false" and "true", not parsed as a boolean; any other value makes
     * both the pay button and the resend link do nothing.
     */
    private String otpSent = "false";

    static {
        // Runs once when the class loads, before any instance exists, so drawables inflated later
        // through the compat loader can resolve vector resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden; focusInput switches this to always visible only after a
        // blank-code error.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_otp);
        context = this;
        // Passed to every requester so that all four calls report back to onResult.
        callback = this;
        userSession = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // Back cannot dismiss the progress dialog. Only onResult hides it, so a request that
        // never answers leaves it on screen.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        toolbar = findViewById(R.id.toolbar);
        tabsLink = findViewById(R.id.tv_goback);
        // Behaves exactly like onBackPressed, so the link and the system back key leave the screen
        // the same way.
        tabsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, IPayTabsActivity.class));
                ((Activity) context).finish();
            }
        });
        userInfoText = findViewById(R.id.tv_user_info);
        balanceText = findViewById(R.id.tv_balance);
        otpInput = findViewById(R.id.input_id);
        errorText = findViewById(R.id.tv_id_error);
        resendText = findViewById(R.id.tv_resend_otp);
        // One try covers reading extras, the early request and filling the header; an exception
        // skips the rest of this block, but the listeners below are attached anyway.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                referenceId = (String) bundle.get(AppConstants.keyBeneficiaryId);
                otpSent = (String) bundle.get(AppConstants.keyOtpSent);
            }

            // A code is requested only when the caller says none was sent yet; with "true" the
            // screen just waits for the user to type the code already delivered.
            if (referenceId.length() > 0 && otpSent.equals("false")) {
                requestOtp();
            }

            userInfoText.setText(userSession.fr() + " ( " + AppConstants.rupeePrefix + userSession.fv() + " )");
            // The value goes through Double and back to text, so a whole number such as 1500
            // appears as 1500.0 after the curr_bal prefix.
            balanceText.setText(context.getResources().getString(R.string.curr_bal) + (Double.valueOf(userSession.fw())).toString() + "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Registered outside the try, so the buttons work even when reading the extras or the
        // header values failed.
        findViewById(R.id.button_pay).setOnClickListener(this);
        findViewById(R.id.tv_resend_otp).setOnClickListener(this);
        // The watcher re-runs the check on each edit, so the blank-code error clears as soon as
        // the user types.
        otpInput.addTextChangedListener(new OtpTextWatcher(otpInput));
    }

    /**
     * Pay validates first, then uses the flag to choose verifyOtp ("false") or submitTransaction
     * ("true"); the resend link chooses requestOtp or resendOtp the same way. The trimmed text is
     * sent, so " 1234 " goes out as "1234".
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.button_pay:
                    if (validateInput()) {
                        if (referenceId.length() > 0 && otpSent.equals("false")) {
                            verifyOtp(otpInput.getText().toString().trim());
                        } else if (referenceId.length() > 0 && otpSent.equals("true")) {
                            submitTransaction(otpInput.getText().toString().trim());
                        }
                    }
                    break;
                case R.id.tv_resend_otp:
                    if (referenceId.length() > 0 && otpSent.equals("false")) {
                        requestOtp();
                    } else if (referenceId.length() > 0 && otpSent.equals("true")) {
                        resendOtp();
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(ex);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, IPayTabsActivity.class));
        ((Activity) context).finish();
    }

    /**
     * The only rule is a non-blank trimmed value: "   " trims to length 0, shows the blank-code
     * error and moves focus, while any other text passes with no length or digit check. An
     * exception also yields false, so no request is sent.
     */
    private boolean validateInput() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.error_blank_otp));
                errorText.setVisibility(View.VISIBLE);
                focusInput(otpInput);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
            }
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(ex);
        }
        return false;
    }

    /**
     * The keyboard is forced visible only if the field actually took focus.
     */
    private void focusInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the first OTP request. No progress dialog is shown, so the later hideProgress in
     * onResult has nothing to dismiss.
     */
    private void requestOtp() {
        try {
            // All four request methods check connectivity first. When offline they send nothing
            // and show a non-cancelable warning popup whose buttons only close it.
            if (AppRuntime.sessionManager.isConnected(getApplicationContext())) {
                Map<String, String> paramMap = new HashMap<>();
                // requestOtp and resendOtp build the same four entries; verifyOtp and
                // submitTransaction add the entered code as a fifth.
                paramMap.put(userSession.bU(), userSession.o());
                paramMap.put(userSession.fc(), userSession.fq());
                paramMap.put(userSession.fb(), referenceId);
                paramMap.put(userSession.cV(), userSession.cU());
                // The URL joins three session strings. The first two are shared by all four calls,
                // and the third selects the operation.
                StatusRequester.getInstance(getApplicationContext()).sendRequest(callback, userSession.aN() + userSession.eH() + userSession.eM(), paramMap);
            } else {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning_title))
                        .setMessage(getString(R.string.warning_connection))
                        .setPositiveText(getResources().getString(R.string.action_ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.action_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.warning), IconVisibility.Visible)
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
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Used while the flag is "false": sends the entered code with the reference id through
     * StatusRequester2, with the progress dialog up until onResult.
     */
    private void verifyOtp(String otp) {
        try {
            if (AppRuntime.sessionManager.isConnected(getApplicationContext())) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                // Shown before the request is sent. onResult dismisses it for every status.
                showProgress();
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put(userSession.bU(), userSession.o());
                paramMap.put(userSession.fc(), userSession.fq());
                paramMap.put(userSession.fb(), referenceId);
                // The entered code is the only value here that comes neither from the session nor
                // from referenceId.
                paramMap.put(userSession.fh(), otp);
                paramMap.put(userSession.cV(), userSession.cU());
                StatusRequester2.getInstance(getApplicationContext()).request(callback, userSession.aN() + userSession.eH() + userSession.eN(), paramMap);
            } else {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning_title))
                        .setMessage(getString(R.string.warning_connection))
                        .setPositiveText(getResources().getString(R.string.action_ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.action_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.warning), IconVisibility.Visible)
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
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(ex);
        }
    }

    /**
     * Used while the flag is "true". It sends the same parameters and requester as requestOtp and
     * differs only in the last URL part, so it also shows no progress dialog.
     */
    private void resendOtp() {
        try {
            if (AppRuntime.sessionManager.isConnected(getApplicationContext())) {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put(userSession.bU(), userSession.o());
                paramMap.put(userSession.fc(), userSession.fq());
                paramMap.put(userSession.fb(), referenceId);
                paramMap.put(userSession.cV(), userSession.cU());
                StatusRequester.getInstance(getApplicationContext()).sendRequest(callback, userSession.aN() + userSession.eH() + userSession.eQ(), paramMap);
            } else {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning_title))
                        .setMessage(getString(R.string.warning_connection))
                        .setPositiveText(getResources().getString(R.string.action_ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.action_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.warning), IconVisibility.Visible)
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
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Used while the flag is "true": posts the same five entries as verifyOtp, but through
     * SimpleStatusRequester and with a different final URL part.
     */
    private void submitTransaction(String otp) {
        try {
            if (AppRuntime.sessionManager.isConnected(getApplicationContext())) {
                progressDialog.setMessage(context.getResources().getString(R.string.please_wait));
                // Shown before the request leaves; only onResult takes it down, because the dialog
                // cannot be cancelled.
                showProgress();
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put(userSession.bU(), userSession.o());
                paramMap.put(userSession.fc(), userSession.fq());
                paramMap.put(userSession.fb(), referenceId);
                paramMap.put(userSession.fh(), otp);
                paramMap.put(userSession.cV(), userSession.cU());
                SimpleStatusRequester.getInstance(getApplicationContext()).request(callback, userSession.aN() + userSession.eH() + userSession.eR(), paramMap);
            } else {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning_title))
                        .setMessage(getString(R.string.warning_connection))
                        .setPositiveText(getResources().getString(R.string.action_ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.action_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.warning), IconVisibility.Visible)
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
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(ex);
        }
    }

    @Override
    public void onResult(String status, String message) {
        try {
            // Runs before any branch, so the dialog goes whatever the status; the isShowing guard
            // makes this harmless after requestOtp or resendOtp, which never showed it.
            hideProgress();
            if (status.equals("TXN")) {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.success_title))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.action_ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.action_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.success), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                                startActivity(new Intent(context, IPayTabsActivity.class));
                                ((Activity) context).finish();
                            }
                        })
                        .show();
                // Cleared after the popup is built; the watcher then sees empty text and only
                // hides the error, so no blank-code error appears.
                otpInput.setText("");
            } else if (status.equals("SEND")) {
                // The message argument is ignored here; the user stays on the screen to type the
                // code just sent.
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.success_title))
                        .setMessage(context.getResources().getString(R.string.send_otp))
                        .setPositiveText(getResources().getString(R.string.action_ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.action_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.success), IconVisibility.Visible)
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
                // Covers every status other than "TXN" and "SEND". The buttons do nothing, so the
                // user remains here with the typed code still in the field and can retry.
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning_title))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.action_ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.action_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.warning), IconVisibility.Visible)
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

        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(ex);
        }
    }

    /**
     * The guard keeps a second call from showing the dialog twice while a request is still
     * pending.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing, which is the case after the two calls that never show
     * the dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Keeps the view it watches and checks its id, so only the code field reacts; onCreate
     * attaches it to that field alone.
     */
    class OtpTextWatcher implements TextWatcher {

        private View view;

        private OtpTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_id:
                        // Non-blank text always passes validateInput, which hides the error. Blank
                        // text only hides it, so the blank-code error appears only from the pay
                        // button, never while typing or after the field is cleared.
                        if (!otpInput.getText().toString().trim().isEmpty()) {
                            validateInput();
                        } else {
                            errorText.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.getInstance().log(ex);
            }
        }
    }
}
