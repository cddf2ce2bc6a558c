/*
 * Shows one downline list. onCreate reads the user type from the intent extras, titles the toolbar
 * by it, and calls loadUsers once. loadUsers posts the client reference and the type to the list
 * endpoint with this activity as the listener, while a non-cancelable progress dialog blocks the
 * screen. onResult dismisses that dialog, then either binds SessionData2.userEntries to the list
 * or shows the reply message in the empty-state text.
 */
package com.prirevik.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.prirevik.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppHolder;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import unnamed.UserListAdapter;
import unnamed.UserListRequest;
import unnamed.UserSession;

/**
 * Distributor panel list of the downline users of one type (MDealer, Dealer or Vendor, from the
 * launching intent) with their balances, loaded through UserListRequest.
 */
public class UserListActivity extends BaseActivity2 implements ResponseListener {

    public static final String TAG = UserListActivity.class.getSimpleName();

    private Context context;
    private UserSession session;
    private ProgressDialog progressDialog;
    private ListView listView;
    private TextView emptyText;
    /**
     * Defaults to empty so the equals checks below never meet null when the extra is absent.
     */
    private String userType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        context = this;
        session = new UserSession(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        Bundle extras = getIntent().getExtras();
        // The extra is read under the same session key the request later sends the type with. A
        // missing bundle or value leaves userType empty.
        if (extras != null && extras.getString(session.getUserTypeKey()) != null) {
            userType = extras.getString(session.getUserTypeKey());
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (userType.equals("MDealer")) {
            toolbar.setTitle(getString(R.string.masterList));
        } else if (userType.equals("Dealer")) {
            toolbar.setTitle(getString(R.string.dealerList));
        } else {
            toolbar.setTitle(getString(R.string.retailerList));
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView = findViewById(R.id.userList);
        emptyText = findViewById(R.id.emptyText);
        loadUsers();
    }

    private void loadUsers() {
        try {
            // When offline, no request is sent and the dialog never opens, so onResult is not
            // called for this attempt.
            if (AppHolder.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put(session.getClientRefIdKey(), session.getClientRefId());
                params.put(session.getUserTypeKey(), userType);
                // The beneficiary-code flag is sent with the session's false value on every list
                // request.
                params.put(session.getBeneCodeKey(), session.getFalseValue());
                UserListRequest.getInstance(context).request(this, session.getBaseUrl() + session.getApiVersion() + session.getUserListPath(), params);
            } else {
                emptyText.setText(getString(R.string.check_internet));
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String code, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Both the "FUND" code and at least one entry are needed. A "FUND" reply with zero entries
        // falls to the message branch and shows the server text.
        if (code.equals("FUND") && SessionData2.userEntries.size() > 0) {
            listView.setAdapter(new UserListAdapter(context, SessionData2.userEntries));
            emptyText.setVisibility(View.GONE);
        } else {
            // Clearing the adapter removes rows left from an earlier result, so those users are
            // not shown under the message.
            listView.setAdapter(null);
            emptyText.setText(message);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
