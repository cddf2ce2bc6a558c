/*
 * Shows a fixed about screen. onCreate inflates the layout, keeps the soft keyboard hidden and
 * sets up a toolbar whose navigation icon calls onBackPressed, which finishes the activity.
 */
package com.prirevik.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.prirevik.R;

import unnamed.BaseActivity2;

/**
 * About screen from the dashboard menu: a titled toolbar with back navigation and a short text
 * about the app.
 */
public class AboutUsActivity extends BaseActivity2 {

    public static final String TAG = AboutUsActivity.class.getSimpleName();

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables
        // referenced from resources can be inflated through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_about_us);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_about_us));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_btn));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Back always closes this screen by finishing directly, without calling super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
