/*
 * Full-screen language picker whose Next button applies the chosen language and moves on to either
 * the welcome screen or the splash screen. Unlike ChangeLanguage, it ignores any stored preference
 * and always opens with English selected. The option listeners only change the on-screen texts and
 * the selectedLanguage field, and the choice is saved only when Next is pressed.
 */
package com.prirevik.language;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.prirevik.R;
import com.prirevik.activity.WelcomeActivity;
import com.prirevik.splash.SplashActivity;

import java.util.Locale;

import unnamed.CrashReporter;
import unnamed.UserSession;
import unnamed.BaseActivity2;

public class LanguageSwitch extends BaseActivity2 {

    private static final String TAG = LanguageSwitch.class.getSimpleName();
    //this is default language
    private String selectedLanguage = "en";

    private TextView englishOption;
    private TextView hindiOption;
    private TextView nextButton;
    private TextView promptText;
    private Locale locale;
    private UserSession preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so the no-title
        // and full-screen settings come first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.language_layout);
        preferences = new UserSession(getApplicationContext());

        //event
        englishOption = (TextView) findViewById(R.id.english_select);
        hindiOption = (TextView) findViewById(R.id.hindi_select);
        nextButton=(TextView) findViewById(R.id.nextbutton);
        promptText=(TextView) findViewById(R.id.prompttext);

        //apply default selection for english
        englishOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_language, 0);

        //english event
        promptText.setText("Please select your preferred language");
        nextButton.setText("NEXT");
        englishOption.setOnClickListener(new EnglishClickListener(this));

        //hindi event
        hindiOption.setOnClickListener(new HindiClickListener(this));

        //next button
        nextButton.setOnClickListener(new NextClickListener(this));
    }

    /**
     * Selecting English restores the English prompt and Next label, moves the check drawable to
     * the English option and records "en" for the Next button to apply.
     */
    class EnglishClickListener implements View.OnClickListener {
        private final LanguageSwitch activity;

        EnglishClickListener(LanguageSwitch activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            promptText.setText("Please select your preferred language");
            nextButton.setText("NEXT");
            englishOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_language, 0);
            hindiOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            selectedLanguage = "en";
        }
    }

    /**
     * Hindi counterpart: the prompt and Next label switch to Hindi text, the check drawable moves
     * to the Hindi option and "hi" is recorded.
     */
    class HindiClickListener implements View.OnClickListener {
        private final LanguageSwitch activity;

        HindiClickListener(LanguageSwitch activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            promptText.setText("आपकी पसन्द की भाषा चुनिए");
            nextButton.setText("अगला");
            hindiOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_language, 0);
            englishOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            selectedLanguage = "hi";
        }
    }

    class NextClickListener implements View.OnClickListener {
        private final LanguageSwitch activity;

        NextClickListener(LanguageSwitch activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // applyLanguage runs first so the next screen is created with the new resource
            // configuration. Because applyLanguage catches its own errors, the navigation below
            // still happens if applying failed.
            applyLanguage(selectedLanguage);

            // WelcomeActivity is opened when UserSession.shouldShowWelcome() returns true,
            // SplashActivity otherwise; in both cases this screen fades out and finishes so Back
            // cannot return to it.
            if(preferences.shouldShowWelcome()) {
                //welcome screen configuration
                Intent i = new Intent(activity, WelcomeActivity.class);
                startActivity(i);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            } else {
                //splash screen configuration
                Intent i = new Intent(activity, SplashActivity.class);
                startActivity(i);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }
    }

    /**
     * Same locale switch as ChangeLanguage.applyLanguage but without navigation: saves the code,
     * sets it as the JVM default locale and replaces the application resources' configuration with
     * one holding only that locale. Exceptions are reported to CrashReporter and swallowed, so the
     * caller carries on.
     */
    private void applyLanguage(String languageSelect) {
        try {
            preferences.setLanguage(languageSelect);
            locale = new Locale(languageSelect);
            Locale.setDefault(locale);

            Configuration config = new Configuration();
            config.locale = locale;
            getApplicationContext().getResources().updateConfiguration(config,
                    getApplicationContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
