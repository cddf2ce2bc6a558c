/*
 * Shows a wallet report for a date range that is typed into, or picked for, two fields. There are
 * four request paths: the first load in onCreate, swipe-to-refresh, the refresh button and
 * onApiEvent. Each one calls requestWallet with the trimmed field text, and the swipe and button
 * paths first require both fields to validate. requestWallet posts the session, paging, dates and
 * domain to the wallet endpoint with this activity as listener. onResult then clears the progress
 * indicators and either builds the list from SessionData2.walletEntries or shows a warning popup.
 * The picker dialogs update both the field text and the stored day, month and year used to reopen
 * them, and the search bar filters the current adapter on each edit.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirevik.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import com.nhaarman.listviewanimations.appearance.StickyListHeadersAdapterDecorator;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter;
import unnamed.AppConstants;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.ApiCallback;
import unnamed.ApiEvent;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.HttpClient;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import com.nhaarman.listviewanimations.util.StickyListHeadersListViewWrapper;
import unnamed.UserSession;
import unnamed.WalletListAdapter;
import unnamed.AppUtils;

/**
 * Plays three listener roles: onClick for its views, onResult for the HTTP reply, and onApiEvent
 * through the ApiCallback reference handed to WalletListAdapter.
 */
public class WalletActivity extends BaseActivity2 implements View.OnClickListener, ApiCallback, ResponseListener {
	public static final String walletTag = WalletActivity.class.getSimpleName();

	Context context;
	private Toolbar toolbar;
	private CoordinatorLayout coordinatorLayout;
	private SwipeRefreshLayout refreshLayout;
	private LinearLayout searchBar;
	private EditText searchField;
	private TextWatcher searchWatcher;
	private ProgressDialog progressDialog;
	private WalletListAdapter walletAdapter;
	AnimationAdapter animationAdapter;
	private Calendar calendar;
	private DatePickerDialog fromPicker;
	private DatePickerDialog toPicker;
	private EditText fromField;
	private EditText toField;
	/**
	 * These defaults are overwritten in onCreate with today's values. Months are kept 0-based, as
	 * DatePickerDialog expects them.
	 */
	private int fromDay = 1;
	private int fromMonth = 1;
	private int fromYear = 2018;
	private int toDay = 1;
	private int toMonth = 1;
	private int toYear = 2018;
	ResponseListener resultListener;
	ApiCallback responseListener;
	private UserSession session;

	static {
		// Runs once when the class loads, so vector drawables referenced from resources can be
		// inflated through AppCompat before any layout is set.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed on entry. focusField switches this to always visible when a
		// date fails validation, and the refresh button switches it back.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_wallet);
		// The same instance is stored as the context and in both listener fields. resultListener
		// goes to HttpClient.post, and responseListener goes to the list adapter.
		context = this;
		resultListener = this;
		responseListener = this;
		session = new UserSession(getApplicationContext());
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
				R.color.refresh_progress_2, R.color.refresh_progress_3);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.title_wallet_report));
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WalletActivity.this.onBackPressed();
			}
		});
		(findViewById(R.id.button_search)).setOnClickListener(this);
		(findViewById(R.id.button_search_close)).setOnClickListener(this);
		searchBar = (LinearLayout) findViewById(R.id.search_bar);
		searchField = (EditText) findViewById(R.id.search_field);
		// Not cancelable by the user. Only hideProgress, called from onResult, dismisses it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(false);
		fromField = (EditText) findViewById(R.id.from_key);
		toField = (EditText) findViewById(R.id.to_key);
		calendar = Calendar.getInstance();
		// Calendar.MONTH is 0-based, the same convention as DatePickerDialog's month argument, so
		// both pickers first open on today without any adjustment.
		fromDay = calendar.get(Calendar.DAY_OF_MONTH);
		fromMonth = calendar.get(Calendar.MONTH);
		fromYear = calendar.get(Calendar.YEAR);
		toDay = calendar.get(Calendar.DAY_OF_MONTH);
		toMonth = calendar.get(Calendar.MONTH);
		toYear = calendar.get(Calendar.YEAR);
		// Both fields start with today's date in the datePatternDmy format, and the cursor is
		// moved to the end of each.
		fromField.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date(System.currentTimeMillis())));
		toField.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date(System.currentTimeMillis())));
		fromField.setSelection(fromField.getText().length());
		toField.setSelection(toField.getText().length());
		// The watchers are attached only after the initial setText calls, so filling the fields
		// above does not trigger validation or turn them red.
		fromField.addTextChangedListener(new DateFieldWatcher(fromField));
		toField.addTextChangedListener(new DateFieldWatcher(toField));
		findViewById(R.id.from_picker).setOnClickListener(this);
		findViewById(R.id.to_picker).setOnClickListener(this);
		findViewById(R.id.refresh).setOnClickListener(this);
		// The first load skips validation because both fields hold formatter output. It asks for
		// offset zeroValue and pageSizeLarge entries, and shows the progress dialog only if
		// AppConstants.allowLogging is already true.
		requestWallet(
				AppConstants.zeroValue,
				AppConstants.pageSizeLarge,
				fromField.getText().toString().trim(),
				toField.getText().toString().trim(),
				"",
				"",
				AppConstants.allowLogging
		);
		try {
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// The || short-circuits, so the to field is checked only when the from field
					// is valid, and at most one field is marked per refresh. The spinner is
					// stopped here because no request is sent and onResult will not clear it.
					if (!validateFromDate() || !validateToDate()) {
						refreshLayout.setRefreshing(false);
						return;
					}
					requestWallet(
							AppConstants.zeroValue,
							AppConstants.pageSizeLarge,
							fromField.getText().toString().trim(),
							toField.getText().toString().trim(),
							"",
							"",
							AppConstants.allowLogging
					);
				}
			});
		} catch (Exception e){
			CrashReporter.getInstance().log(walletTag);
			CrashReporter.getInstance().recordException(e);
			e.printStackTrace();
		}
	}

	/**
	 * View OnClick Listener' Callback Definition
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.from_picker:
					showFromPicker();
					break;
				case R.id.to_picker:
					showToPicker();
					break;
				// Only reveals the bar. Filtering starts once showWalletList has attached the
				// search watcher.
				case R.id.button_search: {
					searchBar.setVisibility(View.VISIBLE);
				}
				break;
				// Hides the bar and the keyboard, then clears the query. Once a list is shown, the
				// cleared text reaches the search watcher, which filters with an empty string.
				case R.id.button_search_close: {
					searchBar.setVisibility(View.GONE);
					try {
						InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						m.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
					} catch (Exception e) {
					}
					getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					searchField.setText("");
				}
				break;
				// The keyboard is hidden whether or not validation passed. A failed check calls
				// focusField and sets the input mode to always visible, so the mode is reset to
				// hidden right after.
				case R.id.refresh: {
					try {
						if (validateFromDate() && validateToDate()) {
							requestWallet(
									AppConstants.zeroValue,
									AppConstants.pageSizeLarge,
									fromField.getText().toString().trim(),
									toField.getText().toString().trim(),
									"",
									"",
									AppConstants.allowLogging
							);
						}
						InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						m.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
					} catch (Exception e) {
					}
					try {
						getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					} catch (Exception e) {
						CrashReporter.getInstance().log(walletTag);
						CrashReporter.getInstance().recordException(e);
						e.printStackTrace();
					}
				}
				break;
			}
		} catch (Exception e) {
			CrashReporter.getInstance().log(walletTag);
			CrashReporter.getInstance().recordException(e);
			e.printStackTrace();
		}
	}
	/**
	 * Re-validates a date field on every edit, so invalid text turns red and takes focus while the
	 * user types. The watched view's id selects the validator.
	 */
	class DateFieldWatcher implements TextWatcher {
		private View view;
		private DateFieldWatcher(View view) {
			this.view = view;
		}
		public void afterTextChanged(Editable s) {
			try {
				switch (view.getId()) {
					case R.id.from_key: {
						validateFromDate();
					}
					break;
					case R.id.to_key: {
						validateToDate();
					}
					break;
				}
			} catch (Exception e){
				CrashReporter.getInstance().log(walletTag);
				CrashReporter.getInstance().recordException(e);
				e.printStackTrace();
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	private void showFromPicker() {
		try {
			// A new dialog is built on each tap. It opens on the stored year, 0-based month and
			// day from the last pick, or on today's values.
			fromPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					// The picker's month is 0-based, so 1 is added before building a
					// month/day/year string for the legacy Date parser. For example, monthOfYear 2
					// and dayOfMonth 5 give "3/5/" followed by the year, which is then reformatted
					// with datePatternDmy.
					Date selectedDate = new Date(
							(monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
					fromField.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(selectedDate));
					fromField.setSelection(fromField.getText().length());
					// The raw picker values are stored, with the month still 0-based, so the next
					// showFromPicker call reopens on this date.
					fromYear = year;
					fromMonth = monthOfYear;
					fromDay = dayOfMonth;
				}
			}, fromYear, fromMonth, fromDay);
			fromPicker.show();
		}
	catch (Exception e){
			CrashReporter.getInstance().log(walletTag);
			CrashReporter.getInstance().recordException(e);
			e.printStackTrace();
		}
		}
		private void showToPicker() {
			try {
				toPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
					                      int dayOfMonth) {
						// Same conversion as the from picker: the month is shifted by 1 for
						// parsing, and the 0-based value is stored for reopening.
						Date selectedDate = new Date(
								(monthOfYear + 1) + "/" + dayOfMonth + "/" + year);
						toField.setText(new SimpleDateFormat(AppConstants.datePatternDmy).format(selectedDate));
						toField.setSelection(toField.getText().length());
						toYear = year;
						toMonth = monthOfYear;
						toDay = dayOfMonth;
					}
				}, toYear, toMonth, toDay);
				toPicker.show();
			} catch (Exception e){
				CrashReporter.getInstance().log(walletTag);
				CrashReporter.getInstance().recordException(e);
				e.printStackTrace();
			}
		}
		/**
		 * Returns false for blank text or text rejected by AppUtils.appState.isValidDate. In both
		 * cases it colors the text red and focuses the field; on success it restores black.
		 * Because it changes focus and keyboard mode, calling it also has visible side effects.
		 */
		private boolean validateFromDate () {
			if (fromField.getText().toString().trim().length() < 1) {
				fromField.setTextColor(Color.RED);
				focusField(fromField);
				return false;
			}
			if (!AppUtils.appState.isValidDate(fromField.getText().toString().trim())) {
				fromField.setTextColor(Color.RED);
				focusField(fromField);
				return false;
			}
			fromField.setTextColor(Color.BLACK);
			return true;
		}

		private boolean validateToDate () {
			if (toField.getText().toString().trim().length() < 1) {
				toField.setTextColor(Color.RED);
				focusField(toField);
				return false;
			}
			if (!AppUtils.appState.isValidDate(toField.getText().toString().trim())) {
				toField.setTextColor(Color.RED);
				focusField(toField);
				return false;
			}
			toField.setTextColor(Color.BLACK);
			return true;
		}
		/**
		 * Focuses field requested to be focused on
		 *
		 * @param view
		 */
		private void focusField (View view){
			// The keyboard mode changes only if the view actually accepted focus.
			if (view.requestFocus()) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}
		}

		/**
		 * Requests the wallet data again
		 *
		 * @param apiEvent
		 */
		@Override
		public void onApiEvent (ApiEvent apiEvent){
			// Reloads with the fields' current text, without validation, whenever the adapter
			// reports an API event.
			requestWallet(
					AppConstants.zeroValue,
					AppConstants.pageSizeLarge,
					fromField.getText().toString().trim(),
					toField.getText().toString().trim(),
					"",
					"",
					AppConstants.allowLogging
			);
		}

		/**
		 * Method that handles request to wallet API
		 */
		private void requestWallet ( final String offset, final String limit, final String fromDate,
		                             final String toDate, final String filterA, final String filterB,
		                             final boolean allowLogging){
			try {
				// With no connection, nothing is posted and an offline popup is shown instead.
				if (AppUtils.sessionManager.isConnected(getApplicationContext())) {
					// The progress dialog depends on the flag passed in. Every caller passes
					// AppConstants.allowLogging, which showWalletList sets to true, so requests
					// after the first list are always shown with a dialog.
					if (allowLogging) {
						progressDialog.setMessage(getResources().getString(R.string.please_wait));
						showProgress();
					}
					// The parameter names come from the session getters, so the wire keys are
					// defined there. If two getters return the same key, the later put overwrites
					// the earlier value.
					Map<String, String> params = new HashMap<>();
					params.put(
							session.getSessionIdKey(),
							session.getSessionId()
					);
					params.put(
							session.getOffsetKey(),
							offset
					);
					params.put(
							session.getLimitKey(),
							limit
					);
					params.put(
							session.getFromDateKey(),
							fromDate
					);
					params.put(
							session.getToDateKey(),
							toDate
					);
					params.put(
							session.getDomainKey(),
							session.getDomain()
					);
					// The URL is the concatenation of base URL, API path and wallet endpoint. The
					// reply comes back through resultListener, which is this activity's onResult.
					HttpClient.getInstance(WalletActivity.this).post(
							resultListener,
							session.getBaseUrl() + session.getApiPath() + session.getWalletEndpoint(),
							params
					);
				}else {
					// The spinner is stopped here because onResult will never run for this
					// request. Both popup buttons do nothing beyond closing it.
					refreshLayout.setRefreshing(false);
					new PopupDialog.Builder(context)
							.setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
							.setTitle(getString(R.string.warning))
							.setMessage(getString(R.string.no_internet))
							.setNegativeButtonText(getResources().getString(R.string.btn_cancel))
							.setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
							.setPositiveButtonText(getResources().getString(R.string.btn_ok))
							.setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
							.setAnimation(DialogAnimation.POP)
							.setCancelable(false)
							.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
							.setPositiveListener(new DialogCallback() {
								@Override
								public void onClick() {
								}
							})
							.setNegativeListener(new DialogCallback() {
												   @Override
												   public void onClick() {
												   }
											   }
							).build();
				}
				} catch (Exception e){
					CrashReporter.getInstance().log(walletTag);
					CrashReporter.getInstance().recordException(e);
					e.printStackTrace();
				}
			}

			/**
			 * Handles the result of the wallet request
			 *
			 * @param result
			 */
			@Override
			public void onResult (String result, String message){
				try {
					// Both progress indicators are cleared before the result is checked, so they
					// end for every outcome. A null result throws here and is caught below.
					hideProgress();
					refreshLayout.setRefreshing(false);
					// Only the exact result "W2W" builds the list.
					if (result.equals("W2W")) {
						showWalletList();
					} else if (result.equals("ERROR")){
						new PopupDialog.Builder(context)
								.setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
								.setTitle(getString(R.string.warning))
								.setMessage(message)
								.setNegativeButtonText(getResources().getString(R.string.btn_cancel))
								.setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
								.setPositiveButtonText(getResources().getString(R.string.btn_ok))
								.setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
								.setAnimation(DialogAnimation.POP)
								.setCancelable(false)
								.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
								.setPositiveListener(new DialogCallback() {
									@Override
									public void onClick() {
									}
								})
								.setNegativeListener(new DialogCallback() {
													   @Override
													   public void onClick() {
													   }
												   }
								).build();
					} else {
						new PopupDialog.Builder(context)
								.setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
								.setTitle(getString(R.string.warning))
								.setMessage(message)
								.setNegativeButtonText(getResources().getString(R.string.btn_cancel))
								.setNegativeButtonColor(Color.parseColor(AppConstants.colorGrey))
								.setPositiveButtonText(getResources().getString(R.string.btn_ok))
								.setPositiveButtonColor(Color.parseColor(AppConstants.colorYellow))
								.setAnimation(DialogAnimation.POP)
								.setCancelable(false)
								.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_warning), IconVisibility.Visible)
								.setPositiveListener(new DialogCallback() {
									@Override
									public void onClick() {
									}
								})
								.setNegativeListener(new DialogCallback() {
													   @Override
													   public void onClick() {
													   }
												   }
								).build();
					}
				} catch (Exception e){
					CrashReporter.getInstance().log(walletTag);
					CrashReporter.getInstance().recordException(e);
					e.printStackTrace();
				}
			}

			private void showProgress () {
				// The isShowing guards make repeated show or hide calls harmless.
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			}

			private void hideProgress () {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			/**
			 * Method that shows wallet list
			 */
			public void showWalletList () {
				try {
					// The list view and its adapter chain are rebuilt on every successful result.
					StickyListHeadersListView stickyListHeadersListView = (StickyListHeadersListView) findViewById(R.id.list);

					// Sets the shared flag, so later requests pass allowLogging true and show the
					// progress dialog.
					AppConstants.allowLogging = true;
			/* Create the wallet list adapter and wrap it in the animated adapters */
					walletAdapter = new WalletListAdapter(
							this,
							SessionData2.walletEntries,
							responseListener,
							fromField.getText().toString().trim(),
							toField.getText().toString().trim(),
							"",
							""
					);
					stickyListHeadersListView
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(
										AdapterView<?> parent, final View view,
										int position, long id) {
								}
							});
			/* Filter the list with the search field's text as it changes */
					if (searchWatcher != null) {
						searchField.removeTextChangedListener(searchWatcher);
					}
					searchWatcher = new TextWatcher() {
						@Override
						public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
						}

						@Override
						public void onTextChanged(CharSequence s, int i, int i1, int i2) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// The query is lowercased with the default locale before the adapter
							// filters on it.
							walletAdapter.filter(searchField.getText().toString().toLowerCase(
									Locale.getDefault()));
						}
					};
					searchField.addTextChangedListener(searchWatcher);
					// walletAdapter is wrapped in a fade-in animation adapter, which is wrapped in
					// the sticky-header decorator. The list wrapper lets the decorator's animator
					// reach the list view.
					animationAdapter = new AlphaInAnimationAdapter(walletAdapter);
					StickyListHeadersAdapterDecorator animatedListAdapter = new StickyListHeadersAdapterDecorator(
							animationAdapter
					);
					animatedListAdapter.setListViewWrapper(
							new StickyListHeadersListViewWrapper(stickyListHeadersListView)
					);
					// An assert runs only when assertions are enabled. Otherwise a null animator
					// throws NullPointerException on the next line, which the catch below records.
					assert animationAdapter.getViewAnimator() != null;
					// Both layers get a 500 ms animation delay between items.
					animationAdapter.getViewAnimator().setAnimationDelayMillis(500);
					assert animatedListAdapter.getViewAnimator() != null;
					animatedListAdapter.getViewAnimator().setAnimationDelayMillis(500);
					stickyListHeadersListView.setAdapter(animatedListAdapter);
				} catch (Exception e) {
					CrashReporter.getInstance().log(walletTag);
					CrashReporter.getInstance().recordException(e);
					e.printStackTrace();
				}
			}
		}
