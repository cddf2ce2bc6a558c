/*
 * Runs a water-bill payment screen that is set up from the intent extras and from the matching
 * operator entry in the shared SessionData2 lists. That entry sets the number length range, the
 * amount range, up to two extra inputs (each a textbox or a dropdown), and whether a bill fetch
 * comes before payment. Continue validates the inputs and sends a bill-fetch request. onResult
 * fills the bill card and pre-fills both amount fields. Pay validates every shown field, asks for
 * confirmation, then sends the payment, and onRechargeResponse updates the balance, reports the
 * outcome and clears the inputs. The field flags set in onCreate decide which extra values both
 * requests carry.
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
import unnamed.BaseActivity2;
import unnamed.BillRequest;
import unnamed.BillResponseListener;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.ImageLoader;
import unnamed.NetworkUtils;
import unnamed.PopupDialog;
import unnamed.RechargeRequest2;
import unnamed.RechargeResponse;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import unnamed.UserSession;

/**
 * The activity is its own click listener, and it is passed as the callback for both network
 * requests. Bill-fetch replies come back through onResult and payment replies through
 * onRechargeResponse. All screen state lives in fields set up in onCreate, so onCreate must finish
 * before any click or callback can use them.
 */
public class WaterBillActivity extends BaseActivity2 implements View.OnClickListener,
        BillResponseListener, ResponseListener {
    /**
     * Used as the tag or tag prefix for every CrashReporter log entry, so each caught exception
     * can be traced to this screen and, through the suffix added in each catch block, to the
     * method that failed.
     */
    private static final String TAG = WaterBillActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate. It is the context passed to popups, the connectivity
     * check, both request singletons and the dropdown adapters.
     */
    Context context;
    private Toolbar toolbar;
    /**
     * operatorCode starts empty, so validateOperator blocks both Continue and Pay unless the
     * intent extras supply a code. The icon URL and label are shown in the header, and the label
     * also goes into the payment confirmation title.
     */
    private String transactionType = "Recharge", operatorLabel = "", operatorCode = "", operatorIconUrl = "";
    /**
     * Defaults that stay in force when no enabled operator config matches operatorCode. With them
     * a number of 1 to 9 characters and an amount from 1 to 100000 pass validation. A matching
     * config replaces all four.
     */
    private int minLength = 1, maxLength = 9, minAmount = 1, maxAmount = 100000;
    /**
     * Copied from the operator's bill-fetch setting. When true, only Continue is visible at first;
     * when false, Pay is shown straight away and the amount is typed by hand.
     */
    private boolean confirmRequired = false;
    /**
     * field1Visible is true when extra field 1 is enabled in either form. field1Dropdown and
     * field1Textbox say which form it took. These flags pick both the validators that run and the
     * value sent for field 1 in both requests.
     */
    private boolean field1Visible = false, field1Dropdown = false, field1Textbox = false;
    /**
     * The same three flags for extra field 2, set by the same rules in onCreate and read by the
     * same branches in onClick.
     */
    private boolean field2Visible = false, field2Dropdown = false, field2Textbox = false;
    /**
     * Whether an empty extra field blocks submission. They are only assigned when the field is
     * enabled, so a disabled field keeps false and its validator always passes.
     */
    private boolean field1Required = false, field2Required = false;
    /**
     * The dropdown labels serve both as input hints and as the popup message when a required
     * dropdown is empty. selectedCode1 and selectedCode2 stay null until the user taps an option.
     * They hold the option's value, not its shown name, and that value is what the requests send.
     */
    private String dropdownLabel1 = "", dropdownLabel2 = "", selectedCode1, selectedCode2;
    private CoordinatorLayout coordinatorLayout;
    private TextView ticker, balanceText, operatorName;
    private ImageView operatorIcon;
    private EditText numberInput, amountInput, confirmAmountInput;
    private TextView numberError, amountError, confirmError, billTitle, billName, billNumber, billAmount, billDate, billPeriod;
    private TextView billStatus, billDueDate, billMaxAmount, billNote, billFooter;
    private CardView billCard;
    private ImageView confirmMatchIcon;
    private Button payButton;
    private UserSession session;
    private CommonUtils dataStore;
    private ProgressDialog progressDialog;
    /**
     * Both fields refer to this activity. billListener is handed to BillRequest, so bill replies
     * arrive in onResult. rechargeListener is handed to RechargeRequest2, so payment replies
     * arrive in onRechargeResponse.
     */
    private ResponseListener billListener;
    private BillResponseListener rechargeListener;
    private LinearLayout textLayout1, dropdownLayout1, textLayout2, dropdownLayout2;
    private EditText textInput1, dropdownInput1, textInput2, dropdownInput2;
    private TextView textError1, textError2;
    /**
     * Picker dialog state shared by both dropdowns. Each showDropdown call overwrites
     * selectDialog, searchInput, selectedText, optionList and optionAdapter, so they always
     * describe the most recently opened picker.
     */
    private AlertDialog.Builder selectDialog;
    private EditText searchInput;
    private TextView selectedText;
    /**
     * Lists of option names for the current operator, rebuilt from the shared SessionData2 lists
     * by loadOptions1 and loadOptions2. The search filter in each picker replaces the list with
     * its matches, so a list position refers to whatever the picker is showing.
     */
    private ArrayList<String> options1, options2;
    private ListView optionList;
    private ArrayAdapter<String> optionAdapter;


    /**
     * Builds the screen in a fixed order. It reads the extras, binds the views and attaches the
     * watchers, then applies the matching operator config. The config must come last because it
     * changes hints, input types, layout visibility and button visibility on views bound earlier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Keeps the keyboard closed when the screen opens. The same mode is set again after the
        // watchers are attached, because requestFocusOn(numberInput) switches the mode to
        // always-visible whenever the field accepts focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_bill);
        context = WaterBillActivity.this;
        billListener = WaterBillActivity.this;
        rechargeListener = WaterBillActivity.this;
        session = new UserSession(this);
        dataStore = new CommonUtils(context);
        // Made non-cancelable so the user cannot dismiss it while a request is in flight. It is
        // only closed by hideProgress, which both response callbacks call first.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // Each extra is cast to String. A missing key leaves the field null. An extra of another
        // type throws ClassCastException, which is caught and reported, so fields assigned before
        // it keep their new values and the rest keep their defaults.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                transactionType = (String) bundle.get(AppConstants.keyType);
                operatorCode = (String) bundle.get(AppConstants.keyOpCode);
                operatorIconUrl = (String) bundle.get(AppConstants.keyOpIcon);
                operatorLabel = (String) bundle.get(AppConstants.keyOpName);

            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.ti_water));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ticker = (TextView) findViewById(R.id.ticker);
        ticker.setSingleLine(true);
        // The ticker text is parsed as HTML, and a single line is needed for the marquee scroll
        // that setSelected starts.
        ticker.setText(Html.fromHtml(session.getTickerText()));
        ticker.setSelected(true);/* Start scrolling */
        balanceText = (TextView) findViewById(R.id.balancetext);
        // The session balance is shown through Double.valueOf(...).toString(). A balance of 100
        // shows as the rupee prefix followed by "100.0", and 250.5 as "250.5".
        balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());

        operatorIcon = (ImageView) findViewById(R.id.icon);
        // The loaded drawable is read back later with operatorIcon.getDrawable() to decorate the
        // payment confirmation popup.
        ImageLoader.load(operatorIcon, operatorIconUrl, null);
        operatorName = (TextView) findViewById(R.id.operatorName);
        operatorName.setText(operatorLabel);

        numberInput = (EditText) findViewById(R.id.input_number);
        requestFocusOn(numberInput);
        numberError = (TextView) findViewById(R.id.text_ErrorNumber);

        amountInput = (EditText) findViewById(R.id.input_amount);
        amountError = (TextView) findViewById(R.id.text_ErrorAmount);

        confirmError = (TextView) findViewById(R.id.text_ErrorConfirm);
        confirmAmountInput = (EditText) findViewById(R.id.input_confirm);
        confirmMatchIcon = (ImageView) findViewById(R.id.icon_confirm);

        payButton = (Button) findViewById(R.id.pay);
        // Both buttons share the activity's onClick. Which of them is visible is decided later
        // from the operator's bill-fetch setting.
        findViewById(R.id.pay).setOnClickListener(this);
        findViewById(R.id.continu).setOnClickListener(this);

        // One watcher per field. Each watcher switches on the id of the view it was built with, so
        // one class handles all three fields. It also fires when code calls setText on these
        // fields, not only when the user types.
        numberInput.addTextChangedListener(new FieldWatcher(numberInput));
        amountInput.addTextChangedListener(new FieldWatcher(amountInput));
        confirmAmountInput.addTextChangedListener(new FieldWatcher(confirmAmountInput));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // The bill card views are only filled by onResult after a successful bill fetch. Until
        // then the card is hidden.
        billCard = (CardView) findViewById(R.id.billCard);
        billTitle = (TextView) findViewById(R.id.billTitle);
        billName = (TextView) findViewById(R.id.billName);
        billNumber = (TextView) findViewById(R.id.billNumber);
        billAmount = (TextView) findViewById(R.id.billAmount);
        billDate = (TextView) findViewById(R.id.billDate);
        billPeriod = (TextView) findViewById(R.id.billPeriod);
        billStatus = (TextView) findViewById(R.id.billStatus);
        billDueDate = (TextView) findViewById(R.id.billDueDate);
        billMaxAmount = (TextView) findViewById(R.id.billMaxAmount);
        billNote = (TextView) findViewById(R.id.billNote);
        billFooter = (TextView) findViewById(R.id.billFooter);


        try {

            findViewById(R.id.continu).setOnClickListener(this);
            billCard.setVisibility(View.GONE);

            //DROPDOWN MENU 1
            dropdownLayout1 = (LinearLayout) findViewById(R.id.layout_dropdown1);
            dropdownInput1 = (EditText) findViewById(R.id.input_dropdown1);
            findViewById(R.id.iconDropdown1).setOnClickListener(this);

            //TEXT BOX 1
            textLayout1 = (LinearLayout) findViewById(R.id.layout_text1);
            textInput1 = (EditText) findViewById(R.id.input_text1);
            textError1 = (TextView) findViewById(R.id.text_Error1);


            //DROPDOWN MENU 2
            dropdownLayout2 = (LinearLayout) findViewById(R.id.layout_dropdown2);
            dropdownInput2 = (EditText) findViewById(R.id.input_dropdown2);
            findViewById(R.id.iconDropdown2).setOnClickListener(this);

            //TEXTBOX 2
            textLayout2 = (LinearLayout) findViewById(R.id.layout_text2);
            textInput2 = (EditText) findViewById(R.id.input_text2);
            textError2 = (TextView) findViewById(R.id.text_Error2);

            // Scans every config and applies each enabled one whose operator code equals
            // operatorCode. The loop does not break, so if several entries match, the last one
            // wins. If none match, the numeric defaults stay and the extra-field layouts and
            // buttons keep their layout-file visibility.
            if (SessionData2.operatorConfigs != null && SessionData2.operatorConfigs.size() > 0) {
                for (int i = 0; i < SessionData2.operatorConfigs.size(); i++) {
                    if (SessionData2.operatorConfigs.get(i).getOperatorCode().equals(operatorCode) && SessionData2.operatorConfigs.get(i).getEnabled().equals("true")) {
                        numberInput.setHint(SessionData2.operatorConfigs.get(i).getNumberHint());
                        minLength = SessionData2.operatorConfigs.get(i).getMinLength();
                        maxLength = SessionData2.operatorConfigs.get(i).getMaxLength();
                        // Only ALPHANUMERIC and NUMERIC change the number field's input type. Any
                        // other value leaves the type from the layout file.
                        if (SessionData2.operatorConfigs.get(i).getNumberType().equals("ALPHANUMERIC"))
                            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        else if (SessionData2.operatorConfigs.get(i).getNumberType().equals("NUMERIC"))
                            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        amountInput.setHint(SessionData2.operatorConfigs.get(i).getAmountHint());
                        minAmount = SessionData2.operatorConfigs.get(i).getMinAmount();
                        maxAmount = SessionData2.operatorConfigs.get(i).getMaxAmount();

                        // The textbox check runs before the dropdown check, and the dropdown's
                        // else branch does not reset field1Visible. So field1Visible ends true
                        // when field 1 is enabled as either a textbox or a dropdown, and false
                        // only when it is enabled as neither.
                        if (SessionData2.operatorConfigs.get(i).getField1Enabled().equals("true") && SessionData2.operatorConfigs.get(i).getField1Type().equals("textbox")) {
                            field1Visible = true;
                            field1Textbox = true;
                            textLayout1.setVisibility(View.VISIBLE);
                            textInput1.setHint(SessionData2.operatorConfigs.get(i).getField1Label());
                            // An input type other than ALPHANUMERIC or NUMERIC falls back to plain
                            // text. Unlike the number field, this field always gets an explicit
                            // type.
                            if (SessionData2.operatorConfigs.get(i).getField1InputType().equals("ALPHANUMERIC"))
                                textInput1.setInputType(InputType.TYPE_CLASS_TEXT);
                            else if (SessionData2.operatorConfigs.get(i).getField1InputType().equals("NUMERIC"))
                                textInput1.setInputType(InputType.TYPE_CLASS_NUMBER);
                            else textInput1.setInputType(InputType.TYPE_CLASS_TEXT);
                            // Read only inside the enabled branches, so the required flag reflects
                            // the config just for a shown field.
                            field1Required = SessionData2.operatorConfigs.get(i).isField1Required();
                        } else {
                            field1Visible = false;
                            field1Textbox = false;
                            textLayout1.setVisibility(View.GONE);
                        }

                        // Mirrors the field 1 textbox logic for field 2, with the same
                        // textbox-then-dropdown order and the same effect on field2Visible.
                        if (SessionData2.operatorConfigs.get(i).getField2Enabled().equals("true") && SessionData2.operatorConfigs.get(i).getField2Type().equals("textbox")) {
                            field2Visible = true;
                            field2Textbox = true;
                            textLayout2.setVisibility(View.VISIBLE);
                            textInput2.setHint(SessionData2.operatorConfigs.get(i).getField2Label());
                            if (SessionData2.operatorConfigs.get(i).getField2InputType().equals("ALPHANUMERIC"))
                                textInput2.setInputType(InputType.TYPE_CLASS_TEXT);
                            else if (SessionData2.operatorConfigs.get(i).getField2InputType().equals("NUMERIC"))
                                textInput2.setInputType(InputType.TYPE_CLASS_NUMBER);
                            else textInput2.setInputType(InputType.TYPE_CLASS_TEXT);
                            field2Required = SessionData2.operatorConfigs.get(i).isField2Required();
                        } else {
                            field2Visible = false;
                            field2Textbox = false;
                            textLayout2.setVisibility(View.GONE);
                        }

                        // A dropdown field needs its option names loaded now, so the list is ready
                        // when the picker opens. loadOptions1 keeps only the names whose operator
                        // code equals operatorCode.
                        if (SessionData2.operatorConfigs.get(i).getField1Enabled().equals("true") && SessionData2.operatorConfigs.get(i).getField1Type().equals("dropdown")) {
                            field1Visible = true;
                            field1Dropdown = true;
                            dropdownLayout1.setVisibility(View.VISIBLE);
                            dropdownLabel1 = SessionData2.operatorConfigs.get(i).getField1Label();
                            dropdownInput1.setHint(dropdownLabel1);
                            loadOptions1(); //LOAD SPINNER ITEMS
                            field1Required = SessionData2.operatorConfigs.get(i).isField1Required();

                        } else {
                            // Only the dropdown flag and layout are cleared here. A textbox result
                            // set just above for the same field stays in place.
                            field1Dropdown = false;
                            dropdownLayout1.setVisibility(View.GONE);
                        }

                        // Dropdown setup for field 2. It mirrors field 1 but loads its names from
                        // the second shared option list.
                        if (SessionData2.operatorConfigs.get(i).getField2Enabled().equals("true") && SessionData2.operatorConfigs.get(i).getField2Type().equals("dropdown")) {
                            field2Visible = true;
                            field2Dropdown = true;
                            dropdownLayout2.setVisibility(View.VISIBLE);
                            dropdownLabel2 = SessionData2.operatorConfigs.get(i).getField2Label();
                            dropdownInput2.setHint(dropdownLabel2);
                            loadOptions2(); //LOAD SPINNER ITEMS
                            field2Required = SessionData2.operatorConfigs.get(i).isField2Required();
                        } else {
                            field2Dropdown = false;
                            dropdownLayout2.setVisibility(View.GONE);
                        }

                        // With bill fetch on, only Continue is offered first. Pay is revealed by
                        // onResult once a bill amount arrives.
                        confirmRequired = SessionData2.operatorConfigs.get(i).isBillFetchEnabled();
                        if (confirmRequired) {
                            findViewById(R.id.continu).setVisibility(View.VISIBLE);
                            findViewById(R.id.pay).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.continu).setVisibility(View.GONE);
                            findViewById(R.id.pay).setVisibility(View.VISIBLE);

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


    /**
     * Dispatches on the clicked view id. Pay runs full validation and a confirmation popup.
     * Continue validates the fields a bill fetch needs and sends it. The two dropdown icons open
     * the matching picker. Every branch has its own catch, and the outer catch reports anything
     * thrown by the dispatch itself.
     */
    @Override
    public void onClick(View v) {

        try {

            switch (v.getId()) {
                case R.id.pay:
                    // The keyboard is dismissed after this block whether validation passed or not.
                    // A failed validator may already have moved focus and asked for the keyboard.
                    try {

                        // The && chain stops at the first failing check, so only that field's
                        // error or dialog appears. The shown extra fields are checked too.
                        if (validateOperator() && validateNumber()
                                && (!field1Dropdown || validateDropdown1()) && (!field1Textbox || validateTextbox1())
                                && (!field2Dropdown || validateDropdown2()) && (!field2Textbox || validateTextbox2()) && validateAmount()
                                && validateConfirm()) {


                            // The title shows the operator, the trimmed number and the trimmed
                            // amount so the user can check them before paying. Only the positive
                            // button sends the payment.
                            new PopupDialog.Builder(this)
                                    .setHeaderColor(Color.parseColor(AppConstants.colorWhite))
                                    .setTitle(AppConstants.rechargePrefix + operatorLabel + " " + numberInput.getText().toString().trim() + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.dialog_msg_confirm_transaction))
                                    .setNegativeText(getResources().getString(R.string.btn_cancel))
                                    .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                    .setPositiveText(getResources().getString(R.string.btn_yes))
                                    .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                                    .setAnimation(DialogAnimation.POP)
                                    .setCancelable(false)
                                    .setIcon(operatorIcon.getDrawable(), IconVisibility.Visible)
                                    .onPositive(new DialogCallback() {
                                        @Override
                                        public void onClick() {
                                            // The field values are read when Yes is tapped, not
                                            // when Pay was pressed. The flags choose which extra
                                            // values go out, and an absent field sends an empty
                                            // string. Examples: with only field 1 as a dropdown,
                                            // selectedCode1 and "" are sent; with field 1 as a
                                            // textbox and field 2 as a dropdown, textInput1's text
                                            // and selectedCode2 are sent.
                                            if (field1Visible && field2Visible) {
                                                if (field1Dropdown && field2Dropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedCode1, selectedCode2);
                                                } else if (field1Dropdown && field2Textbox) {

                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedCode1, textInput2.getText().toString().trim());

                                                } else if (field1Textbox && field2Dropdown) {

                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, textInput1.getText().toString().trim(), selectedCode2);

                                                } else if (field1Textbox && field2Textbox) {

                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, textInput1.getText().toString().trim(), textInput2.getText().toString().trim());

                                                }

                                            } else if (field1Visible) {
                                                if (field1Textbox) {

                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, textInput1.getText().toString().trim(), "");

                                                } else if (field1Dropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, selectedCode1, "");
                                                } else {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                }
                                            } else if (field2Visible) {
                                                if (field2Textbox) {

                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", textInput2.getText().toString().trim());

                                                } else if (field2Dropdown) {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", selectedCode2);
                                                } else {
                                                    submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                                }
                                            } else {
                                                submitRecharge(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(), operatorCode, "", "");
                                            }

                                        }
                                    }).onNegative(new DialogCallback() {
                                // Cancel wipes the number and both amount fields. Each setText
                                // fires the matching watcher with empty text, which hides that
                                // field's error and resets the Pay label.
                                @Override
                                public void onClick() {
                                    numberInput.setText("");
                                    amountInput.setText("");
                                    confirmAmountInput.setText("");
                                    confirmMatchIcon.setVisibility(View.GONE);
                                }
                            }).show();
                        }
                        //Dismiss keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Any view in this window supplies a usable token. The amount field is
                        // used because the Pay flow ends there.
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  rechclk()");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                // The picker opens only when the shared option list has entries. The entries for
                // this operator may still be none, which leaves the list in the dialog empty.
                case R.id.iconDropdown1:
                    try {
                        if (SessionData2.dropdownOptions1 != null && SessionData2.dropdownOptions1.size() > 0) {
                            showDropdown1(context);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.iconDropdown2:
                    try {
                        if (SessionData2.dropdownOptions2 != null && SessionData2.dropdownOptions2.size() > 0) {
                            showDropdown2(context);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Continue runs only the checks a bill fetch needs: operator, the shown extra
                // fields, then the number. The amount is not checked here, because the fetched
                // bill supplies it. Each branch pairs the same flag combination with the same
                // values as the Pay confirmation, without the amount.
                case R.id.continu:
                    try {
                        if (field1Visible && field2Visible) {
                            if (field1Dropdown && field2Dropdown) {
                                if (validateOperator() && validateDropdown1() && validateDropdown2() && validateNumber()) {
                                    submitBill(numberInput.getText().toString().trim(), operatorCode, selectedCode1, selectedCode2);
                                }
                            } else if (field1Dropdown && field2Textbox) {

                                if (validateOperator() && validateDropdown1() && validateTextbox2() && validateNumber()) {
                                    submitBill(numberInput.getText().toString().trim(), operatorCode, selectedCode1, textInput2.getText().toString().trim());
                                }

                            } else if (field1Textbox && field2Dropdown) {

                                if (validateOperator() && validateTextbox1() && validateDropdown2() && validateNumber()) {
                                    submitBill(numberInput.getText().toString().trim(), operatorCode, textInput1.getText().toString().trim(), selectedCode2);
                                }

                            } else if (field1Textbox && field2Textbox) {

                                if (validateOperator() && validateTextbox1() && validateTextbox2() && validateNumber()) {
                                    submitBill(numberInput.getText().toString().trim(), operatorCode, textInput1.getText().toString().trim(), textInput2.getText().toString().trim());
                                }
                            }

                        } else if (field1Visible) {
                            if (field1Dropdown) {
                                if (validateOperator() && validateDropdown1() && validateNumber()) {
                                    submitBill(numberInput.getText().toString().trim(), operatorCode, selectedCode1, "");
                                }

                            } else if (field1Textbox) {
                                if (validateOperator() && validateTextbox1() && validateNumber()) {
                                    submitBill(numberInput.getText().toString().trim(), operatorCode, textInput1.getText().toString().trim(), "");
                                }
                            }
                        } else if (field2Visible) {
                            if (field2Dropdown) {
                                if (validateOperator() && validateDropdown2() && validateNumber()) {
                                    submitBill(numberInput.getText().toString().trim(), operatorCode, "", selectedCode2);
                                }
                            } else if (field2Textbox) {
                                if (validateOperator() && validateTextbox2() && validateNumber()) {
                                    submitBill(numberInput.getText().toString().trim(), operatorCode, "", textInput2.getText().toString().trim());
                                }
                            }
                        } else {
                            // No extra fields are enabled, so both extra values go out as empty
                            // strings.
                            if (validateOperator() && validateNumber()) {
                                submitBill(numberInput.getText().toString().trim(), operatorCode, "", "");
                            }
                        }

                        //Dismiss keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The number field's token is used to close the keyboard, since Continue
                        // is reached from the number entry step.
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
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Passes when the trimmed number length is within minLength to maxLength inclusive, and
     * otherwise shows the error and refocuses the number field. Example: with both limits at 10,
     * "12345" fails, "1234567890" passes, and an 11-character entry fails. Pay, Continue and the
     * number watcher all call it.
     */
    private boolean validateNumber() {

        try {

            if (numberInput.getText().toString().trim().length() < minLength) {
                numberError.setText(getString(R.string.error_mobile_number));
                numberError.setVisibility(View.VISIBLE);
                requestFocusOn(numberInput);
                return false;
            } else if (numberInput.getText().toString().trim().length() > maxLength) {
                numberError.setText(getString(R.string.error_mobile_number));
                numberError.setVisibility(View.VISIBLE);
                requestFocusOn(numberInput);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
                // The watcher calls this on every keystroke, so focus moves to the amount field
                // once the number has its full length; a shorter valid number keeps focus.
                if (numberInput.getText().toString().trim().length() == maxLength) {
                    requestFocusOn(amountInput);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Both bounds are converted from int to double before the compare, so decimals are allowed.
     * Example: with a range of 10 to 5000, "5" fails, "10.5" passes and "5001" fails. Empty or
     * non-numeric text makes parseDouble throw, which is caught and returns false without showing
     * the error text.
     */
    private boolean validateAmount() {

        try {

            if (Double.parseDouble(amountInput.getText().toString().trim()) < Double.parseDouble(Integer.toString(minAmount))) {
                amountError.setText(getResources().getString(R.string.error_amount));
                amountError.setVisibility(View.VISIBLE);
                requestFocusOn(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) > Double.parseDouble(Integer.toString(maxAmount))) {
                amountError.setText(getResources().getString(R.string.error_amount));
                amountError.setVisibility(View.VISIBLE);
                requestFocusOn(amountInput);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().recordException(e);
            return false;
        }

        return true;
    }

    /**
     * Compares the trimmed amount and confirmation as strings, not as numbers. So "100" and
     * "100.0" do not match even though they are equal in value. A match shows the tick icon and
     * hides the error. A mismatch hides the icon and moves focus to the confirmation field.
     */
    private boolean validateConfirm() {

        try {

            if (!amountInput.getText().toString().trim().equals(confirmAmountInput.getText().toString().trim())) {
                confirmMatchIcon.setVisibility(View.GONE);
                confirmError.setText(getString(R.string.error_confirm_amount_not_match));
                confirmError.setVisibility(View.VISIBLE);
                requestFocusOn(confirmAmountInput);
                return false;
            } else {
                confirmMatchIcon.setVisibility(View.VISIBLE);
                confirmError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Blocks both requests when there is no operator code, using an alert popup whose buttons do
     * nothing but close it. Any exception also ends in false, so a failed check never lets a
     * request through.
     */
    private boolean validateOperator() {

        try {
            if (operatorCode == null || operatorCode.equals("")) {

                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dia_heading_alert))
                        .setMessage(getString(R.string.blank_operator))
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.btn_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_circle), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).show();

                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateOP");
            CrashReporter.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Fails only when field 1 is required and its dropdown text is empty. It checks the shown
     * text, not selectedCode1. The popup message is the field's own label, so the user sees which
     * field to fill.
     */
    private boolean validateDropdown1() {

        try {
            if (field1Required && dropdownInput1.getText().toString().trim().length() < 1) {

                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dia_heading_alert))
                        .setMessage(dropdownLabel1)
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.btn_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_circle), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).show();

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
     * A required field 1 textbox must have at least one non-space character. An optional one
     * always passes. The error text comes from the same string resource the number field uses.
     */
    private boolean validateTextbox1() {
        try {
            if (field1Required) {
                if (textInput1.getText().toString().trim().length() < 1) {
                    textError1.setText(getString(R.string.error_mobile_number));
                    textError1.setVisibility(View.VISIBLE);
                    requestFocusOn(textInput1);
                    return false;
                } else textError1.setVisibility(View.GONE);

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
     * Field 2 counterpart of validateDropdown1. It fails only when the field is required and its
     * dropdown text is empty, and the popup names the field by its label.
     */
    private boolean validateDropdown2() {
        try {

            if (field2Required && dropdownInput2.getText().toString().trim().length() < 1) {

                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dia_heading_alert))
                        .setMessage(dropdownLabel2)
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.btn_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_circle), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).show();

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
     * Field 2 counterpart of validateTextbox1. It checks only a required field for a non-blank
     * value, then shows or hides textError2.
     */
    private boolean validateTextbox2() {
        try {
            if (field2Required) {
                if (textInput2.getText().toString().trim().length() < 1) {
                    textError2.setText(getString(R.string.error_mobile_number));
                    textError2.setVisibility(View.VISIBLE);
                    requestFocusOn(textInput2);
                    return false;
                } else textError2.setVisibility(View.GONE);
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
     * Gives live feedback while a field changes. It validates non-empty text and hides the error
     * when the field is emptied. It works in onTextChanged, and it also runs for programmatic
     * setText calls such as the Cancel reset and the bill pre-fill.
     */
    class FieldWatcher implements TextWatcher {
        private View watchedView;

        private FieldWatcher(View view) {
            watchedView = view;
        }


        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i2, int i3) {

            switch (watchedView.getId()) {

                // An empty number hides the error instead of flagging it as too short, so clearing
                // the field does not leave a warning on screen.
                case R.id.input_number:
                    try {
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;

                // After validating, an amount of exactly "0" is erased. Erasing it fires this
                // watcher again with empty text, which hides the error. So "0" alone cannot stay
                // in the field, while "05" is kept and judged by validateAmount.
                case R.id.input_amount:

                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }

                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;

                // The confirmation field gets the same "0" erasure. For any other non-empty value,
                // the Pay label is set from the amount field, not the confirmation. Example: an
                // amount of 250 makes the label read the pay text, two spaces, the rupee prefix
                // and "250".
                case R.id.input_confirm:
                    if (!confirmAmountInput.getText().toString().trim().isEmpty()) {
                        validateConfirm();
                        if (confirmAmountInput.getText().toString().trim().equals("0")) {
                            confirmAmountInput.setText("");
                        } else
                            payButton.setText(getString(R.string.btn_pay) + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim());
                    } else {
                        // Emptying the confirmation hides its error and puts back the plain Pay
                        // label without an amount.
                        confirmError.setVisibility(View.GONE);
                        payButton.setText(getString(R.string.btn_pay));
                    }
                    break;

            }
        }
    }

    /**
     * The keyboard mode is switched to always-visible only when the view accepts focus. A view
     * that refuses focus, such as a hidden one, leaves the keyboard as it was.
     */
    private void requestFocusOn(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * This sends the bill-fetch request with the number, operator and both extra-field values; the
     * reply arrives in onResult. When the connection check fails, only an alert is shown and
     * no request is made.
     */
    private void submitBill(String numberstr, String operatorstr, String value1, String value2) {

        // The progress dialog is shown before the request so the screen stays blocked until
        // onResult hides it.
        try {
            if (NetworkUtils.sessionManager.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                // Parameter names come from the session, and the values are the number, operator
                // and the two extra values. A field that is not shown sends an empty string, never
                // null, because onClick passes "" for it.
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.keyUserId(), session.getUserId());
                params.put(session.keyNumber(), numberstr);
                params.put(session.keyOperatorCode(), operatorstr);
                params.put(session.keyField1(), value1);
                params.put(session.keyField2(), value2);
                params.put(session.keyDomain(), session.getDomain());
                // The URL is the session's base URL followed by its bill-fetch path.
                BillRequest.getInstance(context).request(billListener, session.getBaseUrl() + session.getBillFetchPath(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dia_heading_alert))
                        .setMessage(getString(R.string.network_unavailable))
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.btn_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_circle), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " GETALOP");
            CrashReporter.getInstance().recordException(e);
        }

    }

    /**
     * Handles the bill-fetch reply. A "BILL" status carries "true" or "false" and reads the first
     * entry of SessionData2.billDetails. "ERROR" and any other status show the response text in an
     * alert. The progress dialog is hidden first so it closes whichever branch runs.
     */
    @Override
    public void onResult(String status, String response) {
        try {
            hideProgress();
            if (status.equals("BILL")) {
                try {
                    if (response.equals("true")) {

                        // On "true" with no bill entries, nothing changes on screen and Pay keeps
                        // its current visibility.
                        if (SessionData2.billDetails != null && SessionData2.billDetails.size() > 0) {

                            billCard.setVisibility(View.VISIBLE);

                            // Each bill field falls back to "N/A" when null or empty, so the card
                            // never shows a blank line.
                            if (SessionData2.billDetails.get(0).getCustomerName() != null && SessionData2.billDetails.get(0).getCustomerName().length() > 0) {
                                billName.setText(SessionData2.billDetails.get(0).getCustomerName());
                            } else {
                                billName.setText("N/A");
                            }

                            if (SessionData2.billDetails.get(0).getBillNumber() != null && SessionData2.billDetails.get(0).getBillNumber().length() > 0) {
                                billNumber.setText("Bill Number : " + SessionData2.billDetails.get(0).getBillNumber());
                            } else {
                                billNumber.setText("Bill Number : N/A");
                            }

                            // A bill amount fills both the amount and the confirmation field with
                            // the same text, so validateConfirm matches. These setText calls fire
                            // the watchers, which check the amount range and put the amount on the
                            // Pay label. setSelection moves the cursor to the end of each field,
                            // and Pay becomes visible.
                            if (SessionData2.billDetails.get(0).getBillAmount() != null && SessionData2.billDetails.get(0).getBillAmount().length() > 0) {
                                billAmount.setText("\u20b9 " + SessionData2.billDetails.get(0).getBillAmount());
                                amountInput.setText(SessionData2.billDetails.get(0).getBillAmount());
                                amountInput.setSelection(SessionData2.billDetails.get(0).getBillAmount().length());
                                confirmAmountInput.setText(SessionData2.billDetails.get(0).getBillAmount());
                                confirmAmountInput.setSelection(SessionData2.billDetails.get(0).getBillAmount().length());
                                requestFocusOn(confirmAmountInput);
                                findViewById(R.id.pay).setVisibility(View.VISIBLE);
                            } else {
                                // Without an amount, Pay is hidden, so the user cannot pay a bill
                                // whose amount is unknown.
                                billAmount.setText("N/A");
                                amountInput.setText("");
                                findViewById(R.id.pay).setVisibility(View.GONE);

                            }

                            if (SessionData2.billDetails.get(0).getBillDate() != null && SessionData2.billDetails.get(0).getBillDate().length() > 0) {
                                billDate.setText("Bill Date : " + SessionData2.billDetails.get(0).getBillDate());
                            } else {
                                billDate.setText("Bill Date : N/A");
                            }


                            if (SessionData2.billDetails.get(0).getBillPeriod() != null && SessionData2.billDetails.get(0).getBillPeriod().length() > 0) {
                                billPeriod.setText("Bill Period : " + SessionData2.billDetails.get(0).getBillPeriod());
                            } else {
                                billPeriod.setText("Bill Period : N/A");
                            }


                            billStatus.setVisibility(View.GONE);

                            // The due date is hidden when it is null, empty or the literal "NA".
                            // Otherwise it is shown with its label.
                            if (SessionData2.billDetails.get(0).getDueDate() != null && !SessionData2.billDetails.get(0).getDueDate().equals("NA") && SessionData2.billDetails.get(0).getDueDate().length() > 0) {
                                SessionData2.billDetails.get(0).getDueDate();
                                billDueDate.setText("Bill Due Date : " + SessionData2.billDetails.get(0).getDueDate());
                                billDueDate.setVisibility(View.VISIBLE);
                            } else {
                                billDueDate.setText("");
                                billDueDate.setVisibility(View.GONE);
                            }

                            SessionData2.billDetails.get(0).getMaxBillAmount();

                            // The maximum bill amount line is shown only when the value is
                            // non-empty. Otherwise its text is cleared and it is hidden.
                            if (SessionData2.billDetails.get(0).getMaxBillAmount() != null && SessionData2.billDetails.get(0).getMaxBillAmount().length() > 0) {
                                billMaxAmount.setText("Max Bill Amt : " + SessionData2.billDetails.get(0).getMaxBillAmount());
                                billMaxAmount.setVisibility(View.VISIBLE);
                            } else {
                                billMaxAmount.setText("");
                                billMaxAmount.setVisibility(View.GONE);
                            }

                            // Status, note and footer are always hidden after a successful fetch.
                            // Only the fields set above are shown.
                            billNote.setVisibility(View.GONE);
                            billFooter.setVisibility(View.GONE);


                        }
                    } else if (response.equals("false")) {

                        new PopupDialog.Builder(this)
                                .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(getString(R.string.dia_heading_alert))
                                .setMessage(SessionData2.billDetails.get(0).getMessage())
                                .setNegativeText(getResources().getString(R.string.btn_cancel))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.btn_okay))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_circle), IconVisibility.Visible)
                                .onPositive(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).show();

                    } else {
                        new PopupDialog.Builder(this)
                                .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(getString(R.string.dia_heading_alert))
                                .setMessage(getString(R.string.err_fetch_bill))
                                .setNegativeText(getResources().getString(R.string.btn_cancel))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.btn_okay))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_circle), IconVisibility.Visible)
                                .onPositive(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG + " BILL ST");
                    CrashReporter.getInstance().recordException(e);
                }


            } else if (status.equals("ERROR")) {
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dia_heading_alert))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.btn_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_circle), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).show();
            } else {
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dia_heading_alert))
                        .setMessage(response)
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.btn_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_circle), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " ONST");
            CrashReporter.getInstance().recordException(e);
        }


    }

    /**
     * Sends the payment with the number, amount, operator and both extra values. The reply goes to
     * onRechargeResponse. With no connection, only an alert is shown, nothing is sent, and the
     * progress dialog is never opened.
     */
    private void submitRecharge(String numberstr, String amountstr, String operatorstr, String value1, String value2) {
        try {
            if (NetworkUtils.sessionManager.isConnected(context)) {

                // The progress text differs from the bill fetch so the user can tell a payment is
                // in progress.
                progressDialog.setMessage(getResources().getString(R.string.msg_transaction_progress));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.keyUserId(), session.getUserId());
                params.put(session.keyNumber(), numberstr);
                params.put(session.keyOperatorCode(), operatorstr);
                params.put(session.keyAmount(), amountstr);
                params.put(session.keyField1(), value1);
                params.put(session.keyField2(), value2);
                params.put(session.keyDomain(), session.getDomain());
                // The URL joins three session parts in order: base URL, transaction path and
                // bill-payment path.
                RechargeRequest2.getInstance(context).request(rechargeListener, session.getBaseUrl() + session.getTransactionPath() + session.getBillPaymentPath(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dia_heading_alert))
                        .setMessage(getString(R.string.network_unavailable))
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.btn_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_circle), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Handles the payment reply. SUCCESS, PENDING and FAILED each store the returned balance and
     * refresh the balance text before their popup. Any other status under RECHARGE shows the
     * message without touching the balance. ERROR and unknown statuses show the message text
     * alone.
     */
    @Override
    public void onRechargeResponse(String status, String message, RechargeResponse response) {

        try {

            hideProgress();

            // The RECHARGE branch needs a non-null response. A RECHARGE status with a null
            // response drops to the final else and shows the message.
            if (status.equals("RECHARGE") && (response != null)) {

                if (response.getStatus().equals("SUCCESS")) {
                    session.setBalance(response.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());

                    // Alert Dialog when recharge success
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle(response.getStatus())
                            .setMessage(response.getMessage())
                            .setNegativeText(getResources().getString(R.string.btn_cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.btn_okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.success), IconVisibility.Visible)
                            .onPositive(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }).onNegative(new DialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    }).show();

                } else if (response.getStatus().equals("PENDING")) {
                    // A pending payment still updates the balance, since the returned balance
                    // already reflects it. Its popup uses an accepted title rather than the raw
                    // status.
                    session.setBalance(response.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle("Recharge Accepted")
                            .setMessage(response.getMessage())
                            .setNegativeText(getResources().getString(R.string.btn_cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.btn_okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.success), IconVisibility.Visible)
                            .onPositive(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }).onNegative(new DialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    }).show();
                } else if (response.getStatus().equals("FAILED")) {
                    session.setBalance(response.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorRed))
                            .setTitle(response.getStatus())
                            .setMessage(response.getMessage())
                            .setNegativeText(getResources().getString(R.string.btn_cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.btn_okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorRed))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.close), IconVisibility.Visible)
                            .onPositive(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }).onNegative(new DialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    }).show();
                } else {
                    new PopupDialog.Builder(this)
                            .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(response.getStatus())
                            .setMessage(response.getMessage())
                            .setNegativeText(getResources().getString(R.string.btn_cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.btn_okay))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_circle), IconVisibility.Visible)
                            .onPositive(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }).onNegative(new DialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    }).show();
                }

                // Reset fields post transaction
                numberInput.setText("");
                amountInput.setText("");
                confirmAmountInput.setText("");
                confirmMatchIcon.setVisibility(View.GONE);
            } else if (status.equals("ERROR")) {
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dia_heading_alert))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.btn_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_circle), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).show();
            } else {
                new PopupDialog.Builder(this)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dia_heading_alert))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.btn_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.btn_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_circle), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().recordException(e);

        }
    }

    /**
     * The isShowing checks make both helpers safe to call twice. A second request cannot open a
     * second progress window, and a callback arriving after a dismiss does no harm.
     */
    private void showProgress() {

        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds a new list each time, with the names from the shared list whose operator code equals
     * operatorCode. count always equals the list size, so add(count, ...) appends and the source
     * order is kept. Example: entries for operators A, B, A named X, Y, Z give [X, Z] when
     * operatorCode is A.
     */
    private void loadOptions1() {
        options1 = new ArrayList<>();

        if (SessionData2.dropdownOptions1 != null && SessionData2.dropdownOptions1.size() > 0) {
            int count = 0;
            for (int s = 0; s < SessionData2.dropdownOptions1.size(); s++) {
                if (SessionData2.dropdownOptions1.get(s).getOperatorCode().equals(operatorCode)) {
                    options1.add(count, SessionData2.dropdownOptions1.get(s).getName());
                    count++;
                }
            }
        }


    }

    /**
     * Builds a new picker view on each call and reloads the names, so an earlier search does not
     * carry over. Tapping an item stores the choice at once. The Select and Cancel buttons only
     * close the dialog.
     */
    public void showDropdown1(Context context) {

        try {
            final View dialogView = View.inflate(context, R.layout.layout_alert_list, null);
            loadOptions1();
            this.selectedText = dialogView.findViewById(R.id.selectedItem);
            optionList = dialogView.findViewById(R.id.optionList);
            optionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, options1);

            searchInput = dialogView.findViewById(R.id.searchInput);
            searchInput.setHint(dropdownLabel1);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence newText, int start, int before, int count) {

                    // Clearing the search restores the full list of this operator's names.
                    if (newText.length() == 0) {
                        loadOptions1();
                        optionList.setAdapter(new ArrayAdapter<>(WaterBillActivity.this.context, android.R.layout.simple_list_item_1, options1));
                    } else {
                        // Every keystroke filters from a fresh full list, not from the last
                        // filtered result, so deleting characters widens the matches again.
                        // Example: from North, South and East, typing "th" leaves North and South.
                        loadOptions1();
                        final ArrayList<String> filterdNames = new ArrayList<>(options1.size());

                        for (int s = 0; s < options1.size(); s++) {
                            String name = options1.get(s);
                            // Both the option name and the typed text are lower-cased before
                            // matching.
                            if (name.toLowerCase().contains(newText.toString().toLowerCase())) {
                                filterdNames.add(name);
                            }
                        }
                        options1.clear();
                        // The filtered list becomes options1, so the item click reads the name at
                        // the tapped position from the list the user is looking at.
                        options1 = filterdNames;
                        optionList.setAdapter(new ArrayAdapter<>(WaterBillActivity.this.context, android.R.layout.simple_list_item_1, options1));
                    }
                    optionAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });

            optionList.setAdapter(optionAdapter);
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Looks up the tapped name to find its option value. The shown name goes into the
                // field, and the value becomes selectedCode1 and the picker's selected text.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (SessionData2.dropdownOptions1 != null && SessionData2.dropdownOptions1.size() > 0) {
                        for (int s = 0; s < SessionData2.dropdownOptions1.size(); s++) {
                            // This matches by display name among this operator's options and
                            // stops at the first hit. Duplicate names resolve to the earliest
                            // such entry in dropdownOptions1.
                            if (SessionData2.dropdownOptions1.get(s).getOperatorCode().equals(operatorCode) && SessionData2.dropdownOptions1.get(s).getName().equals(options1.get(position))) {
                                dropdownInput1.setText(SessionData2.dropdownOptions1.get(s).getName());
                                selectedCode1 = SessionData2.dropdownOptions1.get(s).getValue();
                                selectedText.setText(SessionData2.dropdownOptions1.get(s).getValue());
                                break;
                            }
                        }
                    }
                }
            });


            // Both buttons have empty handlers, so they just close the dialog. The selection was
            // already stored when an item was tapped, and Cancel does not undo it.
            selectDialog = new AlertDialog.Builder(context)
                    .setView(dialogView)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            selectDialog.create().show();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Field 2 counterpart of loadOptions1. It appends, in source order, the names from the second
     * shared list whose operator code equals operatorCode.
     */
    private void loadOptions2() {
        options2 = new ArrayList<>();
        if (SessionData2.dropdownOptions2 != null && SessionData2.dropdownOptions2.size() > 0) {
            int count = 0;
            for (int s = 0; s < SessionData2.dropdownOptions2.size(); s++) {
                if (SessionData2.dropdownOptions2.get(s).getOperatorCode().equals(operatorCode)) {
                    options2.add(count, SessionData2.dropdownOptions2.get(s).getName());
                    count++;
                }
            }
        }
    }

    /**
     * Field 2 picker. It is built like the field 1 picker, with its own option list and label, and
     * a tap writes dropdownInput2 and selectedCode2.
     */
    public void showDropdown2(Context context) {

        try {
            final View dialogView = View.inflate(context, R.layout.layout_alert_list, null);
            loadOptions2();
            this.selectedText = dialogView.findViewById(R.id.selectedItem);
            optionList = dialogView.findViewById(R.id.optionList);
            optionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, options2);

            searchInput = dialogView.findViewById(R.id.searchInput);
            searchInput.setHint(dropdownLabel2);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence newText, int start, int before, int count) {

                    // An empty search restores this operator's full name list for field 2.
                    if (newText.length() == 0) {
                        loadOptions2();
                        optionList.setAdapter(new ArrayAdapter<>(WaterBillActivity.this.context, android.R.layout.simple_list_item_1, options2));
                    } else {
                        // Filtering starts from a freshly loaded list on each keystroke and keeps
                        // names containing the typed text, ignoring case.
                        loadOptions2();
                        final ArrayList<String> filterdNames = new ArrayList<>(options2.size());

                        for (int s = 0; s < options2.size(); s++) {
                            String name = options2.get(s);
                            if (name.toLowerCase().contains(newText.toString().toLowerCase())) {
                                filterdNames.add(name);
                            }
                        }
                        options2.clear();
                        // The filtered list replaces options2 so that tap positions line up with
                        // the rows on screen.
                        options2 = filterdNames;
                        optionList.setAdapter(new ArrayAdapter<>(WaterBillActivity.this.context, android.R.layout.simple_list_item_1, options2));
                    }
                    optionAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });

            optionList.setAdapter(optionAdapter);
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (SessionData2.dropdownOptions2 != null && SessionData2.dropdownOptions2.size() > 0) {
                        for (int s = 0; s < SessionData2.dropdownOptions2.size(); s++) {
                            // This is a name lookup over this operator's entries in the shared
                            // list, taking the first match. Duplicate names among them give the
                            // earliest entry's value.
                            if (SessionData2.dropdownOptions2.get(s).getOperatorCode().equals(operatorCode) && SessionData2.dropdownOptions2.get(s).getName().equals(options2.get(position))) {
                                dropdownInput2.setText(SessionData2.dropdownOptions2.get(s).getName());
                                selectedCode2 = SessionData2.dropdownOptions2.get(s).getValue();
                                selectedText.setText(SessionData2.dropdownOptions2.get(s).getValue());
                                break;
                            }
                        }
                    }
                }
            });


            // As with the field 1 picker, both buttons only close the dialog, since the choice is
            // stored when an item is tapped.
            selectDialog = new AlertDialog.Builder(context)
                    .setView(dialogView)
                    .setPositiveButton("Select", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            selectDialog.create().show();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

}
