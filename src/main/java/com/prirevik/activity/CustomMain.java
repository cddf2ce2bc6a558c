/*
 * Entry screen that decides from stored session state what to show at startup. route is the single
 * decision point. With no session the activity finishes. With a primary session and startup flag
 * "true" it posts a check request and waits for onResult. Otherwise it fetches two data sets and
 * shows the dashboard fragment. onResult with "OP" stores flag "false" and relaunches this
 * activity from its own intent, so the next route takes the dashboard path, while any other result
 * replaces the layout with an alert screen and popup. Back must be pressed twice within two
 * seconds to leave.
 */
package com.prirevik.activity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import com.prirevik.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.AppUtils;
import unnamed.ApiClient3;
import unnamed.BaseActivity2;
import unnamed.CheckRequest;
import unnamed.CommonUtils;
import unnamed.CrashReporter;
import unnamed.DashboardFragment;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.SecondDataRequest;
import unnamed.UserSession;

/**
 * Acts as its own ResponseListener. Of the three requests posted here, only the check request in
 * fetchWithProgress is given this activity as listener.
 */
public class CustomMain extends BaseActivity2 implements ResponseListener {

    static {
        // Runs once when the class loads, before any instance is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Static, so it keeps its value across instances of this activity. It starts at 0, so the
     * first press never falls within the two-second window.
     */
    private static long lastBackPressTime;
    public static final String TAG = CustomMain.class.getSimpleName();
    /**
     * Set to this activity in onCreate and used to build dialogs and toasts.
     */
    Context context;
    /**
     * Same object as this activity, held as the listener passed to the check request.
     */
    ResponseListener callback;
    /**
     * Source of session presence, the startup flag, request parameter keys and values, and the URL
     * parts.
     */
    private UserSession prefs;
    private CommonUtils storage;
    /**
     * Single spinner shared by showProgress and hideProgress. It is created in onCreate before
     * route, which may show it.
     */
    private ProgressDialog progressDialog;
    /**
     * Cleared once onCreate has run route; onRestart and onResume use it to decide whether to run
     * route again.
     */
    Bundle savedState = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getWindow().setSoftInputMode(3);
        // The flag value and the mask are both 8192, so only that bit is turned on and the other
        // window flags keep their values.
        this.getWindow().setFlags(8192, 8192);
        super.onCreate(savedInstanceState);

        // Non-null only when the system recreates the activity with saved state; route below runs
        // in both cases.
        savedState = savedInstanceState;
        context = this;
        // Stores this activity in the static AppConstants.appContext field.
        AppConstants.appContext = this;
        callback = this;
        // Both helpers are built on the application context, not on the activity.
        prefs = new UserSession(getApplicationContext());
        storage = new CommonUtils(getApplicationContext());

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so the spinner stays until hideProgress runs in onResult.
        progressDialog.setCancelable(false);

        // Runs after progressDialog exists, because the check path shows it.
        route();
        savedState = null;
    }

    /**
     * Only delegates to the superclass; none of this activity's own fields are put into the
     * bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Each call sets the main layout afresh, so earlier content such as the alert screen from
     * onResult is replaced. With a primary session and flag "true" it runs fetchWithProgress. With
     * a primary session and flag "false", or only a secondary session, it runs the data fetches
     * and shows the dashboard. With neither session it finishes. Exceptions are logged to the
     * crash reporter and swallowed, leaving whatever layout was set.
     */
    public void route() {
        try {
            setContentView(R.layout.custom_layout_main);

            // Either session type lets the user in, but the check below runs only for the primary
            // one. A null startup flag would make equals throw, which ends in the catch block.
            if (prefs.hasPrimarySession() || prefs.hasSecondarySession()) {
                // The flag is compared as the text "true". onResult sets it to "false" before
                // restarting, so the restarted activity takes the dashboard branch instead of
                // checking again.
                if (prefs.getStartupFlag().equals("true") && prefs.hasPrimarySession()) {
                    fetchWithProgress();
                } else {
                    // Either debugMode value runs the first data request, commits the dashboard
                    // fragment into custom_container_main, then posts the second data request.
                    if (AppConstants.debugMode) {
                        fetchFirstData();
                        // replace removes any fragment already in the container, so a repeated
                        // route still leaves a single dashboard.
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.custom_container_main, DashboardFragment.newInstance());
                        ft.commit();
                        fetchSecondData();
                    } else {
                        fetchFirstData();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.custom_container_main, DashboardFragment.newInstance());
                        ft.commit();
                        fetchSecondData();
                    }
                }
            } else {
                // With no session of either kind the activity closes without showing any content.
                finish();
            }
        } catch (Exception excc) {
            // catch excc and print error
            CrashReporter.getInstance().log(TAG);
            // The exception is recorded under the class tag and its stack trace printed; route
            // then returns normally.
            CrashReporter.getInstance().recordException(excc);
            excc.printStackTrace();
        }
    }

    /**
     * Posts the first data request with only the common parameter. Offline, it shows the
     * connection popup and posts nothing. The listener passed is null instead of this activity.
     */
    private void fetchFirstData() {
        try {
            // Connectivity is checked with the activity context here, while fetchWithProgress uses
            // the application context.
            if (!AppUtils.sessionManager.isConnected(context)) {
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
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getCommonParamKey(), prefs.getCommonParamValue());

                // The URL is plain concatenation of base URL, API path and endpoint, so any
                // separators must already be part of the stored pieces.
                ApiClient3.getInstance(context).post(null, prefs.getBaseUrl() + prefs.getApiPath() + prefs.getFirstDataEndpoint(), params);
            }

        } catch (Exception excc) {
            // catch excc and print error
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(excc);
            excc.printStackTrace();
        }
    }

    /**
     * Same flow as fetchFirstData, but it also sends the user parameter and goes through
     * SecondDataRequest. The listener is again null.
     */
    private void fetchSecondData() {
        try {
            if (!AppUtils.sessionManager.isConnected(context)) {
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
                Map<String, String> params = new HashMap<>();

                params.put(prefs.getUserParamKey(), prefs.getUserParamValue());
                // The common pair is put after the user pair, so if both keys were the same
                // string, the common value would replace the user value in the map.
                params.put(prefs.getCommonParamKey(), prefs.getCommonParamValue());

                SecondDataRequest.getInstance(context).post(null, (prefs.getBaseUrl() + prefs.getApiPath() + prefs.getSecondDataEndpoint()), params);

            }
        } catch (Exception excc) {
            // catch excc and print error
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(excc);
            excc.printStackTrace();
        }
    }

    /**
     * Startup check: shows the loading spinner, then posts the check request with this activity as
     * listener, and onResult hides the spinner. Offline, no spinner is shown and nothing is
     * posted.
     */
    public void fetchWithProgress() {
        try {
            if (!AppUtils.sessionManager.isConnected(getApplicationContext())) {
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
                // The message is set before every show, so the spinner always carries the loading
                // text.
                progressDialog.setMessage(getString(R.string.loading_ui));
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(prefs.getUserParamKey(), prefs.getUserParamValue());
                params.put(prefs.getCommonParamKey(), prefs.getCommonParamValue());

                CheckRequest.getInstance(getApplicationContext()).post(callback, (prefs.getBaseUrl() + prefs.getApiPath() + prefs.getCheckEndpoint()), params);
            }
        } catch (Exception excc) {
            // catch excc and print error
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(excc);
            excc.printStackTrace();
        }
    }

    /**
     * Component "OP" leads to the restart into the dashboard path; every other value leads to the
     * failure screen. Matching is case-sensitive, and a null component throws on equals and is
     * only logged.
     */
    @Override
    public void onResult(String component, String payload) {
        try {
            // Hidden first so the spinner is gone on both branches, and also when a later step
            // throws.
            hideProgress();
            if (component.equals("OP")) {
                // Stored before restarting so the new instance's route reads "false" and skips the
                // check. Without it the restart would post the check again.
                prefs.setStartupFlag("false");
                // Relaunches with this activity's own intent, and the finish below closes this
                // instance, so one copy remains.
                startActivity(getIntent());
                ((Activity) context).overridePendingTransition(R.anim.stay, R.anim.slide_out_down);
                finish();
            } else {
                // The alert layout replaces the main layout. The popup shows the connection text,
                // not the payload.
                setContentView(R.layout.custom_alert);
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
            }
        } catch (Exception excc) {
            // catch excc and print error
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(excc);
            excc.printStackTrace();
        }
    }

    /**
     * The isShowing guard makes repeated calls harmless: a show while already visible does
     * nothing.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Same guard in reverse: hiding a spinner that is not showing does nothing.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // savedState is cleared after onCreate runs route, so this does not run route again.
        if (savedState != null) {
            route();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // savedState is cleared after onCreate runs route, so this does not repeat that route.
        if (savedState != null) {
            route();
        }
    }

    //double back to exit
    @Override
    public void onBackPressed() {
        try {
            // Example: a press at time t shows the toast and stores t. A press before t + 2000 ms
            // goes to super.onBackPressed, and a later one shows the toast again.
            if (CustomMain.lastBackPressTime + 2000L > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Toast.makeText(context, getString(R.string.press_again), Toast.LENGTH_LONG).show();
            }
            // Stored after every press, including the one that leaves, so each toast restarts the
            // two-second window.
            CustomMain.lastBackPressTime = System.currentTimeMillis();

        } catch (Exception wefe) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(wefe);
            wefe.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {
        super.onActivityResult(requestCode, resultCode, Data);
        // Acts only when request code 100 comes back with result code -1.
        if (requestCode == 100 && resultCode == -1) {
            try {
                hasLocationPermission();
            } catch (Exception excc) {
                // catch excc and print error
                excc.printStackTrace();
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(excc);
            }
        }
    }

    /**
     * Returns true when the check for the fine location permission, named by its string, returns
     * 0.
     */
    private boolean hasLocationPermission() {
        return (ActivityCompat.checkSelfPermission(this,
                "android.permission.ACCESS_FINE_LOCATION") == 0);

    }
}
