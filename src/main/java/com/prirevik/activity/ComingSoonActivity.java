/*
 * Shows a placeholder screen with a titled toolbar whose back arrow closes it.
 */
package com.prirevik.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.prirevik.R;

import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;

public class ComingSoonActivity extends BaseActivity2 implements View.OnClickListener {

    public static final String TAG = ComingSoonActivity.class.getSimpleName();
    Context context;

    private Toolbar toolbar;

    static {
        // Runs once when the class loads, so vector drawables referenced from resources can be
        // inflated through AppCompat.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed, since this screen has no text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_coming_soon);

        context = ComingSoonActivity.this;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        String title = context.getResources().getString(R.string.title_activity_coming_soon);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_btn));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        context.getResources().getString(R.string.msg_page_not_found);

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
