/*
 * Shows a searchable, filterable list of history records for a date range, a name and a status.
 * onCreate wires the views, fills both date fields with today's date and sends the first request.
 * The search button, pull-to-refresh and onApiEvent send the request again through loadHistory,
 * which builds a parameter map from UserSession keys and passes it to NetworkManager with this
 * activity as the listener. onResult clears the progress indicators, then builds the list from
 * SessionData2.historyList or shows the response text in a warning dialog. ValidationWatcher
 * checks each date field on every edit, turning invalid text red and focusing it.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirevik.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import unnamed.ApiCallback;
import unnamed.ApiEvent;
import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.AppUtils;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.HistoryAdapter;
import unnamed.IconVisibility;
import unnamed.NetworkManager;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import unnamed.UserSession;

/**
 * Implements ResponseListener to receive network replies in onResult, and ApiCallback so it can
 * hand itself to HistoryAdapter and reload in onApiEvent.
 */
public class DMRHistoryActivity extends BaseActivity2 implements View.OnClickListener, ApiCallback, ResponseListener {
    public static final String TAG = DMRHistoryActivity.class.getSimpleName();

    /**
     * Kept as a field so showHistory can set the animation delay on the alpha layer after wrapping
     * it.
     */
    AnimationAdapter listAdapter;
    /**
     * Both listener fields are set to this activity in onCreate; responseListener goes to
     * NetworkManager and dataListener goes to HistoryAdapter.
     */
    ResponseListener responseListener;
    ApiCallback dataListener;
    Context context;
    private HistoryAdapter adapter;
    private UserSession endpoints;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefresh;
    private EditText startDateField, endDateField, nameField;
    private LinearLayout searchBar;
    private EditText filterField;
    private TextWatcher filterWatcher;
    private ProgressDialog progressDialog;
    private Calendar calendar;
    private DatePickerDialog startDatePicker, endDatePicker;
    private Spinner statusSpinner;
    /**
     * "ALL" is the default spinner value; loadHistory sends it to the server as an empty status.
     */
    private String status = "ALL";
    /**
     * These hold the dates last chosen in the pickers and are used to open them again. Months are
     * zero-based like Calendar.MONTH, and onCreate replaces these starting values with today.
     */
    private int startDay = 1, startMonth = 1, startYear = 2018, endDay = 1, endMonth = 1, endYear = 2018;

    static {
        // Runs once when the class loads, so AppCompat can inflate vector drawables from resources
        // on every instance of this screen.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard closed when the screen opens; focusField and the search handlers
        // change this mode later.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // FLAG_SECURE stops screenshots and hides the window contents in the recent-apps view.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_dmr_history);

        context = this;
        responseListener = this;
        dataListener = this;
        // Supplies the parameter keys, session token and URL parts that loadHistory uses.
        endpoints = new UserSession(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);

        toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(getResources().getString(R.string.title_dmr_history));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.ivSearch).setOnClickListener(this);
        findViewById(R.id.ivSearchClose).setOnClickListener(this);

        searchBar = findViewById(R.id.search_bar);
        filterField = findViewById(R.id.editTextFilter);

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the dialog stays up until onResult calls hideProgress.
        progressDialog.setCancelable(false);

        startDateField = findViewById(R.id.etStartDate);
        endDateField = findViewById(R.id.etEndDate);
        nameField = findViewById(R.id.etName);
        calendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based (March is 2), the same form DatePickerDialog takes and
        // returns, so these values go straight into the pickers.
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);

        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);


        // Both fields start with today's date, so the first request covers a single day, formatted
        // with AppConstants.datePatternDmy in the default locale.
        Date startDate = new Date(System.currentTimeMillis());
        SimpleDateFormat startDateFormat = new SimpleDateFormat(AppConstants.datePatternDmy);
        startDateField.setText(startDateFormat.format(startDate));

        Date endDate = new Date(System.currentTimeMillis());
        SimpleDateFormat endDateFormat = new SimpleDateFormat(AppConstants.datePatternDmy);
        endDateField.setText(endDateFormat.format(endDate));

        // Puts the cursor after the prefilled text.
        startDateField.setSelection(startDateField.getText().length());
        endDateField.setSelection(endDateField.getText().length());
        // The watchers are added after the initial setText, so the prefilled dates are not
        // validated until the user edits them or a request is made.
        startDateField.addTextChangedListener(new ValidationWatcher(startDateField));
        endDateField.addTextChangedListener(new ValidationWatcher(endDateField));

        findViewById(R.id.tvStartDate).setOnClickListener(this);
        findViewById(R.id.tvEndDate).setOnClickListener(this);
        findViewById(R.id.search_button).setOnClickListener(this);

        statusSpinner = (Spinner) findViewById(R.id.status_spinner);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The status is the selected item's text. The spinner reports its first
                    // selection only after layout, so the request sent at the end of onCreate
                    // still uses the default "ALL".
                    status = statusSpinner.getSelectedItem().toString();
                } catch (Exception e) {
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // make a request
        loadHistory(AppConstants.zeroValue, AppConstants.pageSizeLarge, startDateField.getText().toString().trim(), endDateField.getText().toString().trim(), "", status, AppConstants.allowLogging);

        // setup refresh listener which triggers new data loading
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh is sent only when both dates are valid, and always with an empty
                    // name. Otherwise the spinner is stopped here, because no onResult will arrive
                    // to stop it.
                    if (validateStartDate() && validateEndDate()) {
                        loadHistory(AppConstants.zeroValue, AppConstants.pageSizeLarge, startDateField.getText().toString().trim(), endDateField.getText().toString().trim(), "", status, AppConstants.allowLogging);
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
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ivSearch:
                    // The search bar holds filterField, which filters the list already loaded
                    // instead of sending a new request.
                    searchBar.setVisibility(View.VISIBLE);
                    break;

                // Closing the bar also empties filterField. Through filterWatcher, that resets the
                // adapter filter to an empty string and shows the whole list again.
                case R.id.ivSearchClose:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    filterField.setText("");
                    break;

                case R.id.tvStartDate:
                    showStartDatePicker();
                    break;

                case R.id.tvEndDate:
                    showEndDatePicker();
                    break;

                // Only this path sends the typed name; refresh and onApiEvent send an empty one.
                // The keyboard is hidden whether or not validation let the request through.
                case R.id.search_button:
                    try {
                        if (validateStartDate() && validateEndDate()) {
                            loadHistory(AppConstants.zeroValue, AppConstants.pageSizeLarge, startDateField.getText().toString().trim(), endDateField.getText().toString().trim(), nameField.getText().toString().trim(), status, AppConstants.allowLogging);
                        }

                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }

                    try {
                        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                    break;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Opens a picker at the last chosen start date. Writing the chosen date into startDateField
     * fires its ValidationWatcher.
     */
    private void showStartDatePicker() {

        try {
            startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // Builds the date from an "M/d/yyyy" string with the deprecated Date(String)
                    // constructor. monthOfYear is zero-based, so 2 with dayOfMonth 5 becomes
                    // "3/5/" followed by the year, and is then reformatted with datePatternDmy.
                    Date date = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConstants.datePatternDmy);
                    startDateField.setText(simpleDateFormat.format(date));
                    startDateField.setSelection(startDateField.getText().length());

                    // Stored so the next open starts at this date. Typing in the field does not
                    // update these values.
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;
                }
            }, startYear, startMonth, startDay);

            startDatePicker.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Works like showStartDatePicker, but for the end date field and the end year, month and day
     * fields.
     */
    private void showEndDatePicker() {
        try {
            endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    Date date = new Date(monthOfYear + 1 + "/" + dayOfMonth + "/" + year);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConstants.datePatternDmy);
                    endDateField.setText(simpleDateFormat.format(date));
                    endDateField.setSelection(endDateField.getText().length());

                    endYear = year;
                    endMonth = monthOfYear;
                    endDay = dayOfMonth;
                }
            }, endYear, endMonth, endDay);

            endDatePicker.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns false and marks the field red and focused when the trimmed text is empty or rejected
     * by AppUtils.appState.isValidDate; otherwise it restores black text. The text watcher calls
     * it on each edit, and every request path calls it first.
     */
    private boolean validateStartDate() {
        if (startDateField.getText().toString().trim().length() < 1) {
            startDateField.setTextColor(Color.RED);
            focusField(startDateField);
            return false;
        } else if (!AppUtils.appState.isValidDate(startDateField.getText().toString().trim())) {
            startDateField.setTextColor(Color.RED);
            focusField(startDateField);
            return false;
        } else {
            startDateField.setTextColor(Color.BLACK);
        }

        return true;
    }

    /**
     * Works like validateStartDate, but for endDateField. The two dates are never compared with
     * each other here.
     */
    private boolean validateEndDate() {
        if (endDateField.getText().toString().trim().length() < 1) {
            endDateField.setTextColor(Color.RED);
            focusField(endDateField);
            return false;
        } else if (!AppUtils.appState.isValidDate(endDateField.getText().toString().trim())) {
            endDateField.setTextColor(Color.RED);
            focusField(endDateField);
            return false;
        } else {
            endDateField.setTextColor(Color.BLACK);
        }

        return true;
    }

    /**
     * Switches the soft input to always visible only if the field actually took focus, so the
     * keyboard opens for the correction.
     */
    private void focusField(View field) {
        if (field.requestFocus()) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing progress dialog before the window goes away, so the dialog does not
        // outlive the activity.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onApiEvent(ApiEvent e) {
        // Reloads with the current dates and status but an empty name, and ignores the event
        // passed in.
        loadHistory(AppConstants.zeroValue, AppConstants.pageSizeLarge, startDateField.getText().toString().trim(), endDateField.getText().toString().trim(), "", status, AppConstants.allowLogging);
    }

    /**
     * display controls only the progress dialog. Offline, nothing is sent and onResult never runs,
     * so this method stops the refresh spinner and shows a warning itself.
     */
    private void loadHistory(String offset, String limit, String startDate, String endDate, String name, String status, boolean display) {

        try {
            if (AppUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                if (display) {
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    showProgress();
                }

                // Maps the "ALL" sentinel to an empty value and passes any other spinner label
                // unchanged, so "ALL" is sent as "".
                String stat = (status.equals("ALL")) ? "" : status;

                Map<String, String> para = new HashMap<>();

                // Keys and the token come from UserSession; the session token is sent as the value
                // for the session key.
                para.put(endpoints.sessionKey(), endpoints.sessionToken());
                para.put(endpoints.offsetKey(), offset);
                para.put(endpoints.limitKey(), limit);
                para.put(endpoints.startDateKey(), startDate);
                para.put(endpoints.endDateKey(), endDate);
                para.put(endpoints.nameKey(), name);
                para.put(endpoints.statusKey(), stat);
                para.put(endpoints.extraParamKey(), endpoints.extraParamValue());

                // The reply arrives in onResult through responseListener, which is this
                // activity.
                NetworkManager.getInstance(this).sendRequest(responseListener, endpoints.baseUrl() + endpoints.apiPath() + endpoints.historyPath(), para);
            } else {
                // Stops the pull-to-refresh animation here because no reply will come to stop it.
                swipeRefresh.setRefreshing(false);

                // A warning with an OK and a Cancel button, both of whose callbacks do nothing.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.dialogColor))
                        .setTitle(getString(R.string.warning))
                        .setMessage(getString(R.string.no_internet))
                        .setNegativeButtonText(getResources().getString(R.string.btn_cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.cancelColor))
                        .setPositiveButtonText(getResources().getString(R.string.btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.dialogColor))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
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
     * Called with the reply from NetworkManager. The progress dialog and the refresh spinner are
     * cleared first, whatever the outcome.
     */
    @Override
    public void onResult(String tag, String response) {

        try {
            hideProgress();

            swipeRefresh.setRefreshing(false);

            // Only the "HISTORY" tag builds the list; any other tag shows the response text as the
            // warning message. A null tag throws here, is caught below, and leaves both indicators
            // already cleared.
            if (tag.equals("HISTORY")) {
                showHistory();
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.dialogColor))
                        .setTitle(getString(R.string.warning))
                        .setMessage(response)
                        .setNegativeButtonText(getResources().getString(R.string.btn_cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.cancelColor))
                        .setPositiveButtonText(getResources().getString(R.string.btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.dialogColor))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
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
     * The isShowing checks make repeated show and hide calls harmless, for example a hide in
     * onDestroy when no request is pending.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Rebuilds the adapter on every call from SessionData2.historyList and the current field
     * values, and replaces the filter watcher to match.
     */
    public void showHistory() {
        try {
            StickyListHeadersListView listView = (StickyListHeadersListView) findViewById(R.id.list_View);

            // Sets the static flag true. Later loadHistory calls pass this flag as display, so
            // after the first list is built, requests show the progress dialog.
            AppConstants.allowLogging = true;
            adapter = new HistoryAdapter(this, SessionData2.historyList, dataListener, startDateField.getText().toString().trim(), endDateField.getText().toString().trim(), nameField.getText().toString().trim(), status);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                }
            });

            // Removes the previous watcher so the filter text is applied only once, to the newest
            // adapter, rather than also to adapters already discarded.
            if (filterWatcher != null) {
                filterField.removeTextChangedListener(filterWatcher);
            }
            filterWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                // Filters on each change with the field text lowercased in the default locale, for
                // example "ABC" becomes "abc".
                @Override
                public void afterTextChanged(Editable s) {
                    // filter your list from your input
                    adapter.filter(filterField.getText().toString().toLowerCase(Locale.getDefault()));
                }
            };
            filterField.addTextChangedListener(filterWatcher);

            // Layers the adapters: HistoryAdapter inside the fade-in adapter inside the
            // sticky-header decorator. The wrapper gives the animator access to the
            // StickyListHeadersListView.
            listAdapter = new AlphaInAnimationAdapter(adapter);
            final StickyListHeadersAdapterDecorator animAdapter = new StickyListHeadersAdapterDecorator(listAdapter);
            animAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(listView));
            assert listAdapter.getViewAnimator() != null;
            // Each layer waits 500 ms before animating the first items.
            listAdapter.getViewAnimator().setInitialDelayMillis(500);
            assert animAdapter.getViewAnimator() != null;
            animAdapter.getViewAnimator().setInitialDelayMillis(500);

            listView.setAdapter(animAdapter);
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs the validator that matches the watched field's id after each edit, and ignores any
     * other id.
     */
    class ValidationWatcher implements TextWatcher {
        private View view;

        /**
         * Private, but still reachable from the enclosing activity, which creates one watcher per
         * date field.
         */
        private ValidationWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.etStartDate:
                        validateStartDate();
                        break;

                    case R.id.etEndDate:
                        validateEndDate();
                        break;

                    default:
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
