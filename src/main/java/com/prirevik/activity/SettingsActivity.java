/*
 * Settings screen whose clear-cache button clears the app cache through AppController and then
 * ends the process. Tapping the button shows a PopupDialog. Its positive callback shows a
 * non-cancellable progress dialog, clears the cache and starts a one-second Timer. Each tick runs
 * on the UI thread and counts up in timeoutCounter until the activity finishes and the process
 * exits. Both the toolbar arrow and the back button start CustomMain and finish this activity,
 * instead of returning to the screen below.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.prirevik.R;
import com.prirevik.network.AppController;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.BaseActivity2;
import unnamed.IconVisibility;
import unnamed.PopupDialog;

public class SettingsActivity extends BaseActivity2 implements View.OnClickListener {

    static {
        // Runs once when the class loads and enables AppCompat vector drawables from resources
        // process-wide, which the vector icons used by this screen's views can rely on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    // Activity and Context
    Context context;

    // Log Tag
    public static final String logTag = AboutUsActivity.class.getSimpleName();
    // App ToolBar
    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Shared by every timer tick; it is a field so that it keeps its value between the separate
     * Runnables posted each second, and it is never reset.
     */
    int timeoutCounter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_settings);

        context = this;
        // Made non-cancellable so that back presses cannot dismiss it while the cache is being
        // cleared.
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);


        // Initializing App Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_settings));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toolbar arrow opens CustomMain and finishes this screen, the same path as
                // onBackPressed below.
                Intent intent = new Intent(context, CustomMain.class);
                startActivity(intent);

                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(2130771969, 2130771968);
            }
        });

        // The activity itself is the listener, and onClick tells views apart by id.
        findViewById(R.id.btnClearCache).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the clear-cache button is handled; clicks from any other view fall through and
            // do nothing.
            if (view.getId() == R.id.btnClearCache) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.clear_cache_title))
                        .setMessage(getString(R.string.clear_cache_message))
                        .setPositiveButtonText(getResources().getString(R.string.btn_cancel))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.btn_ok))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // The message is set before showProgress, so the dialog appears
                                // with the clearing text already in place.
                                progressDialog.setMessage(getString(R.string.clearing_cache));
                                showProgress();
                                AppController.getInstance().clearCache();

                                // Exits the app after about 15 seconds
                                Timer timer = new Timer();
                                // No initial delay and a 1000 ms period: the tick at 0 s sees 0
                                // and raises it to 1, and the tick at about 15 s sees 15 and
                                // exits.
                                timer.scheduleAtFixedRate(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // TimerTask.run executes on the Timer's own thread, so the
                                        // dialog and finish calls are posted to the UI thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (timeoutCounter == 15) {
                                                    // The timer is cancelled before exit so that no
                                                    // further ticks are queued while the activity is
                                                    // finishing.
                                                    timer.cancel();
                                                    hideProgress();
                                                    ((Activity) context).finish();
                                                    // Ends the whole process, not just this activity,
                                                    // right after finish is requested.
                                                    System.exit(0);
                                                }
                                                timeoutCounter++;
                                            }
                                        });

                                    }
                                }, 0, 1000);
                            }
                        })
                        .setOnNegativeClick(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            // Any failure while building the dialog is logged under logTag and recorded, so the
            // screen stays open.
            CrashReporter.getInstance().log(logTag);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog.
     */
    private void showProgress() {

        // Calling show on a dialog that is already up is skipped, so repeated calls are harmless.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Counterpart of showProgress: dismiss is called only when the dialog is showing, so calling
     * this twice or before any show does nothing.
     */
    private void hideProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour without calling super. It starts CustomMain and
        // finishes this activity, matching the toolbar arrow.
        Intent intent = new Intent(context, CustomMain.class);
        startActivity(intent);

        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(2130771969, 2130771968);
    }
}
