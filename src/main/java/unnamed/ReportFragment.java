/*
 * Shows today's outstanding-entry report. On view creation it formats today's date, posts a report
 * request for that single day and waits for the reply through onResult. A reply with status OUT
 * hides the message text and fills the sticky-header list from the shared
 * SessionData2.headerItems. Any other status shows the reply's message instead.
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
 * The FOS report's "Report" tab: today's outstanding entries; a row's details button opens
 * OutDetailsActivity for it.
 */
public class ReportFragment extends Fragment implements ResponseListener {

    private TextView messageText;
    private StickyListHeadersListView listView;
    private String today;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fos_list, container, false);
        messageText = view.findViewById(R.id.fos_message);
        listView = view.findViewById(R.id.fos_list);
        // The same string is sent as both the from and the to date, so the report covers only the
        // current day.
        today = new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date());
        load();
        return view;
    }

    private void load() {
        // Without a connection no request is made, and the screen only shows the connection
        // message.
        if (!NetworkUtils.sessionManager.isConnected(requireContext())) {
            messageText.setText(R.string.net_connection_problem);
            return;
        }
        messageText.setText(R.string.loading_wait);
        UserSession prefs = new UserSession(requireContext());
        Map<String, String> params = new HashMap<String, String>();
        params.put(prefs.getUserParamName(), prefs.getUserParamValue());
        params.put(prefs.getFromDateParamName(), today);
        params.put(prefs.getToDateParamName(), today);
        params.put(prefs.getExtraParamName(), prefs.getExtraParamValue());
        OutListRequest.getInstance(requireContext()).request(this,
                prefs.getBaseUrl() + prefs.getApiPath() + prefs.getOutListPath(), params);
    }

    @Override
    public void onResult(String status, String message) {
        // The reply can arrive after the view was torn down or the fragment detached;
        // requireActivity would then throw, so the reply is dropped.
        if (listView == null || !isAdded()) {
            return;
        }
        if (status.equals("OUT")) {
            messageText.setVisibility(View.GONE);
            listView.setAdapter(new OutItemAdapter(requireActivity(), SessionData2.headerItems, today, today));
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
    }
}
