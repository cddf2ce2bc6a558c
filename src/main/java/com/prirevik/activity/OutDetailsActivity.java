/*
 * Shows a detail report for one header entry. It reads a position and a date range from the
 * launching intent, looks up the entry id in the shared SessionData2 header list, and sends a
 * details request through ApiClient4 with this activity as the response listener. onResult routes
 * each reply by its status: OUTD fills a summary card and an animated expandable list from the
 * SessionData2 summary and group lists, COLLECT shows a success dialog and fetches again, and any
 * other status shows a warning dialog. Pull-to-refresh repeats the same request with the stored id
 * and dates, and OutDetailsAdapter binds GroupItem and ChildItem copies through cached view
 * holders.
 */
package com.prirevik.activity;

import androidx.core.content.ContextCompat;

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

import unnamed.AppConstants;
import unnamed.AppHelper;
import unnamed.ApiClient4;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.CrashReporter;
import unnamed.DateUtils;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.OutDetailItem;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import unnamed.UserSession;

public class OutDetailsActivity extends BaseActivity2 implements View.OnClickListener, ResponseListener {

    static {
        // Runs once when the class loads, before any instance inflates its layout, so AppCompat
        // can load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String TAG = OutDetailsActivity.class.getSimpleName();
    /**
     * Supplies both the request parameter names and the session values sent with them. It is
     * created in onCreate, so every method that reads it must run after that.
     */
    private UserSession prefs;
    /**
     * Holds the activity itself; the dialogs and the API client are built with it.
     */
    Context context;
    private Toolbar toolbar;
    private TextView firstSummary, secondSummary, thirdSummary;
    private SwipeRefreshLayout refreshLayout;
    private AnimatedExpandableListView expandableList;
    private OutDetailsAdapter adapter;
    /**
     * Set to this activity in onCreate and handed to ApiClient4 as the listener for each details
     * request.
     */
    private ResponseListener responseListener;
    /**
     * These request inputs are kept between calls so that a pull-to-refresh and the refetch after
     * a COLLECT status repeat the first query. They stay empty if onCreate cannot read them, and a
     * missing date extra replaces the empty default with null.
     */
    private String itemId = "", startDate = "", endDate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_report);
        context = this;
        responseListener = this;
        prefs = new UserSession(getApplicationContext());
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.golden);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.details));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The summary card stays hidden until populateDetails shows it, so no summary text appears
        // before details arrive.
        findViewById(R.id.summaryCard).setVisibility(View.GONE);
        firstSummary = findViewById(R.id.firstSummary);
        secondSummary = findViewById(R.id.secondSummary);
        thirdSummary = findViewById(R.id.thirdSummary);
        // Defaults to the first header entry; Bundle.getInt also returns 0 when the P extra is
        // absent.
        int position = 0;
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                position = extras.getInt("P");
                // The dates are read under the same UserSession keys that fetchDetails later uses
                // as request parameter names.
                startDate = extras.getString(prefs.getStartDateKey());
                endDate = extras.getString(prefs.getEndDateKey());
            }
            // The id comes from the shared header list at the passed position, so that list must
            // still hold the entries the previous screen indexed. An out-of-range position throws,
            // the exception is only logged, and itemId stays empty.
            if (SessionData2.headerItems.size() > 0 && SessionData2.headerItems != null) {
                itemId = SessionData2.headerItems.get(position).getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(e);
        }
        // The first fetch runs at once. The refresh listener reads the same fields later, so a
        // refresh repeats this query with whatever values they hold then.
        try {
            fetchDetails(itemId, startDate, endDate);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchDetails(itemId, startDate, endDate);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(e);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Called after an OUTD reply. It shows the summary card, writes its three lines from
     * SessionData2.summary, and replaces the list adapter with a new one built from the current
     * group data, so each successful fetch rebuilds the whole list. It reads SessionData2 directly
     * and therefore depends on those fields being filled before the OUTD status arrives.
     */
    private void populateDetails() {
        try {
            findViewById(R.id.summaryCard).setVisibility(View.VISIBLE);
            firstSummary.setText(SessionData2.summary.getFirst());
            secondSummary.setText(SessionData2.summary.getSecond());
            thirdSummary.setText(SessionData2.summary.getThird());
            // A new empty list is passed in each time, so groups from an earlier fetch are never
            // carried over.
            List<GroupItem> groups = buildGroups(new ArrayList<GroupItem>());
            adapter = new OutDetailsAdapter(this);
            adapter.setGroups(groups);
            expandableList = findViewById(R.id.expandableList);
            expandableList.setDividerHeight(0);
            expandableList.setAdapter(adapter);
            // Handling the click here and returning true consumes it. The list's default instant
            // expand is then skipped and only the animated collapse or expand runs.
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
            // Place the group indicator 50dp from the right edge of the screen
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // Converts 50dp to pixels for the current density. For example, on a screen 1080
            // pixels wide at density 3, 50dp is 150 pixels, so the indicator spans pixels 930 to
            // 1080.
            int widthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            // setIndicatorBoundsRelative exists only from API level 18, so older devices use the
            // absolute variant with the same values.
            if (Build.VERSION.SDK_INT < 18) {
                expandableList.setIndicatorBounds(width - widthPixels, width);
            } else {
                expandableList.setIndicatorBoundsRelative(width - widthPixels, width);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home id is the action bar's up button; it finishes the activity without setting a
        // result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the given list with one GroupItem per entry of SessionData2.groupItems, copying each
     * field, and with one ChildItem per nested item. With an empty source the list is returned
     * unchanged. If a copy throws, the exception is logged and the groups added so far are
     * returned, so the result can be partial.
     */
    private List<GroupItem> buildGroups(List<GroupItem> groups) {
        try {
            if (SessionData2.groupItems.size() > 0 && SessionData2.groupItems != null) {
                for (int i = 0; i < SessionData2.groupItems.size(); i++) {
                    GroupItem groupItem = new GroupItem();
                    groupItem.title = SessionData2.groupItems.get(i).getTitle();
                    groupItem.code = SessionData2.groupItems.get(i).getCode();
                    groupItem.subtitle = SessionData2.groupItems.get(i).getSubtitle();
                    groupItem.typeId = SessionData2.groupItems.get(i).getTypeId();
                    groupItem.count = SessionData2.groupItems.get(i).getCount();
                    groupItem.sortOrder = SessionData2.groupItems.get(i).getSortOrder();
                    groupItem.reference = SessionData2.groupItems.get(i).getReference();
                    groupItem.name = SessionData2.groupItems.get(i).getName();
                    groupItem.remarks = SessionData2.groupItems.get(i).getRemarks();
                    groupItem.kind = SessionData2.groupItems.get(i).getKind();
                    groupItem.state = SessionData2.groupItems.get(i).getState();
                    groupItem.note = SessionData2.groupItems.get(i).getNote();
                    groupItem.amount = SessionData2.groupItems.get(i).getAmount();
                    groupItem.extra = SessionData2.groupItems.get(i).getExtra();
                    groupItem.dueDate = SessionData2.groupItems.get(i).getDueDate();
                    groupItem.ownerName = SessionData2.groupItems.get(i).getOwnerName();
                    groupItem.ownerCode = SessionData2.groupItems.get(i).getOwnerCode();
                    groupItem.ownerPhone = SessionData2.groupItems.get(i).getOwnerPhone();
                    groupItem.createdAt = SessionData2.groupItems.get(i).getCreatedAt();
                    groupItem.info = SessionData2.groupItems.get(i).getInfo();
                    //add childItems
                    if (SessionData2.groupItems.get(i).getItems().size() > 0 && SessionData2.groupItems.get(i).getItems() != null) {
                        for (int j = 0; j < SessionData2.groupItems.get(i).getItems().size(); j++) {
                            ChildItem child = new ChildItem();
                            // Nested items are cast to OutDetailItem; an entry of any other type
                            // throws and ends the copy at this group.
                            child.itemName = ((OutDetailItem) SessionData2.groupItems.get(i).getItems().get(j)).getItemName();
                            child.itemDate = ((OutDetailItem) SessionData2.groupItems.get(i).getItems().get(j)).getItemDate();
                            groupItem.items.add(child);
                        }
                    }
                    groups.add(groupItem);
                }
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
            e.printStackTrace();
        }
        return groups;
    }

    /**
     * Sends one details request when the device is connected. It starts the refresh spinner, hides
     * the summary card until a reply fills it again, and posts five parameters whose names come
     * from UserSession. When offline it stops the spinner and shows a warning dialog whose two
     * callbacks are empty.
     */
    private void fetchDetails(String id, String start, String end) {
        try {
            if (AppHelper.instance.isConnected(getApplicationContext())) {
                refreshLayout.setRefreshing(true);
                findViewById(R.id.summaryCard).setVisibility(View.GONE);
                Map<String, String> params = new HashMap<>();
                params.put(prefs.getClientRefKey(), prefs.getSessionToken());
                params.put(prefs.getItemIdKey(), id);
                params.put(prefs.getStartDateKey(), start);
                params.put(prefs.getEndDateKey(), end);
                // The bene code parameter carries the session's false value rather than data from
                // this screen.
                params.put(prefs.getBeneCodeKey(), prefs.getFalseValue());
                // The endpoint is the three UserSession values joined in this order.
                ApiClient4.getInstance(context).request(responseListener, prefs.getRoleDealer() + prefs.getRoleMasterDealer() + prefs.getTransferTypeKey(), params);
            } else {
                refreshLayout.setRefreshing(false);
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(context.getString(R.string.failedToRetrieve))
                        .setPositiveText(context.getResources().getString(R.string.yes))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(context.getResources().getString(R.string.no))
                        .setAccentColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_outline_white_24dp),
                                IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
            e.printStackTrace();
        }
    }

    /**
     * Receives the status of a finished request. OUTD populates the screen, COLLECT shows
     * errorMessage in a green success dialog and then fetches again, and ERROR or any other status
     * shows errorMessage in the yellow warning dialog.
     */
    @Override
    public void onResult(String status, String errorMessage) {
        try {
            // The spinner is stopped first, so it turns off whichever branch follows.
            refreshLayout.setRefreshing(false);
            if (status.equals("OUTD")) {
                populateDetails();
            } else if (status.equals("COLLECT")) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(errorMessage)
                        .setPositiveText(getResources().getString(R.string.yes))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(getResources().getString(R.string.no))
                        .setAccentColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_done_white_24dp),
                                IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .show();
                // Fetching again right after the dialog reloads the list behind it; the reply to
                // this request is routed by its status again.
                fetchDetails(itemId, startDate, endDate);
            } else if (status.equals("ERROR")) {
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(errorMessage)
                        .setPositiveText(context.getResources().getString(R.string.yes))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(context.getResources().getString(R.string.no))
                        .setAccentColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_outline_white_24dp),
                                IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .show();
            } else {
                // A status that is not recognised gets the same warning dialog as ERROR, showing
                // whatever errorMessage was passed.
                new PopupDialog.Builder(context)
                        .setHeaderColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(context.getString(R.string.oops))
                        .setMessage(errorMessage)
                        .setPositiveText(context.getResources().getString(R.string.yes))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setNegativeText(context.getResources().getString(R.string.no))
                        .setAccentColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_error_outline_white_24dp),
                                IconVisibility.Visible)
                        .setPositiveCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .setNegativeCallback(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().log(e);
            e.printStackTrace();
        }
    }

    /**
     * One child row: a name and a raw date string that getRealChildView formats.
     */
    static class ChildItem {
        String itemName;
        String itemDate;

        private ChildItem() {}
    }

    /**
     * Row model copied field by field from one entry of SessionData2.groupItems. getGroupView
     * treats an empty string as no value for the optional text fields and hides their cards.
     */
    static class GroupItem {
        String title;
        String code;
        String subtitle;
        int typeId;
        int count;
        int sortOrder;
        String reference;
        String name;
        String remarks;
        String kind;
        String state;
        String note;
        String amount;
        String extra;
        String dueDate;
        String ownerName;
        String ownerCode;
        String ownerPhone;
        String createdAt;
        String info;
        /**
         * Initialised here so buildGroups can add children without creating the list first.
         */
        List<ChildItem> items = new ArrayList<>();

        private GroupItem() {}
    }

    /**
     * Caches the two child text views on the row's tag so that recycled rows skip findViewById.
     */
    static class ChildViewHolder {
        TextView nameView;
        TextView dateView;

        private ChildViewHolder() {}
    }

    /**
     * Caches every view of a group row. Each card and its text view are shown or hidden together
     * in getGroupView.
     */
    static class GroupViewHolder {
        public CardView headerCard;
        public TextView titleView;
        public TextView codeView;
        public TextView subtitleView;
        public CardView remarksCard, nameCard, typeCard, statusCard, noteCard,
                amountCard, countCard, dateCard, refCard, extraCard, moreCard;
        public TextView remarksText, nameText, typeText, statusText, noteText,
                amountText, countText, dateText, refText, extraText, moreText;
        public TextView infoText;
        public TextView createdText;

        private GroupViewHolder() {}
    }

    /**
     * Adapter over the GroupItem list passed to setGroups. groups starts out null, so setGroups
     * must be called before the list asks for counts. Group ids and child ids are their positions.
     */
    class OutDetailsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener {
        private LayoutInflater inflater;
        private List<GroupItem> groups;

        public OutDetailsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list itself, so later changes to that list appear on the next redraw.
         */
        public void setGroups(List<GroupItem> groups) {
            this.groups = groups;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        /**
         * Child-count override of the animated base adapter: the number of ChildItems copied for
         * that group.
         */
        @Override
        public int getRealChildrenCount(int groupPosition) {
            return groups.get(groupPosition).items.size();
        }

        public GroupItem getGroupItem(int groupPosition) {
            return groups.get(groupPosition);
        }

        public ChildItem getChildItem(int groupPosition, int childPosition) {
            return groups.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        /**
         * Binds one child row. The row and its holder are inflated only when there is no view to
         * recycle; otherwise the holder comes from the tag.
         */
        @Override
        public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                     View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            ChildItem item = getChildItem(groupPosition, childPosition);
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = inflater.inflate(R.layout.child_random_summary, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.subTitle);
                holder.dateView = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            try {
                holder.nameView.setText(item.itemName);
                // The literal text null marks a missing date and is shown as it is. Any other
                // value goes through DateUtils, and if parsing fails the catch shows the raw
                // string instead.
                if (!item.itemDate.equals("null")) {
                    Date itemDate = DateUtils.parse(item.itemDate);
                    holder.dateView.setText(DateUtils.format(itemDate));
                } else {
                    holder.dateView.setText(item.itemDate);
                }
            } catch (Exception e) {
                holder.dateView.setText(item.itemDate);
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().log(e);
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Binds one group row: title, code and subtitle always, and each optional field only when
         * it is non-empty, with its card hidden otherwise. Recycled rows need both branches, or a
         * card shown for an earlier group would stay visible.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            GroupViewHolder holder;
            GroupItem item = getGroupItem(groupPosition);
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = inflater.inflate(R.layout.general_report_group, parent, false);
                holder.headerCard = (CardView) convertView.findViewById(R.id.headerCard);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.codeView = (TextView) convertView.findViewById(R.id.code);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.subTitle);
                holder.nameCard = (CardView) convertView.findViewById(R.id.card_one);
                holder.remarksCard = (CardView) convertView.findViewById(R.id.card_two);
                holder.typeCard = (CardView) convertView.findViewById(R.id.card_three);
                holder.statusCard = (CardView) convertView.findViewById(R.id.card_four);
                holder.noteCard = (CardView) convertView.findViewById(R.id.card_five);
                holder.amountCard = (CardView) convertView.findViewById(R.id.card_six);
                holder.countCard = (CardView) convertView.findViewById(R.id.card_seven);
                holder.dateCard = (CardView) convertView.findViewById(R.id.card_eight);
                holder.refCard = (CardView) convertView.findViewById(R.id.card_nine);
                holder.extraCard = (CardView) convertView.findViewById(R.id.card_ten);
                holder.moreCard = (CardView) convertView.findViewById(R.id.card_eleven);
                holder.nameText = (TextView) convertView.findViewById(R.id.one);
                holder.remarksText = (TextView) convertView.findViewById(R.id.two);
                holder.typeText = (TextView) convertView.findViewById(R.id.three);
                holder.statusText = (TextView) convertView.findViewById(R.id.four);
                holder.noteText = (TextView) convertView.findViewById(R.id.five);
                holder.amountText = (TextView) convertView.findViewById(R.id.six);
                holder.countText = (TextView) convertView.findViewById(R.id.seven);
                holder.dateText = (TextView) convertView.findViewById(R.id.eight);
                holder.refText = (TextView) convertView.findViewById(R.id.nine);
                holder.extraText = (TextView) convertView.findViewById(R.id.ten);
                holder.moreText = (TextView) convertView.findViewById(R.id.eleven);
                holder.infoText = (TextView) convertView.findViewById(R.id.textInfo);
                holder.createdText = (TextView) convertView.findViewById(R.id.date);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // An exception from any binding is logged, and the row is returned with only the
            // fields set before it.
            try {
                holder.titleView.setText(item.title);
                holder.codeView.setText(item.code);
                holder.subtitleView.setText(item.subtitle);
                if (!item.name.equals("")) {
                    holder.nameText.setText(item.name);
                    holder.nameCard.setVisibility(View.VISIBLE);
                } else {
                    holder.nameCard.setVisibility(View.GONE);
                }
                if (!item.remarks.equals("")) {
                    holder.remarksText.setText(item.remarks);
                    holder.remarksCard.setVisibility(View.VISIBLE);
                } else {
                    holder.remarksCard.setVisibility(View.GONE);
                }
                if (!item.kind.equals("")) {
                    holder.typeText.setText(item.kind);
                    holder.typeCard.setVisibility(View.VISIBLE);
                } else {
                    holder.typeCard.setVisibility(View.GONE);
                }
                if (!item.state.equals("")) {
                    holder.statusText.setText(item.state);
                    holder.statusCard.setVisibility(View.VISIBLE);
                } else {
                    holder.statusCard.setVisibility(View.GONE);
                }
                if (!item.note.equals("")) {
                    holder.noteText.setText(item.note);
                    holder.noteCard.setVisibility(View.VISIBLE);
                } else {
                    holder.noteCard.setVisibility(View.GONE);
                }
                if (!item.amount.equals("")) {
                    holder.amountText.setText(item.amount);
                    holder.amountCard.setVisibility(View.VISIBLE);
                } else {
                    holder.amountCard.setVisibility(View.GONE);
                }
                // Fields are paired with cards by layout slot, not by holder name: extra fills the
                // seventh card (countCard), ownerName the ninth, ownerCode the tenth and
                // ownerPhone the eleventh.
                if (!item.extra.equals("")) {
                    holder.countText.setText(item.extra);
                    holder.countCard.setVisibility(View.VISIBLE);
                } else {
                    holder.countCard.setVisibility(View.GONE);
                }
                if (!item.dueDate.equals("")) {
                    holder.dateText.setText(item.dueDate);
                    holder.dateCard.setVisibility(View.VISIBLE);
                } else {
                    holder.dateCard.setVisibility(View.GONE);
                }
                if (!item.ownerName.equals("")) {
                    holder.refText.setText(item.ownerName);
                    holder.refCard.setVisibility(View.VISIBLE);
                } else {
                    holder.refCard.setVisibility(View.GONE);
                }
                if (!item.ownerCode.equals("")) {
                    holder.extraText.setText(item.ownerCode);
                    holder.extraCard.setVisibility(View.VISIBLE);
                } else {
                    holder.extraCard.setVisibility(View.GONE);
                }
                if (!item.ownerPhone.equals("")) {
                    holder.moreText.setText(item.ownerPhone);
                    holder.moreCard.setVisibility(View.VISIBLE);
                } else {
                    holder.moreCard.setVisibility(View.GONE);
                }
                holder.infoText.setText(item.info);
                try {
                    // Creation times arrive as yyyy-MM-dd'T'HH:mm:ss with no zone. They are
                    // re-shown as day-month-year with a 12-hour clock and an AM/PM marker, so hour
                    // 14 and minute 05 read 02:05 with the PM marker. The literal null, or text
                    // that fails to parse, is shown unchanged.
                    if (!item.createdAt.equals("null")) {
                        Date groupDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.createdAt);
                        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
                        holder.createdText.setText(outputFormat.format(groupDate));
                    } else {
                        holder.createdText.setText(item.createdAt);
                    }
                } catch (Exception e) {
                    holder.createdText.setText(item.createdAt);
                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().log(e);
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().log(e);
            }
            return convertView;
        }

        @Override
        public void onClick(View view) {
            try {
                int position = (int) view.getTag();
            } catch (Exception e) {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().log(e);
                e.printStackTrace();
            }
        }

        /**
         * The untyped accessors return the same objects as the typed getters above.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }
    }
}
