/*
 * Shows a fund transfer statement for a chosen date range, with pickers or typed dates and a
 * search box that filters the loaded rows. onCreate wires the views, fills both date fields with
 * today's date and sends the first request. The load button and swipe refresh each validate both
 * fields before calling requestFundTransfers again. requestFundTransfers builds parameters from
 * UserSession and hands this activity to UserListRequest as its ResponseListener, and onResult
 * then acts on the returned type tag. A "FUND" result rebuilds the adapter from the shared
 * SessionData2.userEntries and sets the static AppConstants.allowLogging flag, which decides
 * whether later requests show the progress dialog.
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

import androidx.appcompat.app.AppCompatDelegate;
import unnamed.ApiCallback;
import unnamed.ApiEvent;
import unnamed.AppUtils;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.CommonUtils;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.FundTransferAdapter;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.RecyclerItemClickListener;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import unnamed.UserListRequest;
import unnamed.UserSession;
import unnamed.AppConstants;

/**
 * Fund Transfer Activity class
 */
public class FundTransferActivity extends BaseActivity2 implements View.OnClickListener, ApiCallback, ResponseListener {
    //classs level variable
    //used for  logging
    public static final String TAG = FundTransferActivity.class.getSimpleName();
    /**
     * Supplies the parameter names, session id, source and URL parts that requestFundTransfers
     * puts into every request.
     */
    private UserSession apiSession;
    private CommonUtils dataCache;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;                //root layout
    /**
     * Shown by showProgress only when a request asks for progress; dismissed in onResult and again
     * in onDestroy.
     */
    private ProgressDialog progressDialog;                      //progress diaog
    private EditText fromDateField;                             //from data date
    private EditText toDateField;                               //to date field
    private DatePickerDialog fromDatePicker;                    //from date date picker
    private DatePickerDialog toDatePicker;                      //to date picker
    private Calendar calendar;                                  //calender for date pickers
    /**
     * Months here are zero-based (0 is the first month), because they come from Calendar.MONTH and
     * go back into DatePickerDialog, which count the same way. onCreate replaces these defaults
     * with today's date before any picker can open.
     */
    private int fromDay = 1;
    private int fromMonth = 1;
    private int fromYear = 2018;
    /**
     * The same zero-based rule applies to the to-date values. They are updated only from the
     * picker, not from typed text.
     */
    private int toDay = 1;
    private int toMonth = 1;
    private int toYear = 2018;
    /**
     * context, responseListener and errorListener all refer to this activity. The second is passed
     * to UserListRequest and the third to each new adapter.
     */
    Context context;                                //activity context
    ResponseListener responseListener; //response listener
    ApiCallback errorListener;                          //listener handed to the adapter
    private SwipeRefreshLayout swipeRefresh;                    //swipe refresh layout
    private LinearLayout searchBar;                             //holder layout
    private EditText searchField;                               //search field
    /**
     * Stays null until the first "FUND" result. showFundList checks that to register its touch and
     * search listeners only once.
     */
    private FundTransferAdapter adapter;                        //recycler view adapter for displaying the fund transfer list

    static {
        //app-wide setup before any instance is created
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * meyhod used to initialize the activity instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base activity is set up before the window mode and content view are changed.
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though an EditText may take focus
        // first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_fund_transfer);
        //setup instance for the above work
        context =this;                                          //current activity
        responseListener =this;                                 //response listener
        errorListener = this;                                   //adapter listener
        //create instance for source app class
        apiSession = new UserSession(getApplicationContext());              //get instance and session
        dataCache = new CommonUtils(getApplicationContext());                    //get instance of utility
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        // The refresh spinner cycles through these three colours while a reload runs.
        swipeRefresh.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary, R.color.colorAccent);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.titleFundTransferStatement);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The search button and close button toggle the search bar's visibility in onClick.
        findViewById(R.id.search_button).setOnClickListener(this);
        findViewById(R.id.search_close).setOnClickListener(this);
        searchBar = findViewById(R.id.search_bar);
        searchField = findViewById(R.id.search_field);
        // Built once and reused for every request, so showProgress and hideProgress only toggle
        // the same dialog.
        progressDialog = new ProgressDialog(context);
        // The user cannot dismiss the dialog. In this class only hideProgress, called from
        // onResult, closes it.
        progressDialog.setCancelable(false);
        fromDateField = findViewById(R.id.from_date_field);
        toDateField = findViewById(R.id.to_date_field);
        // Today's calendar values seed both from and to fields, so each picker first opens on
        // today.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);
        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);
        // Both fields start with today's date in AppConstants.datePatternDmy, so the first load
        // covers a single day. Validation later reads this text, so the pattern and
        // AppUtils.DateValidator.isValidDate have to agree or a fresh screen cannot reload.
        fromDateField.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date(System.currentTimeMillis())));
        toDateField.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date(System.currentTimeMillis())));
        // Moves the caret to the end of the prefilled text so typing appends rather than inserts.
        fromDateField.setSelection(fromDateField.getText().length());
        toDateField.setSelection(toDateField.getText().length());
        // Each watcher revalidates its field after every edit, turning the text red and refocusing
        // it when the date is invalid.
        fromDateField.addTextChangedListener(new DateFieldWatcher(fromDateField));
        toDateField.addTextChangedListener(new DateFieldWatcher(toDateField));
        findViewById(R.id.show_from_date).setOnClickListener(this);
        findViewById(R.id.show_to_date).setOnClickListener(this);
        findViewById(R.id.button_load).setOnClickListener(this);
        //send the request
        requestFundTransfers(AppConstants.zeroValue, AppConstants.pageSizeLarge, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.allowLogging);
        //swipe *refresh action listener
        try {
            // Pulling down reloads page zeroValue with the same arguments as the load button.
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            //reload the statement
                            if (validateFromDate() && validateToDate()) {
                                // AppConstants.allowLogging is passed as displayProgress. Once
                                // showFundList has run it is true, so later reloads show the
                                // dialog as well as the swipe spinner.
                                requestFundTransfers(AppConstants.zeroValue, AppConstants.pageSizeLarge, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.allowLogging);
                            } else {
                                // When a date fails validation no request is sent, so no
                                // onResult will stop the spinner. It has to be stopped here.
                                swipeRefresh.setRefreshing(false);
                            }
                        }
                    }
            );
        } catch (Exception ex) {
            //log exception
            CrashReporter.getInstance().log(TAG);
            // Exceptions while wiring the refresh listener are logged and recorded; onCreate still
            // completes.
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
    /**
     * handles the ui click listener events
     */
    @Override
    public void onClick(View view) {
        try {
            // Dispatches on the clicked view's id. Ids not listed fall to default and are ignored.
            switch (view.getId()) {
                case R.id.search_button:
                    // Only reveals the bar. Filtering is driven by the search field's watcher that
                    // showFundList registers.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_close:
                    searchBar.setVisibility(View.GONE);
                    // Failure to hide the keyboard is ignored so the bar still closes.
                    try {
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    // Resets the window mode, because focusField may have left it at
                    // ALWAYS_VISIBLE.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the search watcher, once registered, which calls
                    // adapter.filter with an empty string. If no list has loaded yet, no watcher
                    // exists and nothing is filtered.
                    searchField.setText("");
                    break;
                case R.id.button_load:
                    try {
                        // The && short-circuits. If the from date fails, the to date is not
                        // checked, so only the from field turns red and takes focus.
                        if (validateFromDate() && validateToDate()) {
                            requestFundTransfers(AppConstants.zeroValue, AppConstants.pageSizeLarge, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim(), AppConstants.allowLogging);
                        }
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when validation failed, so the keyboard opened by focusField is
                    // suppressed again.
                    try {
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        //log exception
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                case R.id.show_from_date:
                    // Both picker cases open a new dialog on each click, starting from the last
                    // date picked.
                    showFromDatePicker();
                    break;
                case R.id.show_to_date:
                    showToDatePicker();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            //log exception
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
    /**
     * method used to show from date date picker
     */
    private void showFromDatePicker() {
        try {
            // The dialog starts on fromYear, fromMonth and fromDay, which hold today's date or the
            // last date picked here.
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    //bind the date to the field
                    Date fromDate = new Date((month + 1) + "/" + day + "/" + year);
                    // The Date above is parsed from month/day/year text, adding 1 because the
                    // picker's month is zero-based. For the third month, fifth day, month arrives
                    // as 2 and the text reads 3/5/ followed by the year. It is then reformatted
                    // into the field's pattern.
                    fromDateField.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(fromDate));
                    // Setting the text has already fired DateFieldWatcher, so the picked date is
                    // validated like typed input.
                    fromDateField.setSelection(fromDateField.getText().length());
                    //bind the value for display
                    fromYear = year;
                    // These are stored so the next opening of this picker starts on the chosen
                    // date.
                    fromMonth = month;
                    fromDay = day;
                }
            }, fromYear, fromMonth, fromDay);
            //show the date picker dialog
            fromDatePicker.show();
        } catch (Exception ex) {
            //log exception
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
    /**
     * method used to show to date pciker
     */
    private void showToDatePicker() {
        try {
            // Mirrors showFromDatePicker for the to field, storing the picked date in toYear,
            // toMonth and toDay.
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    //bind the date to the field
                    Date toDate = new Date((month + 1) + "/" + day + "/" + year);
                    // The same month-plus-one parse is applied before formatting into
                    // datePatternDmy.
                    toDateField.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(toDate));
                    toDateField.setSelection(toDateField.getText().length());
                    //bind the value for display
                    toYear = year;
                    toMonth = month;
                    toDay = day;
                }
            }, toYear, toMonth, toDay);
            //show the date picker dialog
            toDatePicker.show();
        } catch (Exception ex) {
            //log exception
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
    /**
     * method used to validate the from date
     */
    private boolean validateFromDate() {
        // Blank or whitespace-only text fails here before the format check. The field turns red
        // and takes focus.
        if (fromDateField.getText().toString().trim().length() < 1) {
            fromDateField.setTextColor(Color.RED);
            focusField(fromDateField);
            return false;
        }
        // Whether the text is a usable date is decided entirely by
        // AppUtils.DateValidator.isValidDate.
        if (!AppUtils.DateValidator.isValidDate(fromDateField.getText().toString().trim())) {
            fromDateField.setTextColor(Color.RED);
            focusField(fromDateField);
            return false;
        }
        //return
        fromDateField.setTextColor(Color.BLACK);
        // The colour goes back to black only when both checks pass, clearing an earlier red mark.
        return true;
    }
    /**
     * method used to validate the to date
     */
    private boolean validateToDate() {
        // Mirrors validateFromDate for the to field, with the same empty and format checks and
        // colour rules.
        if (toDateField.getText().toString().trim().length() < 1) {
            toDateField.setTextColor(Color.RED);
            focusField(toDateField);
            return false;
        }
        if (!AppUtils.DateValidator.isValidDate(toDateField.getText().toString().trim())) {
            toDateField.setTextColor(Color.RED);
            focusField(toDateField);
            return false;
        }
        //return
        toDateField.setTextColor(Color.BLACK);
        // Reached only when the to date is non-empty and accepted by isValidDate.
        return true;
    }
    /**
     * method used to set focus to the field on error
     */
    private void focusField(View view) {
        // The keyboard mode changes only if the view actually took focus. ALWAYS_VISIBLE then
        // stays in force until a later call resets it, as the load and close-search clicks do.
        if (view.requestFocus()) {
            //set the control focus to the editbox
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * method used to request the fund transfer statement
     */
    private void requestFundTransfers(String pageIndex, String pageSize, String dateFrom, String dateTo, boolean displayProgress) {
        try {
            // Offline, nothing is sent and no progress dialog appears. The swipe spinner is
            // stopped and an information popup is shown instead.
            if (AppUtils.ConnectivityChecker.isConnected(getApplicationContext())) {
                //check to show progress dialog
                if (displayProgress) {
                    // The message is set before showing, so a reused dialog always reads the
                    // please-wait text.
                    progressDialog.setMessage(AppConstants.messagePleaseWait);
                    // showProgress does nothing if the dialog is already up, so overlapping
                    // requests do not stack dialogs.
                    showProgress();
                }
                //create body
                Map<String, String> params = new HashMap<String, String>();
                // Parameter names come from apiSession rather than literals, so the wire names are
                // decided there.
                params.put(apiSession.getSessionIdParam(), apiSession.getSessionId());
                params.put(apiSession.getFromDateParam(), dateFrom);
                params.put(apiSession.getToDateParam(), dateTo);
                params.put(apiSession.getPageIndexParam(), pageIndex);
                params.put(apiSession.getPageSizeParam(), pageSize);
                // The URL is built by plain concatenation of base URL, API path and the statement
                // endpoint, so any separating slash must be inside those parts.
                params.put(apiSession.getSourceParam(), apiSession.getSource());
                //send the request
                UserListRequest.getInstance(this).request(responseListener, apiSession.getBaseUrl() + apiSession.getApiPath() + AppConstants.urlFundTransferStatement, params);
            } else {
                // Stops a pull-to-refresh spinner, since no onResult will come for a request that
                // was never sent.
                swipeRefresh.setRefreshing(false);
                //show a simple popup with a given settings
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.info))
                        .setMessage(getString(R.string.message_connection_not_available))
                        .setPositiveText(getResources().getString(R.string.ok_label))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.cancel_label))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_white_48dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            // Both popup buttons have empty callbacks, so the popup only informs
                            // and nothing is retried.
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
        } catch (Exception ex) {
            //log exception
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
    /**
     * api response listsner
     */
    @Override
    public void onResult(String type, String objResponse) {
        // Every response type first clears both the progress dialog and the swipe spinner, so
        // neither stays on after any outcome.
        try {
            //hide progress
            hideProgress();
            // A swipe reload and a button reload are both ended here by the same call.
            swipeRefresh.setRefreshing(false);
            // A null type throws here, but the catch below logs it, and the indicators are already
            // cleared. Only "FUND" shows the list.
            if (type.equals("FUND")) {
                //show the fund transfer statement
                showFundList();
            } else if (type.equals("ELSE")) {
                //show a simple popup with a given settings
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.info))
                        .setMessage(objResponse)
                        .setPositiveText(getResources().getString(R.string.ok_label))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.cancel_label))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_white_48dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            // The "ELSE", "ERROR" and unmatched branches all build the same popup,
                            // with objResponse as its message text.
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
            } else if (type.equals("ERROR")) {
                //show a simple popup with a given settings
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.info))
                        .setMessage(objResponse)
                        .setPositiveText(getResources().getString(R.string.ok_label))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.cancel_label))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_white_48dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            // As in the other popups, both buttons do nothing beyond what
                            // PopupDialog itself does.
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
            } else {
                //show a simple popup with a given settings
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.info))
                        .setMessage(objResponse)
                        .setPositiveText(getResources().getString(R.string.ok_label))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.cancel_label))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_white_48dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            // Any type tag other than the three named ones reaches this branch
                            // with the same popup.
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
        } catch (Exception ex) {
            //log exception
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
    /**
     * method used to show progtess bar
     */
    private void showProgress() {
        // Guarding on isShowing makes repeated calls harmless.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    /**
     * method used to hide the progress dialog
     */
    private void hideProgress() {
        // Dismisses only a visible dialog. It is called from both onResult and onDestroy.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * method used to show the fund transfer list
     */
    public void showFundList() {
        // Any failure while building the list is logged, and the screen keeps whatever it showed
        // before.
        try {
            //show progress on later requests
            AppConstants.allowLogging = true;
            //setup the recycler view
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_list_view);
            // The adapter takes the shared SessionData2.userEntries as it is now. It also
            // takes the field dates as they read at this moment, which may differ from the dates
            // that were sent if the fields were edited meanwhile.
            boolean firstLoad = adapter == null;
            // A new adapter is built on every successful load from the rows in
            // SessionData2.userEntries at this moment.
            adapter = new FundTransferAdapter(this, SessionData2.userEntries, errorListener, fromDateField.getText().toString().trim(), toDateField.getText().toString().trim());
            // The RecyclerView is told its size does not depend on adapter contents.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // recycler view on click listener
            if (firstLoad) {
            // Registered only on the first load, because touch listeners add up and reloads would
            // otherwise attach one more each time. Item clicks and long presses currently do
            // nothing.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
                @Override
                public void onLongItemClick(View view, int position) {
                }
            }));
            //create text change listener for the search box
            searchField = (EditText) findViewById(R.id.search_field);
            // Registered once for the same reason. It reads the adapter field when it fires, so
            // after a reload it filters the newest adapter, passing lower-cased text in the
            // default locale.
            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    //filter the list
                    adapter.filter((searchField.getText().toString()).toLowerCase(Locale.getDefault()));
                }
            });
            }
        } catch (Exception ex) {
            //log exception
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // Dismisses a still-showing dialog before the activity is destroyed, so it is not left
        // attached to a window that no longer exists.
        hideProgress();
        super.onDestroy();
    }

    /**
     * api event listener
     */
    @Override
    public void onApiEvent(ApiEvent error) {
    }

    /**
     * class used to handle date text change listener
     */
    class DateFieldWatcher implements TextWatcher {
        /**
         * The watched field. Its id chooses which validator runs after each edit.
         */
        private View view;      //to hold the view
        /**
         * constructir
         */
        private DateFieldWatcher(View view) {
            // The constructor is private, so only this activity creates watchers, one per date
            // field.
            this.view = view;
        }
        /**
         * before text change listener
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        /**
         * on text change listener
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        /**
         * after text change listener
         */
        @Override
        public void afterTextChanged(Editable s) {
            // A failure while validating is logged rather than allowed to escape from the text
            // change callback.
            try{
                // Validation runs on every keystroke, so a half-typed date turns red, takes focus
                // and forces the keyboard open until the text becomes valid. Ids other than the
                // two date fields are ignored.
                switch (view.getId()) {
                    //handle from date field change event
                    case R.id.from_date_field:
                        //validate the date
                        validateFromDate();
                        break;
                    //handle to date field change event
                    case R.id.to_date_field:
                        //validate the date
                        validateToDate();
                        break;
                }
            }catch (Exception ex){
                //log exception
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }
    }
}
