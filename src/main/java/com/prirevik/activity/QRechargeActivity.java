/*
 * Lists the user's recharge records in a sticky-header list with a fade-in animation, with
 * pull-to-refresh and a text filter. loadRecharges posts the session id and domain to the recharge
 * list path, and the reply reaches onResult, which always stops the refresh spinner and on "QUE"
 * calls showRecharges. showRecharges builds a new adapter over the shared
 * SessionData2.rechargeList field rather than over the reply itself, so what is shown is whatever
 * that field holds at that moment. Two buttons open and close the search bar, and the search
 * watcher is replaced on every rebuild so that typing always filters the current adapter.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirevik.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import unnamed.CrashReporter;
import unnamed.RechargeListAdapter;
import unnamed.UserSession;
import unnamed.AppConstants;
import unnamed.NetworkUtils;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.PopupDialog;
import unnamed.IconVisibility;
import unnamed.ResponseListener;
import unnamed.RechargeRequest;
import unnamed.SessionData2;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import unnamed.BaseActivity2;

/**
 * Acts as the click listener for the search and close buttons and as the ResponseListener for the
 * recharge list request.
 */
public class QRechargeActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    public static final String TAG = QRechargeActivity.class.getSimpleName();

    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    Context context;
    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds this activity and is passed to RechargeRequest so its reply reaches onResult.
     */
    ResponseListener listener;
    private RechargeListAdapter rechargeAdapter;
    /**
     * The fade-in wrapper around rechargeAdapter, kept as a field; it is rebuilt on every
     * successful load.
     */
    AlphaInAnimationAdapter listAdapterWrapper;
    private LinearLayout searchBar;
    private EditText searchInput;
    /**
     * Kept so the previous watcher can be removed before a new one is added in showRecharges.
     */
    private TextWatcher searchWatcher;
    private UserSession session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated so the search field does not open the keyboard when
        // the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setContentView(R.layout.activity_qrecharge);
        context = this;
        listener = this;
        session = new UserSession(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coord_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.stateBlue, R.color.stateAmber, R.color.stateGreen);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.transactions));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.button_search).setOnClickListener(this);
        findViewById(R.id.button_close).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchInput = (EditText) findViewById(R.id.edittext_search);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // The first load starts from onCreate, before the pull-to-refresh listener is attached.
        loadRecharges();
        try {
            // Pulling down runs the same load, which turns the spinner on again and replaces the
            // list when the reply arrives.
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadRecharges();
                }
            });
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.button_search:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.button_close:
                    // Closing hides the bar, hides the keyboard and clears the query; a failure
                    // while hiding the keyboard is swallowed so the rest still runs.
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ex) {

                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the installed search watcher with an empty string,
                    // so the adapter is filtered again with an empty query.
                    searchInput.setText("");
                    break;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Checks connectivity, then sends the session id and domain to the base URL plus API path plus
     * recharge list path; the result arrives asynchronously in onResult.
     */
    private void loadRecharges() {
        try {
            if (NetworkUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                // The spinner stays on until onResult clears it. The offline branch clears it at
                // once so it does not stay spinning.
                refreshLayout.setRefreshing(true);
                Map<String, String> data = new HashMap<String, String>();
                data.put(session.getSessionIdKey(), session.getSessionId());
                data.put(session.getDomainKey(), session.getDomain());
                RechargeRequest.getInstance(getApplicationContext()).sendRequest(listener, session.getBaseUrl() + session.getApiPath() + session.getRechargeListPath(), data);
            } else {
                // Offline there is no reply to stop the spinner, so it is stopped here before the
                // connection dialog is shown.
                refreshLayout.setRefreshing(false);
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_title))
                        .setMessage(getString(R.string.connection_msg)).setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.ok_got_it))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_startup_animated_1), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {

                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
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
    public void onResult(String result, String message) {
        try {
            // The spinner is stopped first so every result code, including unknown ones, ends the
            // refresh.
            refreshLayout.setRefreshing(false);
            // "QUE" is the only code that rebuilds the list; every other code shows the same
            // yellow dialog with the server message, and the list keeps what it showed before.
            if (result.equals("QUE")) {
                showRecharges();
            } else if (result.equals("ELSE")) {
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_title))
                        .setMessage(message).setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.ok_got_it))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_startup_animated_1), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {

                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            } else if (result.equals("ERROR")) {
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_title))
                        .setMessage(message).setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.ok_got_it))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_startup_animated_1), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {

                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();
            } else {
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_title))
                        .setMessage(message).setNegativeButtonText(getResources().getString(R.string.cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.ok_got_it))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_startup_animated_1), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {

                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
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
     * Rebuilds the whole list on each successful load: a new adapter over
     * SessionData2.rechargeList, a new search watcher and a new animation wrapper chain.
     */
    public void showRecharges() {
        try {
            StickyListHeadersListView listView = (StickyListHeadersListView) findViewById(R.id.recharge_listview);
            rechargeAdapter = new RechargeListAdapter(this, SessionData2.rechargeList);
            // The item click listener is empty, so tapping a row has no effect.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                }
            });

            // The old watcher is removed so that refreshes do not stack watchers that each filter
            // an adapter no longer on screen.
            if (searchWatcher != null) {
                searchInput.removeTextChangedListener(searchWatcher);
            }
            searchWatcher = new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // The query is lowercased with the default locale before it reaches the
                    // adapter; text already in the field is not applied to a freshly built adapter
                    // until it changes again.
                    String text = searchInput.getText().toString().toLowerCase(Locale.getDefault());
                    rechargeAdapter.filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            };
            searchInput.addTextChangedListener(searchWatcher);

            // Adapter chain: rechargeAdapter inside the fade-in wrapper, inside the sticky-header
            // decorator, which drives animations through a wrapper around the list view.
            listAdapterWrapper = new AlphaInAnimationAdapter(rechargeAdapter);
            StickyListHeadersAdapterDecorator slideAdapter = new StickyListHeadersAdapterDecorator(listAdapterWrapper);
            StickyListHeadersListViewWrapper decorator = new StickyListHeadersListViewWrapper(listView);
            slideAdapter.setListViewWrapper(decorator);
            assert listAdapterWrapper.getViewAnimator() != null;
            // Both animators get a 500 ms delay setting.
            listAdapterWrapper.getViewAnimator().setAnimationDelayMillis(500);
            assert slideAdapter.getViewAnimator() != null;
            slideAdapter.getViewAnimator().setAnimationDelayMillis(500);
            listView.setAdapter(slideAdapter);
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Back simply finishes the activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
