/*
 * Lets the user send money to one payee whose details arrive as intent extras, with an amount and
 * an IMPS or NEFT mode. Every edit to the amount is checked against the AppData limits, and the
 * submit button checks it again before a confirmation popup appears. Choosing "proceed" in that
 * popup calls submitTransfer, which shows a blocking progress dialog and sends the request through
 * TransactionStatusFetcher with this activity as the ResponseListener. onResult hides the progress
 * dialog and picks a popup by the result name. For some names it clears the amount and sends an
 * account request through AccountInfoLoader with the same listener. Whatever the name, the status
 * listeners taken from AppConstants are then notified.
 */
package com.prirevik.claredmr.clare;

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
import com.prirevik.claredmr.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountInfoLoader;
import unnamed.AppConstants;
import unnamed.AppData;
import unnamed.AppHolder;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.ExtendedResultCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.StatusListener;
import unnamed.TransactionStatusFetcher;
import unnamed.UserSession;

public class ClareTransferActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    /**
     * Used as the label written to CrashReporter before each logged exception.
     */
    public static final String TAG = ClareTransferActivity.class.getSimpleName();

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private UserSession session;
    Context context;
    /**
     * Set to this activity in onCreate and handed to both request senders, so their replies are
     * meant to arrive in onResult.
     */
    ResponseListener resultListener;

    /**
     * Copied from AppConstants once in onCreate, so later changes to those static fields are not
     * seen here. listenerOne and listenerTwo are both taken from AppConstants.statusListener. Any
     * of them may be null, so every call site checks before notifying.
     */
    StatusListener listenerOne, listenerTwo, listenerThree;
    /**
     * Only the "SUCCESS" branch of onResult uses it, passing "0" for all three values.
     */
    ExtendedResultCallback balanceListener;

    private EditText amountField;
    private TextInputLayout amountLayout;
    private TextView payeeNameView, titleView, bankNameView, accountNumberView, accountTypeView;
    /**
     * This field and the five below come from the intent extras and stay null when there are no
     * extras. transferId must be non-null or the submit button does nothing.
     */
    private String payeeName;
    private String accountNumber;
    private String transferId;
    private String bankName;
    private String accountType;
    private String reference;
    private RadioGroup transferModeGroup;
    /**
     * Starts at "IMPS" and changes only when the radio group reports the imps or neft button as
     * checked, so any other checked id keeps the previous mode.
     */
    private String transferMode = "IMPS";
    /**
     * Not cancelable, so once shown it blocks the screen until hideProgress runs at the start of
     * onResult.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the keyboard right away, because the amount is the only field the user types into.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setContentView(R.layout.activity_clare_transfer);

        context = this;
        resultListener = this;
        listenerOne = AppConstants.statusListener;
        listenerThree = AppConstants.rofferListener;
        listenerTwo = AppConstants.statusListener;
        balanceListener = AppConstants.profileHolder;

        // The session supplies both the parameter names and their values for every request map
        // built below.
        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(R.id.coord);
        toolbar = findViewById(R.id.toolbar_top);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountLayout = findViewById(R.id.input_amount);
        amountField = findViewById(R.id.xamount);
        titleView = findViewById(R.id.title);
        transferModeGroup = findViewById(R.id.transferMode);
        payeeNameView = findViewById(R.id.payeename);
        bankNameView = findViewById(R.id.bankName);
        accountNumberView = findViewById(R.id.accountNumber);
        accountTypeView = findViewById(R.id.account_type);

        // The extras are cast to String inside this try. If a cast throws, the rest of the block
        // is skipped: the radio listener is never attached and the mode stays "IMPS".
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                transferId = (String) bundle.get(AppConstants.keyBeneId);
                payeeName = (String) bundle.get(AppConstants.keyAcName);
                accountNumber = (String) bundle.get(AppConstants.keyAcNo);
                accountType = (String) bundle.get(AppConstants.keyIfscAlt);
                reference = (String) bundle.get(AppConstants.keyMobile);
                bankName = (String) bundle.get(AppConstants.keyBank);

                // Each label is a resource prefix joined to the value. A missing extra shows as
                // the text "null", because Java string concatenation turns a null reference into
                // "null".
                titleView.setText(context.getResources().getString(R.string.toFrom) + payeeName);
                payeeNameView.setText(context.getResources().getString(R.string.payee_nameL) + " " + payeeName);
                bankNameView.setText(context.getResources().getString(R.string.textview_6) + " " + bankName);
                accountNumberView.setText(context.getResources().getString(R.string.ac_noL) + " " + accountNumber);
                accountTypeView.setText(context.getResources().getString(R.string.account_type_) + " " + accountType);
            }


            // Only records the choice. The mode is read when the user confirms in the popup, not
            // when the button is pressed.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The click handler and the text watcher are attached after the try, so both work even if
        // reading the extras failed.
        findViewById(R.id.submitTransfer).setOnClickListener(this);
        amountField.addTextChangedListener(new AmountTextWatcher(amountField));
    }

    /**
     * Keeps the watched view so it can check its id, and only the amount field with id xamount
     * triggers validation.
     */
    class AmountTextWatcher implements TextWatcher {
        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {
                case R.id.xamount:
                    try {
                        // Runs on every keystroke, so the error shows while typing. Text that is
                        // not a number, such as a lone "-", makes parsing throw. The exception is
                        // logged here instead of crashing the screen.
                        validateAmount();
                    } catch (Exception e) {
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().logException(e);
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Rule: amount must be non-empty and between the request's min and max, both inclusive. For
     * example, with min "100" and max "25000", "99.5" fails, while "100" and "25000" pass.
     * Non-numeric text such as "." makes parseDouble throw NumberFormatException, and the caller's
     * catch handles it. AppData.instance must be set before this screen is used.
     */
    private boolean validateAmount() {
        // The empty check comes first so that Double.parseDouble never receives an empty string.
        if (amountField.getText().toString().trim().length() < 1) {
            amountLayout.setError(getString(R.string.errorAmount));
            focusView(amountField);
            return false;
        }
        // The min check and the max check below show the same AppData error message. The
        // empty-string prefix turns a null message into the text "null" rather than passing null
        // to setError.
        if (Double.parseDouble(amountField.getText().toString().trim()) < Double.parseDouble(AppData.instance.getMinAmount())) {
            String errorMinText = "" + AppData.instance.getErrorMessage();
            amountLayout.setError(errorMinText);
            focusView(amountField);
            return false;
        }

        if (Double.parseDouble(amountField.getText().toString().trim()) > Double.parseDouble(AppData.instance.getMaxAmount())) {
            String errorMaxText = "" + AppData.instance.getErrorMessage();
            amountLayout.setError(errorMaxText);
            focusView(amountField);
            return false;
        }
        // Turning the error off also removes the space the layout kept for the error line.
        amountLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Only the submitTransfer button is handled. Any other view id does nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.submitTransfer:
                    try {
                        // Validation runs again here because the watcher fires only on edits. A
                        // field that was never typed in reaches the empty check for the first time
                        // at this point.
                        if (validateAmount()) {
                            // Without a transfer id from the extras, no popup is shown and nothing
                            // is sent.
                            if (transferId != null) {
                                // The title joins the payee, the account number,
                                // AppConstants.htmlBreak and the amount with the rupee prefix. The
                                // positive button is labelled cancel and only clears the amount.
                                // The negative button is labelled proceed and sends the transfer.
                                new PopupDialog.Builder(this)
                                        .setTitleColor(Color.parseColor(AppConstants.colorWhite))
                                        .setTitle(payeeName + " ( " + accountNumber + " )" + AppConstants.htmlBreak + context.getResources().getString(R.string.sendAmountLabel) + " " + AppConstants.rupeePrefix + amountField.getText().toString().trim())
                                        .setMessage(getResources().getString(R.string.msgSubmitMoneyTransfer))
                                        .setPositiveLabel(getResources().getString(R.string.cancel))
                                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                                        .setNegativeLabel(getResources().getString(R.string.proceed))
                                        .setNegativeColor(Color.parseColor(AppConstants.colorGreen))
                                        .setAnimation(DialogAnimation.POP)
                                        .setCancelable(false)
                                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_send_white_24dp), IconVisibility.Visible)
                                        .setPositiveCallback(new DialogCallback() {
                                            @Override
                                            public void onClick() {
                                                amountField.setText("");
                                            }
                                        })
                                        .setNegativeCallback(new DialogCallback() {
                                            @Override
                                            public void onClick() {
                                                // The amount is read again at click time, trimmed.
                                                // The mode is whatever radio choice is current when
                                                // the user confirms.
                                                submitTransfer(transferId, amountField.getText().toString().trim(), transferMode);
                                            }
                                        }).show();
                            }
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
     * Called after the "00", "PENDING" and "FAILED" results. It builds a map from the session's
     * key names to the session's values and sends it through AccountInfoLoader, along with the
     * user id, the password, a true flag and three session values joined as one string.
     */
    private void requestTransactionStatus() {
        try {
            // When the connectivity check fails, only an informational popup is shown. Both of its
            // button callbacks are empty.
            if (AppHolder.sessionManager.isConnected(context)) {
                Map<String, String> currentParams = new HashMap<>();
                currentParams.put(session.getHoldTimeoutKey(), session.getUserId());
                currentParams.put(session.getAuthTypeKey(), session.getPassword());
                currentParams.put(session.getAuthKey(), session.getAuthToken());
                currentParams.put(session.getChannelKey(), session.getChannel());
                currentParams.put(session.getBeneCodeAltKey(), session.getBeneCodeAlt());
                currentParams.put(session.getBeneCodeKey(), session.getBeneCodeValue());
                AccountInfoLoader
                        .getInstance(context)
                        .sendRequest(resultListener, session.getUserId(), session.getPassword(), true, session.getRoleDealer() + session.getRoleMasterDealer() + session.getEnableAnimation(), currentParams);
            } else {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.source))
                        .setMessage(getString(R.string.noDataAccessError))
                        .setPositiveLabel(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeLabel(getResources().getString(R.string.connect))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_network_locked), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).show();
            }
        } catch (Exception e) {
            // Failures are printed and sent to CrashReporter. No popup is shown and the progress
            // dialog is not touched.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * The progress dialog is shown before the request goes out and is hidden only in onResult.
     * Until a reply arrives, the non-cancelable dialog stays up.
     */
    private void submitTransfer(String transferId, String amount, String mode) {

        try {
            if (AppHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.waitTransferRequest));
                showProgress();
                Map<String, String> currentParams = new HashMap<>();
                // Each entry is keyed by a name taken from the session. The transfer id, the
                // amount and the mode come from the arguments, and the remaining values come from
                // the session.
                currentParams.put(session.getClientRefIdKey(), session.getClientRefId());
                currentParams.put(session.getNameKey(), session.getName());
                currentParams.put(session.getTransferIdKey(), transferId);
                currentParams.put(session.getAmountKey(), amount);
                currentParams.put(session.getModeKey(), mode);
                currentParams.put(session.getBeneCodeKey(), session.getBeneCodeValue());
                // The request target is built by joining three session values in order: role
                // dealer, API path and transfer suffix.
                TransactionStatusFetcher
                        .getInstance(context)
                        .sendRequest(resultListener, session.getRoleDealer() + session.getApiPath() + session.getTransferSuffix(), currentParams);

            } else {
                // In the offline branch the progress dialog is never shown, so there is nothing to
                // hide later.
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.source))
                        .setMessage(getString(R.string.noDataAccessError))
                        .setPositiveLabel(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeLabel(getResources().getString(R.string.connect))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_network_locked), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).show();
            }

        } catch (Exception e) {
            // An exception here, for example from showing the dialog, is logged. If show() had
            // already run, the progress dialog is left on screen.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Picks a branch by exact match on the name and shows the response text as the popup message.
     * A null name makes equals throw, and the catch logs it after the progress dialog has already
     * been hidden.
     */
    @Override
    public void onResult(String name, String response) {
        try {
            // Hiding the dialog first means every branch, including unknown names and the
            // exception path, leaves the spinner dismissed.
            hideProgress();
            // "00" shows a success popup, clears the amount and then sends the account request.
            if (name.equals("00")) {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(response)
                        .setPositiveLabel(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeLabel(getResources().getString(R.string.connect))
                        .setNegativeColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_check_circle), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).show();
                amountField.setText("");
                requestTransactionStatus();
            } else if (name.equals("SUCCESS")) {
                if (listenerTwo != null) {
                    listenerTwo.onStatusChanged(session, null, "", "");
                }
                if (listenerOne != null) {
                    listenerOne.onStatusChanged(session, null, "", "");
                }
                if (listenerThree != null) {
                    listenerThree.onStatusChanged(session, null, "", "");
                }

                if (balanceListener != null) {
                    // The balance listener receives three "0" strings rather than values parsed
                    // from the response.
                    balanceListener.onBalanceUpdated("0", "0", "0");
                }

            } else if (name.equals("PENDING")) {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.pending))
                        .setMessage(response)
                        .setPositiveLabel(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeLabel(getResources().getString(R.string.connect))
                        .setNegativeColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_check_circle), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).show();
                amountField.setText("");
                requestTransactionStatus();
            } else if (name.equals("FAILED")) {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorRed))
                        .setTitle(name)
                        .setMessage(response)
                        .setPositiveLabel(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeLabel(getResources().getString(R.string.connect))
                        .setNegativeColor(Color.parseColor(AppConstants.colorRed))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_cross), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).show();
                amountField.setText("");
                requestTransactionStatus();
            } else if (name.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.source))
                        .setMessage(response)
                        .setPositiveLabel(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeLabel(getResources().getString(R.string.connect))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_network_locked), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).show();
            } else {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.source))
                        .setMessage(response)
                        .setPositiveLabel(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeLabel(getResources().getString(R.string.connect))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_network_locked), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).show();
            }

            // Runs after every branch, including "ERROR" and unknown names, so the listeners hear
            // about each result. listenerOne is notified in two consecutive blocks.
            if (listenerTwo != null) {
                listenerTwo.onStatusChanged(session, null, "", "");
            }
            if (listenerOne != null) {
                listenerOne.onStatusChanged(session, null, "", "");
            }
            if (listenerOne != null) {
                listenerOne.onStatusChanged(session, null, "", "");
            }
            if (listenerThree != null) {
                listenerThree.onStatusChanged(session, null, "", "");
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * Both guards prevent a second show or a dismiss of a dialog that is not showing, since
     * submitTransfer and onResult each call their helper unconditionally.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after the default back handling, so the activity is finished once back is
        // pressed.
        finish();
    }
}
