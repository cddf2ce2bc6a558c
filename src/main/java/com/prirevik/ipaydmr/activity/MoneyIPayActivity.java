/*
 * Validates the sender's mobile number, saves it in the session and posts it as the remitter id to
 * the InstantPay lookup endpoint. The lookup reports a status to onResult, which picks the next
 * screen; nothing else from the reply is read here. The toolbar title and heading are read from
 * BankCache.instance when the screen is created.
 */
package com.prirevik.ipaydmr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.prirevik.ipaydmr.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.BalanceRequest;
import unnamed.BankCache;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.NetworkUtils;
import unnamed.ResponseListener;
import unnamed.UserSession;

/**
 * The InstantPay entry: takes the sender's (remitter's) mobile number and looks the remitter up.
 * A registered remitter ("TXN") opens IPayTabsActivity; an unknown one ("RGH1") opens
 * IPayCreateSenderActivity to register that mobile number.
 */
public class MoneyIPayActivity extends BaseActivity2 implements ResponseListener {

    public static final String TAG = MoneyIPayActivity.class.getSimpleName();

    private UserSession session;
    private EditText mobileField;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_ipay);
        session = new UserSession(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(BankCache.instance.getTitle());
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.ipay_sender_heading)).setText(BankCache.instance.getHeading());

        mobileField = findViewById(R.id.ipay_sender_mobile);
        errorText = findViewById(R.id.ipay_sender_error);
        findViewById(R.id.ipay_sender_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findRemitter();
            }
        });
    }

    private void findRemitter() {
        try {
            String mobile = mobileField.getText().toString().trim();
            // Only a lower bound is checked. Fewer than 10 characters after trimming are rejected,
            // while 10 or more pass as typed; for example, "98765" fails but an 11-digit entry is
            // sent.
            if (mobile.length() < 10) {
                errorText.setText(getString(R.string.ip_empty_mobile_error));
                errorText.setVisibility(View.VISIBLE);
                mobileField.requestFocus();
                return;
            }
            errorText.setVisibility(View.GONE);
            if (NetworkUtils.ConnectivityChecker.isConnected(this)) {
                // IPayCreateSenderActivity registers the mobile number kept here.
                session.putValue("senderMobile", mobile);
                Map<String, String> params = new HashMap<>();
                // The user id and session value identify the agent; the remitter id carries the
                // typed mobile.
                params.put(session.getUserIdKey(), session.getUserId());
                params.put(session.getRemitterIdKey(), mobile);
                params.put(session.getSessionKey(), session.getSessionValue());
                BalanceRequest.getInstance(this).request(this,
                        session.getBaseUrl() + session.getIpayPath() + session.getTransactionsEndpoint(), params);
            } else {
                Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String status, String message) {
        if ("TXN".equals(status)) {
            startActivity(new Intent(this, IPayTabsActivity.class));
            // A known remitter finishes this screen, so back from the tabs leaves the flow.
            finish();
        } else if ("RGH1".equals(status)) {
            // This screen stays on the stack here, so backing out of registration returns to the
            // mobile entry.
            startActivity(new Intent(this, IPayCreateSenderActivity.class));
        } else {
            // Any other status shows the server message, and the typed number stays in place for a
            // retry.
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }
}
