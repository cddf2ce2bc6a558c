/*
 * Collects feedback: a spinner selection is cached in category, and the send button checks the
 * message and category before calling submitFeedback. submitFeedback posts both through
 * GenericStatusRequest, passing this activity as the ResponseListener. A non-cancelable progress
 * dialog is shown before sending and dismissed first thing in onResult. onResult then picks the
 * popup's colour, title and icon from the returned status string. If the session manager reports
 * no session, an info popup is shown and nothing is sent. Exceptions at each step are reported to
 * CrashReporter and swallowed.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.prirevik.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.AppRuntime;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.GenericStatusRequest;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.UserSession;

/**
 * The user picks a category and types a message. Both are posted with the user id to the feedback
 * endpoint, and the outcome arrives in onResult.
 */
public class FeedbackActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    /**
     * Simple class name, logged to CrashReporter just before each recorded exception.
     */
    public static final String TAG = FeedbackActivity.class.getSimpleName();

    static {
        // Runs once at class load and turns on AppCompat support for vector drawables referenced
        // from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private Toolbar toolbar;
    private UserSession helper;
    /**
     * Points at this activity once onCreate runs. It is handed to the request, so submitFeedback
     * must not be called before onCreate.
     */
    ResponseListener listener;
    private ProgressDialog progressDialog;
    private Spinner categorySpinner;
    private EditText messageInput;

    /**
     * Text of the most recent spinner selection. It stays null until onItemSelected first fires,
     * and isCategoryValid compares it with the prompt string.
     */
    private String category;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_feedback);

        context = this;
        // The request reports back through this listener, which is this activity's onResult.
        listener = this;
        helper = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the dialog stays up until hideProgress runs from onResult.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.title_suggestions));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Source of the message text. It is read by isMessageValid and by onClick, and cleared
        // after a submit.
        messageInput = (EditText) findViewById(R.id.feedback_desc_input);

        categorySpinner = (Spinner) findViewById(R.id.category_spinner);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                try {
                    // Stores the item's text, not its position. Validation and the request
                    // therefore both work on the displayed label, and an item whose text equals
                    // the prompt resource counts as no choice.
                    category = categorySpinner.getSelectedItem().toString();
                } catch (Exception e) {
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        findViewById(R.id.send_feedback_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Only send_feedback_button is handled; clicks from any other view id do nothing.
        switch (view.getId()) {

            case R.id.send_feedback_button:

                try {

                    // && short-circuits: if the message is blank, isCategoryValid never runs, so
                    // the user sees only the blank-field toast and not the category popup as well.
                    if (isMessageValid() && isCategoryValid()) {
                        submitFeedback(category, messageInput.getText().toString().trim());
                        // The trimmed message is passed as a String before the field is cleared,
                        // so clearing cannot change what was sent. The field is cleared whenever
                        // submitFeedback returns, including when its session check shows the
                        // expired popup and nothing goes out.
                        messageInput.setText("");
                    }

                } catch (Exception e) {
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Rejects a message that is empty after trimming. For example, "   " trims to length 0, so
     * err_field_blank is toasted, false is returned and focus moves to the input.
     */
    private boolean isMessageValid() {

        boolean valid = true;

        try {
            if (messageInput.getText().toString().trim().length() < 1) {
                Toast.makeText(context, getString(R.string.err_field_blank), Toast.LENGTH_LONG).show();
                valid = false;
                focusField(messageInput);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();

            return true;
        }

        return valid;
    }

    /**
     * Returns false when category equals the prompt_feedback_category string, meaning the
     * placeholder entry is still chosen. In that case an info popup asking for a category is built
     * first. If category is still null, equals throws, the catch reports it and false is returned,
     * so nothing is sent.
     */
    private boolean isCategoryValid() {

        try {
            if (category.equals(context.getResources().getString(R.string.prompt_feedback_category))) {

                new PopupDialog.Builder(context)

                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setTitle(getString(R.string.info_popup_title))

                        .setMessage(getString(R.string.popup_input_feedback_category))

                        .setPositiveText(getResources().getString(R.string.popup_ok_button))

                        .setNegativeBackgroundColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(getResources().getString(R.string.popup_close_button))

                        .setPositiveBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info), IconVisibility.Visible)

                        .setPositiveListener(new DialogCallback() {
                            // Both popup callbacks are empty, so neither button runs any code of
                            // this activity.
                            @Override
                            public void onClick() {
                            }
                        })

                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .build();

                // The popup is built before this return, and the caller's && then skips
                // submitFeedback.
                return false;
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();

            return false;
        }

        return true;
    }

    /**
     * Moves focus to the view. Only if the focus request succeeds does it switch the window's
     * soft-input mode to always visible, so the keyboard comes up for a correction. Nothing in
     * this class sets it back to the hidden mode chosen in onCreate.
     */
    private void focusField(View view) {

        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Sends only when AppRuntime.sessionManager.isAvailable returns true. The dialog message is
     * set before the dialog is shown, so it opens with the processing text.
     */
    private void submitFeedback(String subject, String message) {

        try {
            if (AppRuntime.sessionManager.isAvailable(getApplicationContext())) {

                progressDialog.setMessage(getResources().getString(R.string.pd_processing));
                showProgress();

                // Parameter names come from UserSession getters, so the names sent on the wire are
                // decided there. If two getters returned the same key, the later put would
                // overwrite the earlier value.
                Map<String, String> params = new HashMap<>();
                params.put(helper.getUserIdKey(), helper.getUserId());
                params.put(helper.getFeedbackTypeKey(), subject);
                params.put(helper.getFeedbackMessageKey(), message);
                params.put(helper.getCommonKey(), helper.getCommonValue());

                // The URL is plain concatenation of base URL, API path and endpoint, so any
                // separators must already be present in those stored parts.
                GenericStatusRequest.getInstance(getApplicationContext()).request(
                        listener,
                        helper.getBaseUrl() + helper.getApiPath() + helper.getFeedbackEndpoint(),
                        params);

            } else {

                // No session: only the info popup is built. The progress dialog is never shown on
                // this path, so no onResult is needed to close it.
                new PopupDialog.Builder(context)

                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setTitle(getString(R.string.info_popup_title))

                        .setMessage(getString(R.string.info_session_expired))

                        .setPositiveText(getResources().getString(R.string.popup_ok_button))

                        .setNegativeBackgroundColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(getResources().getString(R.string.popup_close_button))

                        .setPositiveBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info), IconVisibility.Visible)

                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .build();
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the progress dialog before anything else, so it closes whichever branch runs or
     * throws. Status is matched exactly and case-sensitively: "success", for example, falls
     * through to the final else and gets the yellow info popup. A null status makes equals throw;
     * the catch reports it, and no popup appears.
     */
    @Override
    public void onResult(String status,String message) {

        try {

            hideProgress();

            if (status.equals("SUCCESS")) {

                // Green popup with the done icon, showing the server's message under the success
                // title.
                new PopupDialog.Builder(context)

                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))

                        .setTitle(getString(R.string.success_popup_title))

                        .setMessage(message)

                        .setPositiveText(getResources().getString(R.string.popup_ok_button))

                        .setNegativeBackgroundColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(getResources().getString(R.string.popup_close_button))

                        .setPositiveBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_done), IconVisibility.Visible)

                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .build();

            } else if (status.equals("FAILED")) {

                // Red popup with the clear icon. The raw status string is used as its title,
                // unlike the other branches, which use string resources.
                new PopupDialog.Builder(context)

                        .setBackgroundColor(Color.parseColor(AppConstants.colorRed))

                        .setTitle(status)

                        .setMessage(message)

                        .setPositiveText(getResources().getString(R.string.popup_ok_button))

                        .setNegativeBackgroundColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(getResources().getString(R.string.popup_close_button))

                        .setPositiveBackgroundColor(Color.parseColor(AppConstants.colorRed))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_clear), IconVisibility.Visible)

                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .build();

            } else if (status.equals("ERROR")) {

                // ERROR and any unrecognised status build identical yellow info popups that show
                // the returned message.
                new PopupDialog.Builder(context)

                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setTitle(getString(R.string.info_popup_title))

                        .setMessage(message)

                        .setPositiveText(getResources().getString(R.string.popup_ok_button))

                        .setNegativeBackgroundColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(getResources().getString(R.string.popup_close_button))

                        .setPositiveBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info), IconVisibility.Visible)

                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .build();

            } else {

                new PopupDialog.Builder(context)

                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setTitle(getString(R.string.info_popup_title))

                        .setMessage(message)

                        .setPositiveText(getResources().getString(R.string.popup_ok_button))

                        .setNegativeBackgroundColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(getResources().getString(R.string.popup_close_button))

                        .setPositiveBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info), IconVisibility.Visible)

                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })

                        .build();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * The isShowing guard stops a second show call if the user submits again while a request is
     * pending.
     */
    private void showProgress() {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only if the dialog is showing, so a call when it was never shown does nothing.
     */
    private void hideProgress() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {

        // Closes the screen with finish() and does not call super.onBackPressed().
        finish();
    }
}
