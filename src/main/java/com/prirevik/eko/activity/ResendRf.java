/*
 * Collects a code from an input field and sends it with the customerId from the launching intent,
 * or sends a second request that carries only the customerId. Each request method checks
 * connectivity, shows the progress dialog and builds a parameter map whose keys and values come
 * from UserSession; when offline it shows a warning popup instead. Both requests are given this
 * activity as their callback, so onResult hides the progress and picks a dialog from the response
 * string. Only "0" moves on to AddBeneMain and closes this screen.
 */
package com.prirevik.eko.activity;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.prirevik.eko.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiRequest;
import unnamed.AppConstants;
import unnamed.AppGlobals;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.RofferRequest;
import unnamed.UserSession;

/**
 * Screen that sends a typed code together with the customerId from the launching intent, or asks
 * for the code to be sent again. Both requests report back to onResult through the same
 * callback.
 */
public class ResendRf extends BaseActivity2 implements View.OnClickListener, ResponseListener {

	private CoordinatorLayout coordinatorLayout;
	private Toolbar toolbar;
	/**
	 * Both point at this activity: context builds dialogs and casts back to Activity, and callback
	 * is handed to each request so its reply reaches onResult.
	 */
	Context context;
	ResponseListener callback;

	private EditText inputField;
	private TextInputLayout inputLayout;

	/**
	 * customerId keeps "0" only when the intent has no extras at all; with extras it takes
	 * whatever Bundle.get returns for the key, which is null if the key is absent.
	 */
	private String customerId = "0", mobileNumber = "";

	private ProgressDialog progressDialog;
	private UserSession apiKeys;
	private static final String TAG = ResendRf.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The keyboard starts hidden; focusView switches this to visible only when validation
		// fails.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_resend_rf);

		context = this;
		callback = this;

		apiKeys = new UserSession(getApplicationContext());

		progressDialog = new ProgressDialog(this);
		// Not cancelable, so the dialog stays until onResult calls hideProgress.
		progressDialog.setCancelable(false);

		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.xml880));
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_material_back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		inputLayout = findViewById(R.id.input_layout_edit_text);
		inputField = (EditText) findViewById(R.id.edit_text);

		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// The casts throw if the extra is not a String; the catch below logs it and the
				// screen still opens with whatever was assigned before the failure.
				customerId = (String) extras.get(AppConstants.keyTid);
				mobileNumber = (String) extras.get(AppConstants.keyTxn);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Both views share this activity's onClick, which tells them apart by view id.
		findViewById(R.id.btn_submit).setOnClickListener(this);
		findViewById(R.id.tv_resend).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		try {

			// Any exception from either branch is reported to CrashReporter instead of reaching
			// the framework.
			switch (v.getId()) {
			case R.id.btn_submit:
				// The value is trimmed again here, so a code typed as " 1234 " is sent as "1234",
				// matching what validateInput checked.
				if (validateInput()) {
					submitResend(inputField.getText().toString().trim());
				}
				break;

			case R.id.tv_resend:
				resendCode();
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.getInstance().log(TAG);
			CrashReporter.getInstance().recordException(e);
		}
	}

	/**
	 * Returns false and shows an error when the trimmed text is empty, so input of only spaces
	 * counts as empty; on success it turns the error off to clear one left by an earlier attempt.
	 */
	private boolean validateInput() {
		try {
			if (inputField.getText().toString().trim().length() < 1) {
				inputLayout.setError(getString(R.string.xml277));
				focusView(inputField);
				return false;

			} else {
				inputLayout.setErrorEnabled(false);
			}

			return true;

		} catch (Exception e) {
			CrashReporter.getInstance().log(TAG);
			CrashReporter.getInstance().recordException(e);
			return false;
		}
	}

	private void focusView(View view) {
		// The keyboard mode only changes if the view actually took focus.
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void submitResend(String rf) {
		try {
			// When offline, no progress dialog is shown and nothing is sent, so the user can tap
			// again after reconnecting.
			if (AppGlobals.ConnectivityChecker.isOnline(getApplicationContext())) {
				// The message is set before showProgress so the dialog never appears with old or
				// empty text.
				progressDialog.setMessage(context.getResources().getString(R.string.xml495));
				showProgress();

				// Five entries: the client ref pair from UserSession, customerId under
				// keyAccountNo, the typed code under keyBeneId, a fixed "1" under keyIdShort, and
				// valueFalse under keyBeneCode.
				Map<String, String> map = new HashMap<>();
				map.put(apiKeys.keyClientRefId(), apiKeys.valueClientRefId());
				map.put(apiKeys.keyAccountNo(), customerId);
				map.put(apiKeys.keyBeneId(), rf);
				map.put(apiKeys.keyIdShort(), "1");
				map.put(apiKeys.keyBeneCode(), apiKeys.valueFalse());

				// The endpoint is the three UserSession strings joined in this order; resendCode
				// uses valueRoffer as its last part where this uses rofferEnabled.
				ApiRequest.getInstance(getApplicationContext()).sendRequest(callback,
						apiKeys.roleDealer() + apiKeys.valueDth() + apiKeys.rofferEnabled(), map);

			} else {
				new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow))
						.setTitle(getString(R.string.xml462)).setMessage(getString(R.string.xml437))
						.setPositiveText(getResources().getString(R.string.xml067))
						.setPositiveColor(Color.parseColor(AppConstants.colorGrey))
						.setNegativeText(getResources().getString(R.string.xml458))
						.setNegativeColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
						.setCancelable(false)
						.setIcon(ContextCompat.getDrawable(context, R.drawable.dialog_warning_icon),
								IconVisibility.Visible)
						.setPositiveCallback(new DialogCallback() {
							@Override
							public void onClick() {

							}
						}).setNegativeCallback(new DialogCallback() {
							@Override
							public void onClick() {

							}
						}).show();
			}
		} catch (Exception e) {
			CrashReporter.getInstance().log(TAG);
			CrashReporter.getInstance().recordException(e);
		}
	}

	/**
	 * Unlike submitResend, this sends no typed code and needs no validation, and it goes through
	 * RofferRequest rather than ApiRequest.
	 */
	private void resendCode() {
		try {
			if (AppGlobals.ConnectivityChecker.isOnline(getApplicationContext())) {
				progressDialog.setMessage(getResources().getString(R.string.xml495));
				showProgress();

				// Three entries: the client ref pair, customerId under keyAccountNo and valueFalse
				// under keyBeneCode.
				Map<String, String> map = new HashMap<>();
				map.put(apiKeys.keyClientRefId(), apiKeys.valueClientRefId());
				map.put(apiKeys.keyAccountNo(), customerId);
				map.put(apiKeys.keyBeneCode(), apiKeys.valueFalse());

				RofferRequest.getInstance(context).sendRequest(callback,
						apiKeys.roleDealer() + apiKeys.valueDth() + apiKeys.valueRoffer(), map);

			} else {
				new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow))
						.setTitle(getString(R.string.xml462)).setMessage(getString(R.string.xml437))
						.setPositiveText(getResources().getString(R.string.xml067))
						.setPositiveColor(Color.parseColor(AppConstants.colorGrey))
						.setNegativeText(getResources().getString(R.string.xml458))
						.setNegativeColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
						.setCancelable(false)
						.setIcon(ContextCompat.getDrawable(context, R.drawable.dialog_warning_icon),
								IconVisibility.Visible)
						.setPositiveCallback(new DialogCallback() {
							@Override
							public void onClick() {

							}
						}).setNegativeCallback(new DialogCallback() {
							@Override
							public void onClick() {

							}
						}).show();
			}
		} catch (Exception e) {
			CrashReporter.getInstance().log(TAG);
			CrashReporter.getInstance().recordException(e);
		}
	}

	@Override
	public void onResult(String resp, String msg) {
		try {
			// Hiding first means the progress dialog goes away on every path, even when resp is
			// null and the equals below throws into the catch.
			hideProgress();
			// The literal goes on the right, so a null resp throws a NullPointerException, which
			// the catch reports.
			if (resp.equals("0")) {
				new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
						.setTitle(getString(R.string.xml664)).setMessage(msg)
						.setPositiveText(getResources().getString(R.string.xml067))
						.setPositiveColor(Color.parseColor(AppConstants.colorGrey))
						.setNegativeText(getResources().getString(R.string.xml458))
						.setNegativeColor(Color.parseColor(AppConstants.colorLightGreen))
						.setAnimation(DialogAnimation.POP).setCancelable(false)
						.setIcon(ContextCompat.getDrawable(context, R.drawable.dialog_success_icon),
								IconVisibility.Visible)
						.setPositiveCallback(new DialogCallback() {
							// Both buttons of the "0" dialog do the same thing: open AddBeneMain
							// with the custom animation and finish this screen so back does not
							// return here.
							@Override
							public void onClick() {
								startActivity(new Intent(context, AddBeneMain.class));
								((Activity) context).overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
								((Activity) context).finish();
							}
						}).setNegativeCallback(new DialogCallback() {
							@Override
							public void onClick() {
								startActivity(new Intent(context, AddBeneMain.class));
								((Activity) context).overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
								((Activity) context).finish();
							}
						}).show();

			} else if (resp.equals("OTP")) {
				new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
						.setTitle(getString(R.string.xml664)).setMessage(msg)
						.setPositiveText(getResources().getString(R.string.xml067))
						.setPositiveColor(Color.parseColor(AppConstants.colorGrey))
						.setNegativeText(getResources().getString(R.string.xml458))
						.setNegativeColor(Color.parseColor(AppConstants.colorLightGreen))
						.setAnimation(DialogAnimation.POP).setCancelable(false)
						.setIcon(ContextCompat.getDrawable(context, R.drawable.dialog_success_icon),
								IconVisibility.Visible)
						.setPositiveCallback(new DialogCallback() {
							@Override
							public void onClick() {

							}
						}).setNegativeCallback(new DialogCallback() {
							@Override
							public void onClick() {

							}
						}).show();

			} else if (resp.equals("ERROR")) {
				new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow))
						.setTitle(getString(R.string.xml462)).setMessage(msg)
						.setPositiveText(getResources().getString(R.string.xml067))
						.setPositiveColor(Color.parseColor(AppConstants.colorGrey))
						.setNegativeText(getResources().getString(R.string.xml458))
						.setNegativeColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
						.setCancelable(false)
						.setIcon(ContextCompat.getDrawable(context, R.drawable.dialog_warning_icon),
								IconVisibility.Visible)
						.setPositiveCallback(new DialogCallback() {
							@Override
							public void onClick() {

							}
						}).setNegativeCallback(new DialogCallback() {
							@Override
							public void onClick() {

							}
						}).show();

			} else {
				new PopupDialog.Builder(context).setHeaderColor(Color.parseColor(AppConstants.colorYellow))
						.setTitle(getString(R.string.xml462)).setMessage(msg)
						.setPositiveText(getResources().getString(R.string.xml067))
						.setPositiveColor(Color.parseColor(AppConstants.colorGrey))
						.setNegativeText(getResources().getString(R.string.xml458))
						.setNegativeColor(Color.parseColor(AppConstants.colorYellow)).setAnimation(DialogAnimation.POP)
						.setCancelable(false)
						.setIcon(ContextCompat.getDrawable(context, R.drawable.dialog_warning_icon),
								IconVisibility.Visible)
						.setPositiveCallback(new DialogCallback() {
							@Override
							public void onClick() {

							}
						}).setNegativeCallback(new DialogCallback() {
							@Override
							public void onClick() {

							}
						}).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			CrashReporter.getInstance().log(TAG);
			CrashReporter.getInstance().recordException(e);
		}
	}

	/**
	 * The isShowing check keeps a second tap while a request is running from calling show again.
	 */
	private void showProgress() {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * The check allows onResult to call this safely even if the dialog was never shown.
	 */
	private void hideProgress() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
