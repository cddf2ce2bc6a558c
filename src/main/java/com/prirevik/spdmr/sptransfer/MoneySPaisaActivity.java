/*
 * Lets the user enter a transfer amount, checks it, stores it in the session and posts it with the
 * session's beneficiary code through TransferRequest. onCreate builds the views and shows the
 * wallet or main balance according to a session flag. The OK button runs onClick, validateAmount
 * and submitTransfer in that order. The reply reaches onResult, which hides the progress dialog
 * and routes by status code: to customer registration, to the beneficiary tabs, to a balance
 * refresh or to an error dialog. onStatusChanged redraws the balance whenever the wallet listener
 * is notified.
 */
package com.prirevik.spdmr.sptransfer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.google.android.material.textfield.TextInputLayout;
import com.prirevik.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.AppRuntime;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.RechargeResponse;
import unnamed.ResponseListener;
import unnamed.StatusListener;
import unnamed.TransferRequest;
import unnamed.UserSession;
import unnamed.ScreenTitles;

/**
 * Screen where the user enters an amount and sends a transfer to the beneficiary held in the
 * session. The server's reply comes back through onResult. Registering as
 * AppConstants.walletListener lets balance refreshes arrive through onStatusChanged.
 */
public class MoneySPaisaActivity extends AppCompatActivity implements View.OnClickListener, StatusListener, ResponseListener {

    private static final String TAG = MoneySPaisaActivity.class.getSimpleName();
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private TextInputLayout amountLayout;
    private EditText amountInput;
    StatusListener listener;
    /**
     * Holds this activity; it is the listener handed to TransferRequest, so the reply arrives in
     * onResult here.
     */
    ResponseListener callback;
    private UserSession session;
    private CommonUtils helper;
    private ProgressDialog progressDialog;
    private TextView balanceText;
    private TextView marqueeText;
    private TextView titleText;
    Context context;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens; focusView switches the window to
        // always-visible after a validation error.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.sp_money_transfer_view);
        context = MoneySPaisaActivity.this;
        callback = this;
        listener = this;
        // This static field keeps a reference to this activity until another screen assigns it
        // or this activity is destroyed.
        AppConstants.walletListener = this;
        session = new UserSession(getApplicationContext());
        helper = new CommonUtils(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(ScreenTitles.titles.getToolbarTitle());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        amountLayout = findViewById(R.id.input_layout_client_amount);
        amountInput = findViewById(R.id.client_amount);
        balanceText = findViewById(R.id.user_balance);
        marqueeText = findViewById(R.id.marqueeForText);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
        marqueeText.setSelected(true);
        // The flag is stored as text, so only the exact string "true" selects the wallet balance.
        // Double.valueOf re-renders the stored text, e.g. "150" shows as the prefix followed by
        // "150.0"; text that is not a number throws NumberFormatException here.
        if (session.getWalletEnabled().equals("true")){
            balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getWalletBalance()).toString());
        }else {
            balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());
        }

        titleText = findViewById(R.id.headerTitle);
        titleText.setText(ScreenTitles.titles.getHeaderTitle());

        // Only the OK button is routed to onClick; the switch there handles no other id.
        findViewById(R.id.ok).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ok:
                    try {
                        if (validateAmount()){
                            // The trimmed amount is saved in the session before the request goes
                            // out, so it stays there even if the device is offline or the request
                            // fails.
                            session.setTransferAmount(amountInput.getText().toString().trim());
                            submitTransfer(amountInput.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

        }

    }


    private boolean validateAmount() {
        try {
            // An empty or whitespace-only field fails first, with the enter-amount message.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.err_enter_amount));
                focusView(amountInput);
                return false;
            } else if (amountInput.getText().toString().trim().length() <= 9) {
                amountLayout.setError(getString(R.string.err_enter_amount_limit));
                focusView(amountInput);
                return false;
            } else
                amountLayout.setErrorEnabled(false);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        // Reached only when an exception was thrown above, so any failure counts as invalid and no
        // transfer is sent.
        return false;
    }

    private void focusView(View view) {
        // The keyboard mode changes only if the view actually took focus.
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    private void submitTransfer(String amount) {
        try {
            // The progress dialog is shown only when connected. Offline, no request is sent and
            // only the error dialog appears, so onResult has nothing to hide.
            if (AppRuntime.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.progress_send));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getKeyClientRefId(), session.getUserId());
                // The reference number is "d" followed by the current epoch milliseconds, so
                // submissions at different milliseconds get different references.
                params.put(session.getKeyRefNo(), "d" + (System.currentTimeMillis()));
                // The keys for all four entries come from session getters, not literals, so the
                // request's field names depend on what the session holds.
                params.put(session.getKeyInput(), amount);
                params.put(session.getKeyBeneCode(), session.getBeneCodeValue());
                // The endpoint is the concatenation of the dealer role, the bank field and the
                // process path, in that order. The result is delivered to onResult on this
                // activity.
                TransferRequest.getInstance(context).send(callback, session.getRoleDealer() + session.getKeyBankField() + session.getSpDmrProcessMoneyPath(), params);
            } else {
                // Both button callbacks below are empty; the dialog carries no follow-up action.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_error_title))
                        .setMessage(getString(R.string.interneterror))
                        .setNegativeButtonText(getResources().getString(R.string.btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.btn_cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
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
                        })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }


    @Override
    public void onResult(String status, String message) {
        try {
            // Hidden first for every status, including the error path, so the dialog is down after
            // any reply.
            hideProgress();
            // A null status throws on equals and ends in the catch, after the progress dialog has
            // already been hidden.
            if (status.equals("DMR")) {
                // On "DMR" the wallet balance is shown whatever the wallet-enabled flag is;
                // onCreate consults that flag.
                AppConstants.hasWallet = false;
                balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getWalletBalance()).toString());
            } else if (status.equals("23")) {
                // Codes "23" and "0" each open another screen and clear the amount field, so
                // returning here shows an empty input.
                startActivity(new Intent(context, SPCustomerRegisterActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_none);
                amountInput.setText("");
            } else if (status.equals("0")) {
                startActivity(new Intent(context, SPAddBeneAndBeneDataTabsActivity.class));
                ((Activity) context).overridePendingTransition(R.anim.slide_up, R.anim.slide_none);
                amountInput.setText("");
            } else {
                // Any other status, including unknown ones, shows the server's message in an error
                // dialog.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_error_title))
                        .setMessage(message)
                        .setNegativeButtonText(getResources().getString(R.string.btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.btn_cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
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
                        })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    private void showProgress() {
        // Guarded so that repeated calls neither show the dialog a second time nor dismiss one
        // that is not showing.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Cleared only while this activity is still the registered listener, so a screen that
        // registered after it keeps its registration.
        if (AppConstants.walletListener == this) {
            AppConstants.walletListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(UserSession session, RechargeResponse dto, String response, String message) {
        try {
            // When the notifier passes both a session and a dto, that session's values are shown;
            // otherwise this activity's own session is read. Either way, the wallet flag picks
            // between the wallet and main balance, as in onCreate.
            if (session != null && dto != null) {
                if (session.getWalletEnabled().equals("true")) {
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getWalletBalance()).toString());
                } else {
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());
                }
            } else {
                if (this.session.getWalletEnabled().equals("true")) {
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(this.session.getWalletBalance()).toString());
                } else {
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(this.session.getBalance()).toString());
                }

            }
            ImageLoader configManager = ImageLoader.getInstance();

            // Initializes the global ImageLoader once per process with default settings; later
            // calls see isInited return true and skip it.
            if (!configManager.isInited()) {
                configManager.init(ImageLoaderConfiguration.createDefault(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }
}
