package unnamed;

import android.content.Context;

import java.util.List;

/** The bank directory of the bank-search screen, with its text filter. */
public class BankSearchAdapter extends BankListAdapter {

    public BankSearchAdapter(Context context, List<BankItem> items, StatusListener statusListener,
                             StatusListener fundListener) {
        super(context, items);
    }
}
