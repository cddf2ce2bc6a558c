/*
 * Shows the list held in AppData.accounts and asks AccountListFetcher for a fresh copy. The
 * fragment is its own ResponseListener: the fetcher reports to onResult(result, message), which
 * stops the spinner and rebuilds the adapter for LIST or ELSE, or shows a warning for ERROR. The
 * three-argument onResult from ExtendedResultCallback only triggers another request. The fragment
 * is published in AppConstants.profileHolder from onCreate until onDetach.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Shows the stored beneficiary accounts. It reloads them when the view is created, on swipe, and
 * when another screen calls onResult.
 */
public class TransactionsFragment extends Fragment
    implements ExtendedResultCallback, ResponseListener {

  //vars
  public static final String TAG = TransactionsFragment.class.getSimpleName();
  private UserSession prefs;
  View rootView;
  /**
   * Set to this fragment and passed with each list request, so replies arrive in onResult(result,
   * message).
   */
  ResponseListener resultListener;
  ExtendedResultCallback callback;

  //UI views
  private SwipeRefreshLayout swipeRefresh;
  StickyListHeadersListView beneficiaryListView;
  /**
   * Set from getActivity() in onCreate and from the attaching context in onAttach. onCreateView
   * uses it to reach the window.
   */
  Activity activity = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The keyboard starts hidden because this screen has no text input.
    getActivity().getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    super.onCreate(savedInstanceState);
    activity = getActivity();
    prefs = new UserSession(getActivity());
    resultListener = this;
    callback = this;
    // Registers this fragment globally so other screens can reach it. The reference stays until
    // something else replaces it or this fragment is detached.
    AppConstants.profileHolder = this;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared only if it still points here, so a newer fragment that registered itself is left in
    // place.
    if (AppConstants.profileHolder == this) {
      AppConstants.profileHolder = null;
    }
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    activity.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    rootView = inflater.inflate(R.layout.fragment_beneficiary_list, container, false);

    //region references
    swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
    swipeRefresh.setColorSchemeResources(R.color.colorOrange, R.color.colorRed, R.color.colorGreen);
    beneficiaryListView = (StickyListHeadersListView) rootView.findViewById(R.id.listview_beneficiaries);
    // The first adapter shows whatever AppData.accounts already holds, so the list is filled at
    // once while the request runs.
    TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(getActivity(), AppData.accounts);
    beneficiaryListView.setAdapter(adapter);

    //endregion
    //region click listeners
    try {
      // The request is sent before the refresh listener is set. An exception here skips installing
      // the listener and stops the spinner.
      requestBeneficiaries();
      swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override public void onRefresh() {
          requestBeneficiaries();
        }
      });
    } catch (Exception e) {
      swipeRefresh.setRefreshing(false);
      e.printStackTrace();
      CrashReporter.getInstance().log(TAG);
      CrashReporter.getInstance().log(e);
    }
    //endregion

    return rootView;
  }

  /**
   * The three arguments are ignored; any call simply reloads the list.
   */
  @Override public void onResult(String bankCode, String serviceCode, String subCode) {
    requestBeneficiaries();
  }

  private void requestBeneficiaries() {
    try {
      // Offline, nothing is sent, so the spinner is stopped here because no onResult will come to
      // stop it.
      if (AppHolder.sessionManager.isConnected(getActivity())) {
        Map<String, String> params = new HashMap<>();
        params.put(prefs.getKeyClientRefId(), prefs.getClientRefId());
        params.put(prefs.getKeyCustomerId(), prefs.getCustomerId());
        params.put(prefs.getKeyBeneCode(), prefs.getBeneCode());
        // The path is the role and add-bene segments followed by the list segment.
        AccountListFetcher.getInstance(getActivity())
            .sendRequest(resultListener,
                prefs.getRoleSegment() + prefs.getAddBeneSegment() + prefs.getListSegment(),
                params);
      } else {
        if (swipeRefresh != null) {
          swipeRefresh.setRefreshing(false);
        }
        new PopupDialog.Builder(getActivity()).setHeaderColor(Color.parseColor(AppConstants.colorYellow))
            .setTitle(getString(R.string.warning_title))
            .setMessage(getString(R.string.no_internet_msg))
            .setPositiveText(getContext().getString(R.string.ok_button))
            .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
            .setNegativeText(getContext().getString(R.string.cancel_button))
            .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
            .setAnimation(DialogAnimation.POP)
            .setCancelable(false)
            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.warning_white),
                IconVisibility.Visible)
            .setPositiveCallback(new DialogCallback() {
              @Override public void onClick() {
              }
            })
            .setNegativeCallback(new DialogCallback() {
              @Override public void onClick() {
                // negative button click listener.
              }
            })
            .show();
      }
    } catch (Exception e) {
      CrashReporter.getInstance().log(TAG);
      CrashReporter.getInstance().log(e);
      e.printStackTrace();
    }
  }

  @Override public void onResult(String result, String message) {
    try {
      // Stopped first for every outcome. Statuses other than LIST, ERROR and ELSE change nothing
      // else.
      if (swipeRefresh != null) {
        swipeRefresh.setRefreshing(false);
      }
      if (result.equals("LIST")) {
        // The view is looked up again and given a new adapter over the current AppData.accounts
        // instead of updating the old one.
        beneficiaryListView = (StickyListHeadersListView) rootView.findViewById(R.id.listview_beneficiaries);
        TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(getActivity(), AppData.accounts);
        beneficiaryListView.setAdapter(adapter);
      } else if (result.equals("ERROR")) {
        new PopupDialog.Builder(getActivity()).setHeaderColor(Color.parseColor(AppConstants.colorYellow))
            .setTitle(getString(R.string.warning_title))
            .setMessage(message)
            .setPositiveText(getContext().getString(R.string.ok_button))
            .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
            .setNegativeText(getContext().getString(R.string.cancel_button))
            .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
            .setAnimation(DialogAnimation.POP)
            .setCancelable(false)
            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.warning_white),
                IconVisibility.Visible)
            .setPositiveCallback(new DialogCallback() {
              @Override public void onClick() {
                // positive button click listener
              }
            })
            .setNegativeCallback(new DialogCallback() {
              @Override public void onClick() {
                // negative button click listener.
              }
            })
            .show();
      } else if (result.equals("ELSE")) {
        // ELSE rebuilds exactly like LIST, so the list shows whatever AppData.accounts holds at
        // that moment.
        beneficiaryListView = (StickyListHeadersListView) rootView.findViewById(R.id.listview_beneficiaries);
        TransactionHistoryAdapter adapter = new TransactionHistoryAdapter(getActivity(), AppData.accounts);
        beneficiaryListView.setAdapter(adapter);
      }
    } catch (Exception e) {
      // Exceptions here go only to CrashReporter; nothing is shown to the user.
      CrashReporter.getInstance().log(TAG);
      CrashReporter.getInstance().log(e);
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Only an Activity context replaces the stored activity.
    if(context instanceof Activity) {
      activity = (Activity) context;
    }
  }
}
