/*
 * Shows the money-transfer providers enabled in the session as a grid and opens the matching
 * screen when one is tapped. buildModeList adds an item with id 3 when the Clare flag is "true"
 * and one with id 4 when the IPay flag is "true". setupModeGrid hides the grid when neither is
 * enabled; otherwise it binds an adapter and maps each tapped position back to an id. The list is
 * rebuilt on every call, including each tap, so a tap reads the flags as they stand at that
 * moment.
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
import com.prirevik.claredmr.clare.MoneyIconTextTabsActivity;
import com.prirevik.ipaydmr.activity.MoneyIPayActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.CrashReporter;
import unnamed.PanelAdapter;
import unnamed.UserSession;
import unnamed.AppData;
import unnamed.BankCache;
import unnamed.PanelItem;
import unnamed.BaseActivity2;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * No click handling is needed beyond the grid; onClick exists only to satisfy the interface.
 */
public class TransferDMRActivity extends BaseActivity2 implements
        View.OnClickListener {

    public static final String TAG = TransferDMRActivity.class.getSimpleName();

    Context context;

    /**
     * Provides the enable flags and display names for each provider.
     */
    private UserSession prefs;

    private Toolbar toolbar;

    private GridView modeGrid;

    private PanelAdapter modeAdapter;

    static {
        // Runs once at class load and lets AppCompat inflate vector drawables process-wide.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_transfer_dmr);

        context = this;
        prefs = new UserSession(this);

        // view the BACK button on toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.toolbar_mtransfer));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        modeGrid = (GridView) findViewById(R.id.payment_mode_grid);

        // Must run after modeGrid is found, since it sets the adapter and listener on it.
        setupModeGrid();
    }

    private void setupModeGrid() {
        try
        {
            // buildModeList is called here, again for the adapter, and again on each tap, each
            // time reading the session afresh.
            if (buildModeList().size() > 0) {

                modeAdapter = new PanelAdapter(context, buildModeList(), "");
                modeGrid.setAdapter(modeAdapter);

                modeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // Id 3 opens MoneyIconTextTabsActivity and id 4 opens MoneyIPayActivity. Any
                        // other id does nothing.
                        long modeId = buildModeList().get(i).getId();

                        if(modeId == 3) {
                            // Clare money transfer
                            Intent intent = new Intent(context, MoneyIconTextTabsActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        } else if(modeId == 4) {
                            // IPAY DMR
                            Intent intent = new Intent(context, MoneyIPayActivity.class);
                            ((Activity) context).startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                        }
                    }
                });
            }
            else {
                // With no enabled provider, the grid is removed from the layout instead of showing
                // an empty area.
                findViewById(R.id.payment_mode_grid).setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Adds Clare before IPay, so the grid order is fixed. If reading the session throws, the items
     * added so far are still returned, possibly none.
     */
    public List<PanelItem> buildModeList() {
        List<PanelItem> list = new ArrayList<PanelItem>();
        try
        {
            if(prefs.getClareDmrEnabled().equals("true")) // CLARE
                list.add(new PanelItem(3, R.drawable.ic_money, prefs.getClareDmrName(), AppData.instance.getValue(), "3"));

            if(prefs.getIpayDmrEnabled().equals("true")) // IPAY
                list.add(new PanelItem(4, R.drawable.ic_bank, prefs.getIpayDmrName(), BankCache.instance.getValue(), "4"));
        }catch (Exception e){
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return list;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly, without calling the superclass handler.
        finish();
    }

    @Override
    public void onClick(View view) {
    }

}
