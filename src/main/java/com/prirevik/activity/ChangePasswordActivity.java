/*
 * Collects the current password, a new password and its confirmation, checks them on the device
 * and sends them to a server endpoint to change the password. onCreate wires the views, the two
 * visibility toggles and one FieldValidationWatcher per field. The watchers recheck a field on
 * each edit, while a submit tap runs the three validators in order. A passing submit goes through
 * submitChangePassword, which shows a non-cancellable progress dialog and hands a parameter map to
 * ChangePasswordRequest. The answer comes back in onResult, which hides the progress and then
 * either opens LoginActivity or shows a popup with the server message.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prirevik.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.ChangePasswordRequest;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.NetworkUtils;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.UserSession;

public class ChangePasswordActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    public static final String TAG = ChangePasswordActivity.class.getSimpleName();
    private EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    Context context;
    private TextView oldPasswordError;
    private TextView newPasswordError;
    private TextView confirmPasswordError;

    private Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Both flags start true, so the first tap on a toggle switches its field to visible text, and
     * each later tap flips the flag. The confirm field has no flag of its own: its label only
     * changes color together with the new-password toggle.
     */
    private boolean oldPasswordHidden = true;
    private boolean newPasswordHidden = true;
    private TextView toggleStatusText;
    private TextView oldToggleLabel;
    private TextView newToggleLabel;
    private TextView confirmToggleLabel;
    /**
     * Supplies the notice text, the request parameter names, the login id, the client value and
     * the URL parts, and is the store written on a successful change.
     */
    private UserSession settings;
    private CoordinatorLayout coordinatorLayout;
    private TextView infoText;
    private ResponseListener responseListener;

    static {
        // Runs once when the class loads, so vector drawables referenced from resources can be
        // inflated through the AppCompat compatibility layer.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed at start. focusField replaces this with an always-visible mode
        // whenever a field accepts focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_change_password);

        context = ChangePasswordActivity.this;

        // The request helper reports back through this reference, so results arrive in onResult.
        responseListener = this;
        settings = new UserSession(context);

        progressDialog = new ProgressDialog(context);
        // The dialog can't be cancelled while a request is in flight; only onResult dismisses
        // it.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        String title = context.getResources().getString(R.string.title_activity_change_password);
        toolbar.setTitle(title);
        setToolbar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_btn));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

        oldPasswordError = (TextView) findViewById(R.id.oldPasswordError);
        oldPasswordField = (EditText) findViewById(R.id.oldPasswordField);
        newPasswordError = (TextView) findViewById(R.id.newPasswordError);
        newPasswordField = (EditText) findViewById(R.id.newPasswordField);
        confirmPasswordError = (TextView) findViewById(R.id.confirmPasswordError);
        confirmPasswordField = (EditText) findViewById(R.id.confirmPasswordField);

        // Runs after the hidden-keyboard mode is set. If the old-password field takes focus, the
        // mode becomes always visible and the earlier setting no longer holds.
        focusField(oldPasswordField);

        toggleStatusText = (TextView) findViewById(R.id.toggleStatusText);
        oldToggleLabel = (TextView) findViewById(R.id.oldToggleLabel);
        newToggleLabel = (TextView) findViewById(R.id.newToggleLabel);
        confirmToggleLabel = (TextView) findViewById(R.id.confirmToggleLabel);

        infoText = (TextView) findViewById(R.id.infoText);
        // The notice is parsed as HTML, so tags in the stored text render as styling in the
        // single-line info view.
        String html = settings.getNoticeText();
        infoText.setText(Html.fromHtml(html));
        // Flash the Text (Marquee Style)
        infoText.setSingleLine(true);
        infoText.setSelected(true);

        // Only the submit view and the two toggle views are routed to onClick. The fields
        // themselves are watched through text listeners instead.
        findViewById(R.id.submitLabel).setOnClickListener(this);
        findViewById(R.id.toggleOldPassword).setOnClickListener(this);
        findViewById(R.id.toggleNewPassword).setOnClickListener(this);

        // Each watcher keeps the field it was built for, so afterTextChanged can tell which
        // validator to run.
        oldPasswordField.addTextChangedListener(new FieldValidationWatcher(oldPasswordField));
        newPasswordField.addTextChangedListener(new FieldValidationWatcher(newPasswordField));
        confirmPasswordField.addTextChangedListener(new FieldValidationWatcher(confirmPasswordField));
    }

    @Override
    public void onClick(View view) {
        // Any exception from a branch is printed and sent to CrashReporter instead of propagating.
        // A failing tap leaves the screen in whatever state it had reached.
        try {
            switch (view.getId()) {

                case R.id.toggleOldPassword:
                    if (oldPasswordHidden) {  // Show the input
                        // The typeface and cursor are set again after each input-type change, so
                        // both states look alike and the cursor stays after the last character.
                        oldPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        oldPasswordField.setTypeface(null, Typeface.BOLD);
                        oldPasswordField.setSelection(oldPasswordField.getText().length());
                        oldPasswordHidden = false;
                        // While the text is visible, the status text and label are drawn in solid
                        // black. While it is masked, they use translucent black.
                        toggleStatusText.setText(getResources().getString(R.string.show));
                        toggleStatusText.setTextColor(Color.BLACK);
                        oldToggleLabel.setTextColor(Color.BLACK);
                    } else { // Hide the input
                        oldPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        oldPasswordField.setTypeface(null, Typeface.BOLD);
                        oldPasswordField.setSelection(oldPasswordField.getText().length());
                        oldPasswordHidden = true;
                        toggleStatusText.setText(getResources().getString(R.string.hide));
                        toggleStatusText.setTextColor(Color.parseColor("#40000000"));
                        oldToggleLabel.setTextColor(Color.parseColor("#40000000"));
                    }
                    break;

                // Works like the old-password toggle, but the text goes to newToggleLabel and the
                // color also goes to confirmToggleLabel. The confirm field's input type is never
                // changed here.
                case R.id.toggleNewPassword:
                    if (newPasswordHidden) {  // Show the input
                        newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        newPasswordField.setTypeface(null, Typeface.BOLD);
                        newPasswordField.setSelection(newPasswordField.getText().length());
                        newPasswordHidden = false;
                        newToggleLabel.setText(getResources().getString(R.string.show));
                        newToggleLabel.setTextColor(Color.BLACK);
                        confirmToggleLabel.setTextColor(Color.BLACK);
                    } else { // Hide the input
                        newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        newPasswordField.setTypeface(null, Typeface.BOLD);
                        newPasswordField.setSelection(newPasswordField.getText().length());
                        newPasswordHidden = true;
                        newToggleLabel.setText(getResources().getString(R.string.hide));
                        newToggleLabel.setTextColor(Color.parseColor("#40000000"));
                        confirmToggleLabel.setTextColor(Color.parseColor("#40000000"));
                    }
                    break;

                case R.id.submitLabel:
                    // The && chain stops at the first failure, so only one field's error is shown
                    // and focused per tap. The confirmation is checked only once the new password
                    // is valid.
                    if (validateOldPassword() && validateNewPassword() && validateConfirmPassword()) {
                        // The confirmation is sent as the new password. This is the same text as
                        // the new field, because validateConfirmPassword has just required the
                        // trimmed values to be equal.
                        submitChangePassword(oldPasswordField.getText().toString().trim(), confirmPasswordField.getText().toString().trim());
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    private boolean validateOldPassword() {
        try {
            // The value is trimmed first, so a field holding only spaces counts as empty. No rule
            // other than non-empty applies to the old password.
            if (oldPasswordField.getText().toString().trim().length() < 1) {
                oldPasswordError.setText(getString(R.string.err_msg_old_pass));
                oldPasswordError.setVisibility(View.VISIBLE);
                focusField(oldPasswordField);
                return false;
            } else {
                oldPasswordError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    private boolean validateNewPassword() {
        try {
            if (newPasswordField.getText().toString().trim().length() < 1) {
                newPasswordError.setText(getString(R.string.err_msg_password));
                newPasswordError.setVisibility(View.VISIBLE);
                focusField(newPasswordField);
                return false;
            } else if (newPasswordField.getText().toString().trim().length() < 7) {
                newPasswordError.setText(getString(R.string.err_msg_password_len));
                newPasswordError.setVisibility(View.VISIBLE);
                focusField(newPasswordField);
                return false;
            } else {
                newPasswordError.setVisibility(View.GONE);
                // When the new password is valid, any check icon on the confirm field is cleared,
                // so a match shown earlier disappears until the confirmation is compared again.
                confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    private boolean validateConfirmPassword() {
        try {
            // Both sides are trimmed before comparing, so "secret12 " and "secret12" count as a
            // match, while "Secret12" does not.
            if (!newPasswordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
                confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                confirmPasswordError.setText(getString(R.string.err_msg_confirm_pass));
                confirmPasswordError.setVisibility(View.VISIBLE);
                focusField(confirmPasswordField);
                return false;
            } else {
                // The check icon at the right edge is the only sign of a match once the error text
                // is hidden.
                confirmPasswordField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                confirmPasswordError.setVisibility(View.GONE);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
        return false;
    }

    private void focusField(View view) {
        // The keyboard mode changes only if requestFocus succeeds, so a field that refuses focus
        // leaves the current mode as it is.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Revalidates a field after each edit. Because it reuses the same validators as submit, errors
     * appear while the user types rather than only on submit.
     */
    class FieldValidationWatcher implements TextWatcher {
        private View view;

        private FieldValidationWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /**
         * An emptied field just hides its error instead of being validated, so clearing a field
         * does not show a required-field message. That message comes only from submit.
         */
        public void afterTextChanged(Editable editable) {
            try {
                switch (view.getId()) {
                    case R.id.oldPasswordField:
                        if (!oldPasswordField.getText().toString().trim().isEmpty()) {
                            validateOldPassword();
                        } else {
                            oldPasswordError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.newPasswordField:
                        // While the user types, the length error stays visible until the trimmed
                        // text reaches 7 characters, then hides on the next edit.
                        if (!newPasswordField.getText().toString().trim().isEmpty()) {
                            validateNewPassword();
                        } else {
                            newPasswordError.setVisibility(View.GONE);
                        }
                        break;

                    case R.id.confirmPasswordField:
                        if (!confirmPasswordField.getText().toString().trim().isEmpty()) {
                            // Only edits to the confirm field run this comparison. Editing the new
                            // field clears the check icon through validateNewPassword, but shows
                            // no mismatch error.
                            validateConfirmPassword();
                        } else {
                            confirmPasswordError.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().recordException(e);
            }
        }
    }

    /**
     * Sends the request only when a connection is reported. Otherwise it shows a popup and nothing
     * is sent. The progress dialog shown here stays up until onResult dismisses it.
     */
    private void submitChangePassword(String oldPassword, String newPassword) {
        try {
            if (NetworkUtils.sessionManager.isConnected(context)) {
                progressDialog.setMessage(getResources().getString(R.string.progress_loader));
                showProgress();

                // The keys come from settings rather than literals. If two of them were equal, the
                // later put would replace the earlier value in the HashMap.
                Map<String, String> params = new HashMap<>();
                params.put(settings.getLoginIdParam(), settings.getLoginId());
                params.put(settings.getOldPasswordParam(), oldPassword);
                params.put(settings.getNewPasswordParam(), newPassword);
                params.put(settings.getClientParam(), settings.getClientValue());

                // The three URL parts are joined with no separator added, so any slashes must
                // already be in the stored values. The result is delivered to onResult through
                // responseListener.
                ChangePasswordRequest.getInstance(context).send(responseListener,settings.getBaseUrl() + settings.getApiPath() + settings.getChangePasswordPath(), params);

            } else {
                // In this branch no request is made and no progress dialog is shown. The user sees
                // only a non-cancellable notice.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_notify))
                        .setMessage(getString(R.string.dialog_no_connection))
                        .setNegativeText(getResources().getString(R.string.dialog_wifi_settings))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.dialog_btn_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.error), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String response, String serverResponse) {
        try {
            // The progress dialog is dismissed before the branches run, so it closes whichever
            // path is taken, even if a later step throws.
            hideProgress();

            // A null response makes equals throw a NullPointerException here. The catch below
            // records it, and the progress is already hidden by then.
            if (response.equals("SUCCESS")) {
                // Writes the login state through settings before the screens change.
                settings.saveLoginState(AppConstants.loginStateKey, AppConstants.codeSuccess, AppConstants.codeSuccess);

                Intent loginIntent = new Intent(context, LoginActivity.class);
                startActivity(loginIntent);
                ((Activity) AppConstants.appContext).finish();
                finish();
            }  else if (response.equals("FAILED")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorRed))
                        .setTitle(getString(R.string.dialog_notify))
                        .setMessage(serverResponse)
                        .setNegativeText(getResources().getString(R.string.dialog_wifi_settings))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.dialog_btn_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorRed))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.error_failed), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }  else if (response.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_notify))
                        .setMessage(serverResponse)
                        .setNegativeText(getResources().getString(R.string.dialog_wifi_settings))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.dialog_btn_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.error), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_notify))
                        .setMessage(serverResponse)
                        .setNegativeText(getResources().getString(R.string.dialog_wifi_settings))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.dialog_btn_okay))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.error), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        // These checks stop repeated calls from showing the dialog twice or dismissing one that is
        // not on screen.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
