/*
 * Lets a distributor move balance to or from a downline account. onCreate wires the form and hides
 * the debit option unless the session grants debit access. onClick checks the user field and a
 * positive amount, and submit then builds a parameter map whose keys all come from UserSession and
 * posts it through GenericStatusRequest. The reply arrives later in onResult, which closes the
 * progress dialog and picks a popup colour and icon by result code. The progress dialog is shown
 * in submit and dismissed only in onResult, so each request that is sent relies on that callback
 * to clear it.
 */
package com.prirevik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prirevik.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.AppHolder;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.GenericStatusRequest;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.UserSession;

/**
 * Distributor panel screen that credits balance to a downline user, or debits it back when the
 * session allows debits. The server answers SUCCESS, FAILED or ERROR with a message.
 */
public class CreditAndDebitActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    public static final String TAG = CreditAndDebitActivity.class.getSimpleName();

    private Context context;
    private UserSession session;
    private ProgressDialog progressDialog;
    private EditText userField, amountField, remarkField;
    private TextView userError, amountError;
    private RadioGroup typeGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_and_debit);
        context = this;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // The user cannot dismiss the wait indicator with back or an outside touch; it stays until
        // onResult closes it.
        progressDialog.setCancelable(false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.credit_debit));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        userField = findViewById(R.id.editTextUser);
        userError = findViewById(R.id.userError);
        amountField = findViewById(R.id.editTextAmount);
        amountError = findViewById(R.id.amountError);
        remarkField = findViewById(R.id.editTextRemark);
        typeGroup = findViewById(R.id.typeGroup);
        // The debit choice is offered only to accounts with debit access.
        if (!session.getDebitAccess().equals("true")) {
            findViewById(R.id.debitRadio).setVisibility(View.GONE);
        }
        ((RadioButton) findViewById(R.id.creditRadio)).setChecked(true);
        findViewById(R.id.buttonSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // && short-circuits, so validateAmount runs only after the user check passes and at most
        // one error message appears per tap.
        if (v.getId() == R.id.buttonSubmit && validateUser() && validateAmount()) {
            // Any checked id other than the debit radio maps to credit, including -1 when nothing
            // is checked.
            String type = typeGroup.getCheckedRadioButtonId() == R.id.debitRadio ? "debit" : "credit";
            submit(userField.getText().toString().trim(), amountField.getText().toString().trim(), type, remarkField.getText().toString().trim());
        }
    }

    private boolean validateUser() {
        // Length only, after trimming: ten or more characters pass. "987654321" (9) fails and
        // "9876543210" (10) passes; digits are not checked here.
        if (userField.getText().toString().trim().length() <= 9) {
            userError.setText(getString(R.string.enter_valid_phone));
            userError.setVisibility(View.VISIBLE);
            userField.requestFocus();
            return false;
        }
        userError.setVisibility(View.GONE);
        return true;
    }

    private boolean validateAmount() {
        String amount = amountField.getText().toString().trim();
        double value;
        // An empty or unparsable entry such as "12a" throws, and value becomes 0 so it lands in
        // the same error branch as zero or negative amounts.
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            value = 0;
        }
        // Together with the parse fallback, this rejects empty, unparsable, zero and negative
        // input alike; "0.5" passes.
        if (amount.length() < 1 || value <= 0) {
            amountError.setText(getString(R.string.valid_amount));
            amountError.setVisibility(View.VISIBLE);
            amountField.requestFocus();
            return false;
        }
        amountError.setVisibility(View.GONE);
        return true;
    }

    private void submit(String user, String amount, String type, String remark) {
        try {
            // When offline nothing is sent and the progress dialog never appears, so the yellow
            // alert is the only feedback.
            if (AppHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(session.getClientRefIdKey(), session.getClientRefId());
                params.put(session.getMobileKey(), user);
                params.put(session.getAmountKey(), amount);
                params.put(session.getTransactionTypeKey(), type);
                params.put(session.getRemarksKey(), remark);
                params.put(session.getBeneCodeKey(), session.getFalseValue());
                // The URL is base URL + API version + credit/debit path concatenated. Passing this
                // activity as listener routes the reply to onResult.
                GenericStatusRequest.getInstance(context).request(this, session.getBaseUrl() + session.getApiVersion() + session.getCreditDebitPath(), params);
            } else {
                showDialog(AppConstants.colorYellow, getString(R.string.alert), getString(R.string.check_internet), R.drawable.alert_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String code, String message) {
        // Closes the wait indicator opened in submit before any result popup is shown over it.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only SUCCESS clears the three fields, so after FAILED (red, failed icon) or any other
        // code (yellow, alert icon) the entry stays for another try.
        if (code.equals("SUCCESS")) {
            showDialog(AppConstants.colorLightGreen, getString(R.string.success), message, R.drawable.successful_icon);
            userField.setText("");
            amountField.setText("");
            remarkField.setText("");
        } else if (code.equals("FAILED")) {
            showDialog(AppConstants.colorRed, getString(R.string.alert), message, R.drawable.failed_icon);
        } else {
            showDialog(AppConstants.colorYellow, getString(R.string.alert), message, R.drawable.alert_icon);
        }
    }

    /**
     * Both button callbacks are empty, so the popup only informs. The header and the negative
     * button share the passed colour string, and Color.parseColor throws if it is not a colour it
     * recognises.
     */
    private void showDialog(String color, String title, String message, int icon) {
        new PopupDialog.Builder(context)
                .setHeaderColor(Color.parseColor(color))
                .setTitle(title)
                .setMessage(message)
                .setPositiveText(getString(R.string.okay))
                .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                .setNegativeText(getString(R.string.cancel))
                .setNegativeColor(Color.parseColor(color))
                .setAnimation(DialogAnimation.POP)
                .setCancelable(false)
                .setIcon(ContextCompat.getDrawable(context, icon), IconVisibility.Visible)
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

    @Override
    public void onBackPressed() {
        finish();
    }
}
