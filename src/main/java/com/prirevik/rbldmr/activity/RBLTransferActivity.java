/*
 * Lets the user send an amount to a payee whose bank details arrive as intent extras. The user
 * picks IMPS or NEFT, and the amount is checked against the transfer limits and the session
 * balance. After a confirmation popup, the transfer request is submitted. The transfer reply comes
 * back in onRechargeResponse. On SUCCESS or PENDING it starts status and account-detail requests,
 * whose replies, like the balance reply started from onCreate, reach onResult. onResult either
 * notifies the two static StatusListeners or redraws the name and balance. The session, the
 * progress dialog, the mode and the amount field are shared by every step, and onCreate must run
 * before any of them.
 */
package com.prirevik.rbldmr.activity;

import androidx.core.content.ContextCompat;
import com.prirevik.rbldmr.R;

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
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.BalanceRequest2;
import unnamed.BillResponseListener;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.AccountInfoLoader;
import unnamed.NetworkState;
import unnamed.PopupDialog;
import unnamed.RechargeResponse;
import unnamed.ResponseListener;
import unnamed.StatusListener;
import unnamed.TransactionStatusRequest;
import unnamed.TransferLimits;
import unnamed.TransferRequest3;
import unnamed.UserSession;

/**
 * Screen that sends an amount to a payee whose details arrive in the starting intent. It is its
 * own listener for the transfer result (onRechargeResponse) and for balance, account and status
 * replies (onResult).
 */
public class RBLTransferActivity extends BaseActivity2
        implements View.OnClickListener,
        BillResponseListener, ResponseListener {

    /**
     * Used as the label passed to CrashReporter.log before each recorded exception.
     */
    public static final String TAG = RBLTransferActivity.class.getSimpleName();

    static {
        // Runs once when the class loads and applies to AppCompat for the whole process, so vector
        // drawables set from resources work before any instance exists.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Read from the extra under AppConstants.keyBeneficiaryCode. While it or payerCode is null,
     * onClick never opens the confirmation popup.
     */
    private String payerId;

    /**
     * Read from the extra under AppConstants.keyOrgAckNo. On confirmation it is joined to payerId
     * to form paymentReference.
     */
    private String payerCode;

    /**
     * Filled from the extra under AppConstants.keyBankName and shown in payeeNameView.
     */
    private String payeeName;

    /**
     * Filled from the extra under AppConstants.keyAccountName. It is shown in payeeBankView and
     * used as the first part of the confirmation message.
     */
    private String payeeBank;

    /**
     * Filled from the extra under AppConstants.keyAccountNumber. It is the confirmation popup's
     * title and is repeated in its message.
     */
    private String payeeAccount;

    private String payeeIfsc;

    /**
     * Compared with session.getGender() to choose the female avatar for logoView.
     */
    private String gender = "FEMALE";

    private CoordinatorLayout coordinatorLayout;

    /**
     * Set to this activity in onCreate, so transfer replies are delivered to onRechargeResponse.
     */
    private BillResponseListener transferCallback;

    /**
     * Copied from AppConstants.statusListener in onCreate. onResult notifies it second, after
     * secondaryCallback.
     */
    private StatusListener primaryCallback;

    /**
     * Copied from AppConstants.transferListener in onCreate. onResult notifies it first.
     */
    private StatusListener secondaryCallback;

    private TextView backButton;

    /**
     * The amount the user types. AmountTextWatcher re-validates it on every change, and several
     * paths clear it after a popup.
     */
    private EditText amountInput;

    /**
     * A TextView that carries the single current amount error. validateAmount shows it with a
     * message or hides it when the amount passes.
     */
    private TextView amountError;

    private ImageView logoView;

    private TextView accountNameView;

    private TextView balanceView;

    private TextView payeeNameView;

    private TextView payeeBankView;

    private TextView payeeAccountView;

    private TextView payeeIfscView;

    private RadioGroup modeGroup;

    /**
     * Set to this activity so anonymous listeners and request builders can reach the activity as a
     * Context.
     */
    Context context;

    /**
     * Set to this activity and passed to the balance, account and status requests, so each reply
     * lands in onResult.
     */
    ResponseListener responseListener;


    /**
     * Supplies the user name, balance, request keys and URL parts for every request built here.
     */
    private UserSession session;

    /**
     * Not cancelable, so only hideProgress closes it. In the shown code it is shown only by
     * submitTransfer.
     */
    private ProgressDialog progressDialog;

    /**
     * Defaults to IMPS until the radio group reports another choice. submitTransfer sends it under
     * session.versionKey().
     */
    private String transferMode = "IMPS";

    /**
     * Stays empty until the user confirms a transfer, then holds payerId and payerCode joined by
     * an underscore.
     */
    private String paymentReference = "";

    /**
     * Builds the screen, fills the payee and account views from extras and the session, asks the
     * server for the balance, then wires the mode group, amount watcher and submit button.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard open on entry so the amount can be typed straight away.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setContentView(R.layout.activity_rbl_transfer);

        context = this;
        responseListener = this;

        // The same activity serves as the transfer listener and as the general response listener.
        // The two kinds of reply are told apart only by which callback method runs.
        transferCallback = this;
        // Both listeners are read from static AppConstants fields when the screen is created.
        // Either may be null, and onResult checks for that before calling them.
        primaryCallback = AppConstants.statusListener;
        secondaryCallback = AppConstants.transferListener;

        session = new UserSession(getApplicationContext());


        // Progress dialog
        progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog by back or outside touch while a transfer is in
        // flight.
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        backButton = (TextView) findViewById(R.id.backBT);
        // Mirrors onBackPressed: opens RBLTabsActivity and finishes this screen rather than
        // popping back.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, RBLTabsActivity.class));
                ((Activity) context).finish();
            }
        });

        accountNameView = (TextView) findViewById(R.id.aml_accountNameTV);
        balanceView = (TextView) findViewById(R.id.aml_balanceTV);
        amountInput = (EditText) findViewById(R.id.amount);
        // Although its id is amountInputLayout, it is cast to TextView and used only for error
        // text and visibility.
        amountError = (TextView) findViewById(R.id.amountInputLayout);
        // The tbn_ view ids are filled from extras whose keys do not match the id names. The
        // assignments below decide which value shows where.
        payeeNameView = (TextView) findViewById(R.id.tbn_bankNameTV);
        payeeBankView = (TextView) findViewById(R.id.tbn_accountNameTV);
        payeeAccountView = (TextView) findViewById(R.id.tbn_accountNumberTV);
        payeeIfscView = (TextView) findViewById(R.id.tbn_ifscTV);



        // Any exception here, such as a ClassCastException from a non-String extra, is only
        // printed. The name, balance and fetchBalance steps after the failing line are then
        // skipped, but the mode group, amount watcher and submit button below still get wired.
        try {
            // With no extras, payerId and payerCode stay null, so the screen can be used but a
            // transfer can never be confirmed.
            Bundle b = getIntent().getExtras();
            if (b != null) {
                payerId = (String) b.get(AppConstants.keyBeneficiaryCode);
                payerCode = (String) b.get(AppConstants.keyOrgAckNo);
                payeeName = (String) b.get(AppConstants.keyBankName);
                payeeBank = (String) b.get(AppConstants.keyAccountName);
                payeeAccount = (String) b.get(AppConstants.keyAccountNumber);
                payeeIfsc = (String) b.get(AppConstants.keyIfsc);

                payeeNameView.setText(payeeName);
                payeeBankView.setText(payeeBank);
                payeeAccountView.setText(payeeAccount);
                payeeIfscView.setText(payeeIfsc);


            }
            if (logoView != null && session.getGender().equals(gender))
                logoView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.female_user_avatar));

            accountNameView.setText(session.getUserName());
            // The balance passes through Double, so a session balance of "250" is displayed as the
            // rupee prefix followed by "250.0".
            balanceView.setText(context.getResources().getString(R.string.rupee_prefix) + Double.valueOf(session.getBalance()).toString());

            // The balance is fetched from the server on every creation. The answer arrives in
            // onResult.
            fetchBalance();


        } catch (Exception e) {
            e.printStackTrace();
        }

        modeGroup = (RadioGroup) findViewById(R.id.modeRG);
        // Only the imps and neft ids change the mode. Any other checked id leaves the previous
        // value in place.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.imps)
                    transferMode = "IMPS";
                if(checkedId == R.id.neft)
                    transferMode = "NEFT";
            }
        });

        // Validation runs on each keystroke, so the error text updates while typing, not only on
        // submit.
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));

        // The submit button's clicks go to this activity's onClick, which acts only for the
        // custom_collect id.
        findViewById(R.id.custom_collect).setOnClickListener(this);

    }



    /**
     * Returns true only when the amount is non-empty, within the configured minimum and maximum,
     * and not above the session balance. The first rule that fails sets the error text, so only
     * one message shows at a time. An amount that is not a whole number within int range shows
     * an error. The balance and both limits must be whole-number strings within int range; a value
     * such as "10.5" makes parseInt throw, and the method then returns false and reports to
     * CrashReporter.
     */
    private boolean validateAmount() {

        // All four values are compared as ints, so amounts with paise cannot be entered or checked
        // here.
        int amount, balance, minimum, maximum;

        try {

            try {
                // Empty text is parsed as "0" so the parse cannot fail on an empty field. The
                // length check further down then reports "please enter amount" instead of the
                // minimum message.
                amount = Integer.parseInt(amountInput.getText().toString().trim().length()>0?
                        amountInput.getText().toString().trim() : "0" );
            } catch (NumberFormatException nfe) {
                // Digits beyond int range are over the maximum; any other text is not an amount.
                amountError.setText(amountInput.getText().toString().trim().matches("[0-9]+")
                        ? TransferLimits.limits.getMaxAmountMessage() : getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }
            // The balance and both limits are parsed before the empty check. A non-integer balance
            // is therefore reported to CrashReporter even when the field is empty.
            balance =  Integer.parseInt(session.getBalance());

            // Both limits come from the static TransferLimits.limits object. If that object is
            // null, the resulting exception is caught below and false is returned.
            minimum = Integer.parseInt(TransferLimits.limits.getMinAmount());
            maximum = Integer.parseInt(TransferLimits.limits.getMaxAmount());

            // checking amount
            if (amountInput.getText().toString().trim().length()<1) {
                amountError.setText(getString(R.string.please_enter_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }

            // checking minimum amount
            if (amount < minimum) {
                amountError.setText(TransferLimits.limits.getMinAmountMessage());
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }

            // checking maximum amount
            if (amount > maximum) {
                amountError.setText(TransferLimits.limits.getMaxAmountMessage());
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }

            // checking balance amount
            if (amount > balance) {
                amountError.setText(context.getResources().getString(R.string.rupee_prefix) + session.getBalance());
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            }

            // Every check passed, so any earlier error is hidden before returning true.
            amountError.setVisibility(View.GONE);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            return false;
        }

    }

    // focus the view and show the keyboard
    private void focusView(View view) {
        // requestFocus returns false if the view cannot take focus, in which case the keyboard
        // mode is left unchanged.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // The outer catch reports to CrashReporter, but exceptions raised while building the popup
        // are absorbed by the inner catch first and only printed.
        try
        {
            // custom collect button
            if (v.getId() == R.id.custom_collect) {
                // confirm and submit the transfer
                try {
                    // validateAmount runs first, so its error still shows when the amount is bad.
                    // The payer fields are checked only once the amount is valid.
                    if ( validateAmount() && payerId!=null && payerCode!=null ) {
                        // The message joins payeeBank, the account in parentheses,
                        // AppConstants.htmlBreak and the trimmed amount. For bank "B", account
                        // "1234" and amount "500", it reads B ( 1234 ), a break, then Amount with
                        // the rupee prefix and 500.
                        new PopupDialog.Builder(context)
                                .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(payeeAccount)
                                .setMessage(payeeBank+" ( "+payeeAccount+" ) " + AppConstants.htmlBreak +
                                        " Amount "+AppConstants.rupeePrefix+amountInput.getText().toString().trim()
                                        +"")
                                .setPositiveBtnText(getResources().getString(R.string.alright))
                                .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                                .setNegativeBtnText(getResources().getString(R.string.cancel_button_text))
                                .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.help_icon), IconVisibility.Visible)
                                .onPositiveClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                        // Built only on confirmation, so payerId "P1" and
                                        // payerCode "7" give the reference "P1_7".
                                        paymentReference = payerId+ "_" +payerCode;
                                        // The amount is read again from the field at the moment of
                                        // confirmation, not from the validated value.
                                        submitTransfer(
                                                amountInput.getText().toString().trim(),
                                                paymentReference,
                                                transferMode);
                                    }
                                }).onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Clearing the field makes AmountTextWatcher hide the error
                                // message.
                                amountInput.setText("");
                            }
                        }).build();

                    }

                } catch (Exception e1) {
                    // Printed only. No CrashReporter entry is made for failures inside this block.
                    e1.printStackTrace();
                }

            }


        }catch (Exception e)
        {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }



    /**
     * Requests the current balance. The URL is the concatenation of three session values, and the
     * reply goes to onResult.
     */
    private void fetchBalance() {

        // Any exception, including one while building the offline popup, is logged and recorded,
        // and no request is sent.
        try {

            // Checking for internet connection
            if (NetworkState.sessionManager.isConnected(context))
            {
                // Request parameters
                Map<String, String> params = new HashMap<String, String>();
                // The client reference id and lat-long pairs come from the session. The
                // beneficiary-code key is given session.falseValue().
                params.put(session.clientRefIdKey(), session.clientRefId());
                params.put(session.latLongKey(), session.latLong());
                params.put(session.beneCodeKey(), session.falseValue());

                // Request initialisation and submission
                BalanceRequest2 balanceRequest = BalanceRequest2.getInstance(context);
                // responseListener is this activity, so the reply is handled in onResult.
                balanceRequest.sendRequest(
                        responseListener,
                        ( session.getDealerRole() + session.getAddSettlementUrl()
                                + session.getDoSettlementUrl() ),
                        params);
            }
            else
            {
                // not connected to the internet
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.check_internet))
                        .setPositiveBtnText(getResources().getString(R.string.alright))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.cancel_button_text))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.help_icon), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            // The offline popup's buttons do nothing besides closing it. The
                            // balance is not retried.
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }

        }
        catch (Exception e)
        {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }



    /**
     * Requests account details using the session login id, password and token. The reply goes to
     * onResult.
     */
    private void fetchAccountDetails() {

        // Like fetchBalance, it sends nothing when offline and shows the same offline popup
        // instead.
        try {

            // Checking for internet connection
            if (NetworkState.sessionManager.isConnected(context)) {
                // Request parameters
                Map<String, String> params = new HashMap<String, String>();
                // The login id, password and token are sent under keys named by the session. The
                // login id and password are also passed directly to sendRequest below.
                params.put(session.authTimeoutKey(), session.getLoginId());
                params.put(session.authTypeKey(), session.getPassword());
                params.put(session.authKey(), session.getToken());
                params.put(session.beneCodeKey(), session.falseValue());

                // Request initialisation and submission
                AccountInfoLoader.getInstance(context).sendRequest(
                        responseListener,
                        session.getLoginId(),
                        session.getPassword(),
                        true,
                        (session.getDealerRole() + session.getMasterDealerRole()
                                + session.getEnableAnimation()),
                        params);

            }
            else
            {
                // not connected to the internet
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.check_internet))
                        .setPositiveBtnText(getResources().getString(R.string.alright))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.cancel_button_text))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.help_icon), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            // Both buttons of the offline popup only close it.
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();

            }
        }
        catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }



    /**
     * Requests the transaction status after a transfer. The reply goes to onResult.
     */
    private void fetchTransactionStatus() {

        // Uses the same URL prefix as fetchBalance but ends with getDeleteSettlementUrl instead of
        // getDoSettlementUrl, and adds the account value pair.
        try {

            // Checking for internet connection
            if (NetworkState.sessionManager.isConnected(context)) {
                // Request parameters
                Map<String, String> params = new HashMap<String, String>();
                // The account value pair under accountValueKey is what this request adds to the
                // parameters fetchBalance sends.
                params.put(session.clientRefIdKey(), session.clientRefId());
                params.put(session.latLongKey(), session.latLong());
                params.put(session.accountValueKey(), session.getAccountValue());
                params.put(session.beneCodeKey(), session.falseValue());

                // Request initialisation and submission
                TransactionStatusRequest.getInstance(context).sendRequest(responseListener,
                        ( session.getDealerRole() + session.getAddSettlementUrl()
                                + session.getDeleteSettlementUrl() ), params);
            } else {
                // not connected to the internet
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.check_internet))
                        .setPositiveBtnText(getResources().getString(R.string.alright))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.cancel_button_text))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.help_icon), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            // Both buttons of the offline popup only close it, and the status is
                            // not requested again.
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();

            }
        }
        catch (Exception e) {
            // The exception is logged and recorded, and the status request is not retried.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Submit the transfer amount
     */

    private void submitTransfer(String amount, String reference, String mode) {

        // The progress dialog is shown only when connected, before the request is sent. It is
        // dismissed in onRechargeResponse. When offline, only the popup is shown.
        try
        {

            // Checking for internet connection
            if (NetworkState.sessionManager.isConnected(context)) {

                // Progress dialog
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();


                // Request parameters
                Map<String, String> params = new HashMap<String, String>();
                // The amount, reference and mode are sent under apiKey, domainKey and versionKey.
                // The account value goes under notesKey, and authTokenKey always carries the fixed
                // string "89".
                params.put(session.clientRefIdKey(), session.clientRefId());
                params.put(session.notesKey(), session.getAccountValue());
                params.put(session.authTokenKey(), "89");
                params.put(session.apiKey(), amount);
                params.put(session.domainKey(), reference);
                params.put(session.versionKey(), mode);
                params.put(session.beneCodeKey(), session.falseValue());

                // Request initialisation and submission
                TransferRequest3.getInstance(context).sendRequest(transferCallback,
                        (session.getDealerRole() + session.getMasterDealerRole() + session.getTransferUrl()), params);
            }
            else
            {
                // not connected to the internet
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.check_internet))
                        .setPositiveBtnText(getResources().getString(R.string.alright))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.cancel_button_text))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.help_icon), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            // Offline, the popup's buttons only close it. No progress dialog was
                            // shown, so nothing needs hiding.
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();

            }

        }
        catch (Exception e) {
            // If the exception comes after showProgress, the dialog stays open because only
            // onRechargeResponse and onResult hide it.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }




    /**
     * Handles the transfer reply. The progress dialog is hidden first. A model is read only when
     * transactionStatus is "TRANSFER" and the model is non-null; every other combination shows a
     * generic popup with message. A null transactionStatus or model status throws, is reported to
     * CrashReporter, and no popup appears.
     */
    @Override
    public void onRechargeResponse(String transactionStatus, String message,
                  RechargeResponse model) {

        try
        {
            // Hide progress dialog
            hideProgress();

            // "TRANSFER" with a null model does not enter here. It falls through to the final else
            // and shows message under the oops title.
            if (transactionStatus.equals("TRANSFER") && model != null) {

                if (model.getStatus().equals("SUCCESS")) {
                    // Both requests answer through onResult, which calls hideProgress again.
                    // That is harmless because hideProgress checks isShowing first.
                    fetchTransactionStatus();
                    // Started right after fetchTransactionStatus. Each reply reaches onResult on
                    // its own, and onResult may therefore notify the listeners twice.
                    fetchAccountDetails();
                    // Set to 1 in the SUCCESS and PENDING branches only. FAILED and other statuses
                    // leave it unchanged.
                    AppConstants.pendingCount = 1;
                    // The title is the server status text and the body is the model's message.
                    // Both buttons only close the popup.
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(model.getStatus())
                            .setMessage(model.getMessage())
                            .setPositiveBtnText(getResources().getString(R.string.alright))
                            .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeBtnText(getResources().getString(R.string.cancel_button_text))
                            .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.help_icon), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).onNegativeClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();

                    // Cleared only after success or pending, so a failed or unknown result keeps
                    // the amount for another try.
                    amountInput.setText("");
                }

                else if (model.getStatus().equals("PENDING")) {
                    // Takes the same follow-up steps as SUCCESS. Only the server's title and
                    // message in the popup tell the two apart.
                    fetchTransactionStatus();
                    fetchAccountDetails();
                    AppConstants.pendingCount = 1;
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(model.getStatus())
                            .setMessage(model.getMessage())
                            .setPositiveBtnText(getResources().getString(R.string.alright))
                            .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeBtnText(getResources().getString(R.string.cancel_button_text))
                            .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.help_icon), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).onNegativeClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();

                    amountInput.setText("");
                }

                else if (model.getStatus().equals("FAILED")) {
                    // A failure gets a red popup with the cross icon and no follow-up requests,
                    // and the amount stays in the field.
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorRed))
                            .setTitle(model.getStatus())
                            .setMessage(model.getMessage())
                            .setPositiveBtnText(getResources().getString(R.string.alright))
                            .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeBtnText(getResources().getString(R.string.cancel_button_text))
                            .setPositiveBtnBackground(Color.parseColor(AppConstants.colorRed))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.circle_cross), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).onNegativeClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();

                }
                else {
                    // Any other model status shows the server's status and message in the default
                    // yellow style, without follow-up requests or clearing the field.
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(model.getStatus())
                            .setMessage(model.getMessage())
                            .setPositiveBtnText(getResources().getString(R.string.alright))
                            .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeBtnText(getResources().getString(R.string.cancel_button_text))
                            .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.help_icon), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).onNegativeClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                }

            }

            else if (transactionStatus.equals("ERROR")) {
                // A transport or server error shows only the message passed in, under the oops
                // title.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setPositiveBtnText(getResources().getString(R.string.alright))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.cancel_button_text))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.help_icon), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();

            }

            else {
                // Covers any other transactionStatus, including "TRANSFER" with a null model.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.oops))
                        .setMessage(message)
                        .setPositiveBtnText(getResources().getString(R.string.alright))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.cancel_button_text))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.help_icon), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }


        }
        catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }




    /**
     * Receives the replies from fetchBalance, fetchAccountDetails and fetchTransactionStatus. Only
     * "QR0" redraws the name and balance; every other status, SUCCESS included, notifies the two
     * listeners with the session and the fixed arguments shown.
     */
    @Override
    public void onResult(String transactionStatus, String message) {
        try {

            hideProgress();

            // The SUCCESS branch and the final else do the same thing.
            if (transactionStatus.equals("SUCCESS")) {

                // notify listeners
                if (secondaryCallback != null) {
                    // The secondary listener is always called before the primary one, and a null
                    // listener is simply skipped.
                    secondaryCallback.onUpdate(session, null, "1", "2");
                }
                if (primaryCallback != null) {
                    primaryCallback.onUpdate(session, null, "1", "2");
                }

            } else if (transactionStatus.equals("QR0")) {

                // The name and balance are read from the session again rather than from message,
                // and the balance goes through Double just as in onCreate.
                accountNameView.setText(session.getUserName());
                balanceView.setText(context.getResources().getString(R.string.rupee_prefix) + Double.valueOf(session.getBalance()).toString());

            } else {
                // notify listeners
                if (secondaryCallback != null) {
                    // Any status other than SUCCESS or QR0, failures included, still notifies both
                    // listeners.
                    secondaryCallback.onUpdate(session, null, "1", "2");
                }
                if (primaryCallback != null) {
                    primaryCallback.onUpdate(session, null, "1", "2");
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Shows the dialog only when it is not already visible, so a second call does not stack
     * another show.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Dismisses only a visible dialog, so calls from both onRechargeResponse and onResult are
     * harmless.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Watches one view and acts only when its id is the amount field. It reads amountInput
     * directly rather than the text passed to the callback.
     */
    class AmountTextWatcher implements TextWatcher {

        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            if (view.getId() == R.id.amount) {
                try {

                    // Blank text hides the error without validating, so clearing the field never
                    // shows "please enter amount" while typing.
                    if (!amountInput.getText().toString().trim().isEmpty()) {

                        // A lone "0" is wiped at once. The setText fires this watcher again, and
                        // the second pass sees empty text and hides the error. Text such as "05"
                        // is validated as 5.
                        if ( amountInput.getText().toString().trim().equals("0") ) {
                            amountInput.setText("");
                        } else
                            validateAmount();

                    } else {
                        amountError.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    // Failures are reported but typing continues, and the error view keeps its
                    // last state.
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                }
            }
        }

        /**
         * Left empty. All work is done in onTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        /**
         * Left empty. All work is done in onTextChanged.
         */
        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * super.onBackPressed is not called. Back always opens RBLTabsActivity and finishes this
     * screen, matching the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(context, RBLTabsActivity.class));
        ((Activity) context).finish();
    }
}
