/*
 * Requests a password reset for the text typed into emailInput. onCreate wires the views, attaches
 * a watcher that hides the inline error on each edit, and starts the logo and subtitle animations.
 * The reset button runs isEmailValid, which writes any problem into errorText. If the text passes,
 * requestReset shows a non-cancelable progress dialog and sends the text through StatusRequest2,
 * with this activity as the listener. onResult dismisses the dialog and shows a popup styled by
 * the returned status. Without a session, an info popup appears and nothing is sent.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prirevik.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.AppRuntime;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.StatusRequest2;
import unnamed.UserSession;

public class ForgotActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    /**
     * Simple class name, logged to CrashReporter before each recorded exception.
     */
    private static final String TAG = ForgotActivity.class.getSimpleName();

    private EditText emailInput;
    private ImageView logo;
    /**
     * errorText is the inline error line: isEmailValid sets and shows it, and ErrorHideWatcher
     * hides it again.
     */
    private TextView errorText, subtitle;
    private ProgressDialog progressDialog;
    private UserSession helper;
    /**
     * Points at this activity once onCreate runs, and is passed to StatusRequest2 so that the
     * reply reaches onResult.
     */
    ResponseListener listener;
    private CoordinatorLayout rootLayout;

    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_forgot);

        context = this;
        // The request reports back through this listener, which is this activity's onResult.
        listener = this;
        helper = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until hideProgress runs from onResult.
        progressDialog.setCancelable(false);

        rootLayout = (CoordinatorLayout) findViewById(R.id.root_layout);
        emailInput = (EditText) findViewById(R.id.email_input);
        errorText = (TextView) findViewById(R.id.error_text);
        logo = (ImageView) findViewById(R.id.logo);
        subtitle = (TextView) findViewById(R.id.subtitle);

        // The watcher receives emailInput so that its id check matches. The error then disappears
        // as soon as the user edits the field after a failed check.
        emailInput.addTextChangedListener(new ErrorHideWatcher(emailInput));

        findViewById(R.id.reset_password_button).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);


        // Both animations start after the findViewById calls. Running them earlier would pass null
        // views to startAnimation; the resulting exception would be caught and the animation
        // skipped.
        animateLogo();
        animateSubtitle();
    }

    private void animateLogo() {

        try {
            // A load or start failure is reported and ignored, so a missing animation never stops
            // the screen from opening.
            Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
            logo.startAnimation(pulse);
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void animateSubtitle() {

        try {
            // The local named pulse here holds the fade_in animation for the subtitle.
            Animation pulse = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            subtitle.startAnimation(pulse);
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        try {

            switch (view.getId()) {

                case R.id.reset_password_button:
                    // The request is sent only when isEmailValid returns true; otherwise errorText
                    // already shows the reason.
                    if (isEmailValid()) {
                        requestReset();
                    }
                    break;

                case R.id.back_button:
                    // Routing through onBackPressed makes this button behave exactly like the
                    // system back key.
                    onBackPressed();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    private boolean isEmailValid() {

        try {

            if (emailInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.err_email_blank));
                errorText.setVisibility(View.VISIBLE);

                return false;

            } else if (emailInput.getText().toString().trim().length() <= 9) {
                errorText.setText(getString(R.string.err_invalid_email_length));
                errorText.setVisibility(View.VISIBLE);

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

            // An exception counts as invalid, so no request is sent.
            return false;
        }

        return true;
    }

    /**
     * Sends only when AppRuntime.sessionManager.isAvailable returns true. The dialog message is
     * set before the dialog is shown.
     */
    private void requestReset() {

        try {
            if (AppRuntime.sessionManager.isAvailable(getApplicationContext())) {

                progressDialog.setMessage(getResources().getString(R.string.pd_processing));
                showProgress();

                Map<String, String> params = new HashMap<>();
                // Sends the same trimmed text that isEmailValid checked. The parameter name comes
                // from UserSession.
                params.put(helper.getForgotUserKey(), emailInput.getText().toString().trim());
                params.put(helper.getCommonKey(), helper.getCommonValue());

                // The URL is plain concatenation of base URL, API path and endpoint, so the stored
                // parts must already carry their separators.
                StatusRequest2.getInstance(getApplicationContext()).send(
                        listener,
                        helper.getBaseUrl() + helper.getApiPath() + helper.getForgotEndpoint(),
                        params);

            } else {

                // No session: only the info popup is built. The progress dialog was never shown on
                // this path.
                new PopupDialog.Builder(context)

                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setTitle(getString(R.string.info_popup_title))

                        .setMessage(getString(R.string.info_session_expired))

                        .setPositiveText(getResources().getString(R.string.popup_ok_button))

                        .setNegativeBackgroundColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(getResources().getString(R.string.popup_close_button))

                        .setPositiveBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info), IconVisibility.Visible)

                        .setPositiveListener(new DialogCallback() {
                            // Both popup callbacks are empty, so neither button runs any code of
                            // this activity.
                            @Override
                            public void onClick() {
                            }
                        })

                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .build();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Dismisses the progress dialog first, so it closes whichever branch follows or throws. Status
     * must match "SUCCESS", "FAILED" or "ERROR" exactly; anything else, such as "success", falls
     * to the final else. A null status throws at equals and is reported, with no popup shown.
     */
    @Override
    public void onResult(String status,String message) {

        try {

            hideProgress();

            if (status.equals("SUCCESS")) {

                // Green popup with the done icon, showing the server's message under the success
                // title.
                new PopupDialog.Builder(context)

                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))

                        .setTitle(getString(R.string.success_popup_title))

                        .setMessage(message)

                        .setPositiveText(getResources().getString(R.string.popup_ok_button))

                        .setNegativeBackgroundColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(getResources().getString(R.string.popup_close_button))

                        .setPositiveBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_done), IconVisibility.Visible)

                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .build();

            } else if (status.equals("FAILED")) {

                // Red popup with the clear icon, titled with the raw status string instead of a
                // resource title.
                new PopupDialog.Builder(context)

                        .setBackgroundColor(Color.parseColor(AppConstants.colorRed))

                        .setTitle(status)

                        .setMessage(message)

                        .setPositiveText(getResources().getString(R.string.popup_ok_button))

                        .setNegativeBackgroundColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(getResources().getString(R.string.popup_close_button))

                        .setPositiveBackgroundColor(Color.parseColor(AppConstants.colorRed))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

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
                        })

                        .build();

            } else if (status.equals("ERROR")) {

                // ERROR and any unrecognised status build identical yellow info popups that show
                // the returned message.
                new PopupDialog.Builder(context)

                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setTitle(getString(R.string.info_popup_title))

                        .setMessage(message)

                        .setPositiveText(getResources().getString(R.string.popup_ok_button))

                        .setNegativeBackgroundColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(getResources().getString(R.string.popup_close_button))

                        .setPositiveBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info), IconVisibility.Visible)

                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .build();

            } else {

                new PopupDialog.Builder(context)

                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setTitle(getString(R.string.info_popup_title))

                        .setMessage(message)

                        .setPositiveText(getResources().getString(R.string.popup_ok_button))

                        .setNegativeBackgroundColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(getResources().getString(R.string.popup_close_button))

                        .setPositiveBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info), IconVisibility.Visible)

                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guard stops a second show call if the button is pressed again while a request
     * is pending.
     */
    private void showProgress() {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only if the dialog is showing, so calling it after an unsent request does nothing.
     */
    private void hideProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {

        // Runs the base back handling first, then finish(), so the screen closes even if a base
        // class's handling does not finish it.
        super.onBackPressed();
        finish();
    }

    /**
     * Inner class, so it can reach the enclosing activity's errorText. It keeps the view it was
     * built for and acts only in afterTextChanged. The switch on that view's id means only
     * email_input hides the error; a watcher attached to any other view does nothing.
     */
    class ErrorHideWatcher implements TextWatcher {

        private View view;

        /**
         * Private, so only the enclosing activity creates watchers.
         */
        private ErrorHideWatcher(View view) {
            this.view = view;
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
                switch (view.getId()) {
                    case R.id.email_input:
                        // Hides the error after every edit, even one that leaves the field blank.
                        // The error only returns on the next press of the reset button.
                        errorText.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
            }
        }
    }
}
