/*
 * Shows a menu grid that depends on the user's role and opens the screen picked from it. The
 * toolbar title and the menu entries both depend on the role stored in UserSession, and most
 * entries are also gated by access flags whose text must equal true. buildMenuItems produces
 * PanelItem entries with codes 1 to 5. The grid's click handler rebuilds that list, reads the code
 * at the tapped position and starts the matching activity with a slide transition, passing a user
 * type to the three list screens.
 */
package com.prirevik.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.prirevik.R;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.PanelAdapter;
import unnamed.PanelItem;
import unnamed.UserSession;

public class PanelActivity extends BaseActivity2 implements View.OnClickListener {

    static {
        // Lets AppCompat load vector drawables from resources on older platforms; it runs once
        // when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = PanelActivity.class.getSimpleName();
    Context context;
    private Toolbar toolbar;
    private PanelAdapter menuAdapter;
    private UserSession prefs;
    private GridView menuGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden whenever this window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_panel);
        context = this;
        prefs = new UserSession(getApplicationContext());
        toolbar = findViewById(R.id.toolbar);
        // Any role other than the three known values gets the root panel title.
        if (prefs.getRole().equals("SDealer")) {
            toolbar.setTitle(getResources().getString(R.string.superDealer));
        } else if (prefs.getRole().equals("MDealer")) {
            toolbar.setTitle(getResources().getString(R.string.masterMerchant));
        } else if (prefs.getRole().equals("Dealer")) {
            toolbar.setTitle(getResources().getString(R.string.merchant));
        } else {
            toolbar.setTitle(getResources().getString(R.string.rootPanel));
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuGrid = findViewById(R.id.gridView);
        loadMenu();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Wires the grid to the role's menu, or shows the no-menu view when the list is empty, which
     * is the result for any role outside the three known ones.
     */
    private void loadMenu() {
        try {
            if (buildMenuItems().size() > 0) {
                // buildMenuItems runs again here and once more for each click, reading the current
                // UserSession values each time. The click handler relies on those calls returning
                // the same list the adapter holds, so that positions line up.
                menuAdapter = new PanelAdapter(context, buildMenuItems(), "");
                menuGrid.setAdapter(menuAdapter);
                menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String menuCode = buildMenuItems().get(position).getCode();
                        // The target is chosen by code, not position, because entries are skipped
                        // when an access flag is off.
                        if (menuCode.equals("1")) {
                            startActivity(new Intent(context, CreateUsersActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } else if (menuCode.equals("2")) {
                            startActivity(new Intent(context, CreditAndDebitActivity.class));
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } else if (menuCode.equals("3")) {
                            // Codes 3, 4 and 5 open the same user list screen and differ only in
                            // the user type extra.
                            Intent i = new Intent(context, UserListActivity.class);
                            i.putExtra(prefs.getUserTypeKey(), "MDealer");
                            startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } else if (menuCode.equals("4")) {
                            Intent i = new Intent(context, UserListActivity.class);
                            i.putExtra(prefs.getUserTypeKey(), "Dealer");
                            startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } else if (menuCode.equals("5")) {
                            Intent i = new Intent(context, UserListActivity.class);
                            i.putExtra(prefs.getUserTypeKey(), "Vendor");
                            startActivity(i);
                            ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    }
                });
            } else {
                findViewById(R.id.noMenuFound).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }
    }

    /**
     * Builds the entries in a fixed order for each role. SDealer can get all five codes, MDealer
     * all but the master list, and Dealer only codes 1, 2 and 5; code 1 is always present for
     * these roles. For example, a Dealer with credit true, debit false and vendor list true gets
     * codes 1, 2 and 5, with the credit entry using creditDebitDesc1, so tapping position 2 opens
     * the vendor list.
     */
    public List<PanelItem> buildMenuItems() {
        List<PanelItem> items = new ArrayList<>();
        try {
            if (prefs.getRole().equals("SDealer")) {
                items.add(new PanelItem(0, R.drawable.ic_panel_add_users, getResources().getString(R.string.addUserDesc), "1"));
                // The credit entry appears only with credit access; debit access then only chooses
                // its description text.
                if (prefs.getCreditAccess().equals("true")) {
                    if (prefs.getDebitAccess().equals("true")) {
                        items.add(new PanelItem(1, R.drawable.ic_panel_add_credit, getResources().getString(R.string.creditDebitDesc2), "2"));
                    } else {
                        items.add(new PanelItem(1, R.drawable.ic_panel_add_credit, getResources().getString(R.string.creditDebitDesc1), "2"));
                    }
                }
                if (prefs.getMasterDealerListAccess().equals("true")) {
                    items.add(new PanelItem(2, R.drawable.ic_panel_list, getResources().getString(R.string.masterList), "3"));
                }
                if (prefs.getDealerListAccess().equals("true")) {
                    items.add(new PanelItem(3, R.drawable.ic_panel_list, getResources().getString(R.string.dealerList), "4"));
                }
                if (prefs.getVendorListAccess().equals("true")) {
                    items.add(new PanelItem(4, R.drawable.ic_panel_list, getResources().getString(R.string.retailerList), "5"));
                }
            } else if (prefs.getRole().equals("MDealer")) {
                items.add(new PanelItem(0, R.drawable.ic_panel_add_users, getResources().getString(R.string.addUserDesc), "1"));
                if (prefs.getCreditAccess().equals("true")) {
                    if (prefs.getDebitAccess().equals("true")) {
                        items.add(new PanelItem(1, R.drawable.ic_panel_add_credit, getResources().getString(R.string.creditDebitDesc2), "2"));
                    } else {
                        items.add(new PanelItem(1, R.drawable.ic_panel_add_credit, getResources().getString(R.string.creditDebitDesc1), "2"));
                    }
                }
                if (prefs.getDealerListAccess().equals("true")) {
                    items.add(new PanelItem(3, R.drawable.ic_panel_list, getResources().getString(R.string.dealerList), "4"));
                }
                if (prefs.getVendorListAccess().equals("true")) {
                    items.add(new PanelItem(4, R.drawable.ic_panel_list, getResources().getString(R.string.retailerList), "5"));
                }
            } else if (prefs.getRole().equals("Dealer")) {
                items.add(new PanelItem(0, R.drawable.ic_panel_add_users, getResources().getString(R.string.addUserDesc), "1"));
                if (prefs.getCreditAccess().equals("true")) {
                    if (prefs.getDebitAccess().equals("true")) {
                        items.add(new PanelItem(1, R.drawable.ic_panel_add_credit, getResources().getString(R.string.creditDebitDesc2), "2"));
                    } else {
                        items.add(new PanelItem(1, R.drawable.ic_panel_add_credit, getResources().getString(R.string.creditDebitDesc1), "2"));
                    }
                }
                if (prefs.getVendorListAccess().equals("true")) {
                    items.add(new PanelItem(4, R.drawable.ic_panel_list, getResources().getString(R.string.retailerList), "5"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }
        // If reading a flag throws, the entries added before it are returned.
        return items;
    }

    /**
     * Finishes directly without calling the superclass, so the toolbar's back arrow and the device
     * back key both just close this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
