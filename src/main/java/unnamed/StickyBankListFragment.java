/*
 * Lists the banks in BankCache.stickyBanks in a list with sticky section headers, a search box and
 * pull-to-refresh, or shows an empty-list layout when that list has nothing. A refresh checks
 * connectivity, builds parameters from UserSession and sends them through BalanceRequest with this
 * fragment as the listener. onResult stops the spinner, tells the adapter to redraw on "TXN" and
 * shows a dialog with the message for any other result. onCreate must run first, because loadData
 * uses the prefs and listener it sets.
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

public class StickyBankListFragment extends Fragment implements ResponseListener {

    private static final String TAG = StickyBankListFragment.class.getSimpleName();
    /**
     * Set to this fragment in onCreate; BalanceRequest reports back through it.
     */
    ResponseListener listener;

    private SwipeRefreshLayout swipeRefresh;
    private EditText searchBox;
    private UserSession prefs;

    StickyListHeadersListView bankListView;
    /**
     * Built once per view over BankCache.stickyBanks; onResult only notifies it and never replaces
     * it.
     */
    StickyBankAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks for the soft keyboard to stay hidden when the window takes focus, so the search box
        // does not pop it up on entry.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        prefs = new UserSession(getActivity());
        listener=this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Decided once per view creation. With the empty layout, searchBox, swipeRefresh,
        // bankListView and adapter stay unassigned.
        if(BankCache.stickyBanks.size()>0) {
            View v = inflater.inflate(R.layout.fragment_sticky_bank_list, container, false);
            searchBox = (EditText) v.findViewById(R.id.searchBox);
            swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
            swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorGreen);

            bankListView = (StickyListHeadersListView) v.findViewById(R.id.bankListView);
            adapter = new StickyBankAdapter(getActivity(), BankCache.stickyBanks, AppConstants.statusListener, AppConstants.recentListener);
            bankListView.setAdapter(adapter);

            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Called after every edit with the full text lowercased in the default locale,
                    // e.g. "Ab" becomes "ab"; clearing the box passes "".
                    adapter.filter(searchBox.getText().toString().toLowerCase(Locale.getDefault()));
                }
            });

            try {
                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The pull gesture is the only way into loadData apart from the offline
                        // dialog's Retry button.
                        loadData();
                    }
                });
            } catch (Exception e) {
                swipeRefresh.setRefreshing(false);
                e.printStackTrace();
            }
            return v;
        }else{
            View v = inflater.inflate(R.layout.layout_empty_list, container, false);
            return v;
        }
    }

    /**
     * Private and reached only from the refresh listener and Retry. Both exist only in the
     * non-empty layout, so swipeRefresh is set whenever this runs.
     */
    private void loadData() {
        try {
            if (AppGlobals.sessionManager.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<>();
                params.put(prefs.clientRefIdKey(), prefs.clientRefId());
                params.put(prefs.amountKey(), prefs.amountValue());
                params.put(prefs.beneCodeKey(), prefs.beneCode());
                // The URL is the plain concatenation of three UserSession values, and the reply
                // arrives in onResult.
                BalanceRequest.getInstance(getActivity()).request(listener, prefs.roleDealer() + prefs.urlPrefix() + prefs.urlSuffix(), params);
            } else {
                // No request is sent offline, so the spinner has to be stopped here.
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
                                // Retry re-enters loadData, which checks the connection again and
                                // may show this same dialog.
                                loadData();
                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is logged as two entries: the tag, then the exception.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
        }
    }

    @Override
    public void onResult(String result, String message) {
        try {
            // Guarded because swipeRefresh is null when the empty layout was inflated.
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            // A "TXN" result only asks the adapter to redraw; no new adapter is made, so the rows
            // come from the list the adapter already holds.
            if (result.equals("TXN")) {
                adapter.notifyDataSetChanged();
            } else {
                // Errors and every other result both show the same dialog, with message as its
                // text.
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
                                // Both callbacks are empty, so neither button here triggers
                                // loadData; a new load needs the pull gesture.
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
