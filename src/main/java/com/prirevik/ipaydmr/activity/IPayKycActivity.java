/*
 * Holds five KYC inputs in a fixed-order array, checks that none is blank, then asks the
 * InstantPay registration-OTP endpoint to send the code. Only the client reference and a false
 * beneficiary flag go with that request. The five values stay in the form until onResult copies
 * them into the intent for KycipayOTPActivity. This screen finishes once the OTP is sent, so back
 * from the OTP screen does not return here.
 */
package com.prirevik.ipaydmr.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.prirevik.activity.KycipayOTPActivity;
import com.prirevik.ipaydmr.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.NetworkUtils;
import unnamed.ResponseListener;
import unnamed.StatusRequester;
import unnamed.UserSession;

/**
 * The InstantPay e-KYC form: takes the five KYC details, asks the server for the registration
 * OTP and, once it is sent ("SEND"), opens KycipayOTPActivity with the details, where the OTP and
 * the details are submitted together.
 */
public class IPayKycActivity extends BaseActivity2 implements ResponseListener {

    public static final String TAG = IPayKycActivity.class.getSimpleName();

    private UserSession session;
    /**
     * Order matters here: onResult reads indexes 0 to 4 as account number, IMPS flag, third,
     * fourth and bank, matching the order built in onCreate.
     */
    private EditText[] fields;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipay_kyc);
        session = new UserSession(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_ipay_kyc));
        setSupportActionBar(toolbar);

        fields = new EditText[]{findViewById(R.id.kyc_account_number), findViewById(R.id.kyc_imps_flag),
                findViewById(R.id.kyc_third), findViewById(R.id.kyc_fourth), findViewById(R.id.kyc_bank)};
        errorText = findViewById(R.id.kyc_error);
        findViewById(R.id.kyc_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestOtp();
            }
        });
    }

    private void requestOtp() {
        try {
            // Stops at the first blank field after trimming and moves focus to it. For example,
            // with only the bank empty, the loop reaches index 4, shows the error and focuses the
            // bank field.
            for (EditText field : fields) {
                if (field.getText().toString().trim().isEmpty()) {
                    errorText.setText(getString(R.string.kyc_fill_all));
                    errorText.setVisibility(View.VISIBLE);
                    field.requestFocus();
                    return;
                }
            }
            errorText.setVisibility(View.GONE);
            if (NetworkUtils.ConnectivityChecker.isConnected(this)) {
                // The same request KycipayOTPActivity sends to resend the OTP.
                Map<String, String> params = new HashMap<>();
                params.put(session.getKeyClientRefId(), session.getRefIdValue());
                params.put(session.getKeyBeneCode(), session.getValueFalse());
                // The endpoint path is fixed in code, while the base URL comes from the session.
                StatusRequester.getInstance(this).sendRequest(this,
                        session.getBaseUrl() + "/ws/ipaykyc/registrationOTP", params);
            } else {
                // When offline, nothing is sent, so onResult does not run and the form stays as
                // typed.
                Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String status, String message) {
        if ("SEND".equals(status)) {
            Intent intent = new Intent(this, KycipayOTPActivity.class);
            // The fields are read at reply time, so any edit made while the request was in flight
            // is what gets forwarded.
            intent.putExtra(session.getKeyAcNo(), fields[0].getText().toString().trim());
            intent.putExtra(session.getKeyImpsFlag(), fields[1].getText().toString().trim());
            intent.putExtra(session.getKeyThird(), fields[2].getText().toString().trim());
            intent.putExtra(session.getKeyFourth(), fields[3].getText().toString().trim());
            intent.putExtra(session.getKeyBank(), fields[4].getText().toString().trim());
            startActivity(intent);
            finish();
        } else {
            // Any status other than "SEND" keeps the user on the form with the server message.
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }
}
