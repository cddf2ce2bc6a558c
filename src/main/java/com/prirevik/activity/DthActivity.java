/*
 * Runs the DTH recharge screen: onCreate reads the operator from the intent extras, finds it in
 * the stored operator JSON to decide whether the customer-info and plan buttons show, and applies
 * the matching entry of RechargeConfig.operatorConfigs to set number and amount limits and up to
 * two extra fields, each a textbox or a dropdown. The recharge button runs the validators in a
 * fixed order, asks for confirmation, then submitRecharge posts the form and onRechargeResponse
 * shows the outcome. The customer-info button sends a templated URL whose reply reaches onResult.
 * onPlanSelected, registered through AppConstants.mplanHolder, fills in a chosen amount.
 */
package com.prirevik.activity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prirevik.R;
import com.prirevik.plan.activity.PlanActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConstants;
import unnamed.AppGlobals;
import unnamed.BillResponseListener;
import unnamed.BaseActivity2;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.ImageLoader;
import unnamed.IconVisibility;
import unnamed.MplanHolder;
import unnamed.OperatorItem;
import unnamed.PopupDialog;
import unnamed.RechargeConfig;
import unnamed.RechargeRequest2;
import unnamed.RechargeResponse;
import unnamed.ResponseListener;
import unnamed.StatusRequest;
import unnamed.UserSession;

/**
 * The activity is its own click listener, recharge-response listener, status-response listener and
 * MplanHolder. The fields below carry state between the configuration applied in onCreate, the
 * validators, the dropdown dialogs and submitRecharge.
 */
public class DthActivity extends BaseActivity2 implements View.OnClickListener, BillResponseListener, ResponseListener, MplanHolder {


    /**
     * Used as the tag, or as a prefix of it, in every CrashReporter.log call in this class.
     */
    private static final String TAG = DthActivity.class.getSimpleName();
    Context context;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private EditText numberInput, amountInput;
    private TextView numberErrorText, amountErrorText;
    /**
     * Each message starts as "invalid " and onCreate appends the matching label from the operator
     * config. For example, a number label of "Subscriber ID" gives "invalid Subscriber ID". If no
     * config matches, the bare "invalid " text is what the error views show.
     */
    private String numberErrorMessage = "invalid ", customerInfoErrorMessage1 = "invalid ", customerInfoErrorMessage2 = "invalid ", amountErrorMessage = "invalid ";
    private Button rechargeButton;
    private TextView marqueeText;
    private UserSession prefs;
    private TextView walletBalanceText, operatorNameText, customerNameText, statusText, planNameText, balanceText, monthlyRechargeText, nextRechargeText;
    private String rechargeType = "Recharge";
    /**
     * operatorCode keys every lookup in this class: the operator JSON, operatorConfigs and both
     * dropdown option lists. It is also sent as the operator parameter of the recharge. It stays
     * "" when no extras arrive, and validateOperator then blocks the recharge.
     */
    private String operatorLabel = "", operatorCode = "", iconUrl = "";
    private ImageView operatorIcon;
    private String rechargeCategory = "DTH";

    private LinearLayout dropdownLayout1;
    private EditText dropdownInput1;
    private String dropdownLabel1 = "";
    /**
     * Value of the option last tapped in the first dropdown dialog. It stays null until a row is
     * tapped, and the confirmation callback sends it as the first customer-info value when field 1
     * is a dropdown.
     */
    private String selectedCode1;
    /**
     * Labels of this operator's entries in RechargeConfig.dropdownOptions1. A new list is built on
     * each loadDropdownItems1 call, and the search box in showOperatorDialog swaps it for a
     * filtered list.
     */
    private ArrayList<String> dropdownItems1;

    private LinearLayout customerInfoLayout1;
    private EditText customerInfoInput1;
    private TextView customerInfoError1;

    private LinearLayout dropdownLayout2;
    private EditText dropdownInput2;
    private String dropdownLabel2 = "";
    private String selectedCode2;
    private ArrayList<String> dropdownItems2;

    private LinearLayout customerInfoLayout2;
    private EditText customerInfoInput2;
    private TextView customerInfoError2;

    /**
     * Set by loadOperatorDetails from the matching operator entry: the operator code and the
     * entry's "operator" value. The plan button is visible only when both are non-empty, and
     * PlanActivity receives them.
     */
    private String planOperatorCode = "";
    private String planCode = "";
    /**
     * The matching operator's "custinfo" value, set by loadCustomerCode. It goes into the
     * customer-info URL, and when it is empty the customer-info button is hidden.
     */
    private String customerCode = "";
    private ProgressDialog progressDialog;

    /**
     * These defaults hold unless a matching enabled config overwrites them. The number length
     * bounds are inclusive at both ends. The minimum amount is inclusive and the maximum exclusive
     * (see validateAmount).
     */
    private int minNumberLength = 1;
    private int maxNumberLength = 16;
    private int minAmount = 1;
    private int maxAmount = 100000;
    private boolean amountEnabled = false;
    /**
     * For each field, the Enabled flag is set together with exactly one of IsDropdown or IsTextbox
     * in onCreate's branches. The confirmation callback uses these pairs to pick the values it
     * sends, and the validators use them to decide which check applies.
     */
    private boolean customerInfo1Enabled = false;
    private boolean customerInfo1IsDropdown = false;
    private boolean customerInfo1IsTextbox = false;
    private boolean customerInfo2Enabled = false;
    private boolean customerInfo2IsDropdown = false;
    private boolean customerInfo2IsTextbox = false;
    /**
     * A required flag makes the check for the input that field shows, dropdown or textbox, enforce
     * a non-empty value. When it is false, both checks pass.
     */
    private boolean required1 = false;
    /**
     * Same rule as required1, for the second customer field.
     */
    private boolean required2 = false;

    private CommonUtils session;
    /**
     * All three point at this activity and are handed to the request singletons, which report back
     * through onRechargeResponse and onResult.
     */
    private BillResponseListener paymentCallback;
    private ResponseListener statusCallback;
    private MplanHolder resultCallback;


    /**
     * Rebuilt from the same stored JSON by both loadOperatorDetails and loadCustomerCode, so it
     * holds the list from the later call.
     */
    List<OperatorItem> operators;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keyboard stays hidden when the screen opens. focusView can later switch the mode to
        // always-visible when a field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);

        context = DthActivity.this;
        paymentCallback = this;
        statusCallback = this;
        resultCallback = this;
        // A static reference to this activity as the MplanHolder. onDestroy clears it only if it
        // still points here.
        AppConstants.mplanHolder = this;
        prefs = new UserSession(context);
        session = new CommonUtils(context);

        // Not cancelable, so the user cannot dismiss it while a request runs. showProgress and
        // hideProgress guard against a double show or a double dismiss.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // When no extras are present, operatorLabel, operatorCode and iconUrl keep their ""
        // defaults. The two lookups below still run, and nothing in the operator list can match an
        // empty code unless an entry has an empty code.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                rechargeType = (String) extras.get(AppConstants.keyType);
                operatorCode = (String) extras.get(AppConstants.keyOpCode);
                iconUrl = (String) extras.get(AppConstants.keyOpIcon);
                operatorLabel = (String) extras.get(AppConstants.keyOpName);
            }
            // Both calls must come after setContentView, because they toggle button visibility
            // through findViewById. They must also come after prefs is created, because they read
            // the operator JSON from it.
            loadOperatorDetails(operatorCode);
            loadCustomerCode(operatorCode);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorlayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.menu_dth));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        marqueeText = (TextView) findViewById(R.id.message);
        marqueeText.setSingleLine(true);

        // The marquee message is stored as HTML and rendered with Html.fromHtml. The view is
        // forced to one line and selected.
        marqueeText.setText(Html.fromHtml(prefs.getMarqueeMessage()));
        marqueeText.setSelected(true);

        walletBalanceText = (TextView) findViewById(R.id.walletbalance);
        // Double.valueOf(...).toString() puts the balance in Java double form. For example, a
        // stored balance of 250 shows as the prefix followed by "250.0".
        walletBalanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getBalance()).toString());


        operatorIcon = (ImageView) findViewById(R.id.icon);
        ImageLoader.load(operatorIcon, iconUrl, null);
        operatorNameText = (TextView) findViewById(R.id.operatorname);
        operatorNameText.setText(operatorLabel);


        numberInput = (EditText) findViewById(R.id.input_number);
        // Focuses the number field at once, and focusView may make the keyboard mode
        // always-visible. The same mode call is repeated further down to hide it again.
        focusView(numberInput);
        numberErrorText = (TextView) findViewById(R.id.error_number);
        amountInput = (EditText) findViewById(R.id.input_amount);
        amountErrorText = (TextView) findViewById(R.id.error_amount);
        // The confirm-amount views are declared near the end of the class but bound here with the
        // other inputs, before their watcher is attached.
        confirmErrorText = (TextView) findViewById(R.id.error_confirm);
        confirmAmountInput = (EditText) findViewById(R.id.input_confirm);
        confirmIcon = (ImageView) findViewById(R.id.icon_confirm);
        rechargeButton = (Button) findViewById(R.id.btn_recharge);
        // Three click targets share onClick, which switches on the view id. The two dropdown
        // arrows are wired further down.
        findViewById(R.id.btn_recharge).setOnClickListener(this);
        findViewById(R.id.mdi_clipboard_account).setOnClickListener(this);
        findViewById(R.id.mdi_find_in_page).setOnClickListener(this);
        // Watchers for the number, amount and confirm fields are added for every operator. The two
        // customer-info watchers are added only when a config matches.
        numberInput.addTextChangedListener(new FieldWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldWatcher(amountInput));
        confirmAmountInput.addTextChangedListener(new FieldWatcher(confirmAmountInput));

        customerNameText = findViewById(R.id.tv_customer_name);
        statusText = findViewById(R.id.tv_status);
        planNameText = findViewById(R.id.tv_plan_name);
        balanceText = findViewById(R.id.tv_balance);
        monthlyRechargeText= findViewById(R.id.tv_monthly_rechrg);
        nextRechargeText = findViewById(R.id.tv_next_rechrg_date);

        // Resets the keyboard to hidden, because focusView(numberInput) above may have switched it
        // to always-visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            dropdownLayout1 = (LinearLayout) findViewById(R.id.dropdown_layout1);
            dropdownInput1 = (EditText) findViewById(R.id.input_dropdown1);
            findViewById(R.id.mdi_arrow_drop_down1).setOnClickListener(this);

            customerInfoLayout1 = (LinearLayout) findViewById(R.id.customerinfo_layout1);
            customerInfoInput1 = (EditText) findViewById(R.id.input_customerinfo1);
            customerInfoError1 = (TextView) findViewById(R.id.error_customerinfo1);

            dropdownLayout2 = (LinearLayout) findViewById(R.id.dropdown_layout2);
            dropdownInput2 = (EditText) findViewById(R.id.input_dropdown2);
            findViewById(R.id.mdi_arrow_drop_down2).setOnClickListener(this);

            customerInfoLayout2 = (LinearLayout) findViewById(R.id.customerinfo_layout2);
            customerInfoInput2 = (EditText) findViewById(R.id.input_customerinfo2);
            customerInfoError2 = (TextView) findViewById(R.id.error_customerinfo2);

            // Every config whose operator code equals operatorCode and whose enabled value is the
            // string "true" is applied. If several match, each later one overwrites the values set
            // by the earlier ones and adds more text watchers.
            if (RechargeConfig.operatorConfigs != null && RechargeConfig.operatorConfigs.size() > 0) {
                for (int j = 0; j < RechargeConfig.operatorConfigs.size(); j++) {
                    if (RechargeConfig.operatorConfigs.get(j).getOperatorCode().equals(operatorCode) &&
                            (RechargeConfig.operatorConfigs.get(j).getEnabled().equals("true"))) {
                        numberInput.setHint(RechargeConfig.operatorConfigs.get(j).getNumberLabel());
                        minNumberLength = RechargeConfig.operatorConfigs.get(j).getMinNumberLength();
                        maxNumberLength = RechargeConfig.operatorConfigs.get(j).getMaxNumberLength();
                        // Only "ALPHANUMERIC" and "NUMERIC" change the number field's input type.
                        // Any other value leaves the layout's own type.
                        if (RechargeConfig.operatorConfigs.get(j).getNumberInputType().equals("ALPHANUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (RechargeConfig.operatorConfigs.get(j).getNumberInputType().equals("NUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        amountInput.setHint(RechargeConfig.operatorConfigs.get(j).getAmountLabel());
                        minAmount = RechargeConfig.operatorConfigs.get(j).getMinAmount();
                        maxAmount = RechargeConfig.operatorConfigs.get(j).getMaxAmount();
                        // Field 1 becomes a textbox only when enabled is "true" and the type is
                        // "textbox". A type of "dropdown" goes to the next branch, and anything
                        // else hides both field-1 layouts.
                        if (RechargeConfig.operatorConfigs.get(j).getField1Enabled().equals("true") && RechargeConfig.operatorConfigs.get(j).getField1Type().equals("textbox")) {
                            customerInfo1Enabled = true;
                            customerInfo1IsTextbox = true;
                            customerInfoLayout1.setVisibility(View.VISIBLE);
                            customerInfoInput1.setHint(RechargeConfig.operatorConfigs.get(j).getField1Label());
                            // Unlike the number field, an unknown input type here falls back to
                            // plain text.
                            if (RechargeConfig.operatorConfigs.get(j).getField1InputType().equals("ALPHANUMERIC")) {
                                customerInfoInput1.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (RechargeConfig.operatorConfigs.get(j).getField1InputType().equals("NUMERIC")) {
                                customerInfoInput1.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                customerInfoInput1.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // required1 is read only in the two enabled branches, so a disabled
                            // field keeps it false and both field-1 validators pass.
                            required1 = RechargeConfig.operatorConfigs.get(j).isField1Required();

                        } else if (RechargeConfig.operatorConfigs.get(j).getField1Enabled().equals("true") && RechargeConfig.operatorConfigs.get(j).getField1Type().equals("dropdown")) {
                            customerInfo1Enabled = true;
                            customerInfo1IsDropdown = true;
                            dropdownLayout1.setVisibility(View.VISIBLE);
                            dropdownLabel1 = RechargeConfig.operatorConfigs.get(j).getField1Label();
                            dropdownInput1.setHint(dropdownLabel1);
                            // Builds the option labels now so the list exists before the arrow is
                            // tapped. This needs operatorCode, which was already set from the
                            // extras.
                            loadDropdownItems1();
                            required1 = RechargeConfig.operatorConfigs.get(j).isField1Required();

                        } else {
                            // Clears all three field-1 flags and hides both layouts. The
                            // confirmation callback then sends "" for field 1.
                            customerInfo1Enabled = false;
                            customerInfo1IsTextbox = false;
                            customerInfoLayout1.setVisibility(View.GONE);
                            customerInfo1IsDropdown = false;
                            dropdownLayout1.setVisibility(View.GONE);
                        }

                        // Field 2 follows the same three-way choice as field 1, writing to its own
                        // layouts, flags and required2.
                        if (RechargeConfig.operatorConfigs.get(j).getField2Enabled().equals("true") && RechargeConfig.operatorConfigs.get(j).getField2Type().equals("textbox")) {
                            customerInfo2Enabled = true;
                            customerInfo2IsTextbox = true;
                            customerInfoLayout2.setVisibility(View.VISIBLE);
                            customerInfoInput2.setHint(RechargeConfig.operatorConfigs.get(j).getField2Label());
                            if (RechargeConfig.operatorConfigs.get(j).getField2InputType().equals("ALPHANUMERIC")) {
                                customerInfoInput2.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (RechargeConfig.operatorConfigs.get(j).getField2InputType().equals("NUMERIC")) {
                                customerInfoInput2.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                // An unrecognised input type for field 2 falls back to plain text.
                                customerInfoInput2.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            required2 = RechargeConfig.operatorConfigs.get(j).isField2Required();
                        } else if (RechargeConfig.operatorConfigs.get(j).getField2Enabled().equals("true") && RechargeConfig.operatorConfigs.get(j).getField2Type().equals("dropdown")) {
                            customerInfo2Enabled = true;
                            customerInfo2IsDropdown = true;
                            dropdownLayout2.setVisibility(View.VISIBLE);
                            dropdownLabel2 = RechargeConfig.operatorConfigs.get(j).getField2Label();
                            dropdownInput2.setHint(dropdownLabel2);
                            // Loads the second dropdown's labels, filtered by operatorCode, from
                            // RechargeConfig.dropdownOptions2.
                            loadDropdownItems2();
                            required2 = RechargeConfig.operatorConfigs.get(j).isField2Required();

                        } else {
                            customerInfo2Enabled = false;
                            customerInfo2IsDropdown = false;
                            dropdownLayout2.setVisibility(View.GONE);
                            customerInfo2IsTextbox = false;
                            customerInfoLayout2.setVisibility(View.GONE);
                        }

                        amountEnabled = RechargeConfig.operatorConfigs.get(j).isAmountEnabled();
                        // Each message is "invalid " followed by the config's label. A label of
                        // "Amount" gives "invalid Amount".
                        numberErrorMessage = "invalid " + RechargeConfig.operatorConfigs.get(j).getNumberLabel();
                        customerInfoErrorMessage1 = "invalid " + RechargeConfig.operatorConfigs.get(j).getField1Label();
                        customerInfoErrorMessage2 = "invalid " + RechargeConfig.operatorConfigs.get(j).getField2Label();
                        amountErrorMessage = "invalid " + RechargeConfig.operatorConfigs.get(j).getAmountLabel();
                        // The customer-info watchers are attached only for a matching config. Each
                        // extra match adds another watcher to the same field.
                        customerInfoInput1.addTextChangedListener(new FieldWatcher(customerInfoInput1));
                        customerInfoInput2.addTextChangedListener(new FieldWatcher(customerInfoInput2));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static holder only if it still points at this instance. A newer instance that
        // has already registered itself is left in place.
        if (AppConstants.mplanHolder == this) {
            AppConstants.mplanHolder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.mdi_arrow_drop_down1:
                    try {
                        // The dialog opens only when the global option list is non-empty.
                        // Otherwise tapping the arrow does nothing.
                        if (RechargeConfig.dropdownOptions1 != null && RechargeConfig.dropdownOptions1.size() > 0) {
                            showOperatorDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.mdi_arrow_drop_down2:
                    try {
                        // Same guard as the first arrow, using RechargeConfig.dropdownOptions2 and
                        // the plan dialog.
                        if (RechargeConfig.dropdownOptions2 != null && RechargeConfig.dropdownOptions2.size() > 0) {
                            showPlanDialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_recharge:
                    try {
                        // The && chain stops at the first failure, so the user sees one error at a
                        // time. The order is operator, number, dropdown 1, field 1, dropdown 2,
                        // field 2, amount, confirm.
                        if (validateOperator() && validateNumber() && validateDropdown1() && validateCustomerInfo1()
                                && validateDropdown2() && validateCustomerInfo2() && validateAmount() && validateConfirm()) {
                            // The title shows the operator label and the trimmed number, then on a
                            // new line the currency prefix and the trimmed amount.
                            new PopupDialog.Builder(DthActivity.this)
                                    .setHeaderColor(Color.parseColor(AppConstants.colorWhite))
                                    .setTitle(operatorLabel + " " + numberInput.getText().toString().trim() + "\n" + AppConstants.rupeePrefix + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.msg_confirmation_alert))
                                    .setPositiveText(getResources().getString(R.string.label_ok))
                                    .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                                    .setNegativeText(getResources().getString(R.string.cancel))
                                    .setPositiveButtonColor(Color.parseColor(AppConstants.colorGreen))
                                    .setAnimation(DialogAnimation.POP)
                                    .setCancelable(false)
                                    .setIcon(operatorIcon.getDrawable(), IconVisibility.Visible)
                                    .onPositive(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // the extra values come from whichever inputs this operator shows
                                            if (customerInfo1Enabled && customerInfo2Enabled) {
                                                // A dropdown sends the value of the tapped option,
                                                // not its label. A textbox sends its trimmed text.
                                                if (customerInfo1IsDropdown && customerInfo2IsDropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedCode1, selectedCode2);
                                                } else if (customerInfo1IsDropdown && customerInfo2IsTextbox) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedCode1, customerInfoInput2.getText().toString().trim());
                                                } else if (customerInfo1IsTextbox && customerInfo2IsDropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, customerInfoInput1.getText().toString().trim(), selectedCode2);
                                                } else if (customerInfo1IsTextbox && customerInfo2IsTextbox) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, customerInfoInput1.getText().toString().trim(), customerInfoInput2.getText().toString().trim());
                                                }
                                            } else if (customerInfo1Enabled) {
                                                if (customerInfo1IsTextbox) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, customerInfoInput1.getText().toString().trim(), "");
                                                } else if (customerInfo1IsDropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedCode1, "");
                                                } else {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                }
                                            } else if (customerInfo2Enabled) {
                                                if (customerInfo2IsTextbox) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", customerInfoInput2.getText().toString().trim());
                                                } else if (customerInfo2IsDropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", selectedCode2);
                                                } else {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                }
                                            } else {
                                                submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                            }
                                        }
                                    })
                                    .onNegative(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Cancelling clears the number and both amount fields
                                            // and hides the match icon. The customer-info fields
                                            // and the dropdown choices are kept.
                                            numberInput.setText("");
                                            amountInput.setText("");
                                            confirmAmountInput.setText("");
                                            confirmIcon.setVisibility(View.GONE);
                                        }
                                    })
                                    .show();
                        }
                        // The keyboard is hidden after every tap, whether validation passed or
                        // failed. This also undoes the always-visible mode that a failing
                        // validator sets through focusView.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  rechclk()");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_clipboard_account:
                    try {
                        // Needs only a valid number. customerCode comes from loadCustomerCode,
                        // which hides this button when customerCode is empty.
                        if (validateNumber()) {
                            // The customer-info URL is a template in which the token, number and
                            // customer code replace their placeholders. replaceAll treats each
                            // placeholder as a regular expression; the values are percent-encoded
                            // before insertion.
                            String url = prefs.getBaseUrl() + prefs.getCustomerInfoUrl()
                                    .replaceAll(AppConstants.keyMplanToken, Uri.encode(prefs.getToken()))
                                    .replaceAll(AppConstants.keyMplanNo, Uri.encode(numberInput.getText().toString().trim()))
                                    .replaceAll(AppConstants.keyMplanOpAlt, Uri.encode(customerCode))
                                    .replaceAll(" ", "%20");
                            fetchCustomerInfo(url);


                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  mdi_clipboard_account");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;

                case R.id.mdi_find_in_page: {
                    try {
                        if (validateNumber()) {
                            // The plan screen gets the DTH type, planOperatorCode as the operator
                            // code, planCode under the operator-name key, and the trimmed number.
                            Intent intent = new Intent(context , PlanActivity.class);
                            intent.putExtra(AppConstants.keyType, AppConstants.valueDth);
                            intent.putExtra(AppConstants.keyOpCode, planOperatorCode);
                            intent.putExtra(AppConstants.keyOpName, planCode);
                            intent.putExtra(AppConstants.keyInputNumber, numberInput.getText().toString().trim());
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  mdi_clipboard_account");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * The length is taken after trimming, and both bounds are inclusive. With min 8 and max 11,
     * "1234567" fails, "12345678" passes, and a 12-character value fails. Every branch moves focus
     * back to the number field.
     */
    private boolean validateNumber() {
        try {
            if (numberInput.getText().toString().trim().length() < minNumberLength) {
                numberErrorText.setText(numberErrorMessage);
                numberErrorText.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() > maxNumberLength) {
                numberErrorText.setText(numberErrorMessage);
                numberErrorText.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                numberErrorText.setVisibility(View.GONE);
                focusView(numberInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * The amount is parsed as a double, so "99.5" is accepted. The range is min inclusive and max
     * exclusive. With min 10 and max 5000: "9.99" fails, "10" passes, "4999.99" passes and "5000"
     * fails.
     */
    private boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorText.setText(amountErrorMessage);
                amountErrorText.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if ((Double.parseDouble(amountInput.getText().toString().trim())) < (Double.parseDouble(Integer.toString(minAmount)))) {
                amountErrorText.setText(amountErrorMessage);
                amountErrorText.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if ((Double.parseDouble(amountInput.getText().toString().trim())) >= (Double.parseDouble(Integer.toString(maxAmount)))) {
                amountErrorText.setText(amountErrorMessage);
                amountErrorText.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountErrorText.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().recordException(e);
            amountErrorText.setText(amountErrorMessage);
            amountErrorText.setVisibility(View.VISIBLE);
        }
        return false;
    }

    /**
     * A plain string comparison after trimming, so "100" and "100.00" count as different even
     * though the amounts are equal. A match shows the tick icon and hides the error.
     */
    private boolean validateConfirm() {
        try {
            if (!amountInput.getText().toString().trim().equals(confirmAmountInput.getText().toString().trim())) {
                confirmIcon.setVisibility(View.GONE);
                confirmErrorText.setText(amountErrorMessage);
                confirmErrorText.setVisibility(View.VISIBLE);
                focusView(confirmAmountInput);
                return false;
            } else {
                confirmIcon.setVisibility(View.VISIBLE);
                confirmErrorText.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }


    /**
     * One watcher per input, which dispatches on the watched view's id. It checks the field on
     * each edit but hides the error while the field is empty, so clearing a field does not flag
     * it.
     */
    class FieldWatcher implements TextWatcher {
        private View watchedView;

        private FieldWatcher(View watchedView) {
            this.watchedView = watchedView;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (watchedView.getId()) {
                case R.id.input_number:
                    try {
                        // An empty field hides the error instead of showing "invalid". The
                        // recharge button's validateNumber still rejects it when the minimum
                        // length is above zero.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberErrorText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_confirm:
                    if (!confirmAmountInput.getText().toString().trim().isEmpty()) {
                        validateConfirm();
                        // A lone "0" is cleared. setText("") fires this watcher again with empty
                        // text, which hides the error and resets the button label.
                        if (confirmAmountInput.getText().toString().trim().equals("0")) {
                            confirmAmountInput.setText("");
                        } else
                            rechargeButton.setText(getString(R.string.btn_recharge) + "  " +
                                    AppConstants.rupeePrefix + amountInput.getText().toString().trim());
                    } else {
                        confirmErrorText.setVisibility(View.GONE);
                        rechargeButton.setText(getString(R.string.btn_recharge));
                    }
                    break;
                case R.id.input_amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // Only an exact "0" is cleared. "00" or "0.5" stay and are checked against
                        // minAmount by validateAmount.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }
                    } else {
                        amountErrorText.setVisibility(View.GONE);
                    }
                    break;
                // These two cases fire only when onCreate attached watchers to the customer-info
                // fields, which happens only for a matching config.
                case R.id.input_customerinfo1:
                    try {
                        if (!customerInfoInput1.getText().toString().trim().isEmpty()) {
                            validateCustomerInfo1();
                        } else {
                            customerInfoError1.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.input_customerinfo2:
                    try {
                        if (!customerInfoInput2.getText().toString().trim().isEmpty()) {
                            validateCustomerInfo2();
                        } else {
                            customerInfoError2.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }


    /**
     * The keyboard mode changes only if the view actually takes focus. If requestFocus returns
     * false, the mode is left as it was.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Every value travels in the URL, so the params map is empty. The progress dialog stays up
     * until onResult calls hideProgress.
     */
    private void fetchCustomerInfo(String url) {
        try {
            if (AppGlobals.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.msg_loading));
                showProgress();
                HashMap<String, String> params = new HashMap<String, String>();
                StatusRequest.getInstance(context).sendRequest(statusCallback, url, params);

            } else {
                // When offline, no request is sent. Both popup buttons have empty handlers.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_alert))
                        .setMessage(getString(R.string.msg_connection))
                        .setPositiveText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icn_alert), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }



    /**
     * Receives the StatusRequest reply. result selects the branch: "SUCCESS", "FAILED", "ERROR",
     * or anything else. message carries the JSON body or the error text.
     */
    @Override
    public void onResult(String result, String message) {
        try {
            // Runs first so the progress dialog is gone even when parsing below throws.
            hideProgress();
            if (result.equals("SUCCESS")) {
                // The detail layout is shown before parsing. A status other than "1", or an
                // exception, hides it again.
                findViewById(R.id.verticalLayout).setVisibility(View.VISIBLE);
                JSONObject jsonObject = new JSONObject(message);
                // A missing status counts as "0", which takes the toast path with desc, or "" when
                // desc is missing.
                String status = jsonObject.has("status") ? jsonObject.getString("status") : "0";
                String desc = jsonObject.has("desc") ? jsonObject.getString("desc") : "";
                if (status.equals("1")) {
                    String tel = jsonObject.has("tel") ? jsonObject.getString("tel") : "";
                    String operator = jsonObject.has("operator") ? jsonObject.getString("operator") : "";
                    if (jsonObject.has("records")) {
                        // getString returns the records value as text, and the text is parsed
                        // again as an array. Each record overwrites the six labels, so the last
                        // record is what stays on screen.
                        JSONArray getArray = new JSONArray(jsonObject.getString("records"));
                        for (int i = 0; i < getArray.length(); i++) {
                            JSONObject Obj = getArray.getJSONObject(i);
                            String monthlyRecharge = Obj.has("MonthlyRecharge") ? Obj.getString("MonthlyRecharge") : "";
                            String balance = Obj.has("Balance") ? Obj.getString("Balance") : "";
                            String customerName = Obj.has("customerName") ? Obj.getString("customerName") : "";
                            String status1 = Obj.has("status") ? Obj.getString("status") : "";
                            // A missing next-recharge date shows "N/A". The other five values show
                            // as "" after their label.
                            String nextRecharge = Obj.has("NextRechargeDate") ? Obj.getString("NextRechargeDate") : "N/A";
                            String planName = Obj.has("planname") ? Obj.getString("planname") : "";

                            customerNameText.setText(getResources().getString(R.string.varCustName) + customerName);
                            statusText.setText(getResources().getString(R.string.varStatus) + status1);
                            planNameText.setText(getResources().getString(R.string.varPlanName) + planName);
                            balanceText.setText(getResources().getString(R.string.varBalance) + balance);
                            monthlyRechargeText.setText(getResources().getString(R.string.varMonthly) + monthlyRecharge);
                            nextRechargeText.setText(getResources().getString(R.string.varNextRech) + nextRecharge);

                        }
                    }
                } else {
                    // The "" + desc concatenation passes a String to makeText.
                    Toast.makeText(context, "" + desc, Toast.LENGTH_LONG).show();
                    try {
                        findViewById(R.id.verticalLayout).setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                    }
                }
            } else if (result.equals("FAILED")) {
                // A "FAILED" result shows the message in a warning popup and hides the details.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.label_warning))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icn_warning), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();

                try {
                    findViewById(R.id.verticalLayout).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                }


            } else if (result.equals("ERROR")) {
                // An "ERROR" result shows the message in an alert popup and hides the details.
                new PopupDialog.Builder(DthActivity.this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_alert))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icn_alert), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();

                try {
                    findViewById(R.id.verticalLayout).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                }

            } else {
                // Any other result string is handled like "ERROR".
                new PopupDialog.Builder(DthActivity.this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_alert))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icn_alert), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
                try {
                    findViewById(R.id.verticalLayout).setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            // Reached on malformed JSON or a failing view call. The details are hidden, as in the
            // failure branches.
            findViewById(R.id.verticalLayout).setVisibility(View.GONE);
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * The parameter names come from prefs getters rather than constants, so the server's field
     * names follow the stored session. If two getters return the same key, the later put
     * overwrites the earlier value.
     */
    private void submitRecharge(String number, String amount, String opCode, String custinfo1, String custinfo2) {
        try {

            if (AppGlobals.sessionManager.isConnected(context)) {
                // The dialog stays up until onRechargeResponse calls hideProgress.
                progressDialog.setMessage(getResources().getString(R.string.msg_loading));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getTokenKey(),
                        prefs.getToken());
                params.put(prefs.getNumberKey(), number);
                params.put(prefs.getOperatorKey(), opCode);
                params.put(prefs.getAmountKey(), amount);
                params.put(prefs.getField1Key(), custinfo1);
                params.put(prefs.getField2Key(), custinfo2);
                params.put(prefs.getExtraKey(), prefs.getExtraValue());
                // The endpoint is the base URL, then the API path, then the recharge endpoint,
                // joined with no separator added here.
                RechargeRequest2.getInstance(context).sendRequest(paymentCallback, prefs.getBaseUrl() +
                        prefs.getApiPath() +
                        prefs.getRechargeEndpoint(), params);

            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_alert))
                        .setMessage(getString(R.string.msg_connection))
                        .setPositiveText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icn_alert), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * A "RECHARGE" result with a response object reports the recharge outcome, and anything else
     * shows message in an alert. For SUCCESS, PENDING and FAILED the returned balance replaces the
     * stored one and the wallet label is refreshed. Other statuses leave the balance unchanged.
     */
    @Override
    public void onRechargeResponse(String result, String message, RechargeResponse rechargeResponse) {
        try {
            hideProgress();
            if (result.equals("RECHARGE") && rechargeResponse != null) {
                if (rechargeResponse.getStatus().equals("SUCCESS")) {
                    prefs.setBalance(rechargeResponse.getBalance());
                    walletBalanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getBalance()).toString());
                    new PopupDialog.Builder(DthActivity.this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setPositiveText(getResources().getString(R.string.label_ok))
                            .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeText(getResources().getString(R.string.btn_cancel))
                            .setPositiveButtonColor(Color.parseColor(AppConstants.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.icn_warning), IconVisibility.Visible)
                            .onPositive(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .onNegative(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .show();
                } else if (rechargeResponse.getStatus().equals("PENDING")) {
                    // A pending recharge still updates the balance and uses the fixed title
                    // "Recharge Accepted" instead of the raw status.
                    prefs.setBalance(rechargeResponse.getBalance());
                    walletBalanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getBalance()).toString());
                    new PopupDialog.Builder(DthActivity.this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle("Recharge Accepted")
                            .setMessage(rechargeResponse.getMessage())
                            .setPositiveText(getResources().getString(R.string.label_ok))
                            .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeText(getResources().getString(R.string.btn_cancel))
                            .setPositiveButtonColor(Color.parseColor(AppConstants.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.icn_warning), IconVisibility.Visible)
                            .onPositive(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .onNegative(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .show();
                } else if (rechargeResponse.getStatus().equals("FAILED")) {
                    prefs.setBalance(rechargeResponse.getBalance());
                    walletBalanceText.setText(AppConstants.rupeePrefix + Double.valueOf(prefs.getBalance()).toString());
                    new PopupDialog.Builder(DthActivity.this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorRed))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setPositiveText(getResources().getString(R.string.label_ok))
                            .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeText(getResources().getString(R.string.btn_cancel))
                            .setPositiveButtonColor(Color.parseColor(AppConstants.colorRed))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning24), IconVisibility.Visible)
                            .onPositive(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .onNegative(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .show();
                } else {
                    // An unrecognised status shows that status as the title, with no balance
                    // update.
                    new PopupDialog.Builder(DthActivity.this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setPositiveText(getResources().getString(R.string.label_ok))
                            .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeText(getResources().getString(R.string.btn_cancel))
                            .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.icn_alert), IconVisibility.Visible)
                            .onPositive(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .onNegative(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .show();
                }
                // The form is cleared after every "RECHARGE" outcome, including FAILED. The
                // watchers then fire with empty text and reset the errors and the button label.
                // The customer-info fields are not cleared.
                numberInput.setText("");
                amountInput.setText("");
                confirmAmountInput.setText("");
                confirmIcon.setVisibility(View.GONE);

            } else if (result.equals("ERROR")) {
                // An "ERROR" result, or any other result, keeps the form so the user can retry.
                new PopupDialog.Builder(DthActivity.this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_alert))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icn_alert), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            } else {
                new PopupDialog.Builder(DthActivity.this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_alert))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icn_alert), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        // The isShowing check stops a second show while one request is already pending.
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        // The check avoids dismissing a dialog that is not showing, for example after the offline
        // branch of a request.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * A string of length 0 or 1 is skipped, so the list stays empty. Each object needs "operator",
     * "code", "custinfo" and "plan", because a missing key makes getString throw. The catch then
     * leaves a partial list and skips the lookup below.
     */
    private void loadOperatorDetails(String opCode) {
        try {
            operators = new ArrayList<OperatorItem>();
            if (prefs.getOperatorListJson().length() > 1) {
                JSONArray jsonArray = new JSONArray(prefs.getOperatorListJson());
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(j);
                    OperatorItem operatorItem = new OperatorItem();
                    operatorItem.setOperator(jsonobject.getString("operator"));
                    operatorItem.setCode(jsonobject.getString("code"));
                    operatorItem.setCustInfo(jsonobject.getString("custinfo"));
                    operatorItem.setPlan(jsonobject.getString("plan"));
                    operators.add(operatorItem);
                }
            }


            if ((operators.size() > 0) && operators != null) {
                for (int j = 0; j < operators.size(); j++) {
                    // Every entry with a matching code is checked and the last match wins.
                    // planCode takes the entry's "operator" value, not its "plan" value.
                    if (operators.get(j).getCode().equals(opCode)) {
                        planCode = operators.get(j).getOperator();
                        planOperatorCode = operators.get(j).getCode();
                    }
                }
                // The plan button shows only when a match supplied both values. With an empty list
                // the button keeps its layout default.
                if (planOperatorCode.length() > 0 && planCode.length() > 0) {
                    findViewById(R.id.mdi_find_in_page).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mdi_find_in_page).setVisibility(View.GONE);
                }
            } else {
                planOperatorCode = "";
                planCode = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }


    }


    private String loadCustomerCode(String opCode) {
        try {
            // Parses the same JSON again and replaces the operators list built by
            // loadOperatorDetails.
            operators = new ArrayList<OperatorItem>();
            if (prefs.getOperatorListJson().length() > 1) {
                JSONArray jsonArray = new JSONArray(prefs.getOperatorListJson());
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonobject = jsonArray.getJSONObject(j);
                    OperatorItem operatorItem = new OperatorItem();
                    operatorItem.setOperator(jsonobject.getString("operator"));
                    operatorItem.setCode(jsonobject.getString("code"));
                    operatorItem.setCustInfo(jsonobject.getString("custinfo"));
                    operatorItem.setPlan(jsonobject.getString("plan"));
                    operators.add(operatorItem);
                }
            }
            if ((operators.size() > 0) && operators != null) {
                for (int j = 0; j < operators.size(); j++) {
                    if (operators.get(j).getCode().equals(opCode)) {
                        // A match with an empty custinfo does not clear a value set by an earlier
                        // match.
                        if (operators.get(j).getCustInfo().length() > 0) {
                            customerCode = operators.get(j).getCustInfo();
                        }

                    }
                }
                if (customerCode.length() > 0) {
                    findViewById(R.id.mdi_clipboard_account).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mdi_clipboard_account).setVisibility(View.GONE);
                }
            } else {
                customerCode = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            // On a parse failure the method returns "" and leaves customerCode and the button as
            // they were.
            return "";
        }
        return customerCode;
    }

    @Override
    public void onPlanSelected(String amount, String description, String offerId) {
        try {
            // A null or empty amount is ignored and both fields keep their text.
            if (!(amount == null || amount.length() == 0)) {
                // The amount is set before the confirm field, so the confirm watcher's
                // validateConfirm and button label already see the new amount. Both fields then
                // hold equal text and the match check passes.
                amountInput.setText(amount);
                confirmAmountInput.setText(amount);
                confirmAmountInput.setSelection(confirmAmountInput.length());
                focusView(confirmAmountInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Shared by both dialogs. Each showOperatorDialog or showPlanDialog call overwrites them, so
     * the row handlers write to the latest dialog's title.
     */
    private ArrayAdapter<String> adapter;
    private ListView operatorList;
    private EditText search;
    private TextView title;
    private AlertDialog.Builder builder;

    private TextView confirmErrorText;
    private EditText confirmAmountInput;
    private ImageView confirmIcon;


    private void loadDropdownItems1() {
        // A fresh list on each call. Because j equals the list size, add(j, ...) appends, and the
        // labels keep the order of dropdownOptions1. An empty or null option list gives an empty
        // list.
        dropdownItems1 = new ArrayList<String>();
        if (RechargeConfig.dropdownOptions1 != null && RechargeConfig.dropdownOptions1.size() > 0) {
            int j = 0;
            for (int k = 0; k < RechargeConfig.dropdownOptions1.size(); k++) {
                if (RechargeConfig.dropdownOptions1.get(k).getOperatorCode().equals(operatorCode)) {
                    dropdownItems1.add(j, RechargeConfig.dropdownOptions1.get(k).getLabel());
                    j = j + 1;
                }
            }
        }
    }

    /**
     * Rows show this operator's field-1 labels, and the search box narrows them. A tapped row is
     * mapped back to its option by label.
     */
    public void showOperatorDialog(final Context context) {
        try {
            View operatorView = View.inflate(context, R.layout.alertdialog_view_operators, null);
            loadDropdownItems1();
            title = (TextView) operatorView.findViewById(R.id.dialog_title);
            operatorList = (ListView) operatorView.findViewById(R.id.operatorlist);
            adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, dropdownItems1);
            search = (EditText) operatorView.findViewById(R.id.search);
            search.setHint(dropdownLabel1);

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the search restores the full list under a new adapter.
                    if (s.length() == 0) {
                        loadDropdownItems1();
                        operatorList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, dropdownItems1));
                    } else {
                        // Each keystroke reloads the full list and keeps labels that contain the
                        // query in any letter case. For example, labels "Alpha", "Beta", "Gamma"
                        // with query "al" leave only "Alpha".
                        loadDropdownItems1();
                        ArrayList<String> filteredValues = new ArrayList<String>(dropdownItems1.size());
                        for (int i = 0; i < dropdownItems1.size(); i++) {
                            String item = dropdownItems1.get(i);
                            if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredValues.add(item);
                            }
                        }
                        // dropdownItems1 is then replaced by the filtered list, so a row index
                        // from the click handler points into what is on screen. With the "al"
                        // example, tapping row 0 looks up "Alpha".
                        dropdownItems1.clear();
                        dropdownItems1 = filteredValues;
                        operatorList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, dropdownItems1));
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The initial adapter shows the unfiltered labels loaded at the top of this method.
            operatorList.setAdapter(adapter);
            operatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (RechargeConfig.dropdownOptions1 != null && RechargeConfig.dropdownOptions1.size() > 0) {
                        for (int k = 0; k < RechargeConfig.dropdownOptions1.size(); k++) {
                            // The tapped label is looked up among this operator's options, and
                            // the first option with an equal label supplies the code.
                            if (RechargeConfig.dropdownOptions1.get(k).getOperatorCode().equals(operatorCode)
                                    && RechargeConfig.dropdownOptions1.get(k).getLabel().equals(dropdownItems1.get(i))) {
                                dropdownInput1.setText(RechargeConfig.dropdownOptions1.get(k).getLabel());
                                selectedCode1 = RechargeConfig.dropdownOptions1.get(k).getValue();
                                // The dialog title changes to the chosen option's value so the
                                // selection is visible before the dialog closes.
                                title.setText(RechargeConfig.dropdownOptions1.get(k).getValue());
                                break;
                            }
                        }
                    }

                }
            });
            // Both buttons have empty handlers, so they only close the dialog. The choice was
            // already applied when the row was tapped, so Cancel keeps it.
            builder = new AlertDialog.Builder(context)
                    .setView(operatorView)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }


    private void loadDropdownItems2() {
        // Builds field-2 labels from RechargeConfig.dropdownOptions2 in list order, with the same
        // append-by-index pattern as loadDropdownItems1.
        dropdownItems2 = new ArrayList<String>();
        if (RechargeConfig.dropdownOptions2 != null && RechargeConfig.dropdownOptions2.size() > 0) {
            int j = 0;
            for (int k = 0; k < RechargeConfig.dropdownOptions2.size(); k++) {
                if (RechargeConfig.dropdownOptions2.get(k).getOperatorCode().equals(operatorCode)) {
                    dropdownItems2.add(j, RechargeConfig.dropdownOptions2.get(k).getLabel());
                    j = j + 1;
                }
            }
        }
    }

    /**
     * Same flow as showOperatorDialog, for the second field: it uses dropdownItems2 and
     * dropdownLabel2, and a tapped row sets dropdownInput2 and selectedCode2.
     */
    public void showPlanDialog(final Context context) {
        try {
            View operatorView = View.inflate(context, R.layout.alertdialog_view_operators, null);
            loadDropdownItems2();
            title = (TextView) operatorView.findViewById(R.id.dialog_title);
            operatorList = (ListView) operatorView.findViewById(R.id.operatorlist);
            adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dropdownItems2);
            search = (EditText) operatorView.findViewById(R.id.search);
            search.setHint(dropdownLabel2);

            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() == 0) {
                        loadDropdownItems2();
                        operatorList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dropdownItems2));
                    } else {
                        // Filters by case-insensitive substring, as the first dialog does, after
                        // reloading the full list for this operator.
                        loadDropdownItems2();
                        ArrayList<String> filteredValues = new ArrayList<String>(dropdownItems2.size());
                        for (int i = 0; i < dropdownItems2.size(); i++) {
                            String item = dropdownItems2.get(i);
                            if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredValues.add(item);
                            }
                        }
                        dropdownItems2.clear();
                        dropdownItems2 = filteredValues;
                        operatorList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, dropdownItems2));
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            operatorList.setAdapter(adapter);
            operatorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (RechargeConfig.dropdownOptions2 != null && RechargeConfig.dropdownOptions2.size() > 0) {
                        for (int k = 0; k < RechargeConfig.dropdownOptions2.size(); k++) {
                            // The first of this operator's options in
                            // RechargeConfig.dropdownOptions2 whose label equals the tapped row
                            // supplies the code.
                            if (RechargeConfig.dropdownOptions2.get(k).getOperatorCode().equals(operatorCode)
                                    && RechargeConfig.dropdownOptions2.get(k).getLabel().equals(dropdownItems2.get(i))) {
                                dropdownInput2.setText(RechargeConfig.dropdownOptions2.get(k).getLabel());
                                // The option's value, not its label, is what the confirmation
                                // callback sends for field 2.
                                selectedCode2 = RechargeConfig.dropdownOptions2.get(k).getValue();
                                title.setText(RechargeConfig.dropdownOptions2.get(k).getValue());
                                break;
                            }
                        }
                    }

                }
            });
            // As in the first dialog, both buttons only close it, and a choice made by tapping a
            // row stays.
            builder = new AlertDialog.Builder(context)
                    .setView(operatorView)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Fails only when field 1 is a required dropdown and its display text is empty. The popup
     * shows the dropdown's label. Focus is not moved, because a dropdown has no inline error view.
     */
    private boolean validateDropdown1() {
        try {
            if (required1 && customerInfo1IsDropdown && (dropdownInput1.getText().toString().trim().length() < 1)) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_alert))
                        .setMessage(dropdownLabel1)
                        .setPositiveText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icn_alert), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .show();
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Fails only for a required textbox that is empty after trimming. It then shows the inline
     * error and focuses the field. A passing required textbox hides the error, and a non-required
     * or dropdown field passes without touching it.
     */
    private boolean validateCustomerInfo1() {
        try {
            if (required1 && customerInfo1IsTextbox) {
                if (customerInfoInput1.getText().toString().trim().length() < 1) {
                    customerInfoError1.setText(customerInfoErrorMessage1);
                    customerInfoError1.setVisibility(View.VISIBLE);
                    focusView(customerInfoInput1);
                    return false;
                } else {
                    customerInfoError1.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VTO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Field-2 counterpart of validateDropdown1, gated by required2 and customerInfo2IsDropdown.
     */
    private boolean validateDropdown2() {
        try {
            if (required2 && customerInfo2IsDropdown && (dropdownInput2.getText().toString().trim().length() < 1)) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_alert))
                        .setMessage(dropdownLabel2)
                        .setPositiveText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icn_alert), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .show();
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDT");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Field-2 counterpart of validateCustomerInfo1, using customerInfoInput2 and its error view.
     */
    private boolean validateCustomerInfo2() {
        try {
            if (required2 && customerInfo2IsTextbox) {
                if (customerInfoInput2.getText().toString().trim().length() < 1) {
                    customerInfoError2.setText(customerInfoErrorMessage2);
                    customerInfoError2.setVisibility(View.VISIBLE);
                    focusView(customerInfoInput2);
                    return false;
                } else {
                    customerInfoError2.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDT");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
        return true;
    }

    /**
     * Rejects a null or empty operatorCode, as when the screen was opened without extras, and
     * shows an alert. Any other code passes, even one with no matching config.
     */
    private boolean validateOperator() {
        boolean valid = false;
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(context.getString(R.string.label_alert))
                        .setMessage(context.getResources().getString(R.string.msg_validv01))
                        .setPositiveText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icn_alert), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).show();

            } else {
                valid = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return valid;
    }

}
