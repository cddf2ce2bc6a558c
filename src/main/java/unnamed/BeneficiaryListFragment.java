/*
 * Shows the records in AppData.statements as transfer rows in a sticky-header list with
 * pull-to-refresh, and reloads them from the server. The fragment registers itself in the static
 * AppConstants.listListener and passes itself to each TransferAdapter as its ListListener, so a
 * change made from a row can call onTransfersUpdated, which sends the list request. The requester
 * reports back through onResult, which stops the refresh spinner and, on a list result, binds a
 * new adapter to AppData.statements. onCreate has to run before any request, because it sets the
 * session helper and the listener fields that requestTransfers uses.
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirevik.claredmr.R;

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BeneficiaryListFragment extends Fragment implements
        ListListener, ResponseListener {
    public static final String TAG = BeneficiaryListFragment.class
            .getSimpleName();
    View rootView;
    /**
     * Both listener and callback are set to this fragment in onCreate; listener is handed to the
     * requester, callback to every adapter built here.
     */
    ResponseListener listener;
    ListListener callback;
    private SwipeRefreshLayout refreshLayout;
    private UserSession sessionHelper;
    StickyListHeadersListView listView;

    /**
     * Set in onCreate and again in onAttach; onCreateView uses it to reach the window.
     */
    Activity activity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Disable soft keyboard
        getActivity().getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Supplies the session values, their key names and the URL parts that requestTransfers
        // sends.
        sessionHelper = new UserSession(getActivity());
        listener = this;
        callback = this;
        // Puts this fragment in a static slot so the list can be reloaded from outside; onDestroy
        // clears it again.
        AppConstants.listListener = this;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Disable soft keyboard
        activity.getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.beneficiary_list_layout, container,
                false);
        refreshLayout = (SwipeRefreshLayout) rootView
                .findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(R.color.material_blue_50,
                R.color.material_blue_100, R.color.material_blue_200);
        listView = (StickyListHeadersListView) rootView.findViewById(R.id.lv);
        // The first bind shows whatever AppData.statements already holds, before any request is
        // made.
        TransferAdapter adapter = new TransferAdapter(getActivity(), AppData.statements,
                callback);
        listView.setAdapter(adapter);
        try {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A swipe sends a new request. The spinner is stopped in onResult, or at once
                    // when there is no connection.
                    requestTransfers();
                }
            });
        } catch (final Exception e) {
            // Only reached if setting the refresh listener throws; the spinner is stopped so it
            // does not stay on.
            refreshLayout.setRefreshing(false);
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return rootView;
    }

    // Refresh data
    @Override
    public void onTransfersUpdated(String fromDate, String toDate,
                                   String transferType) {

        try {
            // The three filter arguments are not used, so any call, including the adapter's call
            // with three nulls, sends the same full list request.
            requestTransfers();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    // Request the list from the server
    private void requestTransfers() {
        try {
            // Sends session id, user id and user type to base, service path and list path joined.
            // Without a connection it stops the spinner and shows an alert.
            if (AppUtils.Network.isConnected(getActivity())) {
                // Both the key names and the values come from the session helper.
                Map<String, String> params = new HashMap<String, String>();
                params.put(sessionHelper.getSessionIdKey(), sessionHelper.getSessionId());
                params.put(sessionHelper.getUserIdKey(), sessionHelper.getUserId());
                params.put(sessionHelper.getUserTypeKey(), sessionHelper.getUserType());
                // This fragment is passed as the listener, so the response arrives in onResult.
                BeneficiaryListRequester.getInstance(getActivity())
                        .sendRequest(
                                listener,
                                sessionHelper.getBaseUrl()
                                        + sessionHelper.getServicePath()
                                        + sessionHelper.getBeneficiaryListPath(), params);

            } else {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // Both button callbacks are empty, so no retry is offered and the user has to
                // swipe again.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.alert))
                        .setMessage(getString(R.string.no_internet))
                        .setPositiveText(getResources().getString(R.string.dialog_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.dialog_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.info),
                                IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).onNegative(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).build();
            }
        } catch (final Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    // Handles the result of the list request
    @Override
    public void onResult(String result, String message) {
        try {
            // The spinner is stopped first so it ends for every result, including unknown ones and
            // ones that throw further down.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // BENE and ELSE both bind a new adapter over AppData.statements, so the rows show that
            // list as it stands when the result arrives; any other result apart from ERROR changes
            // nothing except the spinner.
            if (result.equals("BENE")) {
                listView = (StickyListHeadersListView) rootView
                        .findViewById(R.id.lv);
                TransferAdapter adapter = new TransferAdapter(getActivity(),
                        AppData.statements, callback);
                listView.setAdapter(adapter);
            } else if (result.equals("ERROR")) {
                // ERROR shows the server's message in an alert and leaves the current rows in
                // place.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.alert)).setMessage(message)
                        .setPositiveText(getResources().getString(R.string.dialog_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.dialog_cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.info),
                                IconVisibility.Visible)
                        .onPositive(new DialogCallback() {

                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {

                    @Override
                    public void onClick() {

                    }
                }).build();
            } else if (result.equals("ELSE")) {
                listView = (StickyListHeadersListView) rootView
                        .findViewById(R.id.lv);
                TransferAdapter adapter = new TransferAdapter(getActivity(),
                        AppData.statements, callback);
                listView.setAdapter(adapter);
            }
        } catch (final Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is kept, because activity is used to reach the window.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDestroy() {
        // Cleared only while the slot still points here, so a newer fragment that has already
        // registered is not removed.
        if (AppConstants.listListener == this) {
            AppConstants.listListener = null;
        }
        super.onDestroy();
    }

}
