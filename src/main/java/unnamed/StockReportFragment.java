/*
 * Loads the stock records with StockListRequest when the view is built and lists one line per
 * record. StockListRequest fills SessionData2.outList before it calls onResult, and the tap
 * handler reads that same list by position. When offline, only a message is shown and nothing is
 * requested. A STOCK result hides the message and shows the list; any other result shows the
 * message text instead.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirevik.R;
import com.prirevik.activity.FosOutDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The FOS report's "Stock" tab: the stock records; tapping one opens FosOutDetailsActivity for it
 * (its position under "P", the record's status as the sub-type).
 */
public class StockReportFragment extends Fragment implements ResponseListener {

    /** The type code the stock records' details are asked for with. */
    public static final String STOCK_TYPE = "STOCK";

    private TextView messageText;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fos_stock, container, false);
        messageText = view.findViewById(R.id.stock_message);
        listView = view.findViewById(R.id.stock_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The extra keys come from UserSession, so the details screen must read its extras
                // with the same keys.
                UserSession prefs = new UserSession(requireContext());
                Intent intent = new Intent(requireContext(), FosOutDetailsActivity.class);
                // P carries the tapped row's index. It lines up with SessionData2.outList because
                // the rows were built from that list in order.
                intent.putExtra("P", position);
                intent.putExtra(prefs.getTypeCodeKey(), STOCK_TYPE);
                intent.putExtra(prefs.getSubTypeKey(), SessionData2.outList.get(position).getStatus());
                startActivity(intent);
            }
        });
        load();
        return view;
    }

    private void load() {
        if (!NetworkUtils.sessionManager.isConnected(requireContext())) {
            messageText.setText(R.string.net_connection_problem);
            return;
        }
        messageText.setText(R.string.loading_wait);
        UserSession prefs = new UserSession(requireContext());
        Map<String, String> params = new HashMap<String, String>();
        params.put(prefs.getUserParamName(), prefs.getUserParamValue());
        params.put(prefs.getExtraParamName(), prefs.getExtraParamValue());
        // Base URL, API path and stock-list path are joined with no separator, so each part must
        // carry its own slashes.
        StockListRequest.getInstance(requireContext()).request(this,
                prefs.getBaseUrl() + prefs.getApiPath() + prefs.getStockListPath(), params);
    }

    @Override
    public void onResult(String status, String message) {
        // A reply can arrive after the view is gone or the fragment is detached. Returning early
        // then keeps getString and requireContext from being called on a detached fragment.
        if (listView == null || !isAdded()) {
            return;
        }
        if (status.equals("STOCK")) {
            messageText.setVisibility(View.GONE);
            List<String> rows = new ArrayList<String>();
            for (OutItem item : SessionData2.outList) {
                // Each line comes from the stock_row format with the record's title, amount and
                // status, in that order.
                rows.add(getString(R.string.stock_row, item.getTitle(), item.getAmount(), item.getStatus()));
            }
            listView.setAdapter(new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, rows));
        } else {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(message);
        }
    }
}
