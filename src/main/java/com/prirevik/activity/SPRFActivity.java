package com.prirevik.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prirevik.R;

import unnamed.BaseActivity2;
import unnamed.PaymentFragment;
import unnamed.UserSession;

/**
 * The dashboard's top-up, e-money and e-AEPS buttons: a payment (top-up) request for the wallet
 * the button names, passed under the session's SPRF type key ("1", "2" or "3"). The form is
 * PaymentFragment; the type sets the title.
 */
public class SPRFActivity extends BaseActivity2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_request);
        UserSession session = new UserSession(getApplicationContext());
        String type = getIntent().getStringExtra(session.getSprfTypeKey());

        Toolbar toolbar = findViewById(R.id.toolbar);
        if ("2".equals(type)) {
            toolbar.setTitle(getString(R.string.emoney_request));
        } else if ("3".equals(type)) {
            toolbar.setTitle(getString(R.string.eaeps_request));
        } else {
            toolbar.setTitle(getString(R.string.topup_request));
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_container, new PaymentFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
