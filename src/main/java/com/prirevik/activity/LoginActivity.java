/*
 * Runs the login screen. It first clears the stored login state and checks whether the
 * configuration in UserSession is complete. If it is, it asks the server for app status right
 * away; if not, it loads remote configuration into UserSession and only then enables the buttons.
 * The mobile and password fields are checked on every edit and again on the login click, which
 * also needs five runtime permissions before it sends the credentials. The status request and the
 * login request share one listener, this activity, whose onResult hides the progress dialog and
 * either opens the next screen or shows a dialog. Request parameter names, the domain, the API
 * version and the paths are all read from UserSession.
 */
package com.prirevik.activity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.prirevik.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountInfoLoader;
import unnamed.ApiClient3;
import unnamed.AppConstants;
import unnamed.BaseActivity2;
import unnamed.CommonUtils;
import unnamed.ConnectivityChecker;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.PushInitializer;
import unnamed.RemoteConfig;
import unnamed.RemoteConfigSettings;
import unnamed.ResponseListener;
import unnamed.SessionData;
import unnamed.SessionData2;
import unnamed.UserSession;

/**
 * Implements OnRequestPermissionsResultCallback so the answer to the permission request sent by
 * checkPermissions with request code 1 comes back to onRequestPermissionsResult in this class.
 */
public class LoginActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener, ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Holds this activity itself. It serves as the context for dialogs and is cast back to
     * Activity to set screen transitions.
     */
    Context context;
    ResponseListener loginCallback;

    private UserSession prefs;
    private EditText mobileInput;
    private TextView mobileError;
    private EditText passwordInput;
    private TextView passwordError;
    private ImageView logoImage;
    private TextView titleText;
    private Button loginButton;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    private CommonUtils deviceInfo;
    private RemoteConfig remoteConfig;
    private SessionData sessionData;
    /**
     * Follows the remember-me checkbox and is passed to AccountInfoLoader with the credentials on
     * each login attempt. It starts false, so an untouched checkbox sends false.
     */
    private boolean rememberMe= false;
    private String addressKey = "address";
    /**
     * Time in milliseconds of the last back press. Because it is static, it is shared by every
     * instance of this screen. It starts at 0, so the first press can never pass the two-second
     * test in onBackPressed.
     */
    private static long backPressed;

    private TextView showPasswordLabel;
    private TextView showPasswordHint;

    /**
     * When true, the next click on show_password reveals the text and clears the flag; when false,
     * the click masks the text again and sets it. It starts true, so the first click reveals.
     */
    private boolean passwordVisible = true;
    /**
     * Built in onCreate, registered in onResume and unregistered in onPause, so broadcasts only
     * arrive while the screen is in the foreground.
     */
    private BroadcastReceiver messageReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens. focusWithSoftInput switches this to
        // always visible when a field fails validation.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_login);

        context = this;


        // Both the status request and the login request report to this one onResult, so it has
        // to handle the results of each.
        loginCallback = this;

        // Resets two static AppConstants fields each time this screen is created, before any
        // request is made.
        AppConstants.modeOne = null;
        AppConstants.hasWallet = true;

        prefs = new UserSession(getApplicationContext());
        deviceInfo = new CommonUtils(getApplicationContext());
        // Clears any earlier login outcome: the status codes go back to the default and success
        // constants, the login message becomes empty, and the logged-in flag becomes false.
        prefs.setStatusCodes(AppConstants.codeDefault, AppConstants.codeSuccess,AppConstants.codeSuccess);
        prefs.setLoginMessage("");
        prefs.setLoggedIn(false);
        sessionData = new SessionData();
        // Publishes a new SessionData through the static SessionData2.current, replacing whatever
        // the previous session left there.
        SessionData2.current = sessionData;

        progressDialog = new ProgressDialog(context);
        // Made non-cancelable so the user cannot dismiss it while a request is running; it is
        // shown in attemptLogin and hidden in onResult.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        mobileInput = (EditText) findViewById(R.id.mobile);
        mobileError = (TextView) findViewById(R.id.mobile_error);
        passwordInput = (EditText) findViewById(R.id.password);
        passwordError = (TextView) findViewById(R.id.password_error);

        logoImage = (ImageView) findViewById(R.id.logoImage);
        titleText = (TextView) findViewById(R.id.titleText);
        loginButton = (Button) findViewById(R.id.login_btn);

        showPasswordLabel = (TextView)findViewById(R.id.show_password_label);
        showPasswordHint = (TextView)findViewById(R.id.show_password_hint);

        // All four buttons share onClick, which branches on the view id.
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.show_password).setOnClickListener(this);
        findViewById(R.id.forgot_btn).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);

        CheckBox checkBox = (CheckBox)findViewById(R.id.remember_me);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Copies the checkbox state into rememberMe, which attemptLogin reads.
                if(checked){
                    rememberMe = true;
                }else{
                    rememberMe = false;
                }
            }
        });

        // Any exception thrown while setting up is reported to CrashReporter and does not stop the
        // screen from opening.
        try {

            // The result is ignored here. This call only raises the system permission prompt
            // early; the login click checks again and stops there if anything is still missing.
            checkPermissions();

            // Login stays disabled until the stored configuration is valid
            if(!prefs.getAuthorizationHeader().equals("1.6") && prefs.isConfigReady() && prefs.isApiReady()
                    && prefs.isHostReady() && prefs.isKeyReady() && prefs.isServiceReady() && prefs.isPlanReady() && prefs.isOperatorReady() && prefs.isAppReady()) {
                // The stored configuration is complete and the authorization header is not the
                // fixed value "1.6", so the buttons keep their layout state and the status request
                // is sent at once.
                fetchAppStatus();
            }else {
                // Otherwise the login button shows the setup label and all three buttons become
                // unclickable. Only the completion handler in fetchAndApplyConfig can make them
                // clickable again.
                loginButton.setText(getResources().getString(R.string.setup));
                loginButton.setClickable(false);
                findViewById(R.id.forgot_btn).setClickable(false);
                findViewById(R.id.register_btn).setClickable(false);
                fetchRemoteConfig();
            }

            // Receiver for registration and push notification broadcasts
            messageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the two actions registered in onResume reach this method, so every
                    // other intent is ignored.
                    if (intent.getAction().equals("registrationComplete")) {
                        // After registration completes, the device is subscribed to the "global"
                        // topic, then the stored token is logged in debug builds.
                        FirebaseMessaging.getInstance().subscribeToTopic("global");
                        logToken();
                    } else if (intent.getAction().equals("pushNotification")) {
                        // push notification just received.
                        String title = intent.getStringExtra("title");
                        String body = intent.getStringExtra("body");
                        String time = intent.getStringExtra("time");
                        // The toast is shown only when title, body and time are all non-empty; if
                        // any one is missing, the notification is silently dropped.
                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(body) && !TextUtils.isEmpty(time)) {
                            Toast toast = Toast.makeText(getApplicationContext(), title + "\n" + body + "\n" + time, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                        }
                    }

                }
            };

            // Writes the token that UserSession currently holds to the log, but only when debug
            // mode is on.
            logToken();

            // The two entrance animations start last, after the setup branch above has been
            // chosen.
            animateLogo();

            animateTitle();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        // Attached outside the try block, so the fields still get live validation even if the
        // setup above threw.
        mobileInput.addTextChangedListener(new FieldTextWatcher(mobileInput));
        passwordInput.addTextChangedListener(new FieldTextWatcher(passwordInput));

    }

    /**
     * Slides the logo in using the slide_down_logo animation. Any failure is only reported to
     * CrashReporter and does not stop the screen.
     */
    private void animateLogo() {

        try {

            Animation slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.slide_down_logo);
            logoImage.startAnimation(slideDownAnim);

        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Slides the title in using slide_up_title, with the same error reporting as animateLogo.
     */
    private void animateTitle() {

        try {
            Animation slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up_title);
            titleText.startAnimation(slideUpAnim);
        } catch (Exception e) {

            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();

        }

    }

    /**
     * Logs the push token at error level so it shows in unfiltered logcat; nothing is logged
     * unless AppConstants.debugMode is true.
     */
    private void logToken(){

        if(AppConstants.debugMode) {
            Log.e(TAG, "Token" + " : " + prefs.getToken());
        }

    }

    @Override
    public void onResume(){

        super.onResume();

        // Register to receive message
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("registrationComplete"));
        // The same receiver is registered for both actions; onReceive tells them apart by
        // comparing action strings.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("pushNotification"));

        // Runs on every resume, not just the first, so push setup is attempted again each time the
        // screen returns to the foreground.
        PushInitializer.initialize(getApplicationContext());

    }

    @Override
    public void onPause() {

        // Unregister the receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);

        // The receiver is removed before super.onPause so no broadcast is handled after the pause
        // begins.
        super.onPause();
    }

    @Override
    public void onClick(View view) {

        try {

            // Exceptions from any branch, including starting another activity, are reported to
            // CrashReporter.
            switch (view.getId()) {

                case R.id.forgot_btn:
                    Intent intent1 = new Intent(context, ForgotActivity.class);
                    startActivity(intent1);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    break;

                case R.id.register_btn:
                    Intent intent2 = new Intent(context, RegisterActivity.class);
                    startActivity(intent2);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    break;

                case R.id.login_btn:

                    // The checks run in order: mobile, then password, then permissions. The first
                    // failure ends the click, so a bad mobile number keeps the password error from
                    // showing.
                    if (!validateMobile()) {
                        break;
                    }

                    if (!validatePassword()) {
                        break;
                    }

                    // If any permission is missing, checkPermissions raises the system prompt and
                    // returns false. The user then has to tap login again after answering.
                    if (!checkPermissions()) {
                        break;
                    }

                    // The device key is the trimmed mobile number followed directly by the device
                    // id; for example "9876543210" and device id "abc" give "9876543210abc". It is
                    // stored before attemptLogin, which reads it back from prefs.
                    prefs.setUserDeviceKey(mobileInput.getText().toString().trim() + deviceInfo.getDeviceId2(context));

                    // attemptLogin shows the progress dialog and sends the request; the keyboard
                    // is hidden only after that call returns.
                    attemptLogin();

                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

                    // Keeps the keyboard hidden even if a validation step had switched the window
                    // to always-visible input.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


                    break;

                case R.id.show_password:

                    // The typeface is set again after each input type change, and the caret is
                    // moved to the end of the text so it does not jump when the type changes.
                    if(passwordVisible) {

                        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        passwordInput.setTypeface(null, Typeface.BOLD);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordVisible = false;
                        showPasswordLabel.setText(getResources().getString(R.string.hide_password));
                        showPasswordLabel.setTextColor(Color.BLACK);
                        showPasswordHint.setTextColor(Color.BLACK);

                    }else {

                        // Masks the text again and greys out the label and hint, which reverses
                        // the reveal branch above.
                        passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        passwordInput.setTypeface(null, Typeface.BOLD);
                        passwordInput.setSelection(passwordInput.getText().length());
                        passwordVisible = true;
                        showPasswordLabel.setText(getResources().getString(R.string.show_password));
                        showPasswordLabel.setTextColor(Color.parseColor("#40000000"));
                        showPasswordHint.setTextColor(Color.parseColor("#40000000"));

                    }

                    break;

            }

        } catch (Exception e) {

            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Returns true only for a trimmed mobile number of at least 10 characters. On failure it shows
     * one of two error messages, focuses the field and opens the keyboard. It is also called after
     * each edit from FieldTextWatcher.
     */
    private boolean validateMobile() {

        try {

            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileError.setText(getString(R.string.error_msg_mobile));
                mobileError.setVisibility(View.VISIBLE);
                focusWithSoftInput(mobileInput);
                return false;
            }

            // Catches non-empty input that is too short: "98765" has length 5, which is at most 9,
            // so the length message is shown; "9876543210" has length 10 and passes.
            if (mobileInput.getText().toString().trim().length() <= 9) {
                mobileError.setText(getString(R.string.error_msg_mobile_lenght));
                mobileError.setVisibility(View.VISIBLE);
                focusWithSoftInput(mobileInput);
                return false;
            }

            // The error view is hidden only after both checks pass.
            mobileError.setVisibility(View.GONE);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only checks that the trimmed password is non-empty; no length or format rule is applied. A
     * password of spaces alone counts as empty.
     */
    private boolean validatePassword() {

        try {

            if (passwordInput.getText().toString().trim().length() < 1) {
                passwordError.setText(getString(R.string.error_msg_password));
                passwordError.setVisibility(View.VISIBLE);
                focusWithSoftInput(passwordInput);
                return false;
            }
            passwordError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The keyboard mode is switched only if the view actually took focus.
     */
    private void focusWithSoftInput(View view){
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Exits on the second back press within 2000 ms; any other press only shows a snackbar. For
     * example, presses at 10000 and 11500 exit because 12000 is later than 11500, while presses at
     * 10000 and 12500 show the snackbar again.
     */
    @Override
    public void onBackPressed() {

        try {

            if (backPressed + 2000L > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Snackbar.make(coordinatorLayout, getString(R.string.press_again_close), Snackbar.LENGTH_LONG).show();
            }

            // Recorded on every press, including the one that exits, so each press restarts the
            // two-second window.
            backPressed = System.currentTimeMillis();

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Revalidates one field after each edit. The view passed in decides which field's rules apply.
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
         * A non-empty field is revalidated, which can show an error and pull focus back to it. An
         * empty field only has its error hidden, so clearing a field never shows the empty-field
         * message.
         */
        public void afterTextChanged(Editable editable) {

            try {
                switch (view.getId()) {


                    case R.id.mobile:
                        if (!mobileInput.getText().toString().trim().isEmpty()) {
                            validateMobile();
                        } else {
                            mobileError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.password:

                        if (!passwordInput.getText().toString().trim().isEmpty()) {
                            validatePassword();
                        } else {
                            passwordError.setVisibility(View.GONE);
                        }

                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }

    /**
     * Offline, this shows a retry dialog and sends nothing. Online, it builds the request map and
     * hands it to AccountInfoLoader together with this activity as the listener. The result comes
     * back through onResult.
     */
    private void attemptLogin() {

        try {

            if (ConnectivityChecker.Companion.isConnected(getApplicationContext())) {

                // The progress dialog shown here stays up until onResult hides it.
                progressDialog.setMessage(getResources().getString(R.string.dialog_check_credentials));

                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // Each key comes from prefs, so the parameter names depend on the stored
                // configuration. The mobile and password values are trimmed, as they were during
                // validation.
                params.put(prefs.getMobileParam(), mobileInput.getText().toString().trim());
                params.put(prefs.getPasswordParam(), passwordInput.getText().toString().trim());
                params.put(prefs.getDeviceParam(), prefs.getUserDeviceKey());
                params.put(prefs.getDeviceInfoParam(), prefs.getDeviceInfo());
                params.put(prefs.getTokenParam(), prefs.getToken());
                params.put(prefs.getClientParam(), prefs.getClientValue());

                // The URL is joined from domain, API version and login path with no separator
                // added, so each stored piece must carry its own slashes.
                AccountInfoLoader.getInstance(getApplicationContext()).sendRequest(loginCallback, mobileInput.getText().toString().trim(), passwordInput.getText().toString().trim(),rememberMe,prefs.getDomain() + prefs.getApiVersion() + prefs.getLoginPath(), params);

            }else {

                // Retry calls attemptLogin again, which checks connectivity once more. Close has
                // no extra action.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_warning))
                        .setMessage(getString(R.string.no_internet))
                        .setNegativeText(getResources().getString(R.string.close))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.retry))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.warning_white), IconVisibility.Visible)
                        .setOnPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                attemptLogin();
                            }
                        })
                        .setOnNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Sends the status request with only the client parameter. Offline, it shows the same kind of
     * retry dialog as attemptLogin.
     */
    private void fetchAppStatus() {

        try {

            if (ConnectivityChecker.Companion.isConnected(context)) {

                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getClientParam(), prefs.getClientValue());
                // Uses the same listener as the login request, so the status reply goes through
                // the same status branches in onResult as a login reply does.
                ApiClient3.getInstance(context).sendRequest(loginCallback, prefs.getDomain() + prefs.getApiVersion() + prefs.getStatusPath(), params);

            }else {

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_warning))
                        .setMessage(getString(R.string.no_internet))
                        .setNegativeText(getResources().getString(R.string.close))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.retry))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.warning_white), IconVisibility.Visible)
                        .setOnPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Retry repeats the whole status request, including the
                                // connectivity check.
                                fetchAppStatus();
                            }
                        })
                        .setOnNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Handles replies from both the status and the login requests. "SUCCESS" opens CustomMain and
     * "LOGINOTP" opens OTPActivity, and both close this screen. "FAILED" shows a red dialog titled
     * with the status. "ERROR" and any other status show a yellow warning carrying the message.
     */
    @Override
    public void onResult(String status, String message) {

        try {

            // The dialog is hidden first, so it goes away whichever branch runs, even if a later
            // step throws.
            hideProgress();

            // A null status throws here, and the catch below reports it; by then the progress
            // dialog is already hidden.
            if (status.equals("SUCCESS")) {

                Intent intent2 = new Intent(LoginActivity.this, CustomMain.class);
                startActivity(intent2);
                // Finishing removes this screen from the back stack, so back from CustomMain does
                // not return here.
                LoginActivity.this.finish();
                ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            } else if (status.equals("LOGINOTP")) {

                // The OTP step follows a "LOGINOTP" reply; this screen is finished in the same way
                // as on success.
                Intent intent3 = new Intent(LoginActivity.this, OTPActivity.class);
                startActivity(intent3);
                LoginActivity.this.finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

            } else if (status.equals("FAILED")) {

                // The title is the raw status text "FAILED" and the body is the server message.
                // Both buttons have empty callbacks, so neither one retries.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorRed))
                        .setTitle(status)
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.close))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.retry))
                        .setPositiveColor(Color.parseColor(AppConstants.colorRed))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.failed_white), IconVisibility.Visible)
                        .setOnPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setOnNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();


            } else if (status.equals("ERROR")) {

                // "ERROR" uses the warning title and yellow colour. As in the FAILED branch, its
                // retry button sends no new request.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_warning))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.close))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.retry))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.warning_white), IconVisibility.Visible)
                        .setOnPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setOnNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            } else {


                // Any status not matched above falls through to a warning that shows the server
                // message.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_warning))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.close))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.retry))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.warning_white), IconVisibility.Visible)
                        .setOnPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setOnNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checking isShowing first means calling this twice does not open a second dialog.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Checking isShowing first makes this safe to call when no request was in flight.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Returns true below API 23, where permissions are granted at install time, or when all five
     * permissions are already granted. Otherwise it asks for all five at once and returns false.
     * Exceptions also give false.
     */
    private boolean checkPermissions() {

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    // All five permissions are requested even if only one is missing. Request code
                    // 1 is the value onRequestPermissionsResult checks for.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

                    return false;

                }
            }

            return true;

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ignores every request code except 1. If any of the five permissions is still denied, it
     * shows a snackbar that stays until dismissed, with a button that opens this app's settings
     * page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        if (requestCode == 1) {

            try {

                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Granted by default
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                // Because every permission starts as granted, any permission missing from the
                // returned arrays counts as granted. A cancelled prompt returns empty arrays, so
                // all five pass and no snackbar is shown.
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check all permissions
                if ((perms.get(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)

                        || (perms.get(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)

                        || (perms.get(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)

                        || (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)

                        || (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

                    // A permission was not granted

                    Snackbar.make(coordinatorLayout, getString(R.string.permit_read_phone_state), Snackbar.LENGTH_INDEFINITE).setAction("Show", new View.OnClickListener() {
                        // Opens the system details page for this package, where the user can grant
                        // the permissions by hand.
                        @Override
                        public void onClick(View v) {
                            // Show Permission page
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }
                    }).show();

                }
            } catch (Exception e) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }
        }

    }

    /**
     * Seeds the remote config defaults with the current UserSession values, or empty strings for
     * some keys, and then fetches if the device is online. Offline, it only shows a toast, and the
     * buttons stay in the setup state set in onCreate.
     */
    private void fetchRemoteConfig() {

        try {
            remoteConfig = RemoteConfig.getInstance();

            RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(AppConstants.debugMode)
                    .build();

            remoteConfig.setConfigSettings(configSettings);

            // Set in-app defaults
            Map<String, Object> remoteConfigDefaults = new HashMap<String, Object>();
            // The defaults come from the stored values, so a key the fetch does not supply can
            // fall back to what this device already had.
            remoteConfigDefaults.put(AppConstants.keyAuthToken, prefs.getAuthToken());
            remoteConfigDefaults.put(AppConstants.keyApi, prefs.getApiKey());
            remoteConfigDefaults.put(AppConstants.headerAuthorization, prefs.getAuthorizationHeader());
            remoteConfigDefaults.put(AppConstants.keyDomain, prefs.getDomain());
            remoteConfigDefaults.put(AppConstants.versionV5, prefs.getApiVersion());

            remoteConfigDefaults.put(AppConstants.opBill, prefs.getOpBill());
            remoteConfigDefaults.put(AppConstants.opDthConn, prefs.getOpDthConn());
            // These keys default to empty strings rather than to stored values.
            remoteConfigDefaults.put(AppConstants.opDevHit, "");
            remoteConfigDefaults.put(AppConstants.opDevParam, "");

            remoteConfigDefaults.put(AppConstants.opSpaisa, "");
            remoteConfigDefaults.put(AppConstants.opEko, "");
            remoteConfigDefaults.put(AppConstants.opRbl, "");
            remoteConfigDefaults.put(AppConstants.opClare, "");
            remoteConfigDefaults.put(AppConstants.opIpay, "");

            remoteConfigDefaults.put(AppConstants.keyMplanUrl, prefs.getMplanUrl());
            remoteConfigDefaults.put(AppConstants.keyMplanCircleAlt, prefs.getMplanCircleAlt());
            remoteConfigDefaults.put(AppConstants.keyMplanOp, prefs.getMplanOp());
            remoteConfigDefaults.put(AppConstants.keyMplanDthOp, prefs.getMplanDthOp());

            // Defaults have to be set before the fetch, because the completion handler reads every
            // key with getString.
            remoteConfig.setDefaults(remoteConfigDefaults);

            if(ConnectivityChecker.Companion.isConnected(context)) {

                fetchAndApplyConfig();

            }else {

                // Show Toast
                Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.no_internet), Toast.LENGTH_LONG).show();

            }

        }catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Fetches remote config and then copies every key into UserSession, whether or not the fetch
     * succeeded. It then runs the readiness check again: the buttons are enabled and the status
     * request is sent, or the upgrade label is shown.
     */
    private void fetchAndApplyConfig(){

        try {

            // The normal expiry is AppConstants.cacheTimeoutSeconds. A value of 0 in developer
            // mode makes every fetch go to the server instead of using a cached result.
            long expirationTime = AppConstants.cacheTimeoutSeconds;

            // No cache expiration in developer mode
            if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                expirationTime = 0;
            }

            remoteConfig.fetch(expirationTime)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // Fetched values only take effect after activateFetched. A failed
                            // fetch records an exception whose text is the authorization header
                            // key name.
                            if (task.isSuccessful()) {
                                remoteConfig.activateFetched();
                            } else {
                                CrashReporter.getInstance().recordException(new Exception(AppConstants.headerAuthorization));
                            }

                            // The copy runs in both cases, so after a failure prefs receives
                            // whatever getString returns from values already active or from the
                            // defaults.
                            prefs.setAuthToken(remoteConfig.getString(AppConstants.keyAuthToken));
                            // Apply config settings
                            prefs.setApiKey(remoteConfig.getString(AppConstants.keyApi));
                            prefs.setAuthorizationHeader(remoteConfig.getString(AppConstants.headerAuthorization));
                            prefs.setDomain(remoteConfig.getString(AppConstants.keyDomain));
                            prefs.setApiVersion(remoteConfig.getString(AppConstants.versionV5));
                            prefs.setOpBill(remoteConfig.getString(AppConstants.opBill));
                            prefs.setOpDthConn(remoteConfig.getString(AppConstants.opDthConn));
                            prefs.setOpDevHit(remoteConfig.getString(AppConstants.opDevHit));
                            prefs.setOpDevParam(remoteConfig.getString(AppConstants.opDevParam));
                            prefs.setOpSpaisa(remoteConfig.getString(AppConstants.opSpaisa));
                            prefs.setOpEko(remoteConfig.getString(AppConstants.opEko));
                            prefs.setOpRbl(remoteConfig.getString(AppConstants.opRbl));
                            prefs.setOpClare(remoteConfig.getString(AppConstants.opClare));
                            prefs.setOpIpay(remoteConfig.getString(AppConstants.opIpay));

                            prefs.setMplanUrl(remoteConfig.getString(AppConstants.keyMplanUrl));
                            prefs.setMplanCircleAlt(remoteConfig.getString(AppConstants.keyMplanCircleAlt));
                            prefs.setMplanOp(remoteConfig.getString(AppConstants.keyMplanOp));
                            prefs.setMplanDthOp(remoteConfig.getString(AppConstants.keyMplanDthOp));

                            // This is the inverse of the check in onCreate. A header equal to
                            // "1.6" or any readiness flag that is false keeps the buttons disabled
                            // under the upgrade label.
                            if (prefs.getAuthorizationHeader().equals("1.6") || !prefs.isConfigReady() || !prefs.isApiReady()
                                    || !prefs.isHostReady() || !prefs.isKeyReady() || !prefs.isServiceReady() || !prefs.isPlanReady()
                                    || !prefs.isAppReady() || !prefs.isOperatorReady()) {

                                loginButton.setText(getResources().getString(R.string.upgrade));
                                loginButton.setClickable(false);
                                findViewById(R.id.forgot_btn).setClickable(false);
                                findViewById(R.id.register_btn).setClickable(false);

                            }else {

                                // Only this branch restores clickable buttons and the login label.
                                loginButton.setText(getResources().getString(R.string.login));
                                loginButton.setClickable(true);
                                findViewById(R.id.forgot_btn).setClickable(true);
                                findViewById(R.id.register_btn).setClickable(true);

                                // Once the configuration passes the check, the status request
                                // follows right away, as in onCreate.
                                fetchAppStatus();

                            }

                        }
                    });

        }catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }


    /**
     * Only request code 100 with RESULT_OK is handled: the permissions are checked again, which
     * can raise the system prompt. Every other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 100) {

            if (resultCode == RESULT_OK) {
                try {
                    checkPermissions();

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                }
            }
        }
    }

}
