/*
 * Runs a payment-submission form with a payment-mode spinner, a bank spinner, two required text
 * fields, an optional slip photo and, when the session allows it, a main/dmr radio choice. On
 * creation it either fetches the mode and bank lists from the server or builds the spinners at
 * once from the lists already held in SessionData2, depending on two AppConstants flags. Every
 * server call passes this fragment as its ResponseListener, so all replies, fetches and submission
 * alike, come back to onResult, which branches on a status string. Both buttons run the same
 * validation chain in order. Only when the chain passes does the image picker open or the payment
 * go out, with the slip JPEG-compressed and Base64-encoded.
 */
package unnamed;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prirevik.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static unnamed.NetworkUtils.ConnectivityChecker;

public class PaymentFragment extends Fragment implements View.OnClickListener,ResponseListener {

    /**
     * Also recorded to CrashReporter by encodeSlip when encoding a slip fails.
     */
    public static final String TAG = PaymentFragment.class.getSimpleName();

    private EditText primaryField, secondaryField;
    private Button submitButton;
    private TextView primaryError, secondaryError;
    private UserSession prefs;
    private Spinner paymentModeSpinner, bankSpinner;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Spinner contents, with the hint string at index 0 followed by the labels from SessionData2.
     * They stay null until a load runs with a non-empty list, and the spinner listeners use that
     * null to skip the code lookup.
     */
    private ArrayList<String> paymentModes, banks;
    /**
     * Label currently shown by each spinner; null until the spinner reports its first selection.
     */
    private String selectedMode = null, selectedBank = null;
    /**
     * Codes sent with the payment. bankCode is set back to empty whenever the bank hint is chosen,
     * which is how validateBank detects that no bank is picked.
     */
    private String modeCode = "", bankCode = "";
    /**
     * Placeholder labels placed at position 0 of each spinner. validateMode compares against the
     * same text written out as a literal, so the two must change together.
     */
    private String modeHint = "Select PaymentMode", bankHint = "Select Bank";
    private ResponseListener listener;
    /**
     * One progress dialog shared by all three requests; it cannot be cancelled by the user, so it
     * stays up until onResult hides it.
     */
    private ProgressDialog progressDialog;
    /**
     * Used by the spinner listeners to turn the chosen label into modeCode or bankCode.
     */
    private CommonUtils lookup;
    Context context;
    private View rootView;
    /**
     * Set in onAttach and again in onCreate; the request, lookup and load methods use this field
     * rather than calling getActivity each time.
     */
    Activity activity = null;
    private ImageView slipImage;
    private Bitmap slipBitmap = null;
    private RadioGroup modeGroup;
    private LinearLayout radioLayout;
    /**
     * Sent with the payment; it stays "main" unless the radio group is enabled and the dmr button
     * is checked.
     */
    private String paymentType = "main";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the form opens; requestFieldFocus switches it to always
        // visible when a field fails validation.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // This fragment is the ResponseListener for every request it makes, so all replies arrive
        // in onResult.
        listener = this;
        context = getActivity();
        activity = getActivity();
        prefs = new UserSession(getActivity());
        lookup = new CommonUtils(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.payment_layout, container, false);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
        primaryField = (EditText) rootView.findViewById(R.id.primaryField);
        primaryError = (TextView) rootView.findViewById(R.id.primaryError);
        secondaryField = (EditText) rootView.findViewById(R.id.secondaryField);
        secondaryError = (TextView) rootView.findViewById(R.id.secondaryError);
        submitButton = (Button) rootView.findViewById(R.id.buttonSubmit);
        paymentModeSpinner = (Spinner) rootView.findViewById(R.id.paymentMode);
        bankSpinner = (Spinner) rootView.findViewById(R.id.bankList);
        // When needsRefresh is set, the modes are fetched and the spinner is filled later from
        // onResult; otherwise it is built at once from SessionData2.paymentModeList. A MODE reply
        // clears the flag, so later views of this form skip the request.
        if (AppConstants.needsRefresh) {
            requestModes();
        } else {
            loadPaymentModes();
        }
        // The bank list follows the same pattern keyed on enableAnimation, which a BANK reply
        // clears. When both requests run together they share one progress dialog, and the first
        // reply to arrive dismisses it.
        if (AppConstants.enableAnimation) {
            requestOtherPayment();
        } else {
            loadBanks();
        }
        radioLayout = (LinearLayout) rootView.findViewById(R.id.radioLayout);
        modeGroup = (RadioGroup) rootView.findViewById(R.id.modeGroup);
        // The radio choice is offered only when the session value equals the string "true".
        // Otherwise the layout is not made visible here and no listener is attached, so
        // paymentType remains "main".
        if (prefs.getDmrEnabled().equals("true")) {
            radioLayout.setVisibility(View.VISIBLE);
            modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any other checked id leaves paymentType unchanged.
                    if (checkedId == R.id.mainRadio) {
                        paymentType = "main";
                    } else if (checkedId == R.id.dmrRadio) {
                        paymentType = "dmr";
                    }
                }
            });
        }
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    // The spinner text is kept even when it is the hint, so validateMode can
                    // recognise that nothing real was chosen.
                    selectedMode = paymentModeSpinner.getSelectedItem().toString();
                    // No lookup runs before paymentModes has been built; modeCode then keeps its
                    // previous value.
                    if (paymentModes != null) {
                        modeCode = lookup.lookupMasterValue(getActivity(), selectedMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                try {
                    selectedBank = bankSpinner.getSelectedItem().toString();
                    // The hint or an unloaded list gives an empty bankCode, which validateBank
                    // rejects. Example: after a successful payment reloads the list, position 0
                    // shows the hint, and reporting it sets bankCode back to empty.
                    if (banks != null && !selectedBank.equals(bankHint)) {
                        bankCode = lookup.lookupBankValue(activity, selectedBank);
                    } else {
                        bankCode = "";
                    }
                } catch (Exception e) {
                    // Failures here are only printed, not sent to CrashReporter as in the mode
                    // listener.
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both buttons go to onClick, which switches on the view id.
        rootView.findViewById(R.id.buttonChooseImage).setOnClickListener(this);
        slipImage = (ImageView) rootView.findViewById(R.id.imagePreview);
        slipImage.setVisibility(View.GONE);

        rootView.findViewById(R.id.buttonSubmit).setOnClickListener(this);
        // Each watcher keeps the view it was made for, so afterTextChanged can tell which field
        // changed.
        primaryField.addTextChangedListener(new FieldWatcher(primaryField));
        secondaryField.addTextChangedListener(new FieldWatcher(secondaryField));
        return rootView;
    }

    /**
     * Fails with a popup when the mode spinner still shows its hint. If no selection has been
     * reported yet, selectedMode is null, the equals call throws, and the catch returns false
     * without a popup, so submission is still blocked. Both popup buttons only close the dialog.
     */
    private boolean validateMode() {
        try {
            if (selectedMode.equals("Select PaymentMode")) {
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getText(R.string.popup_head_info))
                        .setMessage(getText(R.string.payment_mode_empty_error))
                        .setPositiveText(getResources().getString(R.string.popup_btn_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.popup_btn_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_info), IconVisibility.Visible)
                        .setOnPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setOnNegative(new DialogCallback() {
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
            return false;
        }
    }

    /**
     * Fails with a popup when bankCode is null or empty, which the bank listener produces for the
     * hint and for an unloaded list. Because it checks the code rather than the label, it would
     * also reject a bank whose lookup returned an empty string.
     */
    private boolean validateBank() {
        try {
            if (bankCode == null || bankCode.equals("")) {
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.colorPurple))
                        .setTitle(getText(R.string.popup_head_info))
                        .setMessage(getText(R.string.payment_bank_empty_error))
                        .setPositiveText(getResources().getString(R.string.popup_btn_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.popup_btn_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorPurple))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_info), IconVisibility.Visible)
                        .setOnPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setOnNegative(new DialogCallback() {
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
            return false;
        }
    }

    /**
     * Requires at least one non-blank character; whitespace-only input trims to empty and fails.
     * On failure it shows the inline error and moves focus to the field; on success it hides the
     * error. An exception counts as a pass here, whereas validateMode and validateBank return
     * false.
     */
    private boolean validatePrimaryField() {
        try {
            if (primaryField.getText().toString().trim().length() < 1) {
                primaryError.setText(getText(R.string.transaction_id_empty_error));
                primaryError.setVisibility(View.VISIBLE);
                requestFieldFocus(primaryField);
                return false;
            }
            primaryError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * Same rule as validatePrimaryField, applied to the second field with its own error text; an
     * exception also counts as a pass.
     */
    private boolean validateSecondaryField() {
        try {
            if (secondaryField.getText().toString().trim().length() < 1) {
                secondaryError.setText(getText(R.string.transaction_date_empty_error));
                secondaryError.setVisibility(View.VISIBLE);
                requestFieldFocus(secondaryField);
                return false;
            }
            secondaryError.setVisibility(View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return true;
        }
    }

    /**
     * The keyboard is forced visible only when focus was actually taken, overriding the
     * always-hidden mode set on creation.
     */
    private void requestFieldFocus(View view) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The outer catch covers the id switch itself; each case also has its own catch.
        try {
            switch (v.getId()) {
                case R.id.buttonChooseImage:
                    try {
                        // The && chain stops at the first failure, so only one message shows at a
                        // time. Example: with a mode chosen but the bank still on its hint,
                        // validateBank shows its popup and neither text field is checked. The
                        // picker opens only when all four checks pass and permissions are already
                        // granted.
                        if (validateMode() && validateBank() && validatePrimaryField() && validateSecondaryField()) {
                            // When permissions are missing, checkPermissions asks for them and
                            // returns false, so the user must tap again after granting them.
                            if (checkPermissions()) {
                                // onActivityResult reads the picker's result with
                                // ImagePicker.getResult under request code 203.
                                ImagePicker.from(null)
                                        .setShape(CropImageView.c.ON)
                                        .start(context, this);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.buttonSubmit:
                    try {
                        // A slip is optional here. slipBitmap stays null until an image is picked,
                        // and submitPayment then sends an empty string in its place.
                        if (validateMode() && validateBank() && validatePrimaryField() && validateSecondaryField()) {
                            submitPayment(bankCode, primaryField.getText().toString().trim(), secondaryField.getText().toString().trim(), modeCode, slipBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Asks the server for the mode list through PaymentRequester, sending the client reference and
     * the getBeneCode value under keys taken from the session. The endpoint name is the
     * concatenation of three session strings. Without a connection it shows a popup and sends
     * nothing; needsRefresh stays set, so the next time the view is created it tries again.
     */
    public void requestModes() {
        try {
            if (ConnectivityChecker.isConnected(activity)) {
                progressDialog.setMessage(getResources().getString(R.string.progress_wait_text));
                // showProgress skips the show call when the dialog is already up, so overlapping
                // requests do not stack dialogs.
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getClientRefKey(), prefs.getClientRefId());
                params.put(prefs.getBeneCodeKey(), prefs.getBeneCode());
                PaymentRequester.getInstance(activity).request(listener, prefs.getRoleDealer() + prefs.getRoleMasterDealer() + prefs.getTypeWaterBill(), params);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getText(R.string.popup_head_info))
                        .setMessage(getText(R.string.internet_connect_error_text))
                        .setPositiveText(getResources().getString(R.string.popup_btn_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.popup_btn_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_info), IconVisibility.Visible)
                        .setOnPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setOnNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Builds the payment request from the validated values and sends it through
     * SlipPaymentRequester; onResult treats a PAY reply as a completed payment. Every parameter
     * key comes from a session getter except the slip, which uses the literal key "slip".
     */
    private void submitPayment(String bankCode, String transactionId, String transactionDate, String modeCode, Bitmap slip) {
        try {
            if (ConnectivityChecker.isConnected(activity)) {
                progressDialog.setMessage(getResources().getString(R.string.progress_wait_text));
                showProgress();
                String encodedSlip = "";
                // With no image an empty string is sent. encodeSlip also returns an empty string
                // on failure, so a compression error does not stop the submission.
                if (slip != null) {
                    encodedSlip = encodeSlip(slip);
                }
                Map<String, String> params = new HashMap<>();
                // A HashMap keeps one value per key, so if two session getters returned the same
                // key string, the later put would replace the earlier value.
                params.put(prefs.getClientRefKey(), prefs.getClientRefId());
                params.put(prefs.getApiKey(), transactionId);
                params.put(prefs.getOpBill(), modeCode);
                params.put(prefs.getOpDevHit(), bankCode);
                // paymentType is read from the field rather than passed in, so it reflects the
                // radio state at the moment of sending.
                params.put(prefs.getOpSpaisa(), paymentType);
                params.put(prefs.getOpDthConn(), transactionDate);
                params.put("slip", encodedSlip);
                params.put(prefs.getBeneCodeKey(), prefs.getBeneCode());
                SlipPaymentRequester.getInstance(activity).request(listener, prefs.getRoleDealer() + prefs.getRoleMasterDealer() + prefs.getTypeFastag(), params);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getText(R.string.popup_head_info))
                        .setMessage(getText(R.string.internet_connect_error_text))
                        .setPositiveText(getResources().getString(R.string.popup_btn_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.popup_btn_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_info), IconVisibility.Visible)
                        .setOnPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setOnNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Same shape as requestModes, but it goes through ModePaymentRequester and ends the endpoint
     * name with getTypeDataCard. onCreateView calls it only while enableAnimation is set.
     */
    private void requestOtherPayment() {
        try {
            if (ConnectivityChecker.isConnected(activity)) {
                progressDialog.setMessage(getResources().getString(R.string.progress_wait_text));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getClientRefKey(), prefs.getClientRefId());
                params.put(prefs.getBeneCodeKey(), prefs.getBeneCode());
                ModePaymentRequester.getInstance(activity).request(listener, prefs.getRoleDealer() + prefs.getRoleMasterDealer() + prefs.getTypeDataCard(), params);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getText(R.string.popup_head_info))
                        .setMessage(getText(R.string.internet_connect_error_text))
                        .setPositiveText(getResources().getString(R.string.popup_btn_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.popup_btn_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_info), IconVisibility.Visible)
                        .setOnPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setOnNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Single callback for every request. It hides the progress dialog first, whatever the status,
     * then branches on the exact status string. A null status throws, and the catch only records
     * it; by then the dialog has already been hidden.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            hideProgress();
            // PAY means a payment went through. Any registered list listener is told to refresh,
            // with all three arguments null, before the success popup shows the server's message.
            if (status.equals("PAY")) {
                if (AppConstants.listListener != null) {
                    AppConstants.listListener.onResult(null, null, null);
                }
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getText(R.string.popup_title_success))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.popup_btn_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.popup_btn_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_done), IconVisibility.Visible)
                        .setOnPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setOnNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
                // Resets the form for the next payment. Clearing the fields fires FieldWatcher
                // with empty text, which hides the inline errors rather than showing them.
                primaryField.setText("");
                secondaryField.setText("");
                // Rebuilding the adapters from the cached SessionData2 lists puts the hint back at
                // position 0 of each spinner.
                loadPaymentModes();
                loadBanks();
                slipImage.setImageDrawable(getResources().getDrawable(R.drawable.default_slip));
                slipImage.setVisibility(View.GONE);
                // Dropping the bitmap means the next submission sends an empty slip unless a new
                // image is picked.
                slipBitmap = null;
            } else if (status.equals("MODE")) {
                // MODE: the list is now cached in SessionData2, so the flag is cleared before the
                // spinner is built from it.
                AppConstants.needsRefresh = false;
                loadPaymentModes();
            } else if (status.equals("BANK")) {
                // BANK: the same step for the bank list and its flag.
                AppConstants.enableAnimation = false;
                loadBanks();
            } else if (status.equals("FAILED")) {
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getText(R.string.popup_head_info))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.popup_btn_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.popup_btn_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_error), IconVisibility.Visible)
                        .setOnPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setOnNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            } else if (status.equals("ELSE")) {
                // nothing to show for this status
            } else if (status.equals("ERROR")) {
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getText(R.string.popup_head_info))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.popup_btn_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.popup_btn_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_info), IconVisibility.Visible)
                        .setOnPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setOnNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            } else {
                new PopupDialog.Builder(getActivity())
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getText(R.string.popup_head_info))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.popup_btn_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.popup_btn_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_info), IconVisibility.Visible)
                        .setOnPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setOnNegative(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Guarded so that repeated calls, such as the two fetches started from onCreateView, show the
     * dialog only once.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Guarded so that a reply arriving after the dialog is already gone causes no error.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Builds the mode spinner from SessionData2.paymentModeList with the hint first. If the list
     * is null or empty, or activity is null, nothing changes and paymentModes and the spinner keep
     * what they had. Example: labels [A, B] give [Select PaymentMode, A, B], so list index i lands
     * at spinner position i + 1.
     */
    private void loadPaymentModes() {
        try {
            if (activity != null) {
                if (SessionData2.paymentModeList != null && SessionData2.paymentModeList.size() > 0) {
                    paymentModes = new ArrayList<>();
                    paymentModes.add(0, modeHint);
                    int pos = 1;
                    for (int i = 0; i < SessionData2.paymentModeList.size(); i++) {
                        paymentModes.add(pos, SessionData2.paymentModeList.get(i).getLabel());
                        pos++;
                    }
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, paymentModes);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    paymentModeSpinner.setAdapter(spinnerArrayAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Same construction for banks from SessionData2.bankList, with bankHint at position 0 so the
     * bank listener can map it to an empty code.
     */
    private void loadBanks() {
        try {
            if (activity != null) {
                if (SessionData2.bankList != null && SessionData2.bankList.size() > 0) {
                    banks = new ArrayList<>();
                    banks.add(0, bankHint);
                    int pos = 1;
                    for (int i = 0; i < SessionData2.bankList.size(); i++) {
                        banks.add(pos, SessionData2.bankList.get(i).getLabel());
                        pos++;
                    }
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, banks);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    bankSpinner.setAdapter(spinnerArrayAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Points activity at the host as soon as the fragment is attached; a context that is not an
     * Activity leaves the field unchanged.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns true below API 23 (M), where runtime permissions do not apply. From M on it requires
     * both storage read and camera. If either is missing it shows a toast, requests both together
     * through the host activity with request code 1, and returns false. Any exception also returns
     * false, so the picker does not open.
     */
    private boolean checkPermissions() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), getText(R.string.app_permission_text), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getActivity(), getText(R.string.app_permission_text), Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
            return false;
        }
    }

    /**
     * Handles only request code 203. On RESULT_OK the image is shown from its URI and the bitmap
     * is read back from the view's drawable, so slipBitmap holds whatever setImageURI decoded.
     * Result code 204 shows a fixed prefix string followed by the picker's error message; any
     * other result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 203:
                ImagePicker.ImagePickerResult result = ImagePicker.getResult(data);
                if (resultCode == Activity.RESULT_OK) {
                    slipImage.setVisibility(View.VISIBLE);
                    slipImage.setImageURI(result.getUri());
                    slipBitmap = ((BitmapDrawable) slipImage.getDrawable()).getBitmap();
                } else if (resultCode == 204) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.clintInfoError13) + result.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Case 1 matches the request code used in checkPermissions. The map starts with both
     * permissions marked granted, and each reported result overwrites its entry.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                try {
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().recordException(e);
                }
                break;
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 80 and Base64-encodes the bytes with NO_WRAP, so
     * the result is a single line with no line breaks. Null input or any failure returns an empty
     * string, which submitPayment sends as no slip.
     */
    public String encodeSlip(Bitmap bm) {
        if (bm != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] byteArrayImage = baos.toByteArray();
                String encodedImage = Base64.encodeToString(byteArrayImage, Base64.NO_WRAP).toString();
                return encodedImage;
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordError(TAG);
                CrashReporter.getInstance().recordException(e);
                return "";
            }
        }
        return "";
    }

    /**
     * Live check for one text field. Either branch ends with the error hidden: empty text hides it
     * directly, and non-blank text passes the validator, which hides it. Errors are therefore
     * raised only by a button click and cleared by typing.
     */
    class FieldWatcher implements TextWatcher {
        private View view;

        private FieldWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Switches on the id of the view the watcher was built with; a watcher on any
                // other view does nothing.
                switch (view.getId()) {
                    case R.id.primaryField:
                        if (!primaryField.getText().toString().trim().isEmpty()) {
                            validatePrimaryField();
                        } else {
                            primaryError.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.secondaryField:
                        if (!secondaryField.getText().toString().trim().isEmpty()) {
                            validateSecondaryField();
                        } else {
                            secondaryError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }
}
