/*
 * Shows a paged fund-received statement for a date range the user picks. onCreate fills both date
 * fields with today's date and at once requests the first page. The fetch button and
 * swipe-to-refresh request it again, but only after both fields pass validation. requestReport
 * sends the session, range and paging values through FundListRequest, and the answer arrives in
 * onResult. onResult clears the progress indicators, then either builds the list in setupReport or
 * shows the response text in a popup. The date pickers, the text watchers and the search bar all
 * work on the same two date fields and the shared adapter field.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirevik.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.AppUtils;
import unnamed.ApiCallback;
import unnamed.ApiEvent;
import unnamed.BaseActivity2;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.FundListRequest;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.RecyclerItemClickListener;
import unnamed.FundListAdapter;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import unnamed.UserSession;

/**
 * The activity is its own click listener, its own API callback and its own response listener, so
 * every network result and button tap is handled by methods of this class.
 */
public class DMRFundReceivedActivity extends BaseActivity2 implements View.OnClickListener, ApiCallback, ResponseListener {

    public static final String TAG = DMRFundReceivedActivity.class.getSimpleName();

    /**
     * context, apiCallback and itemCallback are all set to this activity in onCreate. apiCallback
     * is the listener passed to FundListRequest, and itemCallback is passed to each new
     * FundListAdapter.
     */
    Context context;
    ResponseListener apiCallback;
    ApiCallback itemCallback;

    private UserSession preferences;
    private CommonUtils localData;
    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;
    private LinearLayout searchBar;
    private EditText searchField, fromDateField, toDateField;
    private ProgressDialog progressDialog;
    /**
     * Hold the last date chosen in each picker and give the date each picker opens on. Months are
     * zero-based, as in Calendar and DatePickerDialog. onCreate replaces these starting values
     * with today's date before any picker can open.
     */
    private int fromDay = 01, fromMonth = 01, fromYear = 2018, toDay = 01, toMonth = 01, toYear = 2018;
    private Calendar calendar;
    private DatePickerDialog fromDatePicker, toDatePicker;
    private FundListAdapter adapter;

    static {
        // Turns on AppCompat support for vector drawables loaded from resources. It runs once,
        // when the class is loaded, and applies to the whole process, not only to this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the date fields are
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.layout_fund_received_report);
        context = this;
        apiCallback = this;
        itemCallback = this;
        preferences = new UserSession(getApplicationContext());
        localData = new CommonUtils(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefresh.setColorSchemeResources(R.color.colorBlue, R.color.colorYellow, R.color.colorRed);
        toolbar = (Toolbar) findViewById(R.id.custom_toolbar);
        toolbar.setTitle(AppConstants.titleDmrFundReceivedStatement);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here, because the toolbar was installed as the action
        // bar on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.search_open).setOnClickListener(this);
        findViewById(R.id.search_close).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = (EditText) findViewById(R.id.search_edit_text);
        progressDialog = new ProgressDialog(context);
        // The dialog cannot be dismissed by the user; only hideProgress, called from onResult,
        // closes it.
        progressDialog.setCancelable(false);

        fromDateField = findViewById(R.id.pick_from_date_field);
        toDateField = findViewById(R.id.pick_to_date_field);
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // Both fields start at today's date, formatted with datePatternDmy, so the first request
        // below covers a single day.
        fromDateField.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date(System.currentTimeMillis())));
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        // The watchers are attached only after the initial setText calls, so filling in today's
        // date does not trigger validation or recolor the fields.
        fromDateField.addTextChangedListener(new ViewTextWatcher(fromDateField));
        toDateField.addTextChangedListener(new ViewTextWatcher(toDateField));

        findViewById(R.id.pick_from_date).setOnClickListener(this);
        findViewById(R.id.pick_to_date).setOnClickListener(this);
        findViewById(R.id.fetch_report).setOnClickListener(this);

        // The first fetch runs without calling the validators, because the fields hold freshly
        // formatted dates. Whether it shows the progress dialog depends on
        // AppConstants.allowLogging, which setupReport later sets to true.
        requestReport(AppConstants.zeroValue, AppConstants.pageSizeLarge, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.allowLogging);

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Refresh stops the spinner itself when a date is invalid, because no request
                    // is made and onResult will never clear it.
                    if (isFromDateValid() && isToDateValid()) {
                        requestReport(AppConstants.zeroValue, AppConstants.pageSizeLarge, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.allowLogging);
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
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
        // Every branch is wrapped so that a failure in one handler is logged to CrashReporter
        // instead of closing the activity.
        try {
            switch (view.getId()) {
                case R.id.fetch_report:
                    try {
                        // Because && short-circuits, the to-date field is only checked, and
                        // recolored, when the from-date field is valid.
                        if (isFromDateValid() && isToDateValid()) {
                            requestReport(AppConstants.zeroValue, AppConstants.pageSizeLarge, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.allowLogging);
                        }
                        // The keyboard is hidden whether or not the request was sent.
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // This resets the soft input mode to hidden. It also replaces the
                        // always-visible mode that focusInvalidField may have set a moment earlier
                        // during validation.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.pick_from_date:
                    showFromDatePicker();
                    break;
                case R.id.pick_to_date:
                    showToDatePicker();
                    break;
                case R.id.search_open:
                    // Only shows the bar. Filtering starts when the text watcher added in
                    // setupReport sees input.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_close:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Once setupReport has attached its watcher, clearing the text runs
                    // adapter.filter with an empty string.
                    searchField.setText("");
                    break;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showFromDatePicker() {
        try {
            // A new dialog is built on every tap, so it always opens on the stored from-date
            // values.
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, so one is added before building a
                    // month/day/year string for the Date(String) constructor. For example,
                    // monthOfYear 2 with day 5 becomes "3/5/" followed by the year. The result is
                    // then re-formatted with datePatternDmy.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    fromDateField.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(date));
                    fromDateField.setSelection(fromDateField.getText().length());
                    // These are stored so the next picker opens on this date. The field text
                    // change above has already fired ViewTextWatcher, which revalidates it.
                    fromYear = year;
                    fromMonth = monthOfYear;
                    fromDay = dayOfMonth;
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showToDatePicker() {
        try {
            // Mirrors showFromDatePicker for the end of the range, using the to-date field and the
            // to* values.
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Same month shift as in the from-date picker: zero-based monthOfYear plus
                    // one, in month/day/year order.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    toDateField.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(date));
                    toDateField.setSelection(toDateField.getText().length());
                    toYear = year;
                    toMonth = monthOfYear;
                    toDay = dayOfMonth;
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the trimmed text is non-empty and accepted by
     * AppUtils.appState.isValidDate. On failure it turns the text red and moves focus to the
     * field. On success it restores black text.
     */
    private boolean isFromDateValid() {
        // An empty or whitespace-only field is rejected here without calling isValidDate.
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusInvalidField(fromDateField);
            return false;
        } else {
            if (!AppUtils.appState.isValidDate(fromDateField.getText().toString().trim())) {
                fromDateField.setTextColor(Color.RED);
                focusInvalidField(fromDateField);
                return false;
            }
            fromDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Same checks and coloring as isFromDateValid, applied to the to-date field.
     */
    private boolean isToDateValid() {
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusInvalidField(toDateField);
            return false;
        } else {
            if (!AppUtils.appState.isValidDate(toDateField.getText().toString().trim())) {
                toDateField.setTextColor(Color.RED);
                focusInvalidField(toDateField);
                return false;
            }
            toDateField.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * The keyboard mode changes to always visible only when the field actually takes focus. If
     * requestFocus fails, the window keeps its current mode.
     */
    private void focusInvalidField(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Fetches one page of the statement. page and pageSize are passed as strings. The result
     * arrives asynchronously in onResult through apiCallback, which is this activity.
     */
    private void requestReport(String page, String pageSize, String fromDate, String toDate, boolean showProgress) {
        // With no connection, nothing is sent and onResult will not run. So the refresh spinner is
        // stopped here, and a popup is shown instead.
        try {
            if (AppUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                // The message is set only when the dialog is shown. A request with showProgress
                // false leaves the dialog hidden, and hideProgress in onResult has nothing to
                // close.
                if (showProgress) {
                    progressDialog.setMessage(AppConstants.messagePleaseWait);
                    showProgress();
                }
                // Parameter names come from UserSession, not from constants, so the keys sent
                // depend on what the session has stored. page and pageSize go in as given, for
                // example zeroValue and pageSizeLarge.
                Map<String, String> map = new HashMap<>();
                map.put(preferences.getSessionIdParam(), preferences.getSessionId());
                map.put(preferences.getFromDateParam(), fromDate);
                map.put(preferences.getToDateParam(), toDate);
                map.put(preferences.getPageParam(), page);
                map.put(preferences.getPageSizeParam(), pageSize);
                map.put(preferences.getDomainParam(), preferences.getDomain());
                //Call request
                FundListRequest.getInstance(this).request(apiCallback, preferences.getBaseUrl() + preferences.getApiPath() + AppConstants.urlDmrFundReceivedStatement, map);
            } else {
                swipeRefresh.setRefreshing(false);
                // Both buttons have empty handlers, so either one only closes the popup.
                // setCancelable(false) means the user must press one of them.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.popup_alert))
                        .setMessage(getString(R.string.message_no_network_connection))
                        .setNegativeBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.logo), IconVisibility.Visible)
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
    public void onResult(String type, String response) {
        try {
            // Both the progress dialog and the refresh spinner are cleared before the type is
            // checked, so every result, success or not, ends the loading state.
            hideProgress();
            swipeRefresh.setRefreshing(false);
            // If type is null, equals throws. The catch below logs the exception after the loading
            // state has already been cleared.
            if (type.equals("FUND")) {
                // A "FUND" result does not pass the response text on. setupReport reads the rows
                // from SessionData2.fundEntries instead.
                setupReport();
            } else if (type.equals("ELSE")) {
                // "ELSE", "ERROR" and any other type all show the response text in the same yellow
                // alert popup.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.popup_alert))
                        .setMessage(response)
                        .setNegativeBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.logo), IconVisibility.Visible)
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
            } else if (type.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.popup_alert))
                        .setMessage(response)
                        .setNegativeBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.logo), IconVisibility.Visible)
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
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.popup_alert))
                        .setMessage(response)
                        .setNegativeBtnText(getResources().getString(R.string.ok))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveBtnText(getResources().getString(R.string.cancel))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.logo), IconVisibility.Visible)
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
    protected void onDestroy() {
        // The progress dialog is dismissed before the window goes away, in case a request is still
        // in progress.
        hideProgress();
        super.onDestroy();
    }

    /**
     * The ApiCallback event hook is left empty. Results are delivered through onResult instead.
     */
    @Override
    public void onApiEvent(ApiEvent event) {

    }

    /**
     * The isShowing checks make showProgress and hideProgress safe to call repeatedly, so
     * overlapping requests do not stack dialogs or dismiss one that is not showing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs after every "FUND" result. It replaces the adapter with a new one built from the
     * current entries and the current field texts, then reattaches it to the list.
     */
    public void setupReport() {
        try {
            // requestReport takes this static flag as its showProgress argument, so once a result
            // has loaded, later fetches through onCreate, refresh and the fetch button show the
            // please-wait dialog.
            AppConstants.allowLogging = true;
            RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
            // The rows come from SessionData2.fundEntries, not from the response text passed
            // to onResult. The current field texts go to the adapter as well.
            boolean firstLoad = adapter == null;
            adapter = new FundListAdapter(DMRFundReceivedActivity.this, SessionData2.fundEntries, itemCallback, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            // The layout manager and animator are set again on each load. Only the listeners below
            // are guarded against being added twice.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(adapter);
            // Without this guard, each refresh would add another touch listener and another search
            // watcher, and each typed character would filter several times.
            if (firstLoad) {
            // Both click callbacks are empty, so taps and long presses on rows have no effect
            // here.
            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View v, int position) {
                }

                @Override
                public void onLongItemClick(View v, int position) {
                }
            }));
            //Filter the adapter from the search bar
            searchField = (EditText) findViewById(R.id.search_edit_text);
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The watcher reads the adapter field when it runs, not when it was added.
                    // After later loads it therefore filters the newest adapter, using lower-cased
                    // text in the device locale.
                    adapter.filter(searchField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Revalidates a date field after every edit, whether typed by hand or set by a picker. Only
     * the two date field ids are handled; any other view is ignored.
     */
    class ViewTextWatcher implements TextWatcher {

        private View view;

        private ViewTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // The view passed to the constructor decides which validator runs. A failing check
                // recolors the field and moves focus to it while the user is still editing.
                switch (view.getId()) {
                    case R.id.pick_to_date_field:
                        isToDateValid();
                        break;
                    case R.id.pick_from_date_field:
                        isFromDateValid();
                        break;
                }
            } catch (Exception e) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
