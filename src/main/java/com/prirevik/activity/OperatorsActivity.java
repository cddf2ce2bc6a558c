/*
 * Lists the active operators of one category in a grid and opens the matching recharge or bill
 * screen when one is tapped. onCreate reads the title and category from the intent extras.
 * loadOperators then filters the session-wide SessionData2.operators into operatorList, which is
 * handed to OperatorGridAdapter. A tap maps the grid position back through operatorList with the
 * getOperator helpers. The category chooses the target activity, and the operator id, name and
 * image travel as extras. After the grid is wired, a wallet balance below 300 raises a persistent
 * low-balance snackbar.
 */
package com.prirevik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.prirevik.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.OperatorGridAdapter;
import unnamed.OperatorItem;
import unnamed.SessionData2;
import unnamed.UserSession;

public class OperatorsActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Label passed to CrashReporter.log before each recorded exception.
     */
    public static final String tag = OperatorsActivity.class.getSimpleName();

    Context context;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Toolbar title, replaced by the keyTitle extra when the intent carries extras.
     */
    private String title = "Operator";
    /**
     * Used both to filter operators and to pick the screen opened on tap. It defaults to
     * "Recharge" and serves as the first toolbar title until the extras are read.
     */
    private String category = "Recharge";
    /**
     * Passed unchanged to the adapter; nothing in this class changes it.
     */
    private String defaultType = "Prepaid";
    /**
     * These three selected fields hold the last tapped operator and are rewritten on every tap
     * before the intent is built.
     */
    private String selectedOperatorId = "";
    private String selectedOperatorName = "";
    private String selectedOperatorImage = "";
    private UserSession prefs;
    private GridView operatorGrid;
    /**
     * Assigned by loadOperators and shared by reference with the adapter and the position lookups,
     * so all three see the same items in the same order.
     */
    List<OperatorItem> operatorList;
    /**
     * An operator is listed only when its isActive string equals this value exactly.
     */
    private String activeOnly = "true";
    private OperatorGridAdapter operatorAdapter;


    static {
        // Runs once when the class loads, before any instance exists, and lets AppCompat load
        // vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.activity_operators);

        context = this;

        prefs = new UserSession(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setTitle(category);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_chevron_left_white_36dp));
        // The toolbar back arrow goes through onBackPressed, which just finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        operatorGrid = (GridView) findViewById(R.id.operatorGrid);

        try {
            // Without extras the defaults stay, so title is "Operator" and category is "Recharge".
            // With extras, both keys are read as they are, and a missing key gives null.
            Bundle bundle2 = getIntent().getExtras();

            if (bundle2 != null) {
                title = (String) bundle2.get(AppConstants.keyTitle);
                category = (String) bundle2.get(AppConstants.keyType);
            }

            toolbar.setTitle(title);

            // Must run before the adapter is built, because it assigns operatorList and the
            // adapter receives that list on the next line. Its return value is the same list and
            // is ignored.
            loadOperators(category);

            operatorAdapter = new OperatorGridAdapter(context, operatorList, defaultType);
            operatorGrid.setAdapter(operatorAdapter);
            // Registered only after the adapter is set, and every lookup inside it reads
            // operatorList by the tapped position.
            operatorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                    // An empty list or out-of-range position gives "" for these three values
                    // instead of throwing.
                    selectedOperatorId = getOperatorId(position);
                    selectedOperatorName = getOperatorName(position);
                    selectedOperatorImage = getOperatorImage(position);

                    // The category picks the target screen. Plan and bill categories share
                    // RechargeBillActivity and differ only in the keyTitle extra. Electricity,
                    // traffic challan, wallet, fastag and loan all open RechargeBillActivity
                    // without a title. A category not listed here does nothing on tap.
                    if (category.equals(AppConstants.typePrepaid)) {
                        // Intent to Prepaid screen.
                        Intent rechargeIntent = new Intent(context, PrepaidActivity.class);
                        // Every branch sends the same four extras: the category, the operator id
                        // under keyOpCode, the image under keyOpIcon and the name under keyOpName.
                        // This screen is never finished here, so going back from the target
                        // returns to this grid.
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (category.equals(AppConstants.typeDth)) {
                        // DTH recharge opens DthActivity, while a new DTH connection further down
                        // opens DTHCActivity. Neither passes a title.
                        Intent rechargeIntent = new Intent(context, DthActivity.class);
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (category.equals(AppConstants.typeDataCard)) {
                        Intent rechargeIntent = new Intent(context, RechargeBillActivity.class);
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        // The title is read from string resources at tap time through this
                        // activity's context, so it follows the current configuration's language.
                        rechargeIntent.putExtra(AppConstants.keyTitle, context.getResources().getString(R.string.datacard_plans));
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (category.equals(AppConstants.typeBroadband)) {
                        Intent rechargeIntent = new Intent(context, RechargeBillActivity.class);
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        rechargeIntent.putExtra(AppConstants.keyTitle, context.getResources().getString(R.string.broadband_plans));
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (category.equals(AppConstants.typePostpaid)) {
                        Intent rechargeIntent = new Intent(context, RechargeBillActivity.class);
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        rechargeIntent.putExtra(AppConstants.keyTitle, context.getResources().getString(R.string.postpaid_bill));
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (category.equals(AppConstants.typeLandline)) {
                        Intent rechargeIntent = new Intent(context, RechargeBillActivity.class);
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        rechargeIntent.putExtra(AppConstants.keyTitle, context.getResources().getString(R.string.landline_bill));
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (category.equals(AppConstants.typeElectricity)) {
                        Intent rechargeIntent = new Intent(context, RechargeBillActivity.class);
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (category.equals(AppConstants.typeGas)) {
                        Intent rechargeIntent = new Intent(context, RechargeBillActivity.class);
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        rechargeIntent.putExtra(AppConstants.keyTitle, context.getResources().getString(R.string.gas_bill));
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (category.equals(AppConstants.typeWaterBill)) {
                        Intent rechargeIntent = new Intent(context, RechargeBillActivity.class);
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        rechargeIntent.putExtra(AppConstants.keyTitle, context.getResources().getString(R.string.water_bil));
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (category.equals(AppConstants.typeInsurance)) {
                        Intent rechargeIntent = new Intent(context, RechargeBillActivity.class);
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        rechargeIntent.putExtra(AppConstants.keyTitle, context.getResources().getString(R.string.insurance_bill));
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (category.equals(AppConstants.typeDthConnection)) {
                        // Only this branch targets DTHCActivity; it carries the same four extras
                        // as the others.
                        Intent rechargeIntent = new Intent(context, DTHCActivity.class);
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (category.equals(AppConstants.typeTrafficChallan)) {
                        Intent rechargeIntent = new Intent(context, RechargeBillActivity.class);
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (category.equals(AppConstants.typeWalletRecharge)) {
                        Intent rechargeIntent = new Intent(context, RechargeBillActivity.class);
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (category.equals(AppConstants.typeFastag)) {
                        Intent rechargeIntent = new Intent(context, RechargeBillActivity.class);
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    } else if (category.equals(AppConstants.typeLoan)) {
                        Intent rechargeIntent = new Intent(context, RechargeBillActivity.class);
                        rechargeIntent.putExtra(AppConstants.keyType, category);
                        rechargeIntent.putExtra(AppConstants.keyOpCode, selectedOperatorId);
                        rechargeIntent.putExtra(AppConstants.keyOpIcon, selectedOperatorImage);
                        rechargeIntent.putExtra(AppConstants.keyOpName, selectedOperatorName);
                        ((Activity) context).startActivity(rechargeIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    }
                }
            });

            // Runs after the grid is wired, so a balance that is null or non-numeric only skips
            // the warning and the grid still works. For example, "299.50" shows the snackbar and
            // "300" does not.
            if (Double.parseDouble(prefs.getWalletBalance()) < Double.parseDouble("300.0")) {
                // The indefinite length keeps the bar on screen, and no action or timeout is
                // attached here.
                Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.low_balance), Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundColor(Color.parseColor("#F8BB86"));
                snackbar.show();
            }

        } catch (Exception exception) {
            // A failure anywhere from the extras onward is logged, and whatever was set up before
            // it stays in place.
            exception.printStackTrace();
            CrashReporter.getInstance().log(tag);
            CrashReporter.getInstance().recordException(exception);
        }
    }

    /**
     * Filters by exact type and active flag and copies each match into a new OperatorItem, so the
     * grid list is separate from the session list. For example, entries (A, Prepaid, "true"), (B,
     * Prepaid, "false") and (C, DTH, "true") with type Prepaid give [A].
     */
    private List<OperatorItem> loadOperators(String operatorType) {

        // Replaces the field on each call, and an adapter already built would keep the older list.
        // onCreate calls this only once, before the adapter exists.
        operatorList = new ArrayList<>();
        try {
            // A null or empty session list leaves the grid empty.
            if (SessionData2.operators != null && SessionData2.operators.size() > 0) {
                for (int i = 0; i < SessionData2.operators.size(); i++) {
                    // String.equals makes the type match exact and case-sensitive.
                    if (SessionData2.operators.get(i).getOperatorType().equals(operatorType)) {
                        if (SessionData2.operators.get(i).getIsActive().equals(activeOnly)) {
                            OperatorItem operator = new OperatorItem();
                            operator.setOperatorId(SessionData2.operators.get(i).getOperatorId());
                            operator.setOperatorImage(SessionData2.operators.get(i).getOperatorImage());
                            operator.setOperatorName(SessionData2.operators.get(i).getOperatorName());
                            operator.setOperatorKey(SessionData2.operators.get(i).getOperatorKey());
                            operator.setIsActive(SessionData2.operators.get(i).getIsActive());
                            operator.setOperatorType(SessionData2.operators.get(i).getOperatorType());
                            operatorList.add(operator);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // On an exception the list keeps the matches added before it and is still returned.
            exception.printStackTrace();
            CrashReporter.getInstance().log(tag);
            CrashReporter.getInstance().recordException(exception);
        }
        return operatorList;
    }

    /**
     * Returns "" when the list is empty or the position is out of range, because the
     * IndexOutOfBoundsException is caught. A null id stored on the item is returned as it is.
     */
    private String getOperatorId(int position) {
        String operatorId = "";
        try {
            if (operatorList != null && operatorList.size() > 0) {
                operatorId = operatorList.get(position).getOperatorId();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            CrashReporter.getInstance().log(tag);
            CrashReporter.getInstance().recordException(exception);
            return "";
        }
        return operatorId;
    }

    /**
     * Same lookup and fallbacks as getOperatorId, reading the name.
     */
    private String getOperatorName(int position) {
        String operatorName = "";
        try {
            if (operatorList != null && operatorList.size() > 0) {
                operatorName = operatorList.get(position).getOperatorName();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            CrashReporter.getInstance().log(tag);
            CrashReporter.getInstance().recordException(exception);
            return "";
        }
        return operatorName;
    }

    /**
     * Same lookup and fallbacks as getOperatorId, reading the image value passed under keyOpIcon.
     */
    private String getOperatorImage(int position) {
        String operatorImage = "";
        try {
            if (operatorList != null && operatorList.size() > 0) {
                operatorImage = operatorList.get(position).getOperatorImage();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            CrashReporter.getInstance().log(tag);
            CrashReporter.getInstance().recordException(exception);
            return "";
        }
        return operatorImage;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {

    }

}
