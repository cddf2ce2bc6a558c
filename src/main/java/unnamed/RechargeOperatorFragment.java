/*
 * Shows the recharge plans for one phone number and operator. onCreateView copies the arguments
 * into static fields and fills the operator spinner from the stored operators JSON. It also locks
 * the number field when a 10-character number was passed in. A request is sent when the trimmed
 * number is exactly 10 characters and the spinner holds a real operator, whichever of the spinner
 * listener or the text watcher sees this first. requestPlans shows the progress dialog and hands
 * this fragment to PlanApiClient as its listener; onResult closes the dialog and either lists
 * OperatorCache.detailItems or shows a warning. The loaders write OperatorCache.operators, and the
 * spinner listener searches it by name.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeOperatorFragment extends Fragment implements ResponseListener {

    /**
     * Passed to CrashReporter.logMessage so that logged failures can be traced to this screen.
     */
    private static final String logTag = RechargeOperatorFragment.class.getSimpleName();
    /**
     * These three fields are static, so every instance shares them. Each onCreateView overwrites
     * them with its own arguments before they are read, so the starting values are never used.
     */
    public static String operatorCode = "OPCODE";
    public static String operatorName = "OPNAME";
    public static String prefilledPhone = "";
    /**
     * Kept after onCreateView because showPlans looks up the list view through it when a reply
     * arrives.
     */
    private View rootView;
    private ProgressDialog progressDialog;
    /**
     * Supplies the base URL, the plans URL template, the token and the stored operators JSON used
     * below.
     */
    private UserSession appPreferences;

    /**
     * Points at this fragment once onCreate runs. It is the listener handed to PlanApiClient, so
     * replies come back to onResult.
     */
    ResponseListener callback;

    private Spinner operatorSpinner;
    private EditText phoneInput;

    private DetailAdapter plansAdapter;
    /**
     * Remembered so that the next showPlans call can detach it before adding a new one.
     */
    private RecyclerView.OnItemTouchListener plansTouchListener;

    /**
     * Holds the chosen operator's simple value, or the placeholder text when none is chosen.
     * hasOperatorSelected treats only an exact match with placeholderOperator as no choice.
     */
    private String selectedOperator = "Select Operator";
    private String placeholderOperator = "Select Operator";

    /**
     * operatorList holds every parsed operator. operatorItems holds only the spinner rows, in
     * spinner position order, and the selection listener indexes it by pos.
     */
    List<OperatorInfo> operatorList;
    ArrayList<SpinnerItem> operatorItems;

    /**
     * The returned fragment has no arguments. The caller must set the operator code, operator name
     * and input number keys before it is shown, because onCreateView reads all three.
     */
    public static RechargeOperatorFragment newInstance() {
        RechargeOperatorFragment f = new RechargeOperatorFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens. The same mode is set again in
        // onCreateView and after a full number is entered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        appPreferences = new UserSession(getActivity());

        callback = this;
        // One dialog per fragment, reused by showProgress and hideProgress for every request.
        progressDialog = new ProgressDialog(getActivity());
        // The user cannot dismiss this dialog. hideProgress in onResult or onDetach is what closes
        // it.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plans, container, false);
        try {
            // Bundle.getString returns null for a missing key. A null here makes the isEmpty
            // checks below throw; the outer catch then records the error and the rest of the setup
            // is skipped.
            operatorCode = getArguments().getString(AppConstants.keyOpCode);
            operatorName = getArguments().getString(AppConstants.keyOpName);
            prefilledPhone = getArguments().getString(AppConstants.keyInputNumber);

            operatorSpinner = (Spinner) rootView.findViewById(R.id.spin_oper);

            // Both the code and the name must be non-empty for the spinner to be limited to the
            // matching operator. Otherwise the full filtered list, with a placeholder row, is
            // loaded.
            if (!operatorCode.isEmpty() && operatorCode.length() > 0 && !operatorName.isEmpty() && operatorName.length() > 0) {
                loadOperatorsByCode(operatorCode);
            } else {
                loadOperators();
            }

            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        // Reset first, so that a row with no matching cached operator, such as the
                        // placeholder, leaves no operator chosen and sends no request.
                        selectedOperator = placeholderOperator;
                        String selectedName = operatorItems.get(pos).getName();
                        // The loop does not stop at the first hit, so if two cached operators
                        // share a name, the later one's simple value is used. Example: picking the
                        // row named X finds the cache entry named X and stores its simple field.
                        if (OperatorCache.operators != null && OperatorCache.operators.size() > 0) {
                            for (int i = 0; i < OperatorCache.operators.size(); i++) {
                                if (OperatorCache.operators.get(i).getName().equals(selectedName))
                                    selectedOperator = OperatorCache.operators.get(i).getSimple();
                            }
                        }
                        // Picking an operator before the number is complete sends nothing. The
                        // text watcher sends the request once the tenth character arrives.
                        if (phoneInput.getText().toString().trim().length() == 10) {
                            if (hasOperatorSelected()) {
                                // The keys are regular expressions, and the token, number and
                                // operator are percent-encoded before insertion. The chain applies
                                // only to the template, not the base URL, so spaces become %20 in
                                // the template part alone.
                                String URL = appPreferences.getBaseUrl() + appPreferences.getPlansUrlTemplate()
                                        .replaceAll(AppConstants.keyMplanToken, Uri.encode(appPreferences.getToken()))
                                        .replaceAll(AppConstants.keyMplanNo, Uri.encode(phoneInput.getText().toString().trim()))
                                        .replaceAll(AppConstants.keyMplanOpAlt, Uri.encode(selectedOperator)).replaceAll(" ", "%20");
                                requestPlans(URL);
                            }
                        }
                    } catch (Exception e) {
                        // A failed lookup or a failed URL build is recorded, and the spinner keeps
                        // the new selection.
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            phoneInput = (EditText) rootView.findViewById(R.id.input_pn);
            // Only a passed-in number of exactly 10 characters is shown and locked; any other
            // length leaves the field empty and editable. setText runs before the watcher is
            // added, so filling the field sends no request by itself. The request then depends on
            // the spinner's selection callback.
            if (prefilledPhone.length() == 10) {
                phoneInput.setClickable(false);
                phoneInput.setFocusable(false);
                phoneInput.setText(prefilledPhone);
                phoneInput.setSelection(phoneInput.length());
                phoneInput.setEnabled(false);
            }

            // Sends a request while the number is typed; see PhoneTextWatcher.
            phoneInput.addTextChangedListener(new PhoneTextWatcher(phoneInput));
        } catch (Exception e) {
            // Any setup failure is logged with the screen tag. The inflated view is still
            // returned, possibly with the spinner or its listeners left unset.
            e.printStackTrace();
            CrashReporter.getInstance().logMessage(logTag);
            CrashReporter.getInstance().recordException(e);
        }
        return rootView;
    }

    /**
     * True only when selectedOperator differs from the placeholder text. A null value throws
     * inside equals and is reported as false.
     */
    private boolean hasOperatorSelected() {
        try {
            return !selectedOperator.equals(placeholderOperator);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Closes a dialog that is still showing because a request has not yet answered when the
        // fragment leaves its activity.
        hideProgress();
        super.onDetach();
    }

    /**
     * Builds the spinner from the stored JSON. Row 0 is the placeholder, followed by each operator
     * whose roffer text is longer than one character, in JSON order. Every entry, shown or not,
     * goes into operatorList. Example: three entries with roffer values of lengths 0, 2 and 1 give
     * the rows [placeholder, second] and a cache of three.
     */
    private void loadOperators() {
        try {
            // With no activity or no stored JSON, nothing is built and the spinner keeps any
            // earlier adapter.
            if (getActivity() != null) {
                if (appPreferences.getOperatorsJson() != null && appPreferences.getOperatorsJson().length() > 0) {
                    operatorList = new ArrayList<>();
                    operatorItems = new ArrayList<>();
                    operatorItems.add(0, new SpinnerItem(placeholderOperator, R.drawable.ic_info));
                    JSONArray jsonarray = new JSONArray(appPreferences.getOperatorsJson());
                    // id always equals the current size of operatorItems, so each add at index id
                    // appends to the end.
                    int id = 1;
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        OperatorInfo operatorInfo = new OperatorInfo();
                        // getString throws when a key is missing, which stops the loop. The catch
                        // then records the error and no adapter is set.
                        operatorInfo.setName(jsonobject.getString("operator"));
                        operatorInfo.setCode(jsonobject.getString("code"));
                        operatorInfo.setSimple(jsonobject.getString("simple"));
                        operatorInfo.setRoffer(jsonobject.getString("roffer"));
                        operatorList.add(operatorInfo);
                        if (jsonobject.getString("roffer").length() > 1) {
                            operatorItems.add(id, new SpinnerItem(jsonobject.getString("operator"), R.drawable.ic_operator));
                            id += 1;
                        }
                    }
                    // Replaces the shared static cache that the selection listener searches. The
                    // cache includes operators that are not shown in the spinner.
                    OperatorCache.operators = operatorList;
                    // The adapter is built from operatorItems, so spinner position pos maps to
                    // operatorItems.get(pos).
                    OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(getActivity(), R.id.spinner_layout, operatorItems, 14, getResources().getColor(R.color.colorWhite), 48);
                    operatorSpinner.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * All values travel in the URL built by the caller, so the params map stays empty.
     */
    private void requestPlans(String URL) {
        try {
            if (AppRuntime.connectivityChecker.isConnected(getActivity())) {
                // The dialog message is set on each request, before the dialog is shown.
                progressDialog.setMessage(getResources().getString(R.string.authenticating));
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                PlanApiClient.getInstance(getActivity()).fetch(callback, URL, params);
            } else {
                // On the offline path no request is sent or queued, and both buttons have empty
                // callbacks. To try again, the user must reselect an operator or retype the
                // number.
                new PopupDialog.Builder(getActivity())
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.nointernet))
                        .setMessage(getString(R.string.enableinternet))
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setOnNegativeClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().logMessage(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Receives replies from PlanApiClient for requests made by requestPlans.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            // Runs before the view check, so the dialog closes even when the view has already been
            // destroyed.
            hideProgress();

            // With no view, the reply is dropped without building a list or a dialog.
            if (getView() == null) {
                return;
            }

            // Statuses are compared exactly and case-sensitively, and only SUCCESS builds the
            // list. FAILED, ERROR and any other status each show the same warning dialog with the
            // server message. A null status throws, and the catch records it.
            if (status.equals("SUCCESS")) {
                showPlans();
            } else if (status.equals("FAILED")) {
                new PopupDialog.Builder(getActivity())
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.nointernet))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setOnNegativeClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).show();
            } else if (status.equals("ERROR")) {
                new PopupDialog.Builder(getActivity())
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.nointernet))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setOnNegativeClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).show();
            } else {
                new PopupDialog.Builder(getActivity())
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.nointernet))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_warning), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setOnNegativeClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().logMessage(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // These guards stop repeated calls from showing a dialog that is already visible or
        // dismissing one that is hidden.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only onTextChanged does any work. Because it switches on the watched view's id, it acts only
     * when attached to the number field.
     */
    class PhoneTextWatcher implements TextWatcher {

        private View watchedView;

        private PhoneTextWatcher(View view) {
            watchedView = view;
        }

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (watchedView.getId()) {
                case R.id.input_pn:
                    try {
                        // Example: typing the tenth digit sends a request if an operator is
                        // chosen. Deleting one digit sends nothing, and typing it again sends a
                        // new request.
                        if (!(phoneInput.getText().toString().trim().isEmpty())) {
                            if (phoneInput.getText().toString().trim().length() == 10) {
                                if (hasOperatorSelected()) {
                                    String URL = appPreferences.getBaseUrl() + appPreferences.getPlansUrlTemplate()
                                            .replaceAll(AppConstants.keyMplanToken, Uri.encode(appPreferences.getToken()))
                                            .replaceAll(AppConstants.keyMplanNo, Uri.encode(phoneInput.getText().toString().trim()))
                                            .replaceAll(AppConstants.keyMplanOpAlt, Uri.encode(selectedOperator)).replaceAll(" ", "%20");
                                    requestPlans(URL);
                                }
                                // The keyboard is hidden once the number is complete, even when no
                                // operator is chosen. Any failure in getting the input service is
                                // ignored.
                                try {
                                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                                } catch (Exception e) {
                                }
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                        }
                        // Both the try and the catch end with break, so this case never falls
                        // through into default.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().logMessage(logTag + "  input_pn");
                        CrashReporter.getInstance().recordException(e);
                        break;
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the list from OperatorCache.detailItems each time a SUCCESS arrives. Each call
     * replaces the touch listener added by the previous call.
     */
    public void showPlans() {
        try {
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rlist);
            // Reads OperatorCache.detailItems at call time, so the list shows whatever the cache
            // holds when the reply is handled.
            plansAdapter = new DetailAdapter(getActivity(), OperatorCache.detailItems, "");

            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
            recyclerView.setItemAnimator(itemAnimator);

            recyclerView.setAdapter(plansAdapter);

            if (plansTouchListener != null) {
                recyclerView.removeOnItemTouchListener(plansTouchListener);
            }
            // Both handlers are empty, so taps and long presses on a plan row have no effect on
            // this screen.
            plansTouchListener = new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });
            recyclerView.addOnItemTouchListener(plansTouchListener);
        } catch (Exception e) {
            CrashReporter.getInstance().logMessage(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Every entry still goes into operatorList and the cache. The spinner, however, gets only
     * operators whose code equals the argument and whose roffer text is longer than one character.
     * Each match is inserted at position 0, so with several matches the last one in JSON order
     * becomes the first row.
     */
    private void loadOperatorsByCode(String code) {
        try {
            if (getActivity() != null) {
                if (appPreferences.getOperatorsJson() != null && appPreferences.getOperatorsJson().length() > 0) {
                    operatorList = new ArrayList<>();
                    operatorItems = new ArrayList<>();
                    JSONArray jsonarray = new JSONArray(appPreferences.getOperatorsJson());

                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        OperatorInfo operatorInfo = new OperatorInfo();
                        operatorInfo.setName(jsonobject.getString("operator"));
                        operatorInfo.setCode(jsonobject.getString("code"));
                        operatorInfo.setSimple(jsonobject.getString("simple"));
                        operatorInfo.setRoffer(jsonobject.getString("roffer"));
                        operatorList.add(operatorInfo);
                        if (jsonobject.getString("roffer").length() > 1) {
                            if (jsonobject.getString("code").equals(code)) {
                                operatorItems.add(0, new SpinnerItem(jsonobject.getString("operator"), R.drawable.ic_operator));
                            }
                        }
                    }

                    // With no match, the placeholder is the only row, so hasOperatorSelected stays
                    // false and no request is sent.
                    if (operatorItems.size() == 0) {
                        operatorItems.add(0, new SpinnerItem(placeholderOperator, R.drawable.ic_info));
                    }

                    OperatorCache.operators = operatorList;
                    OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(getActivity(), R.id.spinner_layout, operatorItems, 14, getResources().getColor(R.color.colorWhite), 48);
                    operatorSpinner.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }


}
