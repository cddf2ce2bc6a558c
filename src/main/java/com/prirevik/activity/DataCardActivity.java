/*
 * Runs a data card recharge and bill payment screen. onCreate reads the operator from intent
 * extras, then finds the enabled entry in SessionData2.operatorFields whose code matches. That
 * entry sets the number and amount limits, whether each of two extra fields is a text box or a
 * dropdown, and which of the fetch bill and proceed buttons shows. FieldWatcher checks the number,
 * amount and confirmation fields on each keystroke. Proceed runs the validators, shows a
 * confirmation popup and calls submitRecharge, with the reply handled in onRechargeResponse. Fetch
 * bill calls fetchBill, and onResult fills the bill card and the amount fields from
 * SessionData2.billDetails.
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

public class DataCardActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener, BillResponseListener {

    /**
     * Label passed to CrashReporter.log, alone or with a short suffix, so a recorded exception can
     * be traced to the step that threw it.
     */
    private static final String TAG = DataCardActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate. It builds dialogs and session objects, and the search
     * watchers use it through DataCardActivity.this.context because their own scope has a context
     * parameter of the same name.
     */
    Context context;
    /**
     * Source of the balance, the marquee text, every request key name and the request URLs.
     * onRechargeResponse writes the balance returned by a SUCCESS, PENDING or FAILED recharge back
     * into it.
     */
    private UserSession userSession;
    private CommonUtils localStore;
    /**
     * Made non-cancelable in onCreate so the user cannot dismiss it while a request is running.
     * showProgress opens it before each request, and hideProgress closes it as the first step of
     * both reply handlers.
     */
    private ProgressDialog progressDialog;
    /**
     * Both listeners hold this activity. billListener, typed as ResponseListener, goes to
     * BillRequest in fetchBill. rechargeListener, typed as BillResponseListener, goes to
     * RechargeRequest2 in submitRecharge.
     */
    private ResponseListener billListener;
    private BillResponseListener rechargeListener;
    private CoordinatorLayout rootLayout;
    private Toolbar toolbar;
    /**
     * selectedValueView is not bound in onCreate. Each options dialog rebinds it to the label
     * inside its own inflated view, so it always points at the most recently opened dialog.
     */
    private TextView textError1, textError2, operatorNameView, balanceView, mobileView, numberError, amountError, confirmError, billStatusView, billDueDateView, billMaxAmountView, billInfoView1, billInfoView2,
            billTitleView, billCustomerView, billNumberView, billAmountValueView, billDateView, billPeriodView, selectedValueView;
    /**
     * dropdownEdit1 and dropdownEdit2 show the name picked in an options dialog, and the dropdown
     * validators check their text. searchEdit is rebound to the search box of each new options
     * dialog.
     */
    private EditText textEdit1, textEdit2, dropdownEdit1, dropdownEdit2, numberEdit, amountEdit, confirmAmountEdit, searchEdit;
    /**
     * onCreate switches these containers between visible and gone, based on the field types of the
     * matching operator entry.
     */
    private LinearLayout dropdownLayout1, dropdownLayout2, textLayout1, textLayout2;
    /**
     * The operator values keep these defaults only when no extras arrive. When extras exist,
     * Bundle.get returns null for a missing key, and that null replaces the default.
     * selectedValue1 and selectedValue2 start null and are set only when a dropdown row is tapped.
     */
    private String displayName = "", operatorCode = "", selectedValue1, selectedValue2, rechargeType = "Recharge", operatorIconUrl = "";
    private ImageView operatorIconView, confirmIcon;
    private ListView optionList;
    private AlertDialog.Builder selectionDialog;
    private Button payButton;
    /**
     * Hidden in onCreate and made visible only by a BILL reply of "true" with at least one entry
     * in SessionData2.billDetails.
     */
    private CardView billCard;
    /**
     * For each field, hasFieldN is true exactly when textboxNUsed or dropdownNUsed is true,
     * because both flags are set together in onCreate. The submit and fetch branches rely on this
     * to pick which value to send. billMode comes from the operator entry and decides which button
     * shows.
     */
    private boolean dropdown1Used, textbox1Used, dropdown2Used, textbox2Used, required1, required2, billMode = false, hasField1 = false, hasField2 = false;
    /**
     * These defaults apply when no enabled operator entry matches. A number then needs 1 to 9
     * characters, and an amount must lie from 1 to 100000 inclusive.
     */
    private int numberMinLength = 1, numberMaxLength = 9, amountMin = 1, amountMax = 100000;
    /**
     * Names of the dropdown options for the current operator. loadOptions1 and loadOptions2
     * replace each list with a new object, and the search watchers replace it again with a
     * filtered list.
     */
    private ArrayList<String> options1, options2;
    /**
     * The adapter built when an options dialog opens. Typing in the search box installs a fresh
     * adapter on optionList, so from then on this field is no longer the list's adapter.
     */
    private ArrayAdapter<String> optionAdapter;
    /**
     * Dropdown labels from the operator entry. Each is used as the dropdown hint, as the search
     * hint in its dialog, and as the popup message when a required dropdown is left empty.
     */
    private String label1 = "", label2 = "";

    /**
     * Runs setup in a fixed order: window keyboard mode, intent extras, header and input views
     * with their watchers, the bill card views, and then operator configuration. The loop checks
     * every entry in operatorFields, and each enabled entry matching operatorCode overwrites the
     * limits, fields and billMode, so with several matches the last one wins. With no match, the
     * extra-field containers and both buttons keep the visibility their layout gives them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hiding Keyboard
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datacard_payment);
        context = this;
        billListener = this;
        rechargeListener = this;
        userSession = new UserSession(context);
        localStore = new CommonUtils(context);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        try {
            // Values are read with Bundle.get and cast to String. A value of another type throws
            // ClassCastException, which the catch below records, and the fields already assigned
            // keep their values.
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                rechargeType = (String) extras.get(AppConstants.EXTRA_TYPE);
                operatorCode = (String) extras.get(AppConstants.EXTRA_OPERATOR_CODE);
                operatorIconUrl = (String) extras.get(AppConstants.EXTRA_OPERATOR_ICON);
                displayName = (String) extras.get(AppConstants.EXTRA_DISPLAY_NAME);
            }
        } catch (Exception e) {
            // A failure while reading extras is logged and reported, and setup continues with
            // whatever operator values were set.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        rootLayout = findViewById(R.id.rechmainID);
        toolbar = findViewById(R.id.topToolbar);
        // The title is set on the toolbar before setSupportActionBar, so the action bar picks it
        // up. The up arrow is enabled afterwards on the action bar the toolbar now provides.
        toolbar.setTitle(context.getResources().getString(R.string.main_nav_datacard));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        operatorNameView = findViewById(R.id.opr);
        operatorNameView.setSingleLine(true);
        // The marquee text is parsed as HTML. Single-line mode plus setSelected(true) is what
        // starts the scrolling when the view is set to marquee ellipsizing.
        operatorNameView.setText(Html.fromHtml(userSession.getMarqueeText()));
        operatorNameView.setSelected(true);
        balanceView = findViewById(R.id.balance);
        // The balance is shown through Double.toString, so a balance of 250 appears as the
        // currency symbol followed by "250.0".
        balanceView.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(userSession.getBalance()).toString());

        operatorIconView = findViewById(R.id.icon);
        ImageLoader.loadImage(operatorIconView, operatorIconUrl, null);
        mobileView = findViewById(R.id.opval);
        mobileView.setText(displayName);
        numberEdit = findViewById(R.id.recchargenumberedittext);
        // If the number field accepts focus, focusField switches the window to an always-visible
        // keyboard. The hidden mode is set again just below, so the keyboard stays closed when the
        // screen opens while the number field keeps focus.
        focusField(numberEdit);
        // Each of the three fields gets its own FieldWatcher, which picks its check by the id of
        // the view passed in.
        numberEdit.addTextChangedListener(new DataCardActivity.FieldWatcher(numberEdit));
        numberError = findViewById(R.id.inputnumerrorlayout);
        amountEdit = findViewById(R.id.rechamtedittext);
        amountEdit.addTextChangedListener(new DataCardActivity.FieldWatcher(amountEdit));
        amountError = findViewById(R.id.inputamterrorlayout);
        confirmError = findViewById(R.id.confirmamterrorlayout);
        confirmAmountEdit = findViewById(R.id.confirmrechargeamountedittext);
        confirmAmountEdit.addTextChangedListener(new DataCardActivity.FieldWatcher(confirmAmountEdit));
        confirmIcon = findViewById(R.id.confirmtickimageview);
        payButton = findViewById(R.id.proceedbutton);
        // Proceed and fetch bill both go to onClick, which tells them apart by view id.
        findViewById(R.id.proceedbutton).setOnClickListener(this);
        findViewById(R.id.fetchbillbutton).setOnClickListener(this);

        // Hiding Keyboard
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        billCard = findViewById(R.id.fetchbillcard);
        billTitleView = findViewById(R.id.billtitle);
        billCustomerView = findViewById(R.id.billcustomername);
        billNumberView = findViewById(R.id.billnumber);
        billAmountValueView = findViewById(R.id.billamountvalue);
        billDateView = findViewById(R.id.billdate);
        billPeriodView = findViewById(R.id.billperiod);
        billStatusView = findViewById(R.id.billstatus);
        billDueDateView = findViewById(R.id.billduedate);
        billMaxAmountView = findViewById(R.id.billmaxamount);
        billInfoView1 = findViewById(R.id.addinfo1);
        billInfoView2 = findViewById(R.id.addinfo2);
        try {
            findViewById(R.id.fetchbillbutton).setOnClickListener(this);
            // Hidden until a bill fetch succeeds. This runs before operator configuration, so the
            // card is hidden even when no operator entry matches.
            billCard.setVisibility(View.GONE);
            dropdownLayout1 = findViewById(R.id.recharge_dropdownLayout1);
            dropdownEdit1 = findViewById(R.id.recharge_dropdownedittext1);
            findViewById(R.id.recharge_dropdownbutton1).setOnClickListener(this);
            textLayout1 = findViewById(R.id.recharge_editLayout1);
            textEdit1 = findViewById(R.id.recharge_textedittext1);
            textError1 = findViewById(R.id.recharge_inputediterrorlayout1);
            dropdownLayout2 = findViewById(R.id.recharge_dropdownLayout2);
            dropdownEdit2 = findViewById(R.id.recharge_dropdownedittext2);
            findViewById(R.id.recharge_dropdownbutton2).setOnClickListener(this);
            textLayout2 = findViewById(R.id.recharge_editLayout2);
            textEdit2 = findViewById(R.id.recharge_textedittext2);
            textError2 = findViewById(R.id.recharge_inputediterrorlayout2);

            // Updating Fields
            if (SessionData2.operatorFields != null) {
                if (SessionData2.operatorFields.size() > 0) {
                    // Entries are compared by operatorCode. When operatorCode is null, equals is
                    // false for every entry and all defaults remain.
                    for (int i = 0; i < SessionData2.operatorFields.size(); i++) {
                        if (SessionData2.operatorFields.get(i).getOperatorCode().equals(operatorCode)) {
                            // Enabled is compared as the exact string "true", so any other text,
                            // including different letter case, skips the entry.
                            if (SessionData2.operatorFields.get(i).getEnabled().equals("true")) {
                                // Updating Customer Number
                                numberEdit.setHint(SessionData2.operatorFields.get(i).getNumberHint());
                                // These bounds drive validateNumber. For example, a minimum and
                                // maximum of 10 accept only a 10-character trimmed number.
                                numberMinLength = SessionData2.operatorFields.get(i).getNumberMinLength();
                                numberMaxLength = SessionData2.operatorFields.get(i).getNumberMaxLength();
                                // Only "ALPHANUMERIC" and "NUMERIC" change the number field's
                                // input type. Any other value keeps the layout's type, while the
                                // two extra fields fall back to plain text in that case.
                                if (SessionData2.operatorFields.get(i).getNumberInputType().equals("ALPHANUMERIC")) {
                                    numberEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                                } else if (SessionData2.operatorFields.get(i).getNumberInputType().equals("NUMERIC")) {
                                    numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                                }

                                // Updating Recharge Amount
                                amountEdit.setHint(SessionData2.operatorFields.get(i).getAmountHint());
                                // Both bounds are inclusive in validateAmount. For example, with a
                                // minimum of 10 and a maximum of 5000, both "10" and "5000" pass.
                                amountMin = SessionData2.operatorFields.get(i).getAmountMin();
                                amountMax = SessionData2.operatorFields.get(i).getAmountMax();


                                // The text-box block for field 1 must run before the dropdown
                                // block. Its else branch clears hasField1, and the dropdown block
                                // may then set it back to true, so running them in the other order
                                // would lose a dropdown field.
                                if (SessionData2.operatorFields.get(i).getField1Enabled().equals("true") && SessionData2.operatorFields.get(i).getField1Type().equals("textbox")) {
                                    hasField1 = true;
                                    textbox1Used = true;
                                    textLayout1.setVisibility(View.VISIBLE);
                                    textEdit1.setHint(SessionData2.operatorFields.get(i).getField1Label());
                                    if (SessionData2.operatorFields.get(i).getField1InputType().equals("ALPHANUMERIC")) {
                                        textEdit1.setInputType(InputType.TYPE_CLASS_TEXT);
                                    } else if (SessionData2.operatorFields.get(i).getField1InputType().equals("NUMERIC")) {
                                        textEdit1.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    } else {
                                        textEdit1.setInputType(InputType.TYPE_CLASS_TEXT);
                                    }
                                    // required1 is set only by whichever of the two field 1 blocks
                                    // matches. If neither matches, it stays at its previous value,
                                    // which is false on a fresh activity.
                                    required1 = SessionData2.operatorFields.get(i).isField1Required();
                                } else {
                                    // Clearing hasField1 here is final only when the dropdown
                                    // block below also finds no dropdown for field 1.
                                    hasField1 = false;
                                    textbox1Used = false;
                                    textLayout1.setVisibility(View.GONE);
                                }

                                if (SessionData2.operatorFields.get(i).getField2Enabled().equals("true") && SessionData2.operatorFields.get(i).getField2Type().equals("textbox")) {
                                    hasField2 = true;
                                    textbox2Used = true;
                                    textLayout2.setVisibility(View.VISIBLE);
                                    textEdit2.setHint(SessionData2.operatorFields.get(i).getField2Label());
                                    if (SessionData2.operatorFields.get(i).getField2InputType().equals("ALPHANUMERIC")) {
                                        textEdit2.setInputType(InputType.TYPE_CLASS_TEXT);
                                    } else if (SessionData2.operatorFields.get(i).getField2InputType().equals("NUMERIC")) {
                                        textEdit2.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    } else {
                                        textEdit2.setInputType(InputType.TYPE_CLASS_TEXT);
                                    }
                                    required2 = SessionData2.operatorFields.get(i).isField2Required();
                                } else {
                                    hasField2 = false;
                                    textbox2Used = false;
                                    textLayout2.setVisibility(View.GONE);
                                }


                                // For a dropdown field 1, the label becomes the hint and
                                // loadOptions1 fills options1 with this operator's option names
                                // before any dialog opens.
                                if (SessionData2.operatorFields.get(i).getField1Enabled().equals("true") && SessionData2.operatorFields.get(i).getField1Type().equals("dropdown")) {
                                    hasField1 = true;
                                    dropdown1Used = true;
                                    dropdownLayout1.setVisibility(View.VISIBLE);
                                    label1 = SessionData2.operatorFields.get(i).getField1Label();
                                    dropdownEdit1.setHint(label1);
                                    // Loading Options
                                    loadOptions1();
                                    required1 = SessionData2.operatorFields.get(i).isField1Required();
                                } else {
                                    // hasField1 is left alone here because the text-box block
                                    // above has already set it correctly for the non-dropdown
                                    // case.
                                    dropdown1Used = false;
                                    dropdownLayout1.setVisibility(View.GONE);
                                }

                                // Mirrors field 1: it runs after the field 2 text-box block, so a
                                // dropdown can set hasField2 back to true after that block cleared
                                // it.
                                if (SessionData2.operatorFields.get(i).getField2Enabled().equals("true") && SessionData2.operatorFields.get(i).getField2Type().equals("dropdown")) {
                                    hasField2 = true;
                                    dropdown2Used = true;
                                    dropdownLayout2.setVisibility(View.VISIBLE);
                                    label2 = SessionData2.operatorFields.get(i).getField2Label();
                                    dropdownEdit2.setHint(label2);
                                    // Loading Options
                                    loadOptions2();
                                    required2 = SessionData2.operatorFields.get(i).isField2Required();
                                } else {
                                    dropdown2Used = false;
                                    dropdownLayout2.setVisibility(View.GONE);
                                }


                                // In bill mode only fetch bill is shown at first. onResult shows
                                // the proceed button once a fetched bill carries an amount.
                                billMode = SessionData2.operatorFields.get(i).isBillFetchEnabled();
                                if (billMode) {
                                    findViewById(R.id.fetchbillbutton).setVisibility(View.VISIBLE);
                                    findViewById(R.id.proceedbutton).setVisibility(View.GONE);
                                } else {
                                    findViewById(R.id.fetchbillbutton).setVisibility(View.GONE);
                                    findViewById(R.id.proceedbutton).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure while binding views or applying operator settings is logged and reported.
            // The screen stays with whatever was configured up to that point.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Handles proceed, fetch bill and the two dropdown buttons. Each case has its own try block,
     * and the outer catch covers the switch itself.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.proceedbutton:
                    try {
                        // The checks run left to right and stop at the first failure, so only one
                        // error shows at a time. An extra field's validator runs only when that
                        // field uses the widget the validator checks. Amount and confirmation are
                        // checked only after every check in this group passes.
                        if (validateOperator() && (!dropdown1Used || validateDropdown1()) && (!textbox1Used || validateTextbox1())
                                && (!dropdown2Used || validateDropdown2()) && (!textbox2Used || validateTextbox2()) && validateNumber()) {
                            if (validateAmount()) {
                                if (validateConfirmAmount()) {
                                    // The title joins the prefix, displayName, the trimmed number
                                    // and the amount. For example, number "12345" and amount "199"
                                    // give prefix + name + " 12345  " + currency symbol + "199".
                                    new PopupDialog
                                            .Builder(this)
                                            .setBackgroundColor(Color.parseColor(AppConstants.CONFIRM_DIALOG_COLOR))
                                            .setTitle(AppConstants.CONFIRM_TITLE_PREFIX + displayName + " " + numberEdit.getText().toString().trim() + "  " + AppConstants.CURRENCY_SYMBOL + amountEdit.getText().toString().trim())
                                            .setMessage(getResources().getString(R.string.proceed_confirm_message))
                                            .setNegativeButtonText(getResources().getString(R.string.cancel))
                                            .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                                            .setPositiveButtonText(getResources().getString(R.string.ok_button))
                                            .setPositiveButtonColor(Color.parseColor(AppConstants.POSITIVE_BUTTON_COLOR))
                                            .setAnimation(DialogAnimation.POP)
                                            .setCancelable(false)
                                            .setIcon(operatorIconView.getDrawable(), IconVisibility.Visible)
                                            .onPositiveClicked(new DialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    // Field values are read from the views when OK is
                                                    // tapped, not when validation ran. A text box sends
                                                    // its trimmed text, a dropdown sends selectedValue1
                                                    // or selectedValue2, and an absent field sends "".
                                                    // Because hasFieldN implies one of its two used
                                                    // flags, one of the four combinations always
                                                    // matches.
                                                    if (hasField1 && hasField2) {
                                                        if (dropdown1Used && dropdown2Used) {
                                                            submitRecharge(numberEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, selectedValue1, selectedValue2);
                                                        } else if (dropdown1Used && textbox2Used) {
                                                            submitRecharge(numberEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, selectedValue1, textEdit2.getText().toString().trim());
                                                        } else if (textbox1Used && dropdown2Used) {
                                                            submitRecharge(numberEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, textEdit1.getText().toString().trim(), selectedValue2);
                                                        } else if (textbox1Used && textbox2Used) {
                                                            submitRecharge(numberEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, textEdit1.getText().toString().trim(), textEdit2.getText().toString().trim());
                                                        }
                                                    } else if (hasField1) {
                                                        if (textbox1Used) {
                                                            submitRecharge(numberEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, textEdit1.getText().toString().trim(), "");
                                                        } else if (dropdown1Used) {
                                                            submitRecharge(numberEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, selectedValue1, "");
                                                        } else {
                                                            submitRecharge(numberEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, "", "");
                                                        }
                                                    } else if (hasField2) {
                                                        if (textbox2Used) {
                                                            submitRecharge(numberEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, "", textEdit2.getText().toString().trim());
                                                        } else if (dropdown2Used) {
                                                            submitRecharge(numberEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, "", selectedValue2);
                                                        } else {
                                                            submitRecharge(numberEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, "", "");
                                                        }
                                                    } else {
                                                        submitRecharge(numberEdit.getText().toString().trim(), amountEdit.getText().toString().trim(), operatorCode, "", "");
                                                    }
                                                }
                                            })
                                            .onNegativeClicked(new DialogCallback() {
                                                @Override
                                                public void onClick() {
                                                    // Cancel clears the inputs. Each setText fires
                                                    // FieldWatcher with empty text, which hides the
                                                    // matching error and resets the pay button label.
                                                    numberEdit.setText("");
                                                    amountEdit.setText("");
                                                    confirmAmountEdit.setText("");
                                                    confirmIcon.setVisibility(View.GONE);
                                                }
                                            })
                                            .build();
                                }
                            }
                        }
                        // This runs after every proceed click, including failed ones. It overrides
                        // the always-visible mode a failing validator set through focusField, so
                        // the keyboard closes while focus stays on the failed field.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(amountEdit.getWindowToken(), 0);
                        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  rechclk()");
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                // Bill fetch uses the same field validators as proceed but never checks the amount
                // or its confirmation, since the amount comes from the fetched bill.
                case R.id.fetchbillbutton:
                    try {
                        // The branch is chosen by which fields exist and by their widget type,
                        // mirroring how proceed picks its submitted values. Each branch validates
                        // operator, field 1, field 2 and then number.
                        if (hasField1 && hasField2) {
                            if (dropdown1Used && dropdown2Used) {
                                if (validateOperator() && validateDropdown1() && validateDropdown2() && validateNumber()) {
                                    fetchBill(numberEdit.getText().toString().trim(), operatorCode, selectedValue1, selectedValue2);
                                }
                            } else if (dropdown1Used && textbox2Used) {
                                if (validateOperator() && validateDropdown1() && validateTextbox2() && validateNumber()) {
                                    fetchBill(numberEdit.getText().toString().trim(), operatorCode, selectedValue1, textEdit2.getText().toString().trim());
                                }
                            } else if (textbox1Used && dropdown2Used) {
                                if (validateOperator() && validateTextbox1() && validateDropdown2() && validateNumber()) {
                                    fetchBill(numberEdit.getText().toString().trim(), operatorCode, textEdit1.getText().toString().trim(), selectedValue2);
                                }
                            } else if (textbox1Used && textbox2Used) {
                                if (validateOperator() && validateTextbox1() && validateTextbox2() && validateNumber()) {
                                    fetchBill(numberEdit.getText().toString().trim(), operatorCode, textEdit1.getText().toString().trim(), textEdit2.getText().toString().trim());
                                }
                            }
                        } else if (hasField1) {
                            if (dropdown1Used) {
                                if (validateOperator() && validateDropdown1() && validateNumber()) {
                                    fetchBill(numberEdit.getText().toString().trim(), operatorCode, selectedValue1, "");
                                }
                            } else if (textbox1Used && validateOperator() && validateTextbox1() && validateNumber()) {
                                fetchBill(numberEdit.getText().toString().trim(), operatorCode, textEdit1.getText().toString().trim(), "");
                            }
                        } else if (hasField2) {
                            if (dropdown2Used) {
                                if (validateOperator() && validateDropdown2() && validateNumber()) {
                                    fetchBill(numberEdit.getText().toString().trim(), operatorCode, "", selectedValue2);
                                }
                            } else if (textbox2Used && validateOperator() && validateTextbox2() && validateNumber()) {
                                fetchBill(numberEdit.getText().toString().trim(), operatorCode, "", textEdit2.getText().toString().trim());
                            }
                        } else if (validateOperator() && validateNumber()) {
                            // With no extra fields, only the operator and number are checked, and
                            // empty strings go in both field slots.
                            fetchBill(numberEdit.getText().toString().trim(), operatorCode, "", "");
                        }
                        // As with proceed, this closes the keyboard whether or not the fetch was
                        // sent.
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(numberEdit.getWindowToken(), 0);
                        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        // Failures in the fetch path are only printed here. They are not sent to
                        // CrashReporter unless they reach the outer catch.
                        e.printStackTrace();
                    }
                    break;
                case R.id.recharge_dropdownbutton1:
                    try {
                        // The check is on the whole shared options list, not only on entries for
                        // this operator, so the dialog can open with no rows.
                        if (SessionData2.dropdownOptions1 != null) {
                            if (SessionData2.dropdownOptions1.size() > 0) {
                                showOptions1Dialog(context);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.recharge_dropdownbutton2:
                    try {
                        // Same guard as for dropdown 1, applied to the second shared options list.
                        if (SessionData2.dropdownOptions2 != null) {
                            if (SessionData2.dropdownOptions2.size() > 0) {
                                showOptions2Dialog(context);
                            }
                        }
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
     * Needs a valid session from AppRuntime.sessionManager. If the session is invalid, it shows an
     * error popup whose buttons do nothing further, and no request or progress dialog starts.
     * Otherwise it posts a map keyed by names from userSession to base URL + API path + recharge
     * endpoint.
     */
    private void submitRecharge(String customerNumber, String amount, String operatorCode, String field1, String field2) {
        try {
            if (AppRuntime.sessionManager.isSessionValid(context)) {
                progressDialog.setMessage(getResources().getString(R.string.loading));
                showProgress();
                // The map holds up to seven entries. If two key names from userSession are equal,
                // the later put overwrites the earlier one. HashMap accepts null, which is what a
                // dropdown value holds when no row was ever tapped.
                Map<String, String> params = new HashMap<String, String>();
                params.put(userSession.getSessionKeyName(), userSession.getSessionKeyValue());
                params.put(userSession.getNumberKeyName(), customerNumber);
                params.put(userSession.getOperatorKeyName(), operatorCode);
                params.put(userSession.getAmountKeyName(), amount);
                params.put(userSession.getField1KeyName(), field1);
                params.put(userSession.getField2KeyName(), field2);
                params.put(userSession.getClientKeyName(), userSession.getClientKeyValue());
                // The reply goes to rechargeListener, which is this activity. onRechargeResponse
                // handles it by checking for the RECHARGE tag.
                RechargeRequest2.getInstance(context).sendRequest(rechargeListener, userSession.getBaseUrl() + userSession.getApiPath() + userSession.getRechargeEndpoint(), params);
            } else {
                // Shown when the session check fails. Both buttons only close the popup, and the
                // form is left as it was so the user can retry.
                new PopupDialog
                        .Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.ERROR_COLOR))
                        .setTitle(getString(R.string.error_dialog_title))
                        .setMessage(getString(R.string.session_dialog_message))
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                        .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.ERROR_COLOR))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Called on each amount keystroke and again on proceed. The trimmed text is parsed as a double
     * and compared with the integer bounds, which Integer.toString and parseDouble turn into
     * doubles. With bounds 10 to 5000, "5" fails low, "5000" passes and "5000.5" fails high.
     */
    private boolean validateAmount() {
        try {
            // Both failures show the same AmtError text and refocus the amount field.
            if (Double.parseDouble(amountEdit.getText().toString().trim()) < Double.parseDouble(Integer.toString(amountMin))) {
                amountError.setText(getString(R.string.AmtError));
                amountError.setVisibility(View.VISIBLE);
                focusField(amountEdit);
                return false;
            } else if (Double.parseDouble(amountEdit.getText().toString().trim()) > Double.parseDouble(Integer.toString(amountMax))) {
                amountError.setText(getString(R.string.AmtError));
                amountError.setVisibility(View.VISIBLE);
                focusField(amountEdit);
                return false;
            } else {
                amountError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            // Empty or non-numeric text makes parseDouble throw. The catch shows the amount error
            // and returns false, but does not refocus the field.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().recordException(e);
            amountError.setText(getString(R.string.AmtError));
            amountError.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Compares the trimmed texts, not the numbers, so "100" and "100.0" count as different. A
     * match shows the tick, and a mismatch hides it and refocuses the confirmation field.
     */
    private boolean validateConfirmAmount() {
        try {
            if (!amountEdit.getText().toString().trim().equals(confirmAmountEdit.getText().toString().trim())) {
                confirmIcon.setVisibility(View.GONE);
                confirmError.setText(getString(R.string.ConfirmAmtError));
                confirmError.setVisibility(View.VISIBLE);
                focusField(confirmAmountEdit);
                return false;
            } else {
                confirmIcon.setVisibility(View.VISIBLE);
                confirmError.setVisibility(View.GONE);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Shows an error under the number field and refocuses it when a length check fails. On success
     * focus moves to the amount field once the number reaches the maximum length, so a shorter
     * valid number keeps focus while the watcher checks it on every keystroke.
     */
    private boolean validateNumber() {
        try {
            // Length is measured after trimming. With both bounds at 10, a 9-character entry gets
            // the InvalidMSISDN message and an 11-character entry gets the other message.
            if (numberEdit.getText().toString().trim().length() < numberMinLength) {
                numberError.setText(getString(R.string.InvalidMSISDN));
                numberError.setVisibility(View.VISIBLE);
                focusField(numberEdit);
                return false;
            } else if (numberEdit.getText().toString().trim().length() > numberMaxLength) {
                numberError.setText(getString(R.string.error_dg_number_tlf_valid));
                numberError.setVisibility(View.VISIBLE);
                focusField(numberEdit);
                return false;
            } else {
                numberError.setVisibility(View.GONE);
                // Focus jumps only when the length equals the maximum exactly. With the default
                // maximum of 9, the ninth character moves focus to the amount field.
                if (numberEdit.getText().toString().trim().length() == numberMaxLength) {
                    focusField(amountEdit);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().recordException(e);
            // Unlike the other validators, an exception here counts as a pass.
            return true;
        }
    }

    /**
     * Fails when operatorCode is null or empty, which happens when the extras carried no operator.
     * Each failure builds a new error popup.
     */
    private boolean validateOperator() {
        try {
            // The null check comes first, so equals is never called on null.
            if (operatorCode == null || operatorCode.equals("")) {
                new PopupDialog
                        .Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.ERROR_COLOR))
                        .setTitle(getString(R.string.error_dialog_title))
                        .setMessage(getString(R.string.op_selection_error))
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                        .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.ERROR_COLOR))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateOP");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only a required field can fail. The check reads the name shown in dropdownEdit1, not
     * selectedValue1, and the popup message is label1.
     */
    private boolean validateDropdown1() {
        try {
            if (required1) {
                // Whitespace-only text counts as empty because of the trim before the length
                // check.
                if (dropdownEdit1.getText().toString().trim().length() < 1) {
                    new PopupDialog
                            .Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.ERROR_COLOR))
                            .setTitle(getString(R.string.error_dialog_title))
                            .setMessage(label1)
                            .setNegativeButtonText(getResources().getString(R.string.cancel))
                            .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                            .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                            .setPositiveButtonColor(Color.parseColor(AppConstants.ERROR_COLOR))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Only a required field can fail. Text that is empty after trimming, such as "   ", shows the
     * detail error and refocuses the box. Filled text hides the error.
     */
    private boolean validateTextbox1() {
        try {
            if (required1) {
                if (textEdit1.getText().toString().trim().length() < 1) {
                    textError1.setText(getString(R.string.proper_detail_text));
                    textError1.setVisibility(View.VISIBLE);
                    focusField(textEdit1);
                    return false;
                } else {
                    textError1.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VTO");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same check as validateDropdown1, reading dropdownEdit2 and showing label2 as the popup
     * message.
     */
    private boolean validateDropdown2() {
        try {
            if (required2) {
                if (dropdownEdit2.getText().toString().trim().length() < 1) {
                    new PopupDialog
                            .Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.ERROR_COLOR))
                            .setTitle(getString(R.string.error_dialog_title))
                            .setMessage(label2)
                            .setNegativeButtonText(getResources().getString(R.string.cancel))
                            .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                            .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                            .setPositiveButtonColor(Color.parseColor(AppConstants.ERROR_COLOR))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDT");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Same check as validateTextbox1, applied to textEdit2 and textError2.
     */
    private boolean validateTextbox2() {
        try {
            if (required2) {
                if (textEdit2.getText().toString().trim().length() < 1) {
                    textError2.setText(getString(R.string.proper_detail_text));
                    textError2.setVisibility(View.VISIBLE);
                    focusField(textEdit2);
                    return false;
                } else {
                    textError2.setVisibility(View.GONE);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDT");
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Changes only the window's keyboard mode and does not open the keyboard directly. The mode
     * changes only when requestFocus returns true.
     */
    private void focusField(View view) {
        if (view.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Same request shape as submitRecharge but without an amount. billListener, which is this
     * activity, receives the reply in onResult.
     */
    private void fetchBill(String customerNumber, String operatorCode, String field1, String field2) {
        // Unlike submitRecharge, the progress message is a literal and the URL leaves out
        // userSession.getApiPath().
        try {
            if (AppRuntime.sessionManager.isSessionValid(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(userSession.getSessionKeyName(), userSession.getSessionKeyValue());
                params.put(userSession.getNumberKeyName(), customerNumber);
                params.put(userSession.getOperatorKeyName(), operatorCode);
                params.put(userSession.getField1KeyName(), field1);
                params.put(userSession.getField2KeyName(), field2);
                params.put(userSession.getClientKeyName(), userSession.getClientKeyValue());
                // onResult handles this reply by checking for the BILL tag.
                BillRequest.getInstance(context).sendRequest(billListener, userSession.getBaseUrl() + userSession.getBillFetchEndpoint(), params);
            } else {
                new PopupDialog
                        .Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.ERROR_COLOR))
                        .setTitle(getString(R.string.error_dialog_title))
                        .setMessage(getString(R.string.session_dialog_message))
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                        .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.ERROR_COLOR))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
            CrashReporter.getInstance().log(TAG + " GETALOP");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Closes the progress dialog first, whatever the tag. Under BILL, "true" fills the bill card
     * from the first entry of SessionData2.billDetails, "false" shows that entry's message, and
     * anything else shows a generic error. ERROR and any other tag show the response text itself.
     */
    @Override
    public void onResult(String tag, String response) {
        try {
            hideProgress();
            // BILL handling has its own try block, so a failure while filling the card is logged
            // as a bill failure and the outer catch is skipped.
            if (tag.equals("BILL")) {
                try {
                    // A "true" reply with a null or empty billDetails list leaves the screen
                    // unchanged apart from the closed progress dialog.
                    if (response.equals("true")) {
                        if (SessionData2.billDetails != null) {
                            if (SessionData2.billDetails.size() > 0) {
                                // Only the first bill entry is displayed. A missing or empty value
                                // is shown as "N/A", with the label kept where the view has one.
                                billCard.setVisibility(View.VISIBLE);
                                // Setting Customer Name
                                if (SessionData2.billDetails.get(0).getCustomerName() != null && SessionData2.billDetails.get(0).getCustomerName().length() > 0) {
                                    billCustomerView.setText(SessionData2.billDetails.get(0).getCustomerName());
                                } else {
                                    billCustomerView.setText("N/A");
                                }
                                // Setting Bill Number
                                if (SessionData2.billDetails.get(0).getBillNumber() != null && SessionData2.billDetails.get(0).getBillNumber().length() > 0) {
                                    billNumberView.setText("Bill Number : " + SessionData2.billDetails.get(0).getBillNumber());
                                } else {
                                    billNumberView.setText("Bill Number : N/A");
                                }
                                // Setting Bill Amount
                                if (SessionData2.billDetails.get(0).getBillAmount() != null && SessionData2.billDetails.get(0).getBillAmount().length() > 0) {
                                    // A bill amount drives the payment. It fills both amount
                                    // fields, places the cursor at the end of each, and shows
                                    // proceed, so in bill mode the user can now pay.
                                    billAmountValueView.setText("\u20b9 " + SessionData2.billDetails.get(0).getBillAmount());
                                    // The amount is set before the confirmation, so when the
                                    // confirmation watcher compares the two it already sees the
                                    // new amount. For "450", the tick shows and the pay label gets
                                    // the currency symbol and "450" appended. The amount watcher
                                    // also runs validateAmount against the operator limits.
                                    amountEdit.setText(SessionData2.billDetails.get(0).getBillAmount());
                                    amountEdit.setSelection(SessionData2.billDetails.get(0).getBillAmount().length());
                                    confirmAmountEdit.setText(SessionData2.billDetails.get(0).getBillAmount());
                                    confirmAmountEdit.setSelection(SessionData2.billDetails.get(0).getBillAmount().length());
                                    // Focus moves to the confirmation field, which also switches
                                    // the keyboard to always visible.
                                    focusField(confirmAmountEdit);
                                    findViewById(R.id.proceedbutton).setVisibility(View.VISIBLE);
                                } else {
                                    // Without an amount, the amount field is cleared and proceed
                                    // is hidden again, so a bill with no amount cannot be paid
                                    // from this screen.
                                    billAmountValueView.setText("N/A");
                                    amountEdit.setText("");
                                    findViewById(R.id.proceedbutton).setVisibility(View.GONE);
                                }
                                // Setting Bill Date
                                if (SessionData2.billDetails.get(0).getBillDate() != null && SessionData2.billDetails.get(0).getBillDate().length() > 0) {
                                    billDateView.setText("Bill Date : " + SessionData2.billDetails.get(0).getBillDate());
                                } else {
                                    billDateView.setText("Bill Date : N/A");
                                }
                                // Setting Bill Period
                                if (SessionData2.billDetails.get(0).getBillPeriod() != null && SessionData2.billDetails.get(0).getBillPeriod().length() > 0) {
                                    billPeriodView.setText("Bill Period : " + SessionData2.billDetails.get(0).getBillPeriod());
                                } else {
                                    billPeriodView.setText("Bill Period : N/A");
                                }
                                // Setting Bill Status
                                billStatusView.setVisibility(View.GONE);
                                // Setting DueDate
                                if (SessionData2.billDetails.get(0).getDueDate() != null && !SessionData2.billDetails.get(0).getDueDate().equals("NA")) {
                                    // The due date is hidden when it is null, the literal "NA" or
                                    // empty. Any other text is shown after the label.
                                    if (SessionData2.billDetails.get(0).getDueDate().length() > 0) {
                                        SessionData2.billDetails.get(0).getDueDate();
                                        billDueDateView.setText("Bill Due Date : " + SessionData2.billDetails.get(0).getDueDate());
                                        billDueDateView.setVisibility(View.VISIBLE);
                                    } else {
                                        billDueDateView.setText("");
                                        billDueDateView.setVisibility(View.GONE);
                                    }
                                } else {
                                    billDueDateView.setText("");
                                    billDueDateView.setVisibility(View.GONE);
                                }

                                // Setting Max Amount
                                SessionData2.billDetails.get(0).getMaxBillAmount();
                                // The maximum bill amount is only displayed. It does not change
                                // amountMax, so validateAmount keeps the operator's limits.
                                if (SessionData2.billDetails.get(0).getMaxBillAmount() != null && SessionData2.billDetails.get(0).getMaxBillAmount().length() > 0) {
                                    billMaxAmountView.setText("Max Bill Amt : " + SessionData2.billDetails.get(0).getMaxBillAmount());
                                    billMaxAmountView.setVisibility(View.VISIBLE);
                                } else {
                                    billMaxAmountView.setText("");
                                    billMaxAmountView.setVisibility(View.GONE);
                                }

                                // Setting Additional info
                                billInfoView1.setVisibility(View.GONE);
                                // Both additional info views, like the status view, are always
                                // hidden after a successful fetch.
                                billInfoView2.setVisibility(View.GONE);
                            }
                        }
                    } else if (response.equals("false")) {
                        // The message is taken from the first bill entry. If billDetails is null
                        // or empty, get throws, the inner catch records it, and no popup appears.
                        new PopupDialog
                                .Builder(this)
                                .setBackgroundColor(Color.parseColor(AppConstants.ERROR_COLOR))
                                .setTitle(getString(R.string.error_dialog_title))
                                .setMessage(SessionData2.billDetails.get(0).getMessage())
                                .setNegativeButtonText(getResources().getString(R.string.cancel))
                                .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                                .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                                .setPositiveButtonColor(Color.parseColor(AppConstants.ERROR_COLOR))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
                        // Any BILL response other than "true" or "false" gets the generic
                        // wrong_error_message.
                        new PopupDialog
                                .Builder(this)
                                .setBackgroundColor(Color.parseColor(AppConstants.ERROR_COLOR))
                                .setTitle(getString(R.string.error_dialog_title))
                                .setMessage(getString(R.string.wrong_error_message))
                                .setNegativeButtonText(getResources().getString(R.string.cancel))
                                .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                                .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                                .setPositiveButtonColor(Color.parseColor(AppConstants.ERROR_COLOR))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
                    CrashReporter.getInstance().log(TAG + " BILL ST");
                    CrashReporter.getInstance().recordException(e);
                }
            } else if (tag.equals("ERROR")) {
                // For ERROR, the response string itself becomes the popup message.
                new PopupDialog
                        .Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.ERROR_COLOR))
                        .setTitle(getString(R.string.error_dialog_title))
                        .setMessage(response)
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                        .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.ERROR_COLOR))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
                // Any other tag is handled the same way as ERROR, with the raw response as the
                // message.
                new PopupDialog
                        .Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.ERROR_COLOR))
                        .setTitle(getString(R.string.error_dialog_title))
                        .setMessage(response)
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                        .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.ERROR_COLOR))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
            CrashReporter.getInstance().log(TAG + " ONST");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Closes the progress dialog, then branches on the tag. A RECHARGE reply with a response
     * object shows a popup chosen by status and then clears the form. ERROR and any other tag,
     * including RECHARGE with a null response object, show the raw response text.
     */
    @Override
    public void onRechargeResponse(String tag, String response, RechargeResponse rechargeResponse) {
        try {
            hideProgress();
            // A null response object falls through to the final else even when the tag is
            // RECHARGE.
            if (tag.equals("RECHARGE") && rechargeResponse != null) {
                // Status is compared case-sensitively. A null status throws and goes to the outer
                // catch, which skips the form reset below.
                if (rechargeResponse.getStatus().equals("SUCCESS")) {
                    // SUCCESS, PENDING and FAILED all copy the returned balance into the session
                    // and refresh the header. They differ only in popup title, colour and icon.
                    // PENDING is titled "Recharge Accepted".
                    userSession.setBalance(rechargeResponse.getBalance());
                    balanceView.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(userSession.getBalance()).toString());
                    new PopupDialog
                            .Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.SUCCESS_COLOR))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeButtonText(getResources().getString(R.string.cancel))
                            .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                            .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                            .setPositiveButtonColor(Color.parseColor(AppConstants.POSITIVE_BUTTON_COLOR))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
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
                } else if (rechargeResponse.getStatus().equals("PENDING")) {
                    userSession.setBalance(rechargeResponse.getBalance());
                    balanceView.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(userSession.getBalance()).toString());
                    new PopupDialog
                            .Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.SUCCESS_COLOR))
                            .setTitle("Recharge Accepted")
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeButtonText(getResources().getString(R.string.cancel))
                            .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                            .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                            .setPositiveButtonColor(Color.parseColor(AppConstants.POSITIVE_BUTTON_COLOR))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_success), IconVisibility.Visible)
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
                } else if (rechargeResponse.getStatus().equals("FAILED")) {
                    userSession.setBalance(rechargeResponse.getBalance());
                    balanceView.setText(AppConstants.CURRENCY_SYMBOL + Double.valueOf(userSession.getBalance()).toString());
                    new PopupDialog
                            .Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.FAILURE_COLOR))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeButtonText(getResources().getString(R.string.cancel))
                            .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                            .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                            .setPositiveButtonColor(Color.parseColor(AppConstants.FAILURE_COLOR))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_failure), IconVisibility.Visible)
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
                    // An unrecognised status leaves the stored balance unchanged and shows the
                    // status as the popup title.
                    new PopupDialog
                            .Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.ERROR_COLOR))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeButtonText(getResources().getString(R.string.cancel))
                            .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                            .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                            .setPositiveButtonColor(Color.parseColor(AppConstants.ERROR_COLOR))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
                // Every RECHARGE reply with a response object clears the inputs, whatever its
                // status. The watchers then hide the errors and reset the pay label.
                numberEdit.setText("");
                amountEdit.setText("");
                confirmAmountEdit.setText("");
                confirmIcon.setVisibility(View.GONE);
            } else if (tag.equals("ERROR")) {
                // For ERROR, the popup shows the response text and the form keeps its values, so
                // the user can retry.
                new PopupDialog
                        .Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.ERROR_COLOR))
                        .setTitle(getString(R.string.error_dialog_title))
                        .setMessage(response)
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                        .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.ERROR_COLOR))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
                // Any other tag, including RECHARGE with a null response object, is handled the
                // same way as ERROR.
                new PopupDialog
                        .Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.ERROR_COLOR))
                        .setTitle(getString(R.string.error_dialog_title))
                        .setMessage(response)
                        .setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.NEGATIVE_BUTTON_COLOR))
                        .setPositiveButtonText(getResources().getString(R.string.positive_btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.ERROR_COLOR))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * The isShowing guard turns a second call into a no-op while the dialog is already open.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    /**
     * Turns a call into a no-op when nothing is showing, so both reply handlers can call it
     * unconditionally.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * Builds a new list holding the names of entries in SessionData2.dropdownOptions1 whose
     * operatorCode matches, in source order. A null or empty source gives an empty list. Adapters
     * built on the previous list keep that list.
     */
    private void loadOptions1() {
        options1 = new ArrayList<>();
        if (SessionData2.dropdownOptions1 != null) {
            if (SessionData2.dropdownOptions1.size() > 0) {
                // j always equals the list's size at the add, so add(j, name) appends at the end.
                int j = 0;
                for (int i = 0; i < SessionData2.dropdownOptions1.size(); i++) {
                    if (SessionData2.dropdownOptions1.get(i).getOperatorCode().equals(operatorCode)) {
                        options1.add(j, SessionData2.dropdownOptions1.get(i).getName());
                        j++;
                    }
                }
            }
        }
    }

    /**
     * Inflates a fresh dialog view and reloads options1. It rebinds the shared list, adapter,
     * label and search fields to the new view, wires search and row taps, and shows the dialog. A
     * tap on a row makes the selection, and both dialog buttons just close the dialog.
     */
    public void showOptions1Dialog(final Context context) {
        try {
            View view = View.inflate(context, R.layout.dds_dialog_view, null);
            // The reload discards any filtered list left over from an earlier dialog, so each
            // opening starts with the full option set.
            loadOptions1();

            // These shared fields now point into this dialog. Opening the other dropdown's dialog
            // rebinds them to its own view.
            selectedValueView = view.findViewById(R.id.estimated_amount_label);
            optionList = view.findViewById(R.id.listview1);
            optionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, options1);
            searchEdit = view.findViewById(R.id.searchedittext);
            searchEdit.setHint(label1);
            // On each change, the search reloads the full list and keeps names containing the
            // typed text, ignoring case. With "Plan A", "Plan B" and "Basic", typing "pl" leaves
            // the two Plan entries. Clearing the box restores all three.
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0) {
                        loadOptions1();
                        ArrayList<String> filteredList = new ArrayList<>(options1.size());
                        for (int i = 0; i < options1.size(); i++) {
                            String name = options1.get(i);
                            if (name.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredList.add(name);
                            }
                        }
                        // The cleared list is the one loadOptions1 just built, not a list held by
                        // any adapter, so no displayed rows change until the new adapter is set.
                        options1.clear();
                        options1 = filteredList;
                        // A new adapter wraps the current options1 object. This keeps tapped row
                        // positions in line with options1 for the item click handler.
                        optionList.setAdapter(new ArrayAdapter<>(DataCardActivity.this.context, android.R.layout.simple_list_item_1, options1));
                    } else {
                        loadOptions1();
                        optionList.setAdapter(new ArrayAdapter<>(DataCardActivity.this.context, android.R.layout.simple_list_item_1, options1));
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
            // At first the adapter wraps the full list that options1 held when the dialog opened.
            optionList.setAdapter(optionAdapter);
            // The tap only fills dropdownEdit1, selectedValue1 and the dialog label. The dialog
            // stays open until a button is pressed.
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                    if (SessionData2.dropdownOptions1 != null) {
                        if (SessionData2.dropdownOptions1.size() > 0) {
                            for (int i = 0; i < SessionData2.dropdownOptions1.size(); i++) {
                                // Maps the tapped row back to its source entry by display name
                                // among this operator's options, because options1 may have been
                                // replaced by a filtered list and row positions no longer match
                                // SessionData2 indexes. The first such entry whose name matches
                                // wins, so two of them sharing a name yield the first one's value.
                                if (SessionData2.dropdownOptions1.get(i).getOperatorCode().equals(operatorCode) && SessionData2.dropdownOptions1.get(i).getName().equals(options1.get(position))) {
                                    dropdownEdit1.setText(SessionData2.dropdownOptions1.get(i).getName());
                                    selectedValue1 = SessionData2.dropdownOptions1.get(i).getValue();
                                    selectedValueView.setText(SessionData2.dropdownOptions1.get(i).getValue());
                                    break;
                                }
                            }
                        }
                    }
                }
            });
            // AlertDialog buttons close the dialog by default, so the empty handlers mean both
            // "Select" and "Cancel" only close it. Selection has already happened on the row tap.
            selectionDialog = new AlertDialog.Builder(context)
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
            // A new builder and dialog are made on every opening. The selectionDialog field only
            // holds the latest builder.
            selectionDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Builds the dropdown 2 option names in the same way as loadOptions1, from
     * SessionData2.dropdownOptions2.
     */
    private void loadOptions2() {
        options2 = new ArrayList<>();
        if (SessionData2.dropdownOptions2 != null) {
            if (SessionData2.dropdownOptions2.size() > 0) {
                int j = 0;
                for (int i = 0; i < SessionData2.dropdownOptions2.size(); i++) {
                    if (SessionData2.dropdownOptions2.get(i).getOperatorCode().equals(operatorCode)) {
                        options2.add(j, SessionData2.dropdownOptions2.get(i).getName());
                        j++;
                    }
                }
            }
        }
    }

    /**
     * Same flow as showOptions1Dialog, using options2, label2, dropdownEdit2 and selectedValue2.
     * It rebinds the same shared view fields, so only the most recently opened dialog is tracked.
     */
    public void showOptions2Dialog(final Context context) {
        try {
            View view = View.inflate(context, R.layout.dds_dialog_view, null);
            loadOptions2();

            selectedValueView = view.findViewById(R.id.estimated_amount_label);
            optionList = view.findViewById(R.id.listview1);
            optionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, options2);
            searchEdit = view.findViewById(R.id.searchedittext);
            searchEdit.setHint(label2);
            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Same filtering as the dropdown 1 search: the list is reloaded in full, then
                    // narrowed by a case-insensitive substring match, and a new adapter wraps the
                    // result.
                    if (s.length() != 0) {
                        loadOptions2();
                        ArrayList<String> filteredList = new ArrayList<>(options2.size());
                        for (int i = 0; i < options2.size(); i++) {
                            String name = options2.get(i);
                            if (name.toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredList.add(name);
                            }
                        }
                        options2.clear();
                        options2 = filteredList;
                        optionList.setAdapter(new ArrayAdapter<>(DataCardActivity.this.context, android.R.layout.simple_list_item_1, options2));
                    } else {
                        loadOptions2();
                        optionList.setAdapter(new ArrayAdapter<>(DataCardActivity.this.context, android.R.layout.simple_list_item_1, options2));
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
            // Tapping a row fills dropdownEdit2 and selectedValue2, and shows the value in this
            // dialog's label.
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> av, View v, int position, long id) {
                    if (SessionData2.dropdownOptions2 != null) {
                        if (SessionData2.dropdownOptions2.size() > 0) {
                            for (int i = 0; i < SessionData2.dropdownOptions2.size(); i++) {
                                // Rows are matched back by display name among this operator's
                                // options because options2 may hold a filtered list whose
                                // positions differ from SessionData2 indexes. The first such entry
                                // with a matching name wins, so duplicate names resolve to the
                                // first entry's value.
                                if (SessionData2.dropdownOptions2.get(i).getOperatorCode().equals(operatorCode) && SessionData2.dropdownOptions2.get(i).getName().equals(options2.get(position))) {
                                    dropdownEdit2.setText(SessionData2.dropdownOptions2.get(i).getName());
                                    selectedValue2 = SessionData2.dropdownOptions2.get(i).getValue();
                                    selectedValueView.setText(SessionData2.dropdownOptions2.get(i).getValue());
                                    break;
                                }
                            }
                        }
                    }
                }
            });
            selectionDialog = new AlertDialog.Builder(context)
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
            selectionDialog.create().show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    // Validation Class
    class FieldWatcher implements TextWatcher {
        /**
         * The field being watched. onTextChanged compares its id with the three watched input ids
         * to pick the check.
         */
        private View watchedView;

        private FieldWatcher(View watchedView) {
            this.watchedView = watchedView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Runs after each edit. A non-empty number runs validateNumber, which may move focus to
         * the amount field. An empty field hides its error instead of validating, so blank fields
         * show no error until proceed is pressed.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (this.watchedView.getId()) {
                case R.id.recchargenumberedittext:
                    try {
                        // Only non-blank numbers are validated. Clearing the field hides the
                        // error.
                        if (!numberEdit.getText().toString().trim().isEmpty()) {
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
                case R.id.rechamtedittext:
                    // Editing the amount does not re-check the confirmation, so the tick keeps its
                    // state until the confirmation changes or proceed runs.
                    if (!amountEdit.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone "0", after trimming, is erased. The setText calls this watcher
                        // again with empty text, which hides the amount error. "00" is not erased.
                        if (amountEdit.getText().toString().trim().equals("0")) {
                            amountEdit.setText("");
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;
                case R.id.confirmrechargeamountedittext:
                    if (!confirmAmountEdit.getText().toString().trim().isEmpty()) {
                        // Each change re-runs the comparison with the amount field, which shows or
                        // hides the tick.
                        validateConfirmAmount();
                        if (confirmAmountEdit.getText().toString().trim().equals("0")) {
                            confirmAmountEdit.setText("");
                        } else {
                            // The label appends the amount field's text, not the confirmation
                            // text, so a mismatched confirmation still shows the entered amount.
                            payButton.setText(getString(R.string.pay_button) + "  " + AppConstants.CURRENCY_SYMBOL + amountEdit.getText().toString().trim());
                        }
                    } else {
                        // Clearing the confirmation hides its error and restores the plain pay
                        // label.
                        confirmError.setVisibility(View.GONE);
                        payButton.setText(getString(R.string.pay_button));
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
