/*
 * Hosts a three-page pager of beneficiary, transaction and add screens under a header that shows
 * the user's name and balance from UserSession. onCreate publishes the activity in the static
 * AppConstants listener and data slots, binds the views and then calls setupViews, which sends
 * three network requests, builds the pager and decorates its tabs. Each request is handed this
 * activity as its ResponseListener, and onResult closes the progress dialog that only the
 * beneficiary request opens; on the BDL0 status it rebuilds the pager and picks a tab from
 * selectedTab or SessionData2.dmrBeneficiaries. onStatusChanged refreshes only the header, while
 * onIndexChanged stores a new tab index and reruns the whole of setupViews. onDestroy clears the
 * static slots only if they still point here.
 */
package com.prirevik.rbldmr.activity;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirevik.rbldmr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AddBeneficiaryFragment;
import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BankListRequest;
import unnamed.BaseActivity2;
import unnamed.BeneficiariesFragment;
import unnamed.BeneficiaryListRequest;
import unnamed.ConnectionDetector;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.RechargeResponse;
import unnamed.ResponseListener;
import unnamed.SettingsStore;
import unnamed.StatusListener;
import unnamed.TransactionsFragment;
import unnamed.SessionData2;
import unnamed.TransfererListRequest;
import unnamed.UserSession;

public class RBLTabsActivity extends BaseActivity2 implements StatusListener, ResponseListener, SettingsStore {
    private static final String TAG = RBLTabsActivity.class.getSimpleName();
    static {
        // Runs once when the class loads, before any instance exists, so AppCompat can inflate
        // vector drawables referenced from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Set to this activity in onCreate and used wherever a Context is needed for dialogs and
     * resources.
     */
    Context k;
    Bundle savedState;
    /**
     * Set to this in onCreate and passed as the listener to each of the three request calls, which
     * is how onResult is tied to them.
     */
    ResponseListener responseListener;
    StatusListener statusListener;
    SettingsStore settingsStore;
    private UserSession session;
    /**
     * Compared case-sensitively against session.getGender() in setupViews; only an exact match
     * swaps in the male icon.
     */
    private String gender = "MALE";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView nameText, backButton, balanceText;
    private ImageView genderIcon;
    /**
     * selectedTab is replaced in onCreate by AppConstants.pendingCount and later by
     * onIndexChanged; defaultTab 2 is the Add page, the third one added in setupViewPager.
     */
    private int selectedTab = 0, defaultTab = 2;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstance) {
        // Set before super.onCreate so the window starts with the keyboard hidden when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_transferers);
        k = this;
        savedState = savedInstance;
        responseListener = this;
        statusListener = this;
        settingsStore = this;
        // These static fields now point at this instance, so anything that reads them afterwards
        // calls back into this activity until they are reassigned or cleared in onDestroy.
        AppConstants.statusListener = this;
        AppConstants.dataHolder = settingsStore;
        // Tab to open once the beneficiary list comes back with BDL0; ViewPager clamps an index
        // outside 0 to 2 to the nearest existing page.
        selectedTab = AppConstants.pendingCount;
        // Built from the application context, so it is not tied to this activity's lifetime; the
        // header values and every request parameter below are read from it.
        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(k);
        // The dialog can't be cancelled by the user; it closes only through hideProgress, which
        // onResult calls first.
        progressDialog.setCancelable(false);
        coordinatorLayout = findViewById(R.id.coordinator_layout);
        toolbar = findViewById(R.id.toolbar);
        genderIcon = findViewById(R.id.imageViewGender);
        backButton = findViewById(R.id.btnBack);
        // The back text view behaves like the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        nameText = findViewById(R.id.textViewName);
        balanceText = findViewById(R.id.textViewBalance);
        // Called last because it writes into nameText, balanceText and genderIcon; run earlier,
        // those would be null and the exception would be caught and logged, leaving the header
        // unfilled.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // A later instance may have taken these slots; clearing only when they still hold this
        // keeps that instance's registration intact.
        if (AppConstants.statusListener == this) {
            AppConstants.statusListener = null;
        }
        if (AppConstants.dataHolder == this) {
            AppConstants.dataHolder = null;
        }
        super.onDestroy();
    }

    private void setupViews() {
        try {
            // The three requests are sent before the pager exists; only fetchBeneficiaryList opens
            // the progress dialog, and the BDL0 branch of onResult rebuilds the pager again later.
            fetchTransferers();
            fetchBanks();
            fetchBeneficiaryList();
            viewPager = (ViewPager) findViewById(R.id.viewPager);
            setupViewPager(viewPager);
            tabLayout = (TabLayout) findViewById(R.id.tabLayout);
            // setupWithViewPager creates one tab per adapter page, so getTabAt(0) to getTabAt(2)
            // in addTabs find tabs only after this call.
            tabLayout.setupWithViewPager(viewPager);
            addTabs();
            // If getGender returns null this throws, the catch logs it, and the name and balance
            // lines below are skipped; any non-matching gender keeps the layout's own drawable.
            if (session.getGender().equals(gender)) {
                genderIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_male));
            }

            nameText.setText(session.getName());
            // Double.valueOf normalises the balance, so 100 shows as the rupee string followed by
            // 100.0 and 150.5 stays 150.5.
            balanceText.setText(k.getResources().getString(R.string.indian_rupees) + Double.valueOf(session.getBalance()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }
    }

    @Override
    public void onStatusChanged(UserSession userSession, RechargeResponse rechargeResponse, String callingUrl, String rawResponse) {
        try {
            // Prefers the session passed in by the caller and falls back to the one built in
            // onCreate; only the two header texts change, and the pager is left alone.
            if (userSession != null) {
                nameText.setText(userSession.getName());
                balanceText.setText(k.getResources().getString(R.string.indian_rupees) + Double.valueOf(userSession.getBalance()).toString());
            } else {
                nameText.setText(session.getName());
                balanceText.setText(k.getResources().getString(R.string.indian_rupees) + Double.valueOf(session.getBalance()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }
    }

    @Override
    public void onIndexChanged(int tabIndex, String dataHolder, String extraHolder) {
        try {
            // Stored before setupViews, which re-sends all three requests and rebuilds the pager;
            // the index takes effect when the BDL0 branch of onResult runs.
            selectedTab = tabIndex;
            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }
    }

    private void addTabs() {
        // Each tab view is inflated without a parent and cast, so the root of custom_tab must be a
        // TextView; the icon goes in the top slot, above the text.
        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.beneficiaries));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rbl_beneficiaries, 0, 0);
        // Indices 0, 1 and 2 follow the addFragment order in setupViewPager; with fewer pages
        // getTabAt returns null and the call throws into the caller's catch.
        tabLayout.getTabAt(0).setCustomView(tabTwo);
        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.transaction));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.rbl_transfers, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabThree);
        TextView tabFour = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabFour.setText(getApplicationContext().getResources().getString(R.string.add));
        tabFour.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_viewpager_add, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabFour);
    }

    private void setupViewPager(ViewPager viewPager) {

        // Each call makes a new adapter; setting it on the pager makes the TabLayout rebuild its
        // tabs from the adapter, which is why onResult calls addTabs again afterwards.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // The order of these calls fixes the page indices: 0 beneficiaries, 1 transactions, 2 add,
        // matching addTabs and defaultTab; the titles show only until addTabs sets custom views.
        adapter.addFragment(new BeneficiariesFragment(), "Beneficiaries");
        adapter.addFragment(new TransactionsFragment(), "Transactions");
        adapter.addFragment(new AddBeneficiaryFragment(), "Add");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so position i
     * in getItem and getPageTitle refers to the same page.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to getCount() minus one makes List.get throw
            // IndexOutOfBoundsException.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    public void fetchBanks() {
        try {
            // Offline, no request is sent and a warning popup is shown instead, so this call
            // produces nothing for onResult.
            if (ConnectionDetector.sessionManager.isConnected(getApplicationContext())) {
                // A HashMap body: if two key getters return the same key, the later put replaces
                // the earlier value.
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put(session.getClientRefIdKey(), session.getClientRefId());
                stringMap.put(session.getBeneCodeKey(), session.getBeneCode());

                // The endpoint is three session strings joined with no separator, so any
                // separators must come from the strings themselves.
                BankListRequest.getInstance(getApplicationContext()).callApi(responseListener, session.getRoleDealer()
                        + session.getBankFieldKey() + session.getLandlineBillPayKey(), stringMap);
            } else {
                // Built with setCancelable(false) and two empty callbacks, so pressing either
                // button triggers nothing further from this activity.
                new PopupDialog.Builder(k)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.core_warning_title))
                        .setMessage(getString(R.string.app_connect_to_network_message))
                        .setPositiveButtonText(getResources().getString(R.string.core_ok_button_label))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.core_no_button_label))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(k, R.drawable.ic_error), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
            }
        } catch (Exception e) {
            // Any exception while checking connectivity, building the body or showing the popup is
            // logged to CrashReporter, tag first and then the exception, and is not rethrown.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }
    }

    /**
     * Of the three requests, this is the only one that shows the progress dialog. It stays up
     * until onResult hides it.
     */
    public void fetchBeneficiaryList() {
        try {
            if (ConnectionDetector.sessionManager.isConnected(getApplicationContext())) {
                // The message is set before show so the dialog opens with its text; in the offline
                // branch the dialog is never shown, so nothing is left waiting for onResult to
                // close it.
                progressDialog.setMessage(getResources().getString(R.string.fetching_mode_data));
                showProgress();
                // Same four entries as fetchTransferers; the two requests differ only in the
                // request class and the last part of the endpoint.
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put(session.getClientRefIdKey(), session.getClientRefId());
                stringMap.put(session.getLatLongKey(), session.getLatLong());
                stringMap.put(session.getIdProofTypeKey(), session.getIdProofType());
                stringMap.put(session.getBeneCodeKey(), session.getBeneCode());

                BeneficiaryListRequest.getInstance(getApplicationContext()).callApi(responseListener, session.getRoleDealer()
                        + session.getAddSettlementAccountUrl() + session.getRazorpayUrl(), stringMap);
            } else {
                new PopupDialog.Builder(k)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.core_warning_title))
                        .setMessage(getString(R.string.app_connect_to_network_message))
                        .setPositiveButtonText(getResources().getString(R.string.core_ok_button_label))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.core_no_button_label))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(k, R.drawable.ic_error), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }
    }

    public void fetchTransferers() {
        try {
            // Unlike fetchBeneficiaryList, this adds no progress dialog of its own.
            if (ConnectionDetector.sessionManager.isConnected(getApplicationContext())) {
                Map<String, String> stringMap = new HashMap<>();
                stringMap.put(session.getClientRefIdKey(), session.getClientRefId());
                stringMap.put(session.getLatLongKey(), session.getLatLong());
                stringMap.put(session.getIdProofTypeKey(), session.getIdProofType());
                stringMap.put(session.getBeneCodeKey(), session.getBeneCode());

                TransfererListRequest.getInstance(getApplicationContext()).callApi(responseListener, session.getRoleDealer()
                        + session.getAddSettlementAccountUrl() + session.getTransfererKey(), stringMap);
            } else {
                new PopupDialog.Builder(k)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.core_warning_title))
                        .setMessage(getString(R.string.app_connect_to_network_message))
                        .setPositiveButtonText(getResources().getString(R.string.core_ok_button_label))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.core_no_button_label))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(k, R.drawable.ic_error), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }
    }

    @Override
    public void onResult(String status, String message) {
        try {
            // Hidden first, so a result from any request closes the dialog; a null status then
            // throws at equals and the catch logs it after the dialog is already gone.
            hideProgress();
            // Statuses are matched by exact string: RGH0 does nothing, RGH1 shows the message as a
            // toast, and ERROR and any unknown status show the message in the same warning popup.
            if (status.equals("BDL0")) {
                // rebuild the pager and open the selected tab, or the default one when there are no limits
                setupViewPager(viewPager);
                viewPager.setCurrentItem(selectedTab);
                // Example: with selectedTab 1 and three beneficiaries the Transactions page opens;
                // with an empty list the Add page at index 2 opens whatever selectedTab holds.
                if (SessionData2.dmrBeneficiaries.size() > 0) {
                    viewPager.setCurrentItem(selectedTab);
                } else {
                    viewPager.setCurrentItem(defaultTab);
                }
                // The new adapter made the TabLayout recreate its tabs without the custom views,
                // so they are applied again here.
                addTabs();
            } else if (status.equals("RGH0")) {

            } else if (status.equals("RGH1")) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } else if (status.equals("ERROR")) {
                // Unlike the offline popups, this one shows the message passed in rather than a
                // fixed string.
                new PopupDialog.Builder(k)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.core_warning_title))
                        .setMessage(message)
                        .setPositiveButtonText(getResources().getString(R.string.core_ok_button_label))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.core_no_button_label))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(k, R.drawable.ic_error), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();

            } else {
                new PopupDialog.Builder(k)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.core_warning_title))
                        .setMessage(message)
                        .setPositiveButtonText(getResources().getString(R.string.core_ok_button_label))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.core_no_button_label))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(k, R.drawable.ic_error), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }
    }

    private void showProgress() {
        // The guard avoids a second show when fetchBeneficiaryList runs again, for example through
        // onIndexChanged, while the dialog is still up.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // The guard lets onResult call this when no request raised the dialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
