/*
 * Lets the user pay a postpaid bill for one operator that was picked on an earlier screen. The
 * intent extras supply the service code, name and icon. onCreate looks the code up in
 * SessionData2.rechargeOptions to set the number and amount limits, the input types and up to two
 * extra fields, each shown as a text box or a dropdown picker. In bill-query mode the fetch button
 * calls submitBillQuery, and onResult fills the bill card, copies the bill amount into both amount
 * fields and reveals the pay button. Otherwise the pay button is shown from the start. Pay runs
 * the validators in order and asks for confirmation; submitRecharge then sends the payment, and
 * onRechargeResponse updates the balance and clears the form, with one progress dialog spanning
 * each request.
 */
package com.prirevik.activity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import android.app.Activity;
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
import unnamed.AppRegistry;
import unnamed.BillRequest;
import unnamed.BillResponseListener;
import unnamed.BaseActivity2;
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
 * The activity is its own click handler and its own callback for both network requests.
 * billListener and rechargeListener both hold this, so the bill request's replies of type BILL or
 * ERROR end up in onResult, and the payment request's replies of type RECHARGE or ERROR end up in
 * onRechargeResponse.
 */
public class PostpaidActivity extends BaseActivity2 implements View.OnClickListener, BillResponseListener, ResponseListener {
    /**
     * Prefix for every CrashReporter entry; most catch blocks append a short tag to it so the
     * failing spot can be told apart in the log.
     */
    private static final String LOG_TAG = PostpaidActivity.class.getSimpleName();
    //================================VARIABLE DECLARATION=====================================//

    private ImageView operatorIcon, matchIcon;
    /**
     * Error views start hidden and are toggled by the validate methods; the bill views are written
     * only by onResult after a successful bill fetch.
     */
    private TextView balanceText,
            tickerText,
            operatorNameText,
            numberError,
            amountError,
            confirmError,
            textInput1Error,
            textInput2Error,
            billerNameText,
            billNumberText,
            billNumberLabel,
            billAmountText,
            billDateText,
            billPeriodText,
            billHintText,
            dueDateText,
            maxAmountText,
            dueLabelText,
            maxLabelText;

    /**
     * Only the containers matching the configured kind of each extra field are made visible in
     * onCreate; the others are set to GONE.
     */
    private LinearLayout dropdown1Container, dropdown2Container, textInput1Container, textInput2Container;

    /**
     * dropdown1Input and dropdown2Input are filled by tapping a row in the picker dialog and hold
     * the display name, while the code sent to the server is kept separately in selectedCode1 and
     * selectedCode2.
     */
    private EditText numberInput, amountInput, confirmAmountInput, dropdown1Input, dropdown2Input, textInput1, textInput2;


    private CoordinatorLayout coordinatorLayout;

    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Set to this in onCreate; used to build dialogs, requests and the adapters created inside
     * anonymous listeners, where this would mean the listener.
     */
    Context context;

    /**
     * Source of the balance, the header text, every request parameter key and the URL path pieces
     * used by both submit methods.
     */
    private UserSession session;
    private CommonUtils requestClient;
    /**
     * Both listener fields are assigned this in onCreate and are handed to the request helpers as
     * their callback targets.
     */
    private ResponseListener billListener;
    private BillResponseListener rechargeListener;

    /**
     * The four values below are overwritten from the intent extras in onCreate when extras exist.
     */
    private String defaultTitle = "Recharge";
    private String operatorLabel = "";
    /**
     * Operator code from the extras; it selects the matching rechargeOptions entry, filters the
     * picker lists and is sent under the auth token key. A null or empty value makes
     * validateServiceCode fail.
     */
    private String serviceCode = "";
    private String operatorIconUrl = "";

    /**
     * Inclusive bounds on the trimmed number length, used as they stand when no enabled option
     * matches serviceCode; with 1 and 9, a 9-character number passes and a 10-character one fails.
     */
    private int minLength = 1, maxLength = 9;
    /**
     * Inclusive bounds on the amount, compared as doubles, so with 1 and 100000 the text "99.5"
     * passes and "100000.01" fails.
     */
    private int minAmount = 1, maxAmount = 100000;

    private Button payButton;

    private CardView billCard;

    /**
     * True when the matched option is a bill query; it decides in onCreate which of btn_sub and
     * btn_pay starts out visible.
     */
    private boolean showSubmit = false;

    /**
     * hasField1 is true when field 1 is enabled as either kind; isDropdown1 and isTextbox1 tell
     * which kind, and together they pick the validators and the value sent as the domain
     * parameter.
     */
    private boolean hasField1 = false;
    private boolean isDropdown1 = false;
    private boolean isTextbox1 = false;

    /**
     * Same scheme for field 2, whose value is sent as the version parameter.
     */
    private boolean hasField2 = false;
    private boolean isDropdown2 = false;
    private boolean isTextbox2 = false;

    /**
     * Taken from the option's required flag for whichever kind the field has; when false, the
     * field's validator passes even if it is empty.
     */
    private boolean requireText1 = false;
    private boolean requireText2 = false;

    /**
     * Code of the operators1 or operators2 entry last tapped in the picker; it stays null until a
     * row is tapped and is what gets sent for a dropdown field.
     */
    private String selectedCode1;
    private String selectedCode2;

    /**
     * Names shown in the pickers, rebuilt from SessionData2 by loadOptions1 and loadOptions2 and
     * swapped for a filtered list while the user types in the filter box.
     */
    private ArrayList<String> options1, options2;

    /**
     * Views of the picker dialog, shared by both pickers and reassigned each time one opens, so
     * their listeners act on the dialog opened last.
     */
    private TextView selectedLabel;
    private ListView optionList;
    private ArrayAdapter<String> optionAdapter;
    private AlertDialog.Builder optionDialog;
    private EditText optionFilter;

    /**
     * Each hint serves three purposes: the dropdown field's hint, the filter box hint and the
     * message of the alert shown when a required choice is missing.
     */
    private String dropdown1Hint = "";
    private String dropdown2Hint = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard down when the screen opens; the same mode is set again further down,
        // after focusField has switched it to visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_recharge2);
        context = this;

        // Both point at this activity; see the class comment for which callback each request
        // reaches.
        billListener = this;
        rechargeListener = this;

        session = new UserSession(this);
        requestClient = new CommonUtils(context);

        // Not cancelable, so a pending request can only be ended by hideProgress in one of the
        // callbacks.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);


        // A bad extra is logged and skipped so the screen still opens; the fields keep whatever
        // values were set before the failure.
        try {
            Bundle bundle1 = getIntent().getExtras();

            if (bundle1 != null) {
                // Bundle.get returns null for an absent key, so a missing extra turns the field to
                // null instead of keeping its initial value.
                defaultTitle = (String) bundle1.get(AppConstants.keyType);
                serviceCode = (String) bundle1.get(AppConstants.keyOpCode);
                operatorIconUrl = (String) bundle1.get(AppConstants.keyOpIcon);
                operatorLabel = (String) bundle1.get(AppConstants.keyOpName);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().logException(e);

        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar title comes from a string resource, not from the extras.
        String toolbartitle = context.getResources().getString(R.string.title_postpaid);
        toolbar.setTitle(toolbartitle);
        setToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tickerText = (TextView) findViewById(R.id.tv_text);
        // A single line with the selected state is what lets a TextView scroll as a marquee when
        // its layout asks for marquee ellipsizing.
        tickerText.setSingleLine(true);

        tickerText.setText(Html.fromHtml(session.getHeaderHtml()));
        tickerText.setSelected(true);

        balanceText = (TextView) findViewById(R.id.tv_balance);
        // Double.valueOf normalizes the stored balance to a double before printing, so a balance
        // of 250 is shown as the rupee prefix followed by "250.0".
        balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());

        operatorIcon = (ImageView) findViewById(R.id.icon);
        // The icon loaded here is reused later as the icon of the payment confirmation dialog.
        ImageLoader.load(operatorIcon, operatorIconUrl, null);

        operatorNameText = (TextView) findViewById(R.id.tv_operator_name);
        operatorNameText.setText(operatorLabel);

        numberInput = (EditText) findViewById(R.id.et_number);
        // Focus starts on the number field; the visible keyboard mode set by focusField is
        // replaced by the hidden mode set a few lines below.
        focusField(numberInput);
        numberError = (TextView) findViewById(R.id.error_number);

        amountInput = (EditText) findViewById(R.id.et_amount);
        amountError = (TextView) findViewById(R.id.error_amount);

        confirmError = (TextView) findViewById(R.id.error_c_amount);
        confirmAmountInput = (EditText) findViewById(R.id.et_c_amount);

        matchIcon = (ImageView) findViewById(R.id.match_icon);

        payButton = (Button) findViewById(R.id.btn_pay);
        // Both buttons share onClick, which tells them apart by view id.
        payButton.setOnClickListener(this);

        findViewById(R.id.btn_sub).setOnClickListener(this);

        // One watcher class serves all three amount and number fields; each instance keeps its own
        // view so onTextChanged can switch on the id.
        numberInput.addTextChangedListener(new FieldTextWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldTextWatcher(amountInput));
        confirmAmountInput.addTextChangedListener(new FieldTextWatcher(confirmAmountInput));

        // Resets the keyboard mode after focusField above set it to visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The bill card stays hidden until onResult receives a bill; it is set to GONE in the
        // block below.
        billCard = (CardView) findViewById(R.id.billCard);

        billNumberLabel = (TextView) findViewById(R.id.billNumberLabel);

        billerNameText = (TextView) findViewById(R.id.billerName);
        billNumberText = (TextView) findViewById(R.id.billNumber);

        billAmountText = (TextView) findViewById(R.id.billAmount);

        billDateText = (TextView) findViewById(R.id.billDate);
        billPeriodText = (TextView) findViewById(R.id.billPeriod);
        billHintText = (TextView) findViewById(R.id.bill_hint);
        dueDateText = (TextView) findViewById(R.id.due_date);
        maxAmountText = (TextView) findViewById(R.id.max_amount);
        dueLabelText = (TextView) findViewById(R.id.due_lable);
        maxLabelText = (TextView) findViewById(R.id.max_lable);



        // A failure while reading the options is logged; whatever was configured up to that point
        // stays in effect, and the rest keeps its defaults and layout state.
        try {

            findViewById(R.id.btn_sub).setOnClickListener(this);

            billCard.setVisibility(View.GONE);


            dropdown1Container = (LinearLayout) findViewById(R.id.dropdown1_container);
            dropdown1Input = (EditText) findViewById(R.id.et_dropdown1);
            findViewById(R.id.dropdown1_btn).setOnClickListener(this);

            textInput1Container = (LinearLayout) findViewById(R.id.textinput1_container);
            textInput1 = (EditText) findViewById(R.id.et_text1);
            textInput1Error = (TextView) findViewById(R.id.error_text1);

            dropdown2Container = (LinearLayout) findViewById(R.id.dropdown2_container);
            dropdown2Input = (EditText) findViewById(R.id.et_dropdown2);
            findViewById(R.id.dropdown2_btn).setOnClickListener(this);

            textInput2Container = (LinearLayout) findViewById(R.id.textinput2_container);
            textInput2 = (EditText) findViewById(R.id.et_text2);
            textInput2Error = (TextView) findViewById(R.id.error_text2);

            // The loop does not stop at the first match, so when several enabled entries share
            // serviceCode the last one's settings win. When none match, the flags stay false and
            // the containers and buttons keep the visibility given in the layout.
            if (SessionData2.rechargeOptions != null && SessionData2.rechargeOptions.size() > 0) {
                for (int i = 0; i < SessionData2.rechargeOptions.size(); i++) {
                    if (SessionData2.rechargeOptions.get(i).getOpCode().equals(serviceCode) && SessionData2.rechargeOptions.get(i).getEnabled().equals("true")) {
                        numberInput.setHint(SessionData2.rechargeOptions.get(i).getNumberHint());
                        minLength = SessionData2.rechargeOptions.get(i).getMinLength();
                        maxLength = SessionData2.rechargeOptions.get(i).getMaxLength();
                        // Any other number type leaves the input type from the layout unchanged.
                        if (SessionData2.rechargeOptions.get(i).getNumberType().equals("ALPHANUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (SessionData2.rechargeOptions.get(i).getNumberType().equals("NUMERIC")) {
                            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        amountInput.setHint(SessionData2.rechargeOptions.get(i).getAmountHint());
                        minAmount = SessionData2.rechargeOptions.get(i).getMinAmount();
                        maxAmount = SessionData2.rechargeOptions.get(i).getMaxAmount();

                        // Field 1 as a text box. An unknown input type falls back to plain text,
                        // and the required flag is copied for validateTextInput1.
                        if (SessionData2.rechargeOptions.get(i).getField1Enabled().equals("true") && SessionData2.rechargeOptions.get(i).getField1Kind().equals("textbox")) {
                            hasField1 = true;
                            isTextbox1 = true;
                            textInput1Container.setVisibility(View.VISIBLE);
                            textInput1.setHint(SessionData2.rechargeOptions.get(i).getField1Hint());
                            if (SessionData2.rechargeOptions.get(i).getField1InputType().equals("ALPHANUMERIC")) {
                                textInput1.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (SessionData2.rechargeOptions.get(i).getField1InputType().equals("NUMERIC")) {
                                textInput1.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                textInput1.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            requireText1 = SessionData2.rechargeOptions.get(i).isField1Required();
                        } else {
                            // Resetting hasField1 here matters only for a later match in the loop;
                            // the dropdown check below may set it true again.
                            hasField1 = false;
                            isTextbox1 = false;
                            textInput1Container.setVisibility(View.GONE);
                        }

                        // Field 2 as a text box, handled exactly like field 1.
                        if (SessionData2.rechargeOptions.get(i).getField2Enabled().equals("true") && SessionData2.rechargeOptions.get(i).getField2Kind().equals("textbox")) {
                            hasField2 = true;
                            isTextbox2 = true;

                            textInput2Container.setVisibility(View.VISIBLE);
                            textInput2.setHint(SessionData2.rechargeOptions.get(i).getField2Hint());
                            if (SessionData2.rechargeOptions.get(i).getField2InputType().equals("ALPHANUMERIC")) {
                                textInput2.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (SessionData2.rechargeOptions.get(i).getField2InputType().equals("NUMERIC")) {
                                textInput2.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                textInput2.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            requireText2 = SessionData2.rechargeOptions.get(i).isField2Required();
                        } else {
                            hasField2 = false;
                            isTextbox2 = false;

                            textInput2Container.setVisibility(View.GONE);
                        }

                        // Checked after the text box case, and its else branch clears only
                        // isDropdown1, so a field 1 of kind "textbox" keeps hasField1 and
                        // isTextbox1 true while the dropdown container is hidden.
                        if (SessionData2.rechargeOptions.get(i).getField1Enabled().equals("true") && SessionData2.rechargeOptions.get(i).getField1Kind().equals("dropdown")) {
                            hasField1 = true;
                            isDropdown1 = true;

                            dropdown1Container.setVisibility(View.VISIBLE);
                            dropdown1Hint = SessionData2.rechargeOptions.get(i).getField1Hint();
                            dropdown1Input.setHint(dropdown1Hint);
                            // Fills options1 with the names for this service code;
                            // showOptions1Dialog reloads it each time it opens.
                            loadOptions1();
                            requireText1 = SessionData2.rechargeOptions.get(i).isField1Required();
                        } else {
                            isDropdown1 = false;

                            dropdown1Container.setVisibility(View.GONE);
                        }

                        // Field 2 as a dropdown; the else branch again leaves hasField2 as the
                        // text box check set it.
                        if (SessionData2.rechargeOptions.get(i).getField2Enabled().equals("true") && SessionData2.rechargeOptions.get(i).getField2Kind().equals("dropdown")) {
                            hasField2 = true;
                            isDropdown2 = true;

                            dropdown2Container.setVisibility(View.VISIBLE);
                            dropdown2Hint = SessionData2.rechargeOptions.get(i).getField2Hint();
                            dropdown2Input.setHint(dropdown2Hint);
                            loadOptions2();
                            requireText2 = SessionData2.rechargeOptions.get(i).isField2Required();
                        } else {
                            isDropdown2 = false;

                            dropdown2Container.setVisibility(View.GONE);
                        }

                        // In bill-query mode only the fetch button shows; onResult reveals
                        // btn_pay once a bill amount arrives.
                        showSubmit = SessionData2.rechargeOptions.get(i).isBillQuery();

                        if (showSubmit) {
                            // Looked up by id again instead of through payButton, with the same
                            // effect.
                            findViewById(R.id.btn_sub).setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_pay).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.btn_sub).setVisibility(View.GONE);
                            findViewById(R.id.btn_pay).setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().logException(e);

        }
    }

    /**
     * Handles all four buttons. The outer try logs anything the inner blocks let through, while
     * the btn_sub and dropdown cases print their exceptions without sending them to CrashReporter.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_pay:
                    try {
                        // The checks short-circuit, so only the first failing field shows its
                        // error and takes focus. The shown extra fields are checked too.
                        if (validateServiceCode() &&
                                validateNumber() &&
                                (!isDropdown1 || validateDropdown1()) && (!isTextbox1 || validateTextInput1()) &&
                                (!isDropdown2 || validateDropdown2()) && (!isTextbox2 || validateTextInput2()) &&
                                validateAmount() &&
                                validateConfirmAmount()
                        ) {

                            // The title repeats the operator, number and amount for the user to
                            // check, for example the recharge prefix, the operator name, " 12345",
                            // two spaces, then the rupee prefix and "500".
                            new PopupDialog.Builder(this)
                                    .setBackgroundColor(Color.parseColor(AppConstants.colorWhite))
                                    .setTitle(AppConstants.rechargePrefix + operatorLabel + " " + numberInput.getText().toString().trim() + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.dialog_message_proceed))
                                    .setNegativeText(getResources().getString(R.string.dialog_action_cancel))
                                    .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.dialog_action_ok))
                                    .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                                    .setAnimation(DialogAnimation.POP)
                                    .setCancelable(false)
                                    .setIcon(operatorIcon.getDrawable(), IconVisibility.Visible)
                                    .setPositiveListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                            // Field 1's value is sent as the domain parameter and
                                            // field 2's as the version parameter: a text box sends
                                            // its trimmed text, a dropdown sends the tapped code,
                                            // and an absent field sends "". For example, with
                                            // dropdown 1 and text box 2, domain is selectedCode1
                                            // and version is the trimmed text of textInput2.
                                            if (hasField1 && hasField2) {
                                                if (isDropdown1 && isDropdown2) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), serviceCode,selectedCode1,selectedCode2);
                                                } else if (isDropdown1 && isTextbox2) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), serviceCode,selectedCode1,textInput2.getText().toString().trim());
                                                } else if (isTextbox1 && isDropdown2) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), serviceCode, textInput1.getText().toString().trim(),selectedCode2);
                                                } else if (isTextbox1 && isTextbox2) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), serviceCode, textInput1.getText().toString().trim(),textInput2.getText().toString().trim());
                                                }
                                            }else {

                                                // Here only one field, or none, is configured; the
                                                // missing side is sent as "".
                                                if (hasField1) {
                                                   if (isTextbox1) {
                                                        submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), serviceCode, textInput1.getText().toString().trim(),"");
                                                    } else if (isDropdown1) {
                                                        submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), serviceCode, selectedCode1,"");
                                                    }else {
                                                        submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), serviceCode, "","");
                                                    }
                                                } else if (hasField2) {
                                                    if (isTextbox2) {
                                                        submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), serviceCode,"", textInput2.getText().toString().trim());
                                                    } else if (isDropdown2) {
                                                        submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), serviceCode,"", selectedCode2);
                                                    }else {
                                                        submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), serviceCode,"", "");
                                                    }
                                                }else {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), serviceCode,"", "");
                                                }
                                            }
                                        }
                                    })
                                    .setNegativeListener(new DialogCallback() {
                                        @Override
                                        public void onClick() {

                                            // Cancel clears the number and both amounts but keeps
                                            // the extra fields and any picker selection.
                                            numberInput.setText("");
                                            amountInput.setText("");
                                            confirmAmountInput.setText("");
                                            matchIcon.setVisibility(View.GONE);
                                        }
                                    })
                                    .build();


                        }

                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        // Runs whether or not the checks passed, so the keyboard is hidden even
                        // after a validator has just focused a failing field.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(LOG_TAG + "  rechclk()");
                        CrashReporter.getInstance().logException(e);
                    }
                    break;

                // The bill fetch needs no amount, so only the service code, the configured extra
                // fields and the number are checked, in that order; pay checks the number before
                // the extra fields. The domain and version values follow the same mapping as in
                // the pay confirmation.
                case R.id.btn_sub:
                    try {
                        // Each kind combination runs its own validators, so a text box field is
                        // only checked by its own rule and a dropdown field only by its picker
                        // rule.
                        if (hasField1 && hasField2) {
                            if (isDropdown1 && isDropdown2) {
                                if (validateServiceCode() &&
                                        validateDropdown1() &&
                                        validateDropdown2() &&
                                        validateNumber()) {
                                    submitBillQuery(numberInput.getText().toString().trim(), serviceCode, selectedCode1, selectedCode2);
                                }
                            } else if (isDropdown1 && isTextbox2) {
                                if (validateServiceCode() &&
                                        validateDropdown1() &&
                                        validateTextInput2() &&
                                        validateNumber()) {
                                    submitBillQuery(numberInput.getText().toString().trim(), serviceCode, selectedCode1, textInput2.getText().toString().trim());
                                }
                            } else if (isTextbox1 && isDropdown2) {
                                if (validateServiceCode() &&
                                        validateTextInput1() &&
                                        validateDropdown2() &&
                                        validateNumber()) {
                                    submitBillQuery(numberInput.getText().toString().trim(), serviceCode, textInput1.getText().toString().trim(), selectedCode2);
                                }
                            } else if (isTextbox1 && isTextbox2) {
                                if (validateServiceCode() &&
                                        validateTextInput1() &&
                                        validateTextInput2() &&
                                        validateNumber()) {
                                    submitBillQuery(numberInput.getText().toString().trim(), serviceCode, textInput1.getText().toString().trim(), textInput2.getText().toString().trim());
                                }
                            }
                        }else if (hasField1) {
                                if (isTextbox1) {
                                    if (validateServiceCode() &&
                                            validateTextInput1() &&
                                            validateNumber()) {
                                        submitBillQuery(numberInput.getText().toString().trim(), serviceCode, textInput1.getText().toString().trim(),"");
                                    }
                                } else if (isDropdown1) {
                                    if (validateServiceCode() &&
                                            validateDropdown1() &&
                                            validateNumber()) {
                                        submitBillQuery(numberInput.getText().toString().trim(), serviceCode, selectedCode1,"");
                                    }
                                }
                        }else if (hasField2) {
                            if (isDropdown2) {
                                if (validateServiceCode() &&
                                        validateDropdown2() &&
                                        validateNumber()) {
                                    submitBillQuery(numberInput.getText().toString().trim(), serviceCode, "", selectedCode2);
                                }
                            } else if (isTextbox2) {
                                if (validateServiceCode() &&
                                        validateTextInput2() &&
                                        validateNumber()) {
                                    submitBillQuery(numberInput.getText().toString().trim(), serviceCode, "", textInput2.getText().toString().trim());
                                }
                            }
                        }else {
                            // With no extra fields, only the service code and the number are
                            // checked, and both extra slots are sent empty.
                            if (validateServiceCode() &&
                                    validateNumber()) {
                                submitBillQuery(numberInput.getText().toString().trim(), serviceCode, "", "");
                            }
                        }
                        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // The picker opens only when the operator list has entries; otherwise the tap does
                // nothing.
                case R.id.dropdown1_btn:
                    try {
                        if (SessionData2.operators1 != null && SessionData2.operators1.size() > 0) {
                            showOptions1Dialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Same rule for the second picker and operators2.
                case R.id.dropdown2_btn:
                    try {
                        if (SessionData2.operators2 != null && SessionData2.operators2.size() > 0) {
                            showOptions2Dialog(context);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG + "  onClk");
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * Shows the error under the number field and focuses it when the length check fails. When it
     * passes, the error is hidden and focus moves on to the amount field once the number has its
     * full length.
     */
    private boolean validateNumber() {
        try {
            // Both bounds are inclusive and measured on trimmed text. With minLength 10 and
            // maxLength 10, "12345" fails as too short, and "1234567890" passes and also moves
            // focus to the amount field.
            if (numberInput.getText().toString().trim().length() < minLength) {
                numberError.setText(getString(R.string.error_number_invalid));
                numberError.setVisibility(View.VISIBLE);
                focusField(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() > maxLength) {
                numberError.setText(getString(R.string.error_number_invalid));
                numberError.setVisibility(View.VISIBLE);
                focusField(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
            }

            // Checked only after both bounds pass, so focus moves on only when the number is
            // complete, which also fires during typing through FieldTextWatcher.
            if (numberInput.getText().toString().trim().length() == maxLength) {
                focusField(amountInput);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG + "  validateNumber");
            CrashReporter.getInstance().logException(e);
        }
        return true;
    }

    private boolean validateAmount() {
        try {
            // An empty or non-numeric amount throws NumberFormatException, which the catch below
            // turns into false without showing the error text. The int bounds are turned into
            // doubles by way of their string form, so a min of 1 compares as 1.0.
            if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                amountError.setText(getString(R.string.error_amount_invalid));
                amountError.setVisibility(View.VISIBLE);
                focusField(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxAmount))) {
                amountError.setText(getString(R.string.error_amount_invalid));
                amountError.setVisibility(View.VISIBLE);
                focusField(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG + "  validateAmount");
            CrashReporter.getInstance().logException(e);
            return false;
        }
        return true;
    }

    /**
     * Compares trimmed text, not numbers, so "500" and "500.0" count as different. A match shows
     * the tick icon, and a mismatch hides it and focuses the confirm field.
     */
    private boolean validateConfirmAmount() {
        try {
            if (!amountInput.getText().toString().trim().equals(confirmAmountInput.getText().toString().trim())) {
                matchIcon.setVisibility(View.GONE);
                confirmError.setText(getString(R.string.error_confirm_amount));
                confirmError.setVisibility(View.VISIBLE);
                focusField(confirmAmountInput);
                return false;
            } else {
                matchIcon.setVisibility(View.VISIBLE);
                confirmError.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
            return false;
        }
        return true;
    }

    private boolean validateServiceCode() {
        try {
            // A missing service code raises an alert whose two buttons only close it; no field
            // takes focus.
            if (serviceCode == null || serviceCode.equals("")) {

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.app_name))
                        .setMessage(getString(R.string.dialog_message_no_op))
                        .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.label_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG + "  validateOP");
            CrashReporter.getInstance().logException(e);
            return false;
        }
        return true;
    }

    private boolean validateDropdown1(){
        try {
            // The check is on the visible name in dropdown1Input, not on selectedCode1, and runs
            // only when the field is required. A failure shows an alert with the field's hint as
            // its message instead of an inline error.
            if ( requireText1 &&(dropdown1Input.getText().toString().trim().length() < 1)) {

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.app_name))
                        .setMessage(dropdown1Hint)
                        .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.label_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();

                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG + " VDO");
            CrashReporter.getInstance().logException(e);
            return false;
        }
        return true;
    }


    private boolean validateTextInput1(){
        try {
            // An optional text field passes even when empty; a required one must hold at least one
            // non-space character.
            if (requireText1){
                if (textInput1.getText().toString().trim().length() < 1) {
                    textInput1Error.setText(getString(R.string.error_number_invalid));
                    textInput1Error.setVisibility(View.VISIBLE);
                    focusField(textInput1);
                    return false;
                }else {
                    textInput1Error.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG + " VTO");
            CrashReporter.getInstance().logException(e);
            return false;
        }
        return true;
    }

    private boolean validateDropdown2(){
        try {
            // Same rule as validateDropdown1, applied to the second picker and its hint.
            if ( requireText2 &&(dropdown2Input.getText().toString().trim().length() < 1)) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.app_name))
                        .setMessage(dropdown2Hint)
                        .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.label_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();

                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG + " VDT");
            CrashReporter.getInstance().logException(e);
            return false;
        }
        return true;
    }

    private boolean validateTextInput2(){
        try {
            // Same rule as validateTextInput1, applied to field 2 and its error view.
            if (requireText2){
                if (textInput2.getText().toString().trim().length() < 1) {
                    textInput2Error.setText(getString(R.string.error_number_invalid));
                    textInput2Error.setVisibility(View.VISIBLE);
                    focusField(textInput2);
                    return false;
                }else {
                    textInput2Error.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG + " VDT");
            CrashReporter.getInstance().logException(e);
            return false;
        }
        return true;
    }

    private void focusField(View view) {
        // requestFocus returns false when the view cannot take focus, and then the keyboard mode
        // is left as it was.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the bill-fetch request. The progress dialog stays up until onResult hides it. When
     * offline, only an alert is shown and no request is made.
     */
    private void submitBillQuery(String mobile, String serviceCode,String domain,String version) {
        try {
            if (AppRegistry.sessionManager.isOnline(context)) {
                // The progress dialog goes up before the request so the user cannot edit the form
                // while it runs.
                progressDialog.setMessage("Please wait...");
                showProgress();

                Map<String, String> params = new HashMap<>();

                // The keys come from the session; the typed number goes under the notes key and
                // the service code under the auth token key, the same layout submitRecharge uses.
                params.put(session.getClientRefKey(), session.getUserId());
                params.put(session.getNotesKey(), mobile);
                params.put(session.getAuthTokenKey(), serviceCode);
                params.put(session.getDomainKey(), domain);
                params.put(session.getVersionKey(), version);
                params.put(session.getBeneCodeKey(), session.getBeneCode());

                // The bill-fetch URL is the two session paths joined directly, with no separator
                // added here.
                String url = session.getDealerPath() + session.getSuperDealerPath();

                BillRequest.from(context).send(billListener, url, params);

            } else {
                // Offline: only an alert is shown, and both of its buttons just close it.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.app_name))
                        .setMessage(getString(R.string.dialog_message_no_connection))
                        .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.label_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG + " GETALOP");
            CrashReporter.getInstance().logException(e);
        }
    }

    @Override
    public void onResult(String type, String response) {
        try {
            // Hidden first, so the spinner goes away for every reply type, including errors.
            hideProgress();

            if (type.equals("BILL")) {
                try {
                    // "true" means the bill data is in SessionData2.billResponses; only its first
                    // entry is shown, and an empty list leaves the screen as it was.
                    if (response.equals("true")) {

                        if (SessionData2.billResponses != null && SessionData2.billResponses.size() > 0) {

                            billCard.setVisibility(View.VISIBLE);

                            // check Biller Name
                            if (SessionData2.billResponses.get(0).getBillerName() != null && SessionData2.billResponses.get(0).getBillerName().length() > 0) {
                                billerNameText.setText(SessionData2.billResponses.get(0).getBillerName());
                            } else {
                                billerNameText.setText("N/A");
                            }

                            // check Bill Number
                            if (SessionData2.billResponses.get(0).getBillNumber() != null && SessionData2.billResponses.get(0).getBillNumber().length() > 0) {
                                billNumberText.setText("Bill Number : " + SessionData2.billResponses.get(0).getBillNumber());
                            } else {
                                billNumberText.setText("Bill Number : N/A");
                            }

                            // check Bill Amount
                            if (SessionData2.billResponses.get(0).getBillAmount() != null && SessionData2.billResponses.get(0).getBillAmount().length() > 0) {
                                billAmountText.setText("\u20b9 " + SessionData2.billResponses.get(0).getBillAmount());
                                amountInput.setText(SessionData2.billResponses.get(0).getBillAmount());
                                amountInput.setSelection(SessionData2.billResponses.get(0).getBillAmount().length());
                                confirmAmountInput.setText(SessionData2.billResponses.get(0).getBillAmount());
                                confirmAmountInput.setSelection(SessionData2.billResponses.get(0).getBillAmount().length());

                                focusField(confirmAmountInput);
                                findViewById(R.id.btn_pay).setVisibility(View.VISIBLE);
                            } else {
                                // Without an amount the pay button stays hidden, so in bill-query
                                // mode the payment cannot be started.
                                billAmountText.setText("N/A");
                                amountInput.setText("");
                                findViewById(R.id.btn_pay).setVisibility(View.GONE);
                            }



                            // check Bill Date
                            if (SessionData2.billResponses.get(0).getBillDate() != null && SessionData2.billResponses.get(0).getBillDate().length() > 0) {
                                billDateText.setText("Bill Date : " + SessionData2.billResponses.get(0).getBillDate());
                            } else {
                                billDateText.setText("Bill Date : N/A");
                            }

                            // check Bill Period
                            if (SessionData2.billResponses.get(0).getBillPeriod() != null && SessionData2.billResponses.get(0).getBillPeriod().length() > 0) {
                                billPeriodText.setText("Bill Period : " + SessionData2.billResponses.get(0).getBillPeriod());
                            } else {
                                billPeriodText.setText("Bill Period : N/A");
                            }

                            // Once a bill is shown, the hint text is hidden.
                            billHintText.setVisibility(View.GONE);


                            // check Due Date
                            if (SessionData2.billResponses.get(0).getDueDate() != null && !SessionData2.billResponses.get(0).getDueDate().equals("NA") && SessionData2.billResponses.get(0).getDueDate().length() > 0) {

                                String dueDate = SessionData2.billResponses.get(0).getDueDate();

                                dueDateText.setText("Bill Due Date : " + SessionData2.billResponses.get(0).getDueDate());
                                dueDateText.setVisibility(View.VISIBLE);

                            } else {

                                dueDateText.setText("");
                                dueDateText.setVisibility(View.GONE);
                            }

                            SessionData2.billResponses.get(0).getMaxBillAmount();

                            // check Max Bill Amt
                            if (SessionData2.billResponses.get(0).getMaxBillAmount() != null && SessionData2.billResponses.get(0).getMaxBillAmount().length() > 0) {
                                maxAmountText.setText("Max Bill Amt : " + SessionData2.billResponses.get(0).getMaxBillAmount());
                                maxAmountText.setVisibility(View.VISIBLE);
                            } else {
                                maxAmountText.setText("");
                                maxAmountText.setVisibility(View.GONE);
                            }

                            // Both label views are hidden in every case where a bill is shown.
                            dueLabelText.setVisibility(View.GONE);
                            maxLabelText.setVisibility(View.GONE);
                        }
                    } else if (response.equals("false")) {
                        new PopupDialog.Builder(this)
                                .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(getString(R.string.app_name))
                                .setMessage(SessionData2.billResponses.get(0).getMessage())
                                .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.label_okay))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert), IconVisibility.Visible)
                                .setPositiveListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                                .setNegativeListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                                .build();

                    } else {
                        new PopupDialog.Builder(this)
                                .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(getString(R.string.app_name))
                                .setMessage(getString(R.string.dialog_message_pay_options_error))
                                .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.label_okay))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert), IconVisibility.Visible)
                                .setPositiveListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                                .setNegativeListener(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                })
                                .build();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(LOG_TAG + " BILL ST");
                    CrashReporter.getInstance().logException(e);

                }

            } else if (type.equals("ERROR")) {

                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.app_name))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.label_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();

            } else {
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.app_name))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.label_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG + " ONST");
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * Sends the payment request with the same parameters as submitBillQuery, plus the amount under
     * the API key. The progress dialog stays up until onRechargeResponse hides it.
     */
    private void submitRecharge(String mobile, String amount, String serviceCode,String domain,String version) {
        try {
            if (AppRegistry.sessionManager.isOnline(context)) {

                // The progress text here comes from a resource, unlike the fixed text used for the
                // bill fetch.
                progressDialog.setMessage(getResources().getString(R.string.progress_recharge));

                showProgress();

                Map<String, String> params = new HashMap<>();

                // Same parameters as the bill fetch, plus the amount under the API key; field
                // values still go under the domain and version keys.
                params.put(session.getClientRefKey(), session.getUserId());
                params.put(session.getNotesKey(), mobile);
                params.put(session.getAuthTokenKey(), serviceCode);
                params.put(session.getApiKey(), amount);

                params.put(session.getDomainKey(),domain);
                params.put(session.getVersionKey(),version);
                params.put(session.getBeneCodeKey(), session.getBeneCode());

                // The payment URL joins three session paths, ending with the operator path, unlike
                // the two-part bill URL.
                String url = session.getDealerPath() + session.getMasterDealerPath() + session.getOperatorPath();

                RechargeRequest2.from(context).send(rechargeListener, url, params);

            } else {

                // Offline: the payment is not sent, and the alert's buttons only close it.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.app_name))
                        .setMessage(getString(R.string.dialog_message_no_connection))
                        .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.label_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG + "  oRC");
            CrashReporter.getInstance().logException(e);
        }
    }

    @Override
    public void onRechargeResponse(String type, String message, RechargeResponse rechargeResponse) {
        try {
            // Hidden before any branch, so every reply ends the progress state.
            hideProgress();

            // A RECHARGE reply with a null body does not match here or the ERROR test below, so it
            // reaches the final else and shows message.
            if (type.equals("RECHARGE") && rechargeResponse != null) {
                // SUCCESS, PENDING and FAILED each take the new balance from the response and
                // redraw it; any other status leaves the balance as it was.
                if (rechargeResponse.getStatus().equals("SUCCESS")) {

                    session.updateBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());

                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.label_okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .build();
                } else if (rechargeResponse.getStatus().equals("PENDING")) {

                    session.updateBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());

                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle("Recharge Accepted")
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.label_okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .build();

                } else if (rechargeResponse.getStatus().equals("FAILED")) {

                    session.updateBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());

                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorRed))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.label_okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorRed))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_cancel), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .build();
                } else {

                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.label_okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            })
                            .setNegativeListener(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .build();
                }

                // The form is cleared after every RECHARGE outcome. The extra fields and picker
                // choices stay, and clearing the confirm field resets the pay button label through
                // FieldTextWatcher.
                numberInput.setText("");
                amountInput.setText("");
                confirmAmountInput.setText("");
                matchIcon.setVisibility(View.GONE);

            } else if (type.equals("ERROR")) {

                // A transport or server error shows message and leaves the form filled in so the
                // user can try again.
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.app_name))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.label_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();

            } else {

                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.app_name))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.dialog_action_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.label_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_alert), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();

            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG + "  oR");
            CrashReporter.getInstance().logException(e);
        }
    }

    private void showProgress() {
        // The guard keeps a second request from calling show again on a dialog that is already up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // The guard lets both callbacks call this even when nothing is showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void loadOptions1() {
        // A new list each call, so repeated loads never pile up entries.
        options1 = new ArrayList<>();

        if (SessionData2.operators1 != null && SessionData2.operators1.size() > 0) {
            // index always equals the list size, so add(index, ...) appends and the names keep the
            // order of operators1; duplicate names are kept.
            int index = 0;
            for (int i = 0; i < SessionData2.operators1.size(); i++) {
                if (SessionData2.operators1.get(i).getOpCode().equals(serviceCode)) {
                    options1.add(index, SessionData2.operators1.get(i).getName());
                    index++;
                }
            }
        }
    }

    /**
     * Builds the field 1 picker: a filter box over a list of names. Tapping a row sets the
     * selection at once, and the dialog buttons only close it.
     */
    public void showOptions1Dialog(final Context ctx) {
        try {

            View view = View.inflate(ctx, R.layout.alert_options, null);

            // Reloaded so the dialog starts from the full list even if an earlier filter had
            // narrowed options1.
            loadOptions1();

            selectedLabel = (TextView) view.findViewById(R.id.option_selected);
            optionList = (ListView) view.findViewById(R.id.option_list);

            // The adapter wraps the options1 list object that exists at this moment; the filter
            // below installs new adapters on top of it.
            optionAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, options1);

            optionFilter = (EditText) view.findViewById(R.id.option_filter);
            optionFilter.setHint(dropdown1Hint);
            optionFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Each keystroke rebuilds the full list and then filters it, so deleting
                    // characters widens the result again. With options "North" and "South", typing
                    // "th" keeps both and "so" keeps only "South".
                    if (s.length() == 0) {
                        loadOptions1();
                        optionList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, options1));
                    } else {
                        loadOptions1();
                        ArrayList<String> flist = new ArrayList<String>(options1.size());
                        for (int i = 0; i < options1.size(); i++) {
                            String item = options1.get(i);
                            // Both the option name and the typed text are lowercased before the
                            // substring test, so matching ignores case.
                            if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                                flist.add(item);
                            }
                        }

                        // options1 now holds only the visible rows, which is what lets the item
                        // click below use position as an index into options1.
                        options1.clear();
                        options1 = flist;
                        optionList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, options1));
                    }
                    optionAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            optionList.setAdapter(optionAdapter);
            // The lookup matches by name among entries with this service code, so the code saved
            // is taken from the first entry that has the tapped name.
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Looks up the tapped name among operators with this op code, and takes the
                    // first entry with that name.
                    if (SessionData2.operators1 != null && SessionData2.operators1.size() > 0) {
                        for (int i = 0; i < SessionData2.operators1.size(); i++) {
                            if (SessionData2.operators1.get(i).getOpCode().equals(serviceCode) && SessionData2.operators1.get(i).getName().equals(options1.get(position))) {

                                // The visible field gets the name, selectedCode1 gets the code
                                // that is sent, and the dialog's label shows that code as
                                // feedback.
                                dropdown1Input.setText(SessionData2.operators1.get(i).getName());
                                selectedCode1 = SessionData2.operators1.get(i).getCode();
                                selectedLabel.setText(SessionData2.operators1.get(i).getCode());

                                break;
                            }
                        }
                    }
                }
            });

            // Both buttons have empty handlers and just close the dialog; Cancel does not undo a
            // selection made by tapping a row.
            optionDialog = new AlertDialog.Builder(ctx)
                    .setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i1) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

            AlertDialog optDialog = optionDialog.create();
            optDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().logException(e);
        }
    }


    private void loadOptions2() {
        // Same append-in-order rebuild as loadOptions1, for operators2.
        options2 = new ArrayList<>();

        if (SessionData2.operators2 != null && SessionData2.operators2.size() > 0) {
            int index = 0;
            for (int i = 0; i < SessionData2.operators2.size(); i++) {
                if (SessionData2.operators2.get(i).getOpCode().equals(serviceCode)) {
                    options2.add(index, SessionData2.operators2.get(i).getName());
                    index++;
                }
            }
        }
    }

    /**
     * Builds the field 2 picker; it works like showOptions1Dialog but reads operators2 and writes
     * selectedCode2.
     */
    public void showOptions2Dialog(final Context ctx) {
        try {

            View view = View.inflate(ctx, R.layout.alert_options, null);

            // Restores the full list before the dialog opens.
            loadOptions2();

            selectedLabel = (TextView) view.findViewById(R.id.option_selected);
            optionList = (ListView) view.findViewById(R.id.option_list);

            optionAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, options2);

            optionFilter = (EditText) view.findViewById(R.id.option_filter);
            optionFilter.setHint(dropdown2Hint);
            optionFilter.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Rebuild and filter on each keystroke, ignoring case, the same way as the
                    // first picker.
                    if (s.length() == 0) {
                        loadOptions2();
                        optionList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, options2));
                    } else {
                        loadOptions2();
                        ArrayList<String> flist = new ArrayList<String>(options2.size());
                        for (int i = 0; i < options2.size(); i++) {
                            String item = options2.get(i);
                            if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                                flist.add(item);
                            }
                        }

                        // Swapping in the filtered list keeps the tapped position in line with
                        // options2.
                        options2.clear();
                        options2 = flist;
                        optionList.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, options2));
                    }
                    optionAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            optionList.setAdapter(optionAdapter);
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (SessionData2.operators2 != null && SessionData2.operators2.size() > 0) {
                        for (int i = 0; i < SessionData2.operators2.size(); i++) {
                            // Takes the first operator with this op code whose name equals the
                            // tapped row.
                            if (SessionData2.operators2.get(i).getOpCode().equals(serviceCode) && SessionData2.operators2.get(i).getName().equals(options2.get(position))) {

                                // Shows the name, stores the code that is sent as version or
                                // domain, and echoes the code in the dialog label.
                                dropdown2Input.setText(SessionData2.operators2.get(i).getName());
                                selectedCode2 = SessionData2.operators2.get(i).getCode();
                                selectedLabel.setText(SessionData2.operators2.get(i).getCode());

                                break;
                            }
                        }
                    }
                }
            });

            // The buttons only close the dialog; the choice is already set by the row tap.
            optionDialog = new AlertDialog.Builder(ctx)
                    .setView(view)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i1) {
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

            AlertDialog optDialog = optionDialog.create();
            optDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(LOG_TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    // Re-validates the watched input field while the user types.
    class FieldTextWatcher implements TextWatcher {
        /**
         * The field this watcher was attached to; its id picks the branch in onTextChanged.
         */
        private View view;

        private FieldTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, including setText calls from code such as the bill fill-in and
            // the form reset.
            switch (view.getId()) {
                case R.id.et_number:

                    try {
                        // An emptied number field hides its error instead of failing the length
                        // check, so clearing the field is quiet.
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(LOG_TAG + "  input_pn");
                        CrashReporter.getInstance().logException(e);
                    }
                    break;
                case R.id.et_amount:

                    // Typing a lone "0" runs validateAmount, which shows the error since 0 is
                    // below the minimum, then clears the field. The watcher then fires again on
                    // the empty text and hides the error. Text like "05" is not cleared by this
                    // check.
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.et_c_amount:
                    // Pay button text uses the amount field, not the confirm field. With "500" in
                    // both, the label becomes the pay string, two spaces, the rupee prefix and
                    // "500".
                    if (!confirmAmountInput.getText().toString().trim().isEmpty()) {
                        validateConfirmAmount();
                        if (confirmAmountInput.getText().toString().trim().equals("0")) {
                            confirmAmountInput.setText("");
                        } else {
                            payButton.setText(getString(R.string.button_pay) + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim());
                        }

                    } else {
                        // An empty confirm field hides its error and puts the plain pay label
                        // back.
                        confirmError.setVisibility(View.GONE);
                        payButton.setText(getString(R.string.button_pay));
                    }
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
