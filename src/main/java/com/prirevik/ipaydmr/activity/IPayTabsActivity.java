/*
 * Shows the remittance home screen: a header with the remitter's name, id and balances, a KYC
 * upload button, and a three-page tabbed pager. onCreate registers this activity in static
 * AppConstants fields and calls initViews. initViews sends a balance request and a transactions
 * request, then builds the pager and tabs. Both requests answer through onResult, which hides the
 * progress dialog and, depending on the result code, refreshes the header, rebuilds the pager or
 * shows a message. onIndexChanged stores a page index and reruns initViews, while onStatusChanged
 * only redraws the header texts.
 */
package com.prirevik.ipaydmr.activity;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.prirevik.ipaydmr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CrashReporter;
import unnamed.UserSession;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.PopupDialog;
import unnamed.IconVisibility;
import unnamed.AddBeneficiaryFragment;
import unnamed.StickyBankListFragment;
import unnamed.RecyclerBankListFragment;
import unnamed.ApiClient;
import unnamed.BalanceRequest;
import unnamed.BankCache;
import unnamed.StatusListener;
import unnamed.ResponseListener;
import unnamed.RechargeResponse;
import unnamed.SettingsStore;
import unnamed.BaseActivity2;
import androidx.appcompat.app.AppCompatDelegate;

public class IPayTabsActivity extends BaseActivity2 implements View.OnClickListener,
        StatusListener, ResponseListener, SettingsStore {

    /**
     * Tag written to CrashReporter before each recorded exception, so every catch block in the
     * class logs under the same name.
     */
    private static final String TAG = IPayTabsActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance inflates its layout. It lets
        // AppCompat load vector drawables referenced through resources, such as the tab icons set
        // as compound drawables.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Always this activity. onClick casts it to Activity to call overridePendingTransition, so it
     * must not be replaced by an application context.
     */
    Context context;
    private CoordinatorLayout coordinatorLayout;
    private TextView headerText;
    private TextView totalAmountText;
    private TextView secondaryAmountText;
    private TextView primaryAmountText;
    private TextView kycButton;
    private UserSession userSession;
    private ProgressDialog progressDialog;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    Bundle savedState;
    /**
     * All three listener fields point to this activity. responseListener is the callback handed to
     * both request clients, so every reply lands in onResult.
     */
    ResponseListener responseListener;
    StatusListener txnListener;
    SettingsStore pageListener;
    private String gender = "FEMALE";
    /**
     * Static, so it is shared by all instances and survives the activity being recreated. It
     * starts at 0, so the first press in a process can never pass the two-second check.
     */
    private static long lastBackPressTime;
    /**
     * Index of the page to show after each rebuild. onIndexChanged sets it, and onCreate resets it
     * to 0.
     */
    private int currentPage = 0;
    /**
     * Index 2 is the third page added in setupViewPager, the AddBeneficiaryFragment. initViews and
     * onResult fall back to it when the bank cache is empty.
     */
    private int defaultPage = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the keyboard stays hidden when the
        // screen first opens, even if a field in a fragment would take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs_ipay);
        /*--------------------------------------------------------------*
         *--------------initialize UI elements and variables-------------*
         *--------------------------------------------------------------*/
        context = IPayTabsActivity.this;
        savedState = savedInstanceState;
        responseListener = this;
        txnListener = this;
        pageListener = this;
        // These static references let code elsewhere reach this activity and its SettingsStore
        // callbacks. onDestroy clears them again.
        AppConstants.ipayTabsContext=IPayTabsActivity.this;
        AppConstants.ipayTabsListener=pageListener;
        currentPage = 0;
        userSession = new UserSession(getApplicationContext());
        // A single dialog is created here and reused by showProgress and hideProgress for the
        // whole life of the activity.
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the dialog stays up until hideProgress runs from onResult.
        progressDialog.setCancelable(false);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator);
    /*--------------------------------------------------------------*
     *-------------find text views and set their actions----------------*
     *--------------------------------------------------------------*/
        headerText = (TextView) findViewById(R.id.text_header);
        totalAmountText = (TextView) findViewById(R.id.text_total_amount_header);
        secondaryAmountText = (TextView) findViewById(R.id.text_secondary_balance_header);
        primaryAmountText = (TextView) findViewById(R.id.text_primary_balance_header);
        kycButton = (TextView) findViewById(R.id.btn_kyc_upload);
        // The click listener is attached in all three KYC states. onClick decides what a tap does
        // by checking the session again at click time.
        findViewById(R.id.btn_kyc_upload).setOnClickListener(this);
        // Both getters must return non-null strings, because equals is called on them here outside
        // any try. Flag "0" with status "REQUIRED" shows the upload button. Flag "0" with
        // "UPLOADED" shows a grey, non-clickable scrolling notice. Any other combination hides the
        // button.
        if (userSession.getKycFlag().equals("0") && userSession.getKycStatus().equals("REQUIRED")) {
            findViewById(R.id.btn_kyc_upload).setVisibility(View.VISIBLE);
            kycButton.setText(context.getResources().getString(R.string.upload_e_kyc));
        } else if (userSession.getKycFlag().equals("0") && userSession.getKycStatus().equals("UPLOADED")) {
            findViewById(R.id.btn_kyc_upload).setVisibility(View.VISIBLE);
            kycButton.setBackgroundResource(R.drawable.rounded_white_btn_grey);
            kycButton.setClickable(false);
            kycButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            kycButton.setHorizontallyScrolling(true);
            kycButton.setSingleLine(true);
            // The name and the verification message appear twice in the text. The result goes
            // through Html.fromHtml, so any markup in the string resource is rendered rather than
            // shown literally.
            kycButton.setText(Html.fromHtml("  " + userSession.getRemitterName() + " " + context.getResources().getString(R.string.e_kyc_under_verification) + "  " + userSession.getRemitterName() + " " + context.getResources().getString(R.string.e_kyc_under_verification)));
            // A marquee in a TextView scrolls only while the view is selected or focused, so
            // without this call the ellipsized text would stay still.
            kycButton.setSelected(true);
            kycButton.setTextColor(Color.parseColor("#FF9900"));
        } else {
            findViewById(R.id.btn_kyc_upload).setVisibility(View.GONE);
        }
        // Runs last because it writes to the header TextViews found above. It also needs
        // userSession to be already created.
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points to this instance. If a newer instance has
        // already registered itself, destroying an older one leaves the newer registration in
        // place.
        if (AppConstants.ipayTabsContext == this) {
            AppConstants.ipayTabsContext = null;
        }
        if (AppConstants.ipayTabsListener == pageListener) {
            AppConstants.ipayTabsListener = null;
        }
        super.onDestroy();
    }

    private void initViews() {
        try {
            // Both requests report back to onResult through responseListener. Only
            // loadTransactions shows the progress dialog.
            loadBalance();
            loadTransactions();
            // The same ViewPager is reused on every initViews call. setupViewPager gives it a new
            // adapter each time.
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            setupViewPager(viewPager);
            viewPager.setCurrentItem(currentPage);
            // The first setCurrentItem is overridden by this branch. If BankCache.bankList is
            // empty, the pager opens on page 2 whatever currentPage holds. A null list throws, and
            // the catch below skips the tabs and header texts.
            if (BankCache.bankList.size() > 0) {
                viewPager.setCurrentItem(currentPage);
            } else {
                viewPager.setCurrentItem(defaultPage);
            }
            // setupWithViewPager creates one tab per adapter page. setupTabIcons must run after
            // it, because it replaces tabs 0 to 2 with custom views.
            tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            setupTabIcons();
            // Both balances must be numeric strings. A non-numeric value makes parseDouble
            // throw, and the catch then leaves the header texts unset. The pager and tabs above
            // are already built by that point, so they are unaffected.
            double balanceAmount = Double.parseDouble(userSession.getPrimaryBalance()) + Double.parseDouble(userSession.getSecondaryBalance());
            // The header reads as the remitter name, then the id label and remitter id inside
            // spaced parentheses.
            headerText.setText(userSession.getRemitterName() + " ( " + context.getResources().getString(R.string.label_id) + userSession.getRemitterId() + " )");
            // The sum is a double, so it shows with at least one decimal. Example: primary
            // "150" and secondary "50" give 200, which is shown as "200.0".
            totalAmountText.setText(context.getResources().getString(R.string.value_total_amount) + Double.valueOf(balanceAmount).toString());
            secondaryAmountText.setText(context.getResources().getString(R.string.value_secondary_balance) + Double.valueOf(userSession.getSecondaryBalance()).toString());
            primaryAmountText.setText(context.getResources().getString(R.string.value_primary_balance) + Double.valueOf(userSession.getPrimaryBalance()).toString());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.btn_kyc_upload) {
                try {
                    // The session is re-read at tap time. Unless the KYC state is still flag "0"
                    // with status "REQUIRED", a tap simply hides the button.
                    if (userSession.getKycFlag().equals("0") && userSession.getKycStatus().equals("REQUIRED")) {
                        Intent i = new Intent(context, IPayKycActivity.class);
                        startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
                    } else {
                        findViewById(R.id.btn_kyc_upload).setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    // Exits only when back is pressed twice within two seconds
    @Override
    public void onBackPressed() {
        // Example: a press at time t sets lastBackPressTime to t and shows the snackbar. A second
        // press at t+1500 passes, because t+2000 > t+1500, and the activity closes. A second press
        // at t+2500 only shows the snackbar again.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.confirm_exit),
                    Snackbar.LENGTH_LONG).show();
        }
        // Updated on every press, including the one that exits. Each unconfirmed press therefore
        // starts a fresh two-second window.
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onStatusChanged(UserSession session, RechargeResponse response, String code, String message) {
        try {
            // Redraws only the header texts. It sends no request and leaves the pager and the
            // progress dialog untouched.
            if (session != null) {
                // A non-null session from the caller takes precedence over the one held by this
                // activity. The same numeric rule for balances applies.
                double balanceAmount = Double.parseDouble(session.getPrimaryBalance()) + Double.parseDouble(session.getSecondaryBalance());
                headerText.setText(session.getRemitterName() + " ( " + context.getResources().getString(R.string.label_id) + session.getRemitterId() + " )");
                totalAmountText.setText(context.getResources().getString(R.string.value_total_amount) + Double.valueOf(balanceAmount).toString());
                secondaryAmountText.setText(context.getResources().getString(R.string.value_secondary_balance) + Double.valueOf(session.getSecondaryBalance()).toString());
                primaryAmountText.setText(context.getResources().getString(R.string.value_primary_balance) + Double.valueOf(session.getPrimaryBalance()).toString());
            } else {
                double balanceAmount = Double.parseDouble(userSession.getPrimaryBalance()) + Double.parseDouble(userSession.getSecondaryBalance());
                headerText.setText(userSession.getRemitterName() + " ( " + context.getResources().getString(R.string.label_id) + userSession.getRemitterId() + " )");
                totalAmountText.setText(context.getResources().getString(R.string.value_total_amount) + Double.valueOf(balanceAmount).toString());
                secondaryAmountText.setText(context.getResources().getString(R.string.value_secondary_balance) + Double.valueOf(userSession.getSecondaryBalance()).toString());
                primaryAmountText.setText(context.getResources().getString(R.string.value_primary_balance) + Double.valueOf(userSession.getPrimaryBalance()).toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onIndexChanged(int tabIndex, String code, String message) {
        try {
            // The stored index is read by initViews and by onResult when they choose which page to
            // show.
            currentPage = tabIndex;
            // Reruns the whole setup: both network requests are sent again and the pager gets a
            // new adapter with new fragments.
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }


    private void setupTabIcons() {
        // Inflated with a null parent because the tab itself attaches the view once it is set as a
        // custom view.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(R.string.title_wallet));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_recharge, 0, 0);
        // Indices 0 to 2 must match the order in which setupViewPager adds fragments. getTabAt
        // returns null if the pager has fewer pages, and the call on it would then throw.
        tabLayout.getTabAt(0).setCustomView(tabOne);
        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(R.string.title_report));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_report, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);
        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(R.string.title_settings));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_more, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);
    }


    private void setupViewPager(ViewPager viewPager) {
        // Each call builds a new adapter holding new fragment instances. The pager content is
        // replaced rather than updated.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        StickyBankListFragment stickyBankListFragment = new StickyBankListFragment();
        RecyclerBankListFragment recyclerBankListFragment = new RecyclerBankListFragment();
        AddBeneficiaryFragment settingsFragment = new AddBeneficiaryFragment();
        // The order of these three calls fixes the page indices: 0 wallet list, 1 report list, 2
        // add beneficiary. defaultPage and setupTabIcons rely on this order.
        adapter.addFragment(stickyBankListFragment, context.getResources().getString(R.string.title_wallet));
        adapter.addFragment(recyclerBankListFragment, context.getResources().getString(R.string.title_report));
        adapter.addFragment(settingsFragment, context.getResources().getString(R.string.title_settings));
        viewPager.setAdapter(adapter);
    }

    /*-------------------------------------------------------------------------*
    *-----------------------load balance at the time of reload-----------------------
    *-------------------------------------------------------------------------*/
    public void loadBalance() {
        try {
            // The request is sent only when the session manager reports a connection. Otherwise
            // the else branch builds the connection-lost dialog.
            if (AppUtils.sessionManager.isConnected(context)) {
                Map<String, String> params = new HashMap<>();
                // Parameter names come from the session as well as the values, so the keys sent
                // depend on what UserSession returns.
                params.put(userSession.getUserIdKey(), userSession.getUserId());
                params.put(userSession.getRemitterIdKey(), userSession.getRemitterId());
                params.put(userSession.getSessionKey(), userSession.getSessionValue());
                // The URL is the base URL, the ipay path and the balance endpoint joined with no
                // separator. Any slashes must already be inside those parts.
                ApiClient.getInstance(context).request(responseListener, userSession.getBaseUrl() + userSession.getIpayPath() + userSession.getBalanceEndpoint(), params);
            } else {
                // Built as a non-cancelable dialog, and both of its button callbacks are empty.
                // Nothing is retried from here.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.COLOR_PRIMARY))
                        .setTitle(getString(R.string.dialog_connection_lost_title))
                        .setMessage(getString(R.string.dialog_connection_lost_message))
                        .setNegativeText(getResources().getString(R.string.dialog_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.COLOR_CANCEL))
                        .setPositiveText(getResources().getString(R.string.dialog_connection_lost_confirm))
                        .setPositiveColor(Color.parseColor(AppConstants.COLOR_PRIMARY))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.popup_cancel), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setOnNegativeClick(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /*-------------------------------------------------------------------------*
    *-----------------------load Transactions at the time of reload-----------------------
    *-------------------------------------------------------------------------*/

    private void loadTransactions() {
        try {
            if (AppUtils.sessionManager.isConnected(context)) {
                // Only this request shows the progress dialog. It stays up until hideProgress runs
                // at the start of onResult.
                progressDialog.setMessage(getResources().getString(R.string.message_loading_report));
                showProgress();
                Map<String, String> params = new HashMap<>();
                params.put(userSession.getUserIdKey(), userSession.getUserId());
                // The remitter id is sent as the value under the remitter-number key.
                params.put(userSession.getRemitterNumberKey(), userSession.getRemitterId());
                params.put(userSession.getSessionKey(), userSession.getSessionValue());
                // Sent through BalanceRequest, not ApiClient. Its reply still reaches onResult
                // through responseListener.
                BalanceRequest.getInstance(context).request(responseListener,
                        userSession.getBaseUrl()
                                + userSession.getIpayPath()
                                + userSession.getTransactionsEndpoint(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.COLOR_PRIMARY))
                        .setTitle(getString(R.string.dialog_connection_lost_title))
                        .setMessage(getString(R.string.dialog_connection_lost_message))
                        .setNegativeText(getResources().getString(R.string.dialog_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.COLOR_CANCEL))
                        .setPositiveText(getResources().getString(R.string.dialog_connection_lost_confirm))
                        .setPositiveColor(Color.parseColor(AppConstants.COLOR_PRIMARY))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.popup_cancel), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setOnNegativeClick(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String TXNID, String MESSAGE) {
        try {
            // Runs before any branch, so every reply clears the dialog, whatever its code. Because
            // both requests report here, the isShowing guard keeps the second call harmless.
            hideProgress();
            // A null TXNID throws here. The catch below then leaves the dialog hidden and the
            // screen unchanged.
            if (TXNID.equals("TXN")) {
                double balanceAmount = Double.parseDouble(userSession.getPrimaryBalance()) + Double.parseDouble(userSession.getSecondaryBalance());
                headerText.setText(userSession.getRemitterName() + " ( " + context.getResources().getString(R.string.label_id) + userSession.getRemitterId() + " )");
                totalAmountText.setText(context.getResources().getString(R.string.value_total_amount) + Double.valueOf(balanceAmount).toString());
                secondaryAmountText.setText(context.getResources().getString(R.string.value_secondary_balance) + Double.valueOf(userSession.getSecondaryBalance()).toString());
                primaryAmountText.setText(context.getResources().getString(R.string.value_primary_balance) + Double.valueOf(userSession.getPrimaryBalance()).toString());
                // The new adapter makes the tab layout repopulate its tabs, so setupTabIcons runs
                // again after it to restore the custom views.
                setupViewPager(viewPager);
                viewPager.setCurrentItem(currentPage);
                // Same page choice as initViews: an empty bank cache sends the pager to page 2,
                // and otherwise the stored currentPage is shown.
                if (BankCache.bankList.size() > 0) {
                    viewPager.setCurrentItem(currentPage);
                } else {
                    viewPager.setCurrentItem(defaultPage);
                }
                setupTabIcons();
            } else if (TXNID.equals("IPAYH0")) {
                // Rebuilds the pager at currentPage without checking the bank cache, unlike the
                // "TXN" branch.
                setupViewPager(viewPager);
                viewPager.setCurrentItem(currentPage);
                setupTabIcons();
            } else if (TXNID.equals("IPAYH1")) {
            } else if (TXNID.equals("RGH1")) {
                // Shows the server message as a long toast and leaves the header and pager as they
                // are.
                Toast.makeText(getApplicationContext(), MESSAGE, Toast.LENGTH_LONG).show();
            } else {
                // Any code not matched above shows MESSAGE in the same connection-lost dialog used
                // for offline requests.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.COLOR_PRIMARY))
                        .setTitle(getString(R.string.dialog_connection_lost_title))
                        .setMessage(MESSAGE)
                        .setNegativeText(getResources().getString(R.string.dialog_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.COLOR_CANCEL))
                        .setPositiveText(getResources().getString(R.string.dialog_connection_lost_confirm))
                        .setPositiveColor(Color.parseColor(AppConstants.COLOR_PRIMARY))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.popup_cancel), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setOnNegativeClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        // The guard makes repeated calls harmless. A second showProgress while the dialog is up
        // does nothing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Dismisses only a showing dialog, so onResult can call this for both replies without a
        // second dismiss.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Holds the pages in the order they are added. FragmentPagerAdapter asks it for each fragment
     * and title by index.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Parallel lists: addFragment appends to both at once, so an index gives the matching
         * fragment and title.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // An index outside 0 to getCount()-1 throws IndexOutOfBoundsException. The pager asks
            // only for indices below getCount.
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
            // setupWithViewPager uses these titles as tab text until setupTabIcons replaces the
            // tabs with custom views.
            return titles.get(position);
        }
    }
}
