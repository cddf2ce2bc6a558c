/*
 * Acts as a toolbar and container shell around PaymentFragment. onCreate sets the title and back
 * navigation and places the fragment in payment_container; the form logic lives in the fragment.
 */
package com.prirevik.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prirevik.R;

import unnamed.BaseActivity2;
import unnamed.PaymentFragment;

/**
 * Hosts the payment (top-up) request form, PaymentFragment: mode, bank, reference, date and slip
 * image.
 */
public class PaymentRequestActivity extends BaseActivity2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_request);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.payment_request));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only on a fresh start. After a configuration change the fragment manager restores the
        // existing fragment, and replacing it again would discard its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_container, new PaymentFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
