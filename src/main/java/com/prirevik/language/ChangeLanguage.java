/*
 * Settings screen that lets the user switch between English and Hindi after setup. onCreate reads
 * the stored language from UserSession, marks the matching option with a check drawable and wires
 * three click listeners. The two option listeners only change the on-screen texts and the shared
 * selectedLanguage value; nothing is persisted until the done button calls applyLanguage.
 * applyLanguage saves the choice, replaces the app's default locale and resource configuration,
 * then returns to CustomMain and finishes this activity. The toolbar arrow and the system back key
 * also return to CustomMain but leave the stored language as it was.
 */
package com.prirevik.language;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prirevik.R;
import com.prirevik.activity.CustomMain;

import java.util.Locale;

import unnamed.CrashReporter;
import unnamed.UserSession;
import unnamed.BaseActivity2;

public class ChangeLanguage extends BaseActivity2{

    private static final String TAG = ChangeLanguage.class.getSimpleName();
    //this is default language
    private static String selectedLanguage = "en";
    /**
     * The only language code besides the default; compared with the stored preference to decide
     * which option starts selected.
     */
    private static String hindiCode = "hi";

    Context context;
    private TextView englishOption;
    private TextView hindiOption;
    private TextView doneButton;
    private TextView promptText;
    private Toolbar toolbar;
    private Locale locale;
    private UserSession preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.change_language);
        context = this;
        preferences = new UserSession(context.getApplicationContext());
        // Reset from the saved preference so that a choice tapped but not applied on an earlier
        // visit does not carry over through the static field; any stored value other than "hi",
        // such as "en" or an unexpected code, becomes "en".
        selectedLanguage = preferences.getLanguage().equals(hindiCode) ? hindiCode : "en";
        //define toolbar
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.language_string));
        setSupportActionBar(toolbar);
        //back button
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_blue));

        // Leaving through the arrow drops the pending choice: CustomMain is started and this
        // activity finished without calling applyLanguage, with a fade-out replacing the default
        // transition.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CustomMain.class));
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.nothing, R.anim.fade_out);
            }
        });

        //event
        englishOption = (TextView) findViewById(R.id.english_select);
        hindiOption = (TextView) findViewById(R.id.hindi_select);
        doneButton=(TextView) findViewById(R.id.nextbutton);
        promptText=(TextView) findViewById(R.id.prompttext);

        // The branches differ only in which option is checked and which language the prompt and
        // button use; the listeners are the same in all three. A stored value other than "en" or
        // "hi" falls through to the last branch, which looks exactly like the English one.
        if(preferences.getLanguage().equals("en")){

            //apply default selection for english
            englishOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_language, 0);

            //english event
            promptText.setText("Please select your preferred language");
            doneButton.setText("DONE");
            englishOption.setOnClickListener(new EnglishClickListener(this));

            //hindi event
            hindiOption.setOnClickListener(new HindiClickListener(this));

            //done button
            doneButton.setOnClickListener(new ApplyLanguageClickListener(this));

        } else if(preferences.getLanguage().equals(hindiCode)){

            //apply default selection for hindi
            hindiOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_language, 0);

            //english event
            promptText.setText("आपकी पसन्द की भाषा चुनिए");
            doneButton.setText("पूर्ण");
            englishOption.setOnClickListener(new EnglishClickListener(this));

            //hindi event
            hindiOption.setOnClickListener(new HindiClickListener(this));

            //done button
            doneButton.setOnClickListener(new ApplyLanguageClickListener(this));

        } else{
            englishOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_language, 0);

            //english event
            promptText.setText("Please select your preferred language");
            doneButton.setText("DONE");
            englishOption.setOnClickListener(new EnglishClickListener(this));

            //hindi event
            hindiOption.setOnClickListener(new HindiClickListener(this));

            //done button
            doneButton.setOnClickListener(new ApplyLanguageClickListener(this));
        }
    }


    /**
     * Marks English as chosen: shows the English prompt and button text, moves the check drawable
     * from the Hindi option to English and records "en". Nothing is saved until the done button is
     * pressed.
     */
    class EnglishClickListener implements View.OnClickListener {
        private final ChangeLanguage activity;

        EnglishClickListener(ChangeLanguage activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            promptText.setText("Please select your preferred language");
            doneButton.setText("DONE");
            englishOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_language, 0);
            hindiOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            selectedLanguage = "en";
        }
    }

    /**
     * Hindi counterpart of EnglishClickListener: switches the prompt and button to Hindi text,
     * moves the check drawable to the Hindi option and records "hi".
     */
    class HindiClickListener implements View.OnClickListener {
        private final ChangeLanguage activity;

        HindiClickListener(ChangeLanguage activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            promptText.setText("आपकी पसन्द की भाषा चुनिए");
            doneButton.setText("पूर्ण");
            hindiOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_language, 0);
            englishOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            selectedLanguage = "hi";
        }
    }

    class ApplyLanguageClickListener implements View.OnClickListener {
        private final ChangeLanguage activity;

        ApplyLanguageClickListener(ChangeLanguage activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            // Applies whatever selectedLanguage holds at click time, which is the last option
            // tapped or, with no tap, the value loaded in onCreate.
            applyLanguage(selectedLanguage);

        }
    }

    /**
     * Persists the code first; AppController reads the same preference when the process starts, so
     * the choice lasts beyond this session. A Configuration carrying only the new locale is then
     * pushed into the application context's resources, so strings fetched afterwards resolve in
     * that language, which is why the toolbar title is re-read before CustomMain is started. If
     * any step throws, the error goes to CrashReporter and the user stays on this screen.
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
            toolbar.setTitle(context.getResources().getString(R.string.language_string));
            startActivity(new Intent(context, CustomMain.class));
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(R.anim.nothing, R.anim.fade_out);
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Replaces the default back behaviour without calling super: it starts CustomMain and then
     * finishes, the same as the toolbar arrow, and failures are reported to CrashReporter instead
     * of propagating.
     */
    @Override
    public void onBackPressed() {
        try{
            startActivity(new Intent(context, CustomMain.class));
            ((Activity) context).finish();
            ((Activity) context).overridePendingTransition(R.anim.nothing, R.anim.fade_out);
        } catch (Exception e){
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
