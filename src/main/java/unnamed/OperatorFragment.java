/*
 * Lets the user pick an operator and shows its plans as tabbed pages, one per category.
 * onCreateView reads the opcode and opname arguments and fills the spinner from the operator JSON
 * in UserSession: with both non-empty, only qualifying operators with the matching code are
 * listed; otherwise all qualifying operators follow a default entry. Both loaders put every parsed
 * operator in OperatorCache.cachedOperators, which the spinner listener searches to turn the
 * chosen name into a plan name for the URL given to fetchPlans. onResult reads categories from
 * OperatorCache.cachedItems, orders them and builds the pager, and a progress dialog covers the
 * request.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class OperatorFragment extends Fragment implements ResponseListener {

    private static final String TAG = OperatorFragment.class.getSimpleName();

    private UserSession prefs;

    ResponseListener callback;

    private ProgressDialog progressDialog;


    private ViewPager viewPager;
    private TabLayout tabLayout;

    OperatorPagerAdapter pagerAdapter;
    /**
     * Tab titles in page order; rebuilt on every successful reply, and buildFragments gives page i
     * the category at index i.
     */
    ArrayList<String> categories;
    /**
     * Spinner entries in display order; the spinner position passed to onItemSelected indexes this
     * list directly.
     */
    ArrayList<SpinnerItem> spinnerItems;

    /**
     * Sentinel shown as the first spinner entry and kept in selectedOperator while no plan name is
     * chosen; isOperatorSelected compares against it.
     */
    private String defaultOperator = "Select Operator";
    /**
     * Holds the chosen operator's plan name from the cache, not its display name.
     */
    private String selectedOperator = defaultOperator;


    List<OperatorItem> operators;
    /**
     * Static, so they are shared by all instances and overwritten from the arguments each time a
     * view is created.
     */
    public static String opcode = "OPCODE";
    public static String opname = "OPNAME";

    private Spinner operatorSpinner;
    private View rootView;

    /**
     * No arguments are set here; onCreateView reads the opcode and opname keys from the arguments,
     * so a caller must supply that bundle before the view is created.
     */
    public static OperatorFragment newInstance() {
        OperatorFragment fragment = new OperatorFragment();

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; onCreateView applies the same mode
        // again when the view is rebuilt.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);

        prefs = new UserSession(getActivity());

        // fetchPlans hands this to ApiClient2, so results arrive in onResult.
        callback = this;

        // Created once here, so showProgress, hideProgress and onDetach all work on the same
        // dialog.
        progressDialog = new ProgressDialog(getActivity());
        // The dialog cannot be cancelled; only hideProgress dismisses it.
        progressDialog.setCancelable(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.fragment_operator, container, false);

        try {

            // A missing key gives null, and the length check below then throws; the catch leaves
            // the spinner without items or listener.
            opcode = getArguments().getString(AppConstants.keyOpCode);
            opname = getArguments().getString(AppConstants.keyOpName);

            viewPager = (ViewPager) rootView.findViewById(R.id.operatorPager);

            tabLayout = (TabLayout) rootView.findViewById(R.id.operatorTabs);

            operatorSpinner = (Spinner) rootView.findViewById(R.id.sp_operator);

            // Example: opcode "X1" with opname "One" lists only entries whose code is "X1"; an
            // empty opname falls back to the full list even when opcode is set.
            if(opcode.length() > 0 && opname.length() > 0){
                loadOperators(opcode);
            }else{
                loadAllOperators();
            }

            // The spinner also reports its first selection after layout. With the full list that
            // is the default entry and nothing is fetched, but with a filtered list position 0 is
            // a real operator, so its plans load at once.
            operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    try {

                        // Reset first, so a name with no cached match stays unselected and no
                        // request is made.
                        selectedOperator = defaultOperator;

                        String selected = spinnerItems.get(position).getName();

                        // look up the plan operator name of the selected entry
                        if (OperatorCache.cachedOperators != null && OperatorCache.cachedOperators.size() > 0) {
                            // No break: if several cached entries share the name, the last one's
                            // plan name wins.
                            for (int index = 0; index < OperatorCache.cachedOperators.size(); index++) {
                                if (OperatorCache.cachedOperators.get(index).getOperator().equals(selected)) {
                                    selectedOperator = OperatorCache.cachedOperators.get(index).getPlan();
                                }
                            }
                        }

                        if (isOperatorSelected()) {

                            // replaceAll treats the keys as regular expressions. The token and
                            // plan name are percent-encoded before insertion, and spaces left in
                            // the template are encoded; for example "A B" becomes "A%20B".
                            String assets = prefs.getBaseUrl() + prefs.getMplanUrl().replaceAll(AppConstants.keyMplanToken, Uri.encode(prefs.getMplanToken()))
                                    .replaceAll(AppConstants.keyMplanOpAlt, Uri.encode(selectedOperator))
                                    .replaceAll(" ", "%20");

                            fetchPlans(assets);

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.a().a(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.a().a(TAG);
            CrashReporter.a().a(e);
        }


        return rootView;
    }

    private boolean isOperatorSelected() {
        boolean result = false;
        try {
            // A plan name equal to the sentinel text would also count as not selected.
            result = !selectedOperator.equals(defaultOperator);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {

        // Dismissed here so that a request still running when the fragment leaves does not keep
        // the dialog on screen.
        hideProgress();
        super.onDetach();
    }

    // lists only the operator with the given code
    private void loadOperators(String code) {

        try {

            // Without stored JSON or an attached activity nothing happens: spinnerItems stays as
            // before and the spinner gets no adapter.
            if (getActivity() != null && prefs.getOperatorJson() != null && prefs.getOperatorJson().length() > 0) {

                operators = new ArrayList<>();
                spinnerItems = new ArrayList<>();

                // Each entry must have operator, code, custinfo and plan strings; a missing key
                // throws JSONException, and the catch leaves the spinner and the cache unchanged.
                JSONArray jsonArray = new JSONArray(prefs.getOperatorJson());

                for (int index = 0; index < jsonArray.length(); index++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(index);

                    OperatorItem operatorItem = new OperatorItem();
                    operatorItem.setOperator(jsonObject.getString("operator"));
                    operatorItem.setCode(jsonObject.getString("code"));
                    operatorItem.setCustInfo(jsonObject.getString("custinfo"));
                    operatorItem.setPlan(jsonObject.getString("plan"));

                    // Every entry goes into the cache, even those kept out of the spinner.
                    operators.add(operatorItem);

                    // Only plan names of two or more characters make an entry selectable.
                    if(jsonObject.getString("plan").length() > 1) {

                        if (jsonObject.getString("code").equals(code)) {
                            // Inserting at 0 reverses JSON order: matching entries A then B end up
                            // as [B, A], and the spinner's first entry is the last match.
                            spinnerItems.add(0, new SpinnerItem(jsonObject.getString("operator"), R.drawable.star));
                        }
                    }
                }

                // With no match the list holds only the default entry, so the first selection
                // fetches nothing.
                if(spinnerItems.size() == 0){
                    spinnerItems.add(0, new SpinnerItem(defaultOperator, R.drawable.filter));
                }

                // Replaces the whole cached list that the spinner listener searches.
                OperatorCache.cachedOperators = operators;

                OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(getActivity(), R.id.operator_spinner_item, spinnerItems, 14, getResources().getColor(R.color.spinnerText), Gravity.TOP);
                operatorSpinner.setAdapter(adapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.a().a(e);
        }

    }

    private void loadAllOperators() {

        try {

            if (getActivity() != null && prefs.getOperatorJson() != null && prefs.getOperatorJson().length() > 0) {

                operators = new ArrayList<>();

                spinnerItems = new ArrayList<>();
                spinnerItems.add(0, new SpinnerItem(defaultOperator, R.drawable.filter));

                JSONArray jsonArray = new JSONArray(prefs.getOperatorJson());

                // Next free slot after the default entry, so selectable operators keep JSON order.
                // Example: A with plan "p1", B with plan "" and C with plan "p3" give [Select
                // Operator, A, C].
                int activeOpIndex = 1;

                for (int index = 0; index < jsonArray.length(); index++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(index);

                    OperatorItem operatorItem = new OperatorItem();
                    operatorItem.setOperator(jsonObject.getString("operator"));
                    operatorItem.setCode(jsonObject.getString("code"));
                    operatorItem.setCustInfo(jsonObject.getString("custinfo"));
                    operatorItem.setPlan(jsonObject.getString("plan"));

                    operators.add(operatorItem);

                    if(jsonObject.getString("plan").length() > 1) {

                            spinnerItems.add(activeOpIndex, new SpinnerItem(jsonObject.getString("operator"), R.drawable.star));
                            activeOpIndex++;

                    }
                }

                OperatorCache.cachedOperators = operators;

                OperatorSpinnerAdapter adapter = new OperatorSpinnerAdapter(getActivity(), R.id.operator_spinner_item, spinnerItems, 14, getResources().getColor(R.color.spinnerText), Gravity.TOP);
                operatorSpinner.setAdapter(adapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.a().a(e);
        }

    }


    private void fetchPlans(String url) {


        try {

            // When offline, only a warning popup is built: no request is sent and the progress
            // dialog is not shown, so nothing needs hiding.
            if (ConnectivityChecker.network.isConnected(getActivity())) {

                // The message is set before showing because the one dialog is reused for each
                // fetch.
                progressDialog.setMessage(getResources().getString(R.string.loading_plans));

                showProgress();

                // The request carries an empty body; the token and plan name travel in the URL.
                HashMap<String, String> postBody = new HashMap<>();

                // The reply comes back through onResult, which dismisses the dialog shown above.
                ApiClient2.getInstance(getActivity()).request(callback, url, postBody);

            } else {

                // Both button callbacks are empty, so the popup only informs and the screen stays
                // as it is.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getActivity().getResources().getString(R.string.dialog_warning))
                        .setMessage(getActivity().getResources().getString(R.string.connection_error_message))
                        .setNegativeBtnText(getResources().getString(R.string.back_btn_title))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveBtnText(getResources().getString(R.string.dialog_ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.error_yellow), IconVisibility.Visible)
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

            CrashReporter.a().a(TAG);
            CrashReporter.a().a(e);
            e.printStackTrace();

        }

    }


    @Override
    public void onResult(String status, String message) {

        try {

            // Hidden before the view check, so the dialog goes away even when the view is already
            // destroyed.
            hideProgress();

            // With no view, viewPager and tabLayout belong to a destroyed layout, so the reply is
            // dropped.
            if (getView() == null) {
                return;
            }

            // Status strings are compared exactly; FAILED, ERROR and any other value all show the
            // same popup with the server message. A null status throws here and is caught.
            if (status.equals("SUCCESS")) {

                // A fresh list for each reply; with no cached items the pager ends up with no
                // pages.
                categories = new ArrayList<>();

                if (OperatorCache.cachedItems != null && OperatorCache.cachedItems.size() > 0) {
                    for (int index = 0; index < OperatorCache.cachedItems.size(); index++) {
                        categories.add(OperatorCache.cachedItems.get(index).getCategory());
                    }
                }

                // remove duplicate categories
                HashSet<String> set = new HashSet<String>(categories);

                categories.clear();
                categories.addAll(set);

                // "Plan" and "Add-On Pack" come first, the other categories follow
                ArrayList<String> orderedCategories = new ArrayList<>();

                // Example: categories {Data, Plan, Talktime, Add-On Pack} become [Plan, Add-On
                // Pack, ...], with Data and Talktime after them in set iteration order; if Plan is
                // absent, Add-On Pack comes first.
                int[] arrayForSwap = {0, 1};

                ArrayList<String> order = new ArrayList<>(Arrays.asList("Plan", "Add-On Pack"));

                for (int index : arrayForSwap) {
                    String category = order.get(index);
                    if (categories.contains(category)) {
                        orderedCategories.add(category);
                        categories.remove(category);
                    }
                }

                orderedCategories.addAll(categories);

                categories = orderedCategories;

                // Must follow the assignment above, since buildFragments reads the ordered
                // categories field.
                List<Fragment> fragments = buildFragments();

                // The child fragment manager is used because the pages live inside this fragment;
                // the same categories list supplies the tab titles.
                pagerAdapter = new OperatorPagerAdapter(getActivity(), getChildFragmentManager(), fragments, categories);

                viewPager.setAdapter(pagerAdapter);

                // Tabs are rebuilt from the adapter's page titles, so tab i shows categories[i].
                tabLayout.setupWithViewPager(viewPager);


            } else if (status.equals("FAILED")) {

                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getActivity().getResources().getString(R.string.dialog_warning))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.back_btn_title))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveBtnText(getResources().getString(R.string.dialog_ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.error_yellow), IconVisibility.Visible)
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

            } else if (status.equals("ERROR")) {

                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getActivity().getResources().getString(R.string.dialog_warning))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.back_btn_title))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveBtnText(getResources().getString(R.string.dialog_ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.error_yellow), IconVisibility.Visible)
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

                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getActivity().getResources().getString(R.string.dialog_warning))
                        .setMessage(message)
                        .setNegativeBtnText(getResources().getString(R.string.back_btn_title))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveBtnText(getResources().getString(R.string.dialog_ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .isCancellable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.error_yellow), IconVisibility.Visible)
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

            CrashReporter.a().a(TAG);
            CrashReporter.a().a(e);
            e.printStackTrace();

        }

    }

    /**
     * Guarded so that a second fetch while the dialog is up does not call show again.
     */
    private void showProgress() {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    /**
     * Can be called with nothing showing, as onResult and onDetach both call it.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }


    // one plan page per category
    private List<Fragment> buildFragments() {

        List<Fragment> fragments = new ArrayList<Fragment>();

        String className;

        try {

            // Page i gets position i and type categories[i], matching the tab title at the same
            // index; each page is created through PlanDetailFragment's no-argument constructor
            // with these arguments attached.
            for (int index = 0; index < categories.size(); index++) {

                className = PlanDetailFragment.class.getName();

                Bundle args = new Bundle();
                args.putInt("position", index);
                args.putString("type", categories.get(index));
                fragments.add(Fragment.instantiate(getActivity(), className, args));

            }


        } catch (Exception e) {

            CrashReporter.a().a(TAG);
            CrashReporter.a().a(e);
            e.printStackTrace();

        }

        // On an exception the pages built so far are still returned.
        return fragments;
    }

}
