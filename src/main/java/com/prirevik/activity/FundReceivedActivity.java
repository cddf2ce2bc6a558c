/*
 * Shows a statement of funds received for a date range chosen by the user, fetched from a remote
 * service and listed in a searchable RecyclerView. onCreate fills both date fields with today's
 * date and sends the first request at once; the search button and pull-to-refresh resend it only
 * after both fields pass validation. requestData hands the range and paging values to
 * FundListRequest with this activity as listener, and onResult either builds the list from
 * SessionData2.fundEntries or shows the returned message in a warning popup. The picker dialogs,
 * the text watchers and the request share the two date EditTexts and the picked year, month and
 * day fields.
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
import unnamed.AppHolder;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.FundListAdapter;
import unnamed.FundListRequest;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.RecyclerItemClickListener;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import unnamed.UserSession;

/**
 * Acts as click handler for the toolbar search icons, date icons and search button, and as the
 * listener for API results.
 */
public class FundReceivedActivity extends BaseActivity2 implements View.OnClickListener, ApiCallback, ResponseListener {

    /**
     * Self-references held so anonymous callbacks and builders can use the activity, its request
     * listener role and its result callback role without qualifying this.
     */
    Context context;
    ResponseListener apiCallback;
    ApiCallback resultCallback;
    /**
     * Crash-report tag logged before each recorded exception in this screen.
     */
    public static final String TAG = FundReceivedActivity.class.getSimpleName();
    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefresh;
    private Toolbar toolbar;
    /**
     * Supplies both the parameter key names and several values (client ref id, roles, false value)
     * for the request.
     */
    private UserSession sessionConfig;
    private CommonUtils store;
    private LinearLayout searchBar;
    private EditText searchInput;
    private FundListAdapter adapter;
    private ProgressDialog progressDialog;
    private Calendar calendar;
    private EditText startDateInput, endDateInput;
    private DatePickerDialog startDatePicker, endDatePicker;
    /**
     * Last picked start date, with a zero-based month as DatePickerDialog expects; onCreate
     * overwrites the 2018 values with today before any picker can open, and each pick stores its
     * result so the picker reopens on it.
     */
    private int startYear = 2018, startMonth = 1, startDay = 1;
    /**
     * Same as the start fields, for the end date picker.
     */
    private int endYear = 2018, endMonth = 1, endDay = 1;

    static {
        // Lets AppCompat inflate vector drawables referenced from resources, which the layout's
        // icon images may need on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens even though the date fields are
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setContentView(R.layout.activity_fund);

        context = this;
        apiCallback = this;
        resultCallback = this;
        // Both helpers use the application context so they do not hold on to this activity.
        sessionConfig = new UserSession(getApplicationContext());
        store = new CommonUtils(getApplicationContext());

        coordinatorLayout = findViewById(R.id.coordinator_layout);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // The three colours cycle in the pull-to-refresh spinner.
        swipeRefresh.setColorSchemeResources(R.color.refresh1, R.color.refresh2, R.color.refresh3);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(AppConstants.titleFundReceivedStatement);
        setSupportActionBar(toolbar);
        // Shows the up arrow; its handling is left to the base activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.imgSearchIcon).setOnClickListener(this);
        findViewById(R.id.imgCancelSearch).setOnClickListener(this);

        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchInput = (EditText) findViewById(R.id.input_search_query);

        progressDialog = new ProgressDialog(context);
        // The dialog cannot be dismissed by back or outside touch, so only hideProgress closes it.
        progressDialog.setCancelable(false);

        startDateInput = findViewById(R.id.input_start_date);
        endDateInput = findViewById(R.id.input_end_date);

        // Calendar.MONTH is zero-based, matching what DatePickerDialog takes, so today's values
        // can be fed to the pickers directly.
        calendar = Calendar.getInstance();
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        // Both fields start as today formatted with AppConstants.datePatternDmy, so the first
        // request covers a single day.
        startDateInput.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date(System.currentTimeMillis())));
        endDateInput.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date(System.currentTimeMillis())));
        // Puts the cursor after the text so typing appends instead of inserting at the start.
        startDateInput.setSelection(startDateInput.getText().length());
        endDateInput.setSelection(endDateInput.getText().length());

        // Each watcher revalidates its own field on every edit, turning the text red and focusing
        // it while the value is empty or rejected by isValidDate.
        startDateInput.addTextChangedListener(new DateFieldWatcher(startDateInput));
        endDateInput.addTextChangedListener(new DateFieldWatcher(endDateInput));

        findViewById(R.id.imgStartDate).setOnClickListener(this);
        findViewById(R.id.imgEndDate).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);

        // Loads the first page for today's range straight away, without waiting for a search tap;
        // the showProgress flag comes from AppConstants.allowLogging.
        requestData(AppConstants.zeroValue, AppConstants.pageSizeLarge, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim(), AppConstants.allowLogging);

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // When either date is invalid no request is made, so the spinner must be
                    // stopped here because onResult will never run to stop it. The && stops at the
                    // first failure, so a bad start date leaves the end field unchecked and
                    // uncoloured.
                    if (isStartDateValid() && isEndDateValid())
                        requestData(AppConstants.zeroValue, AppConstants.pageSizeLarge, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim(), AppConstants.allowLogging);
                    else
                        swipeRefresh.setRefreshing(false);
                }
            });
        } catch (Exception ex) {
            // Failures while wiring the refresh listener are reported but do not stop the screen
            // from opening.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // Any exception from a branch falls through to the outer catch and is reported to
            // CrashReporter.
            switch (view.getId()) {
                case R.id.btnSearch:
                    try {
                        // The keyboard is hidden whether or not the dates were valid; a failed
                        // check has just focused the bad field and asked for the keyboard through
                        // focusView.
                        if (isStartDateValid() && isEndDateValid())
                            requestData(AppConstants.zeroValue, AppConstants.pageSizeLarge, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim(), AppConstants.allowLogging);
                        ((InputMethodManager) FundReceivedActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Resets the soft input mode that focusView may have switched to always
                    // visible.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    break;
                case R.id.imgStartDate:
                    showStartDatePicker();
                    break;
                case R.id.imgEndDate:
                    showEndDatePicker();
                    break;
                case R.id.imgSearchIcon:
                    // Only reveals the search bar; filtering starts once a list has loaded and
                    // showFundList has attached the search watcher.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.imgCancelSearch:
                    searchBar.setVisibility(View.GONE);
                    try {
                        ((InputMethodManager) FundReceivedActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception ignored) {
                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Clearing the query fires the search watcher, if attached, which calls
                    // adapter.filter with an empty string.
                    searchInput.setText("");
                    break;
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    private void showStartDatePicker() {
        try {
            // A new dialog is built on each tap, opened on the last picked date.
            startDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based, so one is added before building a
                    // month/day/year string for the Date string constructor; for example
                    // monthOfYear 2 and dayOfMonth 5 give "3/5/" followed by the year. The result
                    // is then reformatted with the shared pattern.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    startDateInput.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(date));
                    startDateInput.setSelection(startDateInput.getText().length());
                    // Remembered so the next opening of the picker starts on this date.
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;
                }
            }, startYear, startMonth, startDay);
            startDatePicker.show();
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    private void showEndDatePicker() {
        try {
            // Mirrors showStartDatePicker for the end field and end date values.
            endDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Same zero-based month correction as the start picker before reformatting.
                    Date date = new Date((monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
                    endDateInput.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(date));
                    endDateInput.setSelection(endDateInput.getText().length());
                    endYear = year;
                    endMonth = monthOfYear;
                    endDay = dayOfMonth;
                }
            }, endYear, endMonth, endDay);
            endDatePicker.show();
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Returns false for an empty field or one that AppHolder.appState.isValidDate rejects; both
     * cases colour the text red and move focus to it. A valid value is set back to black, which
     * also clears an earlier error colour.
     */
    private boolean isStartDateValid() {
        if (startDateInput.getText().toString().trim().length() < 1) {
            startDateInput.setTextColor(Color.RED);
            focusView(startDateInput);
            return false;
        } else if (!AppHolder.appState.isValidDate(startDateInput.getText().toString().trim())) {
            startDateInput.setTextColor(Color.RED);
            focusView(startDateInput);
            return false;
        }

        startDateInput.setTextColor(Color.BLACK);
        return true;
    }

    /**
     * Same rules as isStartDateValid, applied to the end field.
     */
    private boolean isEndDateValid() {
        if (endDateInput.getText().toString().trim().length() < 1) {
            endDateInput.setTextColor(Color.RED);
            focusView(endDateInput);
            return false;
        } else if (!AppHolder.appState.isValidDate(endDateInput.getText().toString().trim())) {
            endDateInput.setTextColor(Color.RED);
            focusView(endDateInput);
            return false;
        }

        endDateInput.setTextColor(Color.BLACK);
        return true;
    }

    /**
     * Only forces the keyboard to show if the view actually accepted focus; the search button and
     * cancel paths later switch the mode back to always hidden.
     */
    private void focusView(View view) {
        if (view.requestFocus())
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Sends one page request for the given range. Offset and page size are passed as strings and
     * placed in the parameter map unchanged; when showProgress is true the blocking progress
     * dialog stays up until onResult hides it.
     */
    private void requestData(String offset, String pageSize, String startDate, String endDate, boolean showProgress) {
        try {
            // With no connection nothing is sent and the user sees a warning popup instead.
            if (AppHolder.sessionManager.isConnected(getApplicationContext())) {
                if (showProgress) {
                    progressDialog.setMessage(AppConstants.messagePleaseWait);
                    showProgress();
                }

                //add params to be submitted in the request
                Map<String, String> params = new HashMap<String, String>();
                // Every key comes from UserSession; the start date, end date, offset and page size
                // each go under their own session-supplied key, and the last entry always carries
                // the session's false value.
                params.put(sessionConfig.keyClientRefId(), sessionConfig.clientRefId());
                params.put(sessionConfig.keySessionGuid9(), startDate);
                params.put(sessionConfig.keyDenomination(), endDate);
                params.put(sessionConfig.keySessionGuid7(), offset);
                params.put(sessionConfig.keySessionGuid8(), pageSize);
                params.put(sessionConfig.keyBeneCode(), sessionConfig.valueFalse());

                //perform api request
                FundListRequest.getInstance(this).request(apiCallback, sessionConfig.roleDealer() + sessionConfig.roleMasterDealer() + AppConstants.urlFundReceivedStatement, params);

            } else {
                // Stops a pull-to-refresh spinner that would otherwise keep turning, since no
                // response will arrive.
                swipeRefresh.setRefreshing(false);

                // Non-cancelable warning whose buttons have no action of their own.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.string_title_warning))
                        .setMessage(getString(R.string.string_9))
                        .setNegativeText(getResources().getString(R.string.string_738))
                        .setPositiveBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.string_ok))
                        .setNegativeBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Receives each outcome as a result tag plus a data string. Progress and refresh indicators
     * are cleared first so they stop on every outcome, including those that show only a popup.
     */
    @Override
    public void onResult(String result, String data) {
        try {
            hideProgress();
            swipeRefresh.setRefreshing(false);

            // Only "FUND" builds the list, from SessionData2.fundEntries. Every other result shows
            // data as the message in the same warning popup.
            if (result.equals("FUND")) {
                showFundList();
            } else if (result.equals("ELSE")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.string_title_warning))
                        .setMessage(data)
                        .setNegativeText(getResources().getString(R.string.string_738))
                        .setPositiveBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.string_ok))
                        .setNegativeBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.string_title_warning))
                        .setMessage(data)
                        .setNegativeText(getResources().getString(R.string.string_738))
                        .setPositiveBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.string_ok))
                        .setNegativeBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
                        .setTitle(getString(R.string.string_title_warning))
                        .setMessage(data)
                        .setNegativeText(getResources().getString(R.string.string_738))
                        .setPositiveBackground(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.string_ok))
                        .setNegativeBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error), IconVisibility.Visible)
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
        } catch (Exception ex) {
            // An exception while building the list or popup is reported here after the indicators
            // are already cleared.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * The isShowing guard makes repeated calls harmless when several requests overlap.
     */
    private void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    /**
     * Safe to call when nothing is showing, which onResult and onDestroy rely on.
     */
    private void hideProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window goes away, since a dialog still showing when its
        // activity is destroyed makes Android report a leaked window.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void onApiEvent(ApiEvent event) {

    }

    /**
     * One watcher per date field; the watched view is kept so afterTextChanged can pick the
     * matching validator by its id.
     */
    class DateFieldWatcher implements TextWatcher {

        private View view;

        private DateFieldWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Validation runs after every change, so a half-typed date is marked red until it becomes
         * valid.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.input_start_date:
                        isStartDateValid();
                        break;
                    case R.id.input_end_date:
                        isEndDateValid();
                        break;
                }
            } catch (Exception ex) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the list from the shared SessionData2.fundEntries each time a FUND result arrives,
     * creating a new adapter that also receives this activity as callback and the current trimmed
     * date range.
     */
    public void showFundList() {
        try {
            // Sets the flag that requestData receives as showProgress, so requests sent from this
            // screen after a list has loaded ask for the progress dialog unless the flag is
            // changed meanwhile.
            AppConstants.allowLogging = true;

            RecyclerView recyclerFundList = findViewById(R.id.recycler_fund);
            // Must be read before adapter is replaced on the next line, or it would never be true.
            boolean firstLoad = adapter == null;
            adapter = new FundListAdapter(this, SessionData2.fundEntries, resultCallback, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim());

            recyclerFundList.setHasFixedSize(true);
            recyclerFundList.setLayoutManager(new LinearLayoutManager(context));
            recyclerFundList.setItemAnimator(new DefaultItemAnimator());
            // Replacing the adapter drops any filter applied to the previous one; the search text
            // itself stays in the field.
            recyclerFundList.setAdapter(adapter);

            // Listeners are added only on the first load; adding them on every reload would stack
            // duplicates on the same RecyclerView and search field.
            if (firstLoad) {
            recyclerFundList.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerFundList, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onLongItemClick(View view, int position) {
                }
            }));

            searchInput = findViewById(R.id.input_search_query);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the adapter field at the moment of each change, so after a reload the
                    // query filters the newest adapter even though this watcher was attached
                    // earlier. The query is lower-cased with the device's default locale before
                    // filtering.
                    adapter.filter(searchInput.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
            }
        } catch (Exception ex) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(ex);
            ex.printStackTrace();
        }
    }
}
