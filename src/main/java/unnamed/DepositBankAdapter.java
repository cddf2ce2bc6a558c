package unnamed;

import android.content.Context;
import android.view.View;

import com.prirevik.R;

import java.util.List;

/**
 * The company's bank accounts that payments are deposited into, under sticky bank-name headers:
 * account name, number, IFSC and branch. filter(text) matches any of them.
 */
public class DepositBankAdapter extends StickyReportAdapter<DepositBank> {

    public DepositBankAdapter(Context context, List<DepositBank> items) {
        super(context, items, R.layout.item_deposit_bank);
    }

    @Override
    protected void bind(View row, DepositBank item, int position) {
        text(row, R.id.deposit_label, item.getLabel());
        text(row, R.id.deposit_account, context.getString(R.string.label_account_number, item.getAccountNumber()));
        text(row, R.id.deposit_ifsc, context.getString(R.string.label_ifsc, item.getIfsc()));
        text(row, R.id.deposit_branch, item.getBranch());
    }

    @Override
    protected String searchText(DepositBank item) {
        return item.getName() + " " + item.getLabel() + " " + item.getAccountNumber() + " " + item.getIfsc()
                + " " + item.getBranch();
    }

    @Override
    protected String headerText(DepositBank item) {
        return item.getName();
    }
}
