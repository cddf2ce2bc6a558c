/*
 * Binds TransactionItem rows into a RecyclerView and turns the server's reply to a repeat request
 * into a dialog. createHolder and bindItem do the work of the RecyclerView hooks; binding fills
 * the row's texts and rewrites its date into a two-line form. A click opens a confirmation dialog,
 * and only a yes runs requestData, which shows a progress dialog and posts the request. onResult
 * hides that dialog, shows one for the status and, on success, tells the owning ListListener.
 * filter narrows the rows by substring, working from a snapshot taken at construction.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirevik.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter for transaction rows. Each row's button asks for confirmation and then
 * posts a repeat request for that row's transaction id. The adapter is its own ResponseListener,
 * so the server reply comes back to onResult.
 */
public class TransactionAdapter extends RecyclerView.Adapter implements ResponseListener {

    public static final String TAG = TransactionAdapter.class.getSimpleName();

    private final Context context;
    /**
     * The caller's list itself: filter clears and refills it in place, so the owner's list changes
     * too.
     */
    private List<TransactionItem> items;
    private LayoutInflater inflater;
    /**
     * One dialog per adapter, shared by every request. It is not cancelable, so the user cannot
     * close it with back; hideProgress, called from onResult, closes it.
     */
    private ProgressDialog progressDialog;

    UserSession session;
    ResponseListener listener;
    /**
     * The owner to tell through onItemsChanged, with all three arguments null, after a repeat
     * succeeds.
     */
    ListListener callback;

    /**
     * Rows as they were at construction; filter draws from these, never from the current items.
     */
    private List<TransactionItem> allItems;
    private List<TransactionItem> copyItems;

    private int pending = 0;

    public TransactionAdapter(Context context, List<TransactionItem> items, ListListener callback) {
        this.context = context;
        this.items = items;
        // Because the listener is this adapter, the post in requestData reports back to onResult
        // below.
        this.listener = this;
        this.callback = callback;

        // The session supplies the key names and values used in each repeat request.
        this.session = new UserSession(context);

        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setCancelable(false);

        this.inflater = (LayoutInflater) this.context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);

        allItems = new ArrayList<TransactionItem>();
        allItems.addAll(items);
        copyItems = new ArrayList<TransactionItem>();
        copyItems.addAll(this.items);
    }

    /**
     * Holds one row's views, looked up once for each inflated row, and handles that row's button
     * click.
     */
    public class TransactionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        public TextView nameView;
        public TextView statusView;
        public TextView amountView;
        public TextView dateView;
        public TextView infoView;
        public TextView detailView;
        public TextView actionView;

        public TransactionHolder(View row) {
            super(row);

            titleView = row.findViewById(R.id.title);
            nameView = row.findViewById(R.id.subtitle);
            statusView = row.findViewById(R.id.title2);
            amountView = row.findViewById(R.id.value);
            dateView = row.findViewById(R.id.time);
            infoView = row.findViewById(R.id.info);
            detailView = row.findViewById(R.id.description);
            actionView = row.findViewById(R.id.recharge_btn);
            // The holder listens to its own button, not the adapter, so each click can ask for its
            // own adapter position.
            row.findViewById(R.id.recharge_btn).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == R.id.recharge_btn) {
                    // getAdapterPosition gives the row's current place, not the position it was
                    // bound at. For a holder being removed it is -1, items.get throws, and the
                    // catch logs it without opening a dialog.
                    final String id = items.get(TransactionHolder.this.getAdapterPosition()).getId();
                    // Nothing is sent on the click itself: the request waits for the positive
                    // button, and the negative listener does nothing.
                    new PopupDialog.Builder(context)
                            .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                            .setTitle(context.getString(R.string.label_confirm))
                            .setMessage(context.getString(R.string.msg_request_txn_repeat_confirm))
                            .setNegativeText(context.getResources().getString(R.string.label_no))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                            .setPositiveText(context.getResources().getString(R.string.label_yes))
                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                            .setAnimation(DialogAnimation.POP)
                            .setCancelable(false)
                            .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dialog_btn_error), IconVisibility.Visible)
                            .setPositiveListener(new DialogCallback() {
                                @Override
                                public void onClick() {
                                    // The id was read from items when the dialog opened, so it
                                    // stays the clicked row's even if the list changes meanwhile.
                                    requestData(id);
                                }
                            }).setNegativeListener(new DialogCallback() {
                        @Override
                        public void onClick() {
                        }
                    }).show();
                }
            } catch (Exception e) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().log(e);
                e.printStackTrace();
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder makes only TransactionHolder instances.
        bindItem((TransactionHolder) holder, position);
    }

    public TransactionHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with parent but not attached, leaving RecyclerView to add the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_item, parent, false);
        TransactionHolder holder = new TransactionHolder(view);
        return holder;
    }

    /**
     * Every field is set on each bind because a recycled holder still shows the previous row's
     * text until it is overwritten.
     */
    public void bindItem(TransactionHolder holder, int position) {
        try {
            if (items.size() > 0 && items != null) {
                // Only the title gets AppConstants.rupeePrefix; the amount is shown as the item
                // gives it.
                holder.titleView.setText(AppConstants.rupeePrefix + items.get(position).getTitle());
                holder.nameView.setText(items.get(position).getName());
                holder.statusView.setText(items.get(position).getStatus());
                holder.amountView.setText(items.get(position).getAmount());

                try {
                    // A date sent as the text "null" is shown as that text instead of being
                    // parsed.
                    if (!items.get(position).getDate().equals("null")) {
                        // New formatters are made on each bind. The input pattern reads the date
                        // and time up to the seconds, and parse ignores any text after them, such
                        // as a fraction. The output puts day, full month name and two-digit year
                        // on one line and the time on the next, with the month named in the
                        // default locale.
                        SimpleDateFormat _dFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date _rd = _dFormat.parse(items.get(position).getDate());
                        _dFormat = new SimpleDateFormat("dd MMMM yy\nHH:mm:ss");
                        holder.dateView.setText(_dFormat.format(_rd));
                    } else {
                        holder.dateView.setText(items.get(position).getDate());
                    }
                } catch (Exception e) {
                    // Text that does not fit the input pattern throws ParseException, so the row
                    // falls back to the raw date text.
                    holder.dateView.setText(items.get(position).getDate());
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().log(e);
                    e.printStackTrace();
                }

                holder.infoView.setText(items.get(position).getInfo());
                holder.detailView.setText(items.get(position).getDetail());

                holder.actionView.setTag(Integer.valueOf(position));
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Reports the size of the current, possibly filtered, list, so filtered-out rows are not
        // bound.
        return items.size();
    }

    /**
     * Sends the repeat request for one transaction id. Without a connection, no request is made
     * and an error dialog is shown instead. With one, the progress dialog stays up until
     * onResult hides it.
     */
    private void requestData(String id) {
        try {

            // Checked before the progress dialog appears, so an offline tap shows only the error
            // dialog.
            if (AppHelper.sessionManager.isConnected(context)) {
                progressDialog.setMessage(context.getResources().getString(R.string.msg_sending_txn_repeat));
                showProgress();

                // Three pairs, all key names taken from the session: its ref value, this row's id
                // under the op key, and its bene value.
                Map<String, String> params = new HashMap<>();
                params.put(session.getRefKey(), session.getRefValue());
                params.put(session.getOpKey(), id);
                params.put(session.getBeneKey(), session.getBeneValue());

                // The request path is three session values joined end to end with no separator.
                GenericStatusRequest.getInstance(context).request(listener, session.getRoleDealer() + session.getRoleMasterDealer() + session.getWalletPath(), params);
            } else {
                // Both button listeners are empty; to retry, the user taps the row's button again.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(context.getString(R.string.label_error))
                        .setMessage(context.getString(R.string.msg_error_request_again))
                        .setNegativeText(context.getResources().getString(R.string.label_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.label_close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dialog_btn_error), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
            e.printStackTrace();
        }
    }

    /**
     * Receives the server's status word and the message to show. Status matching is exact and
     * case-sensitive, so "success" falls to the last branch.
     */
    @Override
    public void onResult(String status, String message) {
        try {
            // Hidden first, for any status, so the spinner closes even if building a dialog below
            // throws.
            hideProgress();
            // A null status throws here after the spinner is gone; the catch logs it and no dialog
            // is shown.
            if (status.equals("SUCCESS")) {
                // The owner is told before the success dialog is built, with null passed for all
                // three arguments.
                callback.onItemsChanged(null, null, null);
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(context.getString(R.string.label_success))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.label_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.label_close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dialog_btn_success), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).show();
            } else if (status.equals("FAILED")) {
                // FAILED gets a red header and buttons and the repeat icon, which sets it apart
                // from the yellow error dialogs below.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorRed))
                        .setTitle(context.getString(R.string.label_error))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.label_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.label_close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorRed))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dialog_btn_repeat), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).show();
            } else if (status.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(context.getString(R.string.label_error))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.label_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.label_close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dialog_btn_error), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).show();
            } else {
                // Any status not matched above, including an empty one, gets the generic yellow
                // error dialog with the server's message.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(context.getString(R.string.label_error))
                        .setMessage(message)
                        .setNegativeText(context.getResources().getString(R.string.label_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(context.getResources().getString(R.string.label_close))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_dialog_btn_error), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).setNegativeListener(new DialogCallback() {
                    @Override
                    public void onClick() {
                    }
                }).show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
            e.printStackTrace();
        }
    }

    private void showProgress() {
        // Guarded so that a second request while one is running does not call show on a dialog
        // that is already showing.
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    private void hideProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /** For a list with nothing to reload after a repeat: its owner is not told. */
    public TransactionAdapter(Context context, List<TransactionItem> items) {
        // Delegates to the three-argument constructor, so the snapshots, session and progress
        // dialog are set up the same way.
        this(context, items, new ListListener() {
            @Override
            public void onTransfersUpdated(String fromDate, String toDate, String transferType) {
            }
        });
    }

    /** Keeps only the rows whose texts contain the (lower-case) text; an empty text shows all. */
    public void filter(String text) {
        // There is no try block here: a null text throws NullPointerException to the caller before
        // items is cleared.
        String query = text.toLowerCase(java.util.Locale.getDefault());
        items.clear();
        for (TransactionItem item : allItems) {
            // All fields are joined with spaces into one string, so a query can span fields: title
            // "100" and name "abc" give "... 100 abc ...", which "0 a" matches. A null field
            // becomes the text "null" in the join.
            String row = (item.getId() + " " + item.getTitle() + " " + item.getName() + " " + item.getStatus()
                    + " " + item.getAmount() + " " + item.getInfo() + " " + item.getDetail()).toLowerCase(java.util.Locale.getDefault());
            if (query.length() == 0 || row.contains(query)) {
                items.add(item);
            }
        }
        // Redraws every row, since any of them may have been added or removed.
        notifyDataSetChanged();
    }
}
