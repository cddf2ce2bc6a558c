/*
 * Carries a prepaid recharge from entry to result. onCreate reads the operator code, name and icon
 * from the intent and registers this activity as the static AppConstants.mplanHolder, through
 * which a picked plan reaches onPlanSelected. The recharge button checks a 10-digit number and a
 * positive amount, asks for confirmation, and submitRecharge posts session-keyed parameters
 * through RechargeRequest2. onRechargeResponse closes the progress dialog, stores and redisplays
 * the returned balance for SUCCESS, PENDING or FAILED, and shows a coloured popup. onDestroy
 * clears the static holder only if it still points here.
 */
package com.prirevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prirevik.R;
import com.prirevik.plan.activity.PlanActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.AppGlobals;
import unnamed.BaseActivity2;
import unnamed.BillResponseListener;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.ImageLoader;
import unnamed.MplanHolder;
import unnamed.PopupDialog;
import unnamed.RechargeRequest2;
import unnamed.RechargeResponse;
import unnamed.UserSession;

/**
 * Prepaid mobile recharge for the operator chosen in OperatorsActivity: a 10-digit number and an
 * amount, with the plan lists (all plans or the number's R-offers) to pick the amount from. The
 * recharge goes through RechargeRequest2 and its result is shown in a popup with the new balance.
 */
public class PrepaidActivity extends BaseActivity2 implements View.OnClickListener, BillResponseListener, MplanHolder {

    private static final String TAG = PrepaidActivity.class.getSimpleName();
    Context context;
    private UserSession prefs;
    private ProgressDialog progressDialog;
    /**
     * The defaults keep these non-null when the intent has no extras, since they are concatenated
     * into titles and sent as parameters.
     */
    private String operatorCode = "", iconUrl = "", operatorName = "";
    private EditText numberInput, amountInput;
    private TextView numberErrorText, amountErrorText, walletBalanceText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepaid);
        context = this;
        // A static reference to this activity. A later PrepaidActivity overwrites it, and
        // onDestroy clears it.
        AppConstants.mplanHolder = this;
        prefs = new UserSession(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each extra falls back to "" when it is missing, so a missing operator yields empty
            // strings rather than null.
            operatorCode = extras.getString(AppConstants.keyOpCode, "");
            iconUrl = extras.getString(AppConstants.keyOpIcon, "");
            operatorName = extras.getString(AppConstants.keyOpName, "");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_prepaid));
        setSupportActionBar(toolbar);
        // The up arrow is handled by onSupportNavigateUp, which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView operatorIcon = (ImageView) findViewById(R.id.icon);
        ImageLoader.load(operatorIcon, iconUrl, null);
        ((TextView) findViewById(R.id.operatorName)).setText(operatorName);
        walletBalanceText = (TextView) findViewById(R.id.walletBalance);
        showBalance();

        numberInput = (EditText) findViewById(R.id.input_number);
        amountInput = (EditText) findViewById(R.id.input_amount);
        numberErrorText = (TextView) findViewById(R.id.error_number);
        amountErrorText = (TextView) findViewById(R.id.error_amount);

        findViewById(R.id.btn_plans).setOnClickListener(this);
        findViewById(R.id.btn_roffer).setOnClickListener(this);
        findViewById(R.id.btn_recharge).setOnClickListener(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onDestroy() {
        // The holder is compared by identity because a newer instance may already hold the slot;
        // clearing it unconditionally would disconnect that instance.
        if (AppConstants.mplanHolder == this) {
            AppConstants.mplanHolder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_plans:
                // The full plan list needs no number, so this path skips validation. R-offers are
                // tied to a number and require a valid one first.
                openPlans(AppConstants.valueSimple);
                break;
            case R.id.btn_roffer:
                if (validateNumber()) {
                    openPlans(AppConstants.valueRoffer);
                }
                break;
            case R.id.btn_recharge:
                if (validateNumber() && validateAmount()) {
                    confirmRecharge();
                }
                break;
        }
    }

    /** Opens the plan lists for this operator; a picked plan comes back through onPlanSelected. */
    private void openPlans(String kind) {
        Intent intent = new Intent(context, PlanActivity.class);
        intent.putExtra(AppConstants.keyType, AppConstants.keyMobileUpper);
        intent.putExtra(AppConstants.keyOpCode, operatorCode);
        intent.putExtra(AppConstants.keyOpName, operatorName);
        // The number is passed for both kinds, so it may be empty for the full plan list.
        intent.putExtra(AppConstants.keyInputNumber, numberInput.getText().toString().trim());
        intent.putExtra(AppConstants.keySimpleRoffer, kind);
        startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private boolean validateNumber() {
        // Exactly ten characters after trimming, counted by length only; 9 or 11 characters fail.
        if (numberInput.getText().toString().trim().length() != 10) {
            numberErrorText.setText(getString(R.string.validate_mobile_no));
            numberErrorText.setVisibility(View.VISIBLE);
            numberInput.requestFocus();
            return false;
        }
        numberErrorText.setVisibility(View.GONE);
        return true;
    }

    private boolean validateAmount() {
        String amount = amountInput.getText().toString().trim();
        boolean valid;
        try {
            // && short-circuits, so an empty string never reaches parseDouble. "abc" throws and is
            // caught as invalid, and "0" or "-5" fail the > 0 test.
            valid = amount.length() > 0 && Double.parseDouble(amount) > 0;
        } catch (NumberFormatException e) {
            valid = false;
        }
        if (!valid) {
            amountErrorText.setText(getString(R.string.valid_amount));
            amountErrorText.setVisibility(View.VISIBLE);
            amountInput.requestFocus();
            return false;
        }
        amountErrorText.setVisibility(View.GONE);
        return true;
    }

    private void confirmRecharge() {
        // Number and amount are captured as finals before the popup, so Yes sends exactly what the
        // title showed, even if the fields change while it is open.
        final String number = numberInput.getText().toString().trim();
        final String amount = amountInput.getText().toString().trim();
        // The title repeats the operator, number and amount for confirmation. Only Yes proceeds;
        // the No callback does nothing.
        new PopupDialog.Builder(context)
                .setBackgroundColor(Color.parseColor(AppConstants.colorWhite))
                .setTitle(AppConstants.rechargePrefix + operatorName + " " + number + "  " + AppConstants.rupeePrefix + amount)
                .setMessage(getString(R.string.msg_confirmation_alert))
                .setNegativeText(getString(R.string.no))
                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                .setPositiveText(getString(R.string.yes))
                .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                .setAnimation(DialogAnimation.POP)
                .setCancelable(false)
                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_done_green_24dp), IconVisibility.Visible)
                .onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                        submitRecharge(number, amount);
                    }
                })
                .onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .build();
    }

    /** Sends the recharge with the same parameters as the DTH recharge, the extra fields empty. */
    private void submitRecharge(String number, String amount) {
        // The connection check runs after confirmation. When offline, a warning appears, no
        // progress dialog is shown and nothing is sent.
        if (!AppGlobals.sessionManager.isConnected(context)) {
            showMessage(getString(R.string.msg_warning), getString(R.string.error_msg_no_internet), AppConstants.colorYellow);
            return;
        }
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put(prefs.getTokenKey(), prefs.getToken());
        params.put(prefs.getNumberKey(), number);
        params.put(prefs.getOperatorKey(), operatorCode);
        params.put(prefs.getAmountKey(), amount);
        params.put(prefs.getField1Key(), "");
        params.put(prefs.getField2Key(), "");
        params.put(prefs.getExtraKey(), prefs.getExtraValue());
        // This activity is the listener, so the reply arrives in onRechargeResponse.
        RechargeRequest2.getInstance(context).send(this,
                prefs.getBaseUrl() + prefs.getApiPath() + prefs.getRechargeEndpoint(), params);
    }

    @Override
    public void onRechargeResponse(String status, String message, RechargeResponse response) {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only a RECHARGE status with a non-null response is treated as a recharge reply.
            // Anything else shows the top-level message in yellow and keeps the inputs.
            if (status.equals("RECHARGE") && response != null) {
                // For SUCCESS, PENDING and FAILED, the response balance is saved to the session
                // and redrawn; other statuses leave the shown balance unchanged.
                if (response.getStatus().equals("SUCCESS") || response.getStatus().equals("PENDING")
                        || response.getStatus().equals("FAILED")) {
                    prefs.setBalance(response.getBalance());
                    showBalance();
                }
                // FAILED is red, SUCCESS or PENDING is light green, and any other status is
                // yellow. For example, PENDING shows the response message on green.
                String color = response.getStatus().equals("FAILED") ? AppConstants.colorRed
                        : response.getStatus().equals("SUCCESS") || response.getStatus().equals("PENDING")
                        ? AppConstants.colorLightGreen : AppConstants.colorYellow;
                showMessage(response.getStatus(), response.getMessage(), color);
                // Both inputs are cleared after every RECHARGE reply, whatever its status.
                numberInput.setText("");
                amountInput.setText("");
            } else {
                showMessage(getString(R.string.msg_warning), message, AppConstants.colorYellow);
            }
        } catch (Exception e) {
            // The tag is logged before the exception is recorded, so a report from a malformed
            // response, such as a null status, is tied to this screen.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /** A plan picked in the plan lists fills the amount. */
    @Override
    public void onPlanSelected(String amount, String description, String offerId) {
        // Only the amount is used; description and offerId are ignored. The cursor is moved to the
        // end so further typing appends to the picked value.
        amountInput.setText(amount);
        amountInput.setSelection(amountInput.getText().length());
    }

    private void showBalance() {
        // Reads the balance from the session each time, so it reflects the value saved in
        // onRechargeResponse.
        walletBalanceText.setText(AppConstants.rupeePrefix + prefs.getBalance());
    }

    /**
     * Background and Close button share the given colour string, which Color.parseColor must
     * accept. The single callback is empty.
     */
    private void showMessage(String title, String message, String color) {
        new PopupDialog.Builder(context)
                .setBackgroundColor(Color.parseColor(color))
                .setTitle(title)
                .setMessage(message)
                .setPositiveText(getString(R.string.close))
                .setPositiveColor(Color.parseColor(color))
                .setAnimation(DialogAnimation.POP)
                .setCancelable(false)
                .setIcon(ContextCompat.getDrawable(context, R.drawable.warning), IconVisibility.Visible)
                .onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                })
                .build();
    }
}
