/*
 * Lets the user send money to one beneficiary whose code, account name, account number and IFSC
 * arrive as intent extras, after choosing IMPS or NEFT and typing an amount. The amount is checked
 * as it is typed and again on submit against the transfer limits and the session's wallet balance.
 * A confirmation dialog then posts the transfer, using the credentials and parameter names held in
 * UserSession. The activity passes itself as the ResponseListener for both the transfer and the
 * follow-up account refresh, so onResult handles every reply whichever request produced it.
 * Depending on the result code, onResult shows a dialog, clears the amount, reloads account data
 * or notifies the two status listeners captured from AppConstants at creation.
 */
package com.prirevik.spdmr.sptransfer;

import androidx.core.content.ContextCompat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.prirevik.spdmr.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.AccountInfoLoader;
import unnamed.BaseActivity2;
import unnamed.ConnectionUtils;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.LimitLabels;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.StatusListener;
import unnamed.TransferLimits;
import unnamed.TransferRequest;
import unnamed.UserSession;

/**
 * Serves as the click handler for the submit button and as the response listener for its own
 * network requests.
 */
public class SPTransferActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {
    public static final String TAG = SPTransferActivity.class.getSimpleName();
    /**
     * context and callback both hold this activity; callback is the listener handed to
     * TransferRequest and AccountInfoLoader, so replies to those calls come back into onResult.
     */
    Context context;
    ResponseListener callback;
    /**
     * Snapshots of static listeners from AppConstants, taken once in onCreate; either can be null,
     * so onResult checks each one before calling onUpdate.
     */
    StatusListener transferListener, statusListener;
    private EditText amountEditText;
    private TextInputLayout amountInputLayout;
    private TextView creditNameText, accountNameText, accountNumberText, ifscText;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * paymentMode stays "IMPS" until the radio group reports a NEFT selection. The other strings
     * stay null when the launching intent has no extras, and a null beneficiaryId makes the submit
     * button do nothing.
     */
    private String beneficiaryId, accountNumber, ifscCode, payeeName, paymentMode="IMPS";
    private RadioGroup paymentModeGroup;
    private ProgressDialog progressDialog;
    /**
     * Supplies the wallet balance, sender id, token, endpoint paths and the request parameter
     * names used by every request here.
     */
    private UserSession preferenceManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard up so the amount can be typed straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_sp_transfer);
        context = this;
        callback = this;
        // Read once here, so a listener set in AppConstants after this activity starts is not
        // seen.
        transferListener = AppConstants.statusListener;
        statusListener = AppConstants.walletListener;
        preferenceManager = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountInputLayout = findViewById(R.id.input_layout_amount);
        amountEditText = findViewById(R.id.et_amount);
        creditNameText = findViewById(R.id.tv_credit_name);
        accountNameText = findViewById(R.id.tv_account_name);
        accountNumberText = findViewById(R.id.tv_account_number);
        ifscText = findViewById(R.id.tv_ifsc);

        // Each extra is cast to String; a value of another type throws ClassCastException, which
        // is printed and leaves that field and every later one unset.
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                beneficiaryId = (String) b.get(AppConstants.keyBeneCodeAlt);
                payeeName = (String) b.get(AppConstants.keyAcName);
                accountNumber = (String) b.get(AppConstants.keyAcNo);
                ifscCode = (String) b.get(AppConstants.keyIfscAlt);

                // String concatenation turns a missing extra into the text "null" on these labels.
                creditNameText.setText("Paying to \n" + payeeName);
                accountNameText.setText("A/C Name : " + payeeName);
                accountNumberText.setText("A/C Number : " + accountNumber);
                ifscText.setText("IFSC Code : " + ifscCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        paymentModeGroup = findViewById(R.id.rg_payment_mode);
        // Only the IMPS and NEFT ids change the mode, so any other checked id keeps the previous
        // value.
        paymentModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_imps) {
                    paymentMode = "IMPS";

                } else if (checkedId == R.id.rb_neft) {
                    paymentMode = "NEFT";

                }
            }
        });

        // Validates on every keystroke so an error shows before submit is pressed.
        amountEditText.addTextChangedListener(new AmountTextWatcher(amountEditText));

        findViewById(R.id.bt_submit).setOnClickListener(this);

    }

    /**
     * Returns true only when the amount passes every check; on a failure it sets one error message
     * on the input layout, moves focus back to the field and returns false. The checks run in
     * order (empty, below minimum, above maximum, above balance), so only the first failing rule
     * is reported. For example, with a minimum of 100, a maximum of 5000 and a balance of 3000,
     * "50" gives the minimum message, "6000" the maximum message and "4000" the balance message.
     */
    private boolean validateAmount() {

        try {
            int amount;
            try {
                // Empty text is parsed as "0", so an empty field never reaches the
                // NumberFormatException branch; surrounding spaces are trimmed before parsing.
                amount = Integer.parseInt(amountEditText.getText().toString().trim().length() > 0 ? amountEditText.getText().toString().trim() : "0");
            } catch (NumberFormatException nfe) {
                // Digits beyond int range are over the maximum; any other text is not an amount.
                amountInputLayout.setError(amountEditText.getText().toString().trim().matches("[0-9]+")
                        ? getString(R.string.err_msg_amount_max) + LimitLabels.current.getMaxLabel()
                        : getString(R.string.err_msg_amount));
                focusAndShowKeyboard(amountEditText);
                return false;
            }
            // Balance and limits are parsed as ints on each call; if any of them fails to parse,
            // the outer catch records the exception and the method returns false without setting
            // an error message.
            int walletBlance = Integer.parseInt(preferenceManager.getBalance());
            int minTransAmount = Integer.parseInt(TransferLimits.current.getMinAmount());
            int maxTransAmount = Integer.parseInt(TransferLimits.current.getMaxAmount());

            // Tests the raw text rather than amount, because an empty field was parsed above as 0
            // and must show the "enter amount" message instead of the minimum one.
            if (amountEditText.getText().toString().trim().length() < 1) {
                amountInputLayout.setError(getString(R.string.err_msg_enter_amount));
                focusAndShowKeyboard(amountEditText);
                return false;
            } else if (amount < minTransAmount) {
                amountInputLayout.setError(LimitLabels.current.getMinAmountMessage());
                focusAndShowKeyboard(amountEditText);
                return false;
            } else if (amount > maxTransAmount) {
                amountInputLayout.setError(getString(R.string.err_msg_amount_max) + LimitLabels.current.getMaxLabel());
                focusAndShowKeyboard(amountEditText);
                return false;
            } else if (amount > walletBlance) {
                amountInputLayout.setError(getString(R.string.err_msg_amount_max) + context.getResources().getString(R.string.rs) + preferenceManager.getBalance());
                focusAndShowKeyboard(amountEditText);
                return false;
            } else {
                // Turning error display off removes any message left by an earlier failed check.
                amountInputLayout.setErrorEnabled(false);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        // Reached only through the catch, so any unexpected exception counts as an invalid amount.
        return false;

    }

    /**
     * Changes the keyboard mode only when the view actually takes focus.
     */
    private void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the submit button is registered with this listener, so any other id falls
            // through the switch.
            switch (view.getId()) {
                case R.id.bt_submit:
                    try {
                        // Validation runs again here, even though the watcher validates while
                        // typing, because the field may never have been edited. A null
                        // beneficiaryId, which happens when the intent had no extras, blocks the
                        // dialog without any message.
                        if (validateAmount() && beneficiaryId != null) {

                            // The confirmation dialog shows the payee, account number and typed
                            // amount; nothing is sent until the positive button is pressed.
                            new PopupDialog.Builder(context)
                                    .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                                    .setTitle(accountNumber)
                                    .setMessage(payeeName + "( " + accountNumber + " )" + AppConstants.htmlBreak + " Amount " + amountEditText.getText().toString().trim())
                                    .setNegativeButtonText(getResources().getString(R.string.txt_cancel))
                                    .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                                    .setPositiveButtonText(getResources().getString(R.string.txt_confirm))
                                    .setNegativeButtonColor(Color.parseColor(AppConstants.colorLightGreen))
                                    .setAnimation(DialogAnimation.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.tick_white), IconVisibility.Visible)
                                    .onPositiveClicked(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Reads the amount again when confirm is pressed, not
                                            // when the dialog was built.
                                            submitTransfer(preferenceManager.getSenderId(), beneficiaryId, amountEditText.getText().toString().trim(), ifscCode);
                                        }
                                    })
                                    .onNegativeClicked(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Cancel clears the field; the watcher skips empty
                                            // text, so no error is shown afterwards.
                                            amountEditText.setText("");
                                        }
                                    })
                                    .build();


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the transfer only when a connection is available; otherwise it shows a server-problem
     * dialog whose two button callbacks do nothing. Any exception is printed and recorded with
     * CrashReporter.
     */
    private void submitTransfer(String senderId, String benificieryId, String amount, String ifscCode) {
        try {
            if (ConnectionUtils.sessionManager.isConnected(context)) {

                // The progress dialog is not cancellable, so it blocks further taps until
                // onResult hides it.
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // Every key comes from UserSession, so the request field names are defined there,
                // not here.
                Map params = new HashMap<String, String>();
                params.put(preferenceManager.getAuthKeyParam(), preferenceManager.getToken());
                // Request id made unique by the current time
                params.put(preferenceManager.getRequestIdParam(), "d" + System.currentTimeMillis());
                params.put(preferenceManager.getSenderIdParam(), senderId);
                params.put(preferenceManager.getBeneficiaryIdParam(), benificieryId);
                params.put(preferenceManager.getAmountParam(), amount);
                params.put(preferenceManager.getIfscParam(), ifscCode);
                // Sends whichever mode the radio group last selected, or IMPS by default.
                params.put(preferenceManager.getModeParam(), paymentMode);
                params.put(preferenceManager.getDomainParam(), preferenceManager.getDomain());

                // This activity is the listener, so the result arrives in onResult below.
                TransferRequest.getInstance(context).sendRequest(callback, preferenceManager.getBaseUrl() + preferenceManager.getDmrPath() + preferenceManager.getTransferEndpoint(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.title_something_went_wrong))
                        .setMessage(getString(R.string.msg_server_problem))
                        .setNegativeButtonText(getResources().getString(R.string.txt_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.txt_confirm))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.error_grey), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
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
     * Reloads account data after a completed or pending transfer. This activity is the listener
     * here too, so this response also comes back through onResult.
     */
    private void refreshTransactions() {
        // Sends the user name, password, registration id and domain as parameters, and also passes
        // the name, the password and a true flag directly to AccountInfoLoader. When offline, it
        // only shows a dialog whose buttons do nothing, as submitTransfer does.
        try {
            if (ConnectionUtils.sessionManager.isConnected(context)) {
                Map params = new HashMap<String, String>();
                params.put(preferenceManager.getUserNameParam(), preferenceManager.getUserName());
                params.put(preferenceManager.getPasswordParam(), preferenceManager.getPassword());
                params.put(preferenceManager.getRegIdParam(), preferenceManager.getRegId());
                params.put(preferenceManager.getDomainParam(), preferenceManager.getDomain());
                AccountInfoLoader.getInstance(context).sendRequest(callback, preferenceManager.getUserName(), preferenceManager.getPassword(), true, preferenceManager.getBaseUrl() + preferenceManager.getAccountPath() + preferenceManager.getAccountInfoEndpoint(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.title_something_went_wrong))
                        .setMessage(getString(R.string.msg_server_problem))
                        .setNegativeButtonText(getResources().getString(R.string.txt_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.txt_confirm))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.error_grey), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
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
     * Receives replies from both submitTransfer and refreshTransactions, and the code alone picks
     * the branch, whichever request the reply came from. The progress dialog is hidden first for
     * every code. A null resCode throws at the first equals call, and the catch records it after
     * the progress dialog is already gone.
     */
    @Override
    public void onResult(String resCode, String resMsg) {
        try {
            hideProgress();
            // SUCCESS only notifies the listeners; no dialog is shown and the amount stays in the
            // field.
            if (resCode.equals("SUCCESS")) {
                if (transferListener != null) {
                    // Every branch that notifies the listeners passes them the same arguments.
                    transferListener.onUpdate(preferenceManager, null, "1", "2");
                }

                if (statusListener != null) {
                    statusListener.onUpdate(preferenceManager, null, "1", "2");
                }
            } else if (resCode.equals("TRANS")) {
                refreshTransactions();
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.msg_sucess))
                        .setMessage(resMsg)
                        .setNegativeButtonText(getResources().getString(R.string.txt_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.txt_confirm))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.tick_white), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

                // Setting empty text fires the watcher, which skips validation for empty input, so
                // no error reappears.
                amountEditText.setText("");
            } else if (resCode.equals("PENDING")) {
                refreshTransactions();
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.msg_sucess))
                        .setMessage(resMsg)
                        .setNegativeButtonText(getResources().getString(R.string.txt_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.txt_confirm))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.tick_white), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

                amountEditText.setText("");
            } else if (resCode.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.title_something_went_wrong))
                        .setMessage(resMsg)
                        .setNegativeButtonText(getResources().getString(R.string.txt_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.txt_confirm))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.error_grey), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
                if (transferListener != null) {
                    transferListener.onUpdate(preferenceManager, null, "1", "2");
                }
                if (statusListener != null) {
                    statusListener.onUpdate(preferenceManager, null, "1", "2");
                }
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.title_something_went_wrong))
                        .setMessage(resMsg)
                        .setNegativeButtonText(getResources().getString(R.string.txt_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.txt_confirm))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.error_grey), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
                if (transferListener != null) {
                    transferListener.onUpdate(preferenceManager, null, "1", "2");
                }
                if (statusListener != null) {
                    statusListener.onUpdate(preferenceManager, null, "1", "2");
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The check keeps repeated calls from showing the dialog a second time.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is not showing, so onResult can call it for replies that never
     * showed one, such as the account refresh.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes the screen directly, even while a request is still in flight.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Acts only on the amount field; the switch on the view id ignores any other view it is
     * attached to.
     */
    class AmountTextWatcher implements TextWatcher {

        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * A lone "0" is cleared at once; setText re-enters this method with empty text, which is
         * skipped, so the re-entry stops after one step. Any other non-empty text is validated, so
         * "05" is parsed and checked as 5.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.et_amount:
                    try {
                        if (!amountEditText.getText().toString().trim().isEmpty()) {
                            if (amountEditText.getText().toString().trim().equals("0")) {
                                amountEditText.setText("");
                            } else {
                                validateAmount();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }
}
