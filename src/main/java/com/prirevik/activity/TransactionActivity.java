/*
 * Looks up transactions by id. The check button validates that the typed id is not blank, sends it
 * with the session's user and extra parameters through the TransactionRequest singleton, then
 * clears the field and hides the keyboard. onResult hides the spinner; on "TRANS" it rebuilds the
 * list from SessionData2.transactions, and on any other type it shows a warning popup with the
 * message. The search bar is toggled by the search and close icons and filters the current adapter
 * as text changes. Its text watcher is attached only when the first result list is set up.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirevik.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.CrashReporter;
import unnamed.TransactionAdapter;
import unnamed.UserSession;
import unnamed.AppConstants;
import unnamed.NetworkUtils;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.PopupDialog;
import unnamed.IconVisibility;
import unnamed.RecyclerItemClickListener;
import unnamed.ResponseListener;
import unnamed.TransactionRequest;
import unnamed.SessionData2;
import unnamed.BaseActivity2;

/**
 * Acts as its own click and reply listener. The list adapter is the only state carried between
 * replies.
 */
public class TransactionActivity extends BaseActivity2 implements
        View.OnClickListener, ResponseListener {

    /**
     * Logged to CrashReporter before each recorded exception.
     */
    public static final String TAG = TransactionActivity.class.getSimpleName();

    /**
     * The activity itself, used for dialogs, the request singleton and the adapter.
     */
    Context context;

    /**
     * Points at this activity, so TransactionRequest reports back through onResult.
     */
    ResponseListener transactionCallback;

    /**
     * Supplies the parameter names and values and the URL parts for the search request.
     */
    private UserSession prefs;
    private ProgressDialog progressDialog;

    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    /**
     * inputField holds the id to look up; searchInput filters rows that have already been loaded.
     */
    private EditText inputField, searchInput;
    private LinearLayout searchBar;
    /**
     * Null until the first "TRANS" reply. It is replaced on every later reply, and the search
     * watcher reads this field, so filtering always targets the newest adapter.
     */
    private TransactionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the layout contains text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_transaction);
        context = this;
        transactionCallback = this;
        prefs = new UserSession(this);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinate_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.toolbar_transaction));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reapplies the hidden-keyboard mode before leaving, so the keyboard does not stay
                // up during the transition.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                onBackPressed();
            }
        });

        findViewById(R.id.trans_search).setOnClickListener(this);
        findViewById(R.id.close_icon).setOnClickListener(this);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        searchInput = (EditText) findViewById(R.id.search_input);
        inputField = (EditText) findViewById(R.id.trans_input);
        progressDialog = new ProgressDialog(this);
        // Back and outside touches cannot dismiss the spinner; only hideProgress in onResult
        // removes it.
        progressDialog.setCancelable(false);
        findViewById(R.id.trans_check).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.trans_search: {
                    // Only reveals the bar. It does not focus the field or open the keyboard.
                    searchBar.setVisibility(View.VISIBLE);
                    break;
                }
                case R.id.close_icon: {
                    searchBar.setVisibility(View.GONE);
                    // A failure to hide the keyboard is ignored on purpose, so the bar still
                    // closes and the text is still cleared.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                    } catch (Exception e) {

                    }
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // setText notifies an attached watcher, so clearing here runs adapter.filter
                    // with an empty string.
                    searchInput.setText("");
                    break;
                }
                case R.id.trans_check: {
                    try {
                        // validateInput shows its own popup when it refuses, so this branch needs
                        // no else.
                        if (validateInput()) {
                            requestTransaction(inputField.getText().toString().trim());
                            // The field is cleared right after the request is started, so the
                            // typed id is not kept for a retry.
                            inputField.setText("");

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
                        }

                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    } catch (Exception e) {
                        // Whatever fails in this branch, the id field is emptied before the error
                        // is logged.
                        inputField.setText("");
                        CrashReporter.getInstance().log(TAG);
                        CrashReporter.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the trimmed id has at least one character. A blank or whitespace-only
     * id shows a popup and returns false, and an exception also returns false, so no request is
     * sent in either case.
     */
    private boolean validateInput() {
        try {
            if (inputField.getText().toString().trim().length() < 1) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_warning))
                        .setMessage(getString(R.string.error_trans_id))
                        .setPositiveButtonText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.dialog_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.header_warning), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setOnNegativeClick(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
            return false;
        }

    }

    /**
     * When a connection is reported, shows the spinner and sends the id with the user and extra
     * parameters. When offline, it shows a warning popup and sends nothing, leaving the spinner
     * hidden.
     */
    private void requestTransaction(String transId) {
        try {
            if (NetworkUtils.sessionManager.isConnected(context)) {

                progressDialog.setMessage(getResources().getString(R.string.loading_wait));
                showProgress();

                // All keys come from the session. If two names coincide, the HashMap keeps only
                // the value put last.
                Map<String, String> params = new HashMap<String, String>();
                params.put(prefs.getUserParamName(), prefs.getUserParamValue());
                params.put(prefs.getTransactionIdParamName(), transId);
                params.put(prefs.getExtraParamName(), prefs.getExtraParamValue());

                // The three URL parts are joined without any separator being added.
                TransactionRequest.getInstance(context).request(
                        transactionCallback,
                        prefs.getBaseUrl() + prefs.getApiPath() + prefs.getTransactionSearchPath(), params);

            } else {

                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_warning))
                        .setMessage(getString(R.string.net_connection_problem))
                        .setPositiveButtonText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.dialog_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.header_warning), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setOnNegativeClick(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onResult(String type, String message) {
        try {
            // Hidden before branching, so every reply type, including errors, releases the
            // non-cancelable spinner.
            hideProgress();

            if (type.equals("TRANS")) {
                // Only a "TRANS" reply touches the list. Every other branch leaves the previous
                // rows on screen.
                setupTransactionList();

            } else if (type.equals("ELSE")) {
                // The "ELSE", "ERROR" and fallback branches each build the same popup, showing the
                // reply's message.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_warning))
                        .setMessage(message)
                        .setPositiveButtonText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.dialog_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.header_warning), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setOnNegativeClick(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();

            } else if (type.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_warning))
                        .setMessage(message)
                        .setPositiveButtonText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.dialog_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.header_warning), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setOnNegativeClick(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.label_warning))
                        .setMessage(message)
                        .setPositiveButtonText(getResources().getString(R.string.label_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeButtonText(getResources().getString(R.string.dialog_cancel))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.header_warning), IconVisibility.Visible)
                        .setOnPositiveClick(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        }).setOnNegativeClick(new DialogCallback() {
                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guard avoids stacking a second show call when the user taps check twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    //Function to populate transaction list
    public void setupTransactionList() {
        // Rebuilds the adapter from SessionData2.transactions on every call. The first call also
        // attaches the touch listener and the search watcher, which later calls skip.
        try {
            // Sets the shared static flag on every list setup. It stays set after this screen
            // closes.
            AppConstants.allowLogging = true;

            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.trans_list);
            // Checked before the adapter is replaced, so it reflects whether any list had been
            // built before this call.
            boolean firstSetup = adapter == null;
            // A new adapter is made each time, so any filter applied to the old one is dropped and
            // the full list appears.
            adapter = new TransactionAdapter(context, SessionData2.transactions);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // Listeners attached on the first setup stay in place and use the current adapter.
            if (!firstSetup) {
                return;
            }

            // Both callbacks are empty, so tapping or long-pressing a row does nothing.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));

            searchInput = (EditText) findViewById(R.id.search_input);
            searchInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads the field rather than s, lowercased with the default locale, so typing
                    // "AbC" filters with "abc". It uses the adapter field, so it always filters
                    // the newest list.
                    adapter.filter(searchInput.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
