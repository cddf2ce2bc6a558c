/*
 * Shows SessionData2.dmrBeneficiaries in a list through an anonymous adapter that reads that
 * shared list on every call, so each redraw shows what the list holds at that moment. An
 * empty-state view is shown instead when the list is empty at creation time. Each row's action
 * button opens a transfer screen chosen by the hosting activity's class, with that row's
 * beneficiary attached to the intent.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prirevik.R;
import com.prirevik.eko.activity.AddBeneMain;
import com.prirevik.eko.activity.TransferActivity;
import com.prirevik.rbldmr.activity.RBLTabsActivity;
import com.prirevik.rbldmr.activity.RBLTransferActivity;
import com.prirevik.spdmr.sptransfer.SPTransferActivity;

/**
 * The beneficiaries tab of the RBL, SPaisa and Eko sender screens: the rows of
 * SessionData2.dmrBeneficiaries, each with a Send that opens the host's transfer screen.
 */
public class BeneficiariesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dmr_beneficiaries, container, false);
        // Checked only once, when the view is built; the empty message does not change if the list
        // fills later.
        root.findViewById(R.id.dmr_empty).setVisibility(
                SessionData2.dmrBeneficiaries.size() > 0 ? View.GONE : View.VISIBLE);
        ((ListView) root.findViewById(R.id.dmr_list)).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return SessionData2.dmrBeneficiaries.size();
            }

            @Override
            public Object getItem(int position) {
                return SessionData2.dmrBeneficiaries.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getActivity()).inflate(R.layout.item_dmr_row, parent, false);
                // Declared final so the click listener below can capture this row's beneficiary.
                final DmrBeneficiary item = SessionData2.dmrBeneficiaries.get(position);
                ((TextView) row.findViewById(R.id.row_title)).setText(item.getName());
                ((TextView) row.findViewById(R.id.row_subtitle)).setText(item.getBankName() + "\n"
                        + item.getAccountNumber() + "  " + item.getIfsc());
                // Set again on every bind, so a recycled row always sends the beneficiary now at
                // its position.
                row.findViewById(R.id.row_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An RBLTabsActivity host opens RBLTransferActivity, and an AddBeneMain
                        // host opens TransferActivity. Every other host opens SPTransferActivity.
                        Class<?> transfer = getActivity() instanceof RBLTabsActivity
                                ? RBLTransferActivity.class : getActivity() instanceof AddBeneMain
                                ? TransferActivity.class : SPTransferActivity.class;
                        // DmrBeneficiaryExtras puts the beneficiary into the intent's extras
                        // before the chosen screen starts.
                        startActivity(DmrBeneficiaryExtras.put(new Intent(getActivity(), transfer), item));
                    }
                });
                return row;
            }
        });
        return root;
    }
}
