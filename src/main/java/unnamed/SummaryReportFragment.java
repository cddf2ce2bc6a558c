/*
 * Asks TodayReportRequest for today's totals when the view is created and shows them as one
 * formatted text. Today's date is sent as both ends of the range. The request stores the figures
 * in SessionData2.todayReport before calling onResult with RPM, so onResult reads them from there.
 * Any other result, or being offline, puts a message in the same text view.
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

/**
 * The reports screen's first tab: today's totals of the user's transactions (successful, failed,
 * pending, refunded), loaded with the status-report request.
 */
public class SummaryReportFragment extends Fragment implements ResponseListener {

    private TextView summaryText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary_report, container, false);
        summaryText = view.findViewById(R.id.summary_text);
        load();
        return view;
    }

    private void load() {
        if (!NetworkUtils.sessionManager.isConnected(requireContext())) {
            summaryText.setText(R.string.net_connection_problem);
            return;
        }
        summaryText.setText(R.string.loading_wait);
        UserSession prefs = new UserSession(requireContext());
        // Formats with the app's day-month-year pattern in the default locale and time zone; the
        // same string is used as both from and to date, so the range covers today only.
        String today = new SimpleDateFormat(AppConstants.datePatternDmy).format(new Date());
        Map<String, String> params = new HashMap<String, String>();
        params.put(prefs.getUserParamName(), prefs.getUserParamValue());
        params.put(prefs.getFromDateParamName(), today);
        params.put(prefs.getToDateParamName(), today);
        params.put(prefs.getExtraParamName(), prefs.getExtraParamValue());
        TodayReportRequest.getInstance(requireContext()).request(this,
                prefs.getBaseUrl() + prefs.getApiPath() + prefs.getTodayReportPath(), params);
    }

    @Override
    public void onResult(String status, String message) {
        // Ignores replies that arrive after the view is gone or the fragment is detached, since
        // getString needs an attached fragment.
        if (summaryText == null || !isAdded()) {
            return;
        }
        if (status.equals("RPM")) {
            TodayReport report = SessionData2.todayReport;
            // summary_report_text takes nine arguments: the status line, then count and amount for
            // successful, failed, pending and refunded transactions.
            summaryText.setText(getString(R.string.summary_report_text, report.getStatus(),
                    report.getSectionXValue2(), report.getSectionXValue3(),
                    report.getSectionXValue4(), report.getSectionXValue5(),
                    report.getSectionXValue6(), report.getSectionXValue7(),
                    report.getSectionXValue8(), report.getSectionXValue9()));
        } else {
            summaryText.setText(message);
        }
    }
}
