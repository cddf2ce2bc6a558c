/*
 * Hosts three tabs, a beneficiary list, a bank list and a bank search, as fragments in a ViewPager
 * tied to a TabLayout. onCreate sets the toolbar title from AppData and fills the pager through
 * setupViewPager. It then links the tab bar to the pager and gives each tab a custom
 * label-and-icon view. The activity stores itself in AppConstants.activityContext while alive and
 * clears that reference in onDestroy only if it still points here.
 */
package com.prirevik.claredmr.clare;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import unnamed.AppData;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.BeneficiaryListFragment;
import unnamed.BankListFragment;
import unnamed.BankSearchFragment;
import unnamed.UserSession;

public class MoneyIconTextTabsActivity extends BaseActivity2 {

    /**
     * Label written to CrashReporter when pager or tab setup throws.
     */
    private static final String TAG = MoneyIconTextTabsActivity.class.getSimpleName();

    Context context;
    Bundle savedState;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressDialog progressDialog;
    private UserSession session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the keyboard stays hidden when the tabbed screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(com.prirevik.R.layout.activity_money_icon_text_tabs);

        context = this;
        // Published through a static field so other code can reach this activity. onDestroy clears
        // it.
        AppConstants.activityContext = this;
        this.savedState = savedInstanceState;

        session = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        coordinatorLayout = findViewById(com.prirevik.R.id.coordinator_layout);
        toolbar = findViewById(com.prirevik.R.id.toolbar);
        // Outside the try, so AppData.instance must be non-null before launch or
        // creation fails.
        toolbar.setTitle(AppData.instance.getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Any failure while building the pager or the tabs is logged, and the activity stays open
        // with just its toolbar.
        try {
            viewPager = findViewById(com.prirevik.R.id.view_pager);
            setupViewPager(viewPager);
            tabLayout = findViewById(com.prirevik.R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            // Must come after setupWithViewPager, because getTabAt only finds tabs 0 to 2 once the
            // adapter's three pages have created them.
            setupTabIcons();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance that has already replaced the reference from
        // being cleared by an older one.
        if (AppConstants.activityContext == this) {
            AppConstants.activityContext = null;
        }
        super.onDestroy();
    }

    // Replaces each tab with a custom view showing its label above its icon
    private void setupTabIcons() {
        // Inflated without a parent, because the tab takes ownership of the view through
        // setCustomView.
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(com.prirevik.R.layout.custom_tab, null);
        tabOne.setText(getApplicationContext().getResources().getString(com.prirevik.R.string.tab_clare_1));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, com.prirevik.R.drawable.ic_tab_clare_1, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(com.prirevik.R.layout.custom_tab, null);
        tabTwo.setText(getApplicationContext().getResources().getString(com.prirevik.R.string.tab_clare_2));
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, com.prirevik.R.drawable.ic_tab_clare_2, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(com.prirevik.R.layout.custom_tab, null);
        tabThree.setText(getApplicationContext().getResources().getString(com.prirevik.R.string.tab_clare_3));
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, com.prirevik.R.drawable.ic_tab_clare_3, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);
    }

    /**
     * The order of addFragment calls sets the page positions 0, 1 and 2, which setupTabIcons
     * relies on. The page titles are the same strings as the tab labels.
     */
    private void setupViewPager(ViewPager pager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BeneficiaryListFragment(), getApplicationContext().getResources().getString(com.prirevik.R.string.tab_clare_1));
        adapter.addFragment(new BankListFragment(), getApplicationContext().getResources().getString(com.prirevik.R.string.tab_clare_2));
        adapter.addFragment(new BankSearchFragment(), getApplicationContext().getResources().getString(com.prirevik.R.string.tab_clare_3));
        pager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Keeps two parallel lists that addFragment always grows together, so a position indexes both
     * the fragment and its title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> fragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            fragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // setupWithViewPager reads these titles to label the tabs before setupTabIcons
            // replaces them with custom views.
            return fragmentTitleList.get(position);
        }
    }
}
