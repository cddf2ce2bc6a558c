/*
 * Opens a report screen whose ViewPager holds two fragments, a stock report first and a general
 * report second, with tab titles taken from string resources. onCreate hides the soft keyboard,
 * stores this activity in AppConstants.appContext, titles the toolbar with the user's display name
 * from UserSession, shows a long toast and then builds the pager. A failure while setting up the
 * toast or the pager is reported to CrashReporter and leaves the screen without pages.
 */
package com.prirevik.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.prirevik.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.ReportFragment;
import unnamed.StockReportFragment;
import unnamed.UserSession;

public class FosReportActivity
        extends BaseActivity2
{
    private static final String TAG = FosReportActivity.class.getSimpleName();

    Context context;

    private UserSession prefs;

    private Toolbar toolbar;

    private CoordinatorLayout coordinatorLayout;

    private ViewPager viewPager;

    Bundle savedInstanceState;

    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate, so the window opens with the keyboard already hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        context = FosReportActivity.this;
        // Shared static reference that other code reading AppConstants can use; it points to this
        // activity from here on.
        AppConstants.appContext = this;

        // Kept as a field; it is null on a fresh launch and non-null after the activity is
        // recreated.
        this.savedInstanceState = savedInstanceState;

        prefs = new UserSession(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.root_container);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.app_report));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Replaces the plain title set before setSupportActionBar with the report title followed
        // by the display name in parentheses.
        toolbar.setTitle(getResources().getString(R.string.app_report) + " (" + prefs.getDisplayName() + ")");

        try
        {
            Toast.makeText(context,getResources().getString(R.string.app_fos_report),Toast.LENGTH_LONG).show();

            viewPager = (ViewPager) findViewById(R.id.viewpager);

            setupViewPager(viewPager);
        }
        catch(Exception e)
        {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Tabs appear in the order the fragments are added, so index 0 is the stock report and index 1
     * is the general report.
     */
    private void setupViewPager(ViewPager viewPager)
    {
        ReportPagerAdapter adapter = new ReportPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new StockReportFragment(), getResources().getString(R.string.report_stock));

        adapter.addFragment(new ReportFragment(), getResources().getString(R.string.app_report));

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed()
    {
       super.onBackPressed();
    }

    /**
     * Adapter for the view pager, holds the individual fragments of the tab activity
     */
    class ReportPagerAdapter
            extends FragmentPagerAdapter
    {
        /**
         * fragments and titles are parallel lists; addFragment appends to both, so an index is
         * valid in both or in neither.
         */
        private final List<Fragment> fragments = new ArrayList<Fragment>();

        private final List<String> titles = new ArrayList<String>();

        public ReportPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }

        public void addFragment(Fragment fragment, String title)
        {
            fragments.add(fragment);

            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return titles.get(position);
        }
    }
}
