/*
 * Lists account fill records between two dates and filters them by search text. onCreate fills
 * both date fields with today's date in datePatternDmy and requests the first page, and submit and
 * swipe-to-refresh request again only when both dates pass validation. requestAccountFills passes
 * this activity as listener. onResult stops the refresh spinner, then either rebuilds the list
 * from SessionData2.accountFillsList on "PAYMENT" or shows the payload in a popup. The day, month
 * and year fields seed the two date pickers and change only when a date is picked, not when text
 * is typed.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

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

import unnamed.AccountFillsAdapter;
import unnamed.AccountFillsRequest;
import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.AppUtils;
import unnamed.BaseActivity2;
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
 * One onClick handles the search and close buttons, submit, and both picker icons.
 */
public class DMRAccountFillsActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = DMRAccountFillsActivity.class.getSimpleName();
    Context context;
    ResponseListener callback;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout searchBar;
    private EditText startDateInput;
    private EditText endDateInput;
    private EditText searchInput;
    /**
     * Current search listener, kept so setupList can remove the old one before adding another.
     * This leaves searchInput with at most one.
     */
    private TextWatcher searchWatcher;

    //start date
    private DatePickerDialog startDatePicker;
    /**
     * Initial values only; onCreate replaces all six date parts with today's values. Months are
     * zero-based here, as Calendar and DatePickerDialog use them, so January is 0.
     */
    private int startDay = 1;
    private int startMonth = 1;
    private int startYear = 2018;
    //end date
    private DatePickerDialog endDatePicker;
    private int endDay = 1;
    private int endMonth = 1;
    private int endYear = 2018;
    private Calendar calendar;
    private ProgressDialog progressDialog;
    /**
     * Its spinner marks a request in flight. requestAccountFills turns it on, and onResult and the
     * offline branch turn it off.
     */
    private SwipeRefreshLayout swipeRefresh;

    private UserSession prefs;

    /**
     * Replaced on each setupList call. The search watcher reads this field when the text changes,
     * so it always filters the latest adapter.
     */
    private AccountFillsAdapter accountAdapter;

    /**
     * Animation layer around accountAdapter, rebuilt in setupList.
     */
    AnimationAdapter wrappedAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setSoftInputMode(3);

        this.setContentView(R.layout.activity_account_fills);
        context = this;
        callback = this;

        prefs = new UserSession(getApplicationContext());

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.mainCoordinator);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshBalance);

        // The three colour resources cycle in the refresh spinner.
        swipeRefresh.setColorSchemeResources(
                R.color.swipeRefresh1,
                R.color.swipeRefresh2,
                R.color.swipeRefresh3);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.fill_stock_summary));

        this.setSupportActionBar(this.toolbar);
        // getSupportActionBar returns the toolbar set on the line above, which enables the up
        // arrow.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.search_close).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchInput = (EditText) findViewById(R.id.search_text_input);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        startDateInput = (EditText) findViewById(R.id.startDate);
        endDateInput = (EditText) findViewById(R.id.endDate);

        // One Calendar read supplies today for both ends, so start and end begin on the same day.
        calendar = Calendar.getInstance();
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startMonth = calendar.get(Calendar.MONTH);
        startYear = calendar.get(Calendar.YEAR);

        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endMonth = calendar.get(Calendar.MONTH);
        endYear = calendar.get(Calendar.YEAR);

        // Each field gets the current time formatted with datePatternDmy in the default locale.
        startDateInput.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date(System.currentTimeMillis())));
        endDateInput.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date(System.currentTimeMillis())));

        // Moves the cursor to the end of the prefilled text.
        startDateInput.setSelection(startDateInput.getText().length());
        endDateInput.setSelection(endDateInput.getText().length());

        // Watchers are added after the initial text is set, so filling in today's date does not
        // trigger validation.
        startDateInput.addTextChangedListener(new DateTextWatcher(startDateInput));
        endDateInput.addTextChangedListener(new DateTextWatcher(endDateInput));

        findViewById(R.id.imgStartDatePickerTrigger).setOnClickListener(this);
        findViewById(R.id.imgEndDatePickerTrigger).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        // First load covers today to today, page zero with the large page size. It runs without
        // validation, before the refresh listener is attached.
        requestAccountFills(AppConstants.zeroValue, AppConstants.pageSizeLarge, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim());

        try {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Both dates must validate. If they do not, the spinner started by the gesture
                    // is stopped here, since no request will reach onResult to stop it.
                    if (validateStartDate() && validateEndDate()) {
                        requestAccountFills(AppConstants.zeroValue, AppConstants.pageSizeLarge, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim());
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });
        } catch (Exception excc) {
            // catch excc and print error
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(excc);
            excc.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Switch on resource ids; clicks on ids not listed fall through without effect.
            switch (v.getId()) {
                case R.id.search:
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                case R.id.search_close:
                    searchBar.setVisibility(View.GONE);

                    try {
                        //Hide keypad when button is clicked
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard using the search bar's window token. Any exception
                        // from this is ignored.
                        inputManager.hideSoftInputFromWindow((null == searchBar.getWindowToken()) ? null : searchBar.getWindowToken(), 0);
                    } catch (Exception ewfwe) {
                    }

                    (DMRAccountFillsActivity.this).getWindow().setSoftInputMode(3);

                    // Clearing the text fires the search watcher, if setupList has added one,
                    // with an empty filter.
                    searchInput.setText("");
                    break;
                case R.id.btnSubmit:
                    try {
                        // The && short-circuits, so when the start date fails, the end date is not
                        // checked or recoloured on this click. The keyboard is hidden whether or
                        // not a request is sent.
                        if ((validateStartDate() && validateEndDate())) {
                            requestAccountFills(AppConstants.zeroValue, AppConstants.pageSizeLarge, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim());
                        }

                        //Hide keypad when button is clicked
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow((null == searchBar.getWindowToken()) ? null : searchBar.getWindowToken(), 0);
                    } catch (Exception ewfwe) {
                    }

                    (DMRAccountFillsActivity.this).getWindow().setSoftInputMode(3);
                    break;
                case R.id.imgStartDatePickerTrigger:
                    showStartDatePicker();
                    break;
                case R.id.imgEndDatePickerTrigger:
                    showEndDatePicker();
                    break;
            }
        } catch (Exception excc) {
            // catch excc and print error
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(excc);
            excc.printStackTrace();
        }
    }

    // show date picker for startDate
    private void showStartDatePicker() {
        try {
            // The picker opens at the stored start parts, which hold today or the last picked
            // date, regardless of what was typed into the field.
            startDatePicker = new DatePickerDialog(
                    DMRAccountFillsActivity.this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // Picker months are zero-based, so one is added to build the
                            // month/day/year string that the deprecated Date(String) constructor
                            // parses. Month 0 and day 5 become "1/5/" followed by the year.
                            // Setting the text then fires DateTextWatcher.
                            Date chosenDate = new Date((month + 1) + "/" + day + "/" + year);
                            startDateInput.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(chosenDate));
                            startDateInput.setSelection(startDateInput.getText().length());

                            // Stored so the next opening of this picker starts on the chosen date.
                            startYear = year;
                            startMonth = month;
                            startDay = day;
                        }
                    }, startYear, startMonth, startDay);
            startDatePicker.show();
        } catch (Exception excc) {
            // catch excc and print error
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(excc);
            excc.printStackTrace();
        }
    }

    // show date picker for endDate
    private void showEndDatePicker() {

        try {
            endDatePicker = new DatePickerDialog(
                    (DMRAccountFillsActivity.this),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            // Same conversion as the start picker: zero-based month plus one in a
                            // month/day/year string.
                            Date chosenDate = new Date((month + 1) + "/" + day + "/" + year);
                            endDateInput.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(chosenDate));
                            endDateInput.setSelection(endDateInput.getText().length());

                            endYear = year;
                            endMonth = month;
                            endDay = day;
                        }
                    }, endYear, endMonth, endDay);
            endDatePicker.show();

        } catch (Exception excc) {
            // catch excc and print error
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(excc);
            excc.printStackTrace();
        }
    }

    /**
     * Returns false and shows the field red with focus when it is empty after trimming or
     * isValidDate rejects it. Otherwise it sets the text black and returns true. Text of only
     * spaces counts as empty.
     */
    private boolean validateStartDate() {
        if (startDateInput.getText().toString().trim().length() < 1) {
            startDateInput.setTextColor(Color.RED);
            focusView(startDateInput);
            return false;
        } else if (!AppUtils.appState.isValidDate(startDateInput.getText().toString().trim())) {
            startDateInput.setTextColor(Color.RED);
            focusView(startDateInput);
            return false;
        } else {
            startDateInput.setTextColor(Color.BLACK);
        }
        return true;
    }

    /**
     * Same rules as validateStartDate, applied to the end field.
     */
    private boolean validateEndDate() {
        if (endDateInput.getText().toString().trim().length() < 1) {
            endDateInput.setTextColor(Color.RED);
            focusView(endDateInput);
            return false;
        } else if (!AppUtils.appState.isValidDate(endDateInput.getText().toString().trim())) {
            endDateInput.setTextColor(Color.RED);
            focusView(endDateInput);
            return false;
        } else {
            endDateInput.setTextColor(Color.BLACK);
        }
        return true;
    }

    /**
     * The soft input mode is switched to always visible only when the view actually takes focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            (DMRAccountFillsActivity.this).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Parameter order is page count, then number count, both sent as strings. Offline, it stops
     * the refresh spinner, shows a popup and posts nothing.
     */
    private void requestAccountFills(String pageCount, String numCount, String startDate, String endDate) {
        try {
            if (!AppUtils.sessionManager.isConnected(getApplicationContext())) {
                swipeRefresh.setRefreshing(false);

                PopupDialog.Builder alertDialog = new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.failed))
                        .setMessage(getString(R.string.check_internet))
                        .setPositiveText(getResources().getString(R.string.ok_got_it))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.error), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        });
                alertDialog.build();

            } else {
                // Started here as well, because the first load and submit do not go through the
                // swipe gesture. onResult stops it.
                swipeRefresh.setRefreshing(true);

                Map<String, String> params = new HashMap<>();

                // Keys come from prefs. If two of them were the same string, the later value would
                // overwrite the earlier one in the map.
                params.put(prefs.getUserParamKey(), prefs.getUserParamValue());
                params.put(prefs.getStartDateKey(), startDate);
                params.put(prefs.getEndDateKey(), endDate);
                params.put(prefs.getPageCountKey(), pageCount);
                params.put(prefs.getNumCountKey(), numCount);
                params.put(prefs.getCommonParamKey(), prefs.getCommonParamValue());

                // Passes this activity as listener and builds the URL by concatenating the stored
                // base, path and endpoint.
                AccountFillsRequest.getInstance(getApplicationContext()).post(callback, (prefs.getBaseUrl() + prefs.getApiPath() + prefs.getAccountFillsEndpoint()), params);
            }
        } catch (Exception excc) {
            // catch excc and print error
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(excc);
            excc.printStackTrace();
        }

    }

    /**
     * "PAYMENT" rebuilds the list, while "ELSE", "ERROR" and any other value show payload as the
     * popup message. Matching is case-sensitive, and a null component throws on equals and is only
     * logged.
     */
    @Override
    public void onResult(String component, String payload) {
        try {
            // Stopped first so the spinner ends on every outcome, even if a later step throws.
            swipeRefresh.setRefreshing(false);

            if (component.equals("PAYMENT")) {
                // The list is built from SessionData2.accountFillsList, not from payload.
                setupList();
            } else if (component.equals("ELSE")) {
                PopupDialog.Builder alertDialog = new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.failed))
                        .setMessage(payload)
                        .setPositiveText(getResources().getString(R.string.ok_got_it))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.error), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        });
                alertDialog.build();

            } else if (component.equals("ERROR")) {
                PopupDialog.Builder alertDialog = new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.failed))
                        .setMessage(payload)
                        .setPositiveText(getResources().getString(R.string.ok_got_it))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.error), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        });
                alertDialog.build();
            } else {
                PopupDialog.Builder alertDialog = new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.failed))
                        .setMessage(payload)
                        .setPositiveText(getResources().getString(R.string.ok_got_it))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.error), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        });
                alertDialog.build();
            }
        } catch (Exception excc) {
            // catch excc and print error
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(excc);
            excc.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from SessionData2.accountFillsList as it stands when called, and passes
     * the current field dates to the adapter. Each call replaces the search watcher, which reads
     * the accountAdapter field, so it filters the newest adapter.
     */
    public void setupList() {
        try {
            StickyListHeadersListView stickyList = (StickyListHeadersListView) findViewById(R.id.list);

            // The adapter gets the field text at this moment, which differs from the dates sent if
            // the fields were edited after the request.
            accountAdapter = new AccountFillsAdapter(DMRAccountFillsActivity.this, SessionData2.accountFillsList, startDateInput.getText().toString().trim(), endDateInput.getText().toString().trim());

            stickyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            // Removing the previous watcher keeps one filter call per edit. Without it, every
            // rebuild would add another watcher.
            if (searchWatcher != null) {
                searchInput.removeTextChangedListener(searchWatcher);
            }
            // The filter text is lowercased in the default locale before it reaches the adapter.
            // An empty string reaches it when the close button clears the field.
            searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // When user changed the Text
                    accountAdapter.filter(searchInput.getText().toString().toLowerCase(Locale.getDefault()));
                }
            };
            searchInput.addTextChangedListener(searchWatcher);

            // Wrapping order matters: AnimationAdapter goes around the fills adapter and
            // StickyListHeadersAdapterDecorator around that. The sticky list wrapper is attached before
            // setAdapter.
            wrappedAdapter = new AlphaInAnimationAdapter(accountAdapter);
            // The decorator around the animation adapter is the one given to the sticky list.
            StickyListHeadersAdapterDecorator animCardArrayAdapter = new StickyListHeadersAdapterDecorator(wrappedAdapter);

            animCardArrayAdapter.setListViewWrapper(new StickyListHeadersListViewWrapper(stickyList));

            assert wrappedAdapter.getViewAnimator() != null;
            // Both animators get a 500 ms initial delay before items fade in.
            wrappedAdapter.getViewAnimator().setInitialDelayMillis(500);

            assert animCardArrayAdapter.getViewAnimator() != null;
            animCardArrayAdapter.getViewAnimator().setInitialDelayMillis(500);

            // The outermost adapter goes to the list, replacing any earlier one.
            stickyList.setAdapter(animCardArrayAdapter);

            }catch(Exception excc){
                // catch excc and print error
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(excc);
                excc.printStackTrace();
            }
    }

    /**
     * Finishes directly instead of calling super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    // Validates the date inputs as they change
    class DateTextWatcher implements TextWatcher {

        /**
         * The field this watcher was attached to; its id selects which validation runs.
         */
        private View view;

        private DateTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Runs after every edit, including text set by the pickers. A field can therefore turn red
         * and take focus while the user is still typing.
         */
        public void afterTextChanged(Editable editable) {
            try {
                // Ids other than the two date fields do nothing.
                switch (view.getId()) {
                    case R.id.startDate:
                        validateStartDate();
                        break;
                    case R.id.endDate:
                        validateEndDate();
                        break;
                    default:
                        break;
                }
            } catch (Exception excc) {
                // catch excc and print error
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(excc);
                excc.printStackTrace();
            }
        }
    }

}
