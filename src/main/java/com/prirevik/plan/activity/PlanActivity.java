/*
 * Screen that shows recharge plans for an operator, with a spinner that switches between up to
 * three plan views hosted in the plantabs container. onCreate reads the plan type, operator code,
 * operator name, entered number and simple/offer mode from the intent extras, fills the spinner
 * with the options that type allows, and installs a selection listener. Each selection swaps in a
 * fragment built from those extras: RechargeTabsFragment for all plans, RechargeOperatorFragment
 * for offers on the entered number, or OperatorFragment for the simple list. The items field is
 * shared between the fill methods and the listener, which maps spinner positions back to option
 * names.
 */
package com.prirevik.plan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.prirevik.R;

import java.util.ArrayList;

import unnamed.CrashReporter;
import unnamed.UserSession;
import unnamed.AppConstants;
import unnamed.OperatorSpinnerAdapter;
import unnamed.OperatorFragment;
import unnamed.RechargeOperatorFragment;
import unnamed.RechargeTabsFragment;
import unnamed.SpinnerItem;
import unnamed.OperatorCache;
import unnamed.BaseActivity2;

public class PlanActivity extends BaseActivity2 {

    private static final String TAG = PlanActivity.class.getSimpleName();

    Context context;
    private Toolbar toolbar;

    Spinner planSpinner;
    ArrayList<SpinnerItem> items;

    /**
     * Operator code, operator name, entered number and simple/offer mode taken from the intent;
     * they stay empty strings when the intent has no extras.
     */
    private String extraOne = "";
    private String extraTwo = "";
    private String extraThree = "";
    private String extraFour = "";
    /**
     * Plan type from the intent; onItemSelected later reuses this field to hold the name of the
     * selected option.
     */
    private String planTitle = "Mobile Plans";
    private ProgressDialog progressDialog;
    private UserSession preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the layout is inflated so the soft keyboard stays hidden when the screen
        // opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_layout);
        context = this;
        preferences = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        //back button
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_blue));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The casts expect each extra to have been put as a String; a value of another
                // type throws ClassCastException, which the outer catch reports, skipping the rest
                // of setup including the spinner listener.
                planTitle = (String) extras.get(AppConstants.keyType);
                extraOne = (String) extras.get(AppConstants.keyOpCode);
                extraTwo = (String) extras.get(AppConstants.keyOpName);
                extraThree = (String) extras.get(AppConstants.keyInputNumber);
                extraFour = (String) extras.get(AppConstants.keySimpleRoffer);
            }

            planSpinner = (Spinner) findViewById(R.id.selectplan);

            // Mobile with the R-offer mode shows only R offer; mobile with the simple mode or
            // another mode string shows only all plans; DTH shows only the simple list; the all
            // type offers all three. Example: a keyMobileUpper type whose keySimpleRoffer extra
            // equals valueRoffer yields one item, R offer, at position 0.
            if (AppConstants.keyMobileUpper.equals(planTitle)) {
                if (extraFour.equals(AppConstants.valueSimple)) {
                    showFirstPlanOnly();
                } else if (extraFour.equals(AppConstants.valueRoffer)) {
                    showSecondPlanOnly();
                } else {
                    showFirstPlanOnly();
                }
            } else if (AppConstants.valueDth.equals(planTitle)) {
                showThirdPlanOnly();
            } else if (AppConstants.valueAll.equals(planTitle)) {
                showAllPlans();
            }

            // Setting an adapter leaves position 0 selected, and the spinner reports that
            // selection to this listener once laid out, so the first option's fragment loads
            // without a tap.
            planSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView,
                                           int position, long id) {
                    try {
                        planTitle = items.get(position).getName();
                        // Options are matched by their displayed resource strings, the same
                        // strings the fill methods put into items, so the two sides stay in step.
                        if (planTitle.equals(getResources().getString(R.string.all_plans))) {
                            // Swaps in a new empty OperatorCache.planList before the tabs fragment
                            // loads; the R-offer branch does the same, while the simple branch
                            // leaves the list as it is.
                            OperatorCache.planList = new ArrayList<>();
                            Bundle operatorBundle = new Bundle();
                            operatorBundle.putString(AppConstants.keyOpCode, extraOne);
                            operatorBundle.putString(AppConstants.keyOpName, extraTwo);
                            RechargeTabsFragment fragment = RechargeTabsFragment.newInstance();
                            fragment.setArguments(operatorBundle);
                            // replace removes whatever plan fragment is in the container, so
                            // switching options never stacks fragments, and the transaction is not
                            // added to the back stack.
                            getSupportFragmentManager().beginTransaction().replace(R.id.plantabs, fragment).commit();
                        } else if (planTitle.equals(getResources().getString(R.string.r_offer))) {
                            OperatorCache.planList = new ArrayList<>();
                            Bundle roffbundle = new Bundle();
                            roffbundle.putString(AppConstants.keyOpCode, extraOne);
                            roffbundle.putString(AppConstants.keyOpName, extraTwo);
                            // Only the R-offer view also receives the entered number.
                            roffbundle.putString(AppConstants.keyInputNumber, extraThree);
                            RechargeOperatorFragment roffFragment = RechargeOperatorFragment.newInstance();
                            roffFragment.setArguments(roffbundle);
                            getSupportFragmentManager().beginTransaction().replace(R.id.plantabs, roffFragment).commit();
                        } else if (planTitle.equals(getResources().getString(R.string.simple_string))) {
                            Bundle dthbundle = new Bundle();
                            dthbundle.putString(AppConstants.keyOpCode, extraOne);
                            dthbundle.putString(AppConstants.keyOpName, extraTwo);
                            OperatorFragment dthFragment = OperatorFragment.newInstance();
                            dthFragment.setArguments(dthbundle);

                            getSupportFragmentManager().beginTransaction().replace(R.id.plantabs, dthFragment).commit();
                        }
                    } catch (Exception e) {
                        // A failure in one selection is reported and leaves the previously shown
                        // fragment in place.
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showAllPlans() {
        try {
            // Builds all three options in the order matching the listener's names, so list
            // positions 0 to 2 become spinner positions 0 to 2, all with the same icon.
            items = new ArrayList<>();
            items.add(0, new SpinnerItem(getResources().getString(R.string.all_plans),
                    R.drawable.white_plans));
            items.add(1, new SpinnerItem(getResources().getString(R.string.r_offer),
                    R.drawable.white_plans));
            items.add(2, new SpinnerItem(getResources().getString(R.string.simple_string),
                    R.drawable.white_plans));

            OperatorSpinnerAdapter spinneradapter = new OperatorSpinnerAdapter(context,
                    R.id.spinner_item, items, 0, 0, 0);
            planSpinner.setAdapter(spinneradapter);

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    private void showFirstPlanOnly() {
        try {
            // Single-option list used for mobile plans when the mode is not R offer.
            items = new ArrayList<>();
            items.add(0, new SpinnerItem(getResources().getString(R.string.all_plans),
                    R.drawable.white_plans));

            OperatorSpinnerAdapter spinneradapter = new OperatorSpinnerAdapter(context,
                    R.id.spinner_item, items, 0, 0, 0);
            planSpinner.setAdapter(spinneradapter);

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    private void showSecondPlanOnly() {
        try {
            // Single-option list used for the mobile R-offer mode.
            items = new ArrayList<>();
            items.add(0, new SpinnerItem(getResources().getString(R.string.r_offer),
                    R.drawable.white_plans));

            OperatorSpinnerAdapter spinneradapter = new OperatorSpinnerAdapter(context,
                    R.id.spinner_item, items, 0, 0, 0);
            planSpinner.setAdapter(spinneradapter);

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    private void showThirdPlanOnly() {
        try {
            // Single-option list used for DTH, whose selection loads OperatorFragment.
            items = new ArrayList<>();
            items.add(0, new SpinnerItem(getResources().getString(R.string.simple_string),
                    R.drawable.white_plans));

            OperatorSpinnerAdapter spinneradapter = new OperatorSpinnerAdapter(context,
                    R.id.spinner_item, items, 0, 0, 0);
            planSpinner.setAdapter(spinneradapter);

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }
}
