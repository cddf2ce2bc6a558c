/*
 * Collects a sender's mobile, name, surname and address plus an OTP, checks each field, and sends
 * a verification request through DmrService. UserSession fills the fields at start and supplies
 * the request's keys and most of its values. A click on the create button runs the validators in a
 * fixed order, then submitSenderVerification shows a progress dialog and sends the request with
 * this activity as the listener. onResult hides the progress dialog and picks one of three popups
 * from the reply status and the session's verification status. While the user types,
 * FieldTextWatcher re-runs the single-field check for the field being edited.
 */
package com.prirevik.ipaydmr.activity;

import androidx.core.content.ContextCompat;
import com.prirevik.ipaydmr.R;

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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.AppHelper;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.DmrService;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.UserSession;

public class IPayCreateSenderIsVerifiedActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener{

    public static final String TAG = IPayCreateSenderIsVerifiedActivity.class.getSimpleName();
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }



    private CoordinatorLayout coordinatorLayout;



    /**
     * Each input field below is paired with the error view of the same prefix. A validator writes
     * a message into that view and shows it, or hides the view when the field passes.
     */
    private EditText mobileEditText;
    private EditText nameEditText;
    private EditText surnameEditText;
    private EditText addressEditText;
    private EditText otpEditText;

    private TextView mobileErrorView;
    private TextView nameErrorView;
    private TextView surnameErrorView;
    private TextView addressErrorView;
    private TextView otpErrorView;


    /**
     * One dialog for the whole activity, shared by showProgress and hideProgress. Those two
     * methods check isShowing, so a repeated show or dismiss has no effect.
     */
    private ProgressDialog progressDialog;
    Toolbar toolbar;
    /**
     * Source of the prefilled field values, the parameter keys, the parameter values other than
     * the OTP, and the request path parts.
     */
    private UserSession sessionManager;

    Context context;
    /**
     * Holds this activity, so replies from DmrService arrive in onResult.
     */
    ResponseListener responseListener;
    private String gender="MALE";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens. focusView later switches this to always
        // visible when a validator moves focus to a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_ipay_create_sender_verified);



        context = IPayCreateSenderIsVerifiedActivity.this;
        responseListener = IPayCreateSenderIsVerifiedActivity.this;
        progressDialog = new ProgressDialog(context);
        // Back cannot dismiss the progress dialog. In this class, only onResult hides it,
        // through hideProgress.
        progressDialog.setCancelable(false);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        sessionManager = new UserSession(getApplicationContext());
        toolbar.setTitle(getResources().getString(R.string.title_verify_sender));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);


        mobileEditText = (EditText) findViewById(R.id.mobileEditText);
        mobileEditText.setText(sessionManager.getSenderMobile());
        mobileErrorView = (TextView) findViewById(R.id.mobileErrorView);

        nameEditText = (EditText) findViewById(R.id.nameEditText);
        nameErrorView = (TextView) findViewById(R.id.nameErrorView);

        surnameEditText = (EditText) findViewById(R.id.surnameEditText);
        surnameErrorView = (TextView) findViewById(R.id.surnameErrorView);

        addressEditText = (EditText) findViewById(R.id.addressEditText);
        addressErrorView = (TextView) findViewById(R.id.addressErrorView);

        otpEditText = (EditText) findViewById(R.id.otpEditText);
        otpErrorView = (TextView) findViewById(R.id.otpErrorView);


        // A verification status of "0" prefills name and address from the session and clears the
        // surname. Any other status leaves those fields as the layout defines them, with only the
        // mobile prefilled above.
        if(sessionManager.getVerificationStatus().equals("0"))
        {
            mobileEditText.setText(sessionManager.getSenderMobile());
            nameEditText.setText(sessionManager.getSenderName());
            surnameEditText.setText("");
            addressEditText.setText(sessionManager.getSenderAddress());
        }

        // The OTP layout starts hidden and the create button starts visible.
        findViewById(R.id.otpLayout).setVisibility(View.GONE);
        findViewById(R.id.createsenderButton).setOnClickListener(this);
        findViewById(R.id.createsenderButton).setVisibility(View.VISIBLE);

        //edittext listeners
        mobileEditText.addTextChangedListener(new FieldTextWatcher(mobileEditText));
        nameEditText.addTextChangedListener(new FieldTextWatcher(nameEditText));
        surnameEditText.addTextChangedListener(new FieldTextWatcher(surnameEditText));
        addressEditText.addTextChangedListener(new FieldTextWatcher(addressEditText));


    }




    /**
     * A trimmed length of 0 gives the empty-mobile error, and a length of 1 to 9 gives the
     * invalid-mobile error. For example, "98765" has length 5 and fails as invalid, while any 10
     * or more characters pass. The check counts characters only and does not require digits. An
     * exception is reported and treated as a failure.
     */
    private boolean validateMobile() {
        try
        {
            if (mobileEditText.getText().toString().trim().length() < 1) {
                mobileErrorView.setText(getString(R.string.err_mobile_empty));
                mobileErrorView.setVisibility(View.VISIBLE);
                focusView(mobileEditText);
                return false;
            }
            else if (mobileEditText.getText().toString().trim().length() <=9) {
                mobileErrorView.setText(getString(R.string.err_mobile_invalid));
                mobileErrorView.setVisibility(View.VISIBLE);
                focusView(mobileEditText);
                return false;
            }


            else {
                mobileErrorView.setVisibility(View.GONE);
            }
            return true;
        }catch (Exception ex)
        {
            ex.printStackTrace();
            CrashReporter.getInstance().report(ex);
        }
        return false;
    }

    /**
     * Passes on any non-blank name. On failure it shows the error and moves focus to the field. An
     * exception is reported and returns false.
     */
    private boolean validateName() {
        try
        {
            if (nameEditText.getText().toString().trim().length() < 1) {
                nameErrorView.setText(getString(R.string.err_name_empty));
                nameErrorView.setVisibility(View.VISIBLE);
                focusView(nameEditText);
                return false;
            }
            else {
                nameErrorView.setVisibility(View.GONE);
            }
            return true;
        }catch (Exception ex)
        {
            ex.printStackTrace();
            CrashReporter.getInstance().report(ex);
        }
        return false;
    }


    /**
     * Same rule as validateName, applied to the surname field with its own message.
     */
    private boolean validateSurname() {
        try
        {
            if (surnameEditText.getText().toString().trim().length() < 1) {
                surnameErrorView.setText(getString(R.string.err_surname_empty));
                surnameErrorView.setVisibility(View.VISIBLE);
                focusView(surnameEditText);
                return false;
            }
            else {
                surnameErrorView.setVisibility(View.GONE);
            }
            return true;
        }catch (Exception ex)
        {
            ex.printStackTrace();
            CrashReporter.getInstance().report(ex);
        }
        return false;
    }


    /**
     * Same rule as validateName, applied to the address field with its own message.
     */
    private boolean validateAddress() {
        try
        {
            if (addressEditText.getText().toString().trim().length() < 1) {
                addressErrorView.setText(getString(R.string.err_address_empty));
                addressErrorView.setVisibility(View.VISIBLE);
                focusView(addressEditText);
                return false;
            }
            else {
                addressErrorView.setVisibility(View.GONE);
            }
            return true;
        }catch (Exception ex)
        {
            ex.printStackTrace();
            CrashReporter.getInstance().report(ex);
        }
        return false;
    }

    /**
     * Same non-blank rule, applied to the OTP field. No text watcher is attached to this field, so
     * it is checked only when the create button is clicked.
     */
    private boolean validateOtp() {
        try
        {
            if (otpEditText.getText().toString().trim().length() < 1) {
                otpErrorView.setText(getString(R.string.err_otp_empty));
                otpErrorView.setVisibility(View.VISIBLE);
                focusView(otpEditText);
                return false;
            }
            else {
                otpErrorView.setVisibility(View.GONE);
            }
            return true;
        }catch (Exception ex)
        {
            ex.printStackTrace();
            CrashReporter.getInstance().report(ex);
        }
        return false;
    }

    /**
     * The keyboard mode changes only when requestFocus succeeds. This overrides the always-hidden
     * mode that onCreate set.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try
        {
            switch (v.getId()) {
                case R.id.createsenderButton:
                    try
                    {
                        // The checks run in field order and stop at the first failure, so only
                        // that field shows an error and takes focus. For example, an empty name
                        // with an empty address shows only the name error.
                        if (!validateMobile()) {
                            return;
                        }
                        if (!validateName()) {
                            return;
                        }
                        if (!validateSurname()) {
                            return;
                        }
                        if (!validateAddress()) {
                            return;
                        }
                        if (!validateOtp()) {
                            return;
                        }
                        // The trimmed OTP is passed on. Surname and address are checked here but
                        // are not among the request parameters built below.
                        submitSenderVerification(otpEditText.getText().toString().trim());
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    break;
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            CrashReporter.getInstance().report(ex);
        }

    }

    private void submitSenderVerification(String otp) {
        try {

            // When there is no connection, no progress dialog is shown and no request is sent. The
            // popup's callbacks are empty, so both buttons only close it.
            if (AppHelper.connectionDetector.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();


                // Only the OTP comes from the screen. The client reference, mobile, name and bene
                // code are read from the session, not from the edit texts, and every key is also
                // taken from the session.
                Map<String, String> params = new HashMap<String, String>();
                params.put(sessionManager.getClientRefIdKey(), sessionManager.getClientRefId());
                params.put(sessionManager.getMobileKey(), sessionManager.getSenderMobile());

                params.put(sessionManager.getNameKey(), sessionManager.getSenderName());
                params.put(sessionManager.getOtpKey(), otp);
                params.put(sessionManager.getBeneCodeKey(), sessionManager.getBeneCode());

                // The path is the three session parts joined in this order. The reply comes back
                // through onResult, because responseListener is this activity.
                DmrService.getInstance(context).sendRequest(responseListener, sessionManager.getRoleDealer()+sessionManager.getRoleSuffix()+sessionManager.getRoleTail(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.no_internet))
                        .setConfirmText(getResources().getString(R.string.btn_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_ok))
                        .setMessageColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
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
                        .build();
            }


        } catch (Exception ex) {
            // The tag is logged before the exception is reported, so the report can be tied to
            // this screen.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().report(ex);
            ex.printStackTrace();
        }

    }


    @Override
    public void onResult(String status, String message) {
        try {
            // Runs first, so the progress dialog is gone whichever branch follows, including when
            // a later step throws into the catch.
            hideProgress();

            // Status "TXN0" with session status "0" shows the reply message under a warning header
            // with a success icon. Both buttons finish this activity without opening another
            // screen.
            if (status.equals("TXN0") && sessionManager.getVerificationStatus().equals("0")) {

                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(message)
                        .setConfirmText(getResources().getString(R.string.btn_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_ok))
                        .setMessageColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                                ((Activity) context).finish();
                            }
                        })
                        .build();

            }
            else if (status.equals("TXN0") && sessionManager.getVerificationStatus().equals("1")) {

                nameEditText.setText("");
                surnameEditText.setText("");
                addressEditText.setText("");
                otpEditText.setText("");

                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.title_success))
                        .setMessage(message)
                        .setConfirmText(getResources().getString(R.string.btn_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_ok))
                        .setMessageColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context,R.drawable.ic_success), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // The screen is started before finish, and the transition is
                                // overridden between the two calls, so the change to the tabs
                                // screen uses those animations.
                                startActivity(new Intent(IPayCreateSenderIsVerifiedActivity.this.context, IPayTabsActivity.class));
                                ((Activity) context).overridePendingTransition(2130771969, 2130771968);
                                ((Activity) context).finish();
                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                                startActivity(new Intent(IPayCreateSenderIsVerifiedActivity.this.context, IPayTabsActivity.class));
                                ((Activity) context).overridePendingTransition(2130771969, 2130771968);
                                ((Activity) context).finish();
                            }
                        })
                        .build();

            }
            else {


                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(message)
                        .setConfirmText(getResources().getString(R.string.btn_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_ok))
                        .setMessageColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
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
                        .build();

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().report(ex);
        }

    }



    private void showProgress()
    {
        if(!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    private void hideProgress()
    {
        if(progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    /**
     * One instance per watched field. Only afterTextChanged does anything, and it re-runs the
     * validator for the watched field.
     */
    class FieldTextWatcher implements TextWatcher {

        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            try
            {
                switch (view.getId()) {
                    case R.id.mobileEditText:
                        // A field emptied by the user has its error hidden rather than getting the
                        // empty-field message. That message appears only when the create button is
                        // clicked. For non-empty text, the validator also calls focusView on the
                        // field being typed in.
                        if (!mobileEditText.getText().toString().trim().isEmpty()) {
                            validateMobile();
                        } else {
                            mobileErrorView.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.nameEditText:
                        if (!nameEditText.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else {
                            nameErrorView.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.surnameEditText:
                        if (!surnameEditText.getText().toString().trim().isEmpty()) {
                            validateSurname();
                        } else {
                            surnameErrorView.setVisibility(View.GONE);
                        }
                        break;

                    // No case exists for the OTP field because no watcher is attached to it.
                    case R.id.addressEditText:
                        if (!addressEditText.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            addressErrorView.setVisibility(View.GONE);
                        }
                        break;

                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
                CrashReporter.getInstance().report(ex);
            }
        }
    }


}
