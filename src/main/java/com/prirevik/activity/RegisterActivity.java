/*
 * Collects a phone number, email and password, checks each on the device, and sends them as one
 * request whose reply comes back through onResult. onCreate attaches a FieldTextWatcher to each of
 * the three fields, which reruns the matching validator on every edit. It also wires the register
 * button to onClick, which runs all three validators before calling submitRegistration.
 * submitRegistration shows the progress dialog before sending; onResult hides it first and then
 * shows a popup chosen by the reply title. The context and listener fields both hold this
 * activity, set in onCreate before any click can reach them.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

import unnamed.App;
import unnamed.AppConstants;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.RequestSender;
import unnamed.ResponseListener;
import unnamed.UserSession;

/**
 * Registration screen. It checks phone, email and password on the device, sends them, and handles
 * the server's reply in onResult.
 */
public class RegisterActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {
    /**
     * Simple class name, passed along with the exception in most of the catch blocks below.
     */
    private static final String logTag = RegisterActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate; the popup builders take it, and the success callbacks cast
     * it back to Activity to start LoginActivity and finish.
     */
    Context context;
    ResponseListener listener;
    private EditText phoneField, emailField, passwordField;
    private TextView phoneError, emailError, passwordError;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private ImageView logoImage;
    private TextView titleText;
    /**
     * Created in onCreate from the application context; in submitRegistration its return values
     * serve as the map keys and the address parts.
     */
    private UserSession preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, so no field brings it up before
        // the user taps one.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_register);
        context = this;
        // Stored so that submitRegistration can pass this activity as the request callback.
        // Replies arrive in onResult.
        listener = this;

        preferences = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so the user cannot dismiss it while a request is
        // pending. Only onResult hides it.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coord_layout);

        phoneError = (TextView) findViewById(R.id.txt_phone_error);
        emailError = (TextView) findViewById(R.id.txt_email_error);
        passwordError = (TextView) findViewById(R.id.txt_password_error);
        phoneField = (EditText) findViewById(R.id.input_phone);
        emailField = (EditText) findViewById(R.id.input_email);
        passwordField = (EditText) findViewById(R.id.input_password);

        // Each watcher keeps the field it was given and switches on that field's id, so one class
        // serves all three fields.
        phoneField.addTextChangedListener(new FieldTextWatcher(phoneField));
        emailField.addTextChangedListener(new FieldTextWatcher(emailField));
        passwordField.addTextChangedListener(new FieldTextWatcher(passwordField));

        logoImage = (ImageView) findViewById(R.id.img_app_logo);
        titleText = (TextView) findViewById(R.id.txt_title);

        // Both buttons go to onClick, which tells them apart by view id.
        findViewById(R.id.btn_register).setOnClickListener(RegisterActivity.this);

        findViewById(R.id.btn_back).setOnClickListener(RegisterActivity.this);

        // These run after logoImage and titleText are found; called earlier, the fields would be
        // null, the call would throw inside the method's try block, and no animation would play.
        startLogoAnimation();
        startTitleAnimation();
    }

    /**
     * starting logo animation
     **/
    private void startLogoAnimation() {
        // A failure to load or start the fade-in is caught here, so onCreate carries on without
        // the animation.
        try {
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
            logoImage.startAnimation(myFadeInAnimation);
        } catch (Exception e) {
            CrashReporter.a().a(logTag);
            CrashReporter.a().a(e);
            e.printStackTrace();
        }
    }

    /**
     * starting title animation
     **/
    private void startTitleAnimation() {
        // Same pattern as the logo: a failed slide-in is caught and the title just appears without
        // motion.
        try {
            Animation mySlideInUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_down);
            titleText.startAnimation(mySlideInUpAnimation);
        } catch (Exception e) {
            CrashReporter.a().a(logTag);
            CrashReporter.a().a(e);
            e.printStackTrace();
        }
    }

    /**
     * button click listener
     **/
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btn_register:
                    // The && chain stops at the first false result, so only the first failing
                    // field shows its error: an empty phone with a bad email gives only the phone
                    // message. A request is sent only when all three pass.
                    if (validatePhone() && validateEmail() && validatePassword()) {
                        submitRegistration();
                    }
                    break;
                case R.id.btn_back:
                    // Same path as the system back key: onBackPressed below just finishes this
                    // activity.
                    onBackPressed();
                    break;
            }
        } catch (Exception e) {
            CrashReporter.a().a(logTag);
            CrashReporter.a().a(e);
            e.printStackTrace();
        }
    }

    /**
     * Validating phone number
     */
    private boolean validatePhone() {
        try {
            // Length counts every character left after trim, not just digits. Empty gives the
            // empty-phone message, 1 to 9 characters give the invalid-number message, and 10 or
            // more pass. For example "  123456789 " trims to 9 characters and fails, while "12345
            // 67890" keeps its inner space, counts 11 and passes.
            if (phoneField.getText().toString().trim().length() < 1) {
                phoneError.setText(getString(R.string.txt_empty_phone));
                phoneError.setVisibility(View.VISIBLE);
                return false;
            } else if (phoneField.getText().toString().trim().length() <= 9) {
                phoneError.setText(getString(R.string.txt_invalid_phone_number));
                phoneError.setVisibility(View.VISIBLE);
                return false;
            } else {
                // Hiding the error on success clears a message left by an earlier failed check.
                phoneError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.a().a(logTag);
            CrashReporter.a().a(e);
        }
        // Reached only when the try block throws; the check then counts as failed, so onClick
        // sends nothing.
        return false;
    }

    /**
     * Validating email address
     */
    private boolean validateEmail() {
        try {
            String email = emailField.getText().toString().trim();
            // An empty address and a malformed one show the same invalid-email message. The check
            // uses the trimmed text, which is also what submitRegistration sends.
            if (email.isEmpty() || !isValidEmail(email)) {
                emailError.setText(getString(R.string.txt_invalid_email));
                emailError.setVisibility(View.VISIBLE);
                return false;
            } else {
                emailError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.a().a(logTag);
            CrashReporter.a().a(e);
        }
        return false;
    }

    /**
     * checking email address
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Validating password
     */
    private boolean validatePassword() {
        try {
            // Any non-blank password passes; there is no length or character rule here, so a
            // one-character password is accepted.
            if (passwordField.getText().toString().trim().length() < 1) {
                passwordError.setText(getString(R.string.txt_empty_password));
                passwordError.setVisibility(View.VISIBLE);
                return false;
            } else {
                passwordError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.a().a(logTag);
            CrashReporter.a().a(e);
        }
        return false;
    }

    /**
     * request registration API
     **/
    private void submitRegistration() {
        try {
            if (App.sessionManager.a(getApplicationContext())) { // Device has Internet Connection
                progressDialog.setMessage(getResources().getString(R.string.msg_login_progress));
                // The dialog is shown before the request goes out and stays up until onResult
                // calls hideProgress; showProgress skips the call if the dialog is already
                // visible.
                showProgress();
                Map params = new HashMap();
                // All three field values are trimmed again here, so surrounding spaces never reach
                // the request, the password included. The fourth entry's key and value both come
                // from preferences, not from user input.
                params.put(preferences.cb(), phoneField.getText().toString().trim());
                params.put(preferences.cc(), emailField.getText().toString().trim());
                params.put(preferences.cd(), passwordField.getText().toString().trim());
                params.put(preferences.cV(), preferences.cU());
                // The address argument is the concatenation, in this order, of three strings read
                // from preferences.
                RequestSender.a(getApplicationContext()).a(listener, preferences.aN() + preferences.aO() + preferences.aU(), params);
            } else { // Device not connected to internet
                // Nothing is sent on this path. Retry calls submitRegistration again, which
                // re-checks the connection.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.server_failed_title))
                        .setMessage(getString(R.string.msg_no_internet))
                        .setNegativeBtnText(getResources().getString(R.string.btn_cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveBtnText(getResources().getString(R.string.btn_retry))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icon_warn), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                submitRegistration();
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    // Cancel has an empty callback, so no retry or other step follows it.
                    @Override
                    public void onClick() {}
                }).build();
            }
        } catch (Exception e) {
            CrashReporter.a().a(logTag);
            CrashReporter.a().a(e);
            e.printStackTrace();
        }
    }

    /**
     * The title is matched case-sensitively against three literals. Any other value, such as
     * "success" in lower case, falls through to the last branch, which shows the same yellow
     * warning popup as ERROR. A null title throws on equals and lands in the catch, after the
     * progress dialog has already been hidden.
     */
    @Override
    public void onResult(String title, String message) {
        // Handle response     {ERROR, FAILED, SUCCESS}
        try {
            // Runs before any branch, so the dialog closes on every reply, even one whose popup
            // later fails to build.
            hideProgress(); // cancel login progress dialog
            if (title.equals("SUCCESS")){
                // On success the server's message is shown, and both buttons do the same thing:
                // open LoginActivity and finish this screen, so either choice leaves registration.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.server_failed_title))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.btn_cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveBtnText(getResources().getString(R.string.btn_retry))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icon_happy), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(context, LoginActivity.class);
                                // If LoginActivity is already in this task,
                                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above it, so the
                                // back stack does not gain a second login screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ((Activity) context).startActivity(intent);
                                ((Activity) context).finish();
                                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                        // Same steps as the positive button, so cancelling also leads to login.
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }).build();
            } else if (title.equals("FAILED")) {
                // Only this branch uses the reply title itself as the popup title. Its buttons
                // have empty callbacks, so the user stays on the form with the input intact and
                // can submit again.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorRed))
                        .setTitle(title)
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.btn_cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveBtnText(getResources().getString(R.string.btn_retry))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorRed))
                        .setAnimation(DialogAnimation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icon_sad), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {}
                }).build();
            } else if (title.equals("ERROR")) {
                // Empty callbacks again; the form keeps its input for another attempt.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.server_failed_title))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.btn_cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveBtnText(getResources().getString(R.string.btn_retry))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icon_warn), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {}
                }).build();
            } else {
                // Catches every other title, including an empty one; its popup is built the same
                // way as the ERROR branch.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.server_failed_title))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.btn_cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveBtnText(getResources().getString(R.string.btn_retry))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icon_warn), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {}
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {}
                }).build();
            }
        } catch (Exception e) {
            CrashReporter.a().a(logTag);
            CrashReporter.a().a(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // The guard keeps a second call from showing a dialog that is already visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Dismiss runs only if the dialog is showing, so calling this with nothing pending does
        // nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * navigating to previous activity
     */
    @Override
    public void onBackPressed() {
        // Finishes without calling the superclass method; both the back key and btn_back end here.
        finish();
    }

    /**
     * text watcher class implementation for the field text changes
     */
    class FieldTextWatcher implements TextWatcher {
        /**
         * The EditText this watcher was attached to; only its id is read, to pick the field to
         * recheck.
         */
        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after every edit. Non-blank text reruns that field's validator, so an error appears
         * or clears while typing. Blank text only hides the error, so the empty-field messages
         * appear only when register is tapped.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_phone:
                        if (!phoneField.getText().toString().trim().isEmpty()) {
                            validatePhone();
                        } else {
                            phoneError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_email:
                        if (!emailField.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        } else {
                            emailError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_password:
                        if (!passwordField.getText().toString().trim().isEmpty()) {
                            validatePassword();
                        } else {
                            passwordError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.a().a(e);
            }
        }
    }

}
