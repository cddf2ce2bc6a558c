/*
 * Verifies a one-time code and then sends the user on to the next screen. onCreate sets up the
 * session store and a non-cancelable progress dialog, then starts a repeating timer. Each second
 * the timer posts a check to the main thread that copies a code from SessionData2.receivedOtp into
 * the input and then cancels itself. On submit, a non-empty code stops the polling and is posted
 * with the stored credentials through LoginRequester. onResult hides the dialog and, on success,
 * reads the UserSession flags to choose ProfileActivity or CustomMain; any other status shows a
 * popup. pollTimer is shared by polling, submit, back and destroy, and any of them may cancel it.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prirevik.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConstants;
import unnamed.BaseActivity2;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.LoginRequester;
import unnamed.NetworkUtils;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import unnamed.UserSession;

public class OTPActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {
    /**
     * Label passed to CrashReporter.log before each recorded exception, so reports can be traced
     * to this screen.
     */
    private static final String tag = OTPActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate. It is used for dialogs, intents and the casts to Activity
     * in onResult.
     */
    Context context;
    /**
     * Holds this activity so LoginRequester delivers the response to onResult.
     */
    ResponseListener listener;

    private TextView messageView;
    private EditText otpInput;
    /**
     * Session store that supplies the request parameter names and values, the endpoint parts and,
     * after success, the flags that pick the next screen.
     */
    private UserSession prefs;
    /**
     * Created once in onCreate and shown or hidden only through showProgress and hideProgress.
     */
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private CommonUtils dbHelper;
    private ImageView logoView;
    private TextView titleView;
    /**
     * One timer for the whole life of the screen, created with the field. A cancelled Timer cannot
     * take new tasks, so startOtpAutoFill works only before any cancel; onCreate calls it once.
     */
    private Timer pollTimer = new Timer();

    @Override
    public void onCreate(Bundle bundle) {
        getWindow().setSoftInputMode(3);
        super.onCreate(bundle);
        setContentView(R.layout.activity_o_t_p);
        context = this;
        listener = this;
        prefs = new UserSession(getApplicationContext());
        dbHelper = new CommonUtils(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // Polling starts before otpInput is looked up below. The timer only posts work to the main
        // thread, and that work runs after onCreate returns, so the field is set by the time it is
        // read.
        startOtpAutoFill();
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        messageView = (TextView) findViewById(R.id.messageView);
        otpInput = (EditText) findViewById(R.id.otpInput);

        logoView = (ImageView) findViewById(R.id.logoImage);
        titleView = (TextView) findViewById(R.id.brandName);

        // Only these two buttons are routed to onClick; any other id falls through to the default
        // case and is ignored.
        findViewById(R.id.submitBtn).setOnClickListener(this);
        findViewById(R.id.backBtn).setOnClickListener(this);
        // Both animation starters catch their own failures, so a missing view or animation
        // resource is reported without stopping onCreate.
        startLogoAnimation();
        startTitleAnimation();
    }


    /**
     * Loads anim_logo and starts it on logoView; any exception is logged and reported instead of
     * thrown.
     */
    private void startLogoAnimation() {
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_logo);
            logoView.startAnimation(animation);
        } catch (Exception e) {
            CrashReporter.getInstance().log(tag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as startLogoAnimation, using anim_title on titleView.
     */
    private void startTitleAnimation() {
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_title);
            titleView.startAnimation(animation);
        } catch (Exception e) {
            CrashReporter.getInstance().log(tag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Handling on click events..
    @Override
    public void onClick(View view) {
        // A rejected code returns before the timer is touched, so auto-fill keeps running after an
        // empty submit.
        try {
            switch (view.getId()) {
                case R.id.submitBtn:
                    if (validateOtpInput() == true) {
                        // Polling stops before the network check in submitOtp, so it stays stopped
                        // even when the device is offline and no request goes out.
                        pollTimer.cancel();
                        submitOtp();
                    } else {
                        return;
                    }
                    break;

                case R.id.backBtn:
                    onBackPressed();
                    break;

                default:
                    return;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(tag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Accepts any code that is non-empty after trimming, with no length or digit check. For
     * example, "  " fails and shows invalid_otp, while "12" passes and hides the message. An
     * exception counts as invalid.
     */
    private boolean validateOtpInput() {
        try {
            if (otpInput.getText().toString().trim().length() < 1) {
                messageView.setText(getString(R.string.invalid_otp));
                messageView.setVisibility(View.VISIBLE);
                requestInputFocus(otpInput);
                return false;
            } else {
                messageView.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(tag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Changes the soft-input mode only when the view actually took focus.
     */
    private void requestInputFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(5);
        }
    }


    /**
     * Sends the typed code with the stored credentials and device details to the verify endpoint;
     * the reply arrives later through onResult on listener.
     */
    private void submitOtp() {

        try {
            // When offline, no request is made and the progress dialog is never shown, so onResult
            // is not called for this tap.
            if (NetworkUtils.checker.isConnected(getApplicationContext())) {

                progressDialog.setMessage("Otp verification...");
                // Shown before the request and hidden only in onResult. It was made
                // non-cancelable in onCreate, so it blocks input until the response arrives.
                showProgress();

                // Keys and values both come from UserSession, so the server field names are set
                // there. Only the OTP value comes from the screen, trimmed as in validation.
                Map<String, String> param = new HashMap<>();

                param.put(prefs.getParamUserName(), prefs.getUserName());
                param.put(prefs.getParamPassword(), prefs.getPassword());
                param.put(prefs.getParamDeviceId(), prefs.getDeviceId());
                param.put(prefs.getParamOtp(), otpInput.getText().toString().trim());
                param.put(prefs.getParamDomain(), prefs.getDomain());
                // The URL is a plain concatenation of the base URL, API path and verify path, with
                // no separator added between them.
                LoginRequester.getInstance(getApplicationContext()).sendRequest(listener, prefs.getBaseUrl() + prefs.getApiPath() + prefs.getOtpVerifyPath(), param);
            } else {
                // Both button callbacks are empty and nothing here finishes the activity, so the
                // user stays on this screen after the popup.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.no_internet_message))
                        .setPositiveBtnText(getResources().getString(R.string.dialog_action_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.dialog_action_back))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(tag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onResult(String serviceName, String result) {
        try {
            // Done first so the dialog is gone for every outcome, including when a later step
            // throws.
            hideProgress();
            if (serviceName.equals("SUCCESS")) {

                // Every success path finishes this screen. ProfileActivity opens only when login
                // and verified are both "true" and the profile details count as missing. Every
                // other success case opens CustomMain.
                if (prefs.getLoginFlag().equals("true") && prefs.getVerifiedFlag().equals("true")) {
                    if (prefs.getProfileFlag().equals("true")) {
                        // With the profile flag "true", one missing field is enough. For example,
                        // name "A" with email "" opens ProfileActivity.
                        if (prefs.getProfileName().equals("") || prefs.getProfileName().length() < 1
                                || prefs.getProfileEmail().length() < 1 || prefs.getProfileEmail().equals("")) {

                            Intent intent = new Intent(context, ProfileActivity.class);
                            // The extra is true under a key that also comes from prefs, so sender
                            // and receiver share it through UserSession.
                            intent.putExtra(prefs.getProfileExtraKey(), true);
                            ((Activity) context).startActivity(intent);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                        } else {
                            Intent intent = new Intent(this, CustomMain.class);
                            startActivity(intent);
                            finish();
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                        }
                    } else if (prefs.getProfileName().equals("") && prefs.getProfileName().length() < 1
                            && prefs.getProfileEmail().length() < 1 && prefs.getProfileEmail().equals("")) {
                        Intent intent = new Intent(context, ProfileActivity.class);
                        intent.putExtra(prefs.getProfileExtraKey(), true);
                        ((Activity) context).startActivity(intent);
                        finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else {
                        Intent intent = new Intent(this, CustomMain.class);
                        startActivity(intent);
                        finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    }
                } else {
                    // Reached when login or verified is not "true"; the user still goes to
                    // CustomMain.
                    Intent intent = new Intent(this, CustomMain.class);
                    startActivity(intent);
                    finish();
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                }


            } else if (serviceName.equals("FAILED")) {
                // FAILED gets a red dialog titled with the status string itself, with the server
                // message as its body.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorRed))
                        .setTitle(serviceName)
                        .setMessage(result)
                        .setPositiveBtnText(getResources().getString(R.string.dialog_action_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.dialog_action_back))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorRed))
                        .setAnimation(DialogAnimation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_clear), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            } else if (serviceName.equals("ERROR")) {
                // ERROR shows a yellow warning dialog with the server message. Polling was already
                // cancelled on submit, so any retry has to be typed in by hand.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(result)
                        .setPositiveBtnText(getResources().getString(R.string.dialog_action_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.dialog_action_back))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            } else {
                // Any other status, for example an unexpected string, is handled exactly like
                // ERROR.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(result)
                        .setPositiveBtnText(getResources().getString(R.string.dialog_action_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.dialog_action_back))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            }
        } catch (Exception e) {
            // An exception here, such as from a null status, is only logged. The progress dialog
            // was already dismissed at the top.
            CrashReporter.getInstance().log(tag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Guarded so a repeated call does not show the dialog a second time.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only when showing, so onResult can call it on every outcome.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // Polls every second for an OTP received in the background and fills it in.
    public void startOtpAutoFill() {
        try {
            // Created on the main thread during onCreate, so posted runnables run there. The timer
            // thread never touches views itself.
            final Handler handler = new Handler();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Fills only when the shared value is non-null and not the string
                                // "1". Any other value is skipped and polling continues.
                                if (SessionData2.receivedOtp.getValue() != null && !SessionData2.receivedOtp.getValue().equals("1")) {
                                    otpInput.setText(SessionData2.receivedOtp.getValue());
                                    // Puts the cursor after the filled code.
                                    otpInput.setSelection(otpInput.getText().length());
                                    // Stops after the first fill, so later changes to the shared
                                    // value cannot overwrite what the user edits.
                                    pollTimer.cancel();
                                }
                            } catch (Exception e) {
                                pollTimer.cancel();
                                CrashReporter.getInstance().log(tag);
                                CrashReporter.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            // First check runs at once, then every 1000 ms, until one of the cancel calls.
            pollTimer.schedule(task, 0, 1 * 1000);
        } catch (Exception e) {
            pollTimer.cancel();
            CrashReporter.getInstance().log(tag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        // Does not call super; it stops polling and closes the screen directly.
        pollTimer.cancel();
        finish();
    }

    @Override
    public void onDestroy() {
        // Stops polling when the screen goes away by any route, so the timer thread ends.
        pollTimer.cancel();
        super.onDestroy();
    }

}
