/*
 * Shows two report tabs under a toolbar whose navigation icon goes back. onCreate sets up the
 * toolbar, then fills a ViewPager through setupViewPager and links a TabLayout to it. The
 * TabLayout labels each tab from the adapter's page titles. ReportsPagerAdapter holds the pages in
 * two parallel lists, so tab order follows the order of the addFragment calls.
 */
package com.prirevik.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirevik.R;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DetailReportFragment;
import unnamed.SummaryReportFragment;
import unnamed.UserSession;

public class ReportsActivity extends BaseActivity2 {
    private static final String logTag = ReportsActivity.class.getSimpleName();
    Context context;
    Bundle savedState;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ProgressDialog progressDialog;
    private UserSession preferences;

    static {
        // Runs once when the class loads, before any instance's onCreate, and lets AppCompat views
        // load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before super.onCreate and keeps the keyboard hidden when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        context = this;
        savedState = savedInstanceState;

        preferences = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coord_layout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.txt_reports));

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
        // The toolbar's back icon takes the same path as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Pager and tab setup share one try; if either throws, the exception is caught and
        // onCreate still finishes with the toolbar in place.
        try {
            viewPager = (ViewPager) findViewById(R.id.report_pager);
            setupViewPager(viewPager);

            tabLayout = (TabLayout) findViewById(R.id.tabs);
            // Must come after setupViewPager, because setupWithViewPager reads the adapter's page
            // count and titles to build the tabs.
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            CrashReporter.a().a(logTag);
            CrashReporter.a().a(e);
            e.printStackTrace();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ReportsPagerAdapter adapter = new ReportsPagerAdapter(getSupportFragmentManager());
        // Position 0 is the summary page and position 1 the detail page; reordering these calls
        // reorders both pages and tabs.
        adapter.addFragment(new SummaryReportFragment(), getResources().getString(R.string.txt_today_summary));
        adapter.addFragment(new DetailReportFragment(), getResources().getString(R.string.txt_detail));
        viewPager.setAdapter(adapter);
    }

    class ReportsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept the same length as titles by addFragment, so the title at index i labels the
         * fragment at index i.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ReportsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Position must be below getCount, or List.get throws.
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
}
