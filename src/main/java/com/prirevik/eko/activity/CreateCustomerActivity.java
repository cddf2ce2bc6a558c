/*
 * Collects the new customer's mobile, name and pincode, checks their lengths, and posts them with
 * the agent's user and session values to the Eko create-customer endpoint. The mobile number is
 * written to the session as the customer id before the request, so the screens opened from
 * onResult work on that customer. A non-cancelable progress dialog covers the wait, and onResult
 * dismisses it before routing by result code. On either success code this screen finishes, so back
 * does not return to the form.
 */
package com.prirevik.eko.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.prirevik.eko.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DmrRequest;
import unnamed.NetworkUtils;
import unnamed.ResponseListener;
import unnamed.UserSession;

/**
 * Registers a new Eko customer (sender): mobile (prefilled with the number MoneyEkoActivity looked
 * up), name and pincode. The server answers "01" when the customer must confirm the one-time code
 * (the message is the reference OTCActivity resends with), "00" when the customer is ready, which
 * opens AddBeneMain; any other answer is shown.
 */
public class CreateCustomerActivity extends BaseActivity2 implements ResponseListener {

    public static final String TAG = CreateCustomerActivity.class.getSimpleName();

    private UserSession session;
    private EditText mobileInput, nameInput, pincodeInput;
    private TextView errorText;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_customer);
        session = new UserSession(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_create_customer));
        setSupportActionBar(toolbar);

        mobileInput = findViewById(R.id.customer_mobile);
        nameInput = findViewById(R.id.customer_name);
        pincodeInput = findViewById(R.id.customer_pincode);
        errorText = findViewById(R.id.customer_error);
        // Prefills the mobile field from the stored customer id. The user may change it, and
        // register stores the edited value.
        mobileInput.setText(session.getCustomerId());
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));

        findViewById(R.id.customer_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });
    }

    private void register() {
        try {
            String mobile = mobileInput.getText().toString().trim();
            String name = nameInput.getText().toString().trim();
            String pincode = pincodeInput.getText().toString().trim();
            // Lengths are checked after trimming: the mobile must be exactly 10 characters, the
            // pincode exactly 6, and the name non-empty. For example, a 5-character pincode or an
            // 11-character mobile shows the fill-all error and sends nothing. Whether the
            // characters are digits is not checked here.
            if (mobile.length() != 10 || name.isEmpty() || pincode.length() != 6) {
                errorText.setText(getString(R.string.customer_fill_all));
                errorText.setVisibility(View.VISIBLE);
                return;
            }
            errorText.setVisibility(View.GONE);
            if (NetworkUtils.ConnectivityChecker.isConnected(this)) {
                // Stored only once the network check passes, so an offline attempt leaves the
                // previous customer id in the session.
                session.setCustomerId(mobile);
                Map<String, String> params = new HashMap<>();
                params.put(session.getUserParam(), session.getUser());
                params.put(session.getCustomerIdParam(), mobile);
                params.put(session.getNameKey(), name);
                // The pincode goes under the session's keyCode name.
                params.put(session.keyCode(), pincode);
                params.put(session.getSessionParam(), session.getSessionValue());
                // Shown only when a request is actually sent, so onResult has a dialog to dismiss;
                // its isShowing check covers any other call.
                progressDialog.show();
                DmrRequest.getInstance(this).sendRequest(this,
                        session.getBaseUrl() + session.getEkoPath() + session.getEkoCreateCustomerPath(), params);
            } else {
                showMessage(getString(R.string.no_internet));
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String result, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if ("01".equals(result)) {
            Intent intent = new Intent(this, OTCActivity.class);
            // The server message travels as the only extra, under the AppConstants.emptyString
            // key, so the one-time-code screen must read it with that same key.
            intent.putExtra(AppConstants.emptyString, message);
            startActivity(intent);
            finish();
        } else if ("00".equals(result)) {
            startActivity(new Intent(this, AddBeneMain.class));
            finish();
        } else {
            // Any other result keeps the form open with the server message in a dialog, so the
            // user can correct the entries and submit again.
            showMessage(message);
        }
    }

    private void showMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.btn_ok, null).show();
    }
}
