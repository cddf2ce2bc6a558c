/*
 * Shows the bank rows stored in AppData2.bankList in a sticky-header list with pull-to-refresh,
 * and asks the server for them again. onCreateView builds the adapter from whatever is already
 * stored and starts fetchBanks at once. fetchBanks sends the session's user id, token and device
 * id through ApiRequesterAlt. The result comes back to onResult(status, message), which stops the
 * spinner and then either rebuilds the adapter or shows a dialog. The fragment also registers
 * itself in AppConstants.profileHolder, and any call to the three-argument onResult starts another
 * fetch.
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

import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BankListFragment extends Fragment implements ExtendedResultCallback,
        ResponseListener {
    private static final String TAG = BankListFragment.class.getSimpleName();
    ResponseListener listener;
    ExtendedResultCallback callback;
    StickyListHeadersListView listView;
    View rootView;
    private UserSession session;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Set in onAttach and again in onCreate; fetchBanks uses this rather than getActivity() for
     * both the connectivity check and the requester.
     */
    Activity activity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden on this screen. It runs before super.onCreate and relies
        // on the fragment already being attached, which the fragment lifecycle ensures by this
        // point.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        session = new UserSession(getActivity());
        // listener and callback are both this object; listener is what fetchBanks hands to the
        // requester as the result target.
        listener = this;
        callback = this;
        // A global slot pointing at this fragment; onDestroy clears it only if no newer fragment
        // has taken it.
        AppConstants.profileHolder = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_bankslist, container, false);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.green, R.color.yellow, R.color.gold);

        listView = (StickyListHeadersListView) rootView.findViewById(R.id.listviews2s);
        // Shows the stored list at once, possibly empty, before the fetch below returns.
        BankListAdapter adapter = new BankListAdapter(getActivity(), AppData2.bankList);
        listView.setAdapter(adapter);
        try {
            // The first load does not turn the refresh spinner on; only a user's pull shows it,
            // and onResult turns it off either way.
            fetchBanks();
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchBanks();
                }
            });
        } catch (Exception e) {
            swipeRefresh.setRefreshing(false);
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResult(String packageName, String action, String extra) {
        // Any call on this callback interface fetches again; the package name, action and extra
        // are ignored.
        fetchBanks();
    }

    public void fetchBanks() {
        try {
            // Without a connection no request is sent. The spinner is stopped and a failure dialog
            // is shown whose OK and cancel callbacks do nothing.
            if (AppUtils.sessionManager.isConnected(activity)) {
                Map<String, String> params = new HashMap<String, String>();
                // Parameter names come from UserSession's key getters, so they change with the
                // session, not here.
                params.put(session.getUserIdKey(), session.getUserId());
                params.put(session.getAuthTokenKey(), session.getAuthToken());
                params.put(session.getDeviceIdKey(), session.getDeviceId());

                // The URL is three session strings joined with no separator (base, API path, bank
                // list path), so each part must carry its own slashes.
                ApiRequesterAlt.getInstance(activity).sendRequest(listener,
                        session.getBaseUrl() + session.getApiPath() + session.getBankListPath(), params);

            } else {
                swipeRefresh.setRefreshing(false);
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_failed))
                        .setMessage(getString(R.string.dialog_no_internet_message))
                        .setOkButtonText(getResources().getString(R.string.dialog_ok_button))
                        .setCancelButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setCancelButtonText(getResources().getString(R.string.dialog_cancel_button))
                        .setOkButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.exclamation_icon_yellow),
                                IconVisibility.Visible)
                        .setOkListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setCancelListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            // Failures here, such as building a dialog after the fragment has detached, are logged
            // with TAG and recorded rather than thrown to the caller.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String status, String message) {

        try {
            if (swipeRefresh != null) {
                // The spinner stops for every status, including those that go on to show a dialog.
                swipeRefresh.setRefreshing(false);
            }
            // "TD" and "ELSE" both rebuild the adapter from AppData2.bankList as it is now. This
            // fragment never writes that list, so fresh rows must already be stored by whatever
            // handled the reply.
            if (status.equals("TD")) {
                // The lookup refreshes listView only when the activity is present and the list has
                // rows; the adapter is set on listView either way.
                if (getActivity() != null && AppData2.bankList.size() > 0) {
                    listView = (StickyListHeadersListView) rootView.findViewById(R.id.listviews2s);

                }
                BankListAdapter adapter = new BankListAdapter(getActivity(),
                        AppData2.bankList);
                listView.setAdapter(adapter);
            } else if (status.equals("ERROR")) {
                // "ERROR" and every status not matched above show the same failure dialog with the
                // server's message; for example, a status "3" shows it exactly as "ERROR" does.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_failed))
                        .setMessage(message)
                        .setOkButtonText(getResources().getString(R.string.dialog_ok_button))
                        .setCancelButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setCancelButtonText(getResources().getString(R.string.dialog_cancel_button))
                        .setOkButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.exclamation_icon_yellow),
                                IconVisibility.Visible)
                        .setOkListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setCancelListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            } else if (status.equals("ELSE")) {
                if (getActivity() != null && AppData2.bankList.size() > 0) {
                    listView = (StickyListHeadersListView) rootView.findViewById(R.id.listviews2s);

                }
                BankListAdapter adapter = new BankListAdapter(getActivity(),
                        AppData2.bankList);
                listView.setAdapter(adapter);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.dialog_failed))
                        .setMessage(message)
                        .setOkButtonText(getResources().getString(R.string.dialog_ok_button))
                        .setCancelButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setCancelButtonText(getResources().getString(R.string.dialog_cancel_button))
                        .setOkButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.exclamation_icon_yellow),
                                IconVisibility.Visible)
                        .setOkListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setCancelListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .build();
            }
        } catch (Exception e) {
            // Errors while updating the screen, for example once the fragment is detached, are
            // recorded rather than thrown back into the requester's callback.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activity =(Activity) context;
        }
    }

    @Override
    public void onDestroy() {
        // The slot is cleared only when it still points here, so a newer instance that registered
        // itself in its own onCreate keeps its entry.
        if (AppConstants.profileHolder == this) {
            AppConstants.profileHolder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
