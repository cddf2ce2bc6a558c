/*
 * Launch screen that waits for a network connection, then moves on to either language selection or
 * the next splash screen. onCreate initialises ImageLoader and the app key, then schedules a
 * one-shot ConnectionCheckTask on splashTimer. That task cancels its own timer and, on the UI
 * thread, either proceeds or shows the offline layout and starts polling every two seconds on
 * connectionTimer. Each poll, and the retry button, goes through isNetworkAvailable and
 * checkConnectionAndProceed, which cancels the polling and opens the next screen once a connection
 * is up. onBackPressed cancels both timers and onDestroy cancels the polling one, so no new checks
 * are scheduled after the screen closes.
 */
package com.prirevik.activity;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirevik.R;
import com.prirevik.language.LanguageSwitch;
import com.prirevik.splash.SplashActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.AppLogger;
import unnamed.AppSettings;
import unnamed.CrashReporter;
import unnamed.SessionHelper;

public class SplashScreenActivity extends Activity {

    private static final String logTag = SplashScreenActivity.class.getSimpleName();
    private RelativeLayout offlineLayout;
    private Context context;
    private TextView settingsLink;
    private ImageView retryButton;
    /**
     * Holds only the first, one-shot check; ConnectionCheckTask cancels it as soon as it runs.
     */
    private Timer splashTimer;
    private ConnectionCheckTask checkTask;

    /**
     * Created once with the activity. A java.util.Timer accepts no new tasks after cancel, so this
     * instance can carry only one round of polling.
     */
    private Timer connectionTimer = new Timer();

    private SessionHelper prefs;

    static {
        // Runs once when the class loads and enables AppCompat vector drawables from resources for
        // the whole process.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why the title removal
        // and fullscreen flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ImageLoader configManager = ImageLoader.getInstance();
        // ImageLoader is a shared singleton. Initialising it only once means recreating this
        // activity does not rebuild its config.
        if (!configManager.isInited()) {
            configManager.init(ImageLoaderConfiguration.createDefault(this));
        }
        // The same AppConstants.appKey is stored in AppSettings and passed to AppLogger on every
        // creation, before the layout loads and before any timer starts.
        AppSettings.appKey = AppConstants.appKey;
        AppLogger.setAppKey(AppConstants.appKey);
        setContentView(R.layout.activity_splash_screen);

        context = this;
        prefs = new SessionHelper(this);

        offlineLayout = (RelativeLayout) findViewById(R.id.offline_layout);

        // The first check's UI work is posted to the main thread, so it runs only after onCreate
        // returns and the listeners below are attached.
        startSplashTimer();

        settingsLink = (TextView) findViewById(R.id.tvNetworkSettings);
        settingsLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showNetworkSettingsDialog();
            }
        });

        retryButton = (ImageView) findViewById(R.id.ivRetryConnection);
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                retryConnection();
            }
        });
    }

    /**
     * Creates a fresh splashTimer and ConnectionCheckTask each call; any failure is only logged,
     * which leaves the screen without a check in progress.
     */
    private void startSplashTimer() {
        try {
            splashTimer = new Timer();
            checkTask = new ConnectionCheckTask();
            // A delay of 0 runs the task as soon as the timer's background thread picks it up.
            splashTimer.schedule(checkTask, 0);
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Chooses the next screen from SessionHelper: LanguageSwitch when a language still has to be
     * picked, otherwise SplashActivity.
     */
    private void openNextScreen() {
        try {
            if(prefs.needsLanguageSelection()) {
                Intent i = new Intent(context, LanguageSwitch.class);
                startActivity(i);
                ((Activity) context).overridePendingTransition(2130772008, 2130771968);
                // Finishing removes the splash from the back stack, so back from the next screen
                // does not return here.
                finish();
            }
            else {
                Intent i = new Intent(context, SplashActivity.class);
                startActivity(i);
                ((Activity) context).overridePendingTransition(2130772008, 2130771968);
                finish();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops polling so that no new checks are posted once the activity is destroyed;
        // splashTimer is not touched here.
        connectionTimer.cancel();
        super.onDestroy();
    }

    /**
     * Returns true only when there is an active network that reports itself connected; no network,
     * no connection or any exception gives false.
     */
    private boolean isNetworkAvailable(SplashScreenActivity mainAppActivity) {

        try {
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.isConnected());

        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Must run on the UI thread because it changes offlineLayout; both the polling Handler and
     * runOnUiThread deliver it there.
     */
    private void checkConnectionAndProceed() {

        try {
            if (isNetworkAvailable(SplashScreenActivity.this)) {
                // Stops further polls before leaving; cancelling a Timer that never had a task is
                // harmless, so this also works straight from the first check.
                connectionTimer.cancel();
                openNextScreen();
            } else {
                offlineLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * The Handler binds to the looper of the calling thread. This method is called from the
     * runnable that ConnectionCheckTask posts to the UI thread, so each poll lands on the main
     * thread.
     */
    public void startConnectionPolling() {

        try {

            final Handler handler = new Handler();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                checkConnectionAndProceed();
                            } catch (Exception e) {
                                CrashReporter.getInstance().log(logTag);
                                CrashReporter.getInstance().recordException(e);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            };
            // The first poll runs at once, then one every 2000 ms; if the connection returns 5 s
            // in, the poll at about 6 s opens the next screen.
            connectionTimer.schedule(task, 0, 2000);
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    private void showNetworkSettingsDialog() {

        try {
            AlertDialog.Builder adb = new AlertDialog.Builder(SplashScreenActivity.this);
            adb.setTitle(getApplicationContext().getResources().getString(R.string.network_settings_title));
            adb.setMessage(getApplicationContext().getResources().getString(R.string.network_settings_message));
            adb.setPositiveButton(getApplicationContext().getResources().getString(R.string.open_settings), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Opens the system settings screen; any polling that has started keeps
                    // running, so returning with a connection lets the next poll proceed.
                    Intent in = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(in);
                }
            });
            adb.show();

        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Handles the retry button. With a connection it goes through the normal proceed path; without
     * one it shows a centred toast and leaves polling as it is.
     */
    public void retryConnection() {

        try {
            if (isNetworkAvailable(SplashScreenActivity.this)) {
                // checkConnectionAndProceed checks again, so a connection lost between these two
                // calls only shows the offline layout.
                checkConnectionAndProceed();
            } else {
                Toast toastMsg = Toast.makeText(context, getApplicationContext().getResources().getString(R.string.still_no_internet), Toast.LENGTH_SHORT);
                toastMsg.setGravity(Gravity.CENTER, 0, 0);
                toastMsg.show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Runs once on splashTimer's background thread and hands all view and navigation work to the
     * UI thread.
     */
    class ConnectionCheckTask extends TimerTask {
        @Override
        public void run() {
            try {
                // Cancelling from inside the one-shot task lets the timer's thread end instead of
                // idling for the activity's lifetime.
                splashTimer.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first check decides the path: proceed immediately, or show the
                        // offline layout and begin polling.
                        if (isNetworkAvailable(SplashScreenActivity.this)) {
                            checkConnectionAndProceed();
                        } else {
                            offlineLayout.setVisibility(View.VISIBLE);
                            startConnectionPolling();
                        }
                    }
                });
            } catch (Exception e) {
                CrashReporter.getInstance().log(logTag);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers the case where startSplashTimer failed before assigning the timer.
        if (splashTimer != null) {
            splashTimer.cancel();
        }
        // Cancels both timers before finishing, so no pending check can open the next screen after
        // the user leaves.
        connectionTimer.cancel();
        finish();
    }

    public void onClick(View view) {

    }
}
