package com.prirevik.splash;

import android.content.Intent;
import android.os.Bundle;

import com.prirevik.R;
import com.prirevik.activity.CustomMain;
import com.prirevik.activity.LoginActivity;

import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.UserSession;

/**
 * Start screen for a returning user. A signed-in session kept from an earlier launch goes
 * straight to the dashboard; otherwise the login screen opens.
 */
public class SplashActivity extends BaseActivity2 {

    private static final String TAG = SplashActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        try {
            UserSession prefs = new UserSession(getApplicationContext());
            // Only a kept session ("remember me", or an OTP login) skips the login screen. A
            // session saved for one run only is dropped by the login screen when it opens.
            Intent intent;
            if (prefs.hasPrimarySession()) {
                intent = new Intent(this, CustomMain.class);
            } else {
                intent = new Intent(this, LoginActivity.class);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
