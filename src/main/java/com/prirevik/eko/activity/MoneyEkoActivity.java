/*
 * Takes one trimmed entry, saves it in UserSession as the customer id and posts it with the user
 * and session values to the customer endpoint. The reply's result code, delivered to onResult,
 * decides which screen or dialog comes next. onCreate wires the views and registers this activity
 * as the response callback and, through AppConstants.fundListener, as the status listener whose
 * onStatusChanged redraws the balance line. A text watcher reruns the submit button's validation
 * on each keystroke, so the error label follows the input while typing. The loading-dot frame
 * animations are started once in onCreate.
 */
package com.prirevik.eko.activity;

import androidx.core.content.ContextCompat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prirevik.eko.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.AppData2;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
import unnamed.CustomerRequest;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.NetworkUtils;
import unnamed.PopupDialog;
import unnamed.RechargeResponse;
import unnamed.ResponseListener;
import unnamed.StatusListener;
import unnamed.UserSession;

/**
 * Screen that takes one entry, sends it to the customer endpoint and opens the next screen based
 * on the result code passed to onResult. It also redraws the balance when onStatusChanged is
 * called.
 */
public class MoneyEkoActivity extends BaseActivity2
        implements View.OnClickListener, StatusListener, ResponseListener {

    /**
     * Simple class name passed to CrashReporter.log just before each recordException call, so
     * recorded errors can be traced to this screen.
     */
    private static final String logTag = MoneyEkoActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat's
        // support for vector drawables referenced from resources is on by the time setContentView
        // runs.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Assigned this in onCreate; onResult casts it back to Activity for overridePendingTransition,
     * which works only because of that assignment.
     */
    Context context;
    private UserSession prefs;
    private CommonUtils helper;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TextView marqueeText, titleText, subtitleText, errorText, submitText, balanceText;
    private EditText amountInput;
    private ProgressDialog progressDialog;
    private ImageView
            loadingDot1, loadingDot2, loadingDot3, loadingDot4, loadingDot5,
            loadingDot6, loadingDot7, loadingDot8, loadingDot9, loadingDot10,
            loadingDot11, loadingDot12, loadingDot13;

    /**
     * Set to this in onCreate and handed to CustomerRequest, so the server reply comes back
     * through onResult on this same instance.
     */
    private ResponseListener responseListener;
    StatusListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens; it appears only once the user taps
        // the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_money_eko);
        context = this;
        responseListener = this;
        listener = this;
        // A static field holds this activity until onDestroy clears it.
        AppConstants.fundListener = this;

        // The session supplies the balances, news text, request parameter names, URL parts and the
        // customer id slot written in onClick.
        prefs = new UserSession(context);
        helper = new CommonUtils(context);
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the only way this dialog closes is hideProgress, which runs at the
        // start of onResult.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Title here and heading below both come from the shared AppData2.moneyTransfer object,
        // which must be non-null before this screen starts or onCreate throws.
        toolbar.setTitle(AppData2.moneyTransfer.getTitle());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_arrow));
        // The toolbar arrow behaves exactly like the system back button.
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        // Each dot must exist in the layout: a null view here makes startIconAnimations fail at
        // that dot, and every dot after it stays unstarted.
        loadingDot1 = findViewById(R.id.loadingDot1);
        loadingDot2 = findViewById(R.id.loadingDot2);
        loadingDot3 = findViewById(R.id.loadingDot3);
        loadingDot4 = findViewById(R.id.loadingDot4);
        loadingDot5 = findViewById(R.id.loadingDot5);
        loadingDot6 = findViewById(R.id.loadingDot6);
        loadingDot7 = findViewById(R.id.loadingDot7);
        loadingDot8 = findViewById(R.id.loadingDot8);
        loadingDot9 = findViewById(R.id.loadingDot9);
        loadingDot10 = findViewById(R.id.loadingDot10);
        loadingDot11 = findViewById(R.id.loadingDot11);
        loadingDot12 = findViewById(R.id.loadingDot12);
        loadingDot13 = findViewById(R.id.loadingDot13);

        titleText = findViewById(R.id.titleText);
        subtitleText = findViewById(R.id.subtitleText);
        errorText = findViewById(R.id.errorText);
        amountInput = findViewById(R.id.amountInput);
        submitText = findViewById(R.id.submitText);
        balanceText = findViewById(R.id.balanceText);
        // The news text is parsed as HTML; single-line plus selected is what lets a TextView
        // marquee scroll, since marquee runs only on a selected or focused view.
        marqueeText = (TextView) findViewById(R.id.marqueeText);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(prefs.getNewsText()));
        marqueeText.setSelected(true);
        // Only a flag equal to the string "true" selects the second balance; otherwise the main
        // balance is shown. Either value passes through Double before display, so a stored 250
        // appears as 250.0 after the prefix.
        if (prefs.getSecondBalanceEnabled().equals("true")) {
            balanceText.setText(AppConstants.rupeePrefix + (Double.valueOf(prefs.getSecondBalance()).toString()));
        } else {
            balanceText.setText(AppConstants.rupeePrefix + (Double.valueOf(prefs.getBalance()).toString()));
        }

        titleText.setText(AppData2.moneyTransfer.getHeading());
        // Submit clicks go to this activity's onClick, which ignores every other view id.
        findViewById(R.id.submitText).setOnClickListener(this);

        startIconAnimations();

        // The watcher revalidates on each change, so the error label appears and clears while
        // typing rather than only when submit is pressed.
        amountInput.addTextChangedListener(new AmountWatcher(amountInput));
    }

    @Override
    protected void onDestroy() {
        // Clears the shared listener only if it still points at this instance, so a newer instance
        // that has already registered itself is not unhooked.
        if (AppConstants.fundListener == this) {
            AppConstants.fundListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only the submit view is handled; the inner catch records failures from validation and
        // sending, the outer one anything thrown while reading the view id.
        try {
            int id = view.getId();

            switch (id) {
                case R.id.submitText: {
                    try {
                        if (isInputValid()) {
                            // The trimmed entry is stored as the customer id before sending,
                            // because OTCActivity reads it back from UserSession for its verify,
                            // resend and follow-up requests.
                            prefs.setCustomerId(amountInput.getText().toString().trim());
                            submitAmount(amountInput.getText().toString().trim());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        CrashReporter.getInstance().log(logTag);
                        CrashReporter.getInstance().recordException(ex);
                    }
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
     * Returns true only when the trimmed text is longer than nine characters. Blank input such as
     * "   " shows the empty-entry message; one to nine characters, e.g. "12345", show the
     * error_amount_large message; ten or more, e.g. "9876543210", hide the label and pass. Any
     * exception is recorded and treated as invalid.
     */
    private boolean isInputValid() {
        try {
            // Avoid leading and trailing spaces
            if (this.amountInput.getText().toString().trim().length() < 1) {
                errorText.setText(getString(R.string.error_empty_amount));
                errorText.setVisibility(View.VISIBLE);
                return false;
            } else if (this.amountInput.getText().toString().trim().length() <= 9) {
                errorText.setText(getString(R.string.error_amount_large));
                errorText.setVisibility(View.VISIBLE);
                return false;
            } else {
                errorText.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Sends the entry under the session's customer-id parameter name along with the user and
     * session values; all key names come from UserSession. Without connectivity nothing is sent
     * and only an info dialog appears, so onResult is not called.
     */
    private void submitAmount(String amount) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.sending_payment_request_label));
                showProgress();

                // A fresh map per call; a key name repeated across these puts would keep only the
                // last value.
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getUserParam(), prefs.getUser());
                params.put(prefs.getCustomerIdParam(), amount);
                params.put(prefs.getSessionParam(), prefs.getSessionValue());

                // The reply arrives in onResult, and the non-cancelable progress dialog stays up
                // until then. The URL is a plain concatenation of base, eko and customer paths, so
                // each part must carry its own separators.
                CustomerRequest.getInstance(context).serverRequest(responseListener, (prefs.getBaseUrl() + prefs.getEkoPath() + prefs.getCustomerPath()), params);

            } else {
                // Both button callbacks are empty, so neither button starts any further action;
                // the dialog only reports the missing connection.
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
     * Hides the progress dialog first, so every branch starts without it. "463" opens
     * CreateCustomerActivity and "00" opens AddBeneMain, both keeping this screen on the back
     * stack; "01" opens OTCActivity and finishes this one; "ERROR" and any other code show the
     * message in the same info dialog. A null result throws at the first equals and is only
     * recorded.
     */
    @Override
    public void onResult(String result, String message) {
        try {
            hideProgress();

            if (result.equals("463")) {
                Intent intent = new Intent(context, CreateCustomerActivity.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            } else if (result.equals("01")) {
                Intent intent = new Intent(this, OTCActivity.class);
                // The server message travels under the key AppConstants.emptyString; OTCActivity
                // reads the same key and keeps the value as the reference it sends when asking for
                // a new code.
                intent.putExtra(AppConstants.emptyString, message);
                startActivity(intent);
                // Finished before the transition is set, so back from the code screen skips this
                // one.
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            } else if (result.equals("00")) {
                Intent intent = new Intent(context, AddBeneMain.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            } else if (result.equals("ERROR")) {
                // Same yellow info dialog as the fallback branch below; the message shown is the
                // server's text.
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

    /**
     * The isShowing check means a second call while a request is pending does not show the dialog
     * again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismisses only when visible, so onResult can call this for any reply, including one that
     * arrives after the dialog has already been closed.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Uses the UserSession passed in only when both it and the response are non-null, otherwise
     * this screen's own session; both paths follow the same "true" flag rule as onCreate. It then
     * initialises the shared ImageLoader with default settings, but only if nothing has
     * initialised it yet, so a configuration set elsewhere is kept.
     */
    @Override
    public void onStatusChanged(UserSession prefs, RechargeResponse response, String code, String message) {
        try {
            if (prefs != null && response != null) {
                if (prefs.getSecondBalanceEnabled().equals("true")) {
                    balanceText.setText(AppConstants.rupeePrefix + (Double.valueOf(prefs.getSecondBalance()).toString()));
                } else {
                    balanceText.setText(AppConstants.rupeePrefix + (Double.valueOf(prefs.getBalance()).toString()));
                }
            } else {
                if (this.prefs.getSecondBalanceEnabled().equals("true")) {
                    balanceText.setText(AppConstants.rupeePrefix + (Double.valueOf(this.prefs.getSecondBalance()).toString()));
                } else {
                    balanceText.setText(AppConstants.rupeePrefix + (Double.valueOf(this.prefs.getBalance()).toString()));
                }
            }

            ImageLoader configManager = ImageLoader.getInstance();
            if (!configManager.isInited()) {
                configManager.init(ImageLoaderConfiguration.createDefault(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Holds the view it was attached to and acts only when that view is amountInput; it reads
     * amountInput itself rather than the changed text passed in, which is the same content here.
     */
    class AmountWatcher implements TextWatcher {

        private View watchedView;

        private AmountWatcher(View v) {
            this.watchedView = v;
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (this.watchedView.getId() == R.id.amountInput) {
                // Blank text hides the label instead of showing the empty-entry message, so
                // clearing the field does not flag it; any other text runs the full check in
                // isInputValid.
                if (!amountInput.getText().toString().trim().isEmpty()) {
                    isInputValid();
                } else {
                    errorText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * No work before or after a change; everything happens in onTextChanged.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * For each of the thirteen dots, the image is cleared and a drawable resource becomes the
     * background, which is cast to AnimationDrawable and started. The cast needs every one of
     * these resources to be a frame-animation list; a resource that is not, or a missing view,
     * throws, stops the remaining dots and is only recorded.
     */
    private void startIconAnimations() {
        try {
            // Clearing the image lets the animated background show instead of sitting behind a
            // foreground picture.
            loadingDot1.setImageDrawable(null);
            loadingDot1.setBackgroundResource(R.drawable.animation_loading_dot_25);
            AnimationDrawable loadingDotAnimation25 = (AnimationDrawable) loadingDot1.getBackground();
            loadingDotAnimation25.start();

            loadingDot2.setImageDrawable(null);
            loadingDot2.setBackgroundResource(R.drawable.animation_loading_dot_26);
            AnimationDrawable loadingDotAnimation26 = (AnimationDrawable) loadingDot2.getBackground();
            loadingDotAnimation26.start();

            loadingDot3.setImageDrawable(null);
            loadingDot3.setBackgroundResource(R.drawable.animation_loading_dot_30);
            AnimationDrawable loadingDotAnimation30 = (AnimationDrawable) loadingDot3.getBackground();
            loadingDotAnimation30.start();

            loadingDot4.setImageDrawable(null);
            loadingDot4.setBackgroundResource(R.drawable.animation_loading_dot_31);
            AnimationDrawable loadingDotAnimation31 = (AnimationDrawable) loadingDot4.getBackground();
            loadingDotAnimation31.start();

            loadingDot5.setImageDrawable(null);
            loadingDot5.setBackgroundResource(R.drawable.animation_loading_dot_32);
            AnimationDrawable loadingDotAnimation32 = (AnimationDrawable) loadingDot5.getBackground();
            loadingDotAnimation32.start();

            loadingDot6.setImageDrawable(null);
            loadingDot6.setBackgroundResource(R.drawable.animation_loading_dot_33);
            AnimationDrawable loadingDotAnimation33 = (AnimationDrawable) loadingDot6.getBackground();
            loadingDotAnimation33.start();

            loadingDot7.setImageDrawable(null);
            loadingDot7.setBackgroundResource(R.drawable.animation_loading_dot_34);
            AnimationDrawable loadingDotAnimation34 = (AnimationDrawable) loadingDot7.getBackground();
            loadingDotAnimation34.start();

            loadingDot8.setImageDrawable(null);
            loadingDot8.setBackgroundResource(R.drawable.animation_loading_dot_35);
            AnimationDrawable loadingDotAnimation35 = (AnimationDrawable) loadingDot8.getBackground();
            loadingDotAnimation35.start();

            loadingDot9.setImageDrawable(null);
            loadingDot9.setBackgroundResource(R.drawable.animation_loading_dot_40);
            AnimationDrawable loadingDotAnimation40 = (AnimationDrawable) loadingDot9.getBackground();
            loadingDotAnimation40.start();

            loadingDot10.setImageDrawable(null);
            loadingDot10.setBackgroundResource(R.drawable.animation_loading_dot_41);
            AnimationDrawable loadingDotAnimation41 = (AnimationDrawable) loadingDot10.getBackground();
            loadingDotAnimation41.start();

            loadingDot11.setImageDrawable(null);
            loadingDot11.setBackgroundResource(R.drawable.animation_loading_dot_27);
            AnimationDrawable loadingDotAnimation27 = (AnimationDrawable) loadingDot11.getBackground();
            loadingDotAnimation27.start();

            loadingDot12.setImageDrawable(null);
            loadingDot12.setBackgroundResource(R.drawable.animation_loading_dot_28);
            AnimationDrawable loadingDotAnimation28 = (AnimationDrawable) loadingDot12.getBackground();
            loadingDotAnimation28.start();

            loadingDot13.setImageDrawable(null);
            loadingDot13.setBackgroundResource(R.drawable.animation_loading_dot_29);
            AnimationDrawable loadingDotAnimation29 = (AnimationDrawable) loadingDot13.getBackground();
            loadingDotAnimation29.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(ex);
        }
    }
}
