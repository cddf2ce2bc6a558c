/*
 * Collects a new user's type, branch and contact details, checks them, and posts them to the
 * server, with every reply handled in onResult. onCreate builds the list of allowed types from
 * session flags into the shared SessionData2.typeItems, fills the type spinner and attaches the
 * listeners. Picking a type either takes a branch id from the session or shows the branch spinner
 * and requests branches through loadBranches. Submit runs the checks in a fixed short-circuit
 * order and only then calls createUser. Both request methods show the progress dialog and pass
 * this activity as the listener, and onResult hides the dialog and tells the two replies apart by
 * their code. selectedType and selectedBranchId are the state shared by the spinner listeners, the
 * checks and the submit.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prirevik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.AppHolder;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.BranchRequestSender;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import unnamed.SpinnerItem;
import unnamed.GenericStatusRequest;
import unnamed.UserSession;

/**
 * Screen for creating a user of a chosen type under a branch. It validates the form, loads
 * branches when the session does not fix one, and handles both server replies in onResult.
 */
public class CreateUsersActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {
    // Object of Context
    Context context;

    //Response Listener
    ResponseListener responseListener;

    // Progress Dialog
    private ProgressDialog progressDialog;

    // Session Manager Class
    private UserSession session;

    /**
     * Tag sent to the crash reporter ahead of the exception in the catch blocks of the spinner
     * listeners, the two selection checks, both request methods and onResult.
     */
    public static final String TAG = CreateUsersActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance exists, so that AppCompat can use
        // vector drawable resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    Toolbar toolbar;

    //coordinator layout
    private CoordinatorLayout coordinatorLayout;

    // EditText
    private EditText phoneField;
    private EditText nameField;
    private EditText addressField;
    private EditText emailField;
    private EditText secondaryPhoneField;

    // Error
    private TextView phoneError;
    /**
     * One error label per field, shown with a message by that field's validate method and hidden
     * once the value passes or the field is emptied.
     */
    private TextView nameError;
    private TextView addressError;
    private TextView emailError;
    private TextView secondaryPhoneError;

    // Type Spinner Declaration
    private Spinner typeSpinner;
    /**
     * Hidden only when the session role is Vendor; for every other role it keeps the visibility
     * the layout gives it.
     */
    private LinearLayout dealerSection;
    /**
     * Labels sit at the same index as their items in SessionData2.typeItems, so a spinner position
     * is also a list index.
     */
    private ArrayList<String> typeLabels;
    /**
     * Code of the chosen type. The type listener overwrites it on each selection and sets it to
     * empty for the placeholder or on an error; submit needs it non-empty and not BLANK.
     */
    private String selectedType = "Vendor";

    // Branch Spinner Declaration
    private Spinner branchSpinner;
    /**
     * Index 0 holds the select-branch placeholder, so the branch at index i in
     * SessionData2.branchItems shows at position i + 1.
     */
    private ArrayList<String> branchLabels;
    /**
     * Empty means no branch. It is filled from a session id or from the branch spinner, and it is
     * cleared on every type change.
     */
    private String selectedBranchId = "";
    // Section Layout Declaration
    private LinearLayout branchSection;

    /**
     * SessionData2.typeItems is assigned before populateTypeSpinner is called, because that method
     * reads only the shared list and skips building the adapter when it is null or empty.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen opens with the keyboard hidden; focusView switches the mode to always visible
        // once a validator moves focus to a field that failed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_create_users);
        context = CreateUsersActivity.this;
        // Kept as the listener passed to both request senders, so branch lists and create replies
        // both arrive in onResult and are told apart by their code.
        responseListener = this;

        // Progress Dialog Object
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot dismiss it while a request is in flight. hideProgress
        // in onResult is the only place that closes it.
        progressDialog.setCancelable(false);

        // Session Manager
        session = new UserSession(getApplicationContext());

        // Toolbar Work
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.create_user));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        // The toolbar back arrow does the same as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //coordinator layout
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);

        // Edit Text
        phoneField = (EditText) findViewById(R.id.editTextMobile);
        phoneError = (TextView) findViewById(R.id.phoneError);
        nameField = (EditText) findViewById(R.id.editTextName);
        nameError = (TextView) findViewById(R.id.nameError);
        secondaryPhoneField = (EditText) findViewById(R.id.editTextSecondaryMobile);
        secondaryPhoneError = (TextView) findViewById(R.id.secondaryPhoneError);
        addressField = (EditText) findViewById(R.id.editTextAddress);
        addressError = (TextView) findViewById(R.id.addressError);
        emailField = (EditText) findViewById(R.id.editTextEmail);
        emailError = (TextView) findViewById(R.id.emailError);

        // One watcher per field; each re-checks only its own field after every edit, as
        // FieldWatcher describes.
        phoneField.addTextChangedListener(new FieldWatcher(phoneField));
        nameField.addTextChangedListener(new FieldWatcher(nameField));
        secondaryPhoneField.addTextChangedListener(new FieldWatcher(secondaryPhoneField));
        addressField.addTextChangedListener(new FieldWatcher(addressField));
        emailField.addTextChangedListener(new FieldWatcher(emailField));


        // Type Section
        dealerSection = (LinearLayout) findViewById(R.id.dealerSection);
        typeSpinner = (Spinner) findViewById(R.id.typeSpinner);

        // Branch Section
        branchSection = (LinearLayout) findViewById(R.id.branchSection);
        branchSpinner = (Spinner) findViewById(R.id.branchSpinner);

        // The BLANK placeholder always goes in first, so the list is never empty and position 0
        // means that no type is chosen.
        List<SpinnerItem> spinnerItems = new ArrayList<>();

        // Initializing List
        spinnerItems.add(new SpinnerItem("BLANK", getResources().getString(R.string.select_type)));

        // A type is offered only when its session flag is exactly the lowercase string true. The
        // order of these checks is the order shown after the placeholder: SDealer, MDealer,
        // Dealer, Vendor.
        if (session.isSubDealerEnabled().equals("true")) {
            spinnerItems.add(new SpinnerItem("SDealer", getResources().getString(R.string.sub_dealer)));
        }
        if (session.isMasterDealerEnabled().equals("true")) {
            spinnerItems.add(new SpinnerItem("MDealer", getResources().getString(R.string.master_dealer)));
        }
        if (session.isDealerEnabled().equals("true")) {
            spinnerItems.add(new SpinnerItem("Dealer", getResources().getString(R.string.dealer)));
        }
        if (session.isVendorEnabled().equals("true")) {
            spinnerItems.add(new SpinnerItem("Vendor", getResources().getString(R.string.vendor)));
        }

        // Shared through the static field so that populateTypeSpinner and the type listener read
        // the same list. Example: with only Dealer and Vendor enabled the list is BLANK, Dealer,
        // Vendor, and position 2 gives Vendor.
        SessionData2.typeItems = spinnerItems;

        // Only the Vendor role changes the layout here; the Dealer, MDealer and SDealer branches
        // do nothing.
        if (session.getRole().equals("Vendor")) {
            dealerSection.setVisibility(View.GONE);
        } else if (session.getRole().equals("Dealer")) {

        } else if (session.getRole().equals("MDealer")) {

        } else if (session.getRole().equals("SDealer")) {

        }

        // Populate Types
        populateTypeSpinner();

        // Listening to type spinner item selection
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                    // Position maps straight onto typeItems because populateTypeSpinner adds no
                    // extra entry in front of the labels.
                    selectedType = SessionData2.typeItems.get(position).getCode();
                    // Cleared first, so a branch picked for an earlier type cannot be submitted
                    // with the new one.
                    selectedBranchId = "";

                    if (!selectedType.equals("BLANK")) {

                        // For MDealer, Dealer and Vendor the session may already hold an id of
                        // that kind, and if it does, that id becomes the branch and no list is
                        // fetched. Any other code, such as SDealer, always shows the branch
                        // section and loads branches.
                        if (selectedType.equals("MDealer")) {

                            // The id counts as missing when it is empty or the text null; only
                            // then must the user pick a branch from the server's list.
                            if (session.getMasterDealerId().equals("null") || session.getMasterDealerId().length() == 0) {

                                // Set Section Visibility
                                branchSection.setVisibility(View.VISIBLE);

                                // Load Branches
                                loadBranches();
                            } else {

                                // Set Section Visibility
                                branchSection.setVisibility(View.GONE);

                                // With the section hidden, the branch spinner cannot be used to
                                // change the id, so this session id is what submit sends.
                                selectedBranchId = session.getMasterDealerId();
                            }

                        } else if (selectedType.equals("Dealer")) {

                            if (session.getDealerId().equals("null") || session.getDealerId().length() == 0) {

                                // Set Section Visibility
                                branchSection.setVisibility(View.VISIBLE);

                                // Load Branches
                                loadBranches();
                            } else {

                                // Set Section Visibility
                                branchSection.setVisibility(View.GONE);

                                selectedBranchId = session.getDealerId();
                            }
                        } else if (selectedType.equals("Vendor")) {

                            if (session.getVendorId().equals("null") || session.getVendorId().length() == 0) {

                                // Set Section Visibility
                                branchSection.setVisibility(View.VISIBLE);

                                // Load Branches
                                loadBranches();
                            } else {

                                // Set Section Visibility
                                branchSection.setVisibility(View.GONE);

                                selectedBranchId = session.getVendorId();
                            }
                        } else {

                            // Set Section Visibility
                            branchSection.setVisibility(View.VISIBLE);

                            // Load Branches
                            loadBranches();
                        }

                    } else {
                        // The placeholder is stored as empty, so isTypeSelected blocks submit and
                        // shows its alert.
                        selectedType = "";
                    }

                } catch (Exception e) {
                    // On any failure the type is cleared, so submit is refused instead of sending
                    // a half-set selection.
                    selectedType = "";
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().logException(e);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Listening to branch spinner item selection
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // Position 0 is the placeholder, so position 3 reads branchItems index 2.
                    // Choosing the placeholder again clears the id.
                    if (position != 0) {
                        selectedBranchId = SessionData2.branchItems.get(position - 1).getCode();
                    } else {
                        selectedBranchId = "";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().logException(e);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // Button
        findViewById(R.id.buttonSubmit).setOnClickListener(this);
    }

    /**
     * Returns false and shows an alert when no type is chosen; it also returns false on an
     * exception, so submit stops in both cases.
     */
    private boolean isTypeSelected() {
        try {

            // Fails on the code BLANK or an empty string and shows an alert. Any other value
            // passes.
            if (selectedType.equals("BLANK") || selectedType.length() == 0) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.alert))
                        .setMessage(getString(R.string.ask_for_type_selection))
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_icon), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            // Both callbacks are empty, so either button only closes the alert and
                            // the user stays on the form.
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();

                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Same pattern as isTypeSelected but for the branch: an empty id or the text null fails. An id
     * taken from the session passes without the branch spinner ever being used.
     */
    private boolean isBranchSelected() {
        try {

            if (selectedBranchId.length() == 0 || selectedBranchId.equals("null")) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.alert))
                        .setMessage(getString(R.string.select_branch))
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_icon), IconVisibility.Visible)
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
                        .show();

                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            return false;
        }
    }

    // Validating phone
    private boolean validatePhone() {
        // Empty text gets the enter-phone message, and text of 9 or fewer characters after
        // trimming gets the invalid message. Example: 123456789 fails and 1234567890 passes. Only
        // the length is tested, so any characters count. Either failure moves focus to the field.
        try {
            if (phoneField.getText().toString().trim().length() < 1) {
                phoneError.setText(getString(R.string.enter_phone));
                phoneError.setVisibility(View.VISIBLE);
                focusView(phoneField);
                return false;
            } else if (phoneField.getText().toString().trim().length() <= 9) {
                phoneError.setText(getString(R.string.enter_valid_phone));
                phoneError.setVisibility(View.VISIBLE);
                focusView(phoneField);
                return false;
            } else {
                phoneError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
        // Reached only after an exception, so a check that throws also blocks submit; the other
        // validate methods end the same way.
        return false;
    }

    // Validating secondary phone
    private boolean validateSecondaryPhone() {
        // Same rules as validatePhone with its own messages, so the secondary phone is required
        // and needs at least 10 trimmed characters.
        try {
            if (secondaryPhoneField.getText().toString().trim().length() < 1) {
                secondaryPhoneError.setText(getString(R.string.enter_secondary_phone));
                secondaryPhoneError.setVisibility(View.VISIBLE);
                focusView(secondaryPhoneField);
                return false;
            } else if (secondaryPhoneField.getText().toString().trim().length() <= 9) {
                secondaryPhoneError.setText(getString(R.string.invalid_secondary_phone));
                secondaryPhoneError.setVisibility(View.VISIBLE);
                focusView(secondaryPhoneField);
                return false;
            } else {
                secondaryPhoneError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
        return false;
    }

    // Validating email
    private boolean validateEmail() {
        try {
            // Email is required. Empty text and text that fails isValidEmail both get the same
            // invalid-email message.
            String email = emailField.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                emailError.setText(getString(R.string.invalid_email));
                emailError.setVisibility(View.VISIBLE);
                focusView(emailField);
                return false;
            } else {
                emailError.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
        return false;
    }

    // Checking email
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    // Validating name
    private boolean validateName() {
        try {
            // Only a non-blank value is required; one non-space character is enough.
            if (nameField.getText().toString().trim().length() < 1) {
                nameError.setText(getString(R.string.required_field_name));
                nameError.setVisibility(View.VISIBLE);
                focusView(nameField);
                return false;
            } else {
                nameError.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
        return false;
    }

    // Validating address
    private boolean validateAddress() {
        try {
            // Same rule as the name: any non-blank address passes.
            if (addressField.getText().toString().trim().length() < 1) {
                addressError.setText(getString(R.string.enter_address));
                addressError.setVisibility(View.VISIBLE);
                focusView(addressField);
                return false;
            } else {
                addressError.setVisibility(View.GONE);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
        return false;
    }

    /**
     * Shows the keyboard only if the view accepted focus. Nothing in this class sets the mode back
     * to hidden afterwards.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.buttonSubmit:
                    try {
                        // Checks run left to right and stop at the first failure, so each tap
                        // shows at most one alert or error label, in this order: type, branch,
                        // phone, name, secondary phone, address, email. Each null test comes
                        // before the check that calls methods on the same field.
                        if (selectedType != null &&
                                isTypeSelected() &&
                                selectedBranchId != null &&
                                isBranchSelected() &&
                                validatePhone() &&
                                validateName() &&
                                validateSecondaryPhone() &&
                                validateAddress() &&
                                validateEmail()
                        ) {
                            // Values are trimmed again so that what is sent matches what was
                            // validated.
                            createUser(selectedType, selectedBranchId, phoneField.getText().toString().trim(), nameField.getText().toString().trim(), secondaryPhoneField.getText().toString().trim(), addressField.getText().toString().trim(), emailField.getText().toString().trim());
                        }
                    } catch (Exception e) {
                        // Exceptions in this block are only printed; the outer catch, which also
                        // reports them, sees only exceptions thrown outside it.
                        e.printStackTrace();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
    }

    // LOAD DETAILS
    private void loadBranches() {
        try {
            // Offline, only an alert is shown and no request is made, so the branch spinner keeps
            // whatever entries it had before.
            if (AppHolder.sessionManager.isConnected(context)) {
                // Progress Dialog
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // Shown before sending and closed by hideProgress at the start of onResult,
                // whatever the reply code.
                showProgress();

                // Request parameters
                Map<String, String> dataMap = new HashMap<>();

                // Put Data in Map
                dataMap.put(session.getClientRefIdKey(), session.getUserId());
                // The request carries only the user id and the session's false value, both under
                // key names that the session supplies.
                dataMap.put(session.getBeneCodeKey(), session.getFalseValue());

                // Call Branch Request Sender Class
                BranchRequestSender.getInstance(context).send(responseListener, session.getBaseUrl() + session.getApiVersion() + session.getDthPath(), dataMap);
            } else {
                // Show Alert
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.alert))
                        .setMessage(getString(R.string.check_internet))
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_icon), IconVisibility.Visible)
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
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    // CREATE USER
    private void createUser(String type, String branchId, String phone, String name, String secondaryPhone, String address, String email) {
        try {
            // Same connection gate as loadBranches; offline, the form keeps its values and can be
            // submitted again.
            if (AppHolder.sessionManager.isConnected(context)) {
                // Progress Dialog
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();

                // Request parameters
                Map<String, String> dataMap = new HashMap<>();

                // Put Data in Map
                dataMap.put(session.getClientRefIdKey(), session.getUserId());
                // Nine entries in all, each under a key name from the session: the user id, the
                // chosen type and branch, the five form values and the same false value that
                // loadBranches sends.
                dataMap.put(session.getTypeKey(), type);
                dataMap.put(session.getBranchIdKey(), branchId);
                dataMap.put(session.getPhoneKey(), phone);
                dataMap.put(session.getEmailKey(), email);
                dataMap.put(session.getAddressKey(), address);
                dataMap.put(session.getSecondaryPhoneKey(), secondaryPhone);
                dataMap.put(session.getNameKey(), name);
                dataMap.put(session.getBeneCodeKey(), session.getFalseValue());

                // Call User Request Sender
                GenericStatusRequest.getInstance(context).request(responseListener, session.getBaseUrl() + session.getApiVersion() + session.getGasPath(), dataMap);
            } else {
                // Show Alert
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.alert))
                        .setMessage(getString(R.string.check_internet))
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_icon), IconVisibility.Visible)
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
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }


    /**
     * Single handler for both requests. Code PK refills the branch spinner. SUCCESS shows desc,
     * rebuilds both spinners from the SessionData2 lists, clears the form and hides the branch
     * section. FAILED shows desc in red, and ERROR or any other code shows it in yellow.
     */
    @Override
    public void onResult(String code, String desc) {

        try {
            // Hiding Progress
            hideProgress();

            if (code.equals("PK")) {
                // Populate Branches
                populateBranchSpinner();
            } else if (code.equals("SUCCESS")) {
                // Show Alert
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(desc)
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.successful_icon), IconVisibility.Visible)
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
                        .show();

                // Populate Branches
                populateBranchSpinner();

                // Populate Types
                populateTypeSpinner();

                // Clearing Text
                phoneField.setText("");
                // Each cleared field fires its FieldWatcher with empty text, which hides that
                // field's error label instead of showing a required message.
                nameField.setText("");
                secondaryPhoneField.setText("");
                addressField.setText("");
                emailField.setText("");

                // Branch Section
                branchSection.setVisibility(View.GONE);
            } else if (code.equals("FAILED")) {
                // Show Alert
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorRed))
                        .setTitle(getString(R.string.alert))
                        .setMessage(desc)
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorRed))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.failed_icon), IconVisibility.Visible)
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
                        .show();
            } else if (code.equals("ERROR")) {
                // Show Alert
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.alert))
                        .setMessage(desc)
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_icon), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            // The ERROR branch and the final else build the same yellow alert, so
                            // an unknown code looks the same to the user as ERROR.
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            } else {
                // Show Alert
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.alert))
                        .setMessage(desc)
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.alert_icon), IconVisibility.Visible)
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
                        .show();
            }
        } catch (Exception e) {
            // An exception while handling the reply is only sent to the crash reporter; nothing is
            // shown to the user.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * The guard means a request started while the dialog is already showing does not call show
     * again.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The guard means a reply that arrives after the dialog has closed does nothing here.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Re-checks one field after every edit, picking the field by the watched view's id. Non-blank
     * text runs that field's validate method, which may show its error and move focus there. Blank
     * text only hides the error, so required-field messages come only from the submit checks.
     */
    class FieldWatcher implements TextWatcher {

        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            try {
                switch (view.getId()) {
                    case R.id.editTextName:

                        if (!nameField.getText().toString().trim().isEmpty()) {
                            validateName();
                        } else {
                            nameError.setVisibility(View.GONE);
                        }

                        break;
                    case R.id.editTextMobile:

                        // While a phone is being typed, the invalid message stays until the tenth
                        // character, because validatePhone rejects 9 or fewer.
                        if (!phoneField.getText().toString().trim().isEmpty()) {
                            validatePhone();
                        } else {
                            phoneError.setVisibility(View.GONE);
                        }

                        break;
                    case R.id.editTextSecondaryMobile:

                        if (!secondaryPhoneField.getText().toString().trim().isEmpty()) {
                            validateSecondaryPhone();
                        } else {
                            secondaryPhoneError.setVisibility(View.GONE);
                        }

                        break;
                    case R.id.editTextAddress:

                        if (!addressField.getText().toString().trim().isEmpty()) {
                            validateAddress();
                        } else {
                            addressError.setVisibility(View.GONE);
                        }

                        break;
                    case R.id.editTextEmail:

                        if (!emailField.getText().toString().trim().isEmpty()) {
                            validateEmail();
                        } else {
                            emailError.setVisibility(View.GONE);
                        }

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().logException(e);
            }

        }

    }

    /**
     * Only calls the base class; selectedType and selectedBranchId are not written to the bundle
     * here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only calls the base class; neither spinner's state is rebuilt here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds the type adapter with each label at the same index as its item, which the type
     * listener depends on. A null context, a null list or an empty list leaves any earlier adapter
     * in place. onCreate adds the placeholder before the first call.
     */
    private void populateTypeSpinner() {
        try {

            if (context != null && SessionData2.typeItems != null) {

                if (SessionData2.typeItems.size() > 0) {

                    // Initializing ArrayList
                    typeLabels = new ArrayList<String>();

                    for (int i = 0; i < SessionData2.typeItems.size(); i++) {
                        typeLabels.add(i, SessionData2.typeItems.get(i).getLabel());
                    }

                    // Spinner adapter
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_list_item_single_choice, typeLabels);

                    // Drop down layout style - list view with radio button
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

                    // attaching data adapter to spinner
                    typeSpinner.setAdapter(spinnerAdapter);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty SessionData2.branchItems leaves the earlier adapter in place, so a reply
     * with no branches keeps showing the previous list. This class only reads that list and never
     * writes it.
     */
    private void populateBranchSpinner() {
        try {

            if (context != null && SessionData2.branchItems != null) {

                if (SessionData2.branchItems.size() > 0) {

                    // Initializing ArrayList
                    branchLabels = new ArrayList<String>();

                    // Add Blank Item
                    branchLabels.add(0, getResources().getString(R.string.select_branch));

                    // j runs one ahead of i, after the placeholder at 0: branch 0 becomes label 1
                    // and branch 2 becomes label 3, so three branches give four labels.
                    int j = 1;
                    for (int i = 0; i < SessionData2.branchItems.size(); i++, j += 1) {
                        branchLabels.add(j, SessionData2.branchItems.get(i).getLabel());
                    }

                    // Spinner adapter
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context,
                            android.R.layout.simple_list_item_single_choice, branchLabels);

                    // Drop down layout style - list view with radio button
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

                    // attaching data adapter to spinner
                    branchSpinner.setAdapter(spinnerAdapter);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
