/*
 * Shows one payee taken from the launching intent (name, VPA and raw UPI data), takes an amount
 * and a note, and sends a transfer request through UpiTransferLoader once the user confirms in a
 * dialog. This activity is the ResponseListener for both of its loaders, so every reply lands in
 * onResult and is sorted by its type string. A "VPA" reply shows the message as a success, clears
 * the inputs and calls fetchAccountDetails, whose reply also comes back through onResult. A
 * "SUCCESS" reply repaints the balance views from the session and notifies the shared
 * StatusListener. The spinner opened in initiatePayment is closed at the top of onResult, and a
 * text watcher keeps the pay button label in step with the amount.
 */
package com.prirevik.upiqrcode;

import androidx.core.content.ContextCompat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prirevik.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AccountInfoLoader;
import unnamed.AppConstants;
import unnamed.AppState;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.StatusListener;
import unnamed.UpiTransferLoader;
import unnamed.UserSession;

public class UPIQRScanActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    /**
     * Passed to CrashReporter.logMessage in fetchAccountDetails so the report names this activity.
     */
    public static final String TAG = UPIQRScanActivity.class.getSimpleName();
    Context context;
    /**
     * Read once from AppConstants.statusListener in onCreate. Later changes to that static are not
     * seen here. It may be null, which onResult checks before use.
     */
    StatusListener callback;
    private UserSession session;
    /**
     * Set to this in onCreate and handed to both loaders, which is why their replies arrive in
     * onResult.
     */
    private ResponseListener resultListener;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private TextView primaryBalanceView;
    private TextView secondaryBalanceView;
    private TextView nameView;
    private TextView vpaView;
    private EditText amountInput;
    private EditText noteInput;
    private TextView amountError;
    private TextView hintView;
    private ImageView logoView;
    private Button payButton;
    /**
     * Raw UPI payload from the intent extras. It is sent unchanged under keyUpiData by
     * initiatePayment.
     */
    private String merchantCode;
    private String payeeName;
    /**
     * onClick opens the confirmation dialog only when this has at least one character.
     */
    private String payeeVpa;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_upi_qr_info);
        context = this;
        resultListener = this;
        // This takes a snapshot of the static listener at creation time. It is not a live
        // reference to the AppConstants field.
        callback = AppConstants.statusListener;
        session = new UserSession(context);
        progressDialog = new ProgressDialog(this);
        // Because the spinner cannot be cancelled, the user cannot dismiss it while a request is
        // in flight. Only hideProgress, called from onResult, closes it.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.scan_pay));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.qr_back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UPIQRScanActivity.this.onBackPressed();
            }
        });

        primaryBalanceView = (TextView) findViewById(R.id.primaryBalanceTxt);
        secondaryBalanceView = (TextView) findViewById(R.id.secondaryBalanceTxt);
        // isDualBalance returns a String that must equal "true" exactly. Any other value, such as
        // "false" or "TRUE", takes the single-balance branch. onResult repeats this same block on
        // "SUCCESS".
        if (session.isDualBalance().equals("true")) {
            primaryBalanceView.setVisibility(View.VISIBLE);
            secondaryBalanceView.setVisibility(View.VISIBLE);
            primaryBalanceView.setText(AppConstants.rupeePrefix + session.getPrimaryBalance());
            secondaryBalanceView.setText(AppConstants.rupeePrefix + session.getSecondaryBalance());
        } else {
            // In single mode the primary view keeps its layout visibility, and only the secondary
            // view is hidden.
            primaryBalanceView.setText(AppConstants.rupeePrefix + session.getPrimaryBalance());
            secondaryBalanceView.setVisibility(View.GONE);
        }

        logoView = (ImageView) findViewById(R.id.image);
        nameView = (TextView) findViewById(R.id.tv_empname);
        vpaView = (TextView) findViewById(R.id.tv_position);
        payButton = (Button) findViewById(R.id.sendBtn);
        amountInput = (EditText) findViewById(R.id.amount_input);
        amountError = (TextView) findViewById(R.id.input_layout_amount);
        noteInput = (EditText) findViewById(R.id.note_input);
        hintView = (TextView) findViewById(R.id.hint);

        // Each extra is read with get and cast to String. A non-String value throws at the cast,
        // and any fields not yet assigned stay null.
        try {
            Bundle b = getIntent().getExtras();
            // With no extras, all three payee fields stay null and the name and VPA views keep
            // their layout text.
            if (b != null) {
                payeeName = (String) b.get(AppConstants.keyAccountNameShort);
                payeeVpa = (String) b.get(AppConstants.keyUpiHandle);
                merchantCode = (String) b.get(AppConstants.keyUpiData);
                nameView.setText(payeeName);
                vpaView.setText(payeeVpa);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().logException(ex);
        }

        // This looks up the same view held in payButton and routes its clicks to onClick below.
        findViewById(R.id.sendBtn).setOnClickListener(this);
        amountInput.addTextChangedListener(new AmountTextWatcher(amountInput));
    }


    /**
     * Checks only that the trimmed text is non-empty and does not parse it as a number. For
     * example, "   " trims to "" and shows err_msg_amount, focuses the field and returns false.
     * "12.5" hides the error label and returns true.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                // Moves the cursor to the amount field and forces the keyboard up so the user can
                // correct it.
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().logException(ex);
        }
        return true;
    }


    /**
     * Keeps the view it was built with, and afterTextChanged acts only when that view's id is
     * amount_input. It runs after every edit, including edits made by code.
     */
    class AmountTextWatcher implements TextWatcher {

        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                if (view.getId() == R.id.amount_input) {
                    // Typing "250" passes validation and sets the label to the btn_pay text, two
                    // spaces, the rupee prefix and "250". Typing "0" is cleared instead. The check
                    // is for exactly "0" after trimming, so "00" or "0.5" are kept.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        if (amountInput.getText().toString().trim().equals("0")) {
                            // Calling setText here runs this watcher again with empty text. That
                            // second pass takes the else branch, which does not touch the field,
                            // so the recursion stops after one level.
                            amountInput.setText("");
                        } else {
                            payButton.setText(getString(R.string.btn_pay) + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim());
                        }
                    } else {
                        // An empty field hides any error and resets the button to the plain
                        // btn_pay text.
                        amountError.setVisibility(View.GONE);
                        payButton.setText(getString(R.string.btn_pay));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CrashReporter.getInstance().logException(ex);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }


    private void focusView(View view) {
        // The soft input mode is changed only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.sendBtn) {

                try {
                    // Because of short-circuit evaluation, validateAmount and its side effects
                    // (error label, focus, keyboard) run only when the VPA is non-empty.
                    if (payeeVpa.length() > 0 && validateAmount()) {
                        // The title stacks name, VPA and amount on three lines, read from the
                        // views rather than the fields. The dialog cannot be cancelled, so the
                        // user must answer. Yes starts the payment with the trimmed amount and
                        // note, and No clears both inputs, which resets the button label through
                        // the watcher.
                        new PopupDialog.Builder(this).setHeaderColor(Color.parseColor(AppConstants.colorWhite)).setTitle(nameView.getText().toString().trim() + "\n" + vpaView.getText().toString().trim() + "\n" + AppConstants.rupeePrefix + amountInput.getText().toString().trim())
                                .setMessage(getResources().getString(R.string.send_money_msg)).setPositiveText(getResources().getString(R.string.btn_yes)).setPositiveColor(Color.parseColor(AppConstants.colorGrey)).setNegativeText(getResources().getString(R.string.btn_no))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGreen)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.bb_money_transfer_success), IconVisibility.Visible)
                                .setPositiveCallback(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                        initiatePayment(amountInput.getText().toString().trim(), noteInput.getText().toString().trim());
                                    }
                                })
                                .setNegativeCallback(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                        amountInput.setText("");
                                        noteInput.setText("");
                                    }
                                }).show();
                    }
                    // This runs whether or not the dialog opened. For an empty amount,
                    // validateAmount first forces the keyboard visible, then these lines hide it
                    // and set the mode to always hidden.
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().logException(ex);
        }
    }


    /**
     * The second argument carries the user's note and is sent under the operation key. The spinner
     * shown here is hidden only in onResult, so each request must report back there. The
     * endpoint is the dealer role, the master dealer role and urlVpaTransfer joined with no
     * separator.
     */
    private void initiatePayment(String amount, String operation) {
        try {
            // When the device is offline no request is sent and no spinner is shown. Only the
            // no_net dialog appears, and both of its callbacks do nothing.
            if (AppState.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.loading));
                showProgress();
                // A fresh map is built on each call. Most parameter names come from the session,
                // not from constants, so the wire keys depend on session state.
                Map<String, String> appParams = new HashMap<String, String>();
                appParams.put(session.getClientRefIdKey(), session.getClientRefId());
                appParams.put(AppConstants.keyUpiData, merchantCode);
                appParams.put(AppConstants.keyAmountShort, amount);
                appParams.put(session.getChannelKey(), session.getChannel());
                appParams.put(session.getOperationKey(), operation);
                appParams.put(session.getBeneCodeKey(), session.getBeneCodeValue());
                // The spinner shown above stays up until onResult runs hideProgress.
                UpiTransferLoader.getInstance(context).sendRequest(resultListener, session.getDealerRole() + session.getMasterDealerRole() + AppConstants.urlVpaTransfer, appParams);
            } else {
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow)).setTitle(context.getResources().getString(R.string.alert))
                        .setMessage(context.getResources().getString(R.string.no_net)).setPositiveText(context.getResources().getString(R.string.btn_yes)).setPositiveColor(Color.parseColor(AppConstants.colorGrey)).setNegativeText(context.getResources().getString(R.string.btn_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock), IconVisibility.Visible)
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
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().logException(ex);
        }
    }


    /**
     * The hold timeout and auth type go both in the map and as separate arguments. The listener is
     * this activity, so the reply arrives in onResult.
     */
    private void fetchAccountDetails() {
        // Unlike initiatePayment, this path shows no spinner. If offline, it shows req_failed_msg
        // instead of no_net.
        try {
            if (AppState.sessionManager.isConnected(context)) {
                Map<String, String> appParams = new HashMap<String, String>();
                appParams.put(session.getHoldTimeoutKey(), session.getHoldTimeout());
                appParams.put(session.getAuthTypeKey(), session.getAuthType());
                appParams.put(session.getAuthKey(), session.getAuth());
                appParams.put(session.getBeneCodeAltKey(), session.getBeneCodeAlt());
                appParams.put(session.getBeneCodeKey(), session.getBeneCodeValue());
                // Besides the map, this passes the boolean true and a URL made by joining the
                // dealer role, the master dealer role and getAnimationFlag with no separator.
                AccountInfoLoader.getInstance(context).sendRequest(resultListener, session.getHoldTimeout(), session.getAuthType(), true, session.getDealerRole() + session.getMasterDealerRole() + session.getAnimationFlag(), appParams);
            } else {
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow)).setTitle(getString(R.string.alert))
                        .setMessage(getString(R.string.req_failed_msg)).setPositiveText(getResources().getString(R.string.btn_yes)).setPositiveColor(Color.parseColor(AppConstants.colorGrey)).setNegativeText(getResources().getString(R.string.btn_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock), IconVisibility.Visible)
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
        } catch (Exception ex) {
            // The tag is logged before the exception so the report can be tied to this activity.
            CrashReporter.getInstance().logMessage(TAG);
            CrashReporter.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }


    @Override
    public void onResult(String type, String value) {
        try {
            // This runs for every reply, including those from fetchAccountDetails, which never
            // showed the spinner. In that case hideProgress finds nothing showing and does
            // nothing.
            hideProgress();
            // type is matched case-sensitively against four literals. Any other value falls
            // through to the last branch, which uses type itself as the dialog title.
            if (type.equals("SUCCESS")) {
                if (session.isDualBalance().equals("true")) {
                    primaryBalanceView.setVisibility(View.VISIBLE);
                    secondaryBalanceView.setVisibility(View.VISIBLE);
                    primaryBalanceView.setText(AppConstants.rupeePrefix + session.getPrimaryBalance());
                    secondaryBalanceView.setText(AppConstants.rupeePrefix + session.getSecondaryBalance());
                } else {
                    primaryBalanceView.setText(AppConstants.rupeePrefix + session.getPrimaryBalance());
                    secondaryBalanceView.setVisibility(View.GONE);
                }
                if (callback != null) {
                    // Passes the session, null, "1" and "2" to the shared listener. It is called
                    // only on "SUCCESS" and only when a listener was present at creation.
                    callback.onStatusUpdate(session, null, "1", "2");
                }
            } else if (type.equals("VPA")) {
                // Requests fresh account details before showing value as a success message, so
                // their reply goes through this method again.
                fetchAccountDetails();
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorLightGreen)).setTitle(context.getResources().getString(R.string.txn_success))
                        .setMessage(value).setPositiveText(context.getResources().getString(R.string.btn_yes)).setPositiveColor(Color.parseColor(AppConstants.colorGrey)).setNegativeText(context.getResources().getString(R.string.btn_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock), IconVisibility.Visible)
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
                // Clearing the amount fires the watcher's empty branch, which restores the plain
                // pay label.
                amountInput.setText("");
                noteInput.setText("");
            } else if (type.equals("FAILED")) {
                // The "FAILED" and "ERROR" dialogs look the same. Only the incoming type decides
                // which branch runs.
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow)).setTitle(context.getResources().getString(R.string.alert))
                        .setMessage(value).setPositiveText(context.getResources().getString(R.string.btn_yes)).setPositiveColor(Color.parseColor(AppConstants.colorGrey)).setNegativeText(context.getResources().getString(R.string.btn_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock), IconVisibility.Visible)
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
            } else if (type.equals("ERROR")) {
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow)).setTitle(context.getResources().getString(R.string.alert))
                        .setMessage(value).setPositiveText(context.getResources().getString(R.string.btn_yes)).setPositiveColor(Color.parseColor(AppConstants.colorGrey)).setNegativeText(context.getResources().getString(R.string.btn_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock), IconVisibility.Visible)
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
                // For an unrecognised type the raw type string becomes the header. For example,
                // "TIMEOUT" would appear as the dialog title.
                new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow)).setTitle(type).setMessage(value)
                        .setPositiveText(context.getResources().getString(R.string.btn_yes)).setPositiveColor(Color.parseColor(AppConstants.colorGrey)).setNegativeText(context.getResources().getString(R.string.btn_ok)).setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(context, R.drawable.ic_lock), IconVisibility.Visible).setPositiveCallback(new DialogCallback() {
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
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().logException(ex);
        }
    }


    /**
     * Displaying the Progress Dialog
     */
    private void showProgress() {
        // The isShowing guard turns a repeated show into a no-op.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * Hiding the Progress Dialog
     */
    private void hideProgress() {
        // The isShowing guard lets onResult call this on every reply, even when no spinner is up.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
