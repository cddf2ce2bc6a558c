/*
 * Collects a service number, an amount and up to two operator-specific extra fields, checks them,
 * and sends either a bill request or a direct payment request, then shows the server's replies in
 * popups. onCreate reads the operator code from the launching intent and looks it up in the shared
 * SessionData2.operators list to set hints, input types, length and amount limits, which extra
 * fields exist and whether the flow is a direct payment. Button clicks run the validate* methods
 * in a fixed order, and only when all of them pass do they call fetchBill or submitRecharge. Those
 * two build a parameter map keyed by UserSession getters and send it with this activity as the
 * listener. Replies arrive through onResult, which fills the bill panel from SessionData2.bills,
 * and onRechargeResponse, which stores the new wallet balance and clears the form.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prirevik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.CrashReporter;
import unnamed.UserSession;
import unnamed.AppConstants;
import unnamed.CommonUtils;
import unnamed.NetworkUtils;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.PopupDialog;
import unnamed.IconVisibility;
import unnamed.BillResponseListener;
import unnamed.ResponseListener;
import unnamed.RechargeResponse;
import unnamed.RechargeRequest2;
import unnamed.BillRequest;
import unnamed.SessionData2;
import unnamed.ImageLoader;
import unnamed.BaseActivity2;

/**
 * Acts as its own click listener and as both response listeners. The form's configuration lives in
 * the instance fields below: onCreate sets it once, and the validators and click branches only
 * read it.
 */
public class RechargeBillActivity extends BaseActivity2 implements View.OnClickListener,BillResponseListener,ResponseListener {


    /**
     * Used as the prefix of every CrashReporter log entry, with a short per-method suffix appended
     * in most catch blocks.
     */
    private static final String logTag = RechargeBillActivity.class.getSimpleName();
    /**
     * Set to the activity itself in onCreate and used for popups, the network check, the request
     * singletons and the dropdown dialogs.
     */
    Context appContext;
    /**
     * Passed to RechargeRequest2 in fetchBill, while rechargeListener goes to BillRequest in
     * submitRecharge; onCreate points both at this activity.
     */
    private BillResponseListener billListener;
    private ResponseListener rechargeListener;
    private ProgressDialog progressDialog;
    private UserSession userSession;
    private CommonUtils localStore;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private ImageView operatorIcon;
    private TextView operatorNameText,walletBalanceText,balanceText;
    /**
     * These defaults apply only when the intent carries no extras at all. A Bundle that is present
     * but lacks a key sets the field to null, because Bundle.get returns null for a missing key;
     * validateOperator then rejects a null operatorCode.
     */
    private String serviceName = "Recharge";
    private String operatorName = "";
    private String operatorCode = "";
    private String operatorIconUrl = "";
    private String title="Pay";
    /**
     * The three main inputs. The amount and confirm fields are compared as trimmed strings, and
     * onResult fills both of them from a fetched bill.
     */
    private EditText numberInput, amountInput, confirmAmountInput;
    private TextView numberErrorText, amountErrorText, confirmErrorText;
    private ImageView confirmMatchIcon;
    private Button payButton;
    /**
     * Inclusive bounds on the trimmed length of the number. With the defaults, "12345" (length 5)
     * passes and "1234567890" (length 10) fails. The matched operator's getMinLength and
     * getMaxLength replace both values.
     */
    private int minNumberLength = 1, maxNumberLength = 9;
    /**
     * minAmount is inclusive and maxAmount is exclusive in validateAmount. With the defaults, 1
     * and 99999.5 pass while 0.5 and 100000 fail. The matched operator's settings replace both
     * values.
     */
    private int minAmount = 1, maxAmount = 100000;
    /**
     * These become "invalid " plus the operator's label once an operator matches. Otherwise the
     * bare prefix is shown as the error text.
     */
    private String numberErrorMessage = "invalid ", amountErrorMessage = "invalid ";
    /**
     * Chooses between the direct-payment button and the bill/confirm/pay controls. The direct flow
     * never reads the amount fields.
     */
    private boolean isDirectPayment = false;
    /**
     * hasFirstExtra is set true only together with exactly one of firstIsDropdown or
     * firstIsTextbox, and the same pairing holds for the second field. The click handlers branch
     * on these flags to decide which validators run and which value is sent.
     */
    private boolean hasFirstExtra=false;
    private boolean hasSecondExtra =false;
    private boolean firstIsDropdown=false;
    private boolean secondIsDropdown=false;
    private boolean firstIsTextbox=false;
    private boolean secondIsTextbox=false;
    private LinearLayout firstExtraLayout,secondExtraLayout;
    private EditText firstExtraInput,secondExtraInput;
    private TextView firstExtraErrorText,secondExtraErrorText;
    private String firstExtraErrorMessage = "invalid ",secondExtraErrorMessage = "invalid ";
    private LinearLayout firstDropdownLayout,secondDropdownLayout;
    private EditText firstDropdownInput,secondDropdownInput;
    /**
     * Hold the code of the option last tapped in each dropdown dialog. They stay null until a row
     * is tapped. The visible inputs show the option's name, but the requests send these codes.
     */
    private String firstDropdownCode,secondDropdownCode;
    /**
     * Also shown as the warning message when a required dropdown is left empty, and as the hint of
     * the dialog's search box.
     */
    private String firstDropdownHint="",secondDropdownHint="";
    /**
     * When false, an empty extra field passes its validator. They are copied from the matched
     * operator's isFirstFieldRequired and isSecondFieldRequired.
     */
    private boolean firstExtraRequired=false,secondExtraRequired =false;
    /**
     * Rebuilt from SessionData2 each time they are loaded. While a search is typed they are
     * replaced by the filtered list, so a tapped row's position indexes whatever list is currently
     * displayed.
     */
    private ArrayList<String> firstDropdownItems,secondDropdownItems;
    /**
     * These dialog views are shared by both dropdowns. Whichever dialog was opened most recently
     * owns them, because each show method reassigns every one of them.
     */
    private AlertDialog.Builder selectionDialog;
    private ListView dropdownListView;
    private ArrayAdapter<String> dropdownAdapter;
    private EditText searchInput;
    private TextView dialogTitleText;
    /**
     * Views of the bill panel. onResult fills them from the first entry of SessionData2.bills.
     */
    private TextView billTitleText,customerNameText,billNumberText,billAmountText,billDateText,billPeriodText,billExtraText,dueDateText,maxAmountText,billLabelTwo,billLabelOne;

    /**
     * Sets the window to keep the keyboard hidden before the layout exists, finds the views, reads
     * the intent extras, and then configures the form from the operator matching operatorCode. The
     * extras read and the operator setup each run in their own try block. A failure in either is
     * logged to CrashReporter, and onCreate still returns normally, leaving the form with whatever
     * settings had been applied by then.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_bill_pay);
        appContext=this;
        rechargeListener = this;
        billListener = this;
        userSession =new UserSession(this);
        localStore=new CommonUtils(appContext);
        // Not cancelable, so the back key cannot close the spinner. Only hideProgress, called at
        // the start of each reply callback, dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The casts assume String extras. A value of another type throws
                // ClassCastException, which the catch below logs while the later fields keep their
                // defaults.
                serviceName = (String) extras.get(AppConstants.keyType);
                operatorCode = (String) extras.get(AppConstants.keyOpCode);
                operatorIconUrl = (String) extras.get(AppConstants.keyOpIcon);
                operatorName = (String) extras.get(AppConstants.keyOpName);
                title = (String) extras.get(AppConstants.keyTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        balanceText=(TextView)findViewById(R.id.txt_balance);
        balanceText.setSingleLine(true);
        // The session's news text is parsed as HTML. Single-line mode plus selection is what a
        // marquee ellipsize in the layout needs in order to scroll.
        balanceText.setText(Html.fromHtml(userSession.getNewsText()));
        balanceText.setSelected(true);
        walletBalanceText=(TextView)findViewById(R.id.oldBalance);
        // Goes through Double, so a stored balance of 250 is shown as the rupee prefix followed by
        // "250.0".
        walletBalanceText.setText(AppConstants.rupeePrefix +Double.valueOf(userSession.getBalance()).toString());
        operatorIcon = findViewById(R.id.icon);
        // The drawable loaded here is reused as the icon of the payment confirmation popup in
        // onClick.
        ImageLoader.loadImage(operatorIcon, operatorIconUrl, null);
         operatorNameText = (TextView) findViewById(R.id.operatorName);
        operatorNameText.setText(operatorName);
         numberInput = findViewById(R.id.number);
        // focusView may switch the window to keep the keyboard visible; the mode is reset to
        // hidden further down so the screen still opens without a keyboard.
        focusView(numberInput);
        numberErrorText = findViewById(R.id.errorPn);
        amountInput = findViewById(R.id.amount);
        amountErrorText = findViewById(R.id.errorAmount);
        confirmErrorText = findViewById(R.id.errorConfirmAmount);
        confirmAmountInput = findViewById(R.id.confirmAmount);
        confirmMatchIcon = findViewById(R.id.matchIcon);
        payButton = findViewById(R.id.butPay);
        findViewById(R.id.butPay).setOnClickListener(this);
        findViewById(R.id.butDirectPayment).setOnClickListener(this);
        // Only the three fixed fields get watchers here. The extra-field watchers are attached in
        // the operator loop, after their input types are known, and only if an operator matches.
        numberInput.addTextChangedListener(new ValidationWatcher(numberInput));
        amountInput.addTextChangedListener(new ValidationWatcher(amountInput));
        confirmAmountInput.addTextChangedListener(new ValidationWatcher(confirmAmountInput));
        // Undoes the ALWAYS_VISIBLE mode that focusView(numberInput) set when it took focus, so
        // the number field keeps focus while the keyboard stays down at launch.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        billTitleText=(TextView)findViewById(R.id.billTitle);
        customerNameText=(TextView)findViewById(R.id.customerName);
        billNumberText=(TextView)findViewById(R.id.billNumber);
        billAmountText=(TextView)findViewById(R.id.billAmount);
        billDateText=(TextView)findViewById(R.id.billDate);
        billPeriodText=(TextView)findViewById(R.id.billPeriod);
        billExtraText=(TextView)findViewById(R.id.billExtra);
        dueDateText=(TextView)findViewById(R.id.due_date);
        maxAmountText=(TextView)findViewById(R.id.max_amount);
        billLabelOne=(TextView)findViewById(R.id.bill_label_one);
        billLabelTwo=(TextView)findViewById(R.id.bill_label_two);
        try {

            findViewById(R.id.butDirectPayment).setOnClickListener(this);
            // The bill details stay hidden until onResult receives a bill.
            findViewById(R.id.layoutBill).setVisibility(View.GONE);
            firstDropdownLayout=(LinearLayout)findViewById(R.id.first_dd_layout);
            firstDropdownInput=(EditText)findViewById(R.id.first_dropdown_input);

            findViewById(R.id.first_dropdown).setOnClickListener(this);

            firstExtraLayout=(LinearLayout)findViewById(R.id.first_layout);
            firstExtraInput=(EditText)findViewById(R.id.first_extra_input);
            firstExtraErrorText=(TextView)findViewById(R.id.errorFirstExtra);
            secondDropdownLayout=(LinearLayout)findViewById(R.id.second_dd_layout);
            secondDropdownInput=(EditText)findViewById(R.id.second_dropdown_input);
            findViewById(R.id.second_dropdown).setOnClickListener(this);
            secondExtraLayout=(LinearLayout)findViewById(R.id.second_layout);
            secondExtraInput=(EditText)findViewById(R.id.second_extra_input);
            secondExtraErrorText=(TextView)findViewById(R.id.errorSecondExtra);




            // Scans every operator. A match needs an equal code and getEnabled equal to "true".
            // There is no break, so if several entries match, each reapplies its settings and the
            // last one decides. If none matches, the defaults stay: lengths 1 to 9, amounts from 1
            // up to but not including 100000, no extra fields, and whatever button visibility the
            // layout declares.
            if(SessionData2.operators!=null && SessionData2.operators.size()>0){
                for(int j=0;j<SessionData2.operators.size();j++){
                    if(SessionData2.operators.get(j).getOperatorCode().equals(operatorCode) &&
                            SessionData2.operators.get(j).getEnabled().equals("true")){

                        // Configure the form fields from the selected operator's settings
                        numberInput.setHint(SessionData2.operators.get(j).getNumberLabel());
                        // Replace the defaults used by validateNumber. For example, min 10 and max
                        // 10 accept only a 10-character trimmed number.
                        minNumberLength = SessionData2.operators.get(j).getMinLength();
                        maxNumberLength = SessionData2.operators.get(j).getMaxLength();
                        // Only "ALPHANUMERIC" and "NUMERIC" change the number field's type. Any
                        // other value leaves the type from the layout, whereas the extra fields
                        // below fall back to plain text.
                        if(SessionData2.operators.get(j).getNumberInputType().equals("ALPHANUMERIC"))
                            numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                        else if(SessionData2.operators.get(j).getNumberInputType().equals("NUMERIC"))
                            numberInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        amountInput.setHint(SessionData2.operators.get(j).getAmountLabel());
                        // Replace the defaults used by validateAmount; the maximum is an exclusive
                        // bound there.
                        minAmount=SessionData2.operators.get(j).getMinAmount();
                        maxAmount=SessionData2.operators.get(j).getMaxAmount();
                        // The first extra field becomes a text box or a dropdown only when enabled
                        // is "true" and the type is exactly "textbox" or "dropdown". Any other
                        // combination takes the else branch, which clears all three flags and
                        // hides both layouts.
                        if(SessionData2.operators.get(j).getFirstFieldEnabled().equals("true") &&
                                SessionData2.operators.get(j).getFirstFieldType().equals("textbox")){
                            hasFirstExtra=true;
                            firstIsTextbox=true;
                            firstExtraLayout.setVisibility(View.VISIBLE);
                            firstExtraInput.setHint(SessionData2.operators.get(j).getFirstFieldLabel());
                            if(SessionData2.operators.get(j).getFirstFieldInputType().equals("ALPHANUMERIC"))
                                firstExtraInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            else if(SessionData2.operators.get(j).getFirstFieldInputType().equals("NUMERIC"))
                                firstExtraInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            else
                                firstExtraInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            // Copied per operator. If neither branch above ran, the flag keeps its
                            // previous value, but the validators using it are then skipped because
                            // the type flags are false.
                            firstExtraRequired=SessionData2.operators.get(j).isFirstFieldRequired();
                        }else if(SessionData2.operators.get(j).getFirstFieldEnabled().equals("true") &&
                                SessionData2.operators.get(j).getFirstFieldType().equals("dropdown")){
                            hasFirstExtra=true;
                            firstIsDropdown=true;
                            firstDropdownLayout.setVisibility(View.VISIBLE);
                            firstDropdownHint=SessionData2.operators.get(j).getFirstFieldLabel();
                            firstDropdownInput.setHint(firstDropdownHint);
                            firstExtraRequired=SessionData2.operators.get(j).isFirstFieldRequired();
                            // Builds the option names now so the list exists before the dialog is
                            // first opened. It depends on operatorCode, which was read from the
                            // intent earlier.
                            loadFirstDropdownItems();

                        }else{
                            hasFirstExtra=false;
                            firstIsTextbox=false;
                            firstExtraLayout.setVisibility(View.GONE);
                            firstIsDropdown=false;
                            firstDropdownLayout.setVisibility(View.GONE);
                        }

                        // Same decision as for the first field, applied independently, so any mix
                        // of textbox, dropdown and absent is possible across the two fields.
                        if(SessionData2.operators.get(j).getSecondFieldEnabled().equals("true") &&
                                SessionData2.operators.get(j).getSecondFieldType().equals("textbox")){
                            hasSecondExtra=true;
                            secondIsTextbox=true;
                            secondExtraLayout.setVisibility(View.VISIBLE);
                            secondExtraInput.setHint(SessionData2.operators.get(j).getSecondFieldLabel());
                            if(SessionData2.operators.get(j).getSecondFieldInputType().equals("ALPHANUMERIC"))
                                secondExtraInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            else if(SessionData2.operators.get(j).getSecondFieldInputType().equals("NUMERIC"))
                                secondExtraInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            else
                                secondExtraInput.setInputType(InputType.TYPE_CLASS_TEXT);
                            secondExtraRequired=SessionData2.operators.get(j).isSecondFieldRequired();
                        }else if(SessionData2.operators.get(j).getSecondFieldEnabled().equals("true") &&
                                SessionData2.operators.get(j).getSecondFieldType().equals("dropdown")){
                            hasSecondExtra=true;
                            secondIsDropdown=true;
                            secondDropdownLayout.setVisibility(View.VISIBLE);
                            secondDropdownHint=SessionData2.operators.get(j).getSecondFieldLabel();
                            secondDropdownInput.setHint(secondDropdownHint);
                            secondExtraRequired=SessionData2.operators.get(j).isSecondFieldRequired();
                            // Prepares the second field's option names for this operator, as is
                            // done for the first field.
                            loadSecondDropdownItems();
                        }else{
                            hasSecondExtra=false;
                            secondIsTextbox=false;
                            secondExtraLayout.setVisibility(View.GONE);
                            secondIsDropdown=false;
                            secondDropdownLayout.setVisibility(View.GONE);
                        }


                        // In direct mode the amount error, the confirm row and the pay button are
                        // hidden, and only the direct-payment button is shown. The other mode
                        // shows the bill, confirm and pay controls and hides the direct button.
                        isDirectPayment=SessionData2.operators.get(j).isDirectPayment();
                        if(isDirectPayment){
                            findViewById(R.id.butDirectPayment).setVisibility(View.VISIBLE);
                            findViewById(R.id.butBill).setVisibility(View.GONE);
                            findViewById(R.id.errorAmount).setVisibility(View.GONE);
                            findViewById(R.id.layoutConfirm).setVisibility(View.GONE);
                            findViewById(R.id.errorConfirmAmount).setVisibility(View.GONE);
                            findViewById(R.id.butPay).setVisibility(View.GONE);
                        }
                        else{
                            findViewById(R.id.butDirectPayment).setVisibility(View.GONE);
                            findViewById(R.id.butBill).setVisibility(View.VISIBLE);
                            findViewById(R.id.layoutConfirm).setVisibility(View.VISIBLE);
                            findViewById(R.id.butPay).setVisibility(View.VISIBLE);
                        }
                        // Each error text is "invalid " followed by the operator's label for that
                        // field. For example, a label "Mobile Number" gives "invalid Mobile
                        // Number".
                        numberErrorMessage = "invalid " + SessionData2.operators.get(j).getNumberLabel();
                        firstExtraErrorMessage = "invalid " + SessionData2.operators.get(j).getFirstFieldLabel();
                        secondExtraErrorMessage = "invalid " + SessionData2.operators.get(j).getSecondFieldLabel();
                        amountErrorMessage = "invalid " + SessionData2.operators.get(j).getAmountLabel();
                        // Attached inside the match branch, so the extra fields are validated
                        // while typing only when some operator matched. The watcher's switch also
                        // checks the field's id.
                        firstExtraInput.addTextChangedListener(new ValidationWatcher(firstExtraInput));
                        secondExtraInput.addTextChangedListener(new ValidationWatcher(secondExtraInput));
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Dispatches on the clicked view's id: the pay button, the direct-payment button and the two
     * dropdown openers. Each case has its own try block, and the outer catch logs anything else
     * that escapes.
     */
    @Override
    public void onClick(View v) {
        try{
            switch (v.getId()) {

                case R.id.butPay:
                    try {
                        // The checks run left to right and stop at the first failure, so only that
                        // field shows its error or popup and takes focus. For example, an empty
                        // number with a bad amount reports only the number. Each "!flag ||
                        // validate()" pair runs a validator only when the field is configured as
                        // that kind.
                        if (validateOperator() && validateNumber() && (!firstIsDropdown || validateFirstDropdown()) &&
                                (!firstIsTextbox || validateFirstInput()) && (!secondIsDropdown || validateSecondDropdown()) && (!secondIsTextbox || validateSecondInput())
                                && validateAmount() && validateConfirmAmount()) {
                            // Built only when every check passed. Its title joins the recharge
                            // prefix, the operator name, the trimmed number, the rupee prefix and
                            // the trimmed amount, for example the prefix plus "X 9876543210
                            // ₹500".
                            new PopupDialog.Builder(this)
                                    .setBackgroundColor(Color.parseColor(AppConstants.colorWhite))
                                    .setTitle(AppConstants.rechargePrefix +
                                            operatorName + " " + numberInput.getText().toString().trim() + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim())
                                    .setMessage(getResources().getString(R.string.yes)).setNegativeText(getResources().getString(R.string.no))
                                    .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.warning))
                                    .setPositiveColor(Color.parseColor(AppConstants.colorGreen)).setAnimation(DialogAnimation.POP)
                                    .setCancelable(false)
                                    .setIcon(operatorIcon.getDrawable(), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                    // Picks the value for each extra slot from the configuration:
                                    // dropdowns send the stored option code, text boxes send
                                    // trimmed text, and absent fields send "". All branches send
                                    // the number, the amount and operatorCode to fetchBill.
                                    if (hasFirstExtra && hasSecondExtra) {
                                        if (firstIsDropdown && secondIsDropdown) {
                                            fetchBill(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(),
                                                    operatorCode, firstDropdownCode, secondDropdownCode);
                                        } else if (firstIsDropdown && secondIsTextbox) {
                                            fetchBill(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(),
                                                    operatorCode, firstDropdownCode, secondExtraInput.getText().toString().trim());
                                        } else if (firstIsTextbox && secondIsDropdown) {
                                            fetchBill(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(),
                                                    operatorCode, firstExtraInput.getText().toString().trim(), secondDropdownCode);
                                        } else if (firstIsTextbox && secondIsTextbox) {
                                            fetchBill(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(),
                                                    operatorCode, firstExtraInput.getText().toString().trim(), secondExtraInput.getText().toString().trim());
                                        }
                                    } else if (hasFirstExtra) {
                                        if (firstIsTextbox) {
                                            fetchBill(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(),
                                                    operatorCode, firstExtraInput.getText().toString().trim(), "");
                                        } else if (firstIsDropdown) {
                                            fetchBill(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(),
                                                    operatorCode, firstDropdownCode, "");
                                        } else {
                                            // Unreachable through onCreate, which sets
                                            // hasFirstExtra only together with one of the two type
                                            // flags; it sends both extras empty.
                                            fetchBill(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(),
                                                    operatorCode, "", "");
                                        }
                                    } else if (hasSecondExtra) {
                                        if (secondIsTextbox) {
                                            fetchBill(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(),
                                                    operatorCode, "", secondExtraInput.getText().toString().trim());
                                        } else if (secondIsDropdown) {
                                            fetchBill(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(),
                                                    operatorCode, "", secondDropdownCode);
                                        } else {
                                            fetchBill(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(),
                                                    operatorCode, "", "");
                                        }
                                    } else {
                                        fetchBill(numberInput.getText().toString().trim(), amountInput.getText().toString().trim(),
                                                operatorCode, "", "");
                                    }
                                }
                            })
                                    .setNegativeListener(new DialogCallback() {
                                        // Clearing the fields fires their watchers with empty
                                        // text. That hides the errors and resets the pay button's
                                        // label, and the match icon is hidden explicitly.
                                        @Override
                                        public void onClick() {
                                            numberInput.setText("");
                                            amountInput.setText("");
                                            confirmAmountInput.setText("");
                                            confirmMatchIcon.setVisibility(View.GONE);
                                        }
                                    })
                                    .build();
                        }
                        // Runs whether or not validation passed, so a keyboard that a failing
                        // validator's focusView asked for is closed again after the click.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }catch (Exception e){
                        e.printStackTrace();
                        CrashReporter.getInstance().log(logTag+"  rechclk()");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                // Validates only the operator, the number and the configured extras, never the
                // amount fields. submitRecharge sends no amount parameter, and each branch mirrors
                // the slot-filling rule used for the pay flow.
                case R.id.butDirectPayment:
                    try {
                        if (hasFirstExtra && hasSecondExtra) {
                            if (firstIsDropdown && secondIsDropdown) {
                                if (validateOperator() && validateNumber() && validateFirstDropdown() && validateSecondDropdown()) {
                                    submitRecharge(numberInput.getText().toString().trim(),
                                            operatorCode, firstDropdownCode, secondDropdownCode);
                                }
                            } else if (firstIsDropdown && secondIsTextbox) {
                                if (validateOperator() && validateNumber() && validateFirstDropdown() && validateSecondInput()) {
                                    submitRecharge(numberInput.getText().toString().trim(),
                                            operatorCode, firstDropdownCode, secondExtraInput.getText().toString().trim());
                                }
                            } else if (firstIsTextbox && secondIsDropdown) {
                                if (validateOperator() && validateNumber() && validateFirstInput() && validateSecondDropdown()) {
                                    submitRecharge(numberInput.getText().toString().trim(),
                                            operatorCode, firstExtraInput.getText().toString().trim(), secondDropdownCode);
                                }
                            } else if (firstIsTextbox && secondIsTextbox) {
                                if (validateOperator() && validateNumber() && validateFirstInput() && validateSecondInput()) {
                                    submitRecharge(numberInput.getText().toString().trim(),
                                            operatorCode, firstExtraInput.getText().toString().trim(), secondExtraInput.getText().toString().trim());
                                }
                            }
                        } else if (hasFirstExtra) {
                            // The else-if pair covers both kinds of first field; one of them is
                            // always set when hasFirstExtra is true.
                            if (firstIsDropdown) {
                                if (validateOperator() && validateNumber() && validateFirstDropdown()) {
                                    submitRecharge(numberInput.getText().toString().trim(),
                                            operatorCode, firstDropdownCode, "");
                                }
                            } else if (firstIsTextbox) {
                                if (validateOperator() && validateNumber() && validateFirstInput()) {
                                    submitRecharge(numberInput.getText().toString().trim(),
                                            operatorCode, firstExtraInput.getText().toString().trim(), "");
                                }
                            }
                        } else if (hasSecondExtra) {
                            if (secondIsDropdown) {
                                if (validateOperator() && validateNumber() && validateSecondDropdown()) {
                                    submitRecharge(numberInput.getText().toString().trim(),
                                            operatorCode, "", secondDropdownCode);
                                }
                            } else if (secondIsTextbox) {
                                if (validateOperator() && validateNumber() && validateSecondInput()) {
                                    submitRecharge(numberInput.getText().toString().trim(),
                                            operatorCode, "", secondExtraInput.getText().toString().trim());
                                }
                            }
                        } else {
                            // With no extra fields, only the operator and the number are checked,
                            // and both extra slots go out as "".
                            if (validateOperator() && validateNumber()) {
                                submitRecharge(numberInput.getText().toString().trim(),
                                        operatorCode, "", "");
                            }
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                // Opens the dialog only if the global option list has any entries at all.
                // Filtering down to this operator's options happens inside the dialog, so it can
                // open with an empty list.
                case R.id.first_dropdown:
                    try{
                        if(SessionData2.firstFieldOptions !=null && SessionData2.firstFieldOptions.size()>0){
                            showFirstDropdown(appContext);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case R.id.second_dropdown:
                    try{
                        if(SessionData2.secondFieldOptions !=null && SessionData2.secondFieldOptions.size()>0){
                            showSecondDropdown(appContext);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag+"  onClk");
            CrashReporter.getInstance().recordException(e);
        }
    }



    /**
     * Compares the trimmed length with the inclusive bounds; too short and too long show the same
     * message. Focus moves to the number field on failure and on success alike, so a pass still
     * pulls focus and may request the keyboard.
     */
    private boolean validateNumber(){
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
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag+"  validateNumber");
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Rejects empty input first, then parses the trimmed text as a double and compares it with the
     * inclusive minimum and the exclusive maximum. With min 10 and max 5000, "9.5" and "5000" fail
     * while "10" and "4999.99" pass. Text that cannot be parsed, such as ".", throws
     * NumberFormatException, which the catch turns into false.
     */
    private boolean validateAmount(){
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                amountErrorText.setText(amountErrorMessage);
                amountErrorText.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) <
                    Double.parseDouble(Integer.toString(minAmount))) {
                amountErrorText.setText(amountErrorMessage);
                amountErrorText.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else if (Double.parseDouble(amountInput.getText().toString().trim()) >=
                    Double.parseDouble(Integer.toString(maxAmount))) {
                amountErrorText.setText(amountErrorMessage);
                amountErrorText.setVisibility(View.VISIBLE);
                focusView(amountInput);
                return false;
            } else {
                amountErrorText.setVisibility(View.GONE);
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag+"  validateAmount");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Compares the trimmed strings, not numbers, so "100" and "100.0" count as a mismatch. Two
     * empty fields count as equal, but in the pay flow validateAmount runs first and rejects an
     * empty amount. On a match the tick icon is shown and the error hidden.
     */
    private boolean validateConfirmAmount(){
        try {
            if (!amountInput.getText().toString().trim().equals(confirmAmountInput.getText().toString().trim())) {
                confirmMatchIcon.setVisibility(View.GONE);
                confirmErrorText.setText(amountErrorMessage);
                confirmErrorText.setVisibility(View.VISIBLE);
                focusView(confirmAmountInput);
                return false;
            } else {
                confirmMatchIcon.setVisibility(View.VISIBLE);
                confirmErrorText.setVisibility(View.GONE);
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Rejects a null or empty operatorCode with a warning popup whose two callbacks are empty. Any
     * other code passes, including one no operator entry matched.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new PopupDialog.Builder(appContext)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.msg_warning))
                        .setMessage(getString(R.string.error_valid_operator))
                        .setNegativeText(getResources().getString(R.string.no))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.warning), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
            } else {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag + "  validateOP");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Checks the visible name in the dropdown input, not firstDropdownCode. An optional field, or
     * any non-blank text, passes. A required blank field raises a popup whose message is the
     * field's label; there is no inline error text for dropdowns.
     */
    private boolean validateFirstDropdown() {
        try {
            if (!firstExtraRequired || firstDropdownInput.getText().toString().trim().length() >= 1) {
                return true;
            } else if (firstExtraRequired && firstDropdownInput.getText().toString().trim().length() < 1) {
                new PopupDialog.Builder(appContext)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.msg_warning))
                        .setMessage(firstDropdownHint)
                        .setNegativeText(getResources().getString(R.string.no))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.warning), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
            return true;
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag+" VDO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Only a required field is checked. A filled required field hides its error; an optional field
     * returns true without touching the error view.
     */
    private boolean validateFirstInput() {
        try {
            if (firstExtraRequired) {
                if (firstExtraInput.getText().toString().trim().length() < 1) {
                    firstExtraErrorText.setText(firstExtraErrorMessage);
                    firstExtraErrorText.setVisibility(View.VISIBLE);
                    focusView(firstExtraInput);
                    return false;
                } else {
                    firstExtraErrorText.setVisibility(View.GONE);
                }
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag+" VTO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Same rule as validateFirstDropdown, applied to the second dropdown's input and label.
     */
    private boolean validateSecondDropdown() {
        try {
            if (!secondExtraRequired || secondDropdownInput.getText().toString().trim().length() >= 1) {

                return true;
            } else if (secondExtraRequired && secondDropdownInput.getText().toString().trim().length() < 1) {
                new PopupDialog.Builder(appContext)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.msg_warning))
                        .setMessage(secondDropdownHint)
                        .setNegativeText(getResources().getString(R.string.no))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.warning), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
            return true;
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag+" VDT");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }
    /**
     * Same rule as validateFirstInput, applied to the second text box.
     */
    private boolean validateSecondInput() {
        try {
            if (secondExtraRequired) {
                if (secondExtraInput.getText().toString().trim().length() < 1) {
                    secondExtraErrorText.setText(secondExtraErrorMessage);
                    secondExtraErrorText.setVisibility(View.VISIBLE);
                    focusView(secondExtraInput);
                    return false;
                } else {
                    secondExtraErrorText.setVisibility(View.GONE);
                }
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag+" VDT");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * requestFocus returns false when the view cannot take focus, and in that case the keyboard
     * mode is left unchanged.
     */
    private void focusView(View inputField) {
        if (inputField.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Re-validates the watched field on every edit
    class ValidationWatcher implements TextWatcher {

        /**
         * The EditText this watcher serves; its id selects the branch in onTextChanged.
         */
        private View watchedView;

        private ValidationWatcher(View inputField) {
            watchedView = inputField;
        }

        /**
         * A field that becomes blank only has its error hidden, so clearing a field never flags
         * it. Non-blank text runs the field's validator on every keystroke. The amount fields
         * treat an exact "0" specially: setText("") clears it, and that change re-enters this
         * method with empty text, which hides the error.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (watchedView.getId()) {
                case R.id.number:
                    try {
                        if (!numberInput.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberErrorText.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        CrashReporter.getInstance().log(logTag+"  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.amount:
                    if (!amountInput.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        if (amountInput.getText().toString().trim().equals("0")) {
                            amountInput.setText("");
                        }
                    } else {
                        amountErrorText.setVisibility(View.GONE);
                    }
                    break;
                case R.id.confirmAmount:
                    if (!confirmAmountInput.getText().toString().trim().isEmpty()) {
                        validateConfirmAmount();
                        if (confirmAmountInput.getText().toString().trim().equals("0")) {
                            confirmAmountInput.setText("");
                        } else {
                            // The label uses amountInput's text, not the confirm text. For
                            // example, an amount of "250" with "25" typed so far shows "Pay  ₹250"
                            // next to the mismatch error.
                            payButton.setText(getString(R.string.btn_pay) + "  " + AppConstants.rupeePrefix + amountInput.getText().toString().trim());
                        }
                    } else {
                        confirmErrorText.setVisibility(View.GONE);
                        payButton.setText(getString(R.string.btn_pay));
                    }
                    break;
                case R.id.first_extra_input:
                    try {
                        if (!firstExtraInput.getText().toString().trim().isEmpty()) {
                            validateFirstInput();
                        } else {
                            firstExtraErrorText.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        CrashReporter.getInstance().log(logTag+"  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.second_extra_input:
                    try {
                        if (!secondExtraInput.getText().toString().trim().isEmpty()) {
                            validateSecondInput();
                        } else {
                            secondExtraErrorText.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        CrashReporter.getInstance().log(logTag+"  input_pn");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Sends a direct payment with the number, the operator code and the two extra values, plus the
     * user id and source taken from the session; no amount is included. The spinner is shown
     * before sending, and the reply callbacks close it. When offline, only a warning popup appears
     * and nothing is sent.
     */
    private void submitRecharge(String phone,String op,String ex,String extras){
        try{
            if (NetworkUtils.Companion.isNetworkAvailable(appContext)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                // Every key comes from a UserSession getter. Empty extras are still put, as "", so
                // the request always carries both slots.
                Map<String, String> params = new HashMap<String, String>();
                params.put(userSession.getUserIdParam(), userSession.getUserId());
                params.put(userSession.getNumberParam(), phone);
                params.put(userSession.getOperatorParam(), op);
                params.put(userSession.getFirstFieldParam(), ex);
                params.put(userSession.getSecondFieldParam(), extras);
                params.put(userSession.getSourceParam(), userSession.getSource());
                // The URL is the session's base URL followed by the direct-payment path, and the
                // reply goes to rechargeListener, which is this activity.
                BillRequest.getInstance(appContext).send(rechargeListener, userSession.getBaseUrl() + userSession.getDirectPaymentPath(), params);
            }
            else {
                new PopupDialog.Builder(appContext)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.msg_warning))
                        .setMessage(getString(R.string.error_msg_no_internet))
                        .setNegativeText(getResources().getString(R.string.no))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.warning), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag+" GETALOP");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * message names the kind of reply. For "BILL", title carries the status "true" or "false"; for
     * "ERROR" and anything else, title is the text to show. The spinner is closed first so every
     * reply ends it.
     */
    @Override
    public void onResult(String message, String title) {

        try{
            hideProgress();
            if(message.equals("BILL")){
                try{
                    if(title.equals("true")){
                        // Only the first bill is shown. A "true" status with a null or empty list
                        // shows neither the panel nor a popup.
                        if(SessionData2.bills !=null && SessionData2.bills.size()>0){
                            findViewById(R.id.layoutBill).setVisibility(View.VISIBLE);
                            // Each bill field falls back to "N/A" when it is null or empty, and
                            // most lines keep their label, for example "Bill Number : N/A".
                            if(SessionData2.bills.get(0).getCustomerName()!=null && SessionData2.bills.get(0).getCustomerName().length()>0){
                                customerNameText.setText(SessionData2.bills.get(0).getCustomerName());
                            }else{
                                customerNameText.setText("N/A");
                            }
                            if(SessionData2.bills.get(0).getBillNumber()!=null && SessionData2.bills.get(0).getBillNumber().length()>0){
                                billNumberText.setText("Bill Number : "+SessionData2.bills.get(0).getBillNumber());
                            }else{
                                billNumberText.setText("Bill Number : N/A");
                            }
                            if(SessionData2.bills.get(0).getBillAmount()!=null && SessionData2.bills.get(0).getBillAmount().length()>0){
                                billAmountText.setText("₹ "+SessionData2.bills.get(0).getBillAmount());
                                // Prefill both amount fields with the fetched bill amount
                                amountInput.setText(SessionData2.bills.get(0).getBillAmount());
                                // Moves the cursor to the end of the filled amount; "1500" puts it
                                // at position 4. Each setText also fires the watchers, so the
                                // amount is validated, the confirm match is checked and the pay
                                // button gets labelled with the amount.
                                amountInput.setSelection(SessionData2.bills.get(0).getBillAmount().length());
                                confirmAmountInput.setText(SessionData2.bills.get(0).getBillAmount());
                                confirmAmountInput.setSelection(SessionData2.bills.get(0).getBillAmount().length());
                                // Focusing the confirm field may set the keyboard to visible.
                                focusView(confirmAmountInput);
                                // The pay button is shown only when the bill has an amount;
                                // otherwise the branch below hides it and clears the amount field
                                // while the confirm field keeps its text.
                                findViewById(R.id.butPay).setVisibility(View.VISIBLE);
                            }else{
                                billAmountText.setText("N/A");
                                amountInput.setText("");
                                findViewById(R.id.butPay).setVisibility(View.GONE);
                            }
                            if(SessionData2.bills.get(0).getBillDate()!=null && SessionData2.bills.get(0).getBillDate().length()>0){
                                billDateText.setText("Bill Date : "+SessionData2.bills.get(0).getBillDate());
                            }else{
                                billDateText.setText("Bill Date : N/A");
                            }
                            if(SessionData2.bills.get(0).getBillPeriod()!=null && SessionData2.bills.get(0).getBillPeriod().length()>0){
                                billPeriodText.setText("Bill Period : "+SessionData2.bills.get(0).getBillPeriod());
                            }else{
                                billPeriodText.setText("Bill Period : N/A");
                            }
                            billExtraText.setVisibility(View.GONE);
                            // "NA" is treated as absent, like null and empty, and hides the
                            // due-date row.
                            if(SessionData2.bills.get(0).getDueDate()!=null && !SessionData2.bills.get(0).getDueDate().equals("NA") &&
                                    SessionData2.bills.get(0).getDueDate().length()>0){
                                SessionData2.bills.get(0).getDueDate();
                                dueDateText.setText("Bill Due Date : "+SessionData2.bills.get(0).getDueDate());
                                dueDateText.setVisibility(View.VISIBLE);
                            }else{
                                dueDateText.setText("");
                                dueDateText.setVisibility(View.GONE);
                            }

                            SessionData2.bills.get(0).getMaxBillAmount();
                            // The maximum amount row appears only when the bill provides a
                            // non-empty value.
                            if(SessionData2.bills.get(0).getMaxBillAmount()!=null && SessionData2.bills.get(0).getMaxBillAmount().length()>0){
                                maxAmountText.setText("Max Bill Amt : "+ SessionData2.bills.get(0).getMaxBillAmount());
                                maxAmountText.setVisibility(View.VISIBLE);
                            }else{
                                maxAmountText.setText("");
                                maxAmountText.setVisibility(View.GONE);
                            }
                            // Both extra labels are always hidden once a bill is shown.
                            billLabelOne.setVisibility(View.GONE);
                            billLabelTwo.setVisibility(View.GONE);
                        }
                    }
                    else if(title.equals("false")){
                        // A "false" status shows the message of the first bill as a warning.
                        new PopupDialog.Builder(this)
                                .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(getString(R.string.msg_warning))
                                .setMessage(SessionData2.bills.get(0).getMessage())
                                .setNegativeText(getResources().getString(R.string.no))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(appContext, R.drawable.warning), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
                    }  else{
                        // Any status other than "true" or "false" shows the generic empty-data
                        // warning.
                        new PopupDialog.Builder(this)
                                .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(getString(R.string.msg_warning))
                                .setMessage(getString(R.string.error_empty_data))
                                .setNegativeText(getResources().getString(R.string.no))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(appContext, R.drawable.warning), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
                }catch (Exception e){
                    e.printStackTrace();
                    CrashReporter.getInstance().log(logTag+" BILL ST");
                    CrashReporter.getInstance().recordException(e);
                }

            }
            else if(message.equals("ERROR")){
                // An "ERROR" reply shows title as the warning text. The final else branch below
                // does the same for any other message kind.
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.msg_warning))
                        .setMessage(title).setNegativeText(getResources().getString(R.string.no)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.warning), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }else{
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.msg_warning))
                        .setMessage(title)
                        .setNegativeText(getResources().getString(R.string.no))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.warning), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag+" ONST");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Builds the same map as submitRecharge plus the amount, and shows the bill-fetching message
     * on the spinner. The URL is the base URL, then the API path, then the bill path, sent through
     * RechargeRequest2 with billListener. When offline, only a warning popup appears.
     */
    private void fetchBill(String phone,String billAmount,String op,String extra,String extras){
        try{
            if (NetworkUtils.Companion.isNetworkAvailable(appContext)) {
                progressDialog.setMessage(getResources().getString(R.string.msg_fetching_bill));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(userSession.getUserIdParam(), userSession.getUserId());
                params.put(userSession.getNumberParam(), phone);
                params.put(userSession.getOperatorParam(), op);
                params.put(userSession.getAmountParam(), billAmount);
                params.put(userSession.getFirstFieldParam(), extra);
                params.put(userSession.getSecondFieldParam(), extras);
                params.put(userSession.getSourceParam(), userSession.getSource());
                RechargeRequest2.getInstance(appContext).send(billListener, userSession.getBaseUrl() + userSession.getApiPath() + userSession.getBillPath(), params);
            }
            else {
                new PopupDialog.Builder(appContext)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.msg_warning))
                        .setMessage(getString(R.string.error_msg_no_internet))
                        .setNegativeText(getResources().getString(R.string.no))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(appContext, R.drawable.warning), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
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
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag+"  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Acts only on "RECHARGE" with a non-null response. "SUCCESS", "PENDING" and "FAILED" each
     * store the balance the response carries and refresh the wallet label, and they differ only in
     * colours, title and icon. Any other status shows a warning and leaves the balance alone.
     * "ERROR" and unknown kinds show title as a warning.
     */
    @Override
    public void onRechargeResponse(String message, String title, RechargeResponse response) {
        try{
            hideProgress();
            if(message.equals("RECHARGE") && response!=null){
                if(response.getStatus().equals("SUCCESS")){
                    // Stored in the session first, so the label below reads it back; a balance of
                    // 750 is shown as the rupee prefix followed by "750.0".
                    userSession.setBalance(response.getBalance());
                    walletBalanceText.setText(AppConstants.rupeePrefix +Double.valueOf(userSession.getBalance()).toString());
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle(response.getStatus()).setMessage(response.getMessage())
                            .setNegativeText(getResources().getString(R.string.no))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGreen)).setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(appContext, R.drawable.ic_done_green_24dp), IconVisibility.Visible)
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
                else if(response.getStatus().equals("PENDING")){
                    userSession.setBalance(response.getBalance());
                    walletBalanceText.setText(AppConstants.rupeePrefix +Double.valueOf(userSession.getBalance()).toString());
                    // A pending result is titled "Recharge Accepted" instead of showing the raw
                    // status.
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle("Recharge Accepted").setMessage(response.getMessage()).setNegativeText(getResources().getString(R.string.no))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGreen)).setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(appContext, R.drawable.ic_done_green_24dp), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                }
                else if(response.getStatus().equals("FAILED")){
                    userSession.setBalance(response.getBalance());
                    walletBalanceText.setText(AppConstants.rupeePrefix +Double.valueOf(userSession.getBalance()).toString());
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorRed))
                            .setTitle(response.getStatus()).setMessage(response.getMessage()).setNegativeText(getResources().getString(R.string.no)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                            .setPositiveColor(Color.parseColor(AppConstants.colorRed)).setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(appContext, R.drawable.wallet), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {

                        }
                    }).build();
                }
                else{
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorYellow)).setTitle(response.getStatus())
                            .setMessage(response.getMessage()).setNegativeText(getResources().getString(R.string.no)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(appContext, R.drawable.warning), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                }
                // Runs after every "RECHARGE" reply, whatever the status. The cleared fields fire
                // their watchers, which hide errors and reset the pay label.
                numberInput.setText("");
                amountInput.setText("");
                confirmAmountInput.setText("");
                confirmMatchIcon.setVisibility(View.GONE);
            }
            else if(message.equals("ERROR")){
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.msg_warning))
                        .setMessage(title).setNegativeText(getResources().getString(R.string.no)).setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(appContext, R.drawable.warning), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
            else{
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.msg_warning)).setMessage(title).setNegativeText(getResources().getString(R.string.no))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setPositiveText(getResources().getString(R.string.close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
                        .setCancelable(false).setIcon(ContextCompat.getDrawable(appContext, R.drawable.warning), IconVisibility.Visible).setPositiveListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag+"  oR");
            CrashReporter.getInstance().recordException(e);
        }
    }
    /**
     * The guard keeps repeated calls from stacking a second show.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
    /**
     * Safe to call when no request is in flight, which happens when a reply arrives for a request
     * started elsewhere.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
    /* First dropdown selection */
    private void loadFirstDropdownItems() {
        // A fresh list replaces the old one on every call. It keeps the names of options whose
        // operator code equals operatorCode, in session order; k always equals the current size,
        // so add(k, …) appends. Options [A op1, B op2, C op1] with op1 give [A, C].
        firstDropdownItems = new ArrayList<>();
        if (SessionData2.firstFieldOptions !=null && SessionData2.firstFieldOptions.size()>0){
            int k=0;
            for (int l=0;l<SessionData2.firstFieldOptions.size();l++){
                if(SessionData2.firstFieldOptions.get(l).getOperatorCode().equals(operatorCode)){
                    firstDropdownItems.add(k, SessionData2.firstFieldOptions.get(l).getName());
                    k++;
                }
            }
        }
    }

    /**
     * Inflates a new dialog view on each call, reloads the items and wires the search box and row
     * taps. The Select and Cancel buttons have empty handlers, so AlertDialog just closes and the
     * choice takes effect the moment a row is tapped.
     */
    public void showFirstDropdown(Context appContext) {
        try{
            View firstDialogView = View.inflate(appContext, R.layout.dropdown_select, null);
            loadFirstDropdownItems();
            dialogTitleText = (TextView) firstDialogView.findViewById(R.id.select_title);
            dropdownListView = (ListView) firstDialogView.findViewById(R.id.select_listView);
            dropdownAdapter = new ArrayAdapter<>(appContext, android.R.layout.simple_list_item_1, firstDropdownItems);
            searchInput = (EditText) firstDialogView.findViewById(R.id.select_input);
            searchInput.setHint(firstDropdownHint);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // An empty query reloads the full list for this operator and shows it with a
                    // new adapter.
                    if (s.length() == 0) {
                        loadFirstDropdownItems();
                        dropdownListView.setAdapter(new ArrayAdapter<>(appContext, android.R.layout.simple_list_item_1,
                                firstDropdownItems));
                    } else {
                        // Reloads the full list and keeps items containing the query
                        // case-insensitively. The query "nor" keeps "North Zone" and "Minor".
                        // Assigning the filtered list back to firstDropdownItems keeps tapped
                        // positions aligned with the rows on screen.
                        loadFirstDropdownItems();
                        ArrayList<String> filteredItems = new ArrayList<>(firstDropdownItems.size());
                        for (int i = 0; i < firstDropdownItems.size(); i++) {
                            final String item = firstDropdownItems.get(i);
                            if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredItems.add(item);
                            }
                        }
                        firstDropdownItems.clear();
                        firstDropdownItems = filteredItems;
                        dropdownListView.setAdapter(new ArrayAdapter<>(appContext, android.R.layout.simple_list_item_1, firstDropdownItems));
                    }
                    dropdownAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            dropdownListView.setAdapter(dropdownAdapter);
            dropdownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (SessionData2.firstFieldOptions != null && SessionData2.firstFieldOptions.size() > 0) {
                        for (int l = 0; l < SessionData2.firstFieldOptions.size(); l++) {
                            // Looks the name up among this operator's options only. The first
                            // match wins, so equal names within them resolve to the option listed
                            // first.
                            if (SessionData2.firstFieldOptions.get(l).getOperatorCode().equals(operatorCode) && SessionData2.firstFieldOptions.get(l).getName().equals(firstDropdownItems.get(position))) {
                                // The name goes into the visible input, which
                                // validateFirstDropdown checks, and the code into
                                // firstDropdownCode, which the requests send. The dialog title
                                // shows that code.
                                firstDropdownInput.setText(SessionData2.firstFieldOptions.get(l).getName());
                                firstDropdownCode = SessionData2.firstFieldOptions.get(l).getCode();
                                dialogTitleText.setText(SessionData2.firstFieldOptions.get(l).getCode());
                                break;
                            }
                        }
                    }
                }
            });
            // Both button handlers are empty; the selection was already applied by the row tap.
            selectionDialog = new AlertDialog.Builder(appContext).setView(firstDialogView).setPositiveButton("Select",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            selectionDialog.create().show();
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }
    /* Second dropdown selection */
    private void loadSecondDropdownItems() {
        // Same rule as loadFirstDropdownItems, applied to the second field's options.
        secondDropdownItems = new ArrayList<>();
        if (SessionData2.secondFieldOptions!=null && SessionData2.secondFieldOptions.size()>0){
            int k=0;
            for (int l=0;l<SessionData2.secondFieldOptions.size();l++){
                if(SessionData2.secondFieldOptions.get(l).getOperatorCode().equals(operatorCode)){
                    secondDropdownItems.add(k, SessionData2.secondFieldOptions.get(l).getName());
                    k++;
                }
            }
        }
    }

    /**
     * Mirrors showFirstDropdown for the second field. It overwrites the shared dialog fields, so
     * they refer to this dialog from now on.
     */
    public void showSecondDropdown(Context appContext) {
        try{
            View secondDialogView = View.inflate(appContext, R.layout.dropdown_select, null);
            loadSecondDropdownItems();
            dialogTitleText = (TextView) secondDialogView.findViewById(R.id.select_title);
            dropdownListView = (ListView) secondDialogView.findViewById(R.id.select_listView);
            dropdownAdapter = new ArrayAdapter<>(appContext, android.R.layout.simple_list_item_1, secondDropdownItems);
            searchInput = (EditText) secondDialogView.findViewById(R.id.select_input);
            searchInput.setHint(secondDropdownHint);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // An empty query restores this operator's full list of second-field names.
                    if (s.length() == 0) {
                        loadSecondDropdownItems();
                        dropdownListView.setAdapter(new ArrayAdapter<>(appContext, android.R.layout.simple_list_item_1,
                                secondDropdownItems));
                    } else {
                        // Filters a fresh reload case-insensitively by substring and swaps the
                        // result in, so row positions match secondDropdownItems.
                        loadSecondDropdownItems();
                        ArrayList<String> filteredItems = new ArrayList<>(secondDropdownItems.size());
                        for (int i = 0; i < secondDropdownItems.size(); i++) {
                            final String item = secondDropdownItems.get(i);
                            if (item.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredItems.add(item);
                            }
                        }
                        secondDropdownItems.clear();
                        secondDropdownItems = filteredItems;
                        dropdownListView.setAdapter(new ArrayAdapter<>(appContext, android.R.layout.simple_list_item_1, secondDropdownItems));
                    }
                    dropdownAdapter.notifyDataSetChanged();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            dropdownListView.setAdapter(dropdownAdapter);
            dropdownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (SessionData2.secondFieldOptions != null && SessionData2.secondFieldOptions.size() > 0) {
                        for (int j = 0; j < SessionData2.secondFieldOptions.size(); j++) {
                            // Looks the name up among this operator's options. The first match
                            // wins when names repeat.
                            if (SessionData2.secondFieldOptions.get(j).getOperatorCode().equals(operatorCode) && SessionData2.secondFieldOptions.get(j).getName().equals(secondDropdownItems.get(position))) {
                                // Stores the tapped option's name for validation and its code for
                                // the request, and shows the code in the dialog title.
                                secondDropdownInput.setText(SessionData2.secondFieldOptions.get(j).getName());
                                secondDropdownCode = SessionData2.secondFieldOptions.get(j).getCode();
                                dialogTitleText.setText(SessionData2.secondFieldOptions.get(j).getCode());
                                break;
                            }
                        }
                    }
                }
            });
            selectionDialog = new AlertDialog.Builder(appContext).setView(secondDialogView).setPositiveButton("Select",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            selectionDialog.create().show();
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
        }
    }
}
