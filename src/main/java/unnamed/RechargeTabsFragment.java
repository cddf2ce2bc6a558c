/*
 * Shows recharge offers for a chosen operator and circle, with one tab per plan type. onCreateView
 * fills an operator spinner from the stored operators JSON and a circle spinner from the stored
 * circles JSON. Each spinner has a placeholder row, unless the operator list is limited by code.
 * Only the circle spinner's listener sends a request, and only when both spinners hold real
 * choices; the operator listener just records the operator code. onResult closes the progress
 * dialog and, on SUCCESS, groups OperatorCache.detailItems by type, orders the types and gives
 * each type its own PlansFragment page in the ViewPager under the TabLayout. The loaders also
 * replace the shared OperatorCache.operators and OperatorCache.circles lists.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeTabsFragment extends Fragment implements ResponseListener {

    /**
     * Passed to CrashReporter.logMessage so that failures can be traced to this screen.
     */
    private static final String logTag = RechargeTabsFragment.class.getSimpleName();
    /**
     * Static like the single-number screen's fields but separate from them. Every instance of this
     * class shares these two, and each onCreateView overwrites them.
     */
    public static String operatorCode = "OPCODE";
    public static String operatorName = "OPNAME";
    private View rootView;
    private ProgressDialog progressDialog;
    private UserSession appPreferences;

    /**
     * Set to this fragment in onCreate and handed to PlanApiClient, so replies arrive at onResult.
     */
    ResponseListener callback;

    private Spinner operatorSpinner;
    private Spinner circleSpinner;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Replaced with a new adapter on every SUCCESS reply.
     */
    OperatorPagerAdapter pagerAdapter;

    /**
     * Each field holds a chosen value or its placeholder text. A request needs both chosen values
     * to differ from their placeholders.
     */
    private String selectedCircle = "Select Circle";
    private String selectedOperator = "Select Operator";

    private String placeholderCircle = "Select Circle";
    private String placeholderOperator = "Select Operator";

    /**
     * The List fields keep every parsed entry. The Items fields hold spinner rows in position
     * order, and the listeners index them by pos.
     */
    List<CircleInfo> circleList;
    List<OperatorInfo> operatorList;

    ArrayList<SpinnerItem> circleItems;
    ArrayList<SpinnerItem> operatorItems;

    /**
     * Distinct plan types in tab order. onResult sets it and createTabFragments reads it, so they
     * must run in that order.
     */
    ArrayList<String> categories;

    /**
     * The caller must add the operator code and name keys as arguments, because onCreateView reads
     * them.
     */
    public static RechargeTabsFragment newInstance() {
        RechargeTabsFragment f = new RechargeTabsFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        appPreferences = new UserSession(getActivity());

        callback = this;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_plans_tab, container, false);
        try {
            // No phone number is read on this screen. A missing key leaves a null, which makes the
            // checks below throw and skips the remaining setup.
            operatorCode = getArguments().getString(AppConstants.keyOpCode);
            operatorName = getArguments().getString(AppConstants.keyOpName);

            viewPager = (ViewPager) rootView.findViewById(R.id.vp_view_pager);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

            operatorSpinner = (Spinner) rootView.findViewById(R.id.spin_oper);

            // Both values must be non-empty to limit the spinner to the operator with this code;
            // otherwise every operator that passes the filter is listed.
            if (!operatorCode.isEmpty() && operatorCode.length() > 0 && !operatorName.isEmpty() && operatorName.length() > 0) {
                loadOperatorsByCode(operatorCode);
            } else {
                loadOperators();
            }

            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        // Stores the matching operator's code field, not its simple field as the
                        // single-number screen does. No request is sent here, so changing the
                        // operator after a circle is chosen takes effect only at the next circle
                        // selection.
                        selectedOperator = placeholderOperator;
                        String selectedName = operatorItems.get(pos).getName();
                        if (OperatorCache.operators != null && OperatorCache.operators.size() > 0) {
                            // The loop does not break, so when names repeat, the last matching
                            // cache entry wins.
                            for (int i = 0; i < OperatorCache.operators.size(); i++) {
                                if (OperatorCache.operators.get(i).getName().equals(selectedName))
                                    selectedOperator = OperatorCache.operators.get(i).getCode();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            circleSpinner = (Spinner) rootView.findViewById(R.id.spin_circle);
            // Fills the circle spinner before its listener is attached.
            loadCircles();
            circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        // Circles are matched by id rather than by name. loadCircles gives the nth
                        // JSON circle both the id n and spinner position n, so pos 3 finds id "3"
                        // and stores the third circle's title. Position 0, the placeholder,
                        // matches no id and leaves no circle chosen.
                        selectedCircle = placeholderCircle;
                        String selectedName = circleItems.get(pos).getName();
                        if (OperatorCache.circles != null && OperatorCache.circles.size() > 0) {
                            for (int i = 0; i < OperatorCache.circles.size(); i++) {
                                if (OperatorCache.circles.get(i).getId().equals("" + pos))
                                    selectedCircle = OperatorCache.circles.get(i).getTitle();
                            }
                        }
                        // A circle picked before an operator sends nothing.
                        if (hasOperatorSelected() && hasCircleSelected()) {
                            // The same replaceAll rules apply as on the operator screen. The keys
                            // are regular expressions, and each value is percent-encoded before
                            // insertion. Only the template part, not the base URL, gets its
                            // remaining spaces encoded.
                            String URL = appPreferences.getBaseUrl() + appPreferences.getOffersUrlTemplate()
                                    .replaceAll(AppConstants.keyMplanToken, Uri.encode(appPreferences.getToken()))
                                    .replaceAll(AppConstants.keyMplanCircle, Uri.encode(selectedCircle))
                                    .replaceAll(AppConstants.keyMplanOpAlt, Uri.encode(selectedOperator)).replaceAll(" ", "%20");
                            // Sends the offers request; the reply is handled in onResult.
                            requestPlans(URL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            // Any setup failure is recorded, and the inflated view is still returned.
            e.printStackTrace();
            CrashReporter.getInstance().logMessage(logTag);
            CrashReporter.getInstance().recordException(e);
        }
        return rootView;
    }

    /**
     * True only when selectedOperator differs from the placeholder; a null value is reported as
     * false.
     */
    private boolean hasOperatorSelected() {
        try {
            return !selectedOperator.equals(placeholderOperator);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same rule for the circle: only a value other than the placeholder text counts as chosen.
     */
    private boolean hasCircleSelected() {
        try {
            return !selectedCircle.equals(placeholderCircle);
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
        // Closes a progress dialog that is still showing when the fragment leaves its activity.
        hideProgress();
        super.onDetach();
    }

    /**
     * Shows every circle in the stored JSON, in order, after a placeholder row; circles are not
     * filtered as operators are. With no activity or no stored JSON, the spinner gets no adapter.
     */
    private void loadCircles() {
        try {
            if (getActivity() != null) {
                if (appPreferences.getCirclesJson() != null && appPreferences.getCirclesJson().length() > 0) {
                    circleList = new ArrayList<>();
                    circleItems = new ArrayList<>();
                    circleItems.add(0, new SpinnerItem(placeholderCircle, R.drawable.ic_info));
                    JSONArray jsonarray = new JSONArray(appPreferences.getCirclesJson());
                    // Starts at 1 because row 0 is the placeholder. The same number becomes the
                    // circle's id, which the listener compares with the spinner position.
                    int id = 1;
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        CircleInfo circleInfo = new CircleInfo();
                        circleInfo.setId("" + id);
                        // A missing title or code key throws, and the catch leaves the spinner
                        // without an adapter.
                        circleInfo.setTitle(jsonobject.getString("title"));
                        circleInfo.setCode(jsonobject.getString("code"));
                        circleList.add(circleInfo);
                        circleItems.add(id, new SpinnerItem(jsonobject.getString("title"), R.drawable.ic_location));
                        id += 1;
                    }
                    // Replaces the shared circle cache that the circle listener searches.
                    OperatorCache.circles = circleList;
                    OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(getActivity(), R.id.spinner_layout, circleItems, 14, getResources().getColor(R.color.colorWhite), 48);
                    circleSpinner.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Same shape as the single-number screen's loader, except that the filter is on the simple
     * text being longer than one character rather than on roffer. Example: entries with simple
     * values of lengths 2, 0 and 3 give the rows [placeholder, first, third].
     */
    private void loadOperators() {
        try {
            if (getActivity() != null) {
                if (appPreferences.getOperatorsJson() != null && appPreferences.getOperatorsJson().length() > 0) {
                    operatorList = new ArrayList<>();
                    operatorItems = new ArrayList<>();
                    operatorItems.add(0, new SpinnerItem(placeholderOperator, R.drawable.ic_info));
                    JSONArray jsonarray = new JSONArray(appPreferences.getOperatorsJson());
                    int id = 1;
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        OperatorInfo operatorInfo = new OperatorInfo();
                        operatorInfo.setName(jsonobject.getString("operator"));
                        operatorInfo.setCode(jsonobject.getString("code"));
                        operatorInfo.setSimple(jsonobject.getString("simple"));
                        operatorInfo.setRoffer(jsonobject.getString("roffer"));
                        operatorList.add(operatorInfo);
                        if (jsonobject.getString("simple").length() > 1) {
                            operatorItems.add(id, new SpinnerItem(jsonobject.getString("operator"), R.drawable.ic_operator));
                            id += 1;
                        }
                    }
                    // Every parsed operator, shown or not, goes into the shared cache.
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

    /**
     * Parses every entry into the cache but lists only operators whose code equals the argument
     * and whose simple text is longer than one character. Each match is inserted at position 0, so
     * the last match in JSON order becomes the first row.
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
                        if (jsonobject.getString("simple").length() > 1) {
                            if (jsonobject.getString("code").equals(code)) {
                                operatorItems.add(0, new SpinnerItem(jsonobject.getString("operator"), R.drawable.ic_operator));
                            }
                        }
                    }

                    // With no match, the placeholder is the only row, so no operator counts as
                    // chosen and circle selections send nothing.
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

    /**
     * Shows the non-cancelable progress dialog and sends the request when the device is connected;
     * otherwise it shows a warning and sends nothing.
     */
    private void requestPlans(String URL) {
        try {
            if (AppRuntime.connectivityChecker.isConnected(getActivity())) {
                progressDialog.setMessage(getResources().getString(R.string.authenticating));
                showProgress();

                // All values are already in the URL, so no extra parameters are sent.
                Map<String, String> params = new HashMap<String, String>();
                // Uses PlanApiClient, as the single-number screen does. The
                // reply comes back through onResult.
                PlanApiClient.getInstance(getActivity()).fetch(callback, URL, params);
            } else {
                // Both buttons have empty callbacks. Nothing is retried, so a new circle selection
                // is needed to try again.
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

    /**
     * Builds one PlansFragment per entry in categories, passing its index as position and its text
     * as type, so page i matches categories.get(i). An empty categories list gives no pages. An
     * exception partway through returns the pages built so far.
     */
    private List<Fragment> createTabFragments() {
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        try {
            for (int i = 0; i < categories.size(); i++) {
                Bundle args = new Bundle();
                args.putInt("position", i);
                args.putString("type", categories.get(i));
                fragmentList.add(Fragment.instantiate(getActivity(),
                        PlansFragment.class.getName(), args));
            }
        } catch (Exception e) {
            CrashReporter.getInstance().logMessage(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
        return fragmentList;
    }

    /**
     * Handles replies to requestPlans. The dialog is hidden first, so it closes even if the view
     * is gone.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            hideProgress();
            // With no view, there is no pager to fill, so the reply is dropped.
            if (getView() == null) {
                return;
            }
            if (status.equals("SUCCESS")) {
                // Collects the type of every cached detail item, duplicates included. A null or
                // empty cache gives no types and so no tabs.
                categories = new ArrayList<>();
                if (OperatorCache.detailItems != null && OperatorCache.detailItems.size() > 0) {
                    for (int i = 0; i < OperatorCache.detailItems.size(); i++) {
                        categories.add(OperatorCache.detailItems.get(i).getType());
                    }
                }
                // The HashSet removes duplicates but has no defined order. The pass below fixes
                // the order of the known types, and the others keep the set's iteration order.
                HashSet hs = new HashSet();
                hs.addAll(categories);
                categories.clear();
                categories.addAll(hs);

                // Known plan types first in this order, then the remaining ones

                ArrayList<String> sort = new ArrayList<String>();
                // Each listed type that is present moves to sort in list order. The comparison is
                // exact, so a type spelled or cased differently falls among the remaining types.
                // Example: the types [SMS, TOPUP, X, TOPUP] become the set {SMS, TOPUP, X} and
                // then the tab order [TOPUP, SMS, X].
                List<String> list = new ArrayList<String>(Arrays.asList("FULLTT", "TOPUP", "3G/4G",
                        "RATE CUTTER", "SMS", "Romaing", "COMBO", "FRC"));
                for (int i = 0; i < list.size(); i++) {
                    String priority = list.get(i);
                    if (categories.contains(priority)) {
                        sort.add(priority);
                        // Here remove takes the String, so it drops the value, not an index.
                        categories.remove(priority);
                    }
                }
                sort.addAll(categories);
                categories = sort;

                // Pages are built only after categories has its final order, so the page order and
                // the categories list given to the adapter line up.
                List<Fragment> fList = createTabFragments();
                // The child fragment manager is used because the pages live inside this fragment.
                pagerAdapter = new OperatorPagerAdapter(getActivity(), getChildFragmentManager(), fList, categories);
                viewPager.setAdapter(pagerAdapter);
                // Links the tabs to the new pager, so there is one tab per page.
                tabLayout.setupWithViewPager(viewPager);
            } else if (status.equals("FAILED")) {
                new PopupDialog.Builder(getActivity())
                        .setTitleColor(Color.parseColor(AppConstants.colorRed))
                        .setTitle(status)
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.okay))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey)).setNegativeText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorRed))
                        .setAnimation(DialogAnimation.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_failed), IconVisibility.Visible)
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
            // A null status or any other failure while building the tabs or dialogs is logged with
            // the screen tag.
            CrashReporter.getInstance().logMessage(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
