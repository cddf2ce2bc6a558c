/*
 * Shows a list of fund transfer records for a date range that the user chooses. onCreate fills
 * both date fields with today's date, wires the click handlers and text watchers, and requests the
 * first page at once. The search button and swipe-to-refresh repeat the request only after both
 * dates pass validation. requestFundTransfers builds a parameter map from the user session and
 * sends it through UserListRequest, passing this activity as the listener. onResult then stops the
 * progress indicators and either rebuilds the list from SessionData2.userEntries or shows a popup
 * holding the result text.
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

import unnamed.ApiCallback;
import unnamed.ApiEvent;
import unnamed.AppConstants;
import unnamed.AppHelper;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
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

public class DMRFundTransferActivity extends BaseActivity2 implements View.OnClickListener,ApiCallback,ResponseListener {
    public static final String TAG = DMRFundTransferActivity.class.getSimpleName();
    /**
     * activity, responseListener and resultListener are all set to this activity in onCreate, so
     * each one refers to the same object under a different interface.
     */
    Context activity;
    ResponseListener responseListener;
    ApiCallback resultListener;
    private UserSession sessionPrefs;
    private CommonUtils databaseHelper;
    private Toolbar toolbar;
    private EditText startDateInput, endDateInput,searchInput;
    private ProgressDialog progressDialog;
    private Calendar calendar;
    private DatePickerDialog startDatePicker, endDatePicker;
    /**
     * These starting values are replaced in onCreate by today's date. Months are zero-based, as
     * both Calendar and DatePickerDialog expect.
     */
    private int startDay = 1, startMonth = 1, startYear = 2018, endDay = 1, endMonth = 1, endYear = 2018;
    private CoordinatorLayout coordinatorLayout;
    private FundTransferAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout searchBar;
    static {
        // Runs once when the class is loaded, before any instance exists. It lets AppCompat
        // inflate vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden. focusAndWarn switches this mode to ALWAYS_VISIBLE when a
        // date fails validation, and the search handlers in onClick set it back.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dmr_fund_transfer);

        activity = this;
        responseListener = this;
        resultListener = this;
        // Both helpers are built on the application context rather than the activity, so they do
        // not hold a reference to this screen.
        sessionPrefs = new UserSession(getApplicationContext());
        databaseHelper = new CommonUtils(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe);
        // The refresh spinner cycles through these three colour resources.
        swipeRefreshLayout.setColorSchemeResources(R.color.color_seven, R.color.color_six, R.color.color_five);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(AppConstants.titleDmrFundTransferStatement);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar was called on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.search_close).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);

        searchInput = (EditText) findViewById(R.id.input_search);

        progressDialog = new ProgressDialog(activity);
        // Not cancelable, so within this class the dialog is dismissed only through hideProgress
        // in onResult.
        progressDialog.setCancelable(false);

        startDateInput = (EditText) findViewById(R.id.start_date_input);
        endDateInput = (EditText) findViewById(R.id.end_date_input);

        calendar = Calendar.getInstance();

        // The start and end fields hold the same date at first. For the third month, for example,
        // Calendar.MONTH gives 2, which is passed unchanged to DatePickerDialog later.
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);

        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        // SimpleDateFormat without a Locale uses the device's default locale. The text therefore
        // shows the same day as the numeric fields above.
        String date = new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date(System.currentTimeMillis()));
        startDateInput.setText(date);
        endDateInput.setText(date);

        // Moves the cursor to the end of the prefilled text.
        startDateInput.setSelection(startDateInput.getText().length());
        endDateInput.setSelection(endDateInput.getText().length());

        // The watchers are attached after setText, so the prefilled dates do not trigger a
        // validation pass or recolour the fields.
        startDateInput.addTextChangedListener(new FieldValidationWatcher(startDateInput));
        endDateInput.addTextChangedListener(new FieldValidationWatcher(endDateInput));

        findViewById(R.id.start_date).setOnClickListener(this);
        findViewById(R.id.end_date).setOnClickListener(this);
        findViewById(R.id.button_search).setOnClickListener(this);

        // First load: page zeroValue with the large page size. Whether the progress dialog appears
        // depends on the current value of AppConstants.allowLogging, which showRecords sets to
        // true after the first success.
        requestFundTransfers(AppConstants.zeroValue, AppConstants.pageSizeLarge, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim(), AppConstants.allowLogging);

        try {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The && short-circuits. If the start date is invalid, the end date is not
                    // checked or recoloured. On failure the spinner must be stopped here, because
                    // no request will call onResult to stop it.
                    if (validateStartDate() && validateEndDate()) {
                        requestFundTransfers(AppConstants.zeroValue, AppConstants.pageSizeLarge, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim(), AppConstants.allowLogging);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            // Every catch block in this class follows the same pattern: log the tag, record the
            // exception, then print the stack trace. The screen stays open.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.start_date:
                    showStartDatePicker();
                    break;
                case R.id.end_date:
                    showEndDatePicker();
                    break;
                case R.id.button_search:
                    try {
                        // A request goes out only when both dates are valid, but the keyboard is
                        // hidden in either case.
                        if (validateStartDate() && validateEndDate()) {
                            requestFundTransfers(AppConstants.zeroValue, AppConstants.pageSizeLarge, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim(), AppConstants.allowLogging);
                        }
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Resets the mode that focusAndWarn may have set to ALWAYS_VISIBLE, so the
                        // keyboard does not reappear later.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception e) {
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                        e.printStackTrace();
                    }

                    break;
                case R.id.search:
                    // Only opens the bar. Filtering happens through the text watcher that
                    // showRecords registers.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_close:
                    searchBar.setVisibility(View.GONE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the text fires the watcher from showRecords, if one is registered,
                    // which calls adapter.filter with an empty string.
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
     * A new dialog is built on each call. It opens on the stored start fields, so it shows the
     * last date picked, or today's date if none was picked.
     */
    private void showStartDatePicker() {
        try {
            startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
                    // month/day/year text for the Date(String) parser; monthOfYear is zero-based
                    String date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + selectedYear;
                    // The deprecated Date(String) constructor parses month/day/year text. For
                    // example, monthOfYear 2 and dayOfMonth 5 give "3/5/" followed by the year.
                    Date startDate = new Date(date);
                    // Setting the text fires FieldValidationWatcher, which revalidates and
                    // recolours the start field.
                    startDateInput.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(startDate));
                    startDateInput.setSelection(startDateInput.getText().length());
                    // The picked values are stored so that the next call opens the picker on this
                    // date.
                    startYear = selectedYear;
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
     * Mirrors showStartDatePicker for the end field and its stored end fields.
     */
    private void showEndDatePicker() {
        try {
            endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {

                    // monthOfYear is zero-based, hence the + 1 to build the month/day/year text
                    // for the parser.
                    String date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + selectedYear;
                    Date endDate = new Date(date);
                    endDateInput.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(endDate));
                    endDateInput.setSelection(endDateInput.getText().length());
                    endYear = selectedYear;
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
     * Returns false and turns the field red when the text is empty or
     * AppHelper.appState.isValidDate rejects it; otherwise it turns the text black and returns
     * true. This method does not check that the start date comes before the end date.
     */
    private boolean validateStartDate() {
        if (startDateInput.getText().toString().trim().length() < 1) {
            startDateInput.setTextColor(Color.RED);
            focusAndWarn(startDateInput);
            return false;
        } else {
            if (!AppHelper.appState.isValidDate(startDateInput.getText().toString().trim())) {
                startDateInput.setTextColor(Color.RED);
                focusAndWarn(startDateInput);
                return false;
            }
        }

        startDateInput.setTextColor(Color.BLACK);
        return true;
    }

    /**
     * Same rules as validateStartDate, applied to the end field.
     */
    private boolean validateEndDate() {
        if (endDateInput.getText().toString().trim().length() < 1) {
            endDateInput.setTextColor(Color.RED);
            focusAndWarn(endDateInput);
            return false;
        } else {
            if (!AppHelper.appState.isValidDate(endDateInput.getText().toString().trim())) {
                endDateInput.setTextColor(Color.RED);
                focusAndWarn(endDateInput);
                return false;
            }
        }

        endDateInput.setTextColor(Color.BLACK);
        return true;
    }

    /**
     * The keyboard is forced visible only when focus actually moved to the field. The mode stays
     * in force until onClick resets it.
     */
    private void focusAndWarn(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends the request only when the device is connected. logRequest controls only whether the
     * progress dialog appears. The page number and page size are passed as strings, in the same
     * form as the AppConstants values that every caller uses.
     */
    private void requestFundTransfers(final String pageNumber, final String pageSize, final String startDate, final String endDate, boolean logRequest) {
        try {
            if (AppHelper.ConnectivityChecker.isConnected(getApplicationContext())) {

                if (logRequest) {
                    progressDialog.setMessage(AppConstants.messagePleaseWait);
                    showProgress();
                }

                Map<String, String> params = new HashMap<String, String>();
                // Each parameter name comes from UserSession, so the names sent to the server are
                // defined there, not in this class.
                params.put(sessionPrefs.userIdKey(), sessionPrefs.userId());
                params.put(sessionPrefs.fromDateKey(), startDate);
                params.put(sessionPrefs.toDateKey(), endDate);
                params.put(sessionPrefs.pageNumberKey(), pageNumber);
                params.put(sessionPrefs.pageSizeKey(), pageSize);
                params.put(sessionPrefs.sessionTokenKey(), sessionPrefs.sessionToken());

                // The full URL is the session's base URL, then its API path, then the statement
                // endpoint joined as plain text.
                UserListRequest.getInstance(this).request(responseListener, sessionPrefs.getBaseUrl() + sessionPrefs.getApiPath() + AppConstants.urlDmrFundTransferStatement, params);
            } else {
                // The spinner has to be stopped here, because no request goes out and onResult
                // will not run to stop it. The progress dialog is shown only on the connected
                // path, so it is never left open here.
                swipeRefreshLayout.setRefreshing(false);
                // Both buttons of the offline popup have empty callbacks, so either one only
                // closes the dialog.
                new PopupDialog.Builder(activity).setBackgroundColor(Color.parseColor(AppConstants.colorYellow)).setTitle(getString(R.string.dialog_no_connection_title)).setMessage(getString(R.string.dialog_no_connection_message)).setNegativeButtonText(getResources().getString(R.string.action_ok)).setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey)).setPositiveButtonText(getResources().getString(R.string.action_settings)).setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(activity, R.mipmap.ic_error), IconVisibility.Visible).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the activity goes away, so it does not
        // outlive its window.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onApiEvent(ApiEvent response) {

    }

    @Override
    public void onResult(String action, String result) {
        try {
            // Both indicators are stopped before the action is checked. A null action then throws
            // inside the try and is only logged, but the UI has already been unblocked.
            hideProgress();
            swipeRefreshLayout.setRefreshing(false);

            // Only "FUND" refreshes the list. "ELSE", "ERROR" and any other action all show the
            // same popup, with the result string as its message under the no-connection title.
            if (action.equals("FUND")) {
                showRecords();
            }else if(action.equals("ELSE")) {
                new PopupDialog.Builder(activity).setBackgroundColor(Color.parseColor(AppConstants.colorYellow)).setTitle(getString(R.string.dialog_no_connection_title)).setMessage(result).setNegativeButtonText(getResources().getString(R.string.action_ok)).setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey)).setPositiveButtonText(getResources().getString(R.string.action_settings)).setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(activity, R.mipmap.ic_error), IconVisibility.Visible).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }else if(action.equals("ERROR")) {
                new PopupDialog.Builder(activity).setBackgroundColor(Color.parseColor(AppConstants.colorYellow)).setTitle(getString(R.string.dialog_no_connection_title)).setMessage(result).setNegativeButtonText(getResources().getString(R.string.action_ok)).setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey)).setPositiveButtonText(getResources().getString(R.string.action_settings)).setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(activity, R.mipmap.ic_error), IconVisibility.Visible).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            } else {
                new PopupDialog.Builder(activity).setBackgroundColor(Color.parseColor(AppConstants.colorYellow)).setTitle(getString(R.string.dialog_no_connection_title)).setMessage(result).setNegativeButtonText(getResources().getString(R.string.action_ok)).setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey)).setPositiveButtonText(getResources().getString(R.string.action_settings)).setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(ContextCompat.getDrawable(activity, R.mipmap.ic_error), IconVisibility.Visible).onNegativeClicked(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).onPositiveClicked(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guards make showProgress and hideProgress safe to call repeatedly. For
     * example, onDestroy may call hideProgress after onResult has already dismissed the dialog.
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
     * This rebuilds the adapter from SessionData2.userEntries on every successful result and
     * hands it the current date range. Setting allowLogging to true makes later requests that pass
     * AppConstants.allowLogging show the progress dialog.
     */
    public void showRecords() {
        try {
            AppConstants.allowLogging = true;

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            // firstLoad must be read before adapter is replaced. Otherwise the touch listener and
            // search watcher would be added again on every reload and would run several times per
            // event.
            boolean firstLoad = adapter == null;
            // The adapter is built from whatever SessionData2.userEntries holds at this moment,
            // along with the date text shown now, not the dates of the request that just finished.
            adapter = new FundTransferAdapter(DMRFundTransferActivity.this, SessionData2.userEntries, resultListener, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim());
            // The layout manager and animator are replaced on every call. Only the listeners below
            // are limited to the first load.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            if (firstLoad) {
            // Both click callbacks are empty, so tapping a row or long-pressing it does nothing.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
            // Looks up the same view that onCreate already stored in searchInput.
            searchInput = (EditText) findViewById(R.id.input_search);

            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The watcher reads the adapter field each time it fires, so after a reload it
                    // filters the newest adapter. The query is lowercased in the default locale
                    // before it is passed on.
                    adapter.filter(searchInput.getText().toString().toLowerCase(Locale.getDefault()));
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
     * Revalidates the field it is attached to after every edit, choosing the check by view ID.
     * Typing or picking a date therefore recolours the field at once. A bad value also pulls focus
     * and forces the keyboard through focusAndWarn.
     */
    class FieldValidationWatcher implements TextWatcher {
        private View view;

        /**
         * The constructor is private, so only this activity creates instances, one for each date
         * field in onCreate.
         */
        private FieldValidationWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                // A view with any other ID falls through the switch and nothing is validated.
                switch (view.getId()) {
                    case R.id.start_date_input:
                        validateStartDate();
                        break;
                    case R.id.end_date_input:
                        validateEndDate();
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
