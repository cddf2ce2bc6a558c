/*
 * Binds FundTransferRecord entries to rows that each have a remove icon and a send button, and
 * handles clicks on both. Each row's position is stored in the tag of its two buttons, and the
 * single onClick reads it back. Remove asks for confirmation and then posts a delete request
 * through LoggingStatusRequester with this adapter as listener; send opens the transfer screen
 * with the row's fields as extras. The response comes back in onResult, which closes the progress
 * dialog, shows the outcome and, on success, asks the ListListener given at construction to reload
 * the list. The context must be an Activity, because the send branch casts it to start the screen.
 */
package unnamed;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.claredmr.R;
import com.prirevik.claredmr.clare.ClareTransferActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferAdapter extends BaseListAdapter<String> implements
        View.OnClickListener,
        ResponseListener, StickyListHeadersAdapter {
    public static final String TAG = TransferAdapter.class
            .getSimpleName();
    private int selectedIndex = 0;
    /**
     * transfers is the list passed in and is what getCount, getView and onClick read; the other
     * two are copies taken once in the constructor.
     */
    private List<FundTransferRecord> transfers, fullTransfers, displayedTransfers;
    private final Context context;
    UserSession sessionHelper;
    private ProgressDialog progressDialog;
    /**
     * Always this adapter; it is handed to the requester so the delete response arrives in
     * onResult.
     */
    ResponseListener listener;
    /**
     * Asked to reload after a successful delete; BeneficiaryListFragment passes itself here.
     */
    ListListener callback;
    private LayoutInflater inflater;

    public TransferAdapter(Context context,
                           List<FundTransferRecord> transfers, ListListener callback) {

        this.context = context;
        this.transfers = transfers;
        this.listener = this;
        this.callback = callback;
        sessionHelper = new UserSession(context);
        // One dialog per adapter, reused for every request through showProgress and hideProgress.
        progressDialog = new ProgressDialog(this.context);
        // Back cannot dismiss this dialog. Only hideProgress in onResult closes it.
        progressDialog.setCancelable(false);
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fullTransfers = new ArrayList<FundTransferRecord>();
        fullTransfers.addAll(transfers);
        displayedTransfers = new ArrayList<FundTransferRecord>();
        displayedTransfers.addAll(transfers);
    }

    @Override
    public int getCount() {
        return transfers.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TransferItemHolder holder;
        // Click listeners are set only when a row is inflated, since they point to this adapter
        // and never change; the tags set below are what changes with each bind.
        if (view == null) {
            view = inflater.inflate(R.layout.transfer_item, parent, false);
            holder = new TransferItemHolder();
            holder.accountText = view.findViewById(R.id.textView2);
            holder.ifscText = view.findViewById(R.id.textView3);
            holder.amountText = view.findViewById(R.id.txtmobile1);
            holder.transactionIdText = view.findViewById(R.id.textView6);
            holder.typeText = view.findViewById(R.id.headerTv);
            holder.removeIcon = view.findViewById(R.id.imageView1);
            holder.sendButton = view.findViewById(R.id.btnSend);
            holder.removeIcon.setOnClickListener(this);
            holder.sendButton.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (TransferItemHolder) view.getTag();
        }
        try {
            if ((transfers.size() > 0) && (transfers != null)) {
                // Each label is a string resource followed by a space and the record's value.
                holder.typeText.setText(context.getResources().getString(R.string.textview_6) + " " + transfers.get(position).getTransferType());
                holder.accountText.setText(context.getResources().getString(R.string.account_num) + " " + transfers.get(position).getAccountNumber());
                holder.ifscText.setText(context.getResources().getString(R.string.ifsc_hint) + " " + transfers.get(position).getIfscCode());
                holder.amountText.setText(context.getResources().getString(R.string.tx_amount) + " " + transfers.get(position).getAmount());
                holder.transactionIdText.setText(context.getResources().getString(R.string.label_transaction_id) + " " + transfers.get(position).getTransactionId());
                // The position is stored on every bind because rows are recycled; without it, a
                // click on a reused row would act on the record that row showed before.
                holder.removeIcon.setTag(position);
                holder.sendButton.setTag(position);
            }
        } catch (final Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

        }
        return view;
    }

    static class TransferItemHolder {
        public TextView typeText;
        public TextView accountText;
        public TextView ifscText;
        public TextView amountText;
        public TextView transactionIdText;
        public ImageView removeIcon;
        public TextView sendButton;

        private TransferItemHolder() {
        }
    }


    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        EmptyHeaderHolder holder;
        if (view == null) {
            // Every header is the same empty layout; its holder carries nothing.
            view = LayoutInflater.from(context).inflate(R.layout.empty_header_item, parent, false);
            holder = new EmptyHeaderHolder();
            view.setTag(holder);
        } else {
            holder = (EmptyHeaderHolder) view.getTag();
        }
        return view;
    }


    static class EmptyHeaderHolder {
        private EmptyHeaderHolder() {
        }
    }

    // One header id for every block of 100 rows
    @Override
    public long getHeaderId(int position) {
        // Positions 0 to 99 share header 0, positions 100 to 199 share header 1, and so on.
        int letter = (int) position / 100;
        return letter;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public void onClick(View v) {
        try {
            // Only the two buttons carry an Integer tag; the cast unboxes it, and a view without a
            // tag would throw into the catch below.
            final int position = (int) v.getTag();
            switch (v.getId()) {
                // Remove asks for confirmation first, and nothing is sent if the user picks No.
                case R.id.imageView1:
                    new PopupDialog.Builder(context)
                            .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                            .setTitle(context.getResources()
                                    .getString(R.string.remove_beneficiary))
                            .setMessage(context.getResources()
                                    .getString(R.string.remove_beene_msg))
                            .setPositiveText(context.getResources().getString(R.string.yes))
                            .setNegativeColor(Color.parseColor(AppConstants.colorGrey))

                            .setNegativeText(context.getResources().getString(R.string.no))

                            .setPositiveColor(Color.parseColor(AppConstants.colorYellow))

                            .setAnimation(DialogAnimation.POP)

                            .setCancelable(false)

                            .setIcon(ContextCompat.getDrawable(context,
                                    R.drawable.info), IconVisibility.Visible)
                            .onPositive(new DialogCallback() {

                                @Override
                                public void onClick() {

                                    // The row's account name is what is sent as the beneficiary
                                    // id; the record is read when Yes is tapped, using the
                                    // position captured at the click.
                                    String beneId = transfers.get(position)
                                            .getAccountName();
                                    submitTransfer(beneId);

                                }
                            }).onNegative(new DialogCallback() {

                        @Override
                        public void onClick() {

                        }
                    }).build();


                    break;

                case R.id.btnSend:
                    // Six row fields go into the intent, each under the key on its line; the
                    // context is cast to Activity to start the screen and set its enter and exit
                    // animations, so a non-Activity context ends in the catch.
                    Intent intent = new Intent(context,
                            ClareTransferActivity.class);
                    intent.putExtra(AppConstants.keyBeneId, transfers.get(position).getAccountName());
                    intent.putExtra(AppConstants.keyAcName, transfers.get(position).getAccountNumber());
                    intent.putExtra(AppConstants.keyAcNo, transfers.get(position).getIfscCode());
                    intent.putExtra(AppConstants.keyIfscAlt, transfers.get(position).getAmount());
                    intent.putExtra(AppConstants.keyMobile, transfers.get(position).getTransactionId());
                    intent.putExtra(AppConstants.keyBank, transfers.get(position).getTransferType());
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(
                            R.anim.enter, R.anim.exit);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);

        }


    }

    private void submitTransfer(String beneficiaryId) {

        try {
            // Without a connection no request is sent and no progress dialog is shown; only an
            // alert appears.
            if (AppUtils.Network.isConnected(context)) {
                progressDialog.setMessage("Please wait...");
                showProgress();
                // Sends the session id, the chosen beneficiary id and the user type to the base
                // URL, service path and delete path joined.
                Map<String, String> params = new HashMap<String, String>();
                params.put(sessionHelper.getSessionIdKey(), sessionHelper.getSessionId());
                params.put(sessionHelper.getBeneficiaryIdKey(), beneficiaryId);
                params.put(sessionHelper.getUserTypeKey(), sessionHelper.getUserType());
                LoggingStatusRequester.getInstance(context).sendRequest(
                        listener, sessionHelper.getBaseUrl()
                                + sessionHelper.getServicePath()
                                + sessionHelper.getDeleteBeneficiaryPath(), params);


            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setTitle(context.getString(R.string.alert))
                        .setMessage(context.getString(R.string.no_internet))
                        .setPositiveText(context.getResources().getString(R.string.dialog_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(context.getResources().getString(R.string.dialog_cancel))

                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context,
                                R.drawable.info), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {

                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {

                    @Override
                    public void onClick() {

                    }
                }).build();


            }
        } catch (final Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    @Override
    public void onResult(String result, String message) {

        try {
            // Closed first so the progress dialog ends whatever the result, even if building a
            // dialog below throws.
            hideProgress();
            if (result.equals("SUCCESS")) {
                // Null filters are passed; the fragment's handler ignores them and requests the
                // whole list again before the success dialog is built.
                callback.onTransfersUpdated(null, null, null);
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))

                        .setTitle(context.getString(R.string.success))
                        .setMessage(message)
                        .setPositiveText(context.getResources().getString(R.string.dialog_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(context.getResources().getString(R.string.dialog_cancel))

                        .setPositiveColor(Color.parseColor(AppConstants.colorLightGreen))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context,
                                R.drawable.login_success), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {

                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {

                    @Override
                    public void onClick() {

                    }
                }).build();

            } else if (result.equals("FAILED")) {
                // FAILED uses the red style and shows the result text itself as the title.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorRed))

                        .setTitle(result)
                        .setMessage(message)
                        .setPositiveText(context.getResources().getString(R.string.dialog_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(context.getResources().getString(R.string.dialog_cancel))

                        .setPositiveColor(Color.parseColor(AppConstants.colorRed))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context,
                                R.drawable.info_red), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {

                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {

                    @Override
                    public void onClick() {

                    }
                }).build();
            } else if (result.equals("ERROR")) {
                // ERROR and any other result get the same yellow alert with the server's message.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setTitle(context.getString(R.string.alert))
                        .setMessage(message)
                        .setPositiveText(context.getResources().getString(R.string.dialog_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(context.getResources().getString(R.string.dialog_cancel))

                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context,
                                R.drawable.info), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {

                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {

                    @Override
                    public void onClick() {

                    }
                }).build();
            } else {
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))

                        .setTitle(context.getString(R.string.alert))
                        .setMessage(message)
                        .setPositiveText(context.getResources().getString(R.string.dialog_ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))

                        .setNegativeText(context.getResources().getString(R.string.dialog_cancel))

                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))

                        .setAnimation(DialogAnimation.POP)

                        .setCancelable(false)

                        .setIcon(ContextCompat.getDrawable(context,
                                R.drawable.info), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {

                            @Override
                            public void onClick() {

                            }
                        }).onNegative(new DialogCallback() {

                    @Override
                    public void onClick() {

                    }
                }).build();
            }
        } catch (final Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    private void showProgress() {
        // Guarded so repeated calls never show the dialog twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        // Guarded so that a call when nothing is showing does nothing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
