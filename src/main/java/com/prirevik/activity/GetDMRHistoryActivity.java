/*
 * Shows a list of history entries for a date range the user picks, with a text filter over the
 * list. onCreate puts today's date in both date fields and fetches once. After that, the search
 * button and swipe-to-refresh fetch again, but only when both fields pass validation. fetchHistory
 * sends the field text and the session values through ApiClient, which calls back onResult.
 * onResult closes both loaders, then either builds the list from BankCache.dmrHistoryList or shows
 * the returned message in a warning dialog. The edit fields hold the dates that are sent; the day,
 * month and year ints only seed the date pickers.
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
import unnamed.BankCache;
import unnamed.BaseActivity2;
import unnamed.ApiClient;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.HistoryAdapter2;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.UserSession;

/**
 * Registered as the click listener for the search, date and open/close buttons, and as the
 * ResponseListener that ApiClient reports back to.
 */
public class GetDMRHistoryActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {
    public static final String TAG = GetDMRHistoryActivity.class.getSimpleName();

    //-------------------- search filters ---------------------------------------//
    private String statusFilter = "ALL";
    /**
     * Same object as this, kept as a Context for dialogs, the adapter and the layout manager.
     */
    Context context;
    private UserSession apiConfig;
    /**
     * Set to this in onCreate and passed to ApiClient, so replies arrive in onResult below.
     */
    ResponseListener responseListener;
    private RecyclerView recyclerView;
    private HistoryAdapter2 adapter;
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private EditText fromDateEdit;
    private EditText toDateEdit;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout searchBar;
    private EditText searchEdit;
    /**
     * Held so setupRecyclerView can remove the previous watcher before adding a new one when the
     * list is rebuilt.
     */
    private TextWatcher searchWatcher;
    private Calendar calendar;
    /**
     * The 2018 defaults are overwritten in onCreate before any picker opens. Months are
     * zero-based, following Calendar.MONTH and DatePickerDialog.
     */
    private int fromDay = 1, fromMonth = 1, fromYear = 2018;
    /**
     * Changed only by the to-date picker; typing into toDateEdit by hand does not update these, so
     * the picker still opens on its last picked date.
     */
    private int toDay = 1, toMonth = 1, toYear = 2018;
    private DatePickerDialog fromDatePicker, toDatePicker;

    static {
        // Runs once, when the class is loaded, before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the date fields are
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_get_dmr_history);
        this.context = this;
        responseListener = this;
        // Supplies the session id, the request key names and the URL parts that fetchHistory uses.
        apiConfig = new UserSession(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinator_layout);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_dmr_transaction_history));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.search_open).setOnClickListener(this);
        findViewById(R.id.search_close).setOnClickListener(this);

        searchBar = findViewById(R.id.search_bar);
        searchEdit = findViewById(R.id.txt_srch);
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the dialog closes only through hideProgress, which is called in
        // onResult.
        progressDialog.setCancelable(false);
        fromDateEdit = findViewById(R.id.edt_from_date);
        toDateEdit = findViewById(R.id.edt_to_date);

        recyclerView = findViewById(R.id.transaction_list);

        calendar = Calendar.getInstance();
        // Both ranges start at today. Month is zero-based here, so it can be passed straight to
        // DatePickerDialog.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // Fills the field with today's date in AppConstants.datePatternDmy, the same pattern the
        // pickers write, so the first request covers only today.
        fromDateEdit.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date(System.currentTimeMillis())));
        toDateEdit.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date(System.currentTimeMillis())));
        // Puts the cursor after the text, so typing edits the end of the date.
        fromDateEdit.setSelection(fromDateEdit.getText().length());
        toDateEdit.setSelection(toDateEdit.getText().length());
        // The watchers are added after the initial setText, so filling in today's date does not
        // trigger validation and the red and black colouring.
        fromDateEdit.addTextChangedListener(new DateTextWatcher(fromDateEdit));
        toDateEdit.addTextChangedListener(new DateTextWatcher(toDateEdit));
        findViewById(R.id.from_date_btn).setOnClickListener(this);
        findViewById(R.id.to_date_btn).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);

        // The first fetch runs without validation, because both fields were just filled from the
        // same formatter.
        fetchHistory(fromDateEdit.getText().toString().trim(), toDateEdit.getText().toString().trim(), AppConstants.allowLogging);
        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // When a date is invalid no request is sent and onResult never runs, so the
                    // spinner has to be stopped here or it keeps turning.
                    if (isFromDateValid() && isToDateValid()) {
                        fetchHistory(fromDateEdit.getText().toString().trim(), toDateEdit.getText().toString().trim(), AppConstants.allowLogging);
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
        try {
            switch (view.getId()) {
                case R.id.from_date_btn:
                    showFromDatePicker();
                    break;
                case R.id.to_date_btn:
                    showToDatePicker();
                    break;
                case R.id.search_btn:
                    try {
                        // The && short-circuits: if the from date is invalid, the to date is not
                        // checked and keeps its old colour.
                        if (isFromDateValid() && isToDateValid()) {
                            fetchHistory(fromDateEdit.getText().toString().trim(), toDateEdit.getText().toString().trim(), AppConstants.allowLogging);
                        }
                        // Any failure while closing the keyboard is swallowed so the soft-input
                        // mode below is still reset.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    try {
                        // Undoes the ALWAYS_VISIBLE mode that focusView may have just set for an
                        // invalid field.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_open:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_close:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    // Unlike the search button, this line sits outside its own try; a failure here
                    // skips clearing the query and is only logged by the outer catch.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the query fires searchWatcher, if setupRecyclerView has registered
                    // one, so adapter.filter runs with an empty string.
                    searchEdit.setText("");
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
            // The picker opens on the stored fromYear, fromMonth and fromDay, which are today
            // until the user picks another date.
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {
                    // Builds an M/d/yyyy string for the Date(String) constructor. The +1 turns the
                    // picker's zero-based month into a calendar month: selectedMonth 2 and
                    // selectedDay 5 give "3/5/" followed by the year.
                    Date date = new Date((selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear);
                    // setText triggers the DateTextWatcher, which validates the new text and sets
                    // its colour.
                    fromDateEdit.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(date));
                    fromDateEdit.setSelection(fromDateEdit.getText().length());
                    // Saved so the next time the picker opens it starts on this date.
                    fromYear = selectedYear;
                    fromMonth = selectedMonth;
                    fromDay = selectedDay;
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
            // Mirrors showFromDatePicker for the end of the range; the two pickers share no state.
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear,
                                      int selectedMonth, int selectedDay) {
                    // Zero-based month plus one, in the same M/d/yyyy form as the from picker.
                    Date date = new Date((selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear);
                    toDateEdit.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(date));
                    toDateEdit.setSelection(toDateEdit.getText().length());
                    toYear = selectedYear;
                    toMonth = selectedMonth;
                    toDay = selectedDay;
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
     * Returns false and turns the text red when the trimmed text is empty or fails
     * AppUtils.DateValidator.isValidDate. It also moves focus to the field, and may show the
     * keyboard. Valid text turns black again.
     */
    private boolean isFromDateValid() {
        // Whitespace-only input counts as empty, because the text is trimmed first.
        if (fromDateEdit.getText().toString().trim().length() < 1) {
            fromDateEdit.setTextColor(Color.RED);
            focusView(fromDateEdit);
            return false;
        }
        if (!AppUtils.DateValidator.isValidDate(fromDateEdit.getText().toString().trim())) {
            fromDateEdit.setTextColor(Color.RED);
            focusView(fromDateEdit);
            return false;
        } else {
            fromDateEdit.setTextColor(Color.BLACK);
            return true;
        }
    }

    /**
     * Same checks as isFromDateValid, applied to toDateEdit. It does not compare the two dates, so
     * a from date later than the to date still passes.
     */
    private boolean isToDateValid() {
        if (toDateEdit.getText().toString().trim().length() < 1) {
            toDateEdit.setTextColor(Color.RED);
            focusView(toDateEdit);
            return false;
        }
        if (!AppUtils.DateValidator.isValidDate(toDateEdit.getText().toString().trim())) {
            toDateEdit.setTextColor(Color.RED);
            focusView(toDateEdit);
            return false;
        } else {
            toDateEdit.setTextColor(Color.BLACK);
            return true;
        }
    }

    private void focusView(View view) {
        // The keyboard mode is changed only if the field actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * On success the reply arrives in onResult via responseListener. When offline, the refresh
     * spinner is stopped and a dialog is shown instead; the progress dialog is never opened in
     * that path.
     */
    private void fetchHistory(final String fromDate, final String toDate, boolean showLoader) {
        try {
            // When offline, no request is built and the progress dialog stays closed.
            if (AppUtils.ConnectivityChecker.isNetworkAvailable(getApplicationContext())) {
                // Callers pass AppConstants.allowLogging as the third argument, so that constant
                // decides whether the blocking dialog appears.
                if (showLoader) {
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    showProgress();
                }
                // The key names come from UserSession; the date values are the trimmed field text,
                // sent as typed.
                Map<String, String> request = new HashMap<>();
                request.put(apiConfig.getSessionIdKey(), apiConfig.getSessionId());
                request.put(apiConfig.getFromDateKey(), fromDate);
                request.put(apiConfig.getToDateKey(), toDate);
                request.put(apiConfig.getDomainKey(), apiConfig.getDomainValue());
                // The endpoint is the base URL, the API path and the history path joined with no
                // separator added, so each part must carry its own slashes.
                ApiClient.getInstance(this).sendRequest(responseListener, apiConfig.getBaseUrl() + apiConfig.getApiPath() + apiConfig.getDmrHistoryPath(), request);
            } else {
                swipeRefresh.setRefreshing(false);
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))//>--------------------------- DIALOG BACKGROUND COLOR
                        .setTitle(getString(R.string.warning))//>------------------------------- DIALOG TITLE
                        .setMessage(getString(R.string.no_internet))//>-------------------------------- DIALOG MESSAGE
                        .setNegativeBtnText(getResources().getString(R.string.btn_cancel))//>-------------------------------- CANCEL BUTTON TEXT
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))//>--------------- CANCEL BUTTON BACKGROUND COLOR
                        .setPositiveBtnText(getResources().getString(R.string.btn_ok))//>-------------- CONFIRM BUTTON TEXT
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))//>------------ CONFIRM BUTTON BACKGROUND COLOR
                        .setAnimation(DialogAnimation.POP)//>-------------------------------- DIALOG ANIMATIONS (OPTIONAL)
                        .setCancelable(false)//>--------------------------------------------- CANCELABLE CALL BACK
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)//>-------------- ICON
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })//>---------------------------------------------- BUTTON CALL BACK
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })//>---------------------------------------------- BUTTON CALL BACK
                        .build();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    //--------------------------- response listener --------------------------------//
    @Override
    public void onResult(String resp_code, String resp_msg) {
        try {
            hideProgress();
            swipeRefresh.setRefreshing(false);
            // Only this exact code counts as success. A null resp_code throws inside the try; the
            // loaders are already closed by then, and the exception is only logged.
            if (resp_code.equals("IPAYH0")) {
                // The list is rebuilt from BankCache.dmrHistoryList on every success; this class
                // never writes that list itself.
                setupRecyclerView();
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))//>--------------------------- DIALOG BACKGROUND COLOR
                        .setTitle(getString(R.string.warning))//>------------------------------- DIALOG TITLE
                        .setMessage(resp_msg)//>-------------------------------- DIALOG MESSAGE
                        .setNegativeBtnText(getResources().getString(R.string.btn_cancel))//>-------------------------------- CANCEL BUTTON TEXT
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))//>--------------- CANCEL BUTTON BACKGROUND COLOR
                        .setPositiveBtnText(getResources().getString(R.string.btn_ok))//>-------------- CONFIRM BUTTON TEXT
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))//>------------ CONFIRM BUTTON BACKGROUND COLOR
                        .setAnimation(DialogAnimation.POP)//>-------------------------------- DIALOG ANIMATIONS (OPTIONAL)
                        .setCancelable(false)//>--------------------------------------------- CANCELABLE CALL BACK
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)//>-------------- ICON
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })//>---------------------------------------------- BUTTON CALL BACK
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })//>---------------------------------------------- BUTTON CALL BACK
                        .build();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // Guarded so a second call while the dialog is up does not show it again.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismissing only when showing lets onResult call this even if no loader was opened.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still showing when the activity goes away, before the window is torn
        // down.
        hideProgress();
        super.onDestroy();
    }

    //------------------------------ setup recycler view -------------------------------//
    public void setupRecyclerView() {
        try {
            adapter = new HistoryAdapter2(context, BankCache.dmrHistoryList, AppConstants.statusListener, AppConstants.recentListener);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            // The list's size does not depend on its contents, which lets RecyclerView skip
            // relayout of the list itself when items change.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // The previous watcher is removed before another is registered on searchEdit.
            searchEdit.removeTextChangedListener(searchWatcher);
            searchWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Filters on the lower-cased query using the device locale, and runs after
                    // every edit to the search field, clearing included.
                    adapter.filter(searchEdit.getText().toString().toLowerCase(Locale.getDefault()));
                }
            };
            searchEdit.addTextChangedListener(searchWatcher);
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Validates a date field after each change, so the colour tracks the text while the user
     * types. Not static, because it calls the activity's validators.
     */
    class DateTextWatcher implements TextWatcher {

        /**
         * Only its id is used, to choose which field's validator runs.
         */
        private View view;

        private DateTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // An id matching neither date field does nothing. Only setTextColor, focus and the
                // keyboard mode are touched, never the text, so the watcher does not fire itself
                // again.
                switch (view.getId()) {
                    case R.id.edt_from_date:
                        isFromDateValid();
                        break;
                    case R.id.edt_to_date:
                        isToDateValid();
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
