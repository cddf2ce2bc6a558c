/*
 * Lists history entries for a chosen date range, keyword and type in a sticky-header list whose
 * rows fade in. onCreate wires the views, fills both date fields with today's date and fetches
 * right away; swipe-to-refresh, the search button and onApiEvent fetch again through the same
 * fetchHistory path. fetchHistory checks connectivity, builds a parameter map from UserSession
 * keys and hands it to HistoryRequest with this activity as the ResponseListener. onResult hides
 * the progress and refresh indicators, then either rebuilds the list from
 * SessionData2.historyEntries through showHistory or shows the returned message in a popup. The
 * filter box narrows the adapter that is currently shown, without a new request.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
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

import unnamed.AppComponents;
import unnamed.AppConstants;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import unnamed.ApiCallback;
import unnamed.ApiEvent;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.HistoryListAdapter;
import unnamed.HistoryRequest;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import unnamed.UserSession;

/**
 * The activity is its own click handler, API-event callback and response listener, so every
 * request result and list event comes back into this instance.
 */
public class HistoryActivity extends BaseActivity2 implements View.OnClickListener, ApiCallback, ResponseListener {
    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout refreshLayout;
    private Toolbar toolbar;
    Context context;
    private EditText fromDateInput, toDateInput, keywordInput, filterInput;
    private LinearLayout searchBar;
    private ProgressDialog progressDialog;
    private DatePickerDialog fromDatePicker, toDatePicker;
    public static final String TAG = HistoryActivity.class.getSimpleName();
    AnimationAdapter baseAdapter;
    /**
     * The 2018 defaults never reach a picker, because onCreate overwrites all six with today's
     * date; months are zero-based, as Calendar.MONTH and DatePickerDialog both use them.
     */
    private int fromDay = 1, fromMonth = 1, fromYear = 2018, toDay = 1, toMonth = 1, toYear = 2018;
    private Calendar calendar;
    ApiCallback resultListener;
    private HistoryListAdapter historyAdapter;
    private UserSession apiKeys;
    private Spinner filterSpinner;
    /**
     * "ALL" is a sentinel that fetchHistory turns into an empty type filter; any other spinner
     * text is sent as it is.
     */
    private String selectedType = "ALL";
    ResponseListener responseListener;
    /**
     * This is kept so showHistory can detach the previous watcher before adding a new one; without
     * that, each result would stack another listener that still filters an old adapter.
     */
    private TextWatcher filterWatcher;


    static {
        // Runs once when the class loads and turns on vector drawables from resources for compat
        // views across the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = HistoryActivity.this.getWindow();
        // The keyboard starts hidden, and FLAG_SECURE blocks screenshots and blanks the screen in
        // the recent-apps view.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_history);
        context = this;
        // Both listener fields point at this activity; responseListener goes to HistoryRequest and
        // resultListener to HistoryListAdapter.
        responseListener = this;
        resultListener = this;
        apiKeys = new UserSession(getApplicationContext());
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_transactions));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.md_chevron_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });


        findViewById(R.id.expand_search).setOnClickListener(this);
        findViewById(R.id.collapse_search).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        filterInput = (EditText) findViewById(R.id.filter_input);

        // The dialog can't be cancelled, so it stays up until onResult hides it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        fromDateInput = (EditText)findViewById(R.id.from_date);
        toDateInput = (EditText)findViewById(R.id.to_date);
        keywordInput = (EditText)findViewById(R.id.keyword);
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so in March fromMonth is 2, which is the form
        // DatePickerDialog takes for its month argument.
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        // SimpleDateFormat without a locale formats with the device's default locale; the pickers
        // write dates in the same pattern, so all date text in the two fields shares one format.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(AppConstants.datePatternDmy);
        fromDateInput.setText(dateFormatter.format(new Date(System.currentTimeMillis())));
        toDateInput.setText(dateFormatter.format(new Date(System.currentTimeMillis())));
        fromDateInput.setSelection(fromDateInput.getText().length());
        toDateInput.setSelection(toDateInput.getText().length());
        // Each edit to a date field re-runs its validator, which recolors the text and may move
        // focus as the user types.
        fromDateInput.addTextChangedListener(new FieldValidationWatcher(fromDateInput));
        toDateInput.addTextChangedListener(new FieldValidationWatcher(toDateInput));



        findViewById(R.id.select_from_date).setOnClickListener(this);
        findViewById(R.id.select_to_date).setOnClickListener(this);
        findViewById(R.id.search_button).setOnClickListener(this);


        filterSpinner = (Spinner) findViewById(R.id.filter_spinner);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A new selection only updates selectedType; it takes effect at the next fetch
                    // rather than starting one.
                    selectedType = filterSpinner.getSelectedItem().toString();
                }catch (Exception ex){
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().logException(ex);
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });




        // The first fetch skips validation because both fields were just filled with today's date;
        // it sends an empty keyword, as refresh and onApiEvent also do, so only the search button
        // sends the keyword field.
        fetchHistory(AppConstants.zeroValue, AppConstants.pageSizeLarge, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), "", selectedType, AppConstants.allowLogging);
        try {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // When either date fails validation no request is made, so the spinner must be
                    // stopped here; otherwise no onResult would ever arrive to stop it.
                    if(validateFromDate() && validateToDate()){
                        fetchHistory(AppConstants.zeroValue, AppConstants.pageSizeLarge, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), "", selectedType, AppConstants.allowLogging);
                    }else{
                        refreshLayout.setRefreshing(false);
                    }
                }
            });

        }catch (Exception ex){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }





    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()){
                case R.id.expand_search:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.collapse_search:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        // A failure to hide the keyboard is swallowed so that the search bar still
                        // collapses and the filter is still cleared.
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    }catch (Exception ex){}
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires filterWatcher, if one is attached, which filters the
                    // adapter with an empty string.
                    filterInput.setText("");
                    break;
                case R.id.select_from_date:
                    showFromDatePicker();
                    break;
                case R.id.select_to_date:
                    showToDatePicker();
                    break;
                case R.id.search_button:
                    try {
                        // On invalid dates no request is sent; the validators have already turned
                        // the bad field red and focused it.
                        if(validateFromDate() && validateToDate()){
                            fetchHistory(AppConstants.zeroValue, AppConstants.pageSizeLarge, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), keywordInput.getText().toString().trim(), selectedType, AppConstants.allowLogging);
                        }
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    }catch (Exception ex){}
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
            }
        }catch (Exception ex){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }

    private void showFromDatePicker() {
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // The picker's zero-based month is shifted by one and parsed as M/d/yyyy by
                    // the Date(String) constructor in the local time zone; for year 2024, month 0,
                    // day 5 the string is "1/5/2024", which is January 5, and that is then
                    // formatted in the dmy pattern.
                    Date mDateTime = new Date(String.valueOf((month + 1) + "/" +(day)+ "/" +(year)));
                    // Keeping the chosen values makes the picker reopen on the last selected date
                    // instead of today.
                    fromYear = year; fromMonth = month; fromDay = day;
                    SimpleDateFormat dateFormatter2 = new SimpleDateFormat(AppConstants.datePatternDmy);
                    fromDateInput.setText(dateFormatter2.format(mDateTime));
                    fromDateInput.setSelection(fromDateInput.getText().length());
                }
            }, fromYear, fromMonth, fromDay);
            fromDatePicker.show();
        }catch (Exception ex){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }

    private void showToDatePicker() {
        try {
            // Same steps as the from picker, but writing into the to-date field and the to*
            // fields.
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    Date mDateTime = new Date(String.valueOf((month + 1) + "/" + (day) + "/" + (year)));
                    toYear = year;
                    toMonth = month;
                    toDay = day;
                    SimpleDateFormat dateFormatter2 = new SimpleDateFormat(AppConstants.datePatternDmy);
                    toDateInput.setText(dateFormatter2.format(mDateTime));
                    toDateInput.setSelection(toDateInput.getText().length());
                }
            }, toYear, toMonth, toDay);
            toDatePicker.show();
        }catch (Exception ex){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }


    /**
     * One watcher class serves both date fields; the wrapped view's id decides which validator
     * runs, and any other id does nothing.
     */
    class FieldValidationWatcher implements TextWatcher {
        private View view;

        private FieldValidationWatcher(View view) {
            this.view = view;
        }

        public void afterTextChanged(Editable s) {
            try {
                switch (view.getId()) {
                    case R.id.from_date:
                        validateFromDate();
                        break;
                    case R.id.to_date:
                        validateToDate();
                        break;
                }
            }catch (Exception e){
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().logException(e);
                e.printStackTrace();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Text that is empty after trimming fails at once; otherwise appState.isValidDate decides.
     * Black text means valid and red means invalid, and on failure the field is focused, so the
     * return value and the color always agree.
     */
    private boolean validateFromDate() {
        if(fromDateInput.getText().toString().trim().length() < 1) {
            fromDateInput.setTextColor(Color.RED);
            focusField(fromDateInput);
            return false;
        } else {
            if (AppComponents.appState.isValidDate(fromDateInput.getText().toString().trim())){
                fromDateInput.setTextColor(Color.BLACK);
                return true;
            }else{
                fromDateInput.setTextColor(Color.RED);
                focusField(fromDateInput);
                return false;
            }
        }
    }

    /**
     * Same rules as validateFromDate, applied to the to-date field.
     */
    private boolean validateToDate() {
        if(toDateInput.getText().toString().trim().length() < 1) {
            toDateInput.setTextColor(Color.RED);
            focusField(toDateInput);
            return false;
        } else {
            if (AppComponents.appState.isValidDate(toDateInput.getText().toString().trim())){
                toDateInput.setTextColor(Color.BLACK);
                return true;
            }else{
                toDateInput.setTextColor(Color.RED);
                focusField(toDateInput);
                return false;
            }
        }
    }


    /**
     * The keyboard is forced visible only if the focus request succeeds; a view that cannot take
     * focus leaves the soft-input mode as it was.
     */
    private void focusField(View view) {
        if(view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }







    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the activity goes away, so it is not left
        // attached to a window that no longer exists.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onApiEvent(ApiEvent event) {
        // Any API event triggers a fresh fetch with the current dates, an empty keyword and the
        // current type, without validating the date fields.
        fetchHistory(AppConstants.zeroValue, AppConstants.pageSizeLarge, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), "", selectedType, AppConstants.allowLogging);
    }

    /**
     * process_modal decides whether the blocking progress dialog appears. Every caller passes
     * AppConstants.allowLogging, which showHistory sets to true, so once a list has been shown
     * every later fetch shows the dialog.
     */
    private void fetchHistory(String offset, String pageSize, String fromDate, final String toDate, final String keyword, final String filterType, boolean process_modal) {
        try {
            if (AppComponents.ConnectivityChecker.isConnected(getApplicationContext())) {
                if (process_modal) {
                    progressDialog.setMessage(getResources().getString(R.string.loading_messages));
                    showProgress();
                }
                // For example, spinner text "ALL" sends an empty type value, while any other entry
                // is sent verbatim under the type-filter key.
                final String filter = (filterType.equals("ALL")) ? "" : filterType;
                Map<String, String> params = new HashMap<>();
                params.put(apiKeys.clientRefKey(), apiKeys.clientRefValue());
                params.put(apiKeys.getOffsetKey(), offset);
                params.put(apiKeys.getLimitKey(), pageSize);
                params.put(apiKeys.getFromDateKey(), fromDate);
                params.put(apiKeys.getToDateKey(), toDate);
                params.put(apiKeys.getKeywordKey(), keyword);
                params.put(apiKeys.getTypeFilterKey(), filter);
                params.put(apiKeys.getIncludeAllKey(), apiKeys.getIncludeAllValue());
                // The endpoint is the plain concatenation of the three path parts kept in
                // UserSession.
                String endpoint = apiKeys.getPathPrefix()+apiKeys.getPathMiddle()+apiKeys.getPathSuffix();
                // The shared HistoryRequest instance delivers its outcome to responseListener's
                // onResult, which hides the dialog and stops refreshing.
                HistoryRequest historyRequest = HistoryRequest.getInstance(this);
                historyRequest.request(responseListener, endpoint, params);
            } else {
                // Offline, only the refresh spinner needs stopping, because the progress dialog is
                // shown only in the connected branch. The popup's callbacks are empty, so either
                // button just closes it.
                refreshLayout.setRefreshing(false);
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.fn_title_info))
                        .setMessage(getString(R.string.no_internet))
                        .setPositiveText(getResources().getString(R.string.fn_ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.fn_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.md_info_outline), IconVisibility.Visible)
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
        }catch (Exception ex){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult(String responseType, String message) {
        try {
            // Both indicators are cleared before the response is examined, so they stop whether
            // the result succeeds or fails.
            hideProgress();
            refreshLayout.setRefreshing(false);
            // "HISTORY" means the entries are ready in SessionData2.historyEntries; any other type
            // shows the message text in a popup instead. A null responseType throws inside the try
            // and is only logged, with the indicators already cleared.
            if (responseType.equals("HISTORY")) {
                showHistory();
            } else {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.fn_title_info))
                        .setMessage(message)
                        .setPositiveText(getResources().getString(R.string.fn_ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.fn_cancel))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.md_info_outline), IconVisibility.Visible)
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
        }catch (Exception ex){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }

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
     * Each call builds a new adapter and animation chain, replacing whatever the list showed
     * before.
     */
    public void showHistory() {
        try {
            final StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.list_view);
            // After this, every fetch whose process_modal comes from allowLogging shows the
            // progress dialog.
            AppConstants.allowLogging = true;

            // The adapter is built from SessionData2.historyEntries as they stand at this moment,
            // together with the current search criteria.
            historyAdapter = new HistoryListAdapter(this, SessionData2.historyEntries, resultListener, fromDateInput.getText().toString().trim(), toDateInput.getText().toString().trim(), keywordInput.getText().toString().trim(), selectedType);
            // Taps on list rows are accepted but do nothing.
            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            // Removing the old watcher first keeps a single active filter listener tied to the
            // newest adapter.
            if (filterWatcher != null) filterInput.removeTextChangedListener(filterWatcher);
            filterWatcher = new TextWatcher() {

                @Override
                public void afterTextChanged(Editable arg0) {
                    // The filter text is lowercased in the default locale before it reaches
                    // HistoryListAdapter.filter, and it runs on every change, including the clear
                    // done when the search bar collapses.
                    historyAdapter.filter(filterInput.getText().toString().toLowerCase(Locale.getDefault()));
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
            };
            filterInput.addTextChangedListener(filterWatcher);

            // The adapters are layered as HistoryListAdapter, then AlphaInAnimationAdapter for the
            // fade-in, then the sticky-header decorator; the wrapper gives the animation code
            // access to the sticky list's positions.
            baseAdapter = new AlphaInAnimationAdapter(historyAdapter);
            StickyListHeadersAdapterDecorator animatedAdapter = new StickyListHeadersAdapterDecorator(baseAdapter);
            animatedAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));
            // Android runtimes normally skip assert statements, so these lines check nothing; a
            // null view animator would throw on the next line, and the catch below would log it.
            assert baseAdapter.getViewAnimator() != null;
            baseAdapter.getViewAnimator().setAnimationDurationMillis(500);

            assert animatedAdapter.getViewAnimator() != null;
            animatedAdapter.getViewAnimator().setAnimationDurationMillis(500);
            // Setting the outer decorator installs the whole chain; the list resets to the new
            // data, and any filter text still in the box is not applied until it changes.
            stickyList.setAdapter(animatedAdapter);
        }catch (Exception ex){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().logException(ex);
            ex.printStackTrace();
        }
    }
}
