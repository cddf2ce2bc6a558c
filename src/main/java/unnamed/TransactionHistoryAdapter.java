/*
 * Binds a list of BeneficiaryAccount records to history rows in a sticky-header list, one row per
 * record showing name, account, IFSC code, amounts, RRN, a coloured status and a reformatted time.
 * Rows are recycled through a holder kept in each view's tag, so the text views are looked up once
 * per inflated row. Headers are an empty layout whose id changes every 100 rows. The adapter reads
 * the list it was given directly, so changes to that list show on the next redraw, while the two
 * copies made in the constructor do not follow them.
 */
package unnamed;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevik.claredmr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionHistoryAdapter extends BaseListAdapter<String> implements
        View.OnClickListener, StickyListHeadersAdapter {
    public static final String TAG = TransactionHistoryAdapter.class
            .getSimpleName();
    private int selectedIndex = 0;
    /**
     * items is the caller's list itself; fullItems and displayedItems are copies taken once in the
     * constructor.
     */
    private List<BeneficiaryAccount> items, fullItems, displayedItems;
    private final Context context;
    UserSession sessionHelper;
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;

    public TransactionHistoryAdapter(Context context,
                                     List<BeneficiaryAccount> items) {

        this.context = context;
        this.items = items;
        sessionHelper = new UserSession(this.context);
        progressDialog = new ProgressDialog(this.context);
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fullItems = new ArrayList<BeneficiaryAccount>();
        fullItems.addAll(this.items);
        displayedItems = new ArrayList<BeneficiaryAccount>();
        displayedItems.addAll(this.items);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        HistoryItemHolder holder;
        // A null view means there is nothing to recycle, so a row is inflated and its text views
        // cached in a holder; otherwise the cached holder is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.history_item, parent, false);
            holder = new HistoryItemHolder();
            holder.nameText = view.findViewById(R.id.textView2);
            holder.accountText = view.findViewById(R.id.textView3);
            holder.ifscText = view.findViewById(R.id.txtmobile1);
            holder.amountText = view.findViewById(R.id.amountTv);
            holder.netAmountText = view.findViewById(R.id.nettAmountTv);
            holder.statusText = view.findViewById(R.id.statusTv);
            holder.rrnText = view.findViewById(R.id.rrnTv);
            holder.timeText = view.findViewById(R.id.time);
            view.setTag(holder);
        } else {
            holder = (HistoryItemHolder) view.getTag();
        }
        try {
            if ((items.size() > 0) && (items != null)) {
                // Every field is written on each bind, because a recycled row still shows the
                // previous record's text.
                holder.nameText.setText(items.get(position).getAccountName());
                holder.accountText.setText(items.get(position).getAccountNumber());
                holder.ifscText.setText(items.get(position).getIfscCode());
                // Both amounts get the rupee prefix; the net amount comes from getYourCost.
                holder.amountText.setText(AppConstants.rupeePrefix
                        + items.get(position).getAmount());
                holder.netAmountText.setText(AppConstants.rupeePrefix
                        + items.get(position).getYourCost());
                holder.rrnText.setText("RRN " + items.get(position).getRrn());
                // Three known statuses get their own colour and any other value is shown in black;
                // the colour is set in every branch because a recycled row keeps its last colour.
                if (items.get(position).getStatus().equals("SUCCESS")) {
                    holder.statusText.setText(items.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor("#ff007700"));
                } else if (items.get(position).getStatus().equals("PENDING")) {
                    holder.statusText.setText(items.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor("#0093C4"));
                } else if (items.get(position).getStatus().equals("FAILED")) {
                    holder.statusText.setText(items.get(position).getStatus());
                    holder.statusText.setTextColor(Color.parseColor("#ffff0000"));
                } else {
                    holder.statusText.setText(items.get(position).getStatus());
                    holder.statusText.setTextColor(Color.BLACK);
                }

                try {
                    // The literal text null is shown as it is instead of being parsed.
                    if (!items.get(position).getTimestamp().equals("null")) {
                        // parse reads from the start of the text and ignores anything after the
                        // seconds, so a fractional part would not appear in the output.
                        Date dateStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(items.get(position).getTimestamp());
                        // HH gives 24-hour values, so 13:05:00 is shown as
                        // 13:05:00.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        holder.timeText.setText(dateFormat.format(dateStr));
                    } else {
                        holder.timeText.setText(items.get(position).getTimestamp());
                    }
                } catch (Exception e) {
                    // If parsing fails, the raw timestamp is shown, so the row does not keep a
                    // time from a recycled record.
                    e.printStackTrace();
                    holder.timeText.setText(items.get(position).getTimestamp());
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                }
            }
        } catch (final Exception e) {
            // An exception here, for example from a null status, ends the bind early and the row
            // keeps whatever the recycled view showed.
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }

        return view;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        // Headers carry no data, so the holder is empty and every header looks the same.
        EmptyHeaderHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.empty_header_item, parent, false);
            holder = new EmptyHeaderHolder();
            view.setTag(holder);
        } else {
            holder = (EmptyHeaderHolder) view.getTag();
        }
        return view;
    }

    // One header id for every block of 100 rows
    @Override
    public long getHeaderId(int position) {
        // Integer division: positions 0 to 99 give 0, and 250 gives 2.
        int letter = (int) position / 100;
        return letter;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    static class HistoryItemHolder {
        public TextView nameText;
        public TextView accountText;
        public TextView ifscText;
        public TextView statusText;
        public TextView amountText;
        public TextView netAmountText;
        public TextView rrnText;
        public TextView timeText;

        private HistoryItemHolder() {
        }
    }

    static class EmptyHeaderHolder {
        private EmptyHeaderHolder() {
        }
    }


    @Override
    public void onClick(View v) {

    }
}
