/*
 * Runs a single recharge screen. onCreate reads an operator code, icon and label from the
 * launching intent, and when a code is present loadDetails asks for plans. The reply reaches
 * onResult, which fills the spinner from the shared SessionData2.plans list. Picking a plan copies
 * its fields into the form and reveals the input sections. The proceed button runs the validators
 * in order and asks for confirmation, then submitRecharge posts the form; onRechargeResponse
 * stores the returned balance and clears the form on SUCCESS or PENDING. One ProgressDialog is
 * shown before each request and dismissed first thing in each reply callback.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.prirevik.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppHolder;
import unnamed.BaseActivity2;
import unnamed.BillRequest;
import unnamed.BillResponseListener;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.ImageLoader;
import unnamed.IconVisibility;
import unnamed.AppConstants;
import unnamed.PopupDialog;
import unnamed.RechargeRequest2;
import unnamed.RechargeResponse;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import unnamed.UserSession;

public class DTHCActivity extends BaseActivity2 implements View.OnClickListener, BillResponseListener, ResponseListener {
    private static final String TAG = DTHCActivity.class.getSimpleName();
    private Context context;
    private Toolbar toolbar;
    private TextView marqueeText;
    private TextView balanceText;
    private ImageView iconView;
    private TextView serviceNameText;

    private LinearLayout operatorSection;
    private Spinner operatorSpinner;
    /**
     * Spinner entries rebuilt on each PLAN reply: the placeholder string at index 0, followed by
     * one plan code per plan in reverse list order.
     */
    private ArrayList<String> operatorNames;
    private LinearLayout detailsSection;
    private TextView planAmountText;
    private TextView planCodeText;
    private TextView planDescriptionText;

    private LinearLayout customerNameSection;
    private TextInputLayout customerNameLayout;
    private EditText customerNameInput;
    private LinearLayout mobileSection;
    private TextInputLayout mobileLayout;
    private EditText mobileInput;
    private LinearLayout pinSection;
    private TextInputLayout pinLayout;
    private EditText pinInput;
    private LinearLayout amountSection;
    private TextInputLayout amountLayout;
    private EditText amountInput;
    private LinearLayout accountSection;
    private TextInputLayout accountInputLayout;
    private EditText accountInput;
    private LinearLayout referenceSection;

    /**
     * Both listener fields point at this activity (set in onCreate), so recharge replies land in
     * onRechargeResponse and plan replies land in onResult.
     */
    private BillResponseListener paymentListener;
    private ResponseListener detailsListener;
    /**
     * Made non-cancelable in onCreate, so the back key cannot dismiss it while a request is in
     * flight; only hideProgress closes it.
     */
    private ProgressDialog progressDialog;
    private UserSession session;
    private CommonUtils database;
    private String selectedCategory;
    /**
     * Text of the current spinner item, either a plan code or the placeholder. It is null until
     * the spinner first reports a selection and "" after a SUCCESS or PENDING reset.
     */
    private String selectedOperator;
    /**
     * Product code copied from the plan matched in the spinner listener and sent under the
     * product-code key; starts as "" and returns to "" after a reset.
     */
    private String selectedProductCode = "";
    private String rechargeTitle = "Recharge";
    private String serviceLabel = "";
    /**
     * Comes from the intent extras and is sent under the auth-token key by both requests. It is
     * cleared after SUCCESS or PENDING and only set again in onCreate, so later submits stop at
     * validateOperator until the screen is opened again.
     */
    private String operatorCode = "";
    private String iconUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays closed when the screen opens; focusView
        // switches the mode to always visible once a field with an error takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dthc);
        context = this;
        detailsListener = this;
        paymentListener = this;
        session = new UserSession(this);
        database = new CommonUtils(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        try {
            // Each extra is cast to String, and a missing key yields null; a null operatorCode is
            // tolerated by the check before loadDetails.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                rechargeTitle = (String) extras.get(AppConstants.keyType);
                operatorCode = (String) extras.get(AppConstants.keyOpCode);
                iconUrl = (String) extras.get(AppConstants.keyOpIcon);
                serviceLabel = (String) extras.get(AppConstants.keyOpName);
            }
        } catch (Exception e) {
            // Reached if an extra holds a non-String value; fields assigned before the failing
            // cast keep their new values and the rest keep their defaults.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.dthC));
        setSupportActionBar(toolbar);
        // The action bar exists at this point because setSupportActionBar was just called with the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        marqueeText = findViewById(R.id.marqueeText);
        marqueeText.setSingleLine(true);
        marqueeText.setText(Html.fromHtml(session.getMarqueeText()));
        // A single-line TextView only scrolls as a marquee while selected, so this line starts the
        // scrolling.
        marqueeText.setSelected(true);
        balanceText = findViewById(R.id.balText);
        // Double.valueOf then toString always shows one or more decimal places; a stored balance
        // of 250 shows as the rupee prefix followed by "250.0". onRechargeResponse rebuilds the
        // same text after each balance update.
        balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());
        iconView = findViewById(R.id.icon);
        ImageLoader.load(iconView, iconUrl, null);
        serviceNameText = findViewById(R.id.serviceText);
        serviceNameText.setText(serviceLabel);

        operatorSection = findViewById(R.id.selectOperatorSection);
        operatorSpinner = findViewById(R.id.operatorSpinner);
        detailsSection = findViewById(R.id.planDetailsSection);
        planAmountText = findViewById(R.id.AmountText);
        planCodeText = findViewById(R.id.CodeText);
        planDescriptionText = findViewById(R.id.descriptionText);
        customerNameSection = findViewById(R.id.customerNameSection);
        customerNameLayout = findViewById(R.id.customerNameLayout);
        customerNameInput = findViewById(R.id.customerNameInput);
        mobileSection = findViewById(R.id.customerMobileSection);
        mobileLayout = findViewById(R.id.customerMobileLayout);
        mobileInput = findViewById(R.id.customerMobileInput);
        pinSection = findViewById(R.id.pinSection);
        pinLayout = findViewById(R.id.pinLayout);
        pinInput = findViewById(R.id.pinInput);
        amountSection = findViewById(R.id.amountSection);
        amountLayout = findViewById(R.id.amountLayout);
        amountInput = findViewById(R.id.amountInput);
        accountSection = findViewById(R.id.accountSection);
        accountInputLayout = findViewById(R.id.accountInputLayout);
        accountInput = findViewById(R.id.accountInput);
        referenceSection = findViewById(R.id.referenceSection);
        // Every input section starts hidden and all fields start empty. The spinner section
        // appears only after a PLAN reply, and the rest appear only after a real plan is picked.
        operatorSection.setVisibility(View.GONE);
        detailsSection.setVisibility(View.GONE);
        planCodeText.setText("");
        planDescriptionText.setText("");
        customerNameSection.setVisibility(View.GONE);
        mobileSection.setVisibility(View.GONE);
        pinSection.setVisibility(View.GONE);
        amountSection.setVisibility(View.GONE);
        customerNameInput.setText("");
        mobileInput.setText("");
        pinInput.setText("");
        amountInput.setText("");
        accountSection.setVisibility(View.GONE);
        accountInput.setText("");
        referenceSection.setVisibility(View.GONE);
        // Plans are requested only when the intent supplied an operator code. Without one the
        // spinner never appears, and the proceed button stops at validateOperator.
        if (operatorCode != null && !operatorCode.equals("")) {
            loadDetails(operatorCode);
        }

        // Copies the chosen plan into the form. The spinner also fires this callback for position
        // 0 when onResult sets a new adapter, which the placeholder check below ignores.
        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                try {
                    // The spinner items are the strings built in onResult, so this is a plan code
                    // or the placeholder text.
                    selectedOperator = operatorSpinner.getSelectedItem()
                            .toString();
                    // Any item other than the placeholder counts as a plan choice; the placeholder
                    // leaves the form as it is.
                    if (selectedOperator != null && !selectedOperator.equals(context.getResources().getString(R.string.selectOperator))) {
                        if (SessionData2.plans != null && SessionData2.plans.size() > 0) {
                            // Scans every plan without stopping, so if two plans share a code the
                            // last one in SessionData2.plans wins. The account field is
                            // overwritten with the plan's account, and the user can still edit it
                            // afterwards.
                            for (int i = 0; i < SessionData2.plans.size(); i++) {
                                if (SessionData2.plans.get(i).getPlanCode().equals(selectedOperator)) {
                                    planAmountText.setText(SessionData2.plans.get(i).getPlanAmount());
                                    planCodeText.setText(SessionData2.plans.get(i).getPlanCode());
                                    planDescriptionText.setText(SessionData2.plans.get(i).getPlanDescription());
                                    accountInput.setText(SessionData2.plans.get(i).getAccount());
                                    selectedProductCode = SessionData2.plans.get(i).getProductCode();
                                }

                            }
                        }
                        // Sections are revealed even when no plan matched, in which case the
                        // fields keep whatever values they had before.
                        detailsSection.setVisibility(View.VISIBLE);
                        customerNameSection.setVisibility(View.VISIBLE);
                        mobileSection.setVisibility(View.VISIBLE);
                        pinSection.setVisibility(View.VISIBLE);
                        amountSection.setVisibility(View.VISIBLE);
                        accountSection.setVisibility(View.VISIBLE);
                        referenceSection.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + " ONSELEITEMLIST");
                    CrashReporter.getInstance().log(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Only the proceed button is wired to onClick; the switch there handles no other ids.
        findViewById(R.id.proccedBtn).setOnClickListener(this);
    }

    /**
     * Returns "" for null or empty input and for an encoding failure; otherwise returns form
     * encoding in UTF-8, so "Ram Kumar" becomes "Ram+Kumar". Because '|' becomes "%7C", a typed
     * '|' cannot add a field to the packed string built in onClick.
     */
    private String urlEncode(String value) {
        try {
            if (value != null && value.length() > 0) {
                value = URLEncoder.encode(value, "UTF-8");
                return value;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The switch has only the proceed case, so clicks from any other view fall through and
            // do nothing.
            switch (v.getId()) {
                case R.id.proccedBtn:
                    try {
                        // The checks short-circuit from left to right, so only the first failing
                        // check shows its dialog or field error. A null product code stops the
                        // flow silently, with no message shown.
                        if (!validateOperator() || !validatePlanSelected() ||
                                selectedProductCode == null || !validateCustomerName() ||
                                !validateMobile() || !validatePin() ||
                                !validateAmount() || !validateAccount())
                            return;
                        // Confirmation step: nothing is sent until the positive button is pressed.
                        // The title lists the plan amount, code and description, then the account
                        // field text after the rupee prefix.
                        new PopupDialog.Builder(this)
                                .setBackgroundColor(Color.parseColor(AppConstants.colorWhite))
                                .setTitle((planAmountText.getText().toString().trim() + "\n" + planCodeText.getText().toString().trim() + "\n" +
                                        planDescriptionText.getText().toString().trim() + "\n\n" + AppConstants.rupeePrefix + (accountInput.getText().toString().trim())))
                                .setMessage(getResources().getString(R.string.proceed))
                                .setNegativeText(getResources().getString(R.string.doesnt_match))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(iconView.getDrawable(), IconVisibility.Visible)
                                .onPositiveClicked(new DialogCallback() {
                                    // Example: PIN "1234", name "Ram Kumar" and amount "100"
                                    // produce "1234|Ram+Kumar|100|" for the data key, with a
                                    // trailing separator. The PIN is trimmed but not encoded.
                                    @Override
                                    public void onClick() {
                                        // pin, encoded name and encoded amount are sent joined with '|'
                                        submitRecharge(mobileInput.getText().toString().trim(), operatorCode, accountInput.getText().toString().trim(),
                                                selectedProductCode, (pinInput.getText().toString().trim() + "|" + urlEncode(customerNameInput.getText().toString().trim())
                                                        + "|" + urlEncode(amountInput.getText().toString().trim()) + "|"));
                                    }
                                })
                                .onNegativeClicked(new DialogCallback() {
                                    // Declining only closes the dialog; the form keeps its values
                                    // so the user can correct them and press proceed again.
                                    @Override
                                    public void onClick() {
                                    }
                                })
                                .build();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + " ONPRO");
                        CrashReporter.getInstance().log(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " ONCK");
            CrashReporter.getInstance().log(e);
        }
    }

    /**
     * Checks the intent-supplied operator code, not the spinner choice. It uses a dialog rather
     * than a field error because no input field holds this value.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.select_operator_first))
                        .setNegativeText(getResources().getString(R.string.doesnt_match))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_outline), IconVisibility.Visible)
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

                // Returns false after showing the dialog. The caller's short-circuit then skips
                // the later validators.
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateOP");
            CrashReporter.getInstance().log(e);
            return false;
        }
        return true;
    }

    /**
     * Blocks submission while the spinner is on the placeholder item, and the dialog reuses the
     * placeholder string as its message.
     */
    private boolean validatePlanSelected() {
        try {
            // selectedOperator is null until the spinner has reported a selection, for example
            // when no plans were loaded, and that case shows the same dialog as the placeholder.
            // After a reset it is "", which passes this check.
            if (selectedOperator == null || selectedOperator.equals(context.getResources().getString(R.string.selectOperator))) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.selectOperator))
                        .setNegativeText(getResources().getString(R.string.doesnt_match))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_outline), IconVisibility.Visible)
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
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDB");
            CrashReporter.getInstance().log(e);
            return false;
        }
        return true;
    }

    private boolean validateCustomerName() {
        try {
            // Trimming first means a name of only spaces, such as "   ", has length 0 and is
            // rejected.
            if (customerNameInput.getText().toString().trim().length() < 1) {
                customerNameLayout.setError(getString(R.string.validate_customer_name));
                focusView(customerNameInput);
                return false;
            } else {
                // Clears any error left from an earlier failed attempt, so a corrected field stops
                // showing the message.
                customerNameLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VN");
            CrashReporter.getInstance().log(e);
            return false;
        }
        return true;
    }

    private boolean validateMobile() {
        try {
            // Checked after trimming. Blank input gets the empty-field message, and 1 to 9
            // characters get the separate too-short message.
            if (mobileInput.getText().toString().trim().length() < 1) {
                mobileLayout.setError(getString(R.string.validate_mobile));
                focusView(mobileInput);
                return false;
            } else if (mobileInput.getText().toString().trim().length() <= 9) {
                mobileLayout.setError(getString(R.string.validate_mobile_no));
                focusView(mobileInput);
                return false;
            } else {
                mobileLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VNO");
            CrashReporter.getInstance().log(e);
            return false;
        }
        return true;
    }

    private boolean validatePin() {
        try {
            // Only emptiness is checked. The trimmed PIN goes into the packed data string
            // unencoded, as its first '|'-separated part.
            if (pinInput.getText().toString().trim().length() < 1) {
                pinLayout.setError(getString(R.string.valid_pin));
                focusView(pinInput);
                return false;
            } else {
                pinLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VPIN");
            CrashReporter.getInstance().log(e);
            return false;
        }
        return true;
    }

    private boolean validateAmount() {
        try {
            // Only emptiness is checked, so any non-blank text, such as "0", passes. It is then
            // URL-encoded as the third part of the packed data string.
            if (amountInput.getText().toString().trim().length() < 1) {
                amountLayout.setError(getString(R.string.valid_amount));
                focusView(amountInput);
                return false;
            } else {
                amountLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VA");
            CrashReporter.getInstance().log(e);
            return false;
        }
        return true;
    }

    private boolean validateAccount() {
        try {
            // The field is prefilled from the selected plan, so this fails only when the plan had
            // no account or the user cleared it. Its text is passed to submitRecharge as the third
            // argument.
            if (accountInput.getText().toString().trim().length() < 1) {
                accountInputLayout.setError(getString(R.string.valid_account_number));
                focusView(accountInput);
                return false;
            } else {
                accountInputLayout.setErrorEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VA");
            CrashReporter.getInstance().log(e);
            return false;
        }
        return true;
    }

    private void focusView(View v) {
        // The keyboard mode changes only when the view actually takes focus. The mode then stays
        // always visible for the rest of the activity.
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The argument is put under the auth-token key, and onCreate passes the operator code from the
     * intent. The reply comes back through onResult. When offline, only a dialog is shown
     * and no progress starts, so there is nothing to hide.
     */
    private void loadDetails(String authToken) {
        try {
            // When offline, no progress is shown and nothing is sent, so the spinner section stays
            // hidden.
            if (AppHolder.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.loading));
                showProgress();
                Map<String, String> params = new HashMap<>();
                // Each request carries the session's client reference id and bene code values
                // under keys also supplied by the session. Only the auth-token value comes from
                // the caller.
                params.put(session.getClientRefIdKey(), session.getClientRefId());
                params.put(session.getAuthTokenKey(), authToken);
                params.put(session.getBeneCodeKey(), session.getBeneCodeValue());
                // The endpoint path is the role prefix followed by two session path parts, joined
                // with no separator added here.
                BillRequest.get(context).send(detailsListener, session.getRolePrefix()
                        + session.getNeedsRefreshPath()
                        + session.getDthPlansPath(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.connect_to_internet))
                        .setNegativeText(getResources().getString(R.string.doesnt_match))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_outline), IconVisibility.Visible)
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
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
            e.printStackTrace();
        }
    }

    /**
     * Reply handler for loadDetails. A "PLAN" status means plans are ready to read from
     * SessionData2.plans, the same list the spinner listener reads. Any other status only shows
     * the message in a dialog.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            // Dismissed before any branch, so the progress dialog closes even when a later step
            // throws or opens an error dialog.
            hideProgress();
            if (status.equals("PLAN")) {
                try {
                    // An empty or null plan list leaves the spinner section hidden.
                    // selectedOperator then stays null, so validatePlanSelected blocks submission.
                    if (SessionData2.plans != null && SessionData2.plans.size() > 0) {
                        operatorSection.setVisibility(View.VISIBLE);
                        // The list is rebuilt on every PLAN reply rather than appended to, so
                        // repeated replies do not duplicate entries.
                        operatorNames = new ArrayList<>();
                        operatorNames.add(0, context.getResources().getString(R.string.selectOperator));
                        for (int i = 0; i < SessionData2.plans.size(); i++) {
                            // Inserting each code at index 1 reverses the plan order. Plans A, B,
                            // C become [placeholder, C, B, A], and the placeholder stays first.
                            operatorNames.add(1, SessionData2.plans.get(i).getPlanCode());
                        }
                        // Setting a new adapter selects position 0, the placeholder, which the
                        // spinner listener ignores.
                        ArrayAdapter<String> sp = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, operatorNames);
                        sp.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        operatorSpinner.setAdapter(sp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + " PLAN");
                    CrashReporter.getInstance().log(e);
                }
            } else {
                // The "ERROR" branch and the fallback branch build identical dialogs, each showing
                // the reply's message text.
                if (status.equals("ERROR")) {
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(getString(R.string.oops))
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.doesnt_match))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_outline), IconVisibility.Visible)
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
                            .setTitle(getString(R.string.oops))
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.doesnt_match))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_outline), IconVisibility.Visible)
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
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " ONST");
            CrashReporter.getInstance().log(e);
        }
    }

    /**
     * Builds the recharge request. The mobile number goes under the notes key, the operator code
     * under the auth-token key, and the third argument (the account field from onClick) under the
     * API key. The product code goes under the product-code key and the packed string under the
     * data key.
     */
    private void submitRecharge(String mobileNumber, String operatorCode, String amount, String serviceCode, String clientRef) {
        try {
            // When offline, only a dialog is shown. The progress dialog is not opened, and the
            // form keeps its values for a retry.
            if (AppHolder.ConnectivityChecker.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.loading));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(session.getClientRefIdKey(), session.getClientRefId());
                params.put(session.getNotesKey(), mobileNumber);
                params.put(session.getAuthTokenKey(), operatorCode);
                params.put(session.getApiKey(), amount);
                params.put(session.getProductCodeKey(), serviceCode);
                params.put(session.getDataKey(), clientRef);
                params.put(session.getBeneCodeKey(), session.getBeneCodeValue());
                // The path is the role prefix, the role master prefix and one more session path
                // part joined directly. The reply arrives in onRechargeResponse through
                // paymentListener.
                RechargeRequest2.get(context).send(paymentListener, session.getRolePrefix()
                        + session.getRoleMasterPrefix()
                        + session.getOpIconPath(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.oops))
                        .setMessage(getString(R.string.connect_to_internet))
                        .setNegativeText(getResources().getString(R.string.doesnt_match))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_outline), IconVisibility.Visible)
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
            CrashReporter.getInstance().log(TAG + " ONEHC");
            CrashReporter.getInstance().log(e);
        }
    }

    /**
     * Reply handler for submitRecharge. The branch depends first on the outer status and then on
     * the status inside the response object. Only SUCCESS and PENDING clear the form.
     */
    @Override
    public void onRechargeResponse(String status, String message, RechargeResponse response) {
        try {
            // Dismissed before anything else, for the same reason as in onResult.
            hideProgress();
            // A "RECHARGE" status with a null response falls to the else branch, which shows the
            // outer message in a dialog.
            if (status.equals("RECHARGE") && response != null) {
                // Compared case-sensitively, so "success" goes to the final else branch. A null
                // inner status throws here, and the outer catch only logs it, with no dialog
                // shown.
                if (response.getStatus().equals("SUCCESS")) {
                    // The balance shown comes from the response, not from subtracting the amount
                    // locally. It is stored in the session first, then read back for the label.
                    session.setBalance(response.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle(response.getStatus())
                            .setMessage(response.getMessage())
                            .setNegativeText(getResources().getString(R.string.doesnt_match))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_check), IconVisibility.Visible)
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
                    // Puts the screen back into its onCreate state with all sections hidden.
                    // Because the spinner section is hidden as well, the user cannot pick another
                    // plan until the screen is opened again.
                    operatorCode = "";
                    selectedOperator = "";
                    selectedCategory = "";
                    selectedProductCode = "";
                    customerNameInput.setText("");
                    mobileInput.setText("");
                    pinInput.setText("");
                    amountInput.setText("");
                    accountInput.setText("");
                    operatorSection.setVisibility(View.GONE);
                    detailsSection.setVisibility(View.GONE);
                    planCodeText.setText("");
                    planDescriptionText.setText("");
                    customerNameSection.setVisibility(View.GONE);
                    mobileSection.setVisibility(View.GONE);
                    pinSection.setVisibility(View.GONE);
                    amountSection.setVisibility(View.GONE);
                    accountSection.setVisibility(View.GONE);
                    referenceSection.setVisibility(View.GONE);
                } else if (response.getStatus().equals("PENDING")) {
                    session.setBalance(response.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle("Recharge Accepted")
                            .setMessage(response.getMessage())
                            .setNegativeText(getResources().getString(R.string.doesnt_match))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_check), IconVisibility.Visible)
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
                    operatorCode = "";
                    selectedOperator = "";
                    selectedCategory = "";
                    selectedProductCode = "";
                    customerNameInput.setText("");
                    mobileInput.setText("");
                    pinInput.setText("");
                    amountInput.setText("");
                    accountInput.setText("");
                    operatorSection.setVisibility(View.GONE);
                    detailsSection.setVisibility(View.GONE);
                    planCodeText.setText("");
                    planDescriptionText.setText("");
                    customerNameSection.setVisibility(View.GONE);
                    mobileSection.setVisibility(View.GONE);
                    pinSection.setVisibility(View.GONE);
                    amountSection.setVisibility(View.GONE);
                    accountSection.setVisibility(View.GONE);
                    referenceSection.setVisibility(View.GONE);
                } else if (response.getStatus().equals("FAILED")) {
                    session.setBalance(response.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorRed))
                            .setTitle(response.getStatus())
                            .setMessage(response.getMessage())
                            .setNegativeText(getResources().getString(R.string.doesnt_match))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorRed))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_close), IconVisibility.Visible)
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
                    // Any other inner status shows the server message with its status as the
                    // title. It neither updates the balance nor clears the form.
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(response.getStatus())
                            .setMessage(response.getMessage())
                            .setNegativeText(getResources().getString(R.string.doesnt_match))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_outline), IconVisibility.Visible)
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
            } else {
                // The "ERROR" branch and the fallback branch show the same dialog, each with the
                // outer message.
                if (status.equals("ERROR")) {
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(getString(R.string.oops))
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.doesnt_match))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_outline), IconVisibility.Visible)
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
                            .setTitle(getString(R.string.oops))
                            .setMessage(message)
                            .setNegativeText(getResources().getString(R.string.doesnt_match))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_outline), IconVisibility.Visible)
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
            }
        } catch (Exception e) {
            // Anything thrown while handling the reply is only logged. The progress dialog was
            // already dismissed at the start of the method.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " ONRH");
            CrashReporter.getInstance().log(e);
        }
    }

    /**
     * Checking isShowing first stops a second show call while an earlier request's dialog is still
     * up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Checking isShowing first lets both reply callbacks call this even when no request opened the
     * dialog.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
