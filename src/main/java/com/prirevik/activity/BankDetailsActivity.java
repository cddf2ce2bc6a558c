/*
 * Loads a list of banks and shows it in a sticky-header list with a fade-in animation and a text
 * search. fetchBankList checks connectivity, shows progress and sends session values to
 * ModePaymentRequester with this activity as listener. onResult closes the progress and the
 * refresh spinner, and for "BANK" or "ELSE" calls displayBanks. displayBanks reads the static
 * SessionData2.bankList rather than data passed in the callback, builds a new adapter over it and
 * swaps the search watcher. Pull-to-refresh repeats the same fetch, and the search bar is opened
 * and closed through onClick.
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirevik.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import unnamed.App;
import unnamed.AppConstants;
import unnamed.DepositBankAdapter;
import unnamed.BaseActivity2;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.ModePaymentRequester;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import unnamed.UserSession;

/**
 * Serves as the click listener for the search open and close buttons and as the ResponseListener
 * that receives the bank list reply.
 */
public class BankDetailsActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    public static final String TAG = BankDetailsActivity.class.getSimpleName();
    /**
     * Holds this activity and is passed to the requester so the reply reaches onResult.
     */
    ResponseListener responseListener;
    /**
     * Rebuilt on every displayBanks call around the newest list adapter.
     */
    AnimationAdapter animAdapter;
    Context context;

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    /**
     * Replaced on each displayBanks call; the search watcher reads this field at each change, so
     * it always filters the newest adapter.
     */
    private DepositBankAdapter listAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private EditText searchEdit;
    /**
     * Kept so the previous watcher can be removed before a new one is added; without that, each
     * refresh would add another watcher that filters again.
     */
    private TextWatcher searchWatcher;
    /**
     * Shown by the search open button and hidden by the close button in onClick.
     */
    private LinearLayout searchBar;

    private UserSession prefs;
    private ProgressDialog progressDialog;

    static {
        // Lets AppCompat load vector drawables referenced from resources on older platform
        // versions; runs once per class load.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden when the screen opens, even though a search field is in the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_bank_details);

        context = this;
        responseListener = this;
        prefs = new UserSession(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Sets the colors of the pull-to-refresh spinner.
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_bank_details));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        // The navigation arrow goes through onBackPressed, which finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Both search buttons are handled in onClick by their ids.
        findViewById(R.id.search_open).setOnClickListener(this);
        findViewById(R.id.search_close).setOnClickListener(this);

        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchEdit = (EditText) findViewById(R.id.search_field);

        progressDialog = new ProgressDialog(this);
        // Cannot be dismissed by the user; only hideProgress in onResult closes it.
        progressDialog.setCancelable(false);

        // The progress dialog is built above, so the first fetch can open it; the refresh listener
        // is set after this first call.
        fetchBankList();

        try {
            // A pull repeats the same fetch; the spinner is stopped in onResult or on the offline
            // path.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchBankList();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.search_open) {
                // Showing the bar does not move focus to the search field.
                searchBar.setVisibility(View.VISIBLE);
            } else if (id == R.id.search_close) {
                searchBar.setVisibility(View.GONE);

                try {
                    InputMethodManager inputMethodManager = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the keyboard through the bar's window token; any exception is
                    // swallowed so the rest of the close still runs.
                    inputMethodManager.hideSoftInputFromWindow(
                            searchBar.getWindowToken(), 0);
                } catch (Exception ignored) {
                }

                // Restores the hidden keyboard mode used when the screen opened.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                // Clearing the text fires the search watcher, which filters the list with an empty
                // string.
                searchEdit.setText("");
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * Requests the bank list, or shows a dialog when there is no connection
     */
    private void fetchBankList() {
        try {
            // When offline, no request is sent and onResult is not called, so the branch below
            // stops the spinner itself.
            if (App.ConnectivityChecker.isConnected(getApplicationContext())) {

                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                // On a pull-to-refresh both the spinner and this progress dialog are on screen
                // until onResult.
                showProgress();
                Map<String, String> params = new HashMap<>();
                // Only the client reference and bene code are sent for this list.
                params.put(prefs.getClientRefIdKey(), prefs.getClientRefId());
                params.put(prefs.getBeneCodeKey(), prefs.getBeneCode());

                // The response arrives in onResult. The list itself is read from
                // SessionData2.bankList and is not passed in the callback.
                ModePaymentRequester.getInstance(getApplicationContext()).send(responseListener, prefs.getRoleDealer() + prefs.getRoleMasterDealer() + prefs.getTypeDataCardKey(), params);
            } else {
                // Stops the spinner here, since no reply will arrive to stop it.
                swipeRefresh.setRefreshing(false);

                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.no_internet))
                        .setPositiveText(getResources().getString(R.string.btn_cancel))
                        .setPositiveTextColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_ok))
                        .setNegativeTextColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning),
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
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
    }

    @Override
    public void onResult(String type, String message) {
        try {
            // Both indicators close before branching, so they close for every reply type.
            hideProgress();
            swipeRefresh.setRefreshing(false);
            // "BANK" shows the list, "ELSE" shows the message as a toast and then the list, and
            // "ERROR" or any other type shows a popup without rebuilding the list.
            if (type.equals("BANK")) {
                displayBanks();
            } else if (type.equals("ELSE")) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                displayBanks();
            } else if (type.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.btn_cancel))
                        .setPositiveTextColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_ok))
                        .setNegativeTextColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning),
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

            } else {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.warning))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.btn_cancel))
                        .setPositiveTextColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.btn_ok))
                        .setNegativeTextColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning),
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
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
    }

    /**
     * Displays the progress dialog
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses the progress dialog
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void displayBanks() {
        try {
            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.sticky_list);

            // Example: with an empty bankList the list gets the empty background and the search
            // button is hidden, since there is nothing to filter; with one or more banks both are
            // restored.
            if (SessionData2.bankList.size() > 0) {
                stickyList.setBackgroundResource(R.color.list_background);
                findViewById(R.id.search_open).setVisibility(View.VISIBLE);
            } else {
                stickyList.setBackgroundResource(R.drawable.bg_empty_list);
                findViewById(R.id.search_open).setVisibility(View.GONE);
            }
            // A new adapter wraps the static list each time, so the list reflects whatever the
            // last reply stored there.
            listAdapter = new DepositBankAdapter(this, SessionData2.bankList);

            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                }
            });

            // The old watcher still points at the previous adapter, so it is removed before the
            // new one is added.
            if (searchWatcher != null) {
                searchEdit.removeTextChangedListener(searchWatcher);
            }
            searchWatcher = new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // The query is lowercased with the default locale before it is passed to the
                    // adapter's filter.
                    String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
                    listAdapter.filter(text);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };
            searchEdit.addTextChangedListener(searchWatcher);

            // Wraps the data adapter in a fade-in adapter and then a sticky-header decorator; the
            // decorator is what the list view finally receives.
            animAdapter = new AlphaInAnimationAdapter(listAdapter);
            final StickyListHeadersAdapterDecorator animBankAdapter = new StickyListHeadersAdapterDecorator(animAdapter);
            // The wrapper gives the decorator access to the sticky list so it can run its
            // animations on the list's views.
            animBankAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));

            // An assert is checked only when assertions are enabled. Otherwise a null animator
            // throws at setAnimationDurationMillis, and the catch below logs it.
            assert animAdapter.getViewAnimator() != null;
            // Both animators use 500 ms for each item's fade-in.
            animAdapter.getViewAnimator().setAnimationDurationMillis(500);
            assert animBankAdapter.getViewAnimator() != null;
            animBankAdapter.getViewAnimator().setAnimationDurationMillis(500);

            // Set last, after the adapter chain and animators are configured.
            stickyList.setAdapter(animBankAdapter);

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly instead of running the default handling in the
        // superclass.
        finish();
    }

}
