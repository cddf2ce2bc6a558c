/*
 * Runs an Android screen where the user enters a customer number, up to two operator-specific
 * extra values and an amount, then fetches a bill or pays a recharge. onCreate reads the operator
 * from the launching intent. It then looks that operator up in the shared SessionData2 settings to
 * set hints, input types, length and amount limits, which extra columns show as textbox or
 * dropdown, and whether a bill fetch must come first. Button clicks run the validators, and
 * submitBillFetch or submitRecharge then post a parameter map through a request singleton while a
 * progress dialog is shown. Replies arrive in onResult or onRechargeResponse, which dismiss the
 * dialog and then fill the bill card, update the balance or show a popup. Text watchers re-run
 * validators as the user types, and two searchable pickers map a chosen option name back to its
 * code.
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
import unnamed.BaseActivity2;
import unnamed.BillRequest;
import unnamed.BillResponseListener;
import unnamed.CommonUtils;
import unnamed.ConnectionDetector;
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
 * Serves as the click listener for the pay, get-bill and both dropdown buttons, and as both
 * response listener types. Nearly all state lives in instance fields filled once in onCreate, so
 * every other method assumes onCreate has run. Before that, the view fields are null; afterwards,
 * the limits and column flags keep their declared defaults if no operator settings matched.
 */
public class InsuranceActivity extends BaseActivity2 implements View.OnClickListener, BillResponseListener, ResponseListener {
    /**
     * Prefix for crash-log entries; most catch blocks append a short tag of their own, so a logged
     * exception can be traced to the method that caught it.
     */
    private static final String TAG = InsuranceActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate. Popups, adapters and the connectivity check all use it,
     * and the picker search watchers reach it through InsuranceActivity.this rather than through
     * the context passed to the picker methods.
     */
    Context context;
    /**
     * Supplies the user id, balance, ticker text, URL parts and the parameter names used as keys
     * in both request maps; its stored balance is overwritten from recharge replies.
     */
    private UserSession session;
    private CommonUtils dataStore;
    /**
     * Made non-cancelable so the user cannot dismiss it with the back key while a request runs;
     * both submit methods show it and both response callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Both listener fields hold this activity. Requests are handed these fields, so their
     * responses come back to onResult or onRechargeResponse below.
     */
    private BillResponseListener billListener;
    private ResponseListener rechargeListener;


    /**
     * The order of steps matters. The extras must be read before the operator settings are
     * applied, because the settings loop and the option loaders match entries against
     * operatorCode. The views must be looked up before that loop, because it sets their hints,
     * input types and visibility.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Keeps the soft keyboard closed while the screen opens, before the content view exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_insurance);

        context = InsuranceActivity.this;
        rechargeListener = this;
        billListener = this;
        session = new UserSession(this);
        dataStore = new CommonUtils(context);
        // One progress dialog is reused for every request; only its message changes between bill
        // fetch and recharge.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        try {
            // Extras are read only when the intent carries any. With no extras, the four operator
            // fields keep their declared defaults, so operatorCode stays empty and
            // validateOperator blocks both buttons. With extras that lack a key, the field becomes
            // null, which validateOperator also rejects.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Each value is cast to String. A value of another type throws ClassCastException,
                // which the catch below logs; fields read before it keep their new values and the
                // rest keep their defaults.
                serviceType = (String) extras.get(AppConstants.keyType);
                operatorCode = (String) extras.get(AppConstants.keyOpCode);
                operatorIcon = (String) extras.get(AppConstants.keyOpIcon);
                operatorName = (String) extras.get(AppConstants.keyOpName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Failure here is logged but does not stop setup, so the screen still opens with
            // whatever operator values were read.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar title is the fixed recharge string; the operator name gets its own label
        // further down.
        toolbar.setTitle(context.getResources().getString(R.string.service_recharge));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Ticker
        ticker = (TextView) findViewById(R.id.balance_ticker);
        ticker.setSingleLine(true);
        // The ticker text is parsed as HTML, so markup in it renders as styling rather than as
        // literal tags. Selecting the single-line view is what lets a marquee scroll.
        ticker.setText(Html.fromHtml(session.getTickerText()));
        ticker.setSelected(true);

        // Balance
        balanceText = (TextView) findViewById(R.id.balance_main);
        // The balance is passed through Double, so a stored balance of 250 shows as 250.0 after
        // the rupee prefix; onRechargeResponse rebuilds this text the same way after each balance
        // update.
        balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());


        // Icon and Titles
        iconImage = (ImageView) findViewById(R.id.icon);
        // The drawable loaded into this view is read back later as the icon of the recharge
        // confirmation popup.
        ImageLoader.loadImage(iconImage, operatorIcon, null);
        operatorLabel = (TextView) findViewById(R.id.operator_name_view);
        operatorLabel.setText(operatorName);

        numberField = (EditText) findViewById(R.id.textbox_phone_number);
        // The number field gets focus first. If the request succeeds, focusField switches the
        // soft-input mode to always visible, which the reset to hidden after the watchers are
        // attached then overrides, so the keyboard stays closed on launch.
        focusField(numberField);
        // Inline errors are separate TextViews rather than EditText errors; the validators set
        // their text and toggle their visibility.
        numberError = (TextView) findViewById(R.id.input_layout_error_label);

        amountField = (EditText) findViewById(R.id.textbox_amount);
        // The amount and confirm errors are shown by validateAmount and validateConfirmAmount and
        // hidden again by those methods or by the watchers when a field is emptied.
        amountError = (TextView) findViewById(R.id.input_layout_amount);

        confirmAmountError = (TextView) findViewById(R.id.input_layout_confirm_amount);
        confirmAmountField = (EditText) findViewById(R.id.textbox_confirm_amount);
        // The tick icon is visible only after validateConfirmAmount found the two amount texts
        // equal; it is hidden again on a mismatch, on cancelling the confirmation and after a
        // recharge reply.
        confirmMatchIcon = (ImageView) findViewById(R.id.confirm_match_icon);

        // Kept as a field because the confirm-amount watcher relabels it with the amount about to
        // be paid.
        payButton = (Button) findViewById(R.id.payButton);

        payButton.setOnClickListener(this);
        // The get-bill listener is attached here whether or not the operator uses bill fetch; the
        // settings loop only controls the button's visibility.
        findViewById(R.id.getBillButton).setOnClickListener(this);

        //Field watcher listeners
        numberField.addTextChangedListener(new FieldWatcher(numberField));
        // Each watcher is built with its own field and switches on that field's id, so one class
        // serves all three inputs.
        amountField.addTextChangedListener(new FieldWatcher(amountField));
        confirmAmountField.addTextChangedListener(new FieldWatcher(confirmAmountField));

        // disable autofocus on number field
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //Bill Details Card

        billCard = (CardView) findViewById(R.id.billCard);
        // Bill card views, filled from the first bill-details entry when a fetch succeeds.
        billHeader = (TextView) findViewById(R.id.billHeader);
        customerName = (TextView) findViewById(R.id.customer_name);
        billNumber = (TextView) findViewById(R.id.bill_number);
        billAmount = (TextView) findViewById(R.id.bill_amount);
        billDate = (TextView) findViewById(R.id.bill_date);
        billPeriod = (TextView) findViewById(R.id.bill_period);
        billStatus = (TextView) findViewById(R.id.bill_status);
        billDueDate = (TextView) findViewById(R.id.due_date);
        billMaxAmount = (TextView) findViewById(R.id.max_amount);
        billExtraOne = (TextView) findViewById(R.id.extradata1);
        billExtraTwo = (TextView) findViewById(R.id.extradata2);

        try {
            findViewById(R.id.getBillButton).setOnClickListener(this);
            // The card stays hidden until a bill fetch reports success with at least one
            // bill-details entry.
            billCard.setVisibility(View.GONE);

            // column 1 views
            firstDropdownRow = (LinearLayout) findViewById(R.id.dropdownRow);

            // The dropdown field is an EditText that shows the chosen option's name.
            // validateFirstDropdown checks this text, while the code sent to the server is kept
            // separately in firstSelectedCode.
            firstDropdownField = (EditText) findViewById(R.id.textbox_selection_1);
            // The row's button opens the first picker through onClick.
            findViewById(R.id.showFirstDropDown).setOnClickListener(this);

            firstTextboxRow = (LinearLayout) findViewById(R.id.columnTextbox1Row);
            // Column one has both a textbox row and a dropdown row in the layout; the settings
            // loop shows at most one of them.
            firstTextboxField = (EditText) findViewById(R.id.textbox_text_1);
            firstTextboxError = (TextView) findViewById(R.id.input_layout_text_1);

            // column 2 views
            secondDropdownRow = (LinearLayout) findViewById(R.id.dropdownRow2);

            secondDropdownField = (EditText) findViewById(R.id.textbox_selection_2);
            findViewById(R.id.showSecondDropDown).setOnClickListener(this);

            // Column two uses the same pair of rows with its own views.
            secondTextboxRow = (LinearLayout) findViewById(R.id.columnTextbox2Row);
            secondTextboxField = (EditText) findViewById(R.id.textbox_text_2);
            secondTextboxError = (TextView) findViewById(R.id.input_layout_text_2);

            // Load the field settings of the selected operator
            if (!(SessionData2.operatorParams == null) && SessionData2.operatorParams.size() > 0) {
                for (int i = 0; i < SessionData2.operatorParams.size(); i++) {
                    if ((SessionData2.operatorParams.get(i).getOperatorCode().equals(operatorCode)) && (SessionData2.operatorParams.get(i).getActive().equals("true"))) {


                        //Phone Number
                        numberField.setHint(SessionData2.operatorParams.get(i).getNumberHint());
                        // These bounds are enforced only through validateNumber, which runs on
                        // both buttons and on every keystroke through the number watcher.
                        numberMinLength = SessionData2.operatorParams.get(i).getNumberMinLength();
                        numberMaxLength = SessionData2.operatorParams.get(i).getNumberMaxLength();
                        // An input type other than ALPHANUMERIC or NUMERIC leaves the number field
                        // with the layout's input type, whereas the column textboxes below fall
                        // back to plain text in that case.
                        if (SessionData2.operatorParams.get(i).getNumberInputType().equals("ALPHANUMERIC")) {
                            numberField.setInputType(InputType.TYPE_CLASS_TEXT);
                        } else if (SessionData2.operatorParams.get(i).getNumberInputType().equals("NUMERIC")) {
                            numberField.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }

                        //recharge amount
                        amountField.setHint(SessionData2.operatorParams.get(i).getAmountHint());
                        // Integer limits that validateAmount compares against the amount parsed as
                        // a double.
                        amountMin = SessionData2.operatorParams.get(i).getAmountMin();
                        amountMax = SessionData2.operatorParams.get(i).getAmountMax();

                        //column 1

                        if ((SessionData2.operatorParams.get(i).getColumnOneEnabled().equals("true")) && (SessionData2.operatorParams.get(i).getColumnOneFieldType().equals("textbox"))) {

                            // Each column is set up in two passes, a textbox pass and then a
                            // dropdown pass. The dropdown pass leaves a textbox's firstFieldEnabled as it is.
                            firstFieldEnabled = true;
                            firstFieldIsTextbox = true;
                            // The column label becomes the textbox hint, and the textbox is only
                            // checked for content when the column is marked required.
                            firstTextboxRow.setVisibility(View.VISIBLE);

                            //load column data
                            firstTextboxField.setHint(SessionData2.operatorParams.get(i).getColumnOneLabel());
                            // ALPHANUMERIC maps to a text keyboard and NUMERIC to a number
                            // keyboard; any other value also gives text.
                            if (SessionData2.operatorParams.get(i).getColumnOneInputType().equals("ALPHANUMERIC")) {
                                firstTextboxField.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (SessionData2.operatorParams.get(i).getColumnOneInputType().equals("NUMERIC")) {
                                firstTextboxField.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                firstTextboxField.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            // The dropdown pass writes this flag only when column one is a
                            // dropdown, so a textbox column keeps the value set here.
                            firstFieldRequired = SessionData2.operatorParams.get(i).isColumnOneRequired();

                        } else {
                            // A disabled or non-textbox column clears both flags and hides the
                            // textbox row; if the column turns out to be a dropdown, the dropdown
                            // pass below enables it again.
                            firstFieldEnabled = false;
                            firstFieldIsTextbox = false;
                            firstTextboxRow.setVisibility(View.GONE);
                        }

                        //column 2
                        if ((SessionData2.operatorParams.get(i).getColumnTwoEnabled().equals("true")) && (SessionData2.operatorParams.get(i).getColumnTwoFieldType().equals("textbox"))) {

                            // Column two follows the same textbox rules as column one, with its
                            // own flags, row, hint, input type and required setting.
                            secondFieldEnabled = true;
                            secondFieldIsTextbox = true;
                            secondTextboxRow.setVisibility(View.VISIBLE);

                            //load column data
                            secondTextboxField.setHint(SessionData2.operatorParams.get(i).getColumnTwoLabel());
                            if (SessionData2.operatorParams.get(i).getColumnTwoInputType().equals("ALPHANUMERIC")) {
                                secondTextboxField.setInputType(InputType.TYPE_CLASS_TEXT);
                            } else if (SessionData2.operatorParams.get(i).getColumnTwoInputType().equals("NUMERIC")) {
                                secondTextboxField.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                secondTextboxField.setInputType(InputType.TYPE_CLASS_TEXT);
                            }
                            secondFieldRequired = SessionData2.operatorParams.get(i).isColumnTwoRequired();

                        } else {
                            // A disabled or non-textbox column two clears its flags and hides its
                            // textbox row, ready for the dropdown pass.
                            secondFieldEnabled = false;
                            secondFieldIsTextbox = false;
                            secondTextboxRow.setVisibility(View.GONE);
                        }


                        //column 1
                        if ((SessionData2.operatorParams.get(i).getColumnOneEnabled().equals("true")) && (SessionData2.operatorParams.get(i).getColumnOneFieldType().equals("dropdown"))) {

                            // Dropdown pass for column one. The label is kept in firstFieldLabel
                            // as well as used as the hint, because it is reused as the picker's
                            // search hint and as the popup message when a required selection is
                            // missing.
                            firstFieldEnabled = true;
                            firstFieldIsDropdown = true;
                            firstDropdownRow.setVisibility(View.VISIBLE);

                            //load column data
                            firstFieldLabel = SessionData2.operatorParams.get(i).getColumnOneLabel();
                            firstDropdownField.setHint(firstFieldLabel);
                            // Builds this operator's option names now, so firstOptions exists
                            // before any picker opens; showFirstPicker rebuilds it anyway each
                            // time.
                            loadFirstOptions();
                            firstFieldRequired = SessionData2.operatorParams.get(i).isColumnOneRequired();

                        } else {
                            firstFieldIsDropdown = false;
                            firstDropdownRow.setVisibility(View.GONE);
                        }


                        //column 2
                        if ((SessionData2.operatorParams.get(i).getColumnTwoEnabled().equals("true")) && (SessionData2.operatorParams.get(i).getColumnTwoFieldType().equals("dropdown"))) {

                            // Column two's dropdown pass mirrors column one's and stores
                            // secondFieldLabel for the picker hint and for the missing-selection
                            // popup.
                            secondFieldEnabled = true;
                            secondFieldIsDropdown = true;
                            secondDropdownRow.setVisibility(View.VISIBLE);

                            //load column data
                            secondFieldLabel = SessionData2.operatorParams.get(i).getColumnTwoLabel();
                            secondDropdownField.setHint(secondFieldLabel);
                            // Builds the second column's option names for this operator;
                            // operatorCode must already hold the value from the extras.
                            loadSecondOptions();
                            secondFieldRequired = SessionData2.operatorParams.get(i).isColumnTwoRequired();

                        } else {
                            secondFieldIsDropdown = false;
                            secondDropdownRow.setVisibility(View.GONE);
                        }


                        // Get bill button visibility control
                        if ((SessionData2.operatorParams.get(i).isBillFetchEnabled()) == true) {
                            billFetchRequired = true;
                            findViewById(R.id.getBillButton).setVisibility(View.VISIBLE);
                            findViewById(R.id.payButton).setVisibility(View.GONE);
                        } else {
                            // Without bill fetch, payment goes straight through the pay button and
                            // the get-bill button stays hidden.
                            billFetchRequired = false;
                            findViewById(R.id.getBillButton).setVisibility(View.GONE);
                            findViewById(R.id.payButton).setVisibility(View.VISIBLE);
                        }


                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
        }
    }


    /**
     * These defaults last only when the launching intent has no extras at all; in that case the
     * empty operatorCode makes validateOperator reject every request.
     */
    private String serviceType = "Recharge";
    private String operatorName = "";
    private String operatorCode = "";
    private String operatorIcon = "";
    /**
     * These are the limits used when no active operator params match. With the defaults, the
     * number must be 1 to 9 characters and the amount between 1 and 100000.
     */
    private int numberMinLength = 1;
    private int numberMaxLength = 9;
    private int amountMin = 1;
    private int amountMax = 100000;
    private boolean billFetchRequired = false;

    /**
     * Each pass of the settings loop sets a column's flags together, so its enabled flag ends true
     * exactly when one of its two type flags is true, and a column cannot be textbox and dropdown
     * at once. The branches in onClick use these flags to choose between a textbox's text and a
     * dropdown's saved code.
     */
    private boolean firstFieldEnabled = false;
    private boolean firstFieldIsDropdown = false;
    private boolean firstFieldIsTextbox = false;

    private boolean secondFieldEnabled = false;
    private boolean secondFieldIsDropdown = false;
    private boolean secondFieldIsTextbox = false;

    /**
     * Read only by the four column validators. A column that is not required passes its validator
     * even when it is left empty.
     */
    private boolean firstFieldRequired = false;
    private boolean secondFieldRequired = false;

    // Layout Views
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TextView ticker;
    private TextView balanceText;
    private ImageView iconImage;
    private TextView operatorLabel;
    private EditText numberField;
    private TextView numberError;
    private EditText amountField;
    private TextView amountError;
    private EditText confirmAmountField;
    private TextView confirmAmountError;
    private ImageView confirmMatchIcon;

    private Button payButton;

    // Bill Details Card
    private CardView billCard;
    private TextView billHeader;
    private TextView customerName;
    private TextView billNumber;
    private TextView billAmount;
    private TextView billDate;
    private TextView billPeriod;
    private TextView billStatus;
    private TextView billDueDate;
    private TextView billMaxAmount;
    private TextView billExtraOne;
    private TextView billExtraTwo;


    /**
     * Switches on the clicked view's id. The pay branch validates and then asks for confirmation
     * in a popup before submitting; the bill branch validates and submits at once; the two
     * dropdown branches open the pickers. Each branch catches its own exceptions, and the outer
     * catch covers the switch itself.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                // Pay: operator, number, the shown columns, amount and confirmation must all pass
                // before the confirmation popup appears.
                case R.id.payButton:

                    try {
                        // Validators run in order and the chain stops at the first failure. Each
                        // failing check shows its own error and takes focus. The shown columns are
                        // checked too, right after the number.
                        if (validateOperator()) {
                            if (validateNumber() && (!firstFieldIsDropdown || validateFirstDropdown()) && (!firstFieldIsTextbox || validateFirstTextbox())
                                    && (!secondFieldIsDropdown || validateSecondDropdown()) && (!secondFieldIsTextbox || validateSecondTextbox())) {
                                if (validateAmount()) {
                                    if (validateConfirmAmount()) {

                                        // Nothing is sent until the user confirms. The title
                                        // repeats the details to be paid; for example, number
                                        // 9876543210 and amount 500 give the recharge prefix, the
                                        // operator name, a space, 9876543210, two spaces, the
                                        // rupee prefix and 500.
                                        new PopupDialog.Builder(this)
                                                .setBackgroundColor(Color.parseColor(AppConstants.colorWhite))
                                                .setTitle(AppConstants.rechargePrefix + operatorName + " " + numberField.getText().toString().trim() + "  " + AppConstants.rupeePrefix + amountField.getText().toString().trim())
                                                .setMessage(getResources().getString(R.string.proceed_fetch_confirm))
                                                .setNegativeText(getResources().getString(R.string.cancel))
                                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                                .setPositiveText(getResources().getString(R.string.confirm))
                                                .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                                                .setAnimation(DialogAnimation.POP)
                                                .setCancelable(false)
                                                .setIcon(iconImage.getDrawable(), IconVisibility.Visible)
                                                .onPositiveClicked(new DialogCallback() {
                                                    @Override
                                                    public void onClick() {

                                                        // Dropdown columns send the code saved by their
                                                        // picker, textbox columns send their trimmed text
                                                        // and absent columns send an empty string. For
                                                        // example, column one as a textbox holding AB12 and
                                                        // column two as a dropdown send AB12 and
                                                        // secondSelectedCode as the two extra values.
                                                        if (firstFieldEnabled && secondFieldEnabled) {

                                                            // Both columns shown: one branch for each of the
                                                            // four textbox and dropdown combinations.
                                                            if (firstFieldIsDropdown && secondFieldIsDropdown) {
                                                                // C1 DD  C2 DD
                                                                submitRecharge(numberField.getText().toString().trim(),
                                                                        amountField.getText().toString().trim(),
                                                                        operatorCode,
                                                                        firstSelectedCode,
                                                                        secondSelectedCode);

                                                            } else if (firstFieldIsDropdown && secondFieldIsTextbox) {
                                                                // C1 DD  C2 TB
                                                                submitRecharge(numberField.getText().toString().trim(),
                                                                        amountField.getText().toString().trim(),
                                                                        operatorCode,
                                                                        firstSelectedCode,
                                                                        secondTextboxField.getText().toString().trim());

                                                            } else if (firstFieldIsTextbox && secondFieldIsDropdown) {
                                                                // C1 TB  C2 DD
                                                                submitRecharge(numberField.getText().toString().trim(),
                                                                        amountField.getText().toString().trim(),
                                                                        operatorCode,
                                                                        firstTextboxField.getText().toString().trim(),
                                                                        secondSelectedCode);

                                                            } else if (firstFieldIsTextbox && secondFieldIsTextbox) {
                                                                // C1 TB  C2 TB
                                                                submitRecharge(numberField.getText().toString().trim(),
                                                                        amountField.getText().toString().trim(),
                                                                        operatorCode,
                                                                        firstTextboxField.getText().toString().trim(),
                                                                        secondTextboxField.getText().toString().trim());
                                                            }


                                                        } else if (firstFieldEnabled) {
                                                            // C1 DD / C1 TB

                                                            if (firstFieldIsTextbox) {

                                                                // Only column one shown, as a textbox: its trimmed
                                                                // text goes out as the first value and the second is
                                                                // empty.
                                                                submitRecharge(numberField.getText().toString().trim(),
                                                                        amountField.getText().toString().trim(),
                                                                        operatorCode,
                                                                        firstTextboxField.getText().toString().trim(),
                                                                        "");

                                                            } else if (firstFieldIsDropdown) {

                                                                submitRecharge(numberField.getText().toString().trim(),
                                                                        amountField.getText().toString().trim(),
                                                                        operatorCode,
                                                                        firstSelectedCode,
                                                                        "");

                                                            } else {

                                                                // Reached only if column one is enabled with neither
                                                                // type flag set; both extra values then go out
                                                                // empty.
                                                                submitRecharge(numberField.getText().toString().trim(),
                                                                        amountField.getText().toString().trim(),
                                                                        operatorCode,
                                                                        "",
                                                                        "");

                                                            }

                                                        } else if (secondFieldEnabled) {
                                                            // C2 DD / C2 TB

                                                            if (secondFieldIsTextbox) {

                                                                // Only column two shown, as a textbox: the first
                                                                // value is empty and the second is its trimmed text.
                                                                submitRecharge(numberField.getText().toString().trim(),
                                                                        amountField.getText().toString().trim(),
                                                                        operatorCode,
                                                                        "",
                                                                        secondTextboxField.getText().toString().trim());

                                                            } else if (secondFieldIsDropdown) {

                                                                submitRecharge(numberField.getText().toString().trim(),
                                                                        amountField.getText().toString().trim(),
                                                                        operatorCode,
                                                                        "",
                                                                        secondSelectedCode);

                                                            } else {

                                                                submitRecharge(numberField.getText().toString().trim(),
                                                                        amountField.getText().toString().trim(),
                                                                        operatorCode,
                                                                        "",
                                                                        "");

                                                            }


                                                        } else {

                                                            // No extra columns: only number, amount and operator
                                                            // carry data.
                                                            submitRecharge(numberField.getText().toString().trim(),
                                                                    amountField.getText().toString().trim(),
                                                                    operatorCode,
                                                                    "",
                                                                    "");

                                                        }


                                                    }
                                                }).onNegativeClicked(new DialogCallback() {
                                            @Override
                                            public void onClick() {

                                                // Cancelling clears the number and both amount
                                                // fields so the entry starts again. Clearing the
                                                // confirmation field also resets the pay button
                                                // label through its watcher, and clearing the others
                                                // hides their errors.
                                                numberField.setText("");
                                                amountField.setText("");
                                                confirmAmountField.setText("");
                                                confirmMatchIcon.setVisibility(View.GONE);

                                            }
                                        }).build();

                                    }
                                }
                            }
                        }

                        // The keyboard is hidden whether the chain passed or stopped at a failing
                        // check. The soft-input mode is reset to hidden as well, overriding the
                        // always-visible mode that a failing validator's focusField may have set.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(amountField.getWindowToken(), 0);

                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  rechclk()");
                        CrashReporter.getInstance().recordException(ex);
                    }

                    break;

                // Get bill: no amount is sent, so the amount checks and the confirmation popup are
                // skipped and the request goes out as soon as validation passes.
                case R.id.getBillButton:

                    try {
                        // The column combinations match the pay path, but here each branch checks
                        // the operator, then the shown columns, then the number. Each check is
                        // nested in the previous one's success, so only the first failure is
                        // reported.
                        if (firstFieldEnabled && secondFieldEnabled) {
                            if (firstFieldIsDropdown && secondFieldIsDropdown) {
                                // C1 DD  C2 DD
                                if (validateOperator()) {
                                    if (validateFirstDropdown()) {
                                        if (validateSecondDropdown()) {

                                            if (validateNumber()) {

                                                // Column values are sent as in a recharge: the saved
                                                // code for a dropdown and the trimmed text for a
                                                // textbox.
                                                submitBillFetch(numberField.getText().toString().trim(),
                                                        operatorCode,
                                                        firstSelectedCode,
                                                        secondSelectedCode);

                                            }
                                        }
                                    }
                                }

                            } else if (firstFieldIsDropdown && secondFieldIsTextbox) {
                                // C1 DD  C2 TB
                                if (validateOperator()) {
                                    if (validateFirstDropdown()) {
                                        if (validateSecondTextbox()) {

                                            if (validateNumber()) {

                                                submitBillFetch(numberField.getText().toString().trim(),
                                                        operatorCode,
                                                        firstSelectedCode,
                                                        secondTextboxField.getText().toString().trim());

                                            }
                                        }
                                    }
                                }

                            } else if (firstFieldIsTextbox && secondFieldIsDropdown) {
                                // C1 TB  C2 DD
                                if (validateOperator()) {
                                    if (validateFirstTextbox()) {
                                        if (validateSecondDropdown()) {

                                            if (validateNumber()) {

                                                submitBillFetch(numberField.getText().toString().trim(),
                                                        operatorCode,
                                                        firstTextboxField.getText().toString().trim(),
                                                        secondSelectedCode);

                                            }
                                        }
                                    }
                                }


                            } else if (firstFieldIsTextbox && secondFieldIsTextbox) {
                                // C1 TB  C2 TB
                                if (validateOperator()) {
                                    if (validateFirstTextbox()) {
                                        if (validateSecondTextbox()) {

                                            if (validateNumber()) {

                                                submitBillFetch(numberField.getText().toString().trim(),
                                                        operatorCode,
                                                        firstTextboxField.getText().toString().trim(),
                                                        secondTextboxField.getText().toString().trim());

                                            }
                                        }
                                    }
                                }
                            }


                        } else if (firstFieldEnabled) {
                            // C1 DD / C1 TB
                            if (firstFieldIsDropdown) {

                                // Only column one shown, as a dropdown: its saved code is the
                                // first value and the second goes out empty.
                                if (validateOperator()) {
                                    if (validateFirstDropdown()) {

                                        if (validateNumber()) {

                                            submitBillFetch(numberField.getText().toString().trim(),
                                                    operatorCode,
                                                    firstSelectedCode,
                                                    "");

                                        }
                                    }
                                }


                            } else if (firstFieldIsTextbox) {
                                // Only column one shown, as a textbox: its trimmed text is the
                                // first value and the second is empty.
                                if (validateOperator()) {
                                    if (validateFirstTextbox()) {
                                        if (validateNumber()) {
                                            submitBillFetch(numberField.getText().toString().trim(),
                                                    operatorCode,
                                                    firstTextboxField.getText().toString().trim(),
                                                    "");
                                        }
                                    }
                                }
                            }

                        } else if (secondFieldEnabled) {
                            // C2 DD / C2 TB
                            if (secondFieldIsDropdown) {


                                // Only column two shown, as a dropdown: the first value is empty
                                // and the second is its saved code.
                                if (validateOperator()) {
                                    if (validateSecondDropdown()) {
                                        if (validateNumber()) {
                                            submitBillFetch(numberField.getText().toString().trim(),
                                                    operatorCode,
                                                    "",
                                                    secondSelectedCode);

                                        }
                                    }
                                }


                            } else if (secondFieldIsTextbox) {

                                if (validateOperator()) {
                                    if (validateSecondTextbox()) {
                                        if (validateNumber()) {
                                            submitBillFetch(numberField.getText().toString().trim(),
                                                    operatorCode,
                                                    "",
                                                    secondTextboxField.getText().toString().trim());

                                        }
                                    }
                                }
                            }

                        } else {


                            // With no columns shown, only the operator and number are checked and
                            // both extra values go out empty.
                            if (validateOperator()) {
                                if (validateNumber()) {
                                    submitBillFetch(numberField.getText().toString().trim(),
                                            operatorCode,
                                            "",
                                            "");
                                }
                            }


                        }

                        // As in the pay branch, the keyboard is hidden and the soft-input mode
                        // reset however validation ended.
                        InputMethodManager imm2 = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm2.hideSoftInputFromWindow(numberField.getWindowToken(), 0);

                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;

                case R.id.showFirstDropDown:

                    try {
                        // The picker opens only when the shared option list has entries. The check
                        // covers the whole list, so if none of its entries belong to this operator
                        // the picker opens with an empty list.
                        if (!(SessionData2.firstColumnOptions == null) && SessionData2.firstColumnOptions.size() > 0) {
                            showFirstPicker(context);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case R.id.showSecondDropDown:

                    try {

                        // The same rule applies to the second column's shared option list.
                        if (!(SessionData2.secondColumnOptions == null) && SessionData2.secondColumnOptions.size() > 0) {
                            showSecondPicker(context);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;


            }
        } catch (Exception ex) {
            // Catches failures outside the per-branch handlers, such as reading the view id.
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  onClk");
            CrashReporter.getInstance().recordException(ex);
        }

    }

    /**
     * Length is checked on the trimmed text. Together, the two checks pass only when the length
     * is between numberMinLength and numberMaxLength inclusive; with the defaults 1 and 9, lengths
     * 0 and 10 fail and 1 to 9 pass. Every failure shows the same message.
     */
    private boolean validateNumber() {
        try {
            if (numberField.getText().toString().trim().length() < numberMinLength) {
                numberError.setText(getString(R.string.invalid_phone_number));
                numberError.setVisibility(View.VISIBLE);
                focusField(numberField);
                return false;
            } else if (numberField.getText().toString().trim().length() > numberMaxLength) {
                numberError.setText(getString(R.string.invalid_phone_number));
                numberError.setVisibility(View.VISIBLE);
                focusField(numberField);
                return false;
            }
            // On success, focus moves to the amount field once the number has its full length, so
            // a shorter valid number keeps focus while the user may still be typing.
            numberError.setVisibility(View.GONE);
            if (numberField.getText().toString().trim().length() == numberMaxLength) {
                focusField(amountField);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateNumber");
            CrashReporter.getInstance().recordException(ex);
            return true;
        }

        return true;
    }

    /**
     * Parses the trimmed amount as a double and compares it with the integer limits converted to
     * doubles. With the defaults 1 and 100000, 0.5 and 100000.01 fail while 1 and 100000 pass.
     * Text that does not parse, including an empty field, throws and is caught, so the method
     * returns false without showing the amount error.
     */
    private boolean validateAmount() {
        try {
            if (Double.parseDouble(amountField.getText().toString().trim()) < Double.parseDouble(Integer.toString(amountMin))) {
                amountError.setText(getString(R.string.invalid_recharge_amount));
                amountError.setVisibility(View.VISIBLE);
                focusField(amountField);
                return false;
            } else if (Double.parseDouble(amountField.getText().toString().trim()) > Double.parseDouble(Integer.toString(amountMax))) {
                amountError.setText(getString(R.string.invalid_recharge_amount));
                amountError.setVisibility(View.VISIBLE);
                focusField(amountField);
                return false;
            }
            // A value inside both limits clears any error left from earlier keystrokes.
            amountError.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateAmount");
            CrashReporter.getInstance().recordException(ex);
            return false;
        }

        return true;
    }

    /**
     * Compares the two trimmed texts as strings, not as numbers, so 100 and 100.0 do not match
     * even though they are the same amount. A match shows the tick icon and hides the error; a
     * mismatch hides the icon, shows the error and focuses the confirmation field.
     */
    private boolean validateConfirmAmount() {
        try {
            if (!amountField.getText().toString().trim().equals(confirmAmountField.getText().toString().trim())) {
                confirmMatchIcon.setVisibility(View.GONE);
                confirmAmountError.setText(getString(R.string.invalid_recharge_amount_match));
                confirmAmountError.setVisibility(View.VISIBLE);
                focusField(confirmAmountField);
                return false;
            }
            confirmMatchIcon.setVisibility(View.VISIBLE);
            confirmAmountError.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().recordException(ex);
            return false;
        }

        return true;
    }

    /**
     * The operator counts as selected when its code is non-null and non-empty; the code is not
     * checked against the settings list here. A failure is reported in a warning popup whose
     * button callbacks are empty.
     */
    private boolean validateOperator() {
        try {
            if (operatorCode == null || operatorCode.equals("")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.operator_not_selected))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_close), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();

                // The caller's nested checks stop here, so no field errors are shown while the
                // operator is missing.
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  validateOP");
            CrashReporter.getInstance().recordException(ex);
            return false;
        }


        return true;
    }

    /**
     * Applies only when column one is required. The dropdown field's visible text, not
     * firstSelectedCode, decides whether a choice was made; empty text shows a popup whose message
     * is the column label.
     */
    private boolean validateFirstDropdown() {

        try {
            if (firstFieldRequired) {
                if (firstDropdownField.getText().toString().trim().length() < 1) {

                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(getString(R.string.warning))
                            .setMessage(firstFieldLabel)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_close), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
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


            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(ex);
            return false;
        }

        return true;
    }

    /**
     * Applies only when column one is required. Blank or whitespace-only text fails, shows the
     * inline error with the same message string as the number check and focuses the field; text
     * present hides the error.
     */
    private boolean validateFirstTextbox() {
        try {
            if (firstFieldRequired) {
                if (firstTextboxField.getText().toString().trim().length() < 1) {
                    firstTextboxError.setText(getString(R.string.invalid_phone_number));
                    firstTextboxError.setVisibility(View.VISIBLE);
                    focusField(firstTextboxField);
                    return false;
                } else {
                    firstTextboxError.setVisibility(View.GONE);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VTO");
            CrashReporter.getInstance().recordException(ex);
            return false;
        }

        return true;
    }


    /**
     * Same rule as the first dropdown check, using column two's field and label.
     */
    private boolean validateSecondDropdown() {
        try {
            if (secondFieldRequired) {
                if (secondDropdownField.getText().toString().trim().length() < 1) {

                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(getString(R.string.warning))
                            .setMessage(secondFieldLabel)
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_close), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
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


            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDT");
            CrashReporter.getInstance().recordException(ex);
            return false;
        }

        return true;
    }

    /**
     * Same rule as the first textbox check, using column two's field and error label.
     */
    private boolean validateSecondTextbox() {
        try {
            if (secondFieldRequired) {
                if (secondTextboxField.getText().toString().trim().length() < 1) {
                    secondTextboxError.setText(getString(R.string.invalid_phone_number));
                    secondTextboxError.setVisibility(View.VISIBLE);
                    focusField(secondTextboxField);
                    return false;
                } else {
                    secondTextboxError.setVisibility(View.GONE);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDT");
            CrashReporter.getInstance().recordException(ex);
            return false;
        }

        return true;
    }

    /**
     * Requests focus on the view and, only if focus was granted, switches the window's soft-input
     * mode to always visible so the keyboard opens for it. Callers that want the keyboard closed
     * afterwards must reset the mode themselves, as the button handlers do.
     */
    private void focusField(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Posts a bill-fetch request when the device is connected; otherwise it shows a warning popup
     * and sends nothing. Once shown, the progress dialog stays up until a response callback
     * dismisses it.
     */
    private void submitBillFetch(String phoneNumber, String operatorCode, String firstValue, String secondValue) {
        try {
            if (ConnectionDetector.sessionManager.isConnected(context)) {

                progressDialog.setMessage("Please wait...");
                showProgress();

                // Keys come from the session's parameter names, so this class does not fix the
                // server's field names. Empty strings stand for columns that are not shown.
                final Map<String, String> item = new HashMap<String, String>();
                item.put(session.getParamUserId(), session.getUserId());
                item.put(session.getParamNumber(), phoneNumber);
                item.put(session.getParamOperator(), operatorCode);
                item.put(session.getParamFieldOne(), firstValue);
                item.put(session.getParamFieldTwo(), secondValue);
                item.put(session.getParamClient(), session.getClientType());
                // The URL is the session's base URL followed directly by its bill-fetch path.
                BillRequest.getInstance(context).post(rechargeListener, session.getBaseUrl() + session.getBillFetchUrl(), item);
            } else {

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.not_connected_to_internet))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_close), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();


            }

        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + " GETALOP");
            CrashReporter.getInstance().recordException(ex);
        }
    }


    /**
     * Handles a reply to a request from this screen. The title picks the case: BILL, with a
     * message of "true", "false" or anything else; ERROR; or any other title, which is handled
     * like ERROR. The bill data itself is not in the arguments and is read from the shared
     * SessionData2.billDetails list.
     */
    @Override
    public void onResult(String title, String msg) {
        try {
            // The progress dialog is dismissed first, so it closes whichever branch follows.
            hideProgress();

            if (title.equals("BILL")) {
                try {
                    if (msg.equals("true")) {

                        // Only the first entry of the list is displayed. If the list is null or
                        // empty despite a "true" message, nothing on screen changes.
                        if (!(SessionData2.billDetails == null) && SessionData2.billDetails.size() > 0) {


                            // The card becomes visible before its lines are filled, so each line
                            // below overwrites any text left from an earlier fetch.
                            billCard.setVisibility(View.VISIBLE);

                            // customer Name
                            if (!(SessionData2.billDetails.get(0).getCustomerName() == null) && SessionData2.billDetails.get(0).getCustomerName().length() > 0) {
                                customerName.setText(SessionData2.billDetails.get(0).getCustomerName());
                            } else {
                                customerName.setText("N/A");
                            }

                            // bill number
                            if (!(SessionData2.billDetails.get(0).getBillNumber() == null) && SessionData2.billDetails.get(0).getBillNumber().length() > 0) {
                                billNumber.setText("Bill Number : " + SessionData2.billDetails.get(0).getBillNumber());
                            } else {
                                billNumber.setText("Bill Number : N/A");
                            }

                            // bill amount
                            if (!(SessionData2.billDetails.get(0).getBillAmount() == null) && SessionData2.billDetails.get(0).getBillAmount().length() > 0) {
                                // A bill amount fills both amount fields with the same text; 450
                                // puts 450 in each, with the cursor after the last digit. Setting
                                // the text fires the field watchers, so validateAmount and
                                // validateConfirmAmount run, the tick icon appears and the pay
                                // button is labelled with the amount.
                                billAmount.setText("\u20b9 " + SessionData2.billDetails.get(0).getBillAmount());
                                amountField.setText(SessionData2.billDetails.get(0).getBillAmount());
                                amountField.setSelection(SessionData2.billDetails.get(0).getBillAmount().length());

                                confirmAmountField.setText(SessionData2.billDetails.get(0).getBillAmount());
                                confirmAmountField.setSelection(SessionData2.billDetails.get(0).getBillAmount().length());

                                // Focus ends on the confirmation field, which already matches, so
                                // the user can go straight to paying.
                                focusField(confirmAmountField);
                                // For operators that need a bill fetch, this is where the pay
                                // button appears.
                                findViewById(R.id.payButton).setVisibility(View.VISIBLE);
                            } else {
                                // Without an amount, the amount field is cleared and the pay
                                // button hidden, so no recharge can be started from this bill.
                                billAmount.setText("N/A");
                                amountField.setText("");
                                findViewById(R.id.payButton).setVisibility(View.GONE);
                            }

                            // bill date
                            if (!(SessionData2.billDetails.get(0).getBillDate() == null) && SessionData2.billDetails.get(0).getBillDate().length() > 0) {
                                billDate.setText("Bill Date : " + SessionData2.billDetails.get(0).getBillDate());
                            } else {
                                billDate.setText("Bill Date : N/A");
                            }

                            // bill period
                            if (!(SessionData2.billDetails.get(0).getBillPeriod() == null) && SessionData2.billDetails.get(0).getBillPeriod().length() > 0) {
                                billPeriod.setText("Bill Period : " + SessionData2.billDetails.get(0).getBillPeriod());
                            } else {
                                billPeriod.setText("Bill Period : N/A");
                            }

                            // bill status
                            billStatus.setVisibility(View.GONE);

                            // bill due date
                            if ((SessionData2.billDetails.get(0).getDueDate() == null) || (SessionData2.billDetails.get(0).getDueDate().equals("NA")) || SessionData2.billDetails.get(0).getDueDate().length() <= 0) {
                                billDueDate.setText("");
                                billDueDate.setVisibility(View.GONE);
                            } else {
                                billDueDate.setText("Bill Due Date : " + SessionData2.billDetails.get(0).getDueDate());
                                billDueDate.setVisibility(View.VISIBLE);
                            }

                            // max bill amount
                            SessionData2.billDetails.get(0).getMaxBillAmount();
                            // The maximum amount is only displayed; it does not change the limits
                            // that validateAmount applies.
                            if ((SessionData2.billDetails.get(0).getMaxBillAmount()) == null || (SessionData2.billDetails.get(0).getMaxBillAmount().length()) <= 0) {
                                billMaxAmount.setText("");
                                billMaxAmount.setVisibility(View.GONE);
                            } else {
                                billMaxAmount.setText("Max Bill Amt : " + SessionData2.billDetails.get(0).getMaxBillAmount());
                                billMaxAmount.setVisibility(View.VISIBLE);
                            }

                            // extra field 1
                            billExtraOne.setVisibility(View.GONE);

                            // extra field 2
                            billExtraTwo.setVisibility(View.GONE);


                        }

                    } else if (msg.equals("false")) {
                        // A "false" message takes its popup text from the first bill-details entry
                        // rather than from msg.
                        new PopupDialog.Builder(this)
                                .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(getString(R.string.warning))
                                .setMessage(SessionData2.billDetails.get(0).getMessage())
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_close), IconVisibility.Visible)
                                .onPositiveClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                    }
                                }).onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
                    } else {

                        // Any other message on a BILL reply gets a generic try-again warning.
                        new PopupDialog.Builder(this)
                                .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(getString(R.string.warning))
                                .setMessage(getString(R.string.unknown_error_try_again))
                                .setNegativeText(getResources().getString(R.string.cancel))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.ok))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_close), IconVisibility.Visible)
                                .onPositiveClicked(new DialogCallback() {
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
                    CrashReporter.getInstance().log(TAG + " BILL ST");
                    CrashReporter.getInstance().recordException(e);
                }
            } else if (title.equals("ERROR")) {

                // ERROR and unrecognised titles both show msg itself in a warning popup.
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_close), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            } else {
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_close), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + " ONST");
            CrashReporter.getInstance().recordException(ex);
        }
    }

    /**
     * Posts the recharge with the same parameters as the bill fetch plus the amount. As there, a
     * missing connection shows a warning popup and sends nothing, and the progress dialog waits
     * for a response callback to close it.
     */
    private void submitRecharge(String phoneNumber, String amount, String operatorCode, String firstValue, String secondValue) {
        try {
            if (ConnectionDetector.sessionManager.isConnected(context)) {

                progressDialog.setMessage(getResources().getString(R.string.fetching_bill_details));
                showProgress();

                // Keys again come from the session's parameter names; the amount is the trimmed
                // text already checked against the limits and the confirmation.
                final Map<String, String> item = new HashMap<String, String>();
                item.put(session.getParamUserId(), session.getUserId());
                item.put(session.getParamNumber(), phoneNumber);
                item.put(session.getParamOperator(), operatorCode);
                item.put(session.getParamAmount(), amount);
                item.put(session.getParamFieldOne(), firstValue);
                item.put(session.getParamFieldTwo(), secondValue);
                item.put(session.getParamClient(), session.getClientType());

                // The recharge URL puts the session's API path between the base URL and the
                // recharge path, which the bill-fetch URL does not.
                RechargeRequest2.getInstance(context).post(billListener, session.getBaseUrl() + session.getApiPath() + session.getRechargeUrl(), item);
            } else {

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.not_connected_to_internet))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_close), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();


            }

        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(ex);
        }
    }

    /**
     * Handles a recharge reply. A RECHARGE title with a response object branches on its status,
     * and every status ends with the popup and the input clearing below, but only SUCCESS, PENDING
     * and FAILED take the balance from the reply. An ERROR title, or a RECHARGE title without a
     * response object, ends in a warning popup showing msg.
     */
    @Override
    public void onRechargeResponse(String title, String msg, RechargeResponse rechargeResponse) {
        try {
            hideProgress();
            if (title.equals("RECHARGE") && rechargeResponse != null) {
                // Status strings are compared exactly, so a status in different letter case falls
                // through to the final branch.
                if (rechargeResponse.getStatus().equals("SUCCESS")) {
                    // The reply's balance replaces the session balance and the header is rebuilt
                    // from the session, so the two stay in step.
                    session.setBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());

                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dialog_success), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).onNegativeClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();

                } else if (rechargeResponse.getStatus().equals("PENDING")) {

                    // PENDING also takes the balance from the reply, and its popup is titled
                    // Recharge Accepted instead of the status text.
                    session.setBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());

                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                            .setTitle("Recharge Accepted")
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dialog_success), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).onNegativeClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                } else if (rechargeResponse.getStatus().equals("FAILED")) {

                    // FAILED still takes the balance from the reply; its popup uses the red
                    // colours and the failure icon.
                    session.setBalance(rechargeResponse.getBalance());
                    balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());

                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorRed))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.colorRed))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dialog_failure), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).onNegativeClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                } else {
                    // Any other status keeps the current balance and shows the status as the popup
                    // title.
                    new PopupDialog.Builder(this)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.cancel))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.ok))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_close), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
                                @Override
                                public void onClick() {
                                }
                            }).onNegativeClicked(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).build();
                }

                // Whatever the status, the number and amount fields are then cleared, and clearing
                // the confirmation field resets the pay button label through its watcher. The
                // column fields and dropdown selections are kept for the next entry.
                numberField.setText("");
                amountField.setText("");
                confirmAmountField.setText("");
                confirmMatchIcon.setVisibility(View.GONE);
            } else if (title.equals("ERROR")) {
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_close), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            } else {
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(msg)
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_close), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oR");
            CrashReporter.getInstance().recordException(ex);
        }

    }

    /**
     * Checks isShowing so that a second request before the first reply does not show the dialog
     * twice; hideProgress checks the same way, so either can be called whether or not the dialog
     * is up.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    // DropDown Picker
    private String firstSelectedCode;
    /**
     * Shared by both pickers and replaced each time one is built, so it belongs to the layout of
     * the most recently opened picker.
     */
    private TextView pickerSelectedCode;
    private String firstFieldLabel = "";
    /**
     * Names of column one's options for this operator, in the order of the shared list. The
     * picker's search replaces this list with filtered copies, and item taps index into whichever
     * list is current, which is also the list the displayed adapter holds.
     */
    private ArrayList<String> firstOptions;
    /**
     * The adapter and list view are shared by both pickers and reassigned by each when it opens.
     */
    private ArrayAdapter<String> optionAdapter;
    private ListView optionList;
    private LinearLayout firstDropdownRow;
    private EditText firstDropdownField;
    private TextView firstTextboxError;
    private LinearLayout firstTextboxRow;
    private EditText firstTextboxField;
    private EditText pickerSearchField;


    /**
     * Reassigned each time a picker is shown; it only builds the dialog, which is created and
     * shown straight away.
     */
    private AlertDialog.Builder pickerDialog;
    /**
     * Rebuilds firstOptions as a new list from the shared options whose operator code equals
     * operatorCode. The counter always equals the list's size, so each add appends; if shared
     * entries A, B and C exist and only A and C belong to this operator, the result holds A's name
     * and then C's. A null or empty shared list yields an empty list.
     */
    private void loadFirstOptions() {
        firstOptions = new ArrayList<>();
        if ((!(SessionData2.firstColumnOptions == null)) && SessionData2.firstColumnOptions.size() > 0) {
            int counter = 0;
            for (int i = 0; i < SessionData2.firstColumnOptions.size(); i++) {
                if (SessionData2.firstColumnOptions.get(i).getOperatorCode().equals(operatorCode)) {
                    firstOptions.add(counter, SessionData2.firstColumnOptions.get(i).getName());
                    counter++;
                }
            }
        }
    }



    /**
     * Builds and shows a dialog holding a search box and the option list. Tapping an item applies
     * the choice at once. The Select and Cancel callbacks are empty and, as standard AlertDialog
     * buttons, simply dismiss the dialog, so Cancel does not undo a pick.
     */
    public void showFirstPicker(final Context context) {

        try {
            View modalDetails = View.inflate(context, R.layout.modal_optionpicker, null);

            // Reloading discards any filtered list left from an earlier search, so every open
            // starts with the full set.
            loadFirstOptions();

            pickerSelectedCode = modalDetails.findViewById(R.id.pickerSelectedCode);
            optionList = modalDetails.findViewById(R.id.optionList);
            optionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, firstOptions);
            pickerSearchField = (EditText) modalDetails.findViewById(R.id.searchText);
            pickerSearchField.setHint(firstFieldLabel);
            // Each keystroke rebuilds the full list and filters it again from scratch, so deleting
            // characters widens the results as well as narrowing them.
            pickerSearchField.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Empty search text shows every option for this operator again.
                    if (s.length() == 0) {
                        loadFirstOptions();
                        optionList.setAdapter(new ArrayAdapter<String>(InsuranceActivity.this.context, android.R.layout.simple_list_item_1, firstOptions));
                    } else {
                        loadFirstOptions();
                        // Keeps names that contain the typed text, ignoring case; with options
                        // Alpha, Beta and Gamma, typing TA keeps only Beta.
                        ArrayList<String> temp = new ArrayList<>(firstOptions.size());
                        for (int i = 0; i < firstOptions.size(); i++) {
                            String temp1 = firstOptions.get(i);
                            if (temp1.toLowerCase().contains(s.toString().toLowerCase())) {
                                temp.add(temp1);
                            }
                        }
                        firstOptions.clear();
                        // firstOptions now points at the filtered copy and a new adapter wraps it,
                        // which keeps the item click's position aligned with what is on screen.
                        firstOptions = temp;
                        optionList.setAdapter(new ArrayAdapter<String>(InsuranceActivity.this.context, android.R.layout.simple_list_item_1, firstOptions));
                    }
                    optionAdapter.notifyDataSetChanged();
                }
            });
            optionList.setAdapter(optionAdapter);
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // fill the field with the picked option and keep its code
                    if ((!(SessionData2.firstColumnOptions == null)) && SessionData2.firstColumnOptions.size() > 0) {
                        for (int i = 0; i < SessionData2.firstColumnOptions.size(); i++) {
                            // The chosen name is mapped back to its code by searching the option
                            // list for this operator's entries. If several of them share a name,
                            // the first match supplies the code.
                            if (SessionData2.firstColumnOptions.get(i).getName().equals(firstOptions.get(position)) && SessionData2.firstColumnOptions.get(i).getOperatorCode().equals(operatorCode)) {
                                // The dropdown field shows the name, which validateFirstDropdown
                                // checks, while firstSelectedCode holds the code that is sent; the
                                // code also appears in the picker layout's code view.
                                firstDropdownField.setText(SessionData2.firstColumnOptions.get(i).getName());
                                firstSelectedCode = SessionData2.firstColumnOptions.get(i).getCode();
                                pickerSelectedCode.setText(SessionData2.firstColumnOptions.get(i).getCode());
                                break;
                            }
                        }
                    }

                }
            });



            // Build And Show Dialog
             pickerDialog = new AlertDialog.Builder(context)
                    .setView(modalDetails)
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

            pickerDialog.create().show();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }



    // DropDown Picker
    private String secondSelectedCode;
    /**
     * Column two's option names, managed like firstOptions by loadSecondOptions and the second
     * picker's search.
     */
    private ArrayList<String> secondOptions;

    private LinearLayout secondDropdownRow;
    private EditText secondDropdownField;
    private TextView secondTextboxError;
    private LinearLayout secondTextboxRow;
    private EditText secondTextboxField;

    private String secondFieldLabel = "";
    /**
     * Same filtering as loadFirstOptions over the second shared option list; a null or empty input
     * list gives an empty result.
     */
    private void loadSecondOptions() {
        secondOptions = new ArrayList<>();
        if (SessionData2.secondColumnOptions != null && SessionData2.secondColumnOptions.size() > 0) {
            int counter = 0;
            for (int i = 0; i < SessionData2.secondColumnOptions.size(); i++) {
                if (SessionData2.secondColumnOptions.get(i).getOperatorCode().equals(operatorCode)) {
                    secondOptions.add(counter, SessionData2.secondColumnOptions.get(i).getName());
                    counter++;
                }
            }
        }
    }

    /**
     * Mirror of showFirstPicker for column two, using the same shared picker fields; a tap writes
     * secondDropdownField and secondSelectedCode.
     */
    public void showSecondPicker(final Context context) {

        try {
            View modalDetails = View.inflate(context, R.layout.modal_optionpicker, null);

            loadSecondOptions();

            pickerSelectedCode = modalDetails.findViewById(R.id.pickerSelectedCode);
            optionList = modalDetails.findViewById(R.id.optionList);
            optionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, secondOptions);
            pickerSearchField = (EditText) modalDetails.findViewById(R.id.searchText);
            pickerSearchField.setHint(secondFieldLabel);
            pickerSearchField.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    if (s.length() == 0) {
                        loadSecondOptions();
                        optionList.setAdapter(new ArrayAdapter<String>(InsuranceActivity.this.context, android.R.layout.simple_list_item_1, secondOptions));
                    } else {
                        // As in the first picker, each keystroke reloads the full list and keeps
                        // names containing the text, ignoring case.
                        loadSecondOptions();
                        ArrayList<String> temp = new ArrayList<>(secondOptions.size());
                        for (int i = 0; i < secondOptions.size(); i++) {
                            String temp1 = secondOptions.get(i);
                            if (temp1.toLowerCase().contains(s.toString().toLowerCase())) {
                                temp.add(temp1);
                            }
                        }
                        secondOptions.clear();
                        // The filtered copy becomes secondOptions, so tapped positions index into
                        // the list currently shown.
                        secondOptions = temp;
                        optionList.setAdapter(new ArrayAdapter<String>(InsuranceActivity.this.context, android.R.layout.simple_list_item_1, secondOptions));
                    }
                    optionAdapter.notifyDataSetChanged();
                }
            });
            optionList.setAdapter(optionAdapter);
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // fill the field with the picked option and keep its code
                    if ((!(SessionData2.secondColumnOptions == null)) && SessionData2.secondColumnOptions.size() > 0) {
                        for (int i = 0; i < SessionData2.secondColumnOptions.size(); i++) {
                            // The tapped name is mapped back to a code through the first shared
                            // entry that has that name and this operator's code.
                            if (SessionData2.secondColumnOptions.get(i).getName().equals(secondOptions.get(position)) && SessionData2.secondColumnOptions.get(i).getOperatorCode().equals(operatorCode)) {
                                secondDropdownField.setText(SessionData2.secondColumnOptions.get(i).getName());
                                secondSelectedCode = SessionData2.secondColumnOptions.get(i).getCode();
                                pickerSelectedCode.setText(SessionData2.secondColumnOptions.get(i).getCode());
                                break;
                            }
                        }
                    }

                }
            });



            // Build And Show Dialog
            pickerDialog = new AlertDialog.Builder(context)
                    .setView(modalDetails)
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

            pickerDialog.create().show();

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                               //
    //                                      TextWatch                                                //
    //                                                                                               //
    ///////////////////////////////////////////////////////////////////////////////////////////////////
    class FieldWatcher implements TextWatcher {
        /**
         * The field this watcher was attached to; onTextChanged switches on its id.
         */
        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Runs the matching validator live while the user types. An empty field only has its error
         * hidden and is not validated, so clearing a field never raises an error.
         */
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            switch (view.getId()) {
                case R.id.textbox_phone_number:
                    try {
                        // For the number, validating on every change shows the error while the
                        // text is shorter than numberMinLength, for example after two digits when
                        // the minimum is 10. Once the text reaches numberMaxLength, focus moves to
                        // the amount field.
                        if (!numberField.getText().toString().trim().isEmpty()) {
                            validateNumber();
                        } else {
                            numberError.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        CrashReporter.getInstance().log(TAG + "  input_pn");
                        CrashReporter.getInstance().recordException(ex);
                    }
                    break;

                case R.id.textbox_confirm_amount:
                    // The confirmation is compared with the amount on every change, and the pay
                    // label then shows the amount field's text after the pay-now string, two
                    // spaces and the rupee prefix, for example ending in 500.
                    if (!confirmAmountField.getText().toString().trim().isEmpty()) {
                        validateConfirmAmount();
                        // A lone 0 is wiped. setText re-enters this watcher with empty text, which
                        // hides the error and restores the plain pay label.
                        if (confirmAmountField.getText().toString().trim().equals("0")) {
                            confirmAmountField.setText("");
                        } else {
                            payButton.setText(getString(R.string.button_pay_now) + "  " + AppConstants.rupeePrefix + amountField.getText().toString().trim());
                        }

                    } else {
                        // Emptying the confirmation drops the amount from the pay label.
                        confirmAmountError.setVisibility(View.GONE);
                        payButton.setText(getString(R.string.button_pay_now));
                    }
                    break;

                // Amount changes re-check the limits but not the confirmation match, so editing
                // the amount after confirming leaves the tick as it was until the confirmation
                // changes or pay runs validateConfirmAmount.
                case R.id.textbox_amount:
                    if (!amountField.getText().toString().trim().isEmpty()) {
                        validateAmount();
                        // A lone 0 is cleared the same way as in the confirmation field; the
                        // re-entered watcher then hides the amount error.
                        if (amountField.getText().toString().trim().equals("0")) {
                            amountField.setText("");
                        }
                    } else {
                        amountError.setVisibility(View.GONE);
                    }
                    break;

            }

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }


}
