/*
 * Drives a money-transfer screen for one recipient whose code, name, bank, account number and IFSC
 * arrive as intent extras. The amount field is validated on each keystroke and again on submit,
 * against the minimum and maximum in BankCache.instance and the balance in UserSession. Which
 * validator runs depends on the session's limit mode. A passing submit opens a confirmation
 * dialog, and only its positive button calls submitTransfer, which sends the amount, recipient
 * code and IMPS/NEFT mode through TransferRequest2 with this activity as listener. onResult then
 * branches on the returned status string: it may notify two listeners read from AppConstants at
 * creation, or fire follow-up balance and account requests and show a result dialog.
 */
package com.prirevik.ipaydmr.activity;

import androidx.core.content.ContextCompat;
import com.prirevik.ipaydmr.R;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountInfoLoader;
import unnamed.AppConstants;
import unnamed.AppContainer;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BalanceRequest;
import unnamed.BankCache;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.StatusListener;
import unnamed.TransferRequest2;
import unnamed.UserSession;

/**
 * Transfer screen that checks an amount against cached bank limits and the session balance, asks
 * for confirmation, sends the transfer and reacts to the status passed to onResult. The submit
 * button stays hidden while a request is outstanding and is shown again on every response and on
 * every offline failure.
 */
public class IPayTransferActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {
    /**
     * Notified after secondaryCallback on SUCCESS and TXN, with the session, a null second
     * argument and the fixed strings "1" and "2".
     */
    private StatusListener primaryCallback;
    /**
     * Notified before primaryCallback on SUCCESS and TXN, with the same arguments.
     */
    private StatusListener secondaryCallback;

    /**
     * Its checked button sets transferMode. Only the imps and neft ids are mapped.
     */
    private RadioGroup transferModeGroup;

    private TextView walletView;
    private TextView balanceView;
    private TextView recipientNameView;
    private TextView bankNameView;
    private TextView accountNumberView;
    private TextView ifscView;
    /**
     * Shows the message from whichever validation check fails first. It is hidden when the amount
     * passes, or when the field is emptied.
     */
    private TextView errorView;
    private TextView cancelButton;

    private EditText amountInput;

    /**
     * Defaults to "IMPS", so a transfer sent without touching the radio group goes as IMPS. The
     * value is read when the confirmation's positive button is tapped, not when the dialog opens.
     */
    private String transferMode = "IMPS";

    private ProgressDialog progressDialog;

    /**
     * Both context and callbackListener are set to this activity in onCreate. callbackListener is
     * the listener handed to every request, so their replies reach onResult.
     */
    Context context;
    ResponseListener callbackListener;
    private UserSession session;

    private CoordinatorLayout rootLayout;

    /**
     * Null when the intent has no extras. Both submit branches then refuse to open the
     * confirmation, because each requires a non-empty recipientId.
     */
    private String recipientId;
    /**
     * Starts empty and is overwritten with recipientId just before each submitTransfer call.
     */
    private String lastTransferId = "";

    public static final String TAG = IPayTransferActivity.class.getSimpleName();

    /**
     * These four values come from the extras and fill the labels; recipientName and accountNumber
     * also build the confirmation title.
     */
    private String recipientName;
    private String bankName;
    private String accountNumber;
    private String ifscCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard shown while the screen is up so the amount can be typed at once.
        // focusView applies the same mode again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_ipay_transfer);
        context = this;
        callbackListener = this;
        // Both listeners are read from shared statics once, at creation, so a listener set later
        // is not seen here. Either may be null, and onResult checks for that before calling
        // them.
        primaryCallback = AppConstants.statusListener;
        secondaryCallback = AppConstants.recentListener;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        // The progress dialog cannot be dismissed by the user, so it stays up until hideProgress
        // runs in onResult.
        progressDialog.setCancelable(false);
        rootLayout = (CoordinatorLayout) findViewById(R.id.rootLayout);
        cancelButton = (TextView) findViewById(R.id.cancelButton);
        // Cancel behaves like onBackPressed: it opens IPayTabsActivity and finishes this activity
        // instead of just popping back.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, IPayTabsActivity.class));
                ((Activity) context).finish();
            }
        });
        walletView = (TextView) findViewById(R.id.walletView);
        balanceView = (TextView) findViewById(R.id.balanceView);
        amountInput = (EditText) findViewById(R.id.amountInput);
        errorView = (TextView) findViewById(R.id.errorView);
        recipientNameView = (TextView) findViewById(R.id.recipientNameView);
        bankNameView = (TextView) findViewById(R.id.bankNameView);
        accountNumberView = (TextView) findViewById(R.id.accountNumberView);
        ifscView = (TextView) findViewById(R.id.ifscView);

        // The extras are cast to String. A value of another type throws ClassCastException into
        // the catch below, which also skips the wallet and balance labels.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                recipientId = (String) extras.get(AppConstants.keyBeneCode);
                recipientName = (String) extras.get(AppConstants.keyAcNameField);
                bankName = (String) extras.get(AppConstants.keyBankField);
                accountNumber = (String) extras.get(AppConstants.keyAcnoShort);
                ifscCode = (String) extras.get(AppConstants.keyIfscField);

                recipientNameView.setText(recipientName);
                bankNameView.setText(bankName);
                accountNumberView.setText(accountNumber);
                ifscView.setText(ifscCode);
            }

            // Builds a label such as "<wallet name> ( <rupee prefix><balance text> )" from the
            // session's stored values.
            walletView.setText(session.getWalletName() + " ( " + AppConstants.rupeePrefix + session.getBalanceText() + " )");
            // The balance string is parsed and printed back as a Double, so "1500" shows as
            // "1500.0". A non-numeric balance throws into the catch and leaves this label unset.
            balanceView.setText(context.getResources().getString(R.string.balance_label) + Double.valueOf(session.getBalance()).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        transferModeGroup = (RadioGroup) findViewById(R.id.transferModeGroup);

        // Any checked id other than imps or neft leaves transferMode unchanged.
        transferModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.imps) {
                    transferMode = "IMPS";
                } else if (checkedId == R.id.neft) {
                    transferMode = "NEFT";
                }
            }
        });

        // Validates on every edit, so errorView tracks the amount as the user types, before submit
        // is ever pressed.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
        findViewById(R.id.submitButton).setOnClickListener(this);
    }

    /**
     * Used when the session's limit mode is "1". It runs four checks in order, and the first
     * failure sets errorView, focuses the field and returns false: empty input, below the cached
     * minimum, above a fixed 49999.0, and above the session balance. For example, with a minimum
     * of 100 and a balance of 5000, an amount of 60000 fails the third check and shows the cache's
     * max-amount message. Unparseable text such as "." throws into the catch, returning false with
     * errorView left as it was.
     */
    private boolean validateLimitedAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.amount_empty_hint));
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(BankCache.instance.getMinAmount())) {
                errorView.setText(BankCache.instance.getMinAmountMessage());
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble("49999.0")) {
                errorView.setText(BankCache.instance.getMaxAmountMessage());
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getBalance())) {
                errorView.setText(context.getResources().getString(R.string.balance_label) + session.getBalance());
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
            // Reached only when all four checks pass, clearing any message left by an earlier
            // keystroke.
            errorView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
        return false;
    }

    /**
     * Same order of checks as validateLimitedAmount, but the upper bound comes from
     * BankCache.instance.getMaxAmount() and the empty-field message uses a different string. For
     * example, with cached min 100 and max 25000 and a balance of 30000, an amount of 26000 fails
     * on the maximum, while 24000 passes and hides errorView.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorView.setText(getString(R.string.please_enter_amount_hint));
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(BankCache.instance.getMinAmount())) {
                errorView.setText(BankCache.instance.getMinAmountMessage());
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(BankCache.instance.getMaxAmount())) {
                errorView.setText(BankCache.instance.getMaxAmountMessage());
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(session.getBalance())) {
                errorView.setText(context.getResources().getString(R.string.balance_label) + session.getBalance());
                errorView.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
            errorView.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
        return false;
    }

    /**
     * The keyboard mode is reapplied only when requestFocus succeeds. If the view can't take
     * focus, the window mode is left alone.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int resId = v.getId();
            if (resId == R.id.submitButton) {
                try {
                    if (session.getLimitMode().equals("1")) {
                        // && short-circuits, so the validator always runs first and shows its
                        // message; the recipient check is reached only for a valid amount.
                        if (validateLimitedAmount() && recipientId != null && recipientId.length() > 0) {
                            // Hiding the button before the dialog opens means it can't be tapped
                            // again while the dialog is up. The negative callback, the offline
                            // branch of submitTransfer and onResult show it again.
                            findViewById(R.id.submitButton).setVisibility(View.GONE);
                            // The title reads like "<name> ( <account> )\n<hint> <rupee
                            // prefix>500" for an amount of 500, using the text as it is when the
                            // dialog opens. The dialog can't be cancelled, so one of its two
                            // buttons must be pressed.
                            new PopupDialog.Builder(this)
                                    .setHeaderColor(Color.parseColor(AppConstants.colorWhite))
                                    .setTitle(recipientName + " ( " + accountNumber + " )\n" + context.getResources().getString(R.string.amount_received_help_hint) + " " + AppConstants.rupeePrefix + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.sure_transfer_hint))
                                    .setButtonText(getResources().getString(R.string.cancel_label))
                                    .setButtonColor(Color.parseColor(AppConstants.colorGrey))
                                    .setSecondaryText(getResources().getString(R.string.okay_hint))
                                    .setSecondaryColor(Color.parseColor(AppConstants.colorGreen))
                                    .setAnimation(DialogAnimation.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.dialog_question), IconVisibility.Visible)
                                    .setPositiveCallback(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // The amount text is re-read here, not captured when
                                            // the dialog opened. The keyboard is hidden after the
                                            // request is started.
                                            findViewById(R.id.submitButton).setVisibility(View.GONE);
                                            lastTransferId = recipientId;
                                            submitTransfer(amountInput.getText().toString().trim(), lastTransferId, transferMode);
                                            View view = amountInput;
                                            if (view != null) {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }
                                        }
                                    })
                                    .setNegativeCallback(new DialogCallback() {
                                        // Clearing the field fires AmountTextWatcher with empty
                                        // text, which hides errorView. The user must retype the
                                        // amount.
                                        @Override
                                        public void onClick() {
                                            amountInput.setText("");
                                            findViewById(R.id.submitButton).setVisibility(View.VISIBLE);
                                        }
                                    })
                                    .show();
                        }
                    } else if (validateAmount() && recipientId != null && recipientId.length() > 0) {
                        findViewById(R.id.submitButton).setVisibility(View.GONE);
                        new PopupDialog.Builder(this)
                                .setHeaderColor(Color.parseColor(AppConstants.colorWhite))
                                .setTitle(recipientName + " ( " + accountNumber + " )\n" + context.getResources().getString(R.string.amount_received_help_hint) + " " + AppConstants.rupeePrefix + amountInput.getText().toString().trim())
                                .setMessage(getResources().getString(R.string.sure_transfer_hint))
                                .setButtonText(getResources().getString(R.string.cancel_label))
                                .setButtonColor(Color.parseColor(AppConstants.colorGrey))
                                .setSecondaryText(getResources().getString(R.string.okay_hint))
                                .setSecondaryColor(Color.parseColor(AppConstants.colorGreen))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.dialog_question), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                        // Same steps as the limited branch's positive callback,
                                        // with lastTransferId assigned before the button is
                                        // hidden. The order has no effect on the result.
                                        lastTransferId = recipientId;
                                        findViewById(R.id.submitButton).setVisibility(View.GONE);
                                        submitTransfer(amountInput.getText().toString().trim(), lastTransferId, transferMode);
                                        View view = amountInput;
                                        if (view != null) {
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                        }
                                    }
                                })
                                .setNegativeCallback(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                        // As in the other branch, cancelling wipes the amount and
                                        // brings the submit button back.
                                        amountInput.setText("");
                                        findViewById(R.id.submitButton).setVisibility(View.VISIBLE);
                                    }
                                })
                                .show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * When online, sends a map of key/value pairs, whose keys are read from the session, through
     * AccountInfoLoader, with callbackListener as listener. The path is the concatenation of three
     * session values. When offline, shows the shared warning dialog instead. It is called only
     * from onResult, for every status other than SUCCESS and TXN.
     */
    private void requestTransfer() {
        try {
            if (AppContainer.sessionManager.isConnected(context)) {
                Map<String, String> map = new HashMap();
                map.put(session.getHoldTimeoutKey(), session.getUserId());
                map.put(session.getAuthTypeKey(), session.getPassword());
                map.put(session.getAuthKey(), session.getAuthValue());
                map.put(session.getBeneCodeAltKey(), session.getBeneCodeAlt());
                map.put(session.getBeneCodeKey(), session.getFalseValue());
                AccountInfoLoader.getInstance(context).sendRequest(callbackListener, session.getUserId(), session.getPassword(), true, session.getDealerRole() + session.getMasterDealerRole() + session.getAnimationFlag(), map);
                return;
            }
            // Both callbacks are empty, so either button only closes the warning.
            new PopupDialog.Builder(context)
                    .setHeaderColor(Color.parseColor(AppConstants.colorRed))
                    .setTitle(getString(R.string.warning_hint))
                    .setMessage(getString(R.string.internet_error_hint))
                    .setButtonText(getResources().getString(R.string.okay_hint))
                    .setButtonColor(Color.parseColor(AppConstants.colorGrey))
                    .setSecondaryText(getResources().getString(R.string.warning_label))
                    .setSecondaryColor(Color.parseColor(AppConstants.colorRed))
                    .setAnimation(DialogAnimation.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.dialog_warning), IconVisibility.Visible)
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
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * Follows the same online/offline pattern as requestTransfer, but sends three session-sourced
     * pairs through BalanceRequest on a different concatenated path.
     */
    private void refreshWallet() {
        try {
            if (AppContainer.sessionManager.isConnected(context)) {
                Map<String, String> map = new HashMap();
                map.put(session.getClientRefIdKey(), session.getClientRefId());
                map.put(session.getRemarksKey(), session.getRemarks());
                map.put(session.getBeneCodeKey(), session.getFalseValue());
                BalanceRequest.getInstance(context).sendRequest(callbackListener, session.getDealerRole() + session.getRoleSuffixA() + session.getRoleSuffixB(), map);
                return;
            }
            new PopupDialog.Builder(context)
                    .setHeaderColor(Color.parseColor(AppConstants.colorRed))
                    .setTitle(getString(R.string.warning_hint))
                    .setMessage(getString(R.string.internet_error_hint))
                    .setButtonText(getResources().getString(R.string.okay_hint))
                    .setButtonColor(Color.parseColor(AppConstants.colorGrey))
                    .setSecondaryText(getResources().getString(R.string.warning_label))
                    .setSecondaryColor(Color.parseColor(AppConstants.colorRed))
                    .setAnimation(DialogAnimation.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.dialog_warning), IconVisibility.Visible)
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
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * When online, shows the progress dialog and sends the amount, recipient code and mode, each
     * under a key supplied by the session, through TransferRequest2. The early return skips the
     * offline path. When offline, no request goes out.
     */
    private void submitTransfer(String amount, String recipientIdValue, String transferModeValue) {
        try {
            if (AppContainer.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.transfer_loading_hint));
                // The progress dialog is shown before the request goes out, and onResult is what
                // hides it.
                showProgress();
                Map<String, String> map = new HashMap();
                map.put(session.getClientRefIdKey(), session.getClientRefId());
                map.put(session.getNotesKey(), session.getRemarks());
                // The auth-token entry carries the fixed AppConstants.opCode503, not a session
                // value.
                map.put(session.getAuthTokenKey(), AppConstants.opCode503);
                // Amount, recipient code and mode are passed in as strings, exactly as read from
                // the field and fields, with no further formatting.
                map.put(session.getApiKey(), amount);
                map.put(session.getDomainKey(), recipientIdValue);
                map.put(session.getVersionKey(), transferModeValue);
                map.put(session.getBeneCodeKey(), session.getFalseValue());
                // The request path joins two session role values with the session's transfer path.
                TransferRequest2.getInstance(context).sendRequest(callbackListener, session.getDealerRole() + session.getMasterDealerRole() + session.getTransferPath(), map);
                return;
            }
            // No request is sent, so onResult will never run. The submit button is made visible
            // here instead, and the amount is kept for a retry.
            findViewById(R.id.submitButton).setVisibility(View.VISIBLE);
            new PopupDialog.Builder(context)
                    .setHeaderColor(Color.parseColor(AppConstants.colorRed))
                    .setTitle(getString(R.string.warning_hint))
                    .setMessage(getString(R.string.internet_error_hint))
                    .setButtonText(getResources().getString(R.string.okay_hint))
                    .setButtonColor(Color.parseColor(AppConstants.colorGrey))
                    .setSecondaryText(getResources().getString(R.string.warning_label))
                    .setSecondaryColor(Color.parseColor(AppConstants.colorRed))
                    .setAnimation(DialogAnimation.POP)
                    .setCancelable(false)
                    .setIcon(ContextCompat.getDrawable(context, R.drawable.dialog_warning), IconVisibility.Visible)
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
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    @Override
    public void onResult(String responseStatus, String responseMessage) {
        try {
            // These two steps run before any branching, so every outcome, including one that
            // throws later, ends with the spinner closed and submit available.
            hideProgress();
            findViewById(R.id.submitButton).setVisibility(View.VISIBLE);
            if (responseStatus.equals("SUCCESS")) {
                // SUCCESS only notifies the two listeners. It shows no dialog and leaves the
                // amount in the field.
                if (secondaryCallback != null) {
                    secondaryCallback.onStatusChanged(session, null, "1", "2");
                }
                if (primaryCallback != null) {
                    primaryCallback.onStatusChanged(session, null, "1", "2");
                }
            } else if (responseStatus.equals("TXN")) {
                // TXN relabels the wallet and balance from whatever the session now holds, then
                // notifies the same listeners as SUCCESS.
                walletView.setText(session.getWalletName() + " ( " + AppConstants.rupeePrefix + session.getBalanceText() + " )");
                balanceView.setText(getString(R.string.balance_label) + Double.valueOf(session.getBalance()).toString());
                if (secondaryCallback != null) {
                    secondaryCallback.onStatusChanged(session, null, "1", "2");
                }
                if (primaryCallback != null) {
                    primaryCallback.onStatusChanged(session, null, "1", "2");
                }
            } else if (responseStatus.equals("SIPAY")) {
                // Each of these two calls checks connectivity on its own. Offline, each pushes its
                // own warning dialog in addition to the status dialog below.
                refreshWallet();
                requestTransfer();
                // A shared static set to 1 on SIPAY, PIPAY and unknown statuses; this class never
                // reads it.
                AppConstants.pendingCount = 1;
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getResources().getString(R.string.explore_money_hint))
                        .setMessage(responseMessage)
                        .setButtonText(getResources().getString(R.string.okay_hint))
                        .setButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setSecondaryText(getResources().getString(R.string.warning_label))
                        .setSecondaryColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.dialog_celebration), IconVisibility.Visible)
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
                // Clearing the field after the dialog is shown fires the watcher with empty text
                // and hides errorView.
                amountInput.setText("");
            } else if (responseStatus.equals("PIPAY")) {
                // PIPAY runs the same follow-up calls as SIPAY but uses a pending title.
                refreshWallet();
                requestTransfer();
                AppConstants.pendingCount = 1;
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getResources().getString(R.string.ipay_pending_hint))
                        .setMessage(responseMessage)
                        .setButtonText(getResources().getString(R.string.okay_hint))
                        .setButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setSecondaryText(getResources().getString(R.string.warning_label))
                        .setSecondaryColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.dialog_celebration), IconVisibility.Visible)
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
                amountInput.setText("");
                amountInput.setText("");
            } else {
                // Any unrecognised status, including an empty string, lands here. It uses the red
                // warning style and shows the raw status as the title.
                refreshWallet();
                requestTransfer();
                AppConstants.pendingCount = 1;
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorRed))
                        .setTitle(responseStatus)
                        .setMessage(responseMessage)
                        .setButtonText(getResources().getString(R.string.okay_hint))
                        .setButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setSecondaryText(getResources().getString(R.string.warning_label))
                        .setSecondaryColor(Color.parseColor(AppConstants.colorRed))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.dialog_warning), IconVisibility.Visible)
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
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * The isShowing guard keeps a second call from showing the dialog again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Calling this when no spinner is up does nothing, so onResult can call it unconditionally.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, IPayTabsActivity.class));
        ((Activity) context).finish();
    }

    /**
     * Runs the amount checks on each text change. It reuses the same validator choice as onClick,
     * so the live message matches what submit will enforce.
     */
    class AmountTextWatcher implements TextWatcher {
        /**
         * The view this watcher was created for; onTextChanged acts only when it is the amount
         * field.
         */
        private View targetView;

        private AmountTextWatcher(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (targetView.getId() == R.id.amountInput) {
                try {
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        // A lone "0" is cleared at once, and that change fires the watcher again
                        // with empty text, hiding errorView. Only the exact trimmed text "0" is
                        // cleared: "05" is kept and validated as 5, and "0.5" is validated as 0.5.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        } else if (session.getLimitMode().equals("1")) {
                            validateLimitedAmount();
                        } else {
                            validateAmount();
                        }
                    } else {
                        // An empty field only hides the message. The empty-amount error appears
                        // only from submit, not while typing.
                        errorView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().logException(e);
                }
            }
        }

        /**
         * Unused, but required by TextWatcher. All the work happens in onTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    static {
        // Runs once when the class loads, before any instance exists, turning on AppCompat support
        // for vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
