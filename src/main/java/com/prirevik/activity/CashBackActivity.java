/*
 * Fetches cashback entries and shows them in an animated sticky-header list with pull-to-refresh.
 * fetchCashBack turns on the refresh spinner and sends session values to CashBackRequester with
 * this activity as listener, or shows an offline popup. onResult stops the spinner and calls
 * displayCashBack only for the "WIN" type. displayCashBack builds a CashBackAdapter over the
 * static SessionData2.cashBackList, so the list comes from that shared field rather than from the
 * callback. No progress dialog is used; the spinner alone marks a running request.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.App;
import unnamed.BaseActivity2;
import unnamed.CashBackAdapter;
import unnamed.CashBackRequester;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import unnamed.UserSession;

/**
 * Serves as the ResponseListener that receives the cashback reply.
 */
public class CashBackActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    /**
     * Class simple name, passed to CrashReporter.log before each logged exception.
     */
    public static final String TAG = CashBackActivity.class.getSimpleName();
    /**
     * Rebuilt on every displayCashBack call around the new list adapter.
     */
    AnimationAdapter animAdapter;
    Context context;

    /**
     * Holds this activity and is passed to CashBackRequester so the reply reaches onResult.
     */
    private ResponseListener responseListener;
    /**
     * Replaced on every displayCashBack call with a new adapter over the shared list.
     */
    private CashBackAdapter listAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private UserSession prefs;
    private Toolbar toolbar;

    static {
        // Lets AppCompat load vector drawables referenced from resources on older platform
        // versions; runs once per class load.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(com.prirevik.R.layout.activity_cashback);

        context = this;
        responseListener = this;
        prefs = new UserSession(getApplicationContext());

        swipeRefresh = (SwipeRefreshLayout) findViewById(com.prirevik.R.id.swipe_refresh);
        // Sets the colors of the pull-to-refresh spinner.
        swipeRefresh.setColorSchemeResources(com.prirevik.R.color.refresh_progress_1, com.prirevik.R.color.refresh_progress_2, com.prirevik.R.color.refresh_progress_3);


        toolbar = (Toolbar) findViewById(com.prirevik.R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(com.prirevik.R.string.title_cashback));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(com.prirevik.R.drawable.ic_arrow_back));
        // The navigation arrow goes through onBackPressed and so closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // First load at creation; the refresh listener is set afterwards and repeats the same
        // call.
        fetchCashBack();

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchCashBack();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * fetch cash back
     */

    private void fetchCashBack() {
        try {
            if (App.ConnectivityChecker.isConnected(getApplicationContext())) {

                // The spinner is turned on in code, so the first load shows it even though the
                // user did not pull.
                swipeRefresh.setRefreshing(true);
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getClientRefIdKey(), prefs.getClientRefId());
                // Only the client reference and bene code are sent.
                params.put(prefs.getBeneCodeKey(), prefs.getBeneCode());

                // The second argument is three prefs strings joined end to end; the reply arrives
                // in onResult.
                CashBackRequester.getInstance(context).send(responseListener, prefs.getRoleDealer() + prefs.getRoleMasterDealer() + prefs.getTransactionIdKey(), params);
            } else {
                // Stops the spinner here, since no request is sent and onResult will not run.
                swipeRefresh.setRefreshing(false);

                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(com.prirevik.R.string.warning))
                        .setMessage(getString(com.prirevik.R.string.no_internet))
                        .setPositiveText(getResources().getString(com.prirevik.R.string.btn_cancel))
                        .setPositiveTextColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(com.prirevik.R.string.btn_ok))
                        .setNegativeTextColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, com.prirevik.R.drawable.ic_warning),
                                IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResult(String type, String message) {
        try {
            // Stops the spinner first so it ends for every reply type.
            swipeRefresh.setRefreshing(false);
            // Only "WIN" rebuilds the list; any other type shows a popup with the message, and the
            // adapter is left as it was.
            if (type.equals("WIN")) {
                displayCashBack();
            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(com.prirevik.R.string.warning))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(com.prirevik.R.string.btn_cancel))
                        .setPositiveTextColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(com.prirevik.R.string.btn_ok))
                        .setNegativeTextColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, com.prirevik.R.drawable.ic_warning),
                                IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .show();
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

    public void displayCashBack() {
        try {
            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(com.prirevik.R.id.sticky_list);

            // Sets the shared static AppConstants.allowLogging flag to true on every display, so
            // the value also holds after this screen closes.
            AppConstants.allowLogging = true;

            // The adapter reads the static SessionData2.cashBackList that the requester filled
            // before calling back.
            listAdapter = new CashBackAdapter(this, SessionData2.cashBackList);

            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                }
            });

            // Wraps the data adapter in a fade-in adapter and then a sticky-header decorator, and
            // the wrapper gives the decorator access to the list view.
            animAdapter = new AlphaInAnimationAdapter(listAdapter);
            final StickyListHeadersAdapterDecorator animPackAdapter = new StickyListHeadersAdapterDecorator(animAdapter);
            animPackAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));

            // This assert is checked only when assertions are enabled. Otherwise a null animator
            // throws at setAnimationDurationMillis and is caught below.
            assert animAdapter.getViewAnimator() != null;
            // Both animators use 500 ms for each item's fade-in.
            animAdapter.getViewAnimator().setAnimationDurationMillis(500);
            assert animPackAdapter.getViewAnimator() != null;
            animPackAdapter.getViewAnimator().setAnimationDurationMillis(500);

            // Set last, after the adapter chain and its animators are configured.
            stickyList.setAdapter(animPackAdapter);
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(e);
            e.printStackTrace();
        }
    }

}
