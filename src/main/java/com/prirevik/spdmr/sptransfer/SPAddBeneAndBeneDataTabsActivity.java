/*
 * Shows three pages (beneficiary list, transactions and add-beneficiary) in a ViewPager with
 * custom tab views, under a header with the session's card balance and transfer limit. onCreate
 * starts two server requests, one for the beneficiary list and one for the customer's beneficiary
 * details, then builds the pager and tabs. Both requests report to onResult through the shared
 * callback field. A "0" code rebuilds the pager and reapplies the tab views; any other code shows
 * the message in an error dialog. TabPagerAdapter holds the page fragments and titles in two
 * index-matched lists.
 */
package com.prirevik.spdmr.sptransfer;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirevik.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppConstants;
import unnamed.AppRuntime;
import unnamed.BeneficiariesFragment;
import unnamed.BeneficiaryDetailRequest;
import unnamed.BeneficiaryRequest;
import unnamed.AddBeneficiaryFragment;
import unnamed.TransactionsFragment;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.UserSession;

/**
 * Three-tab screen for the beneficiary list, transactions and adding a beneficiary. It fires two
 * requests on open, and both report back to onResult.
 */
public class SPAddBeneAndBeneDataTabsActivity extends AppCompatActivity implements ResponseListener {

    Context context;
    /**
     * Holds this activity; both request singletons receive it and call onResult on it.
     */
    ResponseListener callback;
    private CoordinatorLayout coordinatorLayout;
    private ProgressDialog progressDialog;
    private UserSession session;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private static final String TAG = SPAddBeneAndBeneDataTabsActivity.class.getSimpleName();

    /**
     * Copy of the bundle passed to onCreate; nothing in this class reads it afterwards.
     */
    Bundle savedInstanceState;
    private TextView beneCountText;
    private TextView transactionCountText;
    private ImageView backButton;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceStateMain) {
        // The keyboard mode is set before super.onCreate, so the window starts with the keyboard
        // hidden.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceStateMain);
        setContentView(R.layout.sp_act_tabs);
        context = SPAddBeneAndBeneDataTabsActivity.this;
        savedInstanceState = savedInstanceStateMain;
        callback = this;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        toolbar = findViewById(R.id.toolbar);
        beneCountText = findViewById(R.id.bene_balance_sms);
        // Both header values are parsed with Double.valueOf and shown after their labels, e.g. a
        // stored limit of "25000" appears as the label followed by "25000.0". A non-numeric value
        // throws here, outside the try block below.
        beneCountText.setText(AppConstants.cardBalanceLabel + Double.valueOf(session.getCardBalance()).toString());
        transactionCountText = findViewById(R.id.transaction_balance_sms);
        transactionCountText.setText(AppConstants.transferLimitLabel + Double.valueOf(session.getTransferLimit()).toString());
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        try {
            // Both requests start before the pager exists. Only fetchBeneficiaryDetails shows the
            // progress dialog, but onResult hides it on a result from either request.
            fetchBeneficiaries();
            // When offline, each fetch builds its own error dialog, so opening the screen without
            // a connection produces two.
            fetchBeneficiaryDetails(session.getCustomerId());
            // The pager gets fresh fragments right away, so the tabs appear before any reply;
            // onResult may replace the adapter later.
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // setupWithViewPager creates one tab per adapter page, titled by getPageTitle. It must
            // run before setupTabs, whose getTabAt calls expect three tabs to exist.
            tabLayout.setupWithViewPager(viewPager);
            setupTabs();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void setupTabs() {
        // Give each of the three tabs a custom view
        TextView tab1 = (TextView) LayoutInflater.from(this).inflate(R.layout.card_tab, null);
        tab1.setText(getApplicationContext().getResources().getString(R.string.txt_tab_beneficiary));
        // The icon goes in the top slot of the compound drawables, which places it above the tab
        // label.
        tab1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_flight, 0, 0);
        // Positions 0 to 2 match the order in which setupViewPager adds pages; with fewer pages,
        // getTabAt returns null and setCustomView throws.
        tabLayout.getTabAt(0).setCustomView(tab1);

        TextView tab2 = (TextView) LayoutInflater.from(this).inflate(R.layout.card_tab, null);
        tab2.setText(getApplicationContext().getResources().getString(R.string.txt_transactions));
        tab2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_offer, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tab2);

        TextView tab3 = (TextView) LayoutInflater.from(this).inflate(R.layout.card_tab, null);
        tab3.setText(getApplicationContext().getResources().getString(R.string.add_beneficiaries));
        tab3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_red_heart, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tab3);
    }

    private void setupViewPager(ViewPager viewPager) {
        // Each call creates a new adapter with new fragment instances and sets it on the pager in
        // place of the previous one.
        SPAddBeneAndBeneDataTabsActivity.TabPagerAdapter sectionsPagerAdapter = new SPAddBeneAndBeneDataTabsActivity.TabPagerAdapter(getSupportFragmentManager());
        // Pages are added before setAdapter because addFragment does not notify the pager of later
        // changes.
        sectionsPagerAdapter.addFragment(new BeneficiariesFragment(), "Beneficiaries");
        sectionsPagerAdapter.addFragment(new TransactionsFragment(), "Transactions");
        sectionsPagerAdapter.addFragment(new AddBeneficiaryFragment(), "Add");
        viewPager.setAdapter(sectionsPagerAdapter);

    }

    /**
     * Sends only the client reference id and the beneficiary code. Unlike fetchBeneficiaryDetails,
     * it shows no progress dialog and adds no reference number.
     */
    public void fetchBeneficiaries() {
        try {
            if (AppRuntime.sessionManager.isConnected(getApplicationContext())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getKeyClientRefId(), session.getUserId());
                params.put(session.getKeyBeneCode(), session.getBeneCodeValue());
                // The endpoint joins the dealer role, the bank field and the beneficiary-list path
                // in that order; the request singleton is obtained with the application context.
                BeneficiaryRequest.getInstance(getApplicationContext()).send(callback, session.getRoleDealer() + session.getKeyBankField() + session.getBeneListPath(), params);
            } else {
                // Both button callbacks below are empty; the dialog carries no follow-up action.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_error_title))
                        .setMessage(getString(R.string.interneterror))
                        .setNegativeButtonText(getResources().getString(R.string.btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.btn_cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    public void fetchBeneficiaryDetails(String customerId) {
        try {
            if (AppRuntime.sessionManager.isConnected(getApplicationContext())) {
                // The progress dialog goes up before the request and comes down in onResult on the
                // first result from either request.
                progressDialog.setMessage(context.getResources().getString(R.string.progress_find));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getKeyClientRefId(), session.getUserId());
                // The reference number is "d" plus the current epoch milliseconds.
                params.put(session.getKeyRefNo(), "d" + (System.currentTimeMillis()));
                // The customer id is sent under the session's input key, the same key
                // MoneySPaisaActivity uses for the transfer amount.
                params.put(session.getKeyInput(), customerId);
                params.put(session.getKeyBeneCode(), session.getBeneCodeValue());
                BeneficiaryDetailRequest.getInstance(getApplicationContext()).send(callback, session.getRoleDealer() + session.getKeyBankField() + session.getBeneDetailPath(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_error_title))
                        .setMessage(getString(R.string.interneterror))
                        .setNegativeButtonText(getResources().getString(R.string.btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.btn_cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    @Override
    public void onResult(String code, String message) {
        try {
            // Hidden for every code, so whichever request answers first closes the dialog.
            hideProgress();
            // A "0" from either request rebuilds the pager and reapplies the custom tab views.
            // setupTabs is needed again because TabLayout regenerates its tabs when the pager's
            // adapter changes, which drops the custom views. Two "0" replies rebuild twice.
            if (code.equals("0")) {
                setupViewPager(viewPager);
                setupTabs();
            }else if (code.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_error_title))
                        .setMessage(message)
                        .setNegativeButtonText(getResources().getString(R.string.btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.btn_cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_error_title))
                        .setMessage(message)
                        .setNegativeButtonText(getResources().getString(R.string.btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.btn_cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Keeps fragments and titles in parallel lists, so index i in one matches index i in the
     * other; positions outside the lists throw IndexOutOfBoundsException.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            // Appends to both lists together, which keeps them the same length.
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private void showProgress() {
        // Guarded so that a second show or dismiss does nothing; both fetches share this one
        // dialog.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }


}
