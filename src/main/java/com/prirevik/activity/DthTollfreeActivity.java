/*
 * Shows a screen of twelve buttons, and each one places a direct phone call to a fixed number.
 * onCreate inflates the layout, sets up the toolbar and registers this activity as the click
 * listener for every button. onClick maps the tapped view's id to that button's number and starts
 * an ACTION_CALL intent only when hasCallPermission returns true. The permission is checked on
 * every tap, so a permission granted later works on the next tap without reopening the screen.
 * Failures on the click path are reported to CrashReporter and swallowed, so a failed call leaves
 * the screen open.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.prirevik.R;

import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.UserSession;

public class DthTollfreeActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Simple class name, logged to CrashReporter just before each recorded exception so the report
     * can be traced to this screen.
     */
    public static final String TAG = DthTollfreeActivity.class.getSimpleName();

    static {
        // Runs once when the class is loaded, before any instance exists. It turns on AppCompat's
        // support for vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private Toolbar toolbar;
    private UserSession helper;
    /**
     * Holds this activity, set in onCreate. The toast, the string lookups and startActivity all go
     * through it, so none of them may run before onCreate.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_dth_tollfree);

        context = this;
        helper = new UserSession(getApplicationContext());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_dth));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns non-null here only because setSupportActionBar ran on the
        // line before; swapping the two lines would throw.
        getSupportActionBar().setHomeButtonEnabled(true);

        // Every id registered here has a matching case in onClick. A button registered without a
        // case does nothing when tapped, and a case whose button is not registered is never
        // reached.
        findViewById(R.id.a_ucell).setOnClickListener(this);
        findViewById(R.id.b_uzmobile).setOnClickListener(this);
        findViewById(R.id.c_beeline).setOnClickListener(this);
        findViewById(R.id.d_ummc).setOnClickListener(this);
        findViewById(R.id.e_humans).setOnClickListener(this);
        findViewById(R.id.f_darhan).setOnClickListener(this);
        findViewById(R.id.g_ekhosh).setOnClickListener(this);
        findViewById(R.id.h_mskt).setOnClickListener(this);
        findViewById(R.id.i_skycable).setOnClickListener(this);
        findViewById(R.id.j_vision).setOnClickListener(this);
        findViewById(R.id.k_freedom).setOnClickListener(this);
        findViewById(R.id.l_smile).setOnClickListener(this);
    }

    /**
     * Returns true when a call may be placed. On API 23 (M) and above, CALL_PHONE is a runtime
     * permission, so it is checked. If it is not granted, a long toast asks the user for it and
     * false is returned; the method never requests the permission itself. Below M the check is
     * skipped and true is returned, because permissions are granted at install time. Any exception
     * is reported and treated as no permission.
     */
    private boolean hasCallPermission(){

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int callPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
                if (callPermission != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context,
                            context.getString(R.string.msg_request_call_permission),
                            Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {

        try {
            // Each case follows the same steps: gate on hasCallPermission, build an ACTION_CALL
            // intent with a tel: URI, and start it. For example, tapping a_ucell with CALL_PHONE
            // granted dials the number in that case at once, without showing the dialer first.
            // With the permission denied, only the toast appears.
            switch (view.getId()) {

                case R.id.a_ucell:
                    if (hasCallPermission()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:12150"));
                        // FLAG_ACTIVITY_NEW_TASK starts the call activity in a task of its own.
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // startActivity can throw ActivityNotFoundException if nothing handles
                        // ACTION_CALL, or SecurityException if the permission is revoked between
                        // the check and this line. The outer catch handles both.
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.b_uzmobile:
                    if (hasCallPermission()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18605006500"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.c_beeline:
                    if (hasCallPermission()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18002009001"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.d_ummc:
                    if (hasCallPermission()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:08030332249"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.e_humans:
                    if (hasCallPermission()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18602583474"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.f_darhan:
                    if (hasCallPermission()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18002583474"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.g_ekhosh:
                    if (hasCallPermission()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18001037575"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.h_mskt:
                    if (hasCallPermission()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:08213940757"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.i_skycable:
                    if (hasCallPermission()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18002086633"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.j_vision:
                    if (hasCallPermission()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18601206633"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.k_freedom:
                    if (hasCallPermission()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:18001370444"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
                case R.id.l_smile:
                    if (hasCallPermission()) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:09115691156"));
                        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(callIntent);
                    }
                    break;
            }
        } catch (Exception e) {

            // Any exception from a case is logged with TAG and recorded, and then swallowed, so
            // the tap ends with no call and no message to the user.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        // Closes the screen with finish() without calling super.onBackPressed(), so back handling
        // in the base classes does not run here.
        finish();
    }
}
