/*
 * Shows the banks held in BankCache.recyclerBanks in a RecyclerView with a search box and
 * pull-to-refresh, or an empty-list layout when that list has nothing. A refresh checks
 * connectivity, builds parameters from UserSession and sends them through ApiClient with this
 * fragment as the listener. The reply comes back in onResult, which stops the spinner and then
 * does one of three things: it rebuilds the adapter from BankCache.recyclerBanks on "IPAYH0",
 * ignores "IPAYH1", or shows a dialog with the message. onCreate must run before loadData, because
 * it sets prefs and listener.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RecyclerBankListFragment extends Fragment implements ResponseListener {

    private static final String TAG = RecyclerBankListFragment.class.getSimpleName();
    /**
     * Set to this fragment once onCreate has run, and passed to ApiClient so that replies arrive
     * in onResult.
     */
    ResponseListener listener;

    private SwipeRefreshLayout swipeRefresh;
    private EditText searchBox;
    private UserSession prefs;

    private RecyclerView recyclerView;
    /**
     * Replaced with a new instance on each "IPAYH0" result; the search watcher always uses
     * whichever adapter is current.
     */
    HistoryAdapter2 adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks for the soft keyboard to stay hidden when the window takes focus, so the search box
        // does not open it on entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        prefs = new UserSession(getActivity());
        listener=this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Decided once per view creation. With an empty cache the fragment gets a layout without
        // search, list or refresh, and swipeRefresh and recyclerView stay null.
        if(BankCache.recyclerBanks.size()>0) {
            View v = inflater.inflate(R.layout.fragment_bank_list, container, false);
            searchBox = (EditText) v.findViewById(R.id.searchBox);
            swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
            swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorGreen);

            recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
            // The adapter is built only while the fragment is attached to an activity, because it
            // needs one as its context.
            if (getActivity() != null) {
                adapter = new HistoryAdapter2(getActivity(), BankCache.recyclerBanks, AppConstants.statusListener, AppConstants.recentListener);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(mLinearLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
            }

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit with the whole box text lowercased in the default
                    // locale, e.g. typing "Ab" calls filter("ab"); an empty box passes "".
                    adapter.filter(searchBox.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

            try {
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The pull gesture starts loadData. The spinner stays on until onResult or
                        // the offline branch turns it off.
                        loadData();
                    }
                });
            } catch (Exception e) {
                swipeRefresh.setRefreshing(false);
                e.printStackTrace();
            }
            return v;
        }else{
            View v = inflater.inflate(R.layout.layout_empty_bank_list, container, false);
            return v;
        }
    }

    /**
     * Reads the prefs and listener set in onCreate and the swipeRefresh set in the non-empty
     * layout. Its callers here are the refresh listener and the Retry button.
     */
    public void loadData() {
        try {
            if (AppGlobals.sessionManager.isConnected(getActivity())) {
                    Map<String, String> params = new HashMap<>();
                    // Both the parameter names and their values come from UserSession, so the
                    // request body follows whatever keys it stores.
                    params.put(prefs.clientRefIdKey(), prefs.clientRefId());
                    params.put(prefs.amountKeyAlt(), prefs.amountValue());
                    params.put(prefs.beneCodeKey(), prefs.beneCode());
                    // The URL is the plain concatenation of three UserSession values, and the
                    // reply goes to listener, which is this fragment.
                    ApiClient.getInstance(getActivity()).request(listener, prefs.roleDealer() + prefs.urlPrefix() + prefs.urlSuffixAlt(), params);
            } else {
                // Offline, no request is sent, so the spinner is turned off here instead of in
                // onResult.
                swipeRefresh.setRefreshing(false);
                new PopupDialog.Builder(getActivity())
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.message_attention))
                        .setMessage(getString(R.string.message_internet))
                        .setPositiveText(getResources().getString(R.string.button_ok))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.button_retry))
                        .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_network), IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            // Only the Retry callback calls loadData.
                            @Override
                            public void onClick() {}
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {
                                // Retry runs loadData again, which re-checks the connection and
                                // may show this dialog again.
                                loadData();
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is logged as two entries: the fragment tag, then the exception.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }
    }

    @Override
    public void onResult(String result, String message) {
        try {
            // Checked because swipeRefresh was never assigned when the empty layout was inflated.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            // Only "IPAYH0" rebuilds the list, using whatever BankCache.recyclerBanks holds at
            // that moment.
            if (result.equals("IPAYH0")) {
                // A reply can arrive after the fragment has left its activity; in that case the
                // list is not rebuilt.
                if (getActivity() != null) {
                    adapter = new HistoryAdapter2(getActivity(), BankCache.recyclerBanks, AppConstants.statusListener, AppConstants.recentListener);
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLinearLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                }
            } else if (result.equals("IPAYH1")) {
                // Nothing to update for this status.
            }else{
                // "ERROR" and every other unmatched result get the same dialog, with message as
                // its text.
                if (result.equals("ERROR")) {
                    new PopupDialog.Builder(getActivity())
                            .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(getString(R.string.message_attention))
                            .setMessage(message)
                            .setPositiveText(getResources().getString(R.string.button_ok))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeText(getResources().getString(R.string.button_retry))
                            .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_network), IconVisibility.Visible)
                            .setPositiveCallback(new DialogCallback() {
                                // Both callbacks are empty, so neither button starts a new load;
                                // refreshing again needs the pull gesture.
                                @Override
                                public void onClick() {}
                            })
                            .setNegativeCallback(new DialogCallback() {
                                @Override
                                public void onClick() {}
                            })
                            .show();
                } else {
                    new PopupDialog.Builder(getActivity())
                            .setTitleColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(getString(R.string.message_attention))
                            .setMessage(message)
                            .setPositiveText(getResources().getString(R.string.button_ok))
                            .setPositiveColor(Color.parseColor(AppConstants.colorGrey))
                            .setNegativeText(getResources().getString(R.string.button_retry))
                            .setNegativeColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_network), IconVisibility.Visible)
                            .setPositiveCallback(new DialogCallback() {
                                @Override
                                public void onClick() {}
                            })
                            .setNegativeCallback(new DialogCallback() {
                                @Override
                                public void onClick() {}
                            })
                            .show();
                }
            }
        }catch (Exception e){
            // Logs the tag and the exception; the user sees nothing for a failure here.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }
    }
}
