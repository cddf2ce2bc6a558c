/*
 * Collects a beneficiary's details in a form (remitter mobile, account holder name, account
 * number, IFSC and beneficiary phone) and sends them to a server, either to add the beneficiary or
 * to verify the account first. Both buttons run the same chain of field checks, which stops at the
 * first field that fails. Adding goes through StatusApi and returns in onResult; verifying goes
 * through RechargeRequest2 and returns in onRechargeResponse, which can overwrite the form with
 * the details the server returns. A searchable bank picker fills the IFSC field and sets bankCode,
 * which is later sent with the add request. The one progress dialog is shown before each request
 * and hidden first thing in each callback.
 */
package unnamed;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.prirevik.eko.activity.AddBeneMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is its own click handler for the two buttons and the bank picker row, and the
 * callback target for both network requests it sends.
 */
public class AddBeneficiaryFragment2 extends Fragment implements View.OnClickListener, BillResponseListener, ResponseListener {
    /**
     * Tag written to the crash reporter log before each recorded exception, so reports show which
     * screen failed.
     */
    private static final String TAG = AddBeneficiaryFragment2.class.getSimpleName();

    /**
     * Inflated layout, kept so the views can be looked up once in onCreateView.
     */
    private View rootView;
    /**
     * Input fields for the form; mobileInput is prefilled from the session, and verification can
     * overwrite name, account and IFSC.
     */
    private EditText mobileInput, nameInput, accountInput, ifscInput,phoneInput;
    /**
     * Wrappers that show the error text for the matching input when its check fails.
     */
    private TextInputLayout mobileLayout, nameLayout, accountLayout, ifscLayout, phoneLayout;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Session store; it gives the user id, token, mobile, base URL and paths, and also the
     * parameter key names used in every request map.
     */
    private UserSession sessionPrefs;
    private CommonUtils apiClient;
    private ProgressDialog progressDialog;

    /**
     * Both listeners are set to this fragment in onCreate and passed to the request classes, so
     * the replies come back to onResult and onRechargeResponse here.
     */
    private ResponseListener resultListener;
    private BillResponseListener transferListener;

    /**
     * Views and data for the bank picker dialog; they are rebuilt each time showBankPicker runs.
     */
    private ListView bankListView;
    private AlertDialog.Builder bankPickerDialog;
    private ArrayList<String> bankNames;
    private ArrayAdapter<String> bankAdapter;
    private EditText bankSearchInput;
    /**
     * Code of the bank last picked in the picker; it stays an empty string, and is sent that way,
     * until a bank is picked.
     */
    private String bankCode = "";
    private TextView bankNameView;

    /**
     * Creates the session, the helper and the progress dialog before any view exists, so later
     * lifecycle steps and clicks can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens; focusView changes this mode only
        // when a check fails.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        // The fragment is its own listener on both response channels. StatusApi reports to
        // onResult, and RechargeRequest2 reports to onRechargeResponse.
        resultListener = this;
        transferListener = this;

        sessionPrefs = new UserSession(getActivity());
        apiClient = new CommonUtils(getActivity());
        // The progress dialog can't be cancelled by the user, so it stays up until a callback
        // calls hideProgress.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    /**
     * Inflates the form, binds each input to its error wrapper, sets the click targets and
     * prefills the remitter mobile from the session.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set again here because the view is built after onCreate, so the form opens without the
        // keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_create_new_beneficiery_fragment2, container, false);

        coordinatorLayout = rootView.findViewById(R.id.cdl_addbeneficery_mobile);

        mobileLayout = rootView.findViewById(R.id.tl_addbeneficery_mobile);
        mobileInput = rootView.findViewById(R.id.et_addbeneficery_mobile);

        nameLayout = rootView.findViewById(R.id.tl_addbeneficery_name);
        nameInput = rootView.findViewById(R.id.et_addbeneficery_name);

        accountLayout = rootView.findViewById(R.id.tl_addbeneficery_account);
        accountInput = rootView.findViewById(R.id.et_addbeneficery_account);

        ifscLayout = rootView.findViewById(R.id.tl_addbeneficery_ifsc);
        ifscInput = rootView.findViewById(R.id.et_addbeneficery_ifsc);

        phoneLayout = rootView.findViewById(R.id.tl_addbeneficery_phone);
        phoneInput = rootView.findViewById(R.id.et_addbeneficery_phone);

        // Verify and Add both go to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.bt_addbeneficery_verify).setOnClickListener(this);
        rootView.findViewById(R.id.bt_addbeneficery_add).setOnClickListener(this);

        // The bank picker row is a click target too; it opens the searchable bank list.
        rootView.findViewById(R.id.ll_addbeneficery_bankpicker).setOnClickListener(this);

        // Prefilled with the session's mobile; the user can still edit it, and the add request
        // sends the edited value.
        mobileInput.setText(sessionPrefs.getMobile());

        return rootView;
    }

    /**
     * Checks the remitter mobile after trimming spaces. On failure it shows the error, moves focus
     * to the field and returns false; on success it clears the error.
     */
    private boolean validateMobile(){
        try{
            // An empty or all-space entry gets the "can't be empty" message first, so the length
            // message below only covers input that is non-empty but too short.
            if(mobileInput.getText().toString().trim().length() < 1 ){
                mobileLayout.setError(getString(R.string.validation_cantbeempty));
                focusView(mobileInput);
                return false;
            }

            // Fewer than 10 characters fails. For example "98765" (length 5) is rejected, while
            // any 10-character entry passes, because only the length is checked, not the digits.
            if(mobileInput.getText().toString().trim().length() <= 9 ){
                mobileLayout.setError(getString(R.string.validation_validbankbankmobilenumber));
                focusView(mobileInput);
                return false;
            }

            // Turning the error off removes the message left from an earlier failed check.
            mobileLayout.setErrorEnabled(false);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        // Reached only if an exception was thrown and logged; the field then counts as invalid, so
        // no request is sent.
        return false;
    }

    /**
     * Only checks that the account holder name has at least one non-space character; its content
     * is not checked.
     */
    private boolean validateName(){
        try{
            if(nameInput.getText().toString().trim().length() < 1 ){
                nameLayout.setError(getString(R.string.validation_cantbeempty_accountholdername));
                focusView(nameInput);
                return false;
            }

            nameLayout.setErrorEnabled(false);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Only checks that the account number is non-empty after trimming; length and digits are not
     * checked.
     */
    private boolean validateAccount(){
        try{
            if(accountInput.getText().toString().trim().length() < 1 ){
                accountLayout.setError(getString(R.string.validation_cantbeempty_accountnumber));
                focusView(accountInput);
                return false;
            }

            accountLayout.setErrorEnabled(false);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Only checks that the IFSC field is non-empty after trimming. Picking a bank fills this
     * field, but the user can still type any value.
     */
    private boolean validateIfsc(){
        try{
            if(ifscInput.getText().toString().trim().length() < 1 ){
                ifscLayout.setError(getString(R.string.validation_cantbeempty_ifsc));
                focusView(ifscInput);
                return false;
            }

            ifscLayout.setErrorEnabled(false);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Checks the beneficiary phone with the same two steps as the remitter mobile: it must be
     * non-empty, then at least 10 characters after trimming.
     */
    private boolean validatePhone(){
        try{
            if(phoneInput.getText().toString().trim().length() < 1 ){
                phoneLayout.setError(getString(R.string.cantbeempty_beneficiary_mobile));
                focusView(phoneInput);
                return false;
            }

            // For example "12345678" (length 8) shows the mobile number message; "1234567890"
            // passes.
            if(phoneInput.getText().toString().trim().length() <= 9 ){
                phoneLayout.setError(getString(R.string.validation_optionalmobilenumber));
                focusView(phoneInput);
                return false;
            }

            phoneLayout.setErrorEnabled(false);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        return false;
    }

    /**
     * Gives focus to the field that failed its check.
     */
    private void focusView(View view) {
        // The keyboard is forced to show only when the focus request succeeded, so a view that
        // can't take focus leaves the hidden mode in place.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Handles the Add button, the Verify button and the bank picker row; each case has its own
     * try/catch, and the outer one also sends errors to the crash reporter.
     */
    @Override
    public void onClick(View view) {
        try{
            int viewId = view.getId();
            // Add: because of the short-circuit &&, the checks run in form order and stop at the
            // first failure, so only that field gets an error and focus.
            if(viewId == R.id.bt_addbeneficery_add){
                try{
                    // Every value is trimmed again before it is sent, so trailing spaces never
                    // reach the request, and bankCode is whatever the picker last set.
                    if(validateMobile() && validateName() && validateAccount() && validateIfsc() && validatePhone()){
                        addBeneficiary(mobileInput.getText().toString().trim(),
                                nameInput.getText().toString().trim(),
                                accountInput.getText().toString().trim(),
                                ifscInput.getText().toString().trim(),
                                phoneInput.getText().toString().trim(),
                                bankCode);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(viewId == R.id.bt_addbeneficery_verify){
                try{
                    // Verify runs the same full chain as Add, so all five fields must pass before
                    // the confirm dialog opens, even the phone field, which the verify request
                    // does not send.
                    if(validateMobile() && validateName() && validateAccount() && validateIfsc() && validatePhone()){
                        // The request is sent only if the user taps the positive button; the
                        // negative button does nothing, so the form stays as it is.
                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(getResources().getString(R.string.menu_verifyaccount))
                                .setMessage(getResources().getString(R.string.error_verify_account))
                                .setNegativeText(getResources().getString(R.string.button_no))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.button_yes))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_view_check), IconVisibility.Visible)
                                .onPositiveClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                        // Sends fixed service code and type values, with the IFSC
                                        // and account read from the form when the button is
                                        // tapped, not when the dialog was built.
                                        submitFundTransfer("166",
                                                "1",
                                                ifscInput.getText().toString().trim(),
                                                accountInput.getText().toString().trim());
                                    }
                                })
                                .onNegativeClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).build();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else if(viewId == R.id.ll_addbeneficery_bankpicker){
                try{
                    showBankPicker(getActivity());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Sends the add-beneficiary request if the device is online; otherwise it shows a network
     * error dialog whose buttons only close it. The progress dialog is shown before sending and is
     * hidden in onResult.
     */
    private void addBeneficiary(String mobileNumber, String name, String account, String ifsc, String beneficiaryMobile, String bankCode){
        try{
            // The connectivity check comes first, so no progress dialog appears when offline,
            // which would otherwise block the screen with nothing to close it.
            if(NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {

                progressDialog.setMessage(getResources().getString(R.string.common_loading_message));
                showProgress();

                // Account and IFSC go to the server as one value joined by an underscore; for
                // example account "12345" and IFSC "ABCD0123456" become "12345_ABCD0123456".
                String accountIfsc = account + "_" + ifsc;

                // The map keys come from the session, not fixed strings, so the parameter names
                // must match what the server expects for this endpoint.
                Map<String, String> params = new HashMap<>();
                params.put(sessionPrefs.keyUserId(), sessionPrefs.getUserId());
                params.put(sessionPrefs.keyRemitterMobile(), mobileNumber);
                params.put(sessionPrefs.keyRecipientName(), name);
                params.put(sessionPrefs.keyRecipientMobile(), beneficiaryMobile);
                params.put(sessionPrefs.keyAccountIfsc(), accountIfsc);
                params.put(sessionPrefs.keyBankCode(), bankCode);
                params.put(sessionPrefs.keyToken(), sessionPrefs.getToken());

                // The endpoint is base URL + beneficiary path + add path, all read from the
                // session. The reply arrives in onResult through resultListener.
                StatusApi.getInstance(getActivity()).sendRequest(resultListener, sessionPrefs.getBaseUrl() + sessionPrefs.getBeneficiaryPath() + sessionPrefs.getAddBeneficiaryPath(), params);
            }else {
                // Offline case: nothing is sent and the form is left as it is for a retry.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.network_error))
                        .setMessage(getString(R.string.network_checker_message))
                        .setNegativeText(getResources().getString(R.string.button_no))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.button_yes))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_view_check), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            }
        }catch (Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reply to the add request. Code "0" means success; any other code shows the server message
     * under the network error title.
     */
    @Override
    public void onResult(String code, String message) {
        try{
            // Hides the progress first so it closes whichever branch runs below, including when an
            // exception is thrown later.
            hideProgress();

            // Compared as a string; a null code would throw here, and the catch would log it with
            // no dialog shown.
            if(code.equals("0")){
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.popup_success_header))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.button_no))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.button_yes))
                        .setPositiveColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Both buttons of the success dialog do the same thing: open
                                // AddBeneMain with the back animation and finish the current
                                // activity, so the user can't return to this form.
                                Intent intent = new Intent(getActivity(), AddBeneMain.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.back_out, R.anim.back_in);
                                getActivity().finish();
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(getActivity(), AddBeneMain.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.back_out, R.anim.back_in);
                                getActivity().finish();
                            }
                        }).build();

                //Clear all inputs
                nameInput.setText("");
                // The remitter mobile is left in place, so the next beneficiary can be entered for
                // the same remitter.
                accountInput.setText("");
                ifscInput.setText("");
                phoneInput.setText("");
            }else {
                // Failure: the inputs are kept so the user can correct them and try again.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.network_error))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.button_no))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.button_yes))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_view_check), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            }

        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }




    /**
     * Rebuilds bankNames from AppData2.bankList in the same order; if that list is null or empty,
     * the names list ends up empty rather than null.
     */
    private void loadBankList(){
        bankNames = new ArrayList<>();
        if (AppData2.bankList!= null && AppData2.bankList.size() > 0){
            for (int i = 0; i<AppData2.bankList.size(); i++){
                // Adding at index i on a list that already has i items is the same as appending,
                // so names keep the order of the source list.
                bankNames.add(i, AppData2.bankList.get(i).getBankName());
            }
        }
    }

    /**
     * Builds and shows a dialog with a search box and a list of bank names. Tapping a name fills
     * the IFSC field, the bank label and bankCode; Done and Cancel only close the dialog.
     */
    public void showBankPicker(Context context){
        try{
            View viewChild = View.inflate(context, R.layout.layout_banklist, null);
            // Must run before the adapter is built, because the adapter is created over the list
            // this call makes.
            loadBankList();

            bankNameView = viewChild.findViewById(R.id.tv_banklist_message);
            bankListView = viewChild.findViewById(R.id.lv_banklist);

            // Initial adapter over the full names list; searching replaces it with a new adapter
            // rather than changing this one.
            bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, bankNames);

            bankSearchInput = (EditText) viewChild.findViewById(R.id.et_banklist_search);

            // Filters on every keystroke. Each pass starts again from the full list, so deleting
            // characters widens the results again.
            bankSearchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // An empty search box restores the full list.
                    if(s.length() == 0){
                        loadBankList();
                        bankListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    }else {
                        // Reloads the full list first, then keeps names that contain the typed
                        // text, ignoring case; for example "sta" matches "State Bank" and
                        // "Standard" but not "Axis".
                        loadBankList();
                        // Sized to the full list, since at most every name can match.
                        ArrayList<String> tempArrayList = new ArrayList<>(bankNames.size());
                        for (int i = 0; i<bankNames.size(); i++){
                            String bankName = bankNames.get(i);
                            if(bankName.toLowerCase().contains(s.toString().toLowerCase())){
                                tempArrayList.add(bankName);
                            }
                        }

                        // bankNames now points to the filtered list, and the new adapter below is
                        // built over it, so a clicked position indexes the same list the user
                        // sees.
                        bankNames.clear();
                        bankNames = tempArrayList;
                        bankListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, bankNames));
                    }
                    // This refreshes the first adapter; the visible list already shows the new
                    // data through the adapter set just above.
                    bankAdapter.notifyDataSetChanged();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The list starts out showing every bank.
            bankListView.setAdapter(bankAdapter);
            // Maps a tapped row back to its bank entry by name, because the position in a filtered
            // list does not match the position in AppData2.bankList.
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Names are compared exactly; if two entries share a name, the break means the
                    // first one wins.
                    if (AppData2.bankList != null && AppData2.bankList.size() > 0){
                        for (int j = 0; j<AppData2.bankList.size(); j++){
                            if (AppData2.bankList.get(j).getBankName().equals(bankNames.get(i))){
                                ifscInput.setText(AppData2.bankList.get(j).getIfsc());
                                bankNameView.setText(AppData2.bankList.get(j).getBankName());
                                // Stored for the add request; tapping another bank replaces all
                                // three values.
                                bankCode = AppData2.bankList.get(j).getBankCode();
                                break;
                            }
                        }
                    }
                }
            });


            // Both buttons have empty handlers, so each only closes the dialog; a bank tapped
            // earlier stays selected even after Cancel.
            bankPickerDialog = new AlertDialog.Builder(context)
                    .setView(viewChild)
                    .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
            // A new dialog is made on every open, so an earlier search does not carry over.
            bankPickerDialog.create().show();
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }


    /**
     * Account verification request. It sends the mobile stored in the session, not the form's
     * mobile field, plus the IFSC and account from the form. The reply arrives in onRechargeResponse
     * through transferListener.
     */
    private void submitFundTransfer(String serviceCode, String serviceType, String ifscCode, String accountNumber){
        // Same connectivity guard as the add request: the progress dialog shows only when a
        // request is actually sent, and hideProgress in onRechargeResponse closes it.
        try{
            if(NetworkUtils.ConnectivityChecker.isConnected(getActivity())) {

                progressDialog.setMessage(getResources().getString(R.string.common_loading_message));
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(sessionPrefs.keyUserId(), sessionPrefs.getUserId());
                // Key and value both come from the session, so an edited mobile field does not
                // change this request.
                params.put(sessionPrefs.keyMobile(), sessionPrefs.getMobile());
                params.put(sessionPrefs.keyServiceCode(), serviceCode);
                params.put(sessionPrefs.keyServiceType(), serviceType);
                params.put(sessionPrefs.keyIfsc(), ifscCode);
                params.put(sessionPrefs.keyAccountNumber(), accountNumber);
                params.put(sessionPrefs.keyToken(), sessionPrefs.getToken());

                // The endpoint is the base URL plus the transaction path plus the account verify
                // path, all read from the session.
                RechargeRequest2.getInstance(getActivity()).sendRequest(transferListener, sessionPrefs.getBaseUrl() + sessionPrefs.getTransactionPath() + sessionPrefs.getAccountVerifyPath(), params);
            }else {
                // Offline: nothing is sent and the dialog buttons only close it.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.network_error))
                        .setMessage(getString(R.string.network_checker_message))
                        .setNegativeText(getResources().getString(R.string.button_no))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.button_yes))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_view_check), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            }
        }catch (Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Reply to the verify request. The first argument decides the branch: "RECHARGE" with a
     * response object is a server reply, sorted next by status; "ERROR" and any other value show
     * the code argument as the message.
     */
    @Override
    public void onRechargeResponse(String timeStamp, String code, RechargeResponse rechargeResponse) {
        try {
            // Hidden before any branch, so the screen is unblocked even if the JSON parsing below
            // throws.
            hideProgress();

            // If the response is null, even when the first argument is "RECHARGE", control falls
            // to the last else and the code is shown.
            if(timeStamp.equals("RECHARGE") && rechargeResponse != null){
                // SUCCESS, PENDING and FAILED are matched exactly; any other status goes to the
                // last else, which shows the raw message.
                if(rechargeResponse.getStatus().equals("SUCCESS")){
                    // Each of the three known statuses stores the returned balance in the session
                    // before showing anything.
                    sessionPrefs.setBalance(rechargeResponse.getBalance());

                    // A message that is the literal text "null" is shown as is; any other message
                    // is parsed as JSON, and bad JSON ends in the catch below.
                    if(!rechargeResponse.getMessage().equals("null")){
                        // On success the details sit under a "data" object; a reply without it
                        // throws a JSONException and is logged with no dialog.
                        JSONObject dataObject = new JSONObject(rechargeResponse.getMessage()).getJSONObject("data");

                        String dataBankName = "";

                        if(dataObject.has("recipient_name")){nameInput.setText(dataObject.getString("recipient_name"));}
                        if(dataObject.has("account")){accountInput.setText(dataObject.getString("account"));}
                        if(dataObject.has("ifsc")){ifscInput.setText(dataObject.getString("ifsc"));}
                        // Each key is optional: a missing key leaves that field as the user typed
                        // it, and a missing bank shows an empty name.
                        if(dataObject.has("bank")){ dataBankName = dataObject.getString("bank"); }

                        // The summary is built from the fields after they were overwritten, so it
                        // shows the server's values where given and the user's values otherwise,
                        // joined by AppConstants.htmlBreak.
                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                                .setTitle(rechargeResponse.getStatus())
                                .setMessage("Bank : " + dataBankName + AppConstants.htmlBreak
                                        +"Name : " + nameInput.getText().toString().trim() + AppConstants.htmlBreak
                                        +"A/C No. : " + accountInput.getText().toString().trim() + AppConstants.htmlBreak
                                        +"IFSC : " + ifscInput.getText().toString().trim())
                                .setNegativeText(getResources().getString(R.string.button_no))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.button_yes))
                                .setPositiveColor(Color.parseColor(AppConstants.colorLightGreen))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible)
                                .onPositiveClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                                .onNegativeClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).build();




                    }else {
                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(rechargeResponse.getStatus())
                                .setMessage(rechargeResponse.getMessage())
                                .setNegativeText(getResources().getString(R.string.button_no))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.button_yes))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_view_check), IconVisibility.Visible)
                                .onPositiveClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                                .onNegativeClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).build();
                    }
                }else if (rechargeResponse.getStatus().equals("PENDING")){
                    // For PENDING the message JSON is read at its top level, with no "data"
                    // wrapper.
                    sessionPrefs.setBalance(rechargeResponse.getBalance());

                    if(!rechargeResponse.getMessage().equals("null")){
                        // Reads the "message" key of this object; getString throws if the key is
                        // missing, which sends control to the catch.
                        JSONObject dataObject = new JSONObject(rechargeResponse.getMessage());

                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                                .setTitle(rechargeResponse.getStatus())
                                .setMessage(dataObject.getString("message"))
                                .setNegativeText(getResources().getString(R.string.button_no))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.button_yes))
                                .setPositiveColor(Color.parseColor(AppConstants.colorLightGreen))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_success), IconVisibility.Visible)
                                .onPositiveClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                                .onNegativeClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).build();


                    }else {
                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(rechargeResponse.getStatus())
                                .setMessage(rechargeResponse.getMessage())
                                .setNegativeText(getResources().getString(R.string.button_no))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.button_yes))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_view_check), IconVisibility.Visible)
                                .onPositiveClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                                .onNegativeClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).build();
                    }

                }else if (rechargeResponse.getStatus().equals("FAILED")){
                    // FAILED is parsed like PENDING, but shown with the warning colour and icon;
                    // the form fields are not changed in either case.
                    sessionPrefs.setBalance(rechargeResponse.getBalance());

                    if(!rechargeResponse.getMessage().equals("null")){
                        JSONObject dataObject = new JSONObject(rechargeResponse.getMessage());

                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(rechargeResponse.getStatus())
                                .setMessage(dataObject.getString("message"))
                                .setNegativeText(getResources().getString(R.string.button_no))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.button_yes))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_view_check), IconVisibility.Visible)
                                .onPositiveClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                                .onNegativeClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).build();


                    }else {
                        new PopupDialog.Builder(getActivity())
                                .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                                .setTitle(rechargeResponse.getStatus())
                                .setMessage(rechargeResponse.getMessage())
                                .setNegativeText(getResources().getString(R.string.button_no))
                                .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                                .setPositiveText(getResources().getString(R.string.button_yes))
                                .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                                .setAnimation(DialogAnimation.POP)
                                .setCancelable(false)
                                .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_view_check), IconVisibility.Visible)
                                .onPositiveClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                })
                                .onNegativeClicked(new DialogCallback() {
                                    @Override
                                    public void onClick() {

                                    }
                                }).build();
                    }
                }else {
                    // Unknown status: the raw message is shown without parsing.
                    new PopupDialog.Builder(getActivity())
                            .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(rechargeResponse.getStatus())
                            .setMessage(rechargeResponse.getMessage())
                            .setNegativeText(getResources().getString(R.string.button_no))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(getResources().getString(R.string.button_yes))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_view_check), IconVisibility.Visible)
                            .onPositiveClicked(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            })
                            .onNegativeClicked(new DialogCallback() {
                                @Override
                                public void onClick() {

                                }
                            }).build();
                }
            }else if (timeStamp.equals("ERROR")){
                // Request-level error: the code argument holds the text shown to the user.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.network_error))
                        .setMessage(code)
                        .setNegativeText(getResources().getString(R.string.button_no))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.button_yes))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_view_check), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            }else {
                // Any other first argument is treated like an error and also shows the code.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.network_error))
                        .setMessage(code)
                        .setNegativeText(getResources().getString(R.string.button_no))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.button_yes))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_view_check), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).build();
            }
        }catch (Exception e){
            // String.valueOf keeps the log line working when the response is null, writing "null"
            // instead of throwing inside the catch.
            CrashReporter.getInstance().log(TAG + "  " + String.valueOf(rechargeResponse));
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing check means a second request sent while one is open does not call show twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }
    /**
     * Safe to call from any callback, even one that arrives when the dialog was never shown, such
     * as after an offline path.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
