/*
 * Shows a date-range report. On creation it puts today's date in both date fields and requests the
 * summary report at once. The check button repeats the request with whatever text the two date
 * views hold. Replies reach onResult through the TodayReportRequest singleton, with this activity
 * as listener. onResult hides the spinner first. On "RPM" it copies SessionData2.todayReport into
 * section X and, when the session's detail flag is "true", sends a second request through
 * TodayReportDetailRequest, whose "RPD" reply fills section Y. Every other reply type shows a
 * warning popup carrying the message.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prirevik.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import unnamed.CrashReporter;
import unnamed.UserSession;
import unnamed.AppConstants;
import unnamed.NetworkUtils;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.PopupDialog;
import unnamed.IconVisibility;
import unnamed.ResponseListener;
import unnamed.TodayReportDetailRequest;
import unnamed.TodayReportRequest;
import unnamed.SessionData2;
import unnamed.BaseActivity2;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * The activity handles its own clicks and network replies. Screen state lives in the date view
 * texts and the picker fields, not in a separate model object.
 */
public class TodayReportActivity extends BaseActivity2 implements
        View.OnClickListener,
        ResponseListener{

    private Toolbar toolbar;

    /**
     * Seeds the start-date picker. onCreate overwrites it with the current year before any picker
     * can open, so the initial value never reaches the user.
     */
    private int fromYear = 2018;

    /**
     * Zero-based month, as returned by Calendar.MONTH and expected by DatePickerDialog, so January
     * is 0. The initial 1 is replaced in onCreate.
     */
    private int fromMonth = 1;

    private int fromDay = 1;

    /**
     * The end-date seeds are kept apart from the start fields, so each picker reopens at its own
     * last choice.
     */
    private int toYear = 2018;

    private int toMonth = 1;

    private int toDay = 1;

    /**
     * Set to the activity itself in onCreate. It is used for dialogs, resources and the request
     * singletons.
     */
    Context context;

    /**
     * Logged to CrashReporter just before each recorded exception, so reports can be traced back
     * to this screen.
     */
    public static final String TAG = TodayReportActivity.class.getSimpleName();

    /**
     * Points at this activity, so both request singletons report back through onResult.
     */
    private ResponseListener reportCallback;

    /**
     * Supplies the user type, the detail-report flag, every request parameter name and value, and
     * the parts of each request URL.
     */
    private UserSession prefs;
    /**
     * One spinner shared by both report requests. showProgress and hideProgress guard it with
     * isShowing, so repeated calls do no harm.
     */
    private ProgressDialog progressDialog;

    /**
     * Rebuilt on every tap of a date layout, each time seeded from the current from or to fields.
     */
    private DatePickerDialog fromDatePicker, toDatePicker;

    /**
     * Read only in onCreate, to seed both date ranges with today.
     */
    private Calendar calendar;

    /**
     * The request dates are read from these views, not from the int fields. Their text is always
     * written with AppConstants.datePatternDmy.
     */
    private TextView fromDateText, toDateText;

    /**
     * sectionXValue1 holds a label chosen in onResult from the detail flag. fillSectionX never
     * writes it; it fills values 2 to 9 and the status text.
     */
    private TextView statusText, sectionXValue1, sectionXValue2, sectionXValue3,
            sectionXValue4, sectionXValue5, sectionXValue6, sectionXValue7,
            sectionXValue8, sectionXValue9;

    /**
     * Written only by fillSectionY, from SessionData2.todayReportDetail.
     */
    private TextView sectionYValue1, sectionYValue2, sectionYValue3, sectionYValue4,
            sectionYValue5, sectionYValue6, sectionYValue7, sectionYValue8;
    /**
     * sectionYContainer is shown or hidden by onResult depending on the detail flag, and shown
     * again by fillSectionY.
     */
    private LinearLayout sectionXContainer, sectionYContainer;

    static {
        // Runs once when the class loads. It lets AppCompat inflate vector drawables from
        // resources on older platforms; the setting is global to the process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the window first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_today_report);
        context = this;
        // Both request methods pass this field as the listener, so every reply comes back to
        // onResult.
        reportCallback = this;

        // Built on the application context, which outlives the activity.
        prefs = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        // Back and outside touches cannot dismiss the spinner; only hideProgress in onResult
        // removes it.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.toolbar_status));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow behaves exactly like the system back key.
                onBackPressed();
            }
        });

        // The dealer section appears only for the exact, case-sensitive types "SDealer", "MDealer"
        // and "Dealer". Any other type hides it.
        if(prefs.getUserType().equals("SDealer")|| prefs.getUserType().equals("MDealer") || prefs.getUserType().equals("Dealer")){
            findViewById(R.id.dealer_section).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.dealer_section).setVisibility(View.GONE);
        }

        // Both ranges start at today in the default time zone, so the first opening of either
        // picker shows the current date.
        calendar = Calendar.getInstance();
        fromDay = calendar.get(Calendar.DAY_OF_MONTH);
        fromMonth = calendar.get(Calendar.MONTH);
        fromYear = calendar.get(Calendar.YEAR);

        toDay = calendar.get(Calendar.DAY_OF_MONTH);
        toMonth = calendar.get(Calendar.MONTH);
        toYear = calendar.get(Calendar.YEAR);

        fromDateText = (TextView) findViewById(R.id.from_date_text);
        toDateText = (TextView) findViewById(R.id.to_date_text);
        statusText = (TextView) findViewById(R.id.status_text);
        sectionXContainer = (LinearLayout) findViewById(R.id.section_x) ;
        sectionXValue1 = (TextView) findViewById(R.id.section_x_value_1) ;
        sectionXValue2 = (TextView) findViewById(R.id.section_x_value_2) ;
        sectionXValue3 = (TextView) findViewById(R.id.section_x_value_3) ;
        sectionXValue4 = (TextView) findViewById(R.id.section_x_value_4) ;
        sectionXValue5 = (TextView) findViewById(R.id.section_x_value_5) ;
        sectionXValue6 = (TextView) findViewById(R.id.section_x_value_6) ;
        sectionXValue7 = (TextView) findViewById(R.id.section_x_value_7) ;
        sectionXValue8 = (TextView) findViewById(R.id.section_x_value_8) ;
        sectionXValue9 = (TextView) findViewById(R.id.section_x_value_9) ;
        sectionYContainer = (LinearLayout) findViewById(R.id.section_y) ;
        sectionYValue1 = (TextView) findViewById(R.id.section_y_value_1) ;
        sectionYValue2 = (TextView) findViewById(R.id.section_y_value_2) ;
        sectionYValue3 = (TextView) findViewById(R.id.section_y_value_3) ;
        sectionYValue4 = (TextView) findViewById(R.id.section_y_value_4) ;
        sectionYValue5 = (TextView) findViewById(R.id.section_y_value_5) ;
        sectionYValue6 = (TextView) findViewById(R.id.section_y_value_6) ;
        sectionYValue7 = (TextView) findViewById(R.id.section_y_value_7) ;
        sectionYValue8 = (TextView) findViewById(R.id.section_y_value_8) ;

        // The formatted strings are sent to the server unchanged, so the server receives dates in
        // the datePatternDmy layout.
        Date dateFrom = new Date(System.currentTimeMillis());
        Date dateTo = new Date(System.currentTimeMillis());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppConstants.datePatternDmy);
        fromDateText.setText(simpleDateFormat.format(dateFrom));
        toDateText.setText(simpleDateFormat.format(dateTo));
        // All three taps are routed to onClick, which switches on the view id.
        findViewById(R.id.from_date_layout).setOnClickListener(this);
        findViewById(R.id.to_date_layout).setOnClickListener(this);
        findViewById(R.id.check_report).setOnClickListener(this);

        // The first request goes out without any user action, using today as both bounds.
        requestReport(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());

    }

    @Override
    public void onClick(View view) {
        try {
            // Exceptions from a picker or a request are logged and swallowed, so a failing tap
            // never closes the screen.
            switch (view.getId()) {
                case R.id.from_date_layout: {
                    showFromDatePicker();
                    break;
                }
                case R.id.to_date_layout: {
                    showToDatePicker();
                    break;
                }
                case R.id.check_report: {
                    // Rereads the two date views, so the request uses the latest picker choices.
                    // Nothing checks that the start comes before the end.
                    requestReport(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Opens a start-date picker seeded from the last accepted choice. Accepting a date only
     * updates the text and the seed fields; no request is sent until check is pressed.
     */
    private void showFromDatePicker(){
        try {
            fromDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                    // The picker's month is zero-based, so 1 is added before building the
                    // month/day/year string for the Date(String) constructor. For example,
                    // selectedMonth 2 with selectedDay 5 yields "3/5/…", which parses as the fifth
                    // day of the third month.
                    Date date = new Date(((selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear));
                    fromDateText.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(date));
                    // Stores the raw picker values, keeping the month zero-based, so reopening the
                    // picker lands on the same day.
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


    /**
     * Mirrors showFromDatePicker for the end date. The two share no state, so either bound can be
     * changed on its own.
     */
    private void showToDatePicker(){
        try {
            toDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                    // Uses the same plus-one month conversion as the start picker before
                    // reformatting into the display pattern.
                    Date date = new Date(((selectedMonth + 1) + "/" + selectedDay + "/" + selectedYear));
                    toDateText.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(date));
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
     * When a connection is reported, shows the spinner, builds the parameter map and hands it to
     * the singleton. When offline, it shows a warning popup, and the spinner stays hidden because
     * it was never shown. The dates are passed through exactly as given.
     */
    private void requestReport(final String from, final String to) {
        try {
            if (NetworkUtils.sessionManager.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.loading_wait));
                // Shown before the request goes out. Every response type hides it again in
                // onResult.
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                // Every key comes from the session. Because the map is a HashMap, two identical
                // key names would leave only the value put last.
                params.put(prefs.getUserParamName(), prefs.getUserParamValue());
                params.put(prefs.getFromDateParamName(), from);
                params.put(prefs.getToDateParamName(), to);
                params.put(prefs.getExtraParamName(), prefs.getExtraParamValue());

                // The base URL, API path and report path are joined without any separator being
                // added, so each part must carry its own slashes.
                TodayReportRequest.getInstance(context).request(
                        reportCallback,
                        prefs.getBaseUrl() + prefs.getApiPath() + prefs.getTodayReportPath(), params);
            } else {
                // Both button callbacks are empty, so the popup only informs the user. No retry
                // happens on either button.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_warning))
                        .setMessage(getString(R.string.net_connection_problem))
                        .setPositiveButtonText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.dialog_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.header_warning), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setOnNegativeClick(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception e) {
            // Failures while building or sending the request are logged. If one occurs after
            // showProgress, only a later onResult will hide the spinner again.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Same parameters as requestReport; only the endpoint and the request singleton differ.
     * onResult fills section Y when the type is "RPD".
     */
    private void requestReportDetailed(final String from, final String to) {
        try {
            if (NetworkUtils.sessionManager.isConnected(getApplicationContext())) {
                progressDialog.setMessage(getResources().getString(R.string.loading_wait));
                showProgress();

                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getUserParamName(), prefs.getUserParamValue());
                params.put(prefs.getFromDateParamName(), from);
                params.put(prefs.getToDateParamName(), to);
                params.put(prefs.getExtraParamName(), prefs.getExtraParamValue());

                // Uses its own singleton and the session's detail path. The reply is told apart
                // from the summary reply by the type "RPD".
                TodayReportDetailRequest.getInstance(context).request(
                        reportCallback,
                        prefs.getBaseUrl() + prefs.getApiPath() + prefs.getTodayReportDetailPath(), params);
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_warning))
                        .setMessage(getString(R.string.net_connection_problem))
                        .setPositiveButtonText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.dialog_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.header_warning), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setOnNegativeClick(new DialogCallback() {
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
     * Hides the spinner before branching, so every reply type clears it. A null type makes the
     * first equals call throw, which the catch below logs.
     */
    @Override
    public void onResult(String type, String message) {
        try {
            hideProgress();
            // A summary reply. fillSectionX reads the shared SessionData2.todayReport, so it shows
            // whatever that object holds when this reply arrives.
            if (type.equals("RPM")) {
                fillSectionX();
                // Only the exact string "true" enables the detail request. The detail request
                // shows the spinner again right after the hide above, and section Y becomes
                // visible before its data arrives, still showing its earlier texts until "RPD"
                // comes back.
                if (prefs.getShowDetailReport().equals("true")) {
                    requestReportDetailed(fromDateText.getText().toString().trim(), toDateText.getText().toString().trim());
                    sectionYContainer.setVisibility(View.VISIBLE);
                    // The first section X label differs depending on whether the detail section
                    // accompanies it.
                    sectionXValue1.setText(context.getResources().getString(R.string.section_x_label_2));
                } else {
                    sectionYContainer.setVisibility(View.GONE);
                    sectionXValue1.setText(context.getResources().getString(R.string.section_x_label_1));
                }

            } else if (type.equals("RPD")) {
                // Fills section Y and makes it visible, even if the summary branch had hidden it.
                fillSectionY();

            } else if (type.equals("ERROR")) {
                // The "ERROR" branch and the fallback branch build the same popup, showing the
                // server's message text.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_warning))
                        .setMessage(message)
                        .setPositiveButtonText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.dialog_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.header_warning), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setOnNegativeClick(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            } else {
                // Any type other than "RPM", "RPD" or "ERROR" lands here.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_warning))
                        .setMessage(message)
                        .setPositiveButtonText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.dialog_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.header_warning), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setOnNegativeClick(new DialogCallback() {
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
     * The isShowing guard prevents a second show call while the spinner is already up, for example
     * on a double tap of check.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing, as happens for the offline path or a duplicate reply.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Makes the container visible first, then copies the status and values 2 to 9. If an exception
     * occurs partway through, the container stays visible with the earlier fields updated and the
     * later ones unchanged.
     */
    private void fillSectionX() {
        try {
            sectionXContainer.setVisibility(View.VISIBLE);
            statusText.setText(SessionData2.todayReport.getStatus());
            sectionXValue2.setText(SessionData2.todayReport.getSectionXValue2());
            sectionXValue3.setText(SessionData2.todayReport.getSectionXValue3());
            sectionXValue4.setText(SessionData2.todayReport.getSectionXValue4());
            sectionXValue5.setText(SessionData2.todayReport.getSectionXValue5());
            sectionXValue6.setText(SessionData2.todayReport.getSectionXValue6());
            sectionXValue7.setText(SessionData2.todayReport.getSectionXValue7());
            sectionXValue8.setText(SessionData2.todayReport.getSectionXValue8());
            sectionXValue9.setText(SessionData2.todayReport.getSectionXValue9());
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Fills the eight detail values in order. As in fillSectionX, an exception partway through
     * leaves the earlier views updated.
     */
    private void fillSectionY() {
        try {
            sectionYContainer.setVisibility(View.VISIBLE);
            sectionYValue1.setText(SessionData2.todayReportDetail.getSectionYValue1());
            sectionYValue2.setText(SessionData2.todayReportDetail.getSectionYValue2());
            sectionYValue3.setText(SessionData2.todayReportDetail.getSectionYValue3());
            sectionYValue4.setText(SessionData2.todayReportDetail.getSectionYValue4());
            sectionYValue5.setText(SessionData2.todayReportDetail.getSectionYValue5());
            sectionYValue6.setText(SessionData2.todayReportDetail.getSectionYValue6());
            sectionYValue7.setText(SessionData2.todayReportDetail.getSectionYValue7());
            sectionYValue8.setText(SessionData2.todayReportDetail.getSectionYValue8());
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
