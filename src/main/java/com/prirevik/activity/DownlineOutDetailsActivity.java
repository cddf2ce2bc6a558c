/*
 * Shows outward details for one entry chosen from a shared downline list: a three-line summary,
 * then an expandable list of detail records with their members as children. onCreate reads the
 * entry position and two request values from the intent extras. fetchDetails then asks ApiClient4
 * for data, with this activity as the listener. onResult routes each reply by its type; on "OUTD",
 * populateOutDetails builds the list from the static SessionData2 fields, which this class reads
 * but never writes. A group's action card opens showRefundDialog, whose submit calls submitRefund,
 * and a "COLLECT" reply shows its message and fetches the details again.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prirevik.R;
import com.prirevik.view.AnimatedExpandableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient3;
import unnamed.ApiClient4;
import unnamed.AppConstants;
import unnamed.AppHolder;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.DownlineMember;
import unnamed.IconVisibility;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import unnamed.UserSession;

/**
 * Acts as its own ResponseListener, so replies to both network calls come back to onResult on this
 * instance. The activity-level onClick is empty; the clicks that matter are handled by the
 * adapter.
 */
public class DownlineOutDetailsActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {
    static { AppCompatDelegate.setCompatVectorFromResourcesEnabled(true); }

    /**
     * Passed to the crash reporter before most recorded exceptions, so those logs carry the simple
     * class name.
     */
    public static final String TAG = DownlineOutDetailsActivity.class.getSimpleName();
    private Toolbar toolbar;
    private UserSession userSession;
    private TextView summaryFirst, summarySecond, summaryThird;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Holds this activity; fetchDetails and submitRefund pass it to ApiClient4 so that their
     * replies arrive in onResult here.
     */
    private ResponseListener responseListener;
    /**
     * These start empty, so a failed extras lookup still leaves strings in place. detailId stays
     * empty if the shared list is empty or the position is out of range. Bundle.getString returns
     * null for a missing key, so the other two can become null.
     */
    private String detailId = "", sessionGuid = "", denomination = "";
    private AnimatedExpandableListView expandableList;
    /**
     * Replaced by a new adapter on every populateOutDetails call, so each reply rebuilds every
     * row.
     */
    private OutDetailsAdapter adapter;

    /**
     * Set in onCreate and used by the dialogs and the API client, so showRefundDialog and the
     * request methods must not run before onCreate.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply toolbar, swipeRefresh, summaryLayout, the three summary views and
        // expandableList, since all of them are looked up by id.
        setContentView(R.layout.layout_recent_details);
        context = this;

        responseListener = this;
        // Every request key and most request values below come from this session object, built on
        // the application context.
        userSession = new UserSession(getApplicationContext());
        swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.colorSwipe3, R.color.colorSwipe2, R.color.colorSwipe1);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.top_outward_details));
        setSupportActionBar(toolbar);
        // The close icon in the navigation slot leaves the screen the same way as the system back
        // key.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.popup_close));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { onBackPressed(); }
        });

        // Hidden until an "OUTD" reply makes populateOutDetails show it, so summary text is not
        // seen while loading.
        findViewById(R.id.summaryLayout).setVisibility(View.GONE);

        summaryFirst = findViewById(R.id.summaryFirst);
        summarySecond = findViewById(R.id.summarySecond);
        summaryThird = findViewById(R.id.summaryThird);

        int position = 0;

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // A missing "P" extra gives 0 from getInt, so the first shared entry is used by
                // default.
                position = bundle.getInt("P");
                sessionGuid = bundle.getString(userSession.sessionGuid9());
                denomination = bundle.getString(userSession.keyDenomination());
            }

            // Only the chosen entry's id is kept, and the request carries it. An out-of-range
            // position throws inside get; the catch records it and detailId keeps its empty
            // default.
            if (SessionData2.downlineOutList.size() > 0 && SessionData2.downlineOutList != null) {
                detailId = SessionData2.downlineOutList.get(position).getId();
            }
        } catch (Exception e) { e.printStackTrace();
            CrashReporter.get().recordException(e);
        }

        try {
            // The first load runs at once. The refresh listener repeats the same call with the
            // same three fields, so a swipe never changes which entry is requested.
            fetchDetails(detailId, sessionGuid, denomination);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchDetails(detailId, sessionGuid, denomination);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.get().recordException(e);
        }
    }

    /**
     * Called from onResult only for "OUTD". It reads the summary and detail data from SessionData2
     * and expects that data to be in place when that reply arrives.
     */
    private void populateOutDetails() {
        try {
            findViewById(R.id.summaryLayout).setVisibility(View.VISIBLE);
            // A null summary object throws here, and the catch then skips building the list as
            // well.
            summaryFirst.setText(SessionData2.downlineOutSummary.getFirst());
            summarySecond.setText(SessionData2.downlineOutSummary.getSecond());
            summaryThird.setText(SessionData2.downlineOutSummary.getThird());

            List<OutGroup> groups = new ArrayList<>();
            // buildGroups appends into the list it is given and returns that same list.
            groups = buildGroups(groups);
            adapter = new OutDetailsAdapter(this);
            adapter.setGroups(groups);

            expandableList = findViewById(R.id.expandableList);
            // A divider height of zero removes the gaps between rows.
            expandableList.setDividerHeight(0);
            expandableList.setAdapter(adapter);

            // Returning true tells ExpandableListView the click is handled. This suppresses its
            // own instant expand and collapse, so the animated calls are the only change.
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (expandableList.isGroupExpanded(groupPosition)) {
                        expandableList.collapseGroupWithAnimation(groupPosition);
                    } else {
                        expandableList.expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }
            });

            // Place the group indicator at the right edge of the screen
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Width in pixels of the default display. For example, a 1080 px screen at density
            // factor 3 gives a padding of 150 px, so the indicator sits between 930 and 1080.
            int width = size.x;
            // Converts 50 dp to pixels for the current density, and the cast truncates; at density
            // 1.5 this gives 75.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

            // setIndicatorBoundsRelative exists only from API 18, so older platforms use absolute
            // left and right bounds. The relative form treats the values as start and end, which
            // follow the layout direction.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                expandableList.setIndicatorBounds(width - padding, width);
            } else {
                expandableList.setIndicatorBoundsRelative(width - padding, width);
            }
        } catch (Exception e) {
            // A failure is logged with the class tag, and the screen keeps whatever was set before
            // the failing step.
            CrashReporter.get().logMessage(TAG);
            CrashReporter.get().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes directly; the toolbar's own navigation listener handles the close
        // icon separately.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies each SessionData2.downlineOutDetails record, in order, into an OutGroup whose
     * children are its members. Order matters because the adapter's onClick uses a group's
     * position to index back into the same shared list.
     */
    private List<OutGroup> buildGroups(List<OutGroup> groups) {
        try {
            // An empty shared list yields an empty result, and the list then shows no groups.
            if (SessionData2.downlineOutDetails.size() > 0 && SessionData2.downlineOutDetails != null) {
                for (int i = 0; i < SessionData2.downlineOutDetails.size(); i++) {
                    OutGroup group = new OutGroup();
                    group.name = SessionData2.downlineOutDetails.get(i).getName();
                    group.mobile = SessionData2.downlineOutDetails.get(i).getMobile();
                    group.email = SessionData2.downlineOutDetails.get(i).getEmail();
                    group.amount = SessionData2.downlineOutDetails.get(i).getAmount();
                    group.pendingCount = SessionData2.downlineOutDetails.get(i).getPendingCount();
                    group.fee = SessionData2.downlineOutDetails.get(i).getFee();
                    group.code = SessionData2.downlineOutDetails.get(i).getCode();
                    group.detail1 = SessionData2.downlineOutDetails.get(i).getDetail1();
                    group.detail2 = SessionData2.downlineOutDetails.get(i).getDetail2();
                    group.detail3 = SessionData2.downlineOutDetails.get(i).getDetail3();
                    group.detail4 = SessionData2.downlineOutDetails.get(i).getDetail4();
                    group.detail5 = SessionData2.downlineOutDetails.get(i).getDetail5();
                    group.detail6 = SessionData2.downlineOutDetails.get(i).getDetail6();
                    group.detail7 = SessionData2.downlineOutDetails.get(i).getDetail7();
                    group.detail8 = SessionData2.downlineOutDetails.get(i).getDetail8();
                    group.detail9 = SessionData2.downlineOutDetails.get(i).getDetail9();
                    group.detail10 = SessionData2.downlineOutDetails.get(i).getDetail10();
                    group.detail11 = SessionData2.downlineOutDetails.get(i).getDetail11();
                    group.createdAt = SessionData2.downlineOutDetails.get(i).getCreatedAt();
                    group.remarks = SessionData2.downlineOutDetails.get(i).getRemarks();

                    // A record with no members becomes a group with zero children; it still
                    // toggles but shows nothing beneath it.
                    if (SessionData2.downlineOutDetails.get(i).getMembers().size() > 0 && SessionData2.downlineOutDetails.get(i).getMembers() != null) {
                        for (int j = 0; j < SessionData2.downlineOutDetails.get(i).getMembers().size(); j++) {
                            MemberItem item = new MemberItem();
                            // Each member object is cast to DownlineMember; any other type throws
                            // ClassCastException, which the outer catch records.
                            item.name = ((DownlineMember) SessionData2.downlineOutDetails.get(i).getMembers().get(j)).getName();
                            item.date = ((DownlineMember) SessionData2.downlineOutDetails.get(i).getMembers().get(j)).getDate();

                            group.items.add(item);
                        }
                    }

                    // A group is added only after all its fields and members copy without error.
                    // If the third record throws, the result holds the first two and none after
                    // them.
                    groups.add(group);
                }
            }
        } catch (Exception e) {
            CrashReporter.get().logMessage(TAG);
            CrashReporter.get().recordException(e);
            e.printStackTrace();
        }

        return groups;
    }

    /**
     * Supplies group and member rows to AnimatedExpandableListView through its getRealChildView
     * and getRealChildrenCount hooks, and handles action card clicks from every group row.
     */
    class OutDetailsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {
        private LayoutInflater inflater;
        private List<OutGroup> groups;

        public OutDetailsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Must be called before the adapter is attached, since every count and lookup reads groups
         * and a null list would throw.
         */
        public void setGroups(List<OutGroup> groups) {
            this.groups = groups;
        }

        @Override
        public MemberItem getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).items.get(childPosition);
        }

        /**
         * Child ids are child positions, so they are unique only within one group.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Uses the view holder pattern: a recycled row keeps its holder in its tag, so
         * findViewById runs only when a row is first inflated.
         */
        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                     View convertView, ViewGroup parent) {
            ChildHolder holder;
            MemberItem item = getChild(groupPosition, childPosition);
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.list_item_red_member, parent, false);
                // The member name is written to the view with id emailText in the member row
                // layout.
                holder.nameText = convertView.findViewById(R.id.emailText);
                holder.dateText = convertView.findViewById(R.id.dateText);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }

            try {
                holder.nameText.setText(item.name);

                // Parses text of the form year-month-day, a literal T, then hour:minute:second,
                // and shows it as day-month-year with a 12-hour clock and AM/PM marker, using the
                // default locale and time zone. DateFormat.parse may stop before the end of the
                // text, so trailing fractions or zone text are ignored. The literal text "null" is
                // shown unchanged.
                if (!item.date.equals("null")) {
                    Date dateExpiry = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.date);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                    holder.dateText.setText(dateFormat.format(dateExpiry));
                } else {
                    holder.dateText.setText(item.date);
                }
            } catch (Exception e) {
                // If parsing fails, the raw text is still written, so a recycled row never keeps
                // the previous member's date.
                holder.dateText.setText(item.date);
                CrashReporter.get().logMessage(TAG);
                CrashReporter.get().recordException(e);
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Called by AnimatedExpandableListView in place of getChildrenCount; it returns the size
         * of the group's items list.
         */
        @Override
        public int getRealChildrenCount(int groupPosition) {
            return groups.get(groupPosition).items.size();
        }

        @Override
        public OutGroup getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // Zero when buildGroups copied nothing, which leaves the list empty.
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Follows the same holder pattern as member rows. The action card's click listener is
         * attached once at inflation, because the listener is the adapter itself and does not
         * depend on which group the row shows.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            OutGroup group = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.list_item_red_count, parent, false);
                holder.nameCard = convertView.findViewById(R.id.nameCard);
                holder.actionCard = convertView.findViewById(R.id.actionCard);
                holder.nameText = convertView.findViewById(R.id.nameText);
                holder.mobileText = convertView.findViewById(R.id.mobileText);
                holder.emailText = convertView.findViewById(R.id.emailText);
                holder.detail1Card = convertView.findViewById(R.id.detail1Card);
                holder.detail2Card = convertView.findViewById(R.id.detail2Card);
                holder.detail3Card = convertView.findViewById(R.id.detail3Card);
                holder.detail4Card = convertView.findViewById(R.id.detail4Card);
                holder.detail5Card = convertView.findViewById(R.id.detail5Card);
                holder.detail6Card = convertView.findViewById(R.id.detail6Card);
                holder.detail7Card = convertView.findViewById(R.id.detail7Card);
                holder.detail8Card = convertView.findViewById(R.id.detail8Card);
                holder.detail9Card = convertView.findViewById(R.id.detail9Card);
                holder.detail10Card = convertView.findViewById(R.id.detail10Card);
                holder.detail11Card = convertView.findViewById(R.id.detail11Card);
                holder.detail1Text = convertView.findViewById(R.id.detail1Text);
                holder.detail2Text = convertView.findViewById(R.id.detail2Text);
                holder.detail3Text = convertView.findViewById(R.id.detail3Text);
                holder.detail4Text = convertView.findViewById(R.id.detail4Text);
                holder.detail5Text = convertView.findViewById(R.id.detail5Text);
                holder.detail6Text = convertView.findViewById(R.id.detail6Text);
                holder.detail7Text = convertView.findViewById(R.id.detail7Text);
                holder.detail8Text = convertView.findViewById(R.id.detail8Text);
                holder.detail9Text = convertView.findViewById(R.id.detail9Text);
                holder.detail10Text = convertView.findViewById(R.id.detail10Text);
                holder.detail11Text = convertView.findViewById(R.id.detail11Text);
                holder.remarksText = convertView.findViewById(R.id.remarksText);
                holder.dateText = convertView.findViewById(R.id.dateText);
                holder.actionCard.setOnClickListener(this);

                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            try {
                holder.nameText.setText(group.name);
                holder.mobileText.setText(group.mobile);
                holder.emailText.setText(group.email);

                // Each of the eleven detail cards follows one rule: non-empty text is shown in its
                // card, and empty text hides the card. Both branches set visibility because rows
                // are recycled, and a card hidden for one group would otherwise stay hidden for
                // the next. A null detail throws in equals, and the outer catch then skips the
                // rest of that row's binding.
                if (!group.detail1.equals("")) {
                    holder.detail1Text.setText(group.detail1);
                    holder.detail1Card.setVisibility(View.VISIBLE);
                } else {
                    holder.detail1Card.setVisibility(View.GONE);
                }

                if (!group.detail2.equals("")) {
                    holder.detail2Text.setText(group.detail2);
                    holder.detail2Card.setVisibility(View.VISIBLE);
                } else {
                    holder.detail2Card.setVisibility(View.GONE);
                }

                if (!group.detail3.equals("")) {
                    holder.detail3Text.setText(group.detail3);
                    holder.detail3Card.setVisibility(View.VISIBLE);
                } else {
                    holder.detail3Card.setVisibility(View.GONE);
                }

                if (!group.detail4.equals("")) {
                    holder.detail4Text.setText(group.detail4);
                    holder.detail4Card.setVisibility(View.VISIBLE);
                } else {
                    holder.detail4Card.setVisibility(View.GONE);
                }

                if (!group.detail5.equals("")) {
                    holder.detail5Text.setText(group.detail5);
                    holder.detail5Card.setVisibility(View.VISIBLE);
                } else {
                    holder.detail5Card.setVisibility(View.GONE);
                }

                if (!group.detail6.equals("")) {
                    holder.detail6Text.setText(group.detail6);
                    holder.detail6Card.setVisibility(View.VISIBLE);
                } else {
                    holder.detail6Card.setVisibility(View.GONE);
                }

                if (!group.detail7.equals("")) {
                    holder.detail7Text.setText(group.detail7);
                    holder.detail7Card.setVisibility(View.VISIBLE);
                } else {
                    holder.detail7Card.setVisibility(View.GONE);
                }

                if (!group.detail8.equals("")) {
                    holder.detail8Text.setText(group.detail8);
                    holder.detail8Card.setVisibility(View.VISIBLE);
                } else {
                    holder.detail8Card.setVisibility(View.GONE);
                }

                if (!group.detail9.equals("")) {
                    holder.detail9Text.setText(group.detail9);
                    holder.detail9Card.setVisibility(View.VISIBLE);
                } else {
                    holder.detail9Card.setVisibility(View.GONE);
                }

                if (!group.detail10.equals("")) {
                    holder.detail10Text.setText(group.detail10);
                    holder.detail10Card.setVisibility(View.VISIBLE);
                } else {
                    holder.detail10Card.setVisibility(View.GONE);
                }

                if (!group.detail11.equals("")) {
                    holder.detail11Text.setText(group.detail11);
                    holder.detail11Card.setVisibility(View.VISIBLE);
                } else {
                    holder.detail11Card.setVisibility(View.GONE);
                }

                // The group position is read back in onClick
                holder.actionCard.setTag(groupPosition);
                // The position tag is set on every bind rather than at inflation, because a
                // recycled row can show a different group. The card appears only when the pending
                // count is above zero.
                if (group.pendingCount > 0) {
                    holder.actionCard.setVisibility(View.VISIBLE);
                } else {
                    holder.actionCard.setVisibility(View.GONE);
                }

                // Remarks are set before the date, so a date failure cannot leave the remarks
                // showing a previous group's text.
                holder.remarksText.setText(group.remarks);
                try {
                    // Uses the same conversion and fallbacks as the member rows. The inner catch
                    // means a bad date is logged and shown raw without reaching the outer catch.
                    if (!group.createdAt.equals("null")) {
                        Date dateExpiry = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(group.createdAt);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.dateText.setText(dateFormat.format(dateExpiry));
                    } else {
                        holder.dateText.setText(group.createdAt);
                    }
                } catch (Exception e) {
                    holder.dateText.setText(group.createdAt);
                    CrashReporter.get().logMessage(TAG);
                    CrashReporter.get().recordException(e);
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.get().recordException(e);
            }

            return convertView;
        }

        /**
         * Returning true lets member rows receive selection and click events.
         */
        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        /**
         * The ids are positions, and the adapter's list is never changed after setGroups; a
         * refresh replaces the whole adapter instead.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * The action card is the only view given this adapter as its listener, so its id is the
         * only case handled.
         */
        @Override
        public void onClick(View v) {
            try {
                // Reads back the group position stored by getGroupView. Unboxing a missing tag
                // throws, and the catch records it.
                int position = (int) v.getTag();

                switch (v.getId()) {
                    case R.id.actionCard:
                        // Looks up the shared record at the same position, which matches the
                        // adapter's group because buildGroups copied the records in order. The
                        // record's remarks become the reference shown and sent, its pending count
                        // the upper limit, and its mobile the detail line.
                        showRefundDialog(SessionData2.downlineOutDetails.get(position).getRemarks(), SessionData2.downlineOutDetails.get(position).getPendingCount().intValue(), SessionData2.downlineOutDetails.get(position).getMobile());
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                CrashReporter.get().logMessage(TAG);
                CrashReporter.get().recordException(e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a cancelable dialog prefilled with amount. On submit, the entered whole number is
     * checked against amount, and if it passes, the reference and the entered text go to
     * submitRefund.
     */
    public void showRefundDialog(final String refId, final int amount, String detail) {
        try {
            final Dialog dialog = new Dialog(context);
            // A transparent window background means only the layout's own background shows.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_refund_amount);
            dialog.setCancelable(true);

            TextView transaction = dialog.findViewById(R.id.transactionText);
            transaction.setText(refId);
            TextView memberDetails = dialog.findViewById(R.id.memberText);
            memberDetails.setText(detail);

            EditText refundEdit = dialog.findViewById(R.id.refundEdit);
            // Prefilled with the full limit and the cursor placed after it, so the user can edit
            // from the end.
            refundEdit.setText("" + amount);
            refundEdit.setSelection(refundEdit.length());
            TextView errorText = dialog.findViewById(R.id.errorText);
            Button submitButton = dialog.findViewById(R.id.submitButton);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int balance;
                    try {
                        // A blank field counts as 0. Text that is not a whole number in int range
                        // raises NumberFormatException, which shows the error and keeps the dialog
                        // open.
                        balance = Integer.parseInt(refundEdit.getText().toString().trim().length() > 0 ?
                                refundEdit.getText().toString().trim() : "0");
                    } catch (NumberFormatException e) {
                        errorText.setVisibility(View.VISIBLE);
                        return;
                    }

                    // The entered amount may not exceed the pending amount
                    if (balance <= amount) {
                        // With an amount of 500, entering 300 sends "300" and closes the dialog,
                        // while entering 600 keeps it open with the error shown. The trimmed text
                        // is what is sent, not the parsed number.
                        submitRefund(refId, refundEdit.getText().toString().trim());

                        errorText.setVisibility(View.GONE);
                        // Dismissed only after the request has been started; submitRefund does its
                        // own online check and shows a popup when offline.
                        dialog.dismiss();
                    } else {
                        errorText.setVisibility(View.VISIBLE);
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            CrashReporter.get().logMessage(TAG);
            CrashReporter.get().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Cached views of a member row, kept in the row's tag by getRealChildView.
     */
    static class ChildHolder {
        TextView nameText, dateText;

        private ChildHolder() {}
    }

    /**
     * Cached views of a group row, kept in its tag so recycled rows skip the lookups.
     */
    static class GroupHolder {
        public CardView nameCard, detail1Card, detail2Card, detail3Card, detail4Card, detail5Card, detail6Card,
                detail7Card, detail8Card, detail9Card, detail10Card, detail11Card;
        public CardView actionCard;
        public TextView nameText, mobileText, emailText, detail1Text, detail2Text, detail3Text, detail4Text, detail5Text, detail6Text,
                detail7Text, detail8Text, detail9Text, detail10Text, detail11Text, remarksText, dateText;

        private GroupHolder() {}
    }

    /**
     * One member row: the name and date text copied from a DownlineMember.
     */
    static class MemberItem {
        String name, date;

        private MemberItem() {}
    }

    /**
     * One group row, copied field by field from a shared detail record by buildGroups. Its items
     * list starts empty, so a record without members still yields a usable group.
     */
    static class OutGroup {
        String createdAt, remarks, name, mobile, email, detail1, detail2, detail3, detail4, detail5, detail6, detail7, detail8, detail9, detail10, detail11;
        int amount, pendingCount, fee;
        String code;

        List<MemberItem> items = new ArrayList<>();

        private OutGroup() {}
    }

    /**
     * When online, starts the details request, shows the spinner and hides the summary until
     * onResult runs. When offline, it stops the spinner and shows an info popup; stopping it
     * matters because a swipe turns the spinner on by itself.
     */
    private void fetchDetails(final String refId, final String sessionGuid, final String denomination) {
        try {
            if (AppHolder.sessionManager.isOnline(getApplicationContext())) {
                swipeRefresh.setRefreshing(true);
                findViewById(R.id.summaryLayout).setVisibility(View.GONE);

                // Carries the client reference, the entry id and the two values from the intent
                // extras, plus a fifth pair whose key and value both come from UserSession.
                Map<String, String> params = new HashMap<>();
                params.put(userSession.keyClientRefId(), userSession.clientRefId());
                params.put(userSession.recentListener(), refId);
                params.put(userSession.sessionGuid9(), sessionGuid);
                params.put(userSession.keyDenomination(), denomination);
                params.put(userSession.keyBeneCode(), userSession.valueFalse());

                // Built by joining three UserSession strings. submitRefund joins the same first
                // two with a different third part.
                String responseType = userSession.roleDealer() + userSession.roleMasterDealer() +
                        userSession.labelBankAccount();

                // This activity is the listener, so the result arrives in onResult.
                ApiClient4.getInstance(context).request(responseListener, responseType, params);
            } else {
                swipeRefresh.setRefreshing(false);
                // Both popup callbacks are empty, so either button only closes the popup.
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow)).setTitle(context.getString(R.string.info))
                        .setMessage(context.getString(R.string.no_internet))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setButtonText(context.getResources().getString(R.string.dismiss)).setMessageColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icon_info), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).show();
            }
        } catch (Exception e) {
            CrashReporter.get().logMessage(TAG);
            CrashReporter.get().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the refund request for refId with the amount as text. The reply arrives in onResult.
     */
    private void submitRefund(final String refId, final String amount) {
        try {
            // Uses the same ApiClient4 path as fetchDetails, with a different responseType and
            // params.
            if (AppHolder.sessionManager.isOnline(context)) {
                // Cleared when onResult runs.
                swipeRefresh.setRefreshing(true);

                // Carries the client reference, the reference text from the dialog and the entered
                // amount as text, plus a fifth pair taken from UserSession.
                Map<String, String> params = new HashMap<>();
                params.put(userSession.keyClientRefId(), userSession.clientRefId());
                params.put(userSession.walletListenerAlt(), refId);
                params.put(userSession.keyApi(), amount);
                params.put(userSession.keyBeneCode(), userSession.valueFalse());

                String responseType = userSession.roleDealer() + userSession.roleMasterDealer() +
                        userSession.pendingCount();

                ApiClient4.getInstance(context).request(responseListener, responseType, params);
            } else {
                // When offline the spinner was never started, so only the popup is shown and
                // nothing is sent.
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow)).setTitle(context.getString(R.string.info))
                        .setMessage(context.getString(R.string.no_internet))
                        .setPositiveText(context.getResources().getString(R.string.ok)).setButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setButtonText(context.getResources().getString(R.string.dismiss)).setMessageColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icon_info), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).show();
            }
        } catch (Exception e) {
            CrashReporter.get().logMessage(TAG);
            CrashReporter.get().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(String responseType, String responseData) {
        try {
            // Stopped first, so every branch, errors included, ends the loading state.
            swipeRefresh.setRefreshing(false);

            if (responseType.equals("OUTD")) {
                // A details reply rebuilds the summary and the list from the shared data.
                populateOutDetails();
            } else if (responseType.equals("COLLECT")) {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorGreen)).setTitle(getString(R.string.collect))
                        .setMessage(responseData)
                        .setPositiveText(getResources().getString(R.string.ok)).setButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setButtonText(getResources().getString(R.string.dismiss)).setMessageColor(Color.parseColor(AppConstants.colorGreen))
                        .setAnimation(DialogAnimation.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icon_recharge), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).show();

                // Fetches again after the popup so the list and pending counts reflect the
                // collection; the spinner restarts while the popup stays up.
                fetchDetails(detailId, sessionGuid, denomination);
            } else if (responseType.equals("ERROR")) {
                // "ERROR" and any unmatched type both show responseData in a yellow info popup;
                // the two branches differ only in the string they test.
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow)).setTitle(context.getString(R.string.info))
                        .setMessage(responseData)
                        .setPositiveText(context.getResources().getString(R.string.ok)).setButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setButtonText(context.getResources().getString(R.string.dismiss)).setMessageColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icon_info), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).show();
            } else {
                new PopupDialog.Builder(context)
                        .setTitleColor(Color.parseColor(AppConstants.colorYellow)).setTitle(context.getString(R.string.info))
                        .setMessage(responseData)
                        .setPositiveText(context.getResources().getString(R.string.ok)).setButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setButtonText(context.getResources().getString(R.string.dismiss)).setMessageColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP).setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.icon_info), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick() {
                            }
                        }).show();
            }
        } catch (Exception e) {
            CrashReporter.get().logMessage(TAG);
            CrashReporter.get().recordException(e);
            e.printStackTrace();
        }
    }
}
