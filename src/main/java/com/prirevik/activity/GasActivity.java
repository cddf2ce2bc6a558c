/*
 * Runs the payment screen for one operator chosen before this screen opens. The launching intent
 * supplies the operator code, icon and name, and onCreate applies the matching entry in
 * SessionData2.operatorFields: number length limits, amount limits, up to two extra fields (each
 * either a text box or a pick list), and whether the fetch or the pay button shows. A fetch sends
 * the number and extra values to the bill fetch path; onResult fills the bill card and copies the
 * bill amount into the amount and confirm fields, which reveals the pay button. Pay runs the
 * validators in a fixed order, asks for confirmation in a popup, then sends number, amount and
 * extra values to the recharge path, and onRechargeResponse reports the outcome, stores the
 * returned balance and clears the entry fields. The flag fields set in onCreate are read by
 * onClick and the validators, InputWatcher revalidates as the user types, and the two chooser
 * dialogs share one set of view fields.
 */
package com.prirevik.activity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prirevik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.BaseActivity2;
import unnamed.BillRequest;
import unnamed.BillResponseListener;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.ImageLoader;
import unnamed.NetworkUtil;
import unnamed.PopupDialog;
import unnamed.RechargeRequest2;
import unnamed.RechargeResponse;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import unnamed.UserSession;

public class GasActivity extends BaseActivity2 implements View.OnClickListener, BillResponseListener, ResponseListener {
    /**
     * Replaced by the intent's type extra whenever extras are present; a missing key there leaves
     * it null.
     */
    private String serviceType = "Recharge";
    private String planName = "";
    /**
     * Operator code from the intent; it selects the operator entry in onCreate, filters both
     * option lists and is sent with every request. validateOperator rejects null or empty.
     */
    private String serviceCode = "";
    private String serviceIcon = "";
    /**
     * Holds this activity; dialogs, the network check and the request singletons are given it as
     * their context.
     */
    Context context;
    /**
     * Both callback fields hold this activity. The fetch request is handed rechargeCallback and
     * the pay request billCallback.
     */
    private ResponseListener rechargeCallback;
    private BillResponseListener billCallback;
    private CommonUtils storage;
    private UserSession session;
    private ProgressDialog progressDialog;
    private static final String TAG = GasActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TextView infoTicker;
    private TextView balanceText;
    private ImageView operatorIcon;
    private TextView planText;
    private EditText numberInput;
    private TextView numberError;
    private EditText amountInput;
    private TextView amountError;
    private TextView confirmError;
    private EditText confirmInput;
    private ImageView confirmIcon;
    private Button payButton;
    /**
     * Inclusive bounds on the trimmed length of the number. These defaults apply only when no
     * enabled operator entry matches serviceCode.
     */
    private int minNumberLength = 1;
    private int maxNumberLength = 9;
    /**
     * Inclusive amount bounds, compared as doubles in validateAmount. With the defaults, 0.5
     * fails, while 1 and 100000 pass.
     */
    private int minAmount = 1;
    private int maxAmount = 100000;
    /**
     * Copied from the operator entry's bill fetch flag; when true the fetch button replaces the
     * pay button until a bill with an amount comes back.
     */
    private boolean showFetchButton = false;
    /**
     * True when field 1 is shown in either form. onClick and the Yes callback branch on it first,
     * then on the form flags.
     */
    private boolean primaryEnabled = false;
    /**
     * True when field 1 is shown as a pick list.
     */
    private boolean primaryDropdownEnabled = false;
    /**
     * True when field 1 is shown as a text box. Whether the field must be filled is held
     * separately in primaryRequired.
     */
    private boolean primaryRequiredText = false;
    /**
     * Same three flags for field 2, set the same way from the field 2 settings.
     */
    private boolean secondaryEnabled = false;
    private boolean secondaryDropdownEnabled = false;
    private boolean secondaryRequiredText = false;
    private LinearLayout primaryLayout;
    private LinearLayout secondaryLayout;
    private EditText primaryInput;
    private EditText secondaryInput;
    private TextView primaryError;
    private TextView secondaryError;
    /**
     * Mandatory flags from the operator entry. The field validators only check emptiness when
     * these are true, so an optional field always passes.
     */
    private boolean primaryRequired = false;
    private boolean secondaryRequired = false;
    private LinearLayout primaryDropdownLayout;
    private LinearLayout secondaryDropdownLayout;
    private EditText primaryDropdownInput;
    private EditText secondaryDropdownInput;
    private CardView billCard;
    private TextView billTitle;
    private TextView customerName;
    private TextView billNumber;
    private TextView billAmount;
    private TextView billDate;
    private TextView billPeriod;
    private TextView billStatus;
    private TextView dueDate;
    private TextView maxBillAmount;
    private TextView detailRowOne;
    private TextView detailRowTwo;
    private EditText searchInput;
    /**
     * Names of this operator's pick-list options. loadPrimaryOptions and every search keystroke
     * assign a new list rather than mutating the old one, and the list bound to the open chooser
     * is the one row positions index.
     */
    private ArrayList<String> primaryOptions;
    private ArrayList<String> secondaryOptions;
    private AlertDialog.Builder selectDialog;
    /**
     * Field labels from the operator entry; each serves as the pick-list hint, the search hint and
     * the text of the "field required" warning.
     */
    private String primaryLabel = "";
    private String secondaryLabel = "";
    /**
     * Code of the option last tapped in a chooser. It stays null until a row is tapped, and that
     * value is what gets sent when a pick-list field is left empty.
     */
    private String primaryCode;
    private String secondaryCode;
    /**
     * Views and adapter of whichever chooser dialog was opened most recently; opening the other
     * chooser reassigns them.
     */
    private ListView optionsList;
    private ArrayAdapter<String> optionsAdapter;
    private TextView selectedCodeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getWindow().setSoftInputMode(3);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gas);
        this.context = this;
        this.rechargeCallback = this;
        this.billCallback = this;
        this.session = new UserSession(this);
        this.storage = new CommonUtils(this.context);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setCancelable(false);

        try {
            // Bundle.get returns null for a missing key, so an absent extra leaves that field
            // null. A value that is not a String throws ClassCastException, which lands in the
            // catch below and leaves the later fields at their earlier values.
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                this.serviceType = (String)extras.get(AppConstants.keyType);
                this.serviceCode = (String)extras.get(AppConstants.keyOpCode);
                this.serviceIcon = (String)extras.get(AppConstants.keyOpIcon);
                this.planName = (String)extras.get(AppConstants.keyOpName);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        this.coordinatorLayout = this.findViewById(R.id.coordinator_layout);
        this.toolbar = this.findViewById(R.id.toolbar);
        this.toolbar.setTitle(this.context.getResources().getString(R.string.app_name_gas));
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.infoTicker = this.findViewById(R.id.info_text);
        this.infoTicker.setSingleLine(true);
        // The ticker shows the session's news text after HTML parsing. Single line plus the
        // selected state is what a marquee needs in order to scroll, if the layout enables one.
        this.infoTicker.setText(Html.fromHtml(this.session.getNews()));
        this.infoTicker.setSelected(true);
        this.balanceText = this.findViewById(R.id.balance_text);
        // The balance label is rebuilt the same way after every recharge reply, from the value the
        // session holds.
        this.balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(this.session.getBalance()).toString());
        this.operatorIcon = this.findViewById(R.id.icon);
        ImageLoader.loadImage(this.operatorIcon, this.serviceIcon, null);
        this.planText = this.findViewById(R.id.planText);
        this.planText.setText(this.planName);
        this.numberInput = this.findViewById(R.id.input_pn);
        // The number field takes focus first; focusView also switches the soft input mode once
        // focus is gained.
        focusView(this.numberInput);
        this.numberError = this.findViewById(R.id.number_error);
        this.amountInput = this.findViewById(R.id.input_amount);
        this.amountError = this.findViewById(R.id.amount_error);
        this.confirmError = this.findViewById(R.id.confirm_error);
        this.confirmInput = this.findViewById(R.id.input_confirm);
        this.confirmIcon = this.findViewById(R.id.confirm_icon);
        this.payButton = this.findViewById(R.id.button_pay);
        this.findViewById(R.id.button_pay).setOnClickListener(this);
        this.findViewById(R.id.button_fetch).setOnClickListener(this);
        // Each watcher holds its own view and dispatches on that view's id, so the three fields
        // share one watcher class.
        this.numberInput.addTextChangedListener(new GasActivity.InputWatcher(this.numberInput));
        this.amountInput.addTextChangedListener(new GasActivity.InputWatcher(this.amountInput));
        this.confirmInput.addTextChangedListener(new GasActivity.InputWatcher(this.confirmInput));
        this.getWindow().setSoftInputMode(3);
        this.billCard = this.findViewById(R.id.bill_card);
        this.billTitle = this.findViewById(R.id.bill_title);
        this.customerName = this.findViewById(R.id.name_text);
        this.billNumber = this.findViewById(R.id.bill_number_text);
        this.billAmount = this.findViewById(R.id.amount_text);
        this.billDate = this.findViewById(R.id.bill_date_text);
        this.billPeriod = this.findViewById(R.id.bill_period_text);
        this.billStatus = this.findViewById(R.id.bill_status);
        this.dueDate = this.findViewById(R.id.bill_duedate_text);
        this.maxBillAmount = this.findViewById(R.id.max_amount_text);
        this.detailRowOne = this.findViewById(R.id.detail_text_one);
        this.detailRowTwo = this.findViewById(R.id.detail_text_two);

        try {
            this.findViewById(R.id.button_fetch).setOnClickListener(this);
            // The bill card stays hidden until onResult receives a successful bill fetch.
            this.billCard.setVisibility(View.GONE);
            this.primaryDropdownLayout = this.findViewById(R.id.primary_dd_input_layout);
            this.primaryDropdownInput = this.findViewById(R.id.primary_dd_input);
            this.findViewById(R.id.primary_dd_button).setOnClickListener(this);
            this.primaryLayout = this.findViewById(R.id.primary_input_layout);
            this.primaryInput = this.findViewById(R.id.input_primary);
            this.primaryError = this.findViewById(R.id.primary_input_error);
            this.secondaryDropdownLayout = this.findViewById(R.id.secondary_dd_input_layout);
            this.secondaryDropdownInput = this.findViewById(R.id.secondary_dd_input);
            this.findViewById(R.id.secondary_dd_button).setOnClickListener(this);
            this.secondaryLayout = this.findViewById(R.id.secondary_input_layout);
            this.secondaryInput = this.findViewById(R.id.input_secondary);
            this.secondaryError = this.findViewById(R.id.secondary_input_error);
            // apply the input field configuration of the selected operator
            if(SessionData2.operatorFields != null && SessionData2.operatorFields.size() > 0) {
                // Every enabled entry whose code equals serviceCode is applied in list order, so
                // with duplicates the last one decides. When none matches, the default limits
                // stay, and the extra field layouts and both buttons keep their layout visibility.
                for(int size = 0; size < SessionData2.operatorFields.size(); ++size) {
                    // Enabled is stored as a string and compared with "true"; any other text skips
                    // the entry.
                    if(SessionData2.operatorFields.get(size).getOperatorCode().equals(this.serviceCode) && SessionData2.operatorFields.get(size).getEnabled().equals("true")) {
                        this.numberInput.setHint(SessionData2.operatorFields.get(size).getNumberHint());
                        this.minNumberLength = SessionData2.operatorFields.get(size).getMinLength();
                        this.maxNumberLength = SessionData2.operatorFields.get(size).getMaxLength();
                        // ALPHANUMERIC maps to input type 1 and NUMERIC to 2; any other value
                        // leaves the number field's layout input type, whereas the extra fields
                        // below fall back to 1.
                        if(SessionData2.operatorFields.get(size).getNumberType().equals("ALPHANUMERIC")) {
                            this.numberInput.setInputType(1);
                        } else if(SessionData2.operatorFields.get(size).getNumberType().equals("NUMERIC")) {
                            this.numberInput.setInputType(2);
                        }

                        this.amountInput.setHint(SessionData2.operatorFields.get(size).getAmountHint());
                        this.minAmount = SessionData2.operatorFields.get(size).getMinAmount();
                        this.maxAmount = SessionData2.operatorFields.get(size).getMaxAmount();
                        // The text box block must run before the dropdown block. Its else branch
                        // clears primaryEnabled, and the dropdown block then sets it back for a
                        // pick-list field. Reversed, a pick-list field 1 would end with
                        // primaryEnabled false, and onClick would send it as absent.
                        if(SessionData2.operatorFields.get(size).getField1Enabled().equals("true") && SessionData2.operatorFields.get(size).getField1Type().equals("textbox")) {
                            this.primaryEnabled = true;
                            this.primaryRequiredText = true;
                            this.primaryLayout.setVisibility(View.VISIBLE);
                            this.primaryInput.setHint(SessionData2.operatorFields.get(size).getField1Label());
                            if(SessionData2.operatorFields.get(size).getField1InputType().equals("ALPHANUMERIC")) {
                                this.primaryInput.setInputType(1);
                            } else if(SessionData2.operatorFields.get(size).getField1InputType().equals("NUMERIC")) {
                                this.primaryInput.setInputType(2);
                            } else {
                                this.primaryInput.setInputType(1);
                            }

                            // primaryRequired is written here for a text box, or in the dropdown
                            // block for a pick list. When field 1 is neither, it keeps its earlier
                            // value.
                            this.primaryRequired = SessionData2.operatorFields.get(size).isField1Mandatory();
                        } else {
                            this.primaryEnabled = false;
                            this.primaryRequiredText = false;
                            this.primaryLayout.setVisibility(View.GONE);
                        }

                        // Field 2 follows the same order as field 1, with the same dependence on
                        // the text box block running first.
                        if(SessionData2.operatorFields.get(size).getField2Enabled().equals("true") && SessionData2.operatorFields.get(size).getField2Type().equals("textbox")) {
                            this.secondaryEnabled = true;
                            this.secondaryRequiredText = true;
                            this.secondaryLayout.setVisibility(View.VISIBLE);
                            this.secondaryInput.setHint(SessionData2.operatorFields.get(size).getField2Label());
                            if(SessionData2.operatorFields.get(size).getField2InputType().equals("ALPHANUMERIC")) {
                                this.secondaryInput.setInputType(1);
                            } else if(SessionData2.operatorFields.get(size).getField2InputType().equals("NUMERIC")) {
                                this.secondaryInput.setInputType(2);
                            } else {
                                this.secondaryInput.setInputType(1);
                            }

                            this.secondaryRequired = SessionData2.operatorFields.get(size).isField2Mandatory();
                        } else {
                            this.secondaryEnabled = false;
                            this.secondaryRequiredText = false;
                            this.secondaryLayout.setVisibility(View.GONE);
                        }

                        // The options are loaded here so the list exists before the chooser opens;
                        // the chooser reloads them anyway each time it opens.
                        if(SessionData2.operatorFields.get(size).getField1Enabled().equals("true") && SessionData2.operatorFields.get(size).getField1Type().equals("dropdown")) {
                            this.primaryEnabled = true;
                            this.primaryDropdownEnabled = true;
                            this.primaryDropdownLayout.setVisibility(View.VISIBLE);
                            this.primaryLabel = SessionData2.operatorFields.get(size).getField1Label();
                            this.primaryDropdownInput.setHint(this.primaryLabel);
                            this.loadPrimaryOptions();
                            this.primaryRequired = SessionData2.operatorFields.get(size).isField1Mandatory();
                        } else {
                            // Only the dropdown flag and layout are cleared; primaryEnabled keeps
                            // what the text box block set.
                            this.primaryDropdownEnabled = false;
                            this.primaryDropdownLayout.setVisibility(View.GONE);
                        }

                        // Same pick-list setup for field 2, with loadSecondaryOptions filling its
                        // names.
                        if(SessionData2.operatorFields.get(size).getField2Enabled().equals("true") && SessionData2.operatorFields.get(size).getField2Type().equals("dropdown")) {
                            this.secondaryEnabled = true;
                            this.secondaryDropdownEnabled = true;
                            this.secondaryDropdownLayout.setVisibility(View.VISIBLE);
                            this.secondaryLabel = SessionData2.operatorFields.get(size).getField2Label();
                            this.secondaryDropdownInput.setHint(this.secondaryLabel);
                            this.loadSecondaryOptions();
                            this.secondaryRequired = SessionData2.operatorFields.get(size).isField2Mandatory();
                        } else {
                            // As for field 1, secondaryEnabled is left as the text box block set
                            // it.
                            this.secondaryDropdownEnabled = false;
                            this.secondaryDropdownLayout.setVisibility(View.GONE);
                        }

                        // operators with bill fetch show the fetch button instead of the pay button
                        this.showFetchButton = SessionData2.operatorFields.get(size).isBillFetch();
                        // With fetch on, the pay button comes back only in onResult, and only for
                        // a bill whose amount is present.
                        if(this.showFetchButton) {
                            this.findViewById(R.id.button_fetch).setVisibility(View.VISIBLE);
                            this.findViewById(R.id.button_pay).setVisibility(View.GONE);
                        } else {
                            this.findViewById(R.id.button_fetch).setVisibility(View.GONE);
                            this.findViewById(R.id.button_pay).setVisibility(View.VISIBLE);
                        }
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
    public void onClick(View v) {
        try {
            int id = v.getId();
            switch(id) {
                case R.id.button_fetch:
                    try {
                        // The fetch tree has four cases when both fields are shown, one per single
                        // field, and one for neither. Each runs validateOperator, the shown field
                        // validators and validateNumber, in that order, and && stops at the first
                        // failure so only one error shows. Amount and confirm are not checked here
                        // because a successful fetch fills them.
                        if(this.primaryEnabled && this.secondaryEnabled) {
                            if(this.primaryDropdownEnabled && this.secondaryDropdownEnabled) {
                                if(this.validateOperator() && this.validatePrimaryDropdown() && this.validateSecondaryDropdown() && this.validateNumber()) {
                                    this.sendFetchRequest(this.numberInput.getText().toString().trim(), this.serviceCode, this.primaryCode, this.secondaryCode);
                                }
                            } else if(this.primaryDropdownEnabled && this.secondaryRequiredText) {
                                if(this.validateOperator() && this.validatePrimaryDropdown() && this.validateSecondaryText() && this.validateNumber()) {
                                    this.sendFetchRequest(this.numberInput.getText().toString().trim(), this.serviceCode, this.primaryCode, this.secondaryInput.getText().toString().trim());
                                }
                            } else if(this.primaryRequiredText && this.secondaryDropdownEnabled) {
                                if(this.validateOperator() && this.validatePrimaryText() && this.validateSecondaryDropdown() && this.validateNumber()) {
                                    this.sendFetchRequest(this.numberInput.getText().toString().trim(), this.serviceCode, this.primaryInput.getText().toString().trim(), this.secondaryCode);
                                }
                            } else if(this.primaryRequiredText && this.secondaryRequiredText && this.validateOperator() && this.validatePrimaryText() && this.validateSecondaryText() && this.validateNumber()) {
                                this.sendFetchRequest(this.numberInput.getText().toString().trim(), this.serviceCode, this.primaryInput.getText().toString().trim(), this.secondaryInput.getText().toString().trim());
                            }
                        } else if(this.primaryEnabled) {
                            if(this.primaryDropdownEnabled) {
                                if(this.validateOperator() && this.validatePrimaryDropdown() && this.validateNumber()) {
                                    this.sendFetchRequest(this.numberInput.getText().toString().trim(), this.serviceCode, this.primaryCode, "");
                                }
                            } else if(this.primaryRequiredText && this.validateOperator() && this.validatePrimaryText() && this.validateNumber()) {
                                this.sendFetchRequest(this.numberInput.getText().toString().trim(), this.serviceCode, this.primaryInput.getText().toString().trim(), "");
                            }
                        } else if(this.secondaryEnabled) {
                            if(this.secondaryDropdownEnabled) {
                                if(this.validateOperator() && this.validateSecondaryDropdown() && this.validateNumber()) {
                                    this.sendFetchRequest(this.numberInput.getText().toString().trim(), this.serviceCode, "", this.secondaryCode);
                                }
                            } else if(this.secondaryRequiredText && this.validateOperator() && this.validateSecondaryText() && this.validateNumber()) {
                                this.sendFetchRequest(this.numberInput.getText().toString().trim(), this.serviceCode, "", this.secondaryInput.getText().toString().trim());
                            }
                        } else if(this.validateOperator() && this.validateNumber()) {
                            this.sendFetchRequest(this.numberInput.getText().toString().trim(), this.serviceCode, "", "");
                        }

                        ((InputMethodManager)this.getSystemService("input_method")).hideSoftInputFromWindow(this.numberInput.getWindowToken(), 0);
                        this.getWindow().setSoftInputMode(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.button_pay:
                    try {
                        // The pay path checks the operator, number, shown extra fields, amount and
                        // confirm. Extra field values are read as they stand when Yes is tapped.
                        if(this.validateOperator() && this.validateNumber() && (!this.primaryDropdownEnabled || this.validatePrimaryDropdown()) && (!this.primaryRequiredText || this.validatePrimaryText()) && (!this.secondaryDropdownEnabled || this.validateSecondaryDropdown()) && (!this.secondaryRequiredText || this.validateSecondaryText()) && this.validateAmount() && this.validateConfirm()) {
                            (new PopupDialog.Builder(this)).setBackgroundColor(Color.parseColor(AppConstants.colorConfirm)).setTitle(AppConstants.rechargePrefix + this.planName + " " + this.numberInput.getText().toString().trim() + "  " + AppConstants.rupeePrefix + this.amountInput.getText().toString().trim()).setMessage(this.getResources().getString(R.string.str_do_you_wish_to_proceed)).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_yes_text)).setPositiveColor(Color.parseColor(AppConstants.colorGreen)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(this.operatorIcon.getDrawable(), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                                // Yes re-derives the extra values from the same flags. When only
                                // field 1 is shown it tests the text box form before the pick
                                // list; the fetch tree tests them the other way round, which is
                                // equivalent because onCreate never sets both forms true.
                                @Override
                                public void onClick() {
                                    // With both fields shown, exactly one of the four form pairs
                                    // is expected to be true; if none were, no request would be
                                    // sent.
                                    if(GasActivity.this.primaryEnabled && GasActivity.this.secondaryEnabled) {
                                        if(GasActivity.this.primaryDropdownEnabled && GasActivity.this.secondaryDropdownEnabled) {
                                            GasActivity.this.sendPayRequest(GasActivity.this.numberInput.getText().toString().trim(), GasActivity.this.amountInput.getText().toString().trim(), GasActivity.this.serviceCode, GasActivity.this.primaryCode, GasActivity.this.secondaryCode);
                                        } else if(GasActivity.this.primaryDropdownEnabled && GasActivity.this.secondaryRequiredText) {
                                            GasActivity.this.sendPayRequest(GasActivity.this.numberInput.getText().toString().trim(), GasActivity.this.amountInput.getText().toString().trim(), GasActivity.this.serviceCode, GasActivity.this.primaryCode, GasActivity.this.secondaryInput.getText().toString().trim());
                                        } else if(GasActivity.this.primaryRequiredText && GasActivity.this.secondaryDropdownEnabled) {
                                            GasActivity.this.sendPayRequest(GasActivity.this.numberInput.getText().toString().trim(), GasActivity.this.amountInput.getText().toString().trim(), GasActivity.this.serviceCode, GasActivity.this.primaryInput.getText().toString().trim(), GasActivity.this.secondaryCode);
                                        } else if(GasActivity.this.primaryRequiredText && GasActivity.this.secondaryRequiredText) {
                                            GasActivity.this.sendPayRequest(GasActivity.this.numberInput.getText().toString().trim(), GasActivity.this.amountInput.getText().toString().trim(), GasActivity.this.serviceCode, GasActivity.this.primaryInput.getText().toString().trim(), GasActivity.this.secondaryInput.getText().toString().trim());
                                        }
                                    } else if(GasActivity.this.primaryEnabled) {
                                        if(GasActivity.this.primaryRequiredText) {
                                            GasActivity.this.sendPayRequest(GasActivity.this.numberInput.getText().toString().trim(), GasActivity.this.amountInput.getText().toString().trim(), GasActivity.this.serviceCode, GasActivity.this.primaryInput.getText().toString().trim(), "");
                                        } else if(GasActivity.this.primaryDropdownEnabled) {
                                            GasActivity.this.sendPayRequest(GasActivity.this.numberInput.getText().toString().trim(), GasActivity.this.amountInput.getText().toString().trim(), GasActivity.this.serviceCode, GasActivity.this.primaryCode, "");
                                        } else {
                                            // Neither form flag set: the request carries empty
                                            // strings for both extra values.
                                            GasActivity.this.sendPayRequest(GasActivity.this.numberInput.getText().toString().trim(), GasActivity.this.amountInput.getText().toString().trim(), GasActivity.this.serviceCode, "", "");
                                        }
                                    } else if(GasActivity.this.secondaryEnabled) {
                                        if(GasActivity.this.secondaryRequiredText) {
                                            GasActivity.this.sendPayRequest(GasActivity.this.numberInput.getText().toString().trim(), GasActivity.this.amountInput.getText().toString().trim(), GasActivity.this.serviceCode, "", GasActivity.this.secondaryInput.getText().toString().trim());
                                        } else if(GasActivity.this.secondaryDropdownEnabled) {
                                            GasActivity.this.sendPayRequest(GasActivity.this.numberInput.getText().toString().trim(), GasActivity.this.amountInput.getText().toString().trim(), GasActivity.this.serviceCode, "", GasActivity.this.secondaryCode);
                                        } else {
                                            GasActivity.this.sendPayRequest(GasActivity.this.numberInput.getText().toString().trim(), GasActivity.this.amountInput.getText().toString().trim(), GasActivity.this.serviceCode, "", "");
                                        }
                                    } else {
                                        GasActivity.this.sendPayRequest(GasActivity.this.numberInput.getText().toString().trim(), GasActivity.this.amountInput.getText().toString().trim(), GasActivity.this.serviceCode, "", "");
                                    }

                                }
                            }).onNegativeClicked(new DialogCallback() {
                                // No clears only the number, amount and confirm inputs and hides
                                // the tick. Extra field text and chosen codes stay. The setText
                                // calls fire the watchers, which hide the errors and reset the pay
                                // button label.
                                @Override
                                public void onClick() {
                                    GasActivity.this.numberInput.setText("");
                                    GasActivity.this.amountInput.setText("");
                                    GasActivity.this.confirmInput.setText("");
                                    GasActivity.this.confirmIcon.setVisibility(View.GONE);
                                }
                            }).build();
                        }

                        ((InputMethodManager)this.getSystemService("input_method")).hideSoftInputFromWindow(this.amountInput.getWindowToken(), 0);
                        this.getWindow().setSoftInputMode(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures anywhere on the pay path are logged with their own tag before
                        // being recorded.
                        CrashReporter.getInstance().log(TAG + "  rechclk()");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                // The chooser opens whenever the global option list has entries, even if none
                // belong to this operator; in that case it shows an empty list.
                case R.id.primary_dd_button:
                    try {
                        if(SessionData2.primaryOptionList != null && SessionData2.primaryOptionList.size() > 0) {
                            this.showPrimaryOptions(this.context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same guard for the field 2 chooser, using the secondary list.
                case R.id.secondary_dd_button:
                    try {
                        if(SessionData2.secondaryOptionList != null && SessionData2.secondaryOptionList.size() > 0) {
                            this.showSecondaryOptions(this.context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  onClk");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Length check on the trimmed number. Example with limits 10 and 10: "12345" has length 5 <
     * 10, so the error shows and focus stays; at ten characters the error hides and focus moves to
     * amount.
     */
    private boolean validateNumber() {
        try {
            // Trimming means surrounding spaces count toward neither bound.
            if(this.numberInput.getText().toString().trim().length() < this.minNumberLength) {
                this.numberError.setText(this.getString(R.string.str_error_pn));
                this.numberError.setVisibility(View.VISIBLE);
                focusView(this.numberInput);
                return false;
            }

            if(this.numberInput.getText().toString().trim().length() > this.maxNumberLength) {
                this.numberError.setText(this.getString(R.string.str_error_pn));
                this.numberError.setVisibility(View.VISIBLE);
                focusView(this.numberInput);
                return false;
            }

            this.numberError.setVisibility(View.GONE);
            // On success focus moves on to the amount field once the number has its full length.
            // The number watcher calls this on every keystroke, so a shorter valid number keeps
            // focus while the user may still be typing.
            if(this.numberInput.getText().toString().trim().length() == this.maxNumberLength) {
                focusView(this.amountInput);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().recordException(e);
        }

        return true;
    }

    /**
     * Parses the trimmed amount and checks it against the operator bounds. Example with 10 and
     * 5000: "5000.50" > 5000 fails, "10" passes. Empty or non-numeric text makes parseDouble throw
     * NumberFormatException, and the catch returns false without setting any error text.
     */
    private boolean validateAmount() {
        try {
            // Going through Integer.toString gives the same double as widening the int.
            if(Double.parseDouble(this.amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(this.minAmount))) {
                this.amountError.setText(this.getString(R.string.str_error_amount));
                this.amountError.setVisibility(View.VISIBLE);
                focusView(this.amountInput);
                return false;
            }

            if(Double.parseDouble(this.amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(this.maxAmount))) {
                this.amountError.setText(this.getString(R.string.str_error_amount));
                this.amountError.setVisibility(View.VISIBLE);
                focusView(this.amountInput);
                return false;
            }

            this.amountError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Compares the two texts as strings, not as numbers, so amount "100" with confirm "100.00"
     * fails even though the values are equal.
     */
    private boolean validateConfirm() {
        try {
            if(!this.amountInput.getText().toString().trim().equals(this.confirmInput.getText().toString().trim())) {
                this.confirmIcon.setVisibility(View.GONE);
                this.confirmError.setText(this.getString(R.string.str_error_confirm));
                this.confirmError.setVisibility(View.VISIBLE);
                focusView(this.confirmInput);
                return false;
            }

            // The tick shows only on a match; every mismatch and every cleared form hides it
            // again.
            this.confirmIcon.setVisibility(View.VISIBLE);
            this.confirmError.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Fails when the intent gave no operator code. The warning popup's buttons have empty
     * handlers, so dismissing it changes nothing, and the caller's && chain stops.
     */
    private boolean validateOperator() {
        try {
            if(this.serviceCode == null || this.serviceCode.equals("")) {
                (new PopupDialog.Builder(this.context)).setBackgroundColor(Color.parseColor(AppConstants.colorWarning)).setTitle(this.getString(R.string.str_warn)).setMessage(this.getString(R.string.str_warn_op)).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorWarning)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.warning_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateOP");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Checks the shown pick-list text, not primaryCode, and only when the field is mandatory. The
     * warning message is the field's own label.
     */
    private boolean validatePrimaryDropdown() {
        try {
            if(this.primaryRequired && this.primaryDropdownInput.getText().toString().trim().length() < 1) {
                (new PopupDialog.Builder(this.context)).setBackgroundColor(Color.parseColor(AppConstants.colorWarning)).setTitle(this.getString(R.string.str_warn)).setMessage(this.primaryLabel).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorWarning)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.warning_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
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
     * Reuses the number's error string for this field. When the field is optional, nothing is
     * checked and any error already shown stays visible.
     */
    private boolean validatePrimaryText() {
        try {
            if(this.primaryRequired) {
                if(this.primaryInput.getText().toString().trim().length() < 1) {
                    this.primaryError.setText(this.getString(R.string.str_error_pn));
                    this.primaryError.setVisibility(View.VISIBLE);
                    focusView(this.primaryInput);
                    return false;
                }

                this.primaryError.setVisibility(View.GONE);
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
     * Field 2 version of validatePrimaryDropdown, warning with secondaryLabel.
     */
    private boolean validateSecondaryDropdown() {
        try {
            if(this.secondaryRequired && this.secondaryDropdownInput.getText().toString().trim().length() < 1) {
                (new PopupDialog.Builder(this.context)).setBackgroundColor(Color.parseColor(AppConstants.colorWarning)).setTitle(this.getString(R.string.str_warn)).setMessage(this.secondaryLabel).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorWarning)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.warning_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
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
     * Field 2 version of validatePrimaryText, with the same shared error string.
     */
    private boolean validateSecondaryText() {
        try {
            if(this.secondaryRequired) {
                if(this.secondaryInput.getText().toString().trim().length() < 1) {
                    this.secondaryError.setText(this.getString(R.string.str_error_pn));
                    this.secondaryError.setVisibility(View.VISIBLE);
                    focusView(this.secondaryInput);
                    return false;
                }

                this.secondaryError.setVisibility(View.GONE);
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
     * requestFocus returns false when the view cannot take focus, and then the window's soft input
     * mode is left unchanged.
     */
    private void focusView(View view) {
        if(view.requestFocus()) {
            this.getWindow().setSoftInputMode(5);
        }

    }

    /**
     * Shows the progress dialog and posts the fetch only when NetworkUtil reports a connection;
     * otherwise a warning popup is built and no progress appears. The progress dialog is closed by
     * onResult.
     */
    private void sendFetchRequest(String pn, String opCode, String primaryValue, String secondaryValue) {
        try {
            if(NetworkUtil.instance.isConnected(this.context)) {
                this.progressDialog.setMessage("Please wait...");
                this.showProgress();
                // Parameter names come from the session, so the key strings sent are whatever the
                // session holds. Each value is put as passed, including a null primaryCode or
                // secondaryCode.
                Map params = new HashMap();
                params.put(this.session.getUserTokenKey(), this.session.getUserToken());
                params.put(this.session.getNumberKey(), pn);
                params.put(this.session.getOperatorKey(), opCode);
                params.put(this.session.getField1Key(), primaryValue);
                params.put(this.session.getField2Key(), secondaryValue);
                params.put(this.session.getClientKey(), this.session.getClientValue());
                // The URL is the session's base URL plus its bill fetch path, and the reply is
                // delivered to rechargeCallback, which is this activity.
                BillRequest.getInstance(this.context).sendRequest(this.rechargeCallback, this.session.getBaseUrl() + this.session.getBillFetchPath(), params);
            } else {
                (new PopupDialog.Builder(this.context)).setBackgroundColor(Color.parseColor(AppConstants.colorWarning)).setTitle(this.getString(R.string.str_warn)).setMessage(this.getString(R.string.str_warn_fl)).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorWarning)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.warning_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " GETALOP");
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Progress is hidden first so every outcome, including a thrown exception further down, leaves
     * it closed.
     */
    @Override
    public void onResult(String resultCode, String message) {
        try {
            this.hideProgress();
            // A "BILL" result carries "true" or "false" in message; any other text leads to the
            // generic bill warning. Only the first billDetails entry is ever shown.
            if(resultCode.equals("BILL")) {
                try {
                    if(message.equals("true")) {
                        // If billDetails is null or empty on "true", nothing is shown and no
                        // warning is raised.
                        if(SessionData2.billDetails != null && SessionData2.billDetails.size() > 0) {
                            this.billCard.setVisibility(View.VISIBLE);
                            if(SessionData2.billDetails.get(0).getCustomerName() != null && SessionData2.billDetails.get(0).getCustomerName().length() > 0) {
                                this.customerName.setText(SessionData2.billDetails.get(0).getCustomerName());
                            } else {
                                this.customerName.setText("N/A");
                            }

                            if(SessionData2.billDetails.get(0).getBillNumber() != null && SessionData2.billDetails.get(0).getBillNumber().length() > 0) {
                                this.billNumber.setText("Bill Number : " + SessionData2.billDetails.get(0).getBillNumber());
                            } else {
                                this.billNumber.setText("Bill Number : N/A");
                            }

                            // The amount is written before confirm so that the confirm watcher
                            // compares against the new amount. Both writes fire the watchers:
                            // validateAmount checks the bill against the operator bounds, and the
                            // confirm watcher shows the tick and relabels the pay button. Example:
                            // bill "450.00" fills both fields and the label ends with the rupee
                            // prefix and "450.00". setSelection puts each cursor at the end.
                            if(SessionData2.billDetails.get(0).getBillAmount() != null && SessionData2.billDetails.get(0).getBillAmount().length() > 0) {
                                this.billAmount.setText("\u20b9 " + SessionData2.billDetails.get(0).getBillAmount());
                                this.amountInput.setText(SessionData2.billDetails.get(0).getBillAmount());
                                this.amountInput.setSelection(SessionData2.billDetails.get(0).getBillAmount().length());
                                this.confirmInput.setText(SessionData2.billDetails.get(0).getBillAmount());
                                this.confirmInput.setSelection(SessionData2.billDetails.get(0).getBillAmount().length());
                                focusView(this.confirmInput);
                                // This is the only place that shows the pay button for a
                                // fetch-enabled operator.
                                this.findViewById(R.id.button_pay).setVisibility(View.VISIBLE);
                            } else {
                                // Without a bill amount the amount field is cleared but confirm
                                // keeps its text, and pay is hidden.
                                this.billAmount.setText("N/A");
                                this.amountInput.setText("");
                                this.findViewById(R.id.button_pay).setVisibility(View.GONE);
                            }

                            if(SessionData2.billDetails.get(0).getBillDate() != null && SessionData2.billDetails.get(0).getBillDate().length() > 0) {
                                this.billDate.setText("Bill Date : " + SessionData2.billDetails.get(0).getBillDate());
                            } else {
                                this.billDate.setText("Bill Date : N/A");
                            }

                            if(SessionData2.billDetails.get(0).getBillPeriod() != null && SessionData2.billDetails.get(0).getBillPeriod().length() > 0) {
                                this.billPeriod.setText("Bill Period : " + SessionData2.billDetails.get(0).getBillPeriod());
                            } else {
                                this.billPeriod.setText("Bill Period : N/A");
                            }

                            this.billStatus.setVisibility(View.GONE);
                            // The literal "NA" is treated the same as a missing or empty due date,
                            // and the row is hidden.
                            if(SessionData2.billDetails.get(0).getDueDate() != null && !SessionData2.billDetails.get(0).getDueDate().equals("NA") && SessionData2.billDetails.get(0).getDueDate().length() > 0) {
                                SessionData2.billDetails.get(0).getDueDate();
                                this.dueDate.setText("Bill Due Date : " + SessionData2.billDetails.get(0).getDueDate());
                                this.dueDate.setVisibility(View.VISIBLE);
                            } else {
                                this.dueDate.setText("");
                                this.dueDate.setVisibility(View.GONE);
                            }

                            SessionData2.billDetails.get(0).getMaxBillAmount();
                            // The max amount row is shown only when present; it is display only
                            // and does not change maxAmount.
                            if(SessionData2.billDetails.get(0).getMaxBillAmount() != null && SessionData2.billDetails.get(0).getMaxBillAmount().length() > 0) {
                                this.maxBillAmount.setText("Max Bill Amt : " + SessionData2.billDetails.get(0).getMaxBillAmount());
                                this.maxBillAmount.setVisibility(View.VISIBLE);
                            } else {
                                this.maxBillAmount.setText("");
                                this.maxBillAmount.setVisibility(View.GONE);
                            }

                            // Both extra detail rows are hidden after every successful fetch.
                            this.detailRowOne.setVisibility(View.GONE);
                            this.detailRowTwo.setVisibility(View.GONE);
                        }
                    } else if(message.equals("false")) {
                        (new PopupDialog.Builder(this)).setBackgroundColor(Color.parseColor(AppConstants.colorWarning)).setTitle(this.getString(R.string.str_warn)).setMessage(SessionData2.billDetails.get(0).getMessage()).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorWarning)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.warning_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
                    } else {
                        (new PopupDialog.Builder(this)).setBackgroundColor(Color.parseColor(AppConstants.colorWarning)).setTitle(this.getString(R.string.str_warn)).setMessage(this.getString(R.string.str_warn_bill)).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorWarning)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.warning_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
                    }
                } catch (Exception e) {
                    // In the "false" case the message comes from billDetails.get(0); a null or
                    // empty list throws there and ends up here.
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + " BILL ST");
                    CrashReporter.getInstance().recordException(e);
                }
            } else if(resultCode.equals("ERROR")) {
                (new PopupDialog.Builder(this)).setBackgroundColor(Color.parseColor(AppConstants.colorWarning)).setTitle(this.getString(R.string.str_warn)).setMessage(message).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorWarning)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.warning_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            } else {
                (new PopupDialog.Builder(this)).setBackgroundColor(Color.parseColor(AppConstants.colorWarning)).setTitle(this.getString(R.string.str_warn)).setMessage(message).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorWarning)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.warning_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception e) {
            // The "ERROR" branch and the final else build the same popup, both showing message as
            // it arrived.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " ONST");
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Same parameters as sendFetchRequest plus the amount. The URL is base URL + API path +
     * recharge path, the reply goes to billCallback (also this activity), and the progress text is
     * the authorising string rather than the fetch wait text.
     */
    private void sendPayRequest(String pn, String amt, String opCode, String primaryValue, String secondaryValue) {
        try {
            if(NetworkUtil.instance.isConnected(this.context)) {
                this.progressDialog.setMessage(this.getResources().getString(R.string.str_auth_prog));
                this.showProgress();
                Map params = new HashMap();
                params.put(this.session.getUserTokenKey(), this.session.getUserToken());
                params.put(this.session.getNumberKey(), pn);
                params.put(this.session.getOperatorKey(), opCode);
                params.put(this.session.getAmountKey(), amt);
                params.put(this.session.getField1Key(), primaryValue);
                params.put(this.session.getField2Key(), secondaryValue);
                params.put(this.session.getClientKey(), this.session.getClientValue());
                // The amount is sent as the trimmed text the user typed or the bill supplied, with
                // no reformatting.
                RechargeRequest2.getInstance(this.context).sendRequest(this.billCallback, this.session.getBaseUrl() + this.session.getApiPath() + this.session.getRechargePath(), params);
            } else {
                (new PopupDialog.Builder(this.context)).setBackgroundColor(Color.parseColor(AppConstants.colorWarning)).setTitle(this.getString(R.string.str_warn)).setMessage(this.getString(R.string.str_warn_fl)).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorWarning)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.warning_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Handles the "RECHARGE" result code. A null response with that code falls through to the last
     * branch and shows message.
     */
    @Override
    public void onRechargeResponse(String resultCode, String message, RechargeResponse rechargeResponse) {
        try {
            this.hideProgress();
            if(resultCode.equals("RECHARGE") && rechargeResponse != null) {
                // Status is matched exactly and case-sensitively against SUCCESS, PENDING and
                // FAILED.
                if(rechargeResponse.getStatus().equals("SUCCESS")) {
                    // The balance in the reply is stored in the session first, then the label is
                    // rebuilt from the session value.
                    this.session.setBalance(rechargeResponse.getBalance());
                    this.balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(this.session.getBalance()).toString());
                    (new PopupDialog.Builder(this)).setBackgroundColor(Color.parseColor(AppConstants.colorSuccess)).setTitle(rechargeResponse.getStatus()).setMessage(rechargeResponse.getMessage()).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorGreen)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.success_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).onNegativeClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                } else if(rechargeResponse.getStatus().equals("PENDING")) {
                    // PENDING updates the balance like SUCCESS and uses the success styling,
                    // titled "Recharge Accepted".
                    this.session.setBalance(rechargeResponse.getBalance());
                    this.balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(this.session.getBalance()).toString());
                    (new PopupDialog.Builder(this)).setBackgroundColor(Color.parseColor(AppConstants.colorSuccess)).setTitle("Recharge Accepted").setMessage(rechargeResponse.getMessage()).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorGreen)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.success_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).onNegativeClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                } else if(rechargeResponse.getStatus().equals("FAILED")) {
                    // FAILED still stores the balance the reply carries.
                    this.session.setBalance(rechargeResponse.getBalance());
                    this.balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(this.session.getBalance()).toString());
                    (new PopupDialog.Builder(this)).setBackgroundColor(Color.parseColor(AppConstants.colorFailed)).setTitle(rechargeResponse.getStatus()).setMessage(rechargeResponse.getMessage()).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorFailed)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.failed_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).onNegativeClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                } else {
                    (new PopupDialog.Builder(this)).setBackgroundColor(Color.parseColor(AppConstants.colorWarning)).setTitle(rechargeResponse.getStatus()).setMessage(rechargeResponse.getMessage()).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorWarning)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.warning_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).onNegativeClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                }

                // Reached after any "RECHARGE" reply with a response, including an unknown status,
                // which left the balance untouched. The watchers then hide the errors and reset
                // the pay label. The bill card, extra fields and chosen codes stay as they were.
                this.numberInput.setText("");
                this.amountInput.setText("");
                this.confirmInput.setText("");
                this.confirmIcon.setVisibility(View.GONE);
            } else if(resultCode.equals("ERROR")) {
                (new PopupDialog.Builder(this)).setBackgroundColor(Color.parseColor(AppConstants.colorWarning)).setTitle(this.getString(R.string.str_warn)).setMessage(message).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorWarning)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.warning_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            } else {
                (new PopupDialog.Builder(this)).setBackgroundColor(Color.parseColor(AppConstants.colorWarning)).setTitle(this.getString(R.string.str_warn)).setMessage(message).setNegativeText(this.getResources().getString(R.string.str_no_text)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(this.getResources().getString(R.string.str_okay_text)).setPositiveColor(Color.parseColor(AppConstants.colorWarning)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(this.context, R.drawable.warning_icon), IconVisibility.Visible).onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * The check keeps a second show call from acting on a dialog that is already up.
     */
    private void showProgress() {
        if(!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

    }

    /**
     * Can be called whether or not the dialog is showing; onResult and onRechargeResponse both
     * call it unconditionally.
     */
    private void hideProgress() {
        if(this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }

    }

    /**
     * Builds a fresh list of this operator's option names in global list order, keeping
     * duplicates. i always equals the current size, so add(i, ...) appends. With a null or empty
     * global list the result is an empty list, never null.
     */
    private void loadPrimaryOptions() {
        this.primaryOptions = new ArrayList();
        if(SessionData2.primaryOptionList != null && SessionData2.primaryOptionList.size() > 0) {
            int i = 0;

            for(int j = 0; j < SessionData2.primaryOptionList.size(); ++j) {
                if(SessionData2.primaryOptionList.get(j).getOperatorCode().equals(this.serviceCode)) {
                    this.primaryOptions.add(i, SessionData2.primaryOptionList.get(j).getName());
                    ++i;
                }
            }
        }

    }

    /**
     * The chosen value is applied on row tap, not on Select. Each opening builds a new dialog and
     * reassigns the shared chooser fields.
     */
    public void showPrimaryOptions(Context context) {
        try {
            View view = View.inflate(context, R.layout.custom_options_layout, null);
            this.loadPrimaryOptions();
            this.selectedCodeText = view.findViewById(R.id.selected_option_code);
            this.optionsList = view.findViewById(R.id.options_list);
            this.optionsAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, this.primaryOptions);
            this.searchInput = view.findViewById(R.id.input_search);
            this.searchInput.setHint(this.primaryLabel);
            // Each keystroke reloads the full list and keeps names containing the query, ignoring
            // case. Example: "North Zone" and "South Zone" with query "no" keeps only "North
            // Zone", since "zone" contains "on", not "no".
            this.searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    if(s.length() == 0) {
                        GasActivity.this.loadPrimaryOptions();
                        GasActivity.this.optionsList.setAdapter(new ArrayAdapter(GasActivity.this.context, android.R.layout.simple_list_item_1, GasActivity.this.primaryOptions));
                    } else {
                        GasActivity.this.loadPrimaryOptions();
                        ArrayList filterList = new ArrayList(GasActivity.this.primaryOptions.size());

                        for(int i3 = 0; i3 < GasActivity.this.primaryOptions.size(); ++i3) {
                            String value = (String)GasActivity.this.primaryOptions.get(i3);
                            if(value.toLowerCase().contains(s.toString().toLowerCase())) {
                                filterList.add(value);
                            }
                        }

                        // Only the freshly loaded list is cleared; the field then points at the
                        // filtered list, which the new adapter wraps, so tap positions match the
                        // rows shown.
                        GasActivity.this.primaryOptions.clear();
                        GasActivity.this.primaryOptions = filterList;
                        GasActivity.this.optionsList.setAdapter(new ArrayAdapter(GasActivity.this.context, android.R.layout.simple_list_item_1, GasActivity.this.primaryOptions));
                    }

                    GasActivity.this.optionsAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // The first adapter wraps the same list object that primaryOptions holds at this
            // point.
            this.optionsList.setAdapter(this.optionsAdapter);
            this.optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes primaryOptions, which holds the rows currently shown
                    // because each search keystroke swaps the list and the adapter together.
                    if(SessionData2.primaryOptionList != null && SessionData2.primaryOptionList.size() > 0) {
                        for(int j = 0; j < SessionData2.primaryOptionList.size(); ++j) {
                            // Rows are matched by display name among this operator's entries in
                            // the global list. The loop stops at the first hit, so if two such
                            // entries share a name, the code of the earlier one is taken.
                            if(SessionData2.primaryOptionList.get(j).getOperatorCode().equals(GasActivity.this.serviceCode) && SessionData2.primaryOptionList.get(j).getName().equals(GasActivity.this.primaryOptions.get(i))) {
                                // Fills the field, records the code and shows it in the dialog's
                                // code label. The dialog stays open for another pick.
                                GasActivity.this.primaryDropdownInput.setText(SessionData2.primaryOptionList.get(j).getName());
                                GasActivity.this.primaryCode = SessionData2.primaryOptionList.get(j).getCode();
                                GasActivity.this.selectedCodeText.setText(SessionData2.primaryOptionList.get(j).getCode());
                                break;
                            }
                        }
                    }

                }
            });
            // Both buttons have empty handlers and rely on the dialog closing itself; Cancel does
            // not undo a row already tapped.
            this.selectDialog = (new AlertDialog.Builder(context)).setView(view).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            this.selectDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Field 2 counterpart of loadPrimaryOptions, filtering the secondary list by serviceCode.
     */
    private void loadSecondaryOptions() {
        this.secondaryOptions = new ArrayList();
        if(SessionData2.secondaryOptionList != null && SessionData2.secondaryOptionList.size() > 0) {
            int i = 0;

            for(int j = 0; j < SessionData2.secondaryOptionList.size(); ++j) {
                if(SessionData2.secondaryOptionList.get(j).getOperatorCode().equals(this.serviceCode)) {
                    this.secondaryOptions.add(i, SessionData2.secondaryOptionList.get(j).getName());
                    ++i;
                }
            }
        }

    }

    /**
     * Field 2 counterpart of showPrimaryOptions. It reassigns the same shared view fields, so the
     * dialog opened last owns them.
     */
    public void showSecondaryOptions(Context context) {
        try {
            View view = View.inflate(context, R.layout.custom_options_layout, null);
            this.loadSecondaryOptions();
            this.selectedCodeText = view.findViewById(R.id.selected_option_code);
            this.optionsList = view.findViewById(R.id.options_list);
            this.optionsAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, this.secondaryOptions);
            this.searchInput = view.findViewById(R.id.input_search);
            this.searchInput.setHint(this.secondaryLabel);
            this.searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                // Same rebuild-then-filter search as the primary chooser, applied to the secondary
                // names.
                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    if(s.length() == 0) {
                        GasActivity.this.loadSecondaryOptions();
                        GasActivity.this.optionsList.setAdapter(new ArrayAdapter(GasActivity.this.context, android.R.layout.simple_list_item_1, GasActivity.this.secondaryOptions));
                    } else {
                        GasActivity.this.loadSecondaryOptions();
                        ArrayList filterList = new ArrayList(GasActivity.this.secondaryOptions.size());

                        for(int i3 = 0; i3 < GasActivity.this.secondaryOptions.size(); ++i3) {
                            String value = (String)GasActivity.this.secondaryOptions.get(i3);
                            if(value.toLowerCase().contains(s.toString().toLowerCase())) {
                                filterList.add(value);
                            }
                        }

                        GasActivity.this.secondaryOptions.clear();
                        GasActivity.this.secondaryOptions = filterList;
                        GasActivity.this.optionsList.setAdapter(new ArrayAdapter(GasActivity.this.context, android.R.layout.simple_list_item_1, GasActivity.this.secondaryOptions));
                    }

                    GasActivity.this.optionsAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            this.optionsList.setAdapter(this.optionsAdapter);
            this.optionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // As in the primary chooser, i indexes the list currently shown.
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if(SessionData2.secondaryOptionList != null && SessionData2.secondaryOptionList.size() > 0) {
                        for(int j = 0; j < SessionData2.secondaryOptionList.size(); ++j) {
                            // As on the primary side, the first of this operator's entries in the
                            // global list with a matching name supplies the code.
                            if(SessionData2.secondaryOptionList.get(j).getOperatorCode().equals(GasActivity.this.serviceCode) && SessionData2.secondaryOptionList.get(j).getName().equals(GasActivity.this.secondaryOptions.get(i))) {
                                GasActivity.this.secondaryDropdownInput.setText(SessionData2.secondaryOptionList.get(j).getName());
                                GasActivity.this.secondaryCode = SessionData2.secondaryOptionList.get(j).getCode();
                                GasActivity.this.selectedCodeText.setText(SessionData2.secondaryOptionList.get(j).getCode());
                                break;
                            }
                        }
                    }

                }
            });
            // Selection was already applied on tap; these buttons only close the dialog.
            this.selectDialog = (new AlertDialog.Builder(context)).setView(view).setPositiveButton("Select", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            this.selectDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * One instance per input field; onTextChanged dispatches on the watched view's id to that
     * field's live checks.
     */
    class InputWatcher implements TextWatcher {
        private View view;

        /**
         * A private constructor is still reachable from GasActivity, which creates all three
         * instances in onCreate.
         */
        private InputWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch(this.view.getId()) {
                // Validates the amount on each keystroke. Editing the amount does not recheck
                // confirm here; the pay click does. Text that does not parse yet, such as ".",
                // makes validateAmount log an exception and leaves the error display as it was.
                case R.id.input_amount:
                    if(!GasActivity.this.amountInput.getText().toString().trim().isEmpty()) {
                        GasActivity.this.validateAmount();
                        // Only an exact "0" is cleared; "00" and "0.5" stay. The setText call
                        // re-enters this method with empty text, which hides the amount error.
                        if(GasActivity.this.amountInput.getText().toString().trim().equals("0")) {
                            GasActivity.this.amountInput.setText("");
                        }
                    } else {
                        GasActivity.this.amountError.setVisibility(View.GONE);
                    }
                    break;
                // The label shows the amount field's text, not the confirm text. Example: amount
                // "250" and confirm "2" show the mismatch error while the label already ends with
                // "250".
                case R.id.input_confirm:
                    if(!GasActivity.this.confirmInput.getText().toString().trim().isEmpty()) {
                        GasActivity.this.validateConfirm();
                        if(GasActivity.this.confirmInput.getText().toString().trim().equals("0")) {
                            GasActivity.this.confirmInput.setText("");
                        } else {
                            GasActivity.this.payButton.setText(GasActivity.this.getString(R.string.str_proceed_text) + "  " + AppConstants.rupeePrefix + GasActivity.this.amountInput.getText().toString().trim());
                        }
                    } else {
                        GasActivity.this.confirmError.setVisibility(View.GONE);
                        // An empty confirm resets the label to the bare proceed text and hides the
                        // error; the tick keeps its last state.
                        GasActivity.this.payButton.setText(GasActivity.this.getString(R.string.str_proceed_text));
                    }
                    break;
                // validateNumber can move focus to the amount field once the number reaches its
                // maximum length.
                case R.id.input_pn:
                    try {
                        if(!GasActivity.this.numberInput.getText().toString().trim().isEmpty()) {
                            GasActivity.this.validateNumber();
                        } else {
                            // Emptying the number hides its error without running the length
                            // check.
                            GasActivity.this.numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(GasActivity.TAG + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
