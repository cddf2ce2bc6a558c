/*
 * Shows a payment screen for a payee described by a JSON string in the launching intent, takes an
 * amount and PIN, asks for confirmation and sends a transfer request. onCreate parses the extras
 * into the payee views, and the submit button runs the name, amount and PIN checks in that order
 * before showing a confirmation dialog whose positive button calls submitTransfer. Both network
 * requests report back through onResult, because this activity is passed to them as the listener.
 * A "W2W" reply starts an account info request and shows a success dialog, and a "SUCCESS" reply
 * redraws the balance label from the session and notifies the shared status listener. The progress
 * dialog is opened just before the transfer request and closed at the top of onResult, while
 * AmountTextWatcher keeps the submit button label in step with the typed amount.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.prirevik.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.CrashReporter;
import unnamed.UserSession;
import unnamed.AppConstants;
import unnamed.NetworkUtils;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.PopupDialog;
import unnamed.IconVisibility;
import unnamed.StatusListener;
import unnamed.ResponseListener;
import unnamed.TransferRequest4;
import unnamed.AccountInfoLoader;
import unnamed.ImageLoader;
import unnamed.BaseActivity2;

/**
 * Acts as the click listener for the submit button and as the ResponseListener that the request
 * singletons call back with a result code and message.
 */
public class QRScannerActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    public static final String TAG = QRScannerActivity.class.getSimpleName();

    private EditText amountInput, pinInput;
    private TextView nameText, infoText, detailText, amountError, pinError, balanceText;
    private Button submitButton;
    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    /**
     * Set to this activity in onCreate and used for toasts, dialogs, drawables and connectivity
     * checks.
     */
    Context context;
    /**
     * Holds this activity and is handed to both the transfer and account info requests, so every
     * reply arrives in onResult.
     */
    private ResponseListener resultListener;
    private ImageView qrImage;
    /**
     * Both are read from the intent extras in onCreate; qrJson is the JSON text that supplies the
     * payee fields.
     */
    String qrJson, extraData;
    private UserSession session;
    /**
     * Copied once from AppConstants.statusListener in onCreate, so a listener assigned there later
     * is not seen here; onResult checks it for null before use.
     */
    StatusListener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_qr_scanner);
        context = this;
        resultListener = this;
        callback = AppConstants.statusListener;
        session = new UserSession(context);
        // Not cancelable, so a back press cannot close it while a transfer is pending; only
        // hideProgress dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.pay));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        balanceText = (TextView) this.findViewById(R.id.text_balance);
        // The balance is passed through Double.valueOf and toString, so a stored balance of 150 is
        // shown as the rupee prefix followed by 150.0.
        balanceText.setText(AppConstants.rupeePrefix + (Double.valueOf(session.getBalance())).toString());
        qrImage = (ImageView) findViewById(R.id.image);
        infoText = (TextView) this.findViewById(R.id.text_info);
        detailText = (TextView) this.findViewById(R.id.text_details);
        nameText = (TextView) this.findViewById(R.id.edittext_name);
        submitButton = (Button) this.findViewById(R.id.button_submit);
        amountInput = (EditText) this.findViewById(R.id.edittext_amount);
        amountError = (TextView) this.findViewById(R.id.text_amount_error);
        pinInput = (EditText) this.findViewById(R.id.edittext_pin);
        pinError = (TextView) this.findViewById(R.id.text_pin_error);
        // A malformed JSON string throws inside this try, is logged and reported, and the payee
        // views keep their layout defaults.
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                qrJson = (String) b.get(AppConstants.keyOpCode);
                extraData = (String) b.get(AppConstants.keyTypeUpper);
                if (qrJson != null) {
                    JSONObject qrObject = new JSONObject(qrJson);
                    // Each field starts as an empty string so that a key absent from the JSON
                    // leaves a blank value instead of making getString throw; the key names come
                    // from the session, not from literals here.
                    String mobile = "", email = "", name = "", vpa = "";
                    if (qrObject.has(session.getMobileKey())) {
                        mobile = qrObject.getString(session.getMobileKey());
                    }
                    if (qrObject.has(session.getEmailKey())) {
                        email = qrObject.getString(session.getEmailKey());
                    }
                    if (qrObject.has(session.getNameKey())) {
                        name = qrObject.getString(session.getNameKey());
                    }
                    if (qrObject.has(session.getVpaKey())) {
                        vpa = qrObject.getString(session.getVpaKey());
                    }
                    // Mobile and email joined by one space; with no email the text ends in a
                    // trailing space, and with neither it is a single space.
                    String details = mobile + " " + email;
                    // The picture URL is the base URL, the images folder, the payee name and the
                    // jpg extension concatenated; an empty name leaves only the folder and
                    // extension.
                    String imageUrl = session.getBaseUrl() + AppConstants.imagesFolder + name + AppConstants.extJpg;
                    ImageLoader.loadImage(qrImage, imageUrl, null);
                    infoText.setText(vpa);
                    detailText.setText(details);
                    nameText.setText(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        // The submit listener is attached after the try block, so the button still works when
        // parsing failed or no extras were sent.
        findViewById(R.id.button_submit).setOnClickListener(this);
        // The watcher is given the amount field because it chooses its behaviour by switching on
        // the view id.
        amountInput.addTextChangedListener(new QRScannerActivity.AmountTextWatcher(amountInput));
    }

    /**
     * Checks the payee name shown in nameText, which comes from the parsed JSON rather than from
     * typing; after trimming it must be longer than 9 characters, so 9 characters give a toast and
     * false and 10 give true.
     */
    private boolean isNameValid() {
        try {
            String name = nameText.getText().toString().trim();
            if (name.length() <= 9) {
                Toast.makeText(context, getString(R.string.valid_vpa), Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Only checks that the trimmed amount is not empty; on failure it shows the inline error,
     * focuses the field and returns false, otherwise it hides the error.
     */
    private boolean isAmountValid() {
        try {
            String amount = amountInput.getText().toString().trim();
            if (amount.length() < 1) {
                amountError.setText(getString(R.string.valid_amount));
                amountError.setVisibility(View.VISIBLE);
                focusInput(amountInput);
                return false;
            }
            amountError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Same emptiness check for the PIN, with its own inline error view and focus request.
     */
    private boolean isPinValid() {
        try {
            String pin = pinInput.getText().toString().trim();
            if (pin.length() < 1) {
                pinError.setText(getString(R.string.valid_pin));
                pinError.setVisibility(View.VISIBLE);
                focusInput(pinInput);
                return false;
            }
            pinError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * The soft keyboard mode is only forced visible when requestFocus reports that focus actually
     * moved to the view.
     */
    private void focusInput(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.button_submit:
                    try {
                        // The && chain stops at the first failing check, so only one error appears
                        // per click; with an empty amount and an empty PIN only the amount error
                        // is shown, and a short name shows only the toast.
                        boolean isValid = (isNameValid() && isAmountValid() && isPinValid());
                        if (isValid) {
                            // The confirmation title stacks the details line, the payee name and
                            // the prefixed amount on three lines so the user sees exactly what
                            // will be sent.
                            new PopupDialog.Builder(this)
                                    .setBackgroundColor(Color.parseColor(AppConstants.colorWhite))
                                    .setTitle((detailText.getText().toString().trim()) + "\n" + (nameText.getText().toString().trim()) + "\n" + AppConstants.rupeePrefix + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.proceed)).setNegativeButtonText(getResources().getString(R.string.cancel))
                                    .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                                    .setPositiveButtonText(getResources().getString(R.string.yes))
                                    .setPositiveButtonColor(Color.parseColor(AppConstants.colorGreen))
                                    .setAnimation(DialogAnimation.POP)
                                    .setCancelable(false)
                                    .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_cart), IconVisibility.Visible)
                                    .onPositiveClicked(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Values are read again from the views when the user
                                            // confirms, not taken from the moment of validation;
                                            // the payee name is what goes out as the username
                                            // value.
                                            submitTransfer(nameText.getText().toString().trim(), amountInput.getText().toString().trim(), pinInput.getText().toString().trim());
                                        }
                                    })
                                    .onNegativeClicked(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Cancelling clears amount and PIN, so the next
                                            // attempt needs both entered again and passes through
                                            // validation afresh.
                                            amountInput.setText("");
                                            pinInput.setText("");
                                        }
                                    })
                                    .build();
                        }
                        // The keyboard is hidden after every submit click, valid or not, once any
                        // dialog has been built.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Sends the session id, the payee as username, the amount, the PIN and the domain as a form
     * map to the base URL plus API path plus transfer path; the reply comes back asynchronously
     * through resultListener into onResult.
     */
    private void submitTransfer(String mobileVpa, String amount, String pin) {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // The progress dialog is shown only on the online path, and onResult hides it.
                // Offline, only the connection dialog appears.
                showProgress();
                Map<String, String> data = new HashMap<String, String>();
                data.put(session.getSessionIdKey(), session.getSessionId());
                data.put(session.getUsernameKey(), mobileVpa);
                data.put(session.getAmountKey(), amount);
                data.put(session.getPinKey(), pin);
                data.put(session.getDomainKey(), session.getDomain());
                TransferRequest4.getInstance(context).sendRequest(resultListener, session.getBaseUrl() + session.getApiPath() + session.getTransferPath(), data);
            } else {
                // Offline, no request is made and the dialog's two buttons do nothing beyond
                // closing it; the entered fields are left as they were.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_title))
                        .setMessage(getString(R.string.connection_msg)).setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.ok_got_it))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_startup_animated_1), IconVisibility.Visible)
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
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Requests account info with the stored username, password, token and domain, passing the
     * credentials again as separate arguments; it is called only from the W2W branch of onResult
     * and opens no progress dialog.
     */
    private void submitWalletRequest() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(context)) {
                Map<String, String> data = new HashMap<String, String>();
                data.put(session.getUsernameKey(), session.getUsername());
                data.put(session.getPasswordKey(), session.getPassword());
                data.put(session.getTokenKey(), session.getToken());
                data.put(session.getDomainKey(), session.getDomain());
                // Its reply also lands in onResult, where hideProgress is a no-op because the
                // dialog is already closed by then.
                AccountInfoLoader.getInstance(context).sendRequest(resultListener, session.getUsername(), session.getPassword(), true, session.getBaseUrl() + session.getApiPath() + session.getAccountInfoPath(), data);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_title))
                        .setMessage(getString(R.string.connection_msg)).setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.ok_got_it))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_startup_animated_1), IconVisibility.Visible)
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
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Dispatches on the result code: SUCCESS redraws the balance and notifies the status listener,
     * W2W fetches account info and shows a success dialog, FAILED shows a red dialog, and ERROR or
     * any other code shows a yellow one with the server message.
     */
    @Override
    public void onResult(String result, String message) {
        try {
            // Closing the progress dialog first means every branch, including ones reached by the
            // account info reply, leaves no spinner behind.
            hideProgress();
            if (result.equals("SUCCESS")) {
                // The balance is read again from the session, so the label shows whatever value
                // the session holds at the moment this reply arrives.
                balanceText.setText(AppConstants.rupeePrefix + (Double.valueOf(session.getBalance())).toString());
                if (callback != null) {
                    // Passes the session to the shared listener with a null and two fixed string
                    // arguments.
                    callback.onStatusChanged(session, null, "1", "2");
                }
            } else if (result.equals("W2W")) {
                // The account info request is started before the success dialog is built, so it
                // runs while the dialog is on screen and its reply comes back here.
                submitWalletRequest();
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.payment_success))
                        .setMessage(message).setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.ok_got_it))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_add_green_48dp), IconVisibility.Visible)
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
                // Amount and PIN are cleared only on this branch; a FAILED or ERROR reply keeps
                // them so the user can retry without typing again.
                amountInput.setText("");
                pinInput.setText("");
            } else if (result.equals("FAILED")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorRed))
                        .setTitle(getString(R.string.dialog_title))
                        .setMessage(message).setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.ok_got_it))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorRed))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert_circle), IconVisibility.Visible)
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
            } else if (result.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_title))
                        .setMessage(message).setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.ok_got_it))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_startup_animated_1), IconVisibility.Visible)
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
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_title))
                        .setMessage(message).setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.ok_got_it))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_startup_animated_1), IconVisibility.Visible)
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
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guard lets this be called repeatedly without showing the dialog twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * The guard makes this safe to call from every onResult, even when no transfer opened the
     * dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Keeps the watched view so afterTextChanged can switch on its id; only the amount field is
     * handled.
     */
    private class AmountTextWatcher implements TextWatcher {
        private View view;

        private AmountTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            try {
                switch (view.getId()) {
                    case R.id.edittext_amount:
                        // A non-empty amount is checked again so that an error left from an
                        // earlier click disappears as soon as the user types.
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            isAmountValid();
                            // Exactly "0" is wiped, which fires this watcher again with empty text
                            // and takes the else branch below; "00" or "0.5" are not equal to "0"
                            // and are kept.
                            if (amountInput.getText().toString().trim().equals("0")) {
                                amountInput.setText("");
                            } else {
                                // The button label becomes the pay string, two spaces, the rupee
                                // prefix and the amount, so typing 250 shows the amount 250 after
                                // the prefix.
                                String price = getString(R.string.pay) + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim();
                                submitButton.setText(price);
                            }
                        } else {
                            // With the field empty the error is hidden and the label goes back to
                            // the plain pay string.
                            amountError.setVisibility(View.GONE);
                            submitButton.setText(getString(R.string.pay));
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }
}
