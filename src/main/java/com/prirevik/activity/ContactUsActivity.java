/*
 * Shows support contact details (name, phone, email, address) from the stored user settings and
 * refreshes them from the server. onCreate fills the views from the settings at once, then
 * loadContactInfo sends a ContactApi request with this activity as listener. When onResult gets
 * the tag "SET", it reads the settings again and refills the views. The submit button is hidden,
 * and its path through submitContact sends a WalletApi request with the progress dialog shown.
 * Every reply goes through onResult, which first closes the progress dialog and then picks a popup
 * style by tag.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prirevik.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.AppState;
import unnamed.BaseActivity2;
import unnamed.ContactApi;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.UserSession;
import unnamed.WalletApi;

/**
 * Serves as both the click listener for the submit button and the listener for network replies.
 */
public class ContactUsActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener{

    public static final String TAG = ContactUsActivity.class.getSimpleName();
    private Toolbar toolbar;
    private UserSession settings;
    Context context;
    /**
     * Set to this in onCreate and passed to ContactApi and WalletApi so their replies reach
     * onResult.
     */
    private ResponseListener callback;

    private ProgressDialog progressDialog;

    /**
     * Assigned in onCreate and looked up again in onResult before each refill.
     */
    private TextView nameText, phoneText, emailText, emailLabelText, addressText;

    static {
        // Runs once when the class loads so AppCompat can load vector drawables from resources,
        // such as the popup icons.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.support_layout);

        context = this;

        callback = this;

        settings = new UserSession(getApplicationContext());

        progressDialog = new ProgressDialog(this);
        // The dialog can't be cancelled; only hideProgress in onResult dismisses it.
        progressDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(context.getResources().getString(R.string.support_title));
        setSupportActionBar(toolbar);
        // Shows the up arrow in the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameText = (TextView) findViewById(R.id.contact_name_text);
        // The stored values show at once, before the server reply arrives.
        nameText.setText(settings.getContactName());

        phoneText = (TextView) findViewById(R.id.contact_phone_text);
        phoneText.setText(settings.getContactPhone());

        emailText = (TextView) findViewById(R.id.contact_email_label);
        emailText.setText(settings.getContactEmail());

        addressText = (TextView) findViewById(R.id.contact_address_text);
        addressText.setText(settings.getContactAddress());

        emailLabelText = (TextView) findViewById(R.id.contact_email_text);
        // Puts the label text directly in front of the email with no separator here; the "SET"
        // branch of onResult adds two spaces.
        emailLabelText.setText(context.getResources().getString(R.string.contact_email_label)+settings.getContactEmail());

        // The request is started here, and its answer arrives later through onResult.
        loadContactInfo();


        // The listener is registered but the button is set to GONE right after, so it takes no
        // space and can't be tapped while hidden.
        findViewById(R.id.contact_submit_button).setOnClickListener(this);
        findViewById(R.id.contact_submit_button).setVisibility(View.GONE);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Sends a submit-button tap to submitContact; any exception is logged with TAG and reported
     * instead of crashing.
     */
    @Override
    public void onClick(View v)
    {
        try {

            switch (v.getId())
            {
                case R.id.contact_submit_button:
                    submitContact();

                    break;
            }
        }catch (Exception e)
        {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * When online, shows the progress dialog and requests the wallet endpoint with the user and
     * app key/value pairs; otherwise it shows an offline popup and sends nothing.
     */
    private void submitContact()
    {
        try {

            if (AppState.sessionManager.isConnected(getApplicationContext()) )
            {

                progressDialog.setMessage(context.getString(R.string.comm_report_fetch_data));
                showProgress();

                Map<String, String> params = new HashMap<>();
                params.put(settings.getUserParamKey(), settings.getUserParamValue());
                params.put(settings.getAppParamKey(), settings.getAppParamValue());

                // Builds the endpoint by joining base URL, API path and wallet path; the reply
                // arrives in onResult.
                WalletApi.getInstance(getApplicationContext()).request(callback, settings.getBaseUrl()+settings.getApiPath()+settings.getWalletUrl(), params);

            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.opps_label))
                        .setMessage(getString(R.string.error_internet))
                        .setPositiveBtnText(getResources().getString(R.string.button_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_white_48dp), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .build();
            }
        }catch (Exception e)
        {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * Sends only the app key/value pair and shows no progress dialog, so the screen stays usable
     * while the request runs.
     */
    private void loadContactInfo()
    {
        try {

            if (AppState.sessionManager.isConnected(context) )
            {

                Map<String, String> params = new HashMap<>();
                params.put(settings.getAppParamKey(), settings.getAppParamValue());

                // Builds the endpoint by joining base URL, API path and contact path; a "SET"
                // reply refills the views.
                ContactApi.getInstance(context).request(callback, settings.getBaseUrl()+settings.getApiPath()+settings.getContactUrl(), params);

            } else {
                // Offline popup whose buttons only close it; the views keep the values from the
                // stored settings.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.opps_label))
                        .setMessage(getString(R.string.error_internet))
                        .setPositiveBtnText(getResources().getString(R.string.button_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_white_48dp), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .build();
            }
        }catch (Exception e)
        {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Picks an action by tag: "SET" refills the views, "SUCCESS" shows a green popup, "FAILED" a
     * red one, and "ERROR" or any other tag a yellow one. The response text is each popup's
     * message.
     */
    @Override
    public void onResult(String tag, String response)
    {
        try {
            // Called on every reply, including the contact request that never showed the dialog;
            // the isShowing check makes that harmless.
            hideProgress();

            // Reads the settings again, so any values stored there since onCreate now show.
            if(tag.equals("SET"))
            {
                nameText = (TextView) findViewById(R.id.contact_name_text);
                nameText.setText(settings.getContactName());

                phoneText = (TextView) findViewById(R.id.contact_phone_text);
                phoneText.setText(settings.getContactPhone());

                emailText = (TextView) findViewById(R.id.contact_email_label);
                emailText.setText(settings.getContactEmail());

                addressText = (TextView) findViewById(R.id.contact_address_text);
                addressText.setText(settings.getContactAddress());

                emailLabelText = (TextView) findViewById(R.id.contact_email_text);
                // Puts two spaces between the label and the email, unlike the first fill in
                // onCreate.
                emailLabelText.setText(context.getResources().getString(R.string.contact_email_label)+"  "+settings.getContactEmail());

            }else if(tag.equals("SUCCESS"))
            {
                // The tag itself ("SUCCESS") is the popup title, with a done icon.
                new PopupDialog.Builder(this)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(tag)
                        .setMessage(response)
                        .setPositiveBtnText(getResources().getString(R.string.button_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_done_white_48dp), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .build();

            }else if(tag.equals("FAILED"))
            {
                // The tag itself ("FAILED") is the popup title, with a red background and a clear
                // icon.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorRed))
                        .setTitle(tag)
                        .setMessage(response)
                        .setPositiveBtnText(getResources().getString(R.string.button_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorRed))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_clear_white_48dp), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {
                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .build();

            }else if(tag.equals("ERROR"))
            {
                // "ERROR" uses the shared "oops" title with the response as message.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.opps_label))
                        .setMessage(response)
                        .setPositiveBtnText(getResources().getString(R.string.button_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_white_48dp), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .build();

            }else {
                // Any unrecognised tag is shown like "ERROR", so no reply passes without a visible
                // result.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.opps_label))
                        .setMessage(response)
                        .setPositiveBtnText(getResources().getString(R.string.button_ok))
                        .setNegativeBtnBackground(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeBtnText(getResources().getString(R.string.button_cancel))
                        .setPositiveBtnBackground(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_white_48dp), IconVisibility.Visible)
                        .onPositiveClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .onNegativeClicked(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .build();
            }
        }catch (Exception e)
        {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    /**
     * The isShowing check stops a second show() while a submit is already in progress.
     */
    private void showProgress()
    {
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only when showing, since onResult calls this for every reply.
     */
    private void hideProgress()
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes the screen directly with finish() instead of the default back handling.
     */
    @Override
    public void onBackPressed()
    {
      finish();
    }
}
