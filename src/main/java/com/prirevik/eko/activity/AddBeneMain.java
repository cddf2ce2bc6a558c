/*
 * Builds a two-page pager (beneficiary list and add form) as soon as the screen opens, then
 * requests the beneficiary list for the session's customer. The request reports back through
 * onResult. A "0" reply rebuilds the pager so its pages are created again while keeping the tab
 * the user was on, and any other reply is shown as a toast. onResult hands no data to the
 * fragments directly; they only see what the session and the request store.
 */
package com.prirevik.eko.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirevik.eko.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AddBeneficiaryFragment2;
import unnamed.BaseActivity2;
import unnamed.BeneficiariesFragment;
import unnamed.BeneficiaryRequest;
import unnamed.CrashReporter;
import unnamed.NetworkUtils;
import unnamed.ResponseListener;
import unnamed.UserSession;

/**
 * The Eko customer's home: the beneficiaries tab (each with Send, which opens TransferActivity)
 * and the add-beneficiary tab. The beneficiaries are reloaded from the server on open ("0").
 */
public class AddBeneMain extends BaseActivity2 implements ResponseListener {

    public static final String TAG = AddBeneMain.class.getSimpleName();

    private UserSession session;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bene_main);
        session = new UserSession(getApplicationContext());

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_add_bene_main));
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        setupViewPager();
        loadBeneficiaries();
    }

    private void setupViewPager() {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page, so the page off
        // screen stays started but not resumed.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the list and any other position is the add form. getCount fixes
                // the total at two, so only 0 and 1 reach here.
                return position == 0 ? new BeneficiariesFragment() : new AddBeneficiaryFragment2();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_beneficiaries : R.string.tab_add_beneficiary);
            }
        });
        // Ties the tabs to the pager so they take their labels from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void loadBeneficiaries() {
        try {
            // When offline, nothing is sent and nothing is shown, and the pager keeps the pages
            // built in onCreate.
            if (NetworkUtils.ConnectivityChecker.isConnected(this)) {
                Map<String, String> params = new HashMap<>();
                params.put(session.getUserParam(), session.getUser());
                params.put(session.getCustomerIdParam(), session.getCustomerId());
                params.put(session.getSessionParam(), session.getSessionValue());
                BeneficiaryRequest.getInstance(this).send(this,
                        session.getBaseUrl() + session.getEkoPath() + session.getEkoBeneListPath(), params);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String code, String message) {
        if ("0".equals(code)) {
            // Setting a new adapter moves the pager back to the first page, so the current index
            // is saved first and restored afterwards. For example, a user on the add tab (1) stays
            // on 1.
            int page = viewPager.getCurrentItem();
            setupViewPager();
            viewPager.setCurrentItem(page);
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }
}
