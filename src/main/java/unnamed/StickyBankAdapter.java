/*
 * Lists DMR beneficiaries in a sticky-header list, grouped by the upper-cased first letter of each
 * name. A row's action button opens the transfer screen with that beneficiary. allItems is the
 * caller's list, held by reference, and items is the visible subset. filter() rebuilds items from
 * allItems by substring match, while this class's notifyDataSetChanged() resets items to every
 * entry of allItems.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirevik.R;
import com.prirevik.ipaydmr.activity.IPayTransferActivity;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The InstantPay remitter's beneficiaries, under the first letter of their names; a row's Send
 * opens the IPAY transfer screen for that beneficiary. filter() keeps the rows whose name, bank
 * or account number contains the text.
 */
public class StickyBankAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    /**
     * The list passed in is not copied, so entries the caller adds to it appear after the next
     * notifyDataSetChanged().
     */
    private final List<DmrBeneficiary> allItems;
    private final List<DmrBeneficiary> items = new ArrayList<>();

    public StickyBankAdapter(Context context, List<DmrBeneficiary> items, StatusListener statusListener,
                             StatusListener recentListener) {
        this.context = context;
        this.allItems = items;
        this.items.addAll(items);
    }

    public void filter(String text) {
        items.clear();
        for (DmrBeneficiary item : allItems) {
            // Only the row text is lower-cased, so the caller must pass lower-case text: "sbi"
            // matches bank "SBI", but "SBI" matches nothing.
            if ((item.getName() + " " + item.getBankName() + " " + item.getAccountNumber()).toLowerCase().contains(text)) {
                items.add(item);
            }
        }
        // Calls the super version directly, because this class's own notifyDataSetChanged() would
        // refill items with every row and undo the filter.
        super.notifyDataSetChanged();
    }

    /** Shows the whole list again, as it now stands. */
    @Override
    public void notifyDataSetChanged() {
        items.clear();
        items.addAll(allItems);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_dmr_row, parent, false);
        final DmrBeneficiary item = items.get(position);
        ((TextView) row.findViewById(R.id.row_title)).setText(item.getName());
        ((TextView) row.findViewById(R.id.row_subtitle)).setText(item.getBankName() + "\n"
                + item.getAccountNumber() + "  " + item.getIfsc());
        row.findViewById(R.id.row_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, IPayTransferActivity.class);
                // DmrBeneficiaryExtras puts the beneficiary into the intent's extras. The current
                // screen is finished when the context is an Activity, so going back skips this
                // list.
                context.startActivity(DmrBeneficiaryExtras.put(intent, item));
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        header.setPadding(24, 8, 24, 8);
        // A header id of 0 (empty name) shows a blank. Any other id is cast back to its letter,
        // for example "ravi" → 'R' (82) → "R".
        header.setText(String.valueOf(getHeaderId(position) == 0 ? ' ' : (char) getHeaderId(position)));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        String name = items.get(position).getName();
        // The id is the code of the upper-cased first character, so "anil" and "Arun" share header
        // A; an empty name gives 0.
        return name.isEmpty() ? 0 : Character.toUpperCase(name.charAt(0));
    }
}
