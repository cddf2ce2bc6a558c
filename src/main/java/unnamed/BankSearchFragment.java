/*
 * Shows the searchable bank rows held in AppData2.searchBankList, or a no-banks layout when that
 * list is empty at view creation. Typing filters the current adapter. Pulling down calls
 * fetchBanks, which sends the session's user id, token and device id through ApiRequester. The
 * result arrives in onResult, which rebuilds the adapter from AppData2.searchBankList on status
 * "0" or otherwise shows the server's message in a dialog. The adapter also receives the global
 * AppConstants.statusListener and fundListener, which this fragment passes on without using them
 * itself.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BankSearchFragment extends Fragment implements ResponseListener{
    private static final String TAG = BankSearchFragment.class.getSimpleName();
    ResponseListener listener;
    StickyListHeadersListView listView;
    BankSearchAdapter adapter;
    View rootView;
    private EditText searchEdit;
    private UserSession session;
    private SwipeRefreshLayout swipeRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        session = new UserSession(getActivity());
        // fetchBanks passes this field to the requester, so results come back to onResult below.
        listener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // This choice is made once per view creation. If the list is empty here, no search box,
        // list or swipe view is wired up, so swipeRefresh stays null and no refresh listener
        // exists to start a fetch.
        if (AppData2.searchBankList.size() > 0) {
            rootView = inflater.inflate(R.layout.fragment_bankssearchlist, container, false);
            searchEdit = (EditText)rootView.findViewById(R.id.inputEdit);
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
            swipeRefresh.setColorSchemeResources(R.color.green, R.color.yellow, R.color.gold);

            listView = (StickyListHeadersListView) rootView.findViewById(R.id.listviews2s);
            adapter = new BankSearchAdapter(getActivity(), AppData2.searchBankList,AppConstants.statusListener,
                    AppConstants.fundListener);
            listView.setAdapter(adapter);
            searchEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {
                }

                // Runs after each edit and reads the adapter field at that moment, so it filters
                // whichever adapter onResult installed last. The query is lowercased with the
                // device locale, so typing "Bank" filters with "bank".
                @Override
                public void afterTextChanged(Editable arg0) {
                    // When user changed the Text
                    adapter.filter(searchEdit.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });
            // Only registering the listener sits inside this try; exceptions during a later
            // refresh are handled inside fetchBanks.
            try {
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fetchBanks();
                    }
                });
            }catch (Exception e){
                swipeRefresh.setRefreshing(false);
                e.printStackTrace();
            }
        } else {

            rootView = inflater.inflate(R.layout.fragment_nobankslist, container, false);
        }
        return rootView;
    }

    public void fetchBanks(){
        try {
            if (AppUtils.sessionManager.isConnected(getActivity())) {
                // The spinner is turned on for the request and turned off again in onResult or in
                // the offline branch below.
                swipeRefresh.setRefreshing(true);
                Map<String, String> params = new HashMap<String, String>();
                // Parameter names come from UserSession's key getters; the values are the current
                // session's user id, auth token and device id.
                params.put(session.getUserIdKey(), session.getUserId());
                params.put(session.getAuthTokenKey(), session.getAuthToken());
                params.put(session.getDeviceIdKey(), session.getDeviceId());
                // The URL is base, API path and search bank list path joined with no separator;
                // this screen goes through ApiRequester rather than ApiRequesterAlt.
                ApiRequester.getInstance(getActivity()).sendRequest(listener,
                        session.getBaseUrl() + session.getApiPath() + session.getSearchBankListPath(), params);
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
            // Recorded with TAG rather than thrown; this also covers a call to fetchBanks while
            // swipeRefresh is still null.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onResult(String status, String message) {

        try
        {
            // Null only when the no-banks layout was inflated.
            if(swipeRefresh!=null)
            {
                swipeRefresh.setRefreshing(false);
            }
            // Only "0" counts as success; any other status, including "ERROR", shows a dialog with
            // the message.
            if (status.equals("0")){
                // Looks the list up again and builds a fresh adapter from AppData2.searchBankList,
                // which this fragment reads but never fills.
                listView = (StickyListHeadersListView) rootView.findViewById(R.id.listviews2s);
                BankSearchAdapter searchAdapter = new BankSearchAdapter(getActivity(), AppData2.searchBankList,AppConstants.statusListener,
                        AppConstants.fundListener);
                listView.setAdapter(searchAdapter);
                // Storing the new adapter in the field is what makes later typing filter this
                // adapter rather than the one it replaced.
                adapter = searchAdapter;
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
            // Failures while showing the result, such as building a dialog after the fragment has
            // detached, are recorded rather than thrown.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

}
