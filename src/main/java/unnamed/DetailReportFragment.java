/*
 * Shows today's transactions. onCreateView finds the views and calls load, which asks for the
 * history of the current day. onResult then puts the rows kept in SessionData2.historyEntries into
 * a HistoryListAdapter. The fragment is that adapter's ApiCallback, so an adapter event runs load
 * again and rebuilds the list.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirevik.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The reports screen's second tab: today's transactions one by one, loaded with the history
 * request and shown under date headers.
 */
public class DetailReportFragment extends Fragment implements ResponseListener, ApiCallback {

    private TextView messageText;
    private StickyListHeadersListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_report, container, false);
        messageText = view.findViewById(R.id.detail_message);
        listView = view.findViewById(R.id.detail_list);
        load();
        return view;
    }

    private void load() {
        // Without a connected network nothing is requested and the connection message stays on
        // screen.
        if (!NetworkUtils.sessionManager.isConnected(requireContext())) {
            messageText.setText(R.string.net_connection_problem);
            return;
        }
        messageText.setText(R.string.loading_wait);
        UserSession prefs = new UserSession(requireContext());
        // The from and to dates are both this one day, in the screens' date pattern, and the rows
        // start at offset zero.
        String today = new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date());
        Map<String, String> params = new HashMap<String, String>();
        // The parameter names come from the session, not from literals here.
        params.put(prefs.clientRefKey(), prefs.clientRefValue());
        params.put(prefs.getOffsetKey(), AppConstants.zeroValue);
        params.put(prefs.getLimitKey(), AppConstants.pageSizeLarge);
        params.put(prefs.getFromDateKey(), today);
        params.put(prefs.getToDateKey(), today);
        params.put(prefs.getKeywordKey(), "");
        params.put(prefs.getTypeFilterKey(), "");
        params.put(prefs.getIncludeAllKey(), prefs.getIncludeAllValue());
        HistoryRequest.getInstance(requireContext()).request(this,
                prefs.getPathPrefix() + prefs.getPathMiddle() + prefs.getPathSuffix(), params);
    }

    @Override
    public void onResult(String status, String message) {
        // Replies can arrive after the view is gone or the fragment is detached, and
        // requireContext below would throw when the fragment is not added.
        if (listView == null || !isAdded()) {
            return;
        }
        // Any other status, ERROR included, shows its message and leaves the list as it was.
        if (status.equals("HISTORY")) {
            messageText.setVisibility(View.GONE);
            String today = new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date());
            listView.setAdapter(new HistoryListAdapter(requireContext(), SessionData2.historyEntries, this,
                    today, today, "", "ALL"));
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
    }

    @Override
    public void onApiEvent(ApiEvent event) {
        load();
    }
}
