/*
 * Runs a broadband payment screen. It reads the operator code, name and icon from the launching
 * intent, then sets up the number field, the amount field and up to two extra fields from the
 * enabled SessionData2.owGet entry whose code matches. Each extra field is either a textbox or a
 * dropdown. The user can fetch a bill first, and onResult then copies the amount from the first
 * SessionData2.biGet entry into the form. Otherwise the pay button checks every field in order,
 * asks for confirmation, and requestRecharge posts the form. The flags that onCreate sets decide
 * which checks run and which extra values go into each request. onRechargeResponse and onResult
 * hide the progress dialog and show the outcome in a popup.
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

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prirevik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.AppRuntime;
import unnamed.BaseActivity2;
import unnamed.BillRequest;
import unnamed.BillResponseListener;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.ImageLoader;
import unnamed.PopupDialog;
import unnamed.RechargeRequest2;
import unnamed.RechargeResponse;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import unnamed.UserSession;

/**
 * The activity is its own click listener and also the listener for both network requests, so
 * replies come back to this same instance. The configuration fields below are written mostly in
 * onCreate and read by the click handlers and validators. The static SessionData2 lists owGet,
 * oaGet, obGet and biGet are only read here.
 */
public class BroadbandActivity extends BaseActivity2 implements View.OnClickListener, BillResponseListener, ResponseListener {

    /**
     * Simple class name used as the prefix for CrashReporter log lines. Several catch blocks add a
     * short tag to it so the failing spot can be told apart.
     */
    private static final String TAG = BroadbandActivity.class.getSimpleName();

    // setup defaults
    private String serviceType = "Recharge";
    /**
     * Taken from the intent extras. operatorCode is also the key used to find this operator's
     * entries in owGet, oaGet and obGet, and it is sent with both bill and recharge requests. Each
     * of these fields becomes null if the intent has extras but lacks that key.
     */
    private String operatorName = "";
    private String operatorCode = "";
    private String operatorIconUrl = "";
    /**
     * Inclusive limits on the trimmed number length. The defaults of 1 to 9 apply only when no
     * enabled owGet entry matches; otherwise onCreate replaces them.
     */
    private int numberMinLength = 1;
    private int numberMaxLength = 9;
    /**
     * Inclusive amount limits, compared as doubles in validateAmount. The defaults hold only until
     * a matching owGet entry replaces them.
     */
    private int amountMin = 1;
    private int amountMax = 100000;
    /**
     * Set from the operator entry's bill-fetch flag in onCreate. When it is true, the fetch button
     * is shown instead of the pay button until a bill with an amount arrives.
     */
    private boolean showAltButton = false;
    /**
     * hasFirstExtra says whether the first extra field is in use at all, and firstIsDropdown and
     * firstIsTextbox say which kind it is. The pay and fetch handlers branch on these flags to
     * choose validators and the first extra value to send. The second-field flags follow the same
     * scheme.
     */
    private boolean hasFirstExtra = false;
    private boolean firstIsDropdown = false;
    private boolean firstIsTextbox = false;
    private boolean hasSecondExtra = false;
    private boolean secondIsDropdown = false;
    private boolean secondIsTextbox = false;
    /**
     * When false, the matching validator accepts an empty field and returns true without showing
     * any error.
     */
    private boolean firstRequired = false;
    private boolean secondRequired = false;


    /**
     * The activity itself, kept as a Context for dialogs and for code inside anonymous callbacks.
     */
    Context appContext;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private EditText numberInput, amountInput, confirmAmountInput;
    private ImageView confirmMatchIcon;
    private TextView tickerText, balanceText, operatorLabel, confirmError, numberError, amountError;
    private Button payButton;
    private ImageView operatorIcon;

    //vars
    private UserSession sessionStore;
    private ProgressDialog progressDialog;
    /**
     * Both listeners point at this activity. requestBill hands resultListener to BillRequest, and
     * requestRecharge hands billListener to RechargeRequest2.
     */
    private ResponseListener resultListener;
    private BillResponseListener billListener;
    private CommonUtils localStore;

    //bill
    private CardView billCard;
    /**
     * Views inside billCard. onResult fills them from the first SessionData2.biGet entry; missing
     * values show N/A or hide the row.
     */
    private TextView billNameLabel, customerName, billNumber, amountLabel, billDate, billPeriod, billStatusLabel, dueDate, maxBillAmount, billExtraOne, billExtraTwo;

    // dropdown vars
    private String firstDropdownCode, secondDropdownCode;
    /**
     * Labels of the extra dropdown fields from the operator entry. Each serves as the input hint,
     * the search hint inside the dropdown dialog, and the warning text when a required dropdown is
     * left empty.
     */
    private String firstDropdownHint = "", secondDropdownHint = "";
    /**
     * Labels shown in each dropdown dialog, rebuilt from oaGet or obGet by the load methods. While
     * a search is typed they hold only the filtered labels, so list positions index straight into
     * them.
     */
    private ArrayList<String> firstDropdownLabels;
    private ArrayList<String> secondDropdownLabels;
    /**
     * Dialog views shared by both dropdowns. Each call to showFirstDropdown or showSecondDropdown
     * reassigns them to the newly inflated dialog, so they always refer to the one opened most
     * recently.
     */
    private TextView selectedLabelText;
    private AlertDialog.Builder dropdownDialog;
    private ArrayAdapter<String> dropdownAdapter;
    private EditText dropdownSearchInput;
    private ListView dropdownList;

    // textbox vars
    private LinearLayout firstTextboxLayout, secondTextboxLayout, firstDropdownLayout, secondDropdownLayout;
    /**
     * The dropdown inputs show the chosen label and are the text the dropdown validators check.
     * The textbox inputs are sent as typed, after trimming.
     */
    private EditText firstTextboxInput, firstDropdownInput, secondTextboxInput, secondDropdownInput;
    private TextView firstTextboxError, secondTextboxError;


    /**
     * Builds the screen in one pass: read the intent extras, bind views and listeners, then set up
     * the inputs, extra fields and buttons from the operator entry. The setup runs inside try
     * blocks, so a failure part-way only records the error, and the fields not yet reached keep
     * their defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Hidden soft-input mode is set before the layout exists so the keyboard does not open
        // when the activity appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadband);

        // appContext, resultListener and billListener are assigned before any request can be sent,
        // because requestBill and requestRecharge pass them on.
        appContext = this;
        resultListener = this;
        billListener = this;

        sessionStore = new UserSession(this);
        localStore = new CommonUtils(appContext);

        // set progress bar
        progressDialog = new ProgressDialog(this);
        // The progress dialog cannot be cancelled by back or by an outside tap. In this class only
        // hideProgress, called when a result arrives, dismisses it.
        progressDialog.setCancelable(false);


        try {

            // get intent data
            Bundle extras = getIntent().getExtras();
            // Without extras, the defaults stay. A missing key makes Bundle.get return null, so
            // that field becomes null. A value of another type throws ClassCastException, which
            // the catch records, and setup then continues.
            if (extras != null) {

                serviceType = (String) extras.get(AppConstants.keyType);
                operatorCode = (String) extras.get(AppConstants.keyOpCode);
                operatorIconUrl = (String) extras.get(AppConstants.keyOpIcon);
                operatorName = (String) extras.get(AppConstants.keyOpName);

            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordError(e);

        }


        // hook Controls
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(appContext.getResources().getString(R.string.title_broadband));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set Ticker Text
        tickerText = (TextView) findViewById(R.id.txt_tic);
        tickerText.setSingleLine(true);
        // The ticker string is parsed as HTML, so tags in it render as formatting rather than as
        // literal text.
        tickerText.setText(Html.fromHtml(sessionStore.getTickerText()));
        tickerText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.txt_int_bal);
        // The balance is shown as the rupee prefix plus Double's string form, so a balance of 250
        // displays as 250.0.
        balanceText.setText(AppConstants.rupeePrefix + Double.valueOf((sessionStore.getBalance())).toString());

        // get icons from url
        operatorIcon = (ImageView) findViewById(R.id.icon);
        // The icon is loaded from the URL in the intent. The pay confirmation dialog reuses the
        // same drawable as its icon.
        ImageLoader.loadImage(operatorIcon, operatorIconUrl, null);

        // operator label
        operatorLabel = (TextView) findViewById(R.id.txt_e_label);
        operatorLabel.setText(operatorName);

        numberInput = (EditText) findViewById(R.id.ta_pn);
        // Focusing the number field here also switches the soft-input mode to always visible
        // through focusView. The mode is set back to hidden further down, after the watchers are
        // added.
        focusView(numberInput);

        numberError = (TextView) findViewById(R.id.txt_pn_err);
        amountInput = (EditText) findViewById(R.id.ta_pa);
        amountError = (TextView) findViewById(R.id.txt_pa_err);
        confirmError = (TextView) findViewById(R.id.txt_ca_err);
        confirmAmountInput = (EditText) findViewById(R.id.ta_ca);
        confirmMatchIcon = (ImageView)findViewById(R.id.img_ca);
        payButton = (Button) findViewById(R.id.btn_rech);
        // Both buttons route to onClick. Which one is visible is decided later from the operator
        // entry.
        findViewById(R.id.btn_rech).setOnClickListener(this);
        findViewById(R.id.btn_bill_fetch).setOnClickListener(this);

        // add watchers
        numberInput.addTextChangedListener(new BroadbandActivity.InputWatcher(numberInput));
        amountInput.addTextChangedListener(new BroadbandActivity.InputWatcher(amountInput));
        confirmAmountInput.addTextChangedListener(new BroadbandActivity.InputWatcher(confirmAmountInput));

        // Undoes the always-visible mode that focusView may have set above, so the keyboard stays
        // closed at start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        //bill
        billCard = (CardView) findViewById(R.id.cardBill);
        billNameLabel = (TextView) findViewById(R.id.txt_bill_head);

        customerName = (TextView) findViewById(R.id.txt_cust_name);
        billNumber = (TextView) findViewById(R.id.txt_bill_number);

        amountLabel = (TextView) findViewById(R.id.txt_bill_amount);

        billDate = (TextView) findViewById(R.id.txt_bill_date);
        billPeriod = (TextView) findViewById(R.id.txt_bill_period);

        billStatusLabel = (TextView) findViewById(R.id.txt_bill_status);
        dueDate = (TextView) findViewById(R.id.txt_due_date);
        maxBillAmount = (TextView) findViewById(R.id.txt_max_amount);
        billExtraOne = (TextView) findViewById(R.id.txt_br_extra1);
        billExtraTwo = (TextView) findViewById(R.id.txt_br_extra2);



        try {

            findViewById(R.id.btn_bill_fetch).setOnClickListener(this);
            // The bill card stays hidden until onResult receives a successful bill.
            billCard.setVisibility(View.GONE);


            //first dropdown
            firstDropdownLayout = (LinearLayout) findViewById(R.id.ll_dropdown_1);
            firstDropdownInput = (EditText) findViewById(R.id.ta_dropdown_1);
            findViewById(R.id.btn_dropdown_1).setOnClickListener(this);


            //first text box
            firstTextboxLayout = (LinearLayout) findViewById(R.id.ll_1);
            firstTextboxInput = (EditText) findViewById(R.id.ta_e1);
            firstTextboxError = (TextView) findViewById(R.id.txt_e1_err);

            // second dropdown
            secondDropdownLayout = (LinearLayout) findViewById(R.id.ll_dropdown_2);
            secondDropdownInput = (EditText) findViewById(R.id.ta_dropdown_2);
            findViewById(R.id.btn_dropdown_2).setOnClickListener(this);

            // second text box
            secondTextboxLayout = (LinearLayout) findViewById(R.id.ll_2);
            secondTextboxInput = (EditText) findViewById(R.id.ta_e2);
            secondTextboxError = (TextView) findViewById(R.id.txt_e2_err);




            // Scans every operator entry with no break. If several enabled entries share
            // operatorCode, each one applies its settings again and the last one wins. With no
            // match, the limits keep their defaults and the layouts and buttons keep the
            // visibility they already had.
            if (SessionData2.owGet != null && SessionData2.owGet.size() > 0) {
                for (int i = 0; i < SessionData2.owGet.size(); i++) {
                    // Enabled is compared with the string "true", so any other value, including
                    // other capitalisation, skips the entry.
                    if (SessionData2.owGet.get(i).getOperatorCode().equals(operatorCode) && SessionData2.owGet.get(i).getEnabled().equals("true")) {
                        // set hints
                        numberInput.setHint(SessionData2.owGet.get(i).getNumberHint());
                        numberMinLength = (SessionData2.owGet.get(i).getNumberMinLength());
                        numberMaxLength = (SessionData2.owGet.get(i).getNumberMaxLength());

                        // The input type changes only for the two recognised strings. Any other
                        // value leaves the number field's existing input type.
                        if (SessionData2.owGet.get(i).getNumberInputType().equals("ALPHANUMERIC"))
                            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        else if (SessionData2.owGet.get(i).getNumberInputType().equals("NUMERIC"))
                            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);

                        amountInput.setHint(SessionData2.owGet.get(i).getAmountHint());
                        amountMin = (SessionData2.owGet.get(i).getAmountMin());
                        amountMax = (SessionData2.owGet.get(i).getAmountMax());

                        // set fields for first extra
                        if (SessionData2.owGet.get(i).getFieldOneEnabled().equals("true") && SessionData2.owGet.get(i).getFieldOneType().equals("textbox")) {
                            hasFirstExtra = true;
                            firstIsTextbox = true;
                            firstTextboxLayout.setVisibility(View.VISIBLE);
                            firstTextboxInput.setHint(SessionData2.owGet.get(i).getFieldOneLabel());
                            // Unlike the number field, any unrecognised input type here falls back
                            // to plain text.
                            if (SessionData2.owGet.get(i).getFieldOneInputType().equals("ALPHANUMERIC"))
                                firstTextboxInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            else if (SessionData2.owGet.get(i).getFieldOneInputType().equals("NUMERIC"))
                                firstTextboxInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            else
                                firstTextboxInput.setInputType(InputType.TYPE_CLASS_TEXT);

                            // firstRequired is set only when the field is enabled as a textbox or
                            // dropdown; otherwise it keeps its earlier value, false by default.
                            firstRequired = (SessionData2.owGet.get(i).isFieldOneRequired());
                        } else {
                            // The textbox checks run before the dropdown checks. A field that is
                            // not a textbox first gets hasFirstExtra cleared here, and the
                            // dropdown block below may then set it back to true. If the two blocks
                            // were swapped, this else branch would wipe a dropdown's flag.
                            hasFirstExtra = false;
                            firstIsTextbox = false;
                            firstTextboxLayout.setVisibility(View.GONE);
                        }

                        // set fields for second extra
                        if (SessionData2.owGet.get(i).getFieldTwoEnabled().equals("true") && SessionData2.owGet.get(i).getFieldTwoType().equals("textbox")) {
                            hasSecondExtra = true;
                            secondIsTextbox = true;
                            secondTextboxLayout.setVisibility(View.VISIBLE);
                            secondTextboxInput.setHint(SessionData2.owGet.get(i).getFieldTwoLabel());
                            if (SessionData2.owGet.get(i).getFieldTwoInputType().equals("ALPHANUMERIC"))
                                secondTextboxInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            else if (SessionData2.owGet.get(i).getFieldTwoInputType().equals("NUMERIC"))
                                secondTextboxInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            else
                                secondTextboxInput.setInputType(InputType.TYPE_CLASS_TEXT);

                            secondRequired = (SessionData2.owGet.get(i).isFieldTwoRequired());
                        } else {
                            hasSecondExtra = false;
                            secondIsTextbox = false;
                            secondTextboxLayout.setVisibility(View.GONE);
                        }

                        // set first extra as dropdown
                        if (SessionData2.owGet.get(i).getFieldOneEnabled().equals("true") && SessionData2.owGet.get(i).getFieldOneType().equals("dropdown")) {
                            hasFirstExtra = true;
                            firstIsDropdown = true;
                            firstDropdownLayout.setVisibility(View.VISIBLE);

                            // The label is both the input hint and the message that
                            // validateFirstDropdown shows when the field is required but empty.
                            firstDropdownHint = SessionData2.owGet.get(i).getFieldOneLabel();
                            firstDropdownInput.setHint(firstDropdownHint);

                            // Fills the label list early. showFirstDropdown reloads it each time
                            // the dialog opens anyway.
                            loadFirstDropdown();

                            firstRequired = (SessionData2.owGet.get(i).isFieldOneRequired());
                        } else {
                            // Only the kind flag and the layout are reset here. hasFirstExtra
                            // keeps whatever the textbox block set, so a textbox field stays
                            // active.
                            firstIsDropdown = false;
                            firstDropdownLayout.setVisibility(View.GONE);
                        }

                        // set second extra as dropdown
                        if (SessionData2.owGet.get(i).getFieldTwoEnabled().equals("true") && SessionData2.owGet.get(i).getFieldTwoType().equals("dropdown")) {
                            hasSecondExtra = true;
                            secondIsDropdown = true;
                            secondDropdownLayout.setVisibility(View.VISIBLE);

                            secondDropdownHint = SessionData2.owGet.get(i).getFieldTwoLabel();
                            secondDropdownInput.setHint(secondDropdownHint);

                            loadSecondDropdown();

                            secondRequired = (SessionData2.owGet.get(i).isFieldTwoRequired());
                        } else {
                            secondIsDropdown = false;
                            secondDropdownLayout.setVisibility(View.GONE);
                        }


                        // setup for alternate button
                        if (showAltButton = SessionData2.owGet.get(i).isBillFetch()) {
                            // The condition assigns isBillFetch() to showAltButton and then tests
                            // it. Bill-fetch operators start with only the fetch button, and
                            // onResult shows the pay button later once a bill carries an amount.
                            findViewById(R.id.btn_bill_fetch).setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_rech).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.btn_bill_fetch).setVisibility(View.GONE);
                            findViewById(R.id.btn_rech).setVisibility(View.VISIBLE);
                        }


                    }
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordError(e);

        }


    }

    // on click event for all controls


    @Override
    public void onClick(View view) {
        // Dispatches on the view id. Each case has its own try/catch, and the outer catch records
        // anything thrown by the switch itself. Ids that are not listed do nothing.
        try {

            switch (view.getId()) {

                case R.id.btn_rech:

                    try {
                        // The && chain stops at the first failing check, so only that check shows
                        // its error and focuses its field. The shown extra fields are checked too.
                        // The confirmation dialog opens only when every check passes.
                        if (validateOperator() && validateNumber() && (!firstIsDropdown || validateFirstDropdown()) && (!firstIsTextbox || validateFirstTextbox())
                                && (!secondIsDropdown || validateSecondDropdown()) && (!secondIsTextbox || validateSecondTextbox()) && validateAmount() && validateConfirm()) {

                            // Nothing is sent until the user confirms in this popup. The title
                            // joins the recharge prefix, the operator name, the trimmed number,
                            // two spaces, the rupee prefix and the amount, for example prefix +
                            // name + " 123456789  " + prefix + "500".
                            new PopupDialog.Builder(this)
                                    .setHeaderColor(Color.parseColor(AppConstants.colorWhite))
                                    .setTitle(AppConstants.rechargePrefix + operatorName + " " + numberInput.getText().toString().trim() + "  " +AppConstants.rupeePrefix + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.confirm_msg_recharge))
                                    .setNegativeText(getResources().getString(R.string.txt_cancel))
                                    .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.txt_ok))
                                    .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                                    .setAnimation(DialogAnimation.POP)
                                    .setCancelable(false)
                                    .setIcon(operatorIcon.getDrawable(), IconVisibility.Visible)
                                    .onPositive(new DialogCallback() {
                                        @Override
                                        public void onClick() {



                                            // Picks the two extra values from the flags onCreate
                                            // set. A dropdown sends its selected code, a textbox
                                            // its trimmed text, and an unused field an empty
                                            // string. A dropdown code is still null if no item was
                                            // ever tapped, which an optional dropdown allows.
                                            if (hasFirstExtra && hasSecondExtra) {
                                                if (firstIsDropdown && secondIsDropdown) {
                                                    requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, firstDropdownCode, secondDropdownCode);
                                                } else if (firstIsDropdown && secondIsTextbox) {
                                                    requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, firstDropdownCode, secondTextboxInput.getText().toString().trim());
                                                } else if (firstIsTextbox && secondIsDropdown) {
                                                    requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, firstTextboxInput.getText().toString().trim(), secondDropdownCode);
                                                } else if (firstIsTextbox && secondIsTextbox) {
                                                    requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, firstTextboxInput.getText().toString().trim(), secondTextboxInput.getText().toString().trim());
                                                }
                                            } else if (hasFirstExtra) {
                                                if (firstIsTextbox) {
                                                    requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, firstTextboxInput.getText().toString().trim(), "");
                                                } else if (firstIsDropdown) {
                                                    requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, firstDropdownCode, "");
                                                } else {
                                                    requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                }
                                            } else if (hasSecondExtra) {
                                                if (secondIsTextbox) {
                                                    requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", secondTextboxInput.getText().toString().trim());
                                                } else if (secondIsDropdown) {
                                                    requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", secondDropdownCode);
                                                } else {
                                                    requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                }
                                            } else {
                                                requestRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                            }

                                        }
                                    })
                                    .onNegative(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // Cancel clears the number and both amounts. The
                                            // watchers then see empty text, hide their errors and
                                            // reset the pay button label.
                                            numberInput.setText("");
                                            amountInput.setText("");
                                            confirmAmountInput.setText("");
                                            confirmMatchIcon.setVisibility(View.GONE);
                                        }
                                    })
                                    .build();

                        }

                        // Runs after every pay tap, whether the checks passed or not. A failing
                        // validator may have just focused a field, which focusView pairs with an
                        // always-visible keyboard, so the keyboard is hidden and the mode set back
                        // to hidden.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  rechclk()");
                        CrashReporter.getInstance().recordError(e);
                    }

                    break;

                // dropdown 1
                case R.id.btn_dropdown_1:

                    try {
                        // The dialog opens only when oaGet has entries; otherwise the tap does
                        // nothing.
                        if (SessionData2.oaGet != null && SessionData2.oaGet.size() > 0) {
                            showFirstDropdown(appContext);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // dropdown 2
                case R.id.btn_dropdown_2:

                    try {
                        // Same guard for the second dropdown, based on obGet.
                        if (SessionData2.obGet != null && SessionData2.obGet.size() > 0) {
                            showSecondDropdown(appContext);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // fetch bill
                case R.id.btn_bill_fetch:

                    // Bill fetch checks the operator, the extra fields in use, then the number. It
                    // does not check the amount, which comes from the fetched bill. Each branch
                    // matches one flag combination from onCreate and sends the same extra values
                    // that the pay path would send.
                    try {

                        // BOTH EXISTS
                        if (hasFirstExtra && hasSecondExtra) {
                            // FIRST DROPDOWN, SECOND DROPDOWN
                            if (firstIsDropdown && secondIsDropdown) {
                                // The && chain stops at the first failing check, so only that
                                // check shows its error and later checks are skipped.
                                if (validateOperator() && validateFirstDropdown() && validateSecondDropdown() && validateNumber()) {
                                    requestBill(numberInput.getText().toString().trim(), operatorCode, firstDropdownCode, secondDropdownCode);
                                }
                                // FIRST DROPDOWN, SECOND TEXT
                            } else if (firstIsDropdown && secondIsTextbox) {
                                if (validateOperator() && validateFirstDropdown() && validateSecondTextbox() && validateNumber()) {
                                    requestBill(numberInput.getText().toString().trim(), operatorCode, firstDropdownCode, secondTextboxInput.getText().toString().trim());
                                }
                                // FIRST TEXT, SECOND DROPDOWN
                            } else if (firstIsTextbox && secondIsDropdown) {
                                if (validateOperator() && validateFirstTextbox() && validateSecondDropdown() && validateNumber()) {
                                    requestBill(numberInput.getText().toString().trim(), operatorCode, firstTextboxInput.getText().toString().trim(), secondDropdownCode);
                                }
                                // FIRST TEXT, SECOND TEXT
                            } else if (firstIsTextbox && secondIsTextbox) {
                                if (validateOperator() && validateFirstTextbox() && validateSecondTextbox() && validateNumber()) {
                                    requestBill(numberInput.getText().toString().trim(), operatorCode, firstTextboxInput.getText().toString().trim(), secondTextboxInput.getText().toString().trim());
                                }
                            }

                        }
                        // ONLY FIRST
                        else if (hasFirstExtra) {
                            // DROPDOWN ONLY
                            if (firstIsDropdown) {
                                if (validateOperator() && validateFirstDropdown() && validateNumber()) {
                                    requestBill(numberInput.getText().toString().trim(), operatorCode, firstDropdownCode, "");
                                }
                                // TEXT ONLY
                            } else if (firstIsTextbox) {
                                if (validateOperator() && validateFirstTextbox() && validateNumber()) {
                                    requestBill(numberInput.getText().toString().trim(), operatorCode, firstTextboxInput.getText().toString().trim(), "");
                                }
                            }
                        }
                        // ONLY SECOND
                        else if (hasSecondExtra) {
                            // DROPDOWN ONLY
                            if (secondIsDropdown) {
                                if (validateOperator() && validateSecondDropdown() && validateNumber()) {
                                    requestBill(numberInput.getText().toString().trim(), operatorCode, "", secondDropdownCode);
                                }
                                // TEXT ONLY
                            } else if (secondIsTextbox) {
                                if (validateOperator() && validateSecondTextbox() && validateNumber()) {
                                    requestBill(numberInput.getText().toString().trim(), operatorCode, "", secondTextboxInput.getText().toString().trim());
                                }
                            }
                        }
                        //         NONE
                        else {
                            // With no extra fields, both extras go out as empty strings.
                            if (validateOperator() && validateNumber()) {
                                requestBill(numberInput.getText().toString().trim(), operatorCode, "", "");
                            }
                        }

                        // As on the pay path, a failed check may have focused a field, so the
                        // keyboard is hidden and the soft-input mode reset after every fetch tap.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;

            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  onClk");
            CrashReporter.getInstance().recordError(e);
        }
    }

    // validate phone number
    private boolean validateNumber() {
        // Checks the trimmed length against numberMinLength and numberMaxLength, both inclusive.
        // With both limits at 10, "12345" fails the first test and "1234567890" passes.
        try {

            if (numberInput.getText().toString().trim().length() < numberMinLength) {
                numberError.setText(getString(R.string.err_msg_invalid));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() > numberMaxLength) {
                numberError.setText(getString(R.string.err_msg_invalid));
                numberError.setVisibility(View.VISIBLE);
                focusView(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
                // Reaching exactly the maximum length moves focus to the amount field. When the
                // watcher calls this, typing the last allowed character therefore moves the cursor
                // forward.
                if (numberInput.getText().toString().trim().length() == numberMaxLength) {
                    focusView(amountInput);
                }
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().recordError(e);

        }
        return true;
    }

    // validate amount
    private boolean validateAmount() {
        try {

            // Non-numeric text such as "12a" makes parseDouble throw; the catch records it and the
            // method returns false. With limits 10 and 5000, "9.5" fails as too low, "5000" passes
            // and "5000.01" fails as too high.
            if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(amountMin))) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(amountMax))) {
                amountError.setText(getString(R.string.err_msg_amount));
                amountError.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().recordError(e);

        }
        return false;
    }

    // validate confirmation
    private boolean validateConfirm() {
        try {
            // Compares the two trimmed strings exactly, not as numbers, so "500" and "500.0" do
            // not match. On a match, the tick icon is shown.
            if (!amountInput.getText().toString().trim().equals(confirmAmountInput.getText().toString().trim())) {
                confirmMatchIcon.setVisibility(View.GONE);
                confirmError.setText(getString(R.string.err_msg_confirm));
                confirmError.setVisibility(View.VISIBLE);
                focusView(confirmAmountInput);
                return false;
            } else {
                confirmMatchIcon.setVisibility(View.VISIBLE);
                confirmError.setVisibility(View.GONE);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordError(e);
        }

        return false;
    }

    // validate operator code
    private boolean validateOperator() {
        try {
            // A null or empty operator code blocks both bill fetch and recharge with a warning
            // popup whose two button callbacks are empty.
            if (operatorCode == null || operatorCode.equals("")) {

                new PopupDialog.Builder(appContext)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.txt_warning))
                        .setMessage(getString(R.string.err_msg_operator))
                        .setNegativeText(getResources().getString(R.string.txt_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.txt_retry))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.ic_warning), IconVisibility.Visible)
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
                        .build();
                return false;
            } else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateOP");
            CrashReporter.getInstance().recordError(e);
        }

        return false;
    }

    // first dropdown validation
    private boolean validateFirstDropdown() {
        try {
            // Enforced only when the field is required; an optional dropdown always passes.
            // Emptiness is judged by the label text shown in the input, which only an item tap in
            // showFirstDropdown sets.
            if (firstRequired) {
                if (firstDropdownInput.getText().toString().trim().length() < 1) {
                    new PopupDialog.Builder(appContext)
                            .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(getString(R.string.txt_warning))
                            .setMessage(firstDropdownHint)
                            .setNegativeText(getResources().getString(R.string.txt_cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.txt_retry))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(appContext, R.drawable.ic_warning), IconVisibility.Visible)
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
                            .build();
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordError(e);
            return false;
        }
        return true;
    }

    // first text box validation
    private boolean validateFirstTextbox() {
        try {
            // Same rule as the dropdown check, but a failure shows an inline error under the
            // textbox and focuses it instead of opening a popup.
            if (firstRequired) {
                if (firstTextboxInput.getText().toString().trim().length() < 1) {
                    firstTextboxError.setText(getString(R.string.err_msg_invalid));
                    firstTextboxError.setVisibility(View.VISIBLE);
                    focusView(firstTextboxInput);
                    return false;
                } else {
                    // Clearing the error on success stops an earlier failure message from staying
                    // on screen.
                    firstTextboxError.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VTO");
            CrashReporter.getInstance().recordError(e);
            return false;
        }

        return true;
    }

    // second dropdown validation
    private boolean validateSecondDropdown() {
        try {
            // Mirrors validateFirstDropdown for the second field, using secondRequired and showing
            // secondDropdownHint as the message.
            if (secondRequired) {
                if (secondDropdownInput.getText().toString().trim().length() < 1) {
                    new PopupDialog.Builder(appContext)
                            .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(getString(R.string.txt_warning))
                            .setMessage(secondDropdownHint)
                            .setNegativeText(getResources().getString(R.string.txt_cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.txt_retry))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(appContext, R.drawable.ic_warning), IconVisibility.Visible)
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
                            .build();
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDT");
            CrashReporter.getInstance().recordError(e);
            return false;
        }
        return true;
    }

    // second text box validation
    private boolean validateSecondTextbox() {
        try {
            // Mirrors validateFirstTextbox for the second textbox, using secondRequired.
            if (secondRequired) {
                if (secondTextboxInput.getText().toString().trim().length() < 1) {
                    secondTextboxError.setText(getString(R.string.err_msg_invalid));
                    secondTextboxError.setVisibility(View.VISIBLE);
                    focusView(secondTextboxInput);
                    return false;
                } else {
                    secondTextboxError.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDT");
            CrashReporter.getInstance().recordError(e);
            return false;
        }

        return true;
    }

    // set focus
    private void focusView(View view) {
        // The soft-input mode changes only if the view actually took focus; requestFocus returns
        // false for a view that cannot take it.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // generate & send request
    private void requestBill(String number, String operator, String extra1, String extra2) {
        // Posts a bill lookup when a connection is available. The progress dialog shown here stays
        // up until onResult hides it. When offline, a warning popup appears and no request is
        // made.
        try {
            // check for connection
            if (AppRuntime.sessionManager.isConnected(appContext)) {
                // set message
                progressDialog.setMessage("Please wait...");
                showProgress();

                // generate parameter
                Map<String, String> param = new HashMap<String, String>();
                // The parameter names and the session and client values all come from
                // sessionStore. The extras may be empty strings, or null for a dropdown code that
                // was never chosen.
                param.put(sessionStore.getSessionParam(),sessionStore.getSessionValue());
                param.put(sessionStore.getNumberParam(), number);
                param.put(sessionStore.getOperatorParam(), operator);
                param.put(sessionStore.getFieldOneParam(), extra1);
                param.put(sessionStore.getFieldTwoParam(), extra2);
                // The endpoint is the session's base URL followed by the bill-fetch path.
                // resultListener, which is this activity, is handed over for the reply.
                param.put(sessionStore.getClientParam(), sessionStore.getClientValue());

                // send request
                BillRequest.getInstance(appContext).send(resultListener, sessionStore.getBaseUrl() + sessionStore.getBillFetchPath(), param);
            } else {

                new PopupDialog.Builder(appContext)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.txt_warning))
                        .setMessage(getString(R.string.err_msg_connection))
                        .setNegativeText(getResources().getString(R.string.txt_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.txt_retry))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.ic_warning), IconVisibility.Visible)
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
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " GETALOP");
            CrashReporter.getInstance().recordError(e);
        }
    }

    // display result
    @Override
    public void onResult(String message, String detail) {
        // Handles bill-fetch replies; the message picks the case. "BILL" with detail "true" fills
        // the bill card, "BILL" with "false" shows the first bill entry's error message, and any
        // other detail shows a generic bill error. "ERROR" and any other message show detail as
        // the popup text.
        try {

            // Hidden first, so every branch, the error ones included, closes the dialog that
            // requestBill opened.
            hideProgress();

            // check for message
            if (message.equals("BILL")) {
                try {
                    if (detail.equals("true")) {
                        // Only the first biGet entry is read. If the list is null or empty, the
                        // screen is left as it was apart from the closed progress dialog.
                        if (SessionData2.biGet != null && SessionData2.biGet.size() > 0) {
                            billCard.setVisibility(View.VISIBLE);


                            // Text rows fall back to N/A when the value is null or empty.
                            if (SessionData2.biGet.get(0).getCustomerName() != null && SessionData2.biGet.get(0).getCustomerName().length() > 0)
                                customerName.setText(SessionData2.biGet.get(0).getCustomerName());
                            else
                                customerName.setText("N/A");


                            if (SessionData2.biGet.get(0).getBillNumber() != null && SessionData2.biGet.get(0).getBillNumber().length() > 0)
                                billNumber.setText("Bill Number : " + SessionData2.biGet.get(0).getBillNumber());
                            else
                                billNumber.setText("Bill Number : " + "N/A");


                            // A bill amount prefills both amount inputs. Their watchers fire, so
                            // validateAmount and validateConfirm run at once, and the cursor is
                            // placed at the end of each field. The pay button is shown only in
                            // this branch, so a bill with no amount keeps payment hidden.
                            if (SessionData2.biGet.get(0).getBillAmount() != null && SessionData2.biGet.get(0).getBillAmount().length() > 0) {

                                amountLabel.setText("\u20b9 " + SessionData2.biGet.get(0).getBillAmount());

                                amountInput.setText(SessionData2.biGet.get(0).getBillAmount());
                                amountInput.setSelection(SessionData2.biGet.get(0).getBillAmount().length());

                                confirmAmountInput.setText(SessionData2.biGet.get(0).getBillAmount());
                                confirmAmountInput.setSelection(SessionData2.biGet.get(0).getBillAmount().length());
                                focusView(confirmAmountInput);
                                findViewById(R.id.btn_rech).setVisibility(View.VISIBLE);
                            } else {
                                amountLabel.setText("N/A");
                                amountInput.setText("");
                                findViewById(R.id.btn_rech).setVisibility(View.GONE);
                            }


                            if (SessionData2.biGet.get(0).getBillDate() != null && SessionData2.biGet.get(0).getBillDate().length() > 0)
                                billDate.setText("Bill Date : " + SessionData2.biGet.get(0).getBillDate());
                            else
                                billDate.setText("Bill Date : " + "N/A");


                            if (SessionData2.biGet.get(0).getBillPeriod() != null && SessionData2.biGet.get(0).getBillPeriod().length() > 0)
                                billPeriod.setText("Bill Period : " + SessionData2.biGet.get(0).getBillPeriod());
                            else
                                billPeriod.setText("Bill Period : " + "N/A");


                            // The status row is always hidden on this screen, whatever the bill
                            // holds.
                            billStatusLabel.setVisibility(View.GONE);


                            // A due date of exactly "NA" is handled the same as a missing one and
                            // hides the row.
                            if (SessionData2.biGet.get(0).getDueDate() != null && !SessionData2.biGet.get(0).getDueDate().equals("NA") && SessionData2.biGet.get(0).getDueDate().length() > 0) {
                                SessionData2.biGet.get(0).getDueDate();
                                dueDate.setText("Bill Due Date : " + SessionData2.biGet.get(0).getDueDate());
                                dueDate.setVisibility(View.VISIBLE);
                            } else {
                                dueDate.setText("");
                                dueDate.setVisibility(View.GONE);
                            }


                            SessionData2.biGet.get(0).getMaxBillAmount();
                            // The max-amount row is shown only when a value exists; validateAmount
                            // does not use it.
                            if (SessionData2.biGet.get(0).getMaxBillAmount() != null && SessionData2.biGet.get(0).getMaxBillAmount().length() > 0) {
                                maxBillAmount.setText("Max Bill Amt : " + SessionData2.biGet.get(0).getMaxBillAmount());
                                maxBillAmount.setVisibility(View.VISIBLE);
                            } else {
                                maxBillAmount.setText("");
                                maxBillAmount.setVisibility(View.GONE);
                            }


                            // The two extra bill rows are always hidden here.
                            billExtraOne.setVisibility(View.GONE);
                            billExtraTwo.setVisibility(View.GONE);

                        }
                    } else if (detail.equals("false")) {

                        // The popup text is the error message taken from the first biGet entry.
                        new PopupDialog.Builder(this)
                                .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(getString(R.string.txt_warning))
                                .setMessage(SessionData2.biGet.get(0).getErrorMessage())
                                .setNegativeText(getResources().getString(R.string.txt_cancel))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.txt_retry))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(appContext, R.drawable.ic_warning), IconVisibility.Visible)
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
                                .build();
                    } else {

                        // Any detail other than "true" or "false" gets the generic bill error
                        // string.
                        new PopupDialog.Builder(this)
                                .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(getString(R.string.txt_warning))
                                .setMessage(getString(R.string.err_msg_bill_general))
                                .setNegativeText(getResources().getString(R.string.txt_cancel))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.txt_retry))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(appContext, R.drawable.ic_warning), IconVisibility.Visible)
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
                                .build();
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + " BILL ST");
                    CrashReporter.getInstance().recordError(e);
                }

            } else if (message.equals("ERROR")) {

                // An ERROR message and any unrecognised message both show detail as-is in the same
                // warning popup.
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.txt_warning))
                        .setMessage(detail)
                        .setNegativeText(getResources().getString(R.string.txt_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.txt_retry))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.ic_warning), IconVisibility.Visible)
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
                        .build();
            } else {

                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.txt_warning))
                        .setMessage(detail)
                        .setNegativeText(getResources().getString(R.string.txt_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.txt_retry))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.ic_warning), IconVisibility.Visible)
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
                        .build();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " ONST");
            CrashReporter.getInstance().recordError(e);
        }
    }

    // generate & send request
    private void requestRecharge(String number, String amount, String operator, String extra1, String extra2) {
        // Follows the same pattern as requestBill, but adds the amount parameter and uses a
        // different endpoint: the base URL, the recharge base path and the recharge path joined
        // together. billListener, which is this activity, is handed to RechargeRequest2 for the
        // reply.
        try {
            // check for connections
            if (AppRuntime.sessionManager.isConnected(appContext)) {
                // set progressbar message
                progressDialog.setMessage(getResources().getString(R.string.mag_prog_recharge));
                // The non-cancellable progress dialog covers the screen until a response handler
                // hides it.
                showProgress();

                // generate parameter
                Map<String, String> param = new HashMap<String, String>();
                // Seven entries: session, number, operator, amount, both extras and client. All
                // keys come from sessionStore.
                param.put(sessionStore.getSessionParam(),sessionStore.getSessionValue());
                param.put(sessionStore.getNumberParam(), number);
                param.put(sessionStore.getOperatorParam(), operator);
                param.put(sessionStore.getAmountParam(), amount);
                param.put(sessionStore.getFieldOneParam(), extra1);
                param.put(sessionStore.getFieldTwoParam(), extra2);
                param.put(sessionStore.getClientParam(), sessionStore.getClientValue());

                // send request
                RechargeRequest2.getInstance(appContext).send(billListener, sessionStore.getBaseUrl() + sessionStore.getRechargeBasePath() + sessionStore.getRechargePath(), param);
            } else {

                // display connection issue
                new PopupDialog.Builder(appContext)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.txt_warning))
                        .setMessage(getString(R.string.err_msg_connection))
                        .setNegativeText(getResources().getString(R.string.txt_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.txt_retry))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.ic_warning), IconVisibility.Visible)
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
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordError(e);
        }

    }

    // display result
    @Override
    public void onRechargeResponse(String message, String detail, RechargeResponse payResult) {
        // Handles payment replies. With a RECHARGE message and a result object, the status picks
        // the header colour, icon and title, and SUCCESS, PENDING and FAILED also store and show
        // the returned balance. A RECHARGE message with a null result, or any other message, goes
        // to the warning branches below.
        try {
            // Hidden first, so the progress dialog from requestRecharge closes in every branch.
            hideProgress();
            if (message.equals("RECHARGE") && payResult != null) {
                // Status matching is exact and case-sensitive. For example, "success" goes to the
                // other-status branch, which leaves the stored balance unchanged.
                if (payResult.getStatus().equals("SUCCESS")) {

                    // The returned balance replaces the stored one, and the header label is
                    // redrawn in the same Double form used in onCreate.
                    sessionStore.setBalance(payResult.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix+Double.valueOf((sessionStore.getBalance())).toString());

                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle(payResult.getStatus())
                            .setMessage(payResult.getMessage())
                            .setNegativeText(getResources().getString(R.string.txt_cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.txt_retry))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(appContext, R.drawable.e_success), IconVisibility.Visible)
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
                            .build();
                } else if (payResult.getStatus().equals("PENDING")) {
                    // PENDING uses success styling with the fixed title "Recharge Accepted". The
                    // balance is updated as for SUCCESS.
                    sessionStore.setBalance(payResult.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix+Double.valueOf((sessionStore.getBalance())).toString());

                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle("Recharge Accepted")
                            .setMessage(payResult.getMessage())
                            .setNegativeText(getResources().getString(R.string.txt_cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.txt_retry))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(appContext, R.drawable.e_success), IconVisibility.Visible)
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
                            .build();
                } else if (payResult.getStatus().equals("FAILED")) {

                    // A failed payment still takes the returned balance before the red popup
                    // appears.
                    sessionStore.setBalance(payResult.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix+Double.valueOf((sessionStore.getBalance())).toString());

                    // display transaction with failed status
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorRed))
                            .setTitle(payResult.getStatus())
                            .setMessage(payResult.getMessage())
                            .setNegativeText(getResources().getString(R.string.txt_cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.txt_retry))
                            .setPositiveColor(Color.parseColor(AppConstants.colorRed))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(appContext, R.drawable.e_failed), IconVisibility.Visible)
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
                            .build();
                } else {

                    // display transaction with other status
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(payResult.getStatus())
                            .setMessage(payResult.getMessage())
                            .setNegativeText(getResources().getString(R.string.txt_cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.txt_retry))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(appContext, R.drawable.ic_warning), IconVisibility.Visible)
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
                            .build();
                }
                // After any RECHARGE reply with a result object, whatever its status, the form is
                // cleared and the watchers hide the errors and reset the pay button label. The
                // ERROR and other branches keep the entered values so the user can try again.
                numberInput.setText("");
                amountInput.setText("");
                confirmAmountInput.setText("");
                confirmMatchIcon.setVisibility(View.GONE);


            } else if (message.equals("ERROR")) {
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.txt_warning))
                        .setMessage(detail)
                        .setNegativeText(getResources().getString(R.string.txt_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.txt_retry))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.ic_warning), IconVisibility.Visible)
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
                        .build();
            } else {
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.txt_warning))
                        .setMessage(detail)
                        .setNegativeText(getResources().getString(R.string.txt_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.txt_retry))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.ic_warning), IconVisibility.Visible)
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
                        .build();
            }


        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().recordError(e);
        }
    }


    // input watcher class
    class InputWatcher implements TextWatcher {

        /**
         * The field this watcher is attached to; its id selects the case in onTextChanged.
         * onCreate creates one instance for each of the three inputs.
         */
        private View view;

        private InputWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Runs on every change, including setText calls from onResult and from the clearing paths,
         * so those also trigger a check or hide an error.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (view.getId()) {

                case R.id.ta_pn:

                    try {
                        // Non-empty text is checked as the user types. Clearing the field only
                        // hides the error instead of reporting a number that is too short.
                        if (!numberInput.getText().toString().trim().isEmpty()) {

                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().recordError(e);
                    }
                    break;

                case R.id.ta_pa:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0" is wiped right after the check, and the empty text that
                        // results re-enters this watcher and hides the amount error. With
                        // amountMin 1, typing 0 briefly shows an error, then the field and the
                        // error both clear.
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;

                case R.id.ta_ca:
                    if (!confirmAmountInput.getText().toString().trim().isEmpty()) {
                        validateConfirm();
                        // Same zero wipe for the confirmation field. Otherwise the pay button
                        // label is updated with the main amount field's value: the btn_pay text,
                        // two spaces, the rupee prefix, then for example 500.
                        if (confirmAmountInput.getText().toString().trim().equals("0")) {
                            confirmAmountInput.setText("");
                        } else {
                            payButton.setText(getString(R.string.btn_pay) + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim());
                        }
                    } else {
                        confirmError.setVisibility(View.GONE);
                        // An empty confirmation field resets the pay button to its plain label.
                        payButton.setText(getString(R.string.btn_pay));
                    }
                    break;
            }
        }

        public void afterTextChanged(Editable s) {
        }
    }


    // show & hide progress
    private void showProgress() {
        // Showing only when hidden, and dismissing only when showing, means repeated calls have no
        // further effect.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // load first dropdown data
    private void loadFirstDropdown() {
        // Builds a new list on each call instead of clearing the old one, since the search watcher
        // may have swapped firstDropdownLabels for a filtered list. Labels keep their oaGet order,
        // duplicates included.
        firstDropdownLabels = new ArrayList<String>();
        if (SessionData2.oaGet != null && SessionData2.oaGet.size() > 0) {
            int j = 0;
            for (int i = 0; i < SessionData2.oaGet.size(); i++) {
                if (SessionData2.oaGet.get(i).getOperatorCode().equals(operatorCode)) {
                    // j always equals the current list size here, so add(j, ...) appends to the
                    // end.
                    firstDropdownLabels.add(j, SessionData2.oaGet.get(i).getLabel());
                    j++;
                }
            }
        }
    }

    // show first dropdown
    public void showFirstDropdown(Context context) {
        // Opens this operator's first-field labels in a searchable AlertDialog. Tapping an item
        // sets the shown label and firstDropdownCode, so the choice is made on the tap itself. The
        // Select and Cancel handlers are empty and only close the dialog, as AlertDialog buttons
        // do by default.
        try {
            View view = View.inflate(context, R.layout.view_dropdown, null);

            // load dropdown data
            loadFirstDropdown();

            // get values
            selectedLabelText = (TextView) view.findViewById(R.id.txt_drop_selected);
            dropdownList = (ListView) view.findViewById(R.id.listView_wallet);
            // The adapter wraps the current list object. Later searches install new adapters
            // instead of changing this one's data.
            dropdownAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, firstDropdownLabels);
            dropdownSearchInput = (EditText) view.findViewById(R.id.ta_dropdown_search);
            dropdownSearchInput.setHint(firstDropdownHint);

            dropdownSearchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence ch, int start, int before, int count) {
                    // An empty query restores the full list through a new adapter.
                    if (ch.length() == 0) {
                        loadFirstDropdown();

                        dropdownList.setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, firstDropdownLabels));
                    } else {
                        // Each keystroke filters from the full list, not from the last result, so
                        // deleting characters widens the match again. Matching is a
                        // case-insensitive substring test: with "North Zone" and "South Zone", the
                        // query "th z" keeps both and "nor" keeps only "North Zone".
                        loadFirstDropdown();
                        //new instance of arraylist to hold values
                        ArrayList<String> values = new ArrayList<String>(firstDropdownLabels.size());
                        for (int i = 0; i < firstDropdownLabels.size(); i++) {
                            String gc = firstDropdownLabels.get(i);
                            if (gc.toLowerCase().contains(ch.toString().toLowerCase())) {
                                values.add(gc);
                            }
                        }
                        firstDropdownLabels.clear();
                        // The filtered list becomes firstDropdownLabels, so the tap handler, which
                        // looks up labels by position in that list, gets the row the user actually
                        // sees.
                        firstDropdownLabels = values;

                        dropdownList.setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, firstDropdownLabels));
                    }
                    dropdownAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            dropdownList.setAdapter(dropdownAdapter);
            dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (SessionData2.oaGet != null && SessionData2.oaGet.size() > 0) {
                        for (int i = 0; i < SessionData2.oaGet.size(); i++) {
                            // Maps the tapped label back to its entry by equal label among this
                            // operator's entries in oaGet. The first such entry with that label
                            // supplies the value.
                            if (SessionData2.oaGet.get(i).getOperatorCode().equals(operatorCode) && SessionData2.oaGet.get(i).getLabel().equals(firstDropdownLabels.get(position))) {
                                // The input shows the label, while firstDropdownCode takes the
                                // entry's value, which is what the requests send. The dialog's
                                // selected-text view shows that value too. The return stops the
                                // scan once the tap is resolved.
                                firstDropdownInput.setText(SessionData2.oaGet.get(i).getLabel());
                                firstDropdownCode = (SessionData2.oaGet.get(i).getValue());
                                selectedLabelText.setText((SessionData2.oaGet.get(i).getValue()));
                                return;
                            }
                        }
                    }


                }
            });


            // The selection is applied on item tap, so both buttons only close the dialog.
            dropdownDialog = new AlertDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dropdownDialog.create().show();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordError(e);
        }
    }

    // load second dropdown data
    private void loadSecondDropdown() {
        // Same rebuild as loadFirstDropdown, but from obGet, for the second field.
        secondDropdownLabels = new ArrayList<String>();
        if (SessionData2.obGet != null && SessionData2.obGet.size() > 0) {
            int j = 0;
            for (int i = 0; i < SessionData2.obGet.size(); i++) {
                if (SessionData2.obGet.get(i).getOperatorCode().equals(operatorCode)) {
                    secondDropdownLabels.add(j, SessionData2.obGet.get(i).getLabel());
                    j++;
                }
            }
        }
    }

    // show second dropdown
    public void showSecondDropdown(Context context) {
        // Mirrors showFirstDropdown for the second field, using obGet, secondDropdownLabels and
        // secondDropdownCode. It reassigns the dialog fields that both dropdowns share.
        try {
            View view = View.inflate(context, R.layout.view_dropdown, null);

            // load dropdown data
            loadSecondDropdown();

            // get values
            selectedLabelText = (TextView) view.findViewById(R.id.txt_drop_selected);
            dropdownList = (ListView) view.findViewById(R.id.listView_wallet);
            dropdownAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, secondDropdownLabels);
            dropdownSearchInput = (EditText) view.findViewById(R.id.ta_dropdown_search);
            dropdownSearchInput.setHint(secondDropdownHint);

            dropdownSearchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence ch, int start, int before, int count) {
                    if (ch.length() == 0) {
                        loadSecondDropdown();

                        dropdownList.setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, secondDropdownLabels));
                    } else {
                        // Same full-list reload and case-insensitive substring filter as the first
                        // dropdown.
                        loadSecondDropdown();
                        //new instance of arraylist to hold values
                        ArrayList<String> values = new ArrayList<String>(secondDropdownLabels.size());
                        for (int i = 0; i < secondDropdownLabels.size(); i++) {
                            String gc = secondDropdownLabels.get(i);
                            if (gc.toLowerCase().contains(ch.toString().toLowerCase())) {
                                values.add(gc);
                            }
                        }
                        secondDropdownLabels.clear();
                        // Replacing the list keeps the positions used by the tap handler in line
                        // with the visible rows.
                        secondDropdownLabels = values;

                        dropdownList.setAdapter(new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, secondDropdownLabels));
                    }
                    dropdownAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            dropdownList.setAdapter(dropdownAdapter);
            dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (SessionData2.obGet != null && SessionData2.obGet.size() > 0) {
                        for (int i = 0; i < SessionData2.obGet.size(); i++) {
                            // Resolves the tapped label by equal label among this operator's
                            // entries in obGet. The first matching entry supplies
                            // secondDropdownCode.
                            if (SessionData2.obGet.get(i).getOperatorCode().equals(operatorCode) && SessionData2.obGet.get(i).getLabel().equals(secondDropdownLabels.get(position))) {
                                secondDropdownInput.setText(SessionData2.obGet.get(i).getLabel());
                                // secondDropdownCode, not the label, is what the pay and fetch
                                // paths send as the second extra. It stays null until an item tap
                                // resolves.
                                secondDropdownCode = (SessionData2.obGet.get(i).getValue());
                                selectedLabelText.setText((SessionData2.obGet.get(i).getValue()));
                                return;
                            }
                        }
                    }


                }
            });


            // As with the first dropdown, the choice is already made on tap, and these buttons
            // only close the dialog.
            dropdownDialog = new AlertDialog.Builder(context)
                    .setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })

                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            dropdownDialog.create().show();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordError(e);
        }
    }



}
