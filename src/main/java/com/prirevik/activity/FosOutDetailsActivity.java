/*
 * Loads one out record from the server and shows it as a summary header above an expandable list
 * of groups, each group having dated child rows. onCreate picks the record id, type code and
 * sub-type from intent extras and the shared SessionData2.outList, then calls fetchDetails at once
 * and again on every swipe refresh. fetchDetails hides the header, shows the spinner and posts the
 * parameters through ApiClient4. The reply comes back to onResult, where "OUTD" leads to
 * bindDetails. bindDetails reads the shared SessionData2.outSummary and outDetails, copies them
 * into OutDetail and DetailItem objects through loadItems, and hands them to a new
 * OutDetailsAdapter.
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
import unnamed.ApiClient4;
import androidx.appcompat.app.AppCompatDelegate;
import unnamed.BaseActivity2;
import unnamed.ConnectivityHelper;
import unnamed.CrashReporter;
import unnamed.DialogAnimation;
import unnamed.DialogCallback;
import unnamed.IconVisibility;
import unnamed.OutDetailItem;
import unnamed.PopupDialog;
import unnamed.ResponseListener;
import unnamed.SessionData2;
import unnamed.UserSession;

/**
 * Shows one out record's summary and its expandable detail list. The record is chosen from
 * SessionData2.outList by the "P" extra and fetched through ApiClient4 with this activity as
 * listener. It is rendered when onResult receives "OUTD".
 */
public class FosOutDetailsActivity
        extends BaseActivity2
        implements View.OnClickListener,
        ResponseListener
{
    /**
     * Label passed to CrashReporter.log just before each exception from this screen is recorded.
     */
    public static final String TAG = FosOutDetailsActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate and used to build every PopupDialog and to obtain the
     * ApiClient4 instance.
     */
    Context context;

    /**
     * The same object as this activity, handed to ApiClient4 so that request results arrive in
     * onResult.
     */
    private ResponseListener callback;

    /**
     * Supplies the parameter keys, the session id, the client value and the base URL, path and
     * endpoint for the details request.
     */
    private UserSession prefs;

    private SwipeRefreshLayout refreshLayout;

    private Toolbar toolbar;

    private AnimatedExpandableListView expandableList;

    /**
     * Replaced on every bindDetails call, so each successful reply rebuilds the list from the
     * current SessionData2 snapshot.
     */
    private OutDetailsAdapter adapter;

    /**
     * Header values filled from SessionData2.outSummary in bindDetails; the header stays hidden
     * until then.
     */
    private TextView firstValueView;
    private TextView secondValueView;
    private TextView thirdValueView;

    /**
     * Stays "" when there are no extras or outList is empty, and the request is then sent with an
     * empty record id.
     */
    private String recordId = "";

    /**
     * Overwritten from the extras under prefs.getTypeCodeKey(); Bundle.getString returns null for
     * an absent key, so the "" default can become null.
     */
    private String typeCode = "";

    private String subType = "";

    /**
     * Runs once when the class loads and turns on AppCompat vector drawables from resources for
     * the whole process, before any layout with vector icons is inflated.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_details);

        context = this;
        callback = this;
        // Built on the application context, so the session store does not hold a reference to this
        // activity.
        prefs = new UserSession(getApplicationContext());

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        // The spinner cycles through these three colours while a request is in flight.
        refreshLayout.setColorSchemeResources(R.color.colorYellow, R.color.colorRed, R.color.colorOrange);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.details));
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp));

        // The toolbar arrow goes through onBackPressed, while the action bar home item is handled
        // in onOptionsItemSelected with finish.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // The summary header stays hidden until bindDetails has data to show; fetchDetails hides
        // it again on every reload.
        findViewById(R.id.top).setVisibility(View.GONE);

        firstValueView = (TextView) findViewById(R.id.top_value_one);
        secondValueView = (TextView) findViewById(R.id.top_value_two);
        thirdValueView = (TextView) findViewById(R.id.top_value_three);

        try
        {
            // Index into SessionData2.outList; it stays 0 when the intent carries no extras, so
            // the first record is used.
            int position = 0;

            Bundle extras = getIntent().getExtras();

            if(extras != null)
            {
                // Bundle.getInt returns 0 when "P" is absent, which again selects the first
                // record.
                position = extras.getInt("P");

                typeCode = extras.getString(prefs.getTypeCodeKey());

                subType = extras.getString(prefs.getSubTypeKey());
            }

            // The id is read only from a non-empty list; a position past the end throws
            // IndexOutOfBoundsException, which is caught below and leaves recordId as "".
            if(SessionData2.outList.size() > 0 && SessionData2.outList != null)
            {
                recordId = SessionData2.outList.get(position).getId();
            }

        }
        catch(Exception e)
        {
            // Any failure while reading the extras is reported, and the activity goes on with
            // whatever defaults are still set.
            e.printStackTrace();

            CrashReporter.getInstance().recordException(e);
        }


        try
        {
            // The first load starts as soon as the activity is created, with no pull gesture
            // needed.
            fetchDetails(recordId, typeCode, subType);

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // Reads the fields when the refresh fires, so a pull always requests the same
                    // record chosen in onCreate.
                    fetchDetails(recordId, typeCode, subType);
                }
            });
        }
        catch(Exception e)
        {
            e.printStackTrace();

            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Called from onResult after an "OUTD" reply. It shows the header, rebuilds the adapter from
     * SessionData2, sets up animated group toggling and moves the expand indicator to the right
     * edge. If a step throws, the exception is reported and the screen keeps whatever was bound
     * before that step.
     */
    private void bindDetails()
    {
        try
        {
            // Reverses the GONE set by onCreate and fetchDetails, now that the summary is
            // available.
            findViewById(R.id.top).setVisibility(View.VISIBLE);

            firstValueView.setText(SessionData2.outSummary.getFirstValue());

            secondValueView.setText(SessionData2.outSummary.getSecondValue());

            thirdValueView.setText(SessionData2.outSummary.getThirdValue());


            // loadItems fills and returns the list it is given; if the copy fails partway, the
            // groups copied so far are still shown.
            List<OutDetail> items = loadItems(new ArrayList<OutDetail>());

            adapter = new OutDetailsAdapter(this);

            adapter.setItems(items);

            expandableList = (AnimatedExpandableListView) findViewById(R.id.list_view_out_details);
            expandableList.setDividerHeight(0);
            expandableList.setAdapter(adapter);
            // Returning true consumes the click, so ExpandableListView does not also run its own
            // instant toggle on top of the animated one.
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
                {
                    if (expandableList.isGroupExpanded(groupPosition)) {
                        expandableList.collapseGroupWithAnimation(groupPosition);
                    } else {
                        expandableList.expandGroupWithAnimation(groupPosition);
                    }
                    return true;
                }

            });

            // Screen width in pixels, used as the right end of the group indicator.
            Display display = getWindowManager().getDefaultDisplay();
            android.graphics.Point size = new android.graphics.Point();
            display.getSize(size);
            int width = size.x;

            // Converts 50dp to pixels; at a density of 2.0 this is 100px, so on a 1080px-wide
            // screen the indicator spans 980 to 1080.
            int widthPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

            // setIndicatorBoundsRelative is available only from API 18; older devices get absolute
            // bounds with the same numbers.
            if (android.os.Build.VERSION.SDK_INT < 18)
            {
                expandableList.setIndicatorBounds(width - widthPixels, width);
            }
            else
            {
                expandableList.setIndicatorBoundsRelative(width - widthPixels, width);
            }
        }
        catch (Exception e)
        {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The action bar home item closes the screen directly instead of going through
        // onBackPressed.
        if(item.getItemId() == android.R.id.home)
        {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies every entry of SessionData2.outDetails into a new OutDetail, including its children
     * as DetailItem objects, appends each to the given list and returns that same list. An empty
     * outDetails leaves the list unchanged. If an entry throws, the groups added before it are
     * kept and the remaining entries are skipped.
     */
    private List<OutDetail> loadItems(List<OutDetail> items)
    {
        try
        {
            if (SessionData2.outDetails.size() > 0 && SessionData2.outDetails != null)
            {
                for (int i = 0; i < SessionData2.outDetails.size(); i++) {

                    OutDetail item = new OutDetail();

                    item.title = SessionData2.outDetails.get(i).getTitle();

                    item.subtitle = SessionData2.outDetails.get(i).getSubtitle();

                    item.code = SessionData2.outDetails.get(i).getCode();

                    item.quantity = SessionData2.outDetails.get(i).getQuantity();

                    item.count = SessionData2.outDetails.get(i).getCount();

                    item.total = SessionData2.outDetails.get(i).getTotal();

                    item.reference = SessionData2.outDetails.get(i).getReference();

                    item.typeText = SessionData2.outDetails.get(i).getTypeText();

                    item.dateText = SessionData2.outDetails.get(i).getDateText();

                    item.noteOne = SessionData2.outDetails.get(i).getNoteOne();

                    item.noteTwo = SessionData2.outDetails.get(i).getNoteTwo();

                    item.noteThree = SessionData2.outDetails.get(i).getNoteThree();

                    item.noteFour = SessionData2.outDetails.get(i).getNoteFour();

                    item.noteFive = SessionData2.outDetails.get(i).getNoteFive();

                    item.noteSix = SessionData2.outDetails.get(i).getNoteSix();

                    item.noteSeven = SessionData2.outDetails.get(i).getNoteSeven();

                    item.noteEight = SessionData2.outDetails.get(i).getNoteEight();

                    item.noteNine = SessionData2.outDetails.get(i).getNoteNine();

                    item.dateRaw = SessionData2.outDetails.get(i).getDateRaw();

                    item.statusText = SessionData2.outDetails.get(i).getStatusText();

                    // Children are copied only when the entry has at least one; otherwise the
                    // group keeps its empty children list.
                    if (SessionData2.outDetails.get(i).getChildren().size() > 0 && SessionData2.outDetails.get(i).getChildren() != null)
                    {
                        for (int x = 0; x < SessionData2.outDetails.get(i).getChildren().size(); x++)
                        {
                            DetailItem child = new DetailItem();

                            // Each child is cast to OutDetailItem; an element of another type
                            // throws ClassCastException, which is caught below and ends the whole
                            // copy.
                            child.name = ((OutDetailItem) SessionData2.outDetails.get(i).getChildren().get(x)).getName();

                            child.date = ((OutDetailItem) SessionData2.outDetails.get(i).getChildren().get(x)).getDate();

                            item.children.add(child);
                        }
                    }

                    // The group is appended only after its children are copied, so a failure
                    // inside the child loop never adds a half-built group.
                    items.add(item);
                }
            }
        }
        catch(Exception e)
        {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

        return items;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            switch(view.getId())
            {
            }
        }
        catch(Exception e)
        {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the details request when a network is available. Otherwise it stops the spinner and
     * shows a notice. The reply arrives in onResult through callback.
     */
    private void fetchDetails(String kode, String type, String sub)
    {
        try
        {
            if (ConnectivityHelper.sessionManager.isNetworkAvailable(getApplicationContext()))
            {
                // The spinner runs until onResult stops it, whatever result comes back.
                refreshLayout.setRefreshing(true);

                // Hides the header during reloads so a stale summary is not shown next to the
                // spinner.
                findViewById(R.id.top).setVisibility(View.GONE);

                // Every key comes from UserSession, so the parameter names on the wire are set
                // there, not in this class.
                Map<String, String> params = new HashMap<String, String>();

                params.put(prefs.getSessionIdKey(), prefs.getSessionId());
                params.put(prefs.getRecordIdKey(), kode);
                params.put(prefs.getTypeCodeKey(), type);
                params.put(prefs.getSubTypeKey(), sub);
                params.put(prefs.getClientKey(), prefs.getClientValue());

                // The URL is a plain concatenation of base URL, API path and endpoint with no
                // separator added, so any slashes must already be part of those values.
                ApiClient4.getInstance(context).sendRequest(callback, prefs.getBaseUrl() + prefs.getApiPath() + prefs.getOutDetailsEndpoint(), params);
            }
            else
            {
                // Without network no request is made, so the spinner that a swipe started has to
                // be stopped here.
                refreshLayout.setRefreshing(false);

                // The dialog cannot be cancelled from outside, and both of its button callbacks
                // are empty, so it only informs the user.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(context.getString(R.string.information))
                        .setMessage(context.getString(R.string.network_unavailable))
                        .setNegativeButtonText(context.getResources().getString(R.string.dismiss_button))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(context.getResources().getString(R.string.action_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_outline_white_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick()
                            {
                            }
                        }).build();
            }
        }
        catch(Exception e)
        {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();

        }
    }

    @Override
    public void onResult(String output, String message)
    {
        try
        {
            // The spinner is stopped first, before the branch on the result code, so every outcome
            // ends the refresh indicator.
            refreshLayout.setRefreshing(false);

            // Only "OUTD" rebuilds the screen; the other codes show a dialog with the server
            // message.
            if(output.equals("OUTD"))
            {
                bindDetails();
            }
            else if(output.equals("COLLECT"))
            {
                // Green success dialog carrying the server message, which is followed by a reload
                // of the record.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(getString(R.string.success))
                        .setMessage(message)
                        .setNegativeButtonText(getResources().getString(R.string.dismiss_button))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(getResources().getString(R.string.action_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_check_white_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick()
                            {
                            }
                        }).build();

                // Requests the same record again, so the list is rebuilt from a new reply when
                // "OUTD" comes back.
                fetchDetails(recordId, typeCode, subType);
            }
            else if(output.equals("ERROR"))
            {
                // "ERROR" shows the message in the same yellow information style as the network
                // notice.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(context.getString(R.string.information))
                        .setMessage(message)
                        .setNegativeButtonText(context.getResources().getString(R.string.dismiss_button))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(context.getResources().getString(R.string.action_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_outline_white_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick()
                            {

                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick()
                            {
                            }
                        }).build();
            }
            else
            {
                // Any other result code gets a yellow dialog identical to the "ERROR" one.
                new PopupDialog.Builder(context)
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(context.getString(R.string.information))
                        .setMessage(message)
                        .setNegativeButtonText(context.getResources().getString(R.string.dismiss_button))
                        .setPositiveButtonColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveButtonText(context.getResources().getString(R.string.action_ok))
                        .setNegativeButtonColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(context, R.drawable.ic_info_outline_white_24dp), IconVisibility.Visible)
                        .setPositiveListener(new DialogCallback() {
                            @Override
                            public void onClick()
                            {
                            }
                        })
                        .setNegativeListener(new DialogCallback() {
                            @Override
                            public void onClick()
                            {
                            }
                        }).build();
            }
        }
        catch(Exception e)
        {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * One group row copied from SessionData2.outDetails. typeText, dateText and noteOne to
     * noteNine each feed one optional card in getGroupView, where "" hides that card, and dateRaw
     * is the group date that is reformatted for display.
     */
    static class OutDetail
    {
        String title;
        String subtitle;
        String code;
        int quantity;
        int count;
        int total;
        String reference;
        String dateText;
        String typeText;
        String noteOne;
        String noteTwo;
        String noteThree;
        String noteFour;
        String noteFive;
        String noteSix;
        String noteSeven;
        String noteEight;
        String noteNine;
        String dateRaw;
        String statusText;

        /**
         * Starts empty, so a group whose entry had no children reports a child count of zero.
         */
        List<DetailItem> children = new ArrayList<DetailItem>();

        private OutDetail() {}
    }

    /**
     * One child row, a name and a date text that is either a "yyyy-MM-dd'T'HH:mm:ss" timestamp or
     * the literal text "null".
     */
    static class DetailItem
    {
        String name;
        String date;

        private DetailItem() {}
    }

    /**
     * Caches the views of one inflated list_item_out row in the row's tag, so recycled rows skip
     * findViewById. cardFirst through cardEleventh are paired in order with valueOne through
     * valueEleven.
     */
    static class GroupViewHolder
    {
        public CardView cardHeader;

        public TextView titleView;

        public TextView subtitleView;

        public TextView codeView;

        public CardView cardSecond;

        public CardView cardFirst;

        public CardView cardThird;

        public CardView cardFourth;

        public CardView cardFifth;

        public CardView cardSixth;

        public CardView cardSeventh;

        public CardView cardEighth;

        public CardView cardNinth;

        public CardView cardTenth;

        public CardView cardEleventh;

        public TextView valueTwo;

        public TextView valueOne;

        public TextView valueThree;

        public TextView valueFour;

        public TextView valueFive;

        public TextView valueSix;

        public TextView valueSeven;

        public TextView valueEight;

        public TextView valueNine;

        public TextView valueTen;

        public TextView valueEleven;

        public TextView statusView;

        public TextView dateView;

        private GroupViewHolder() {}
    }

    /**
     * Caches the name and date views of one list_item_default child row.
     */
    static class ChildViewHolder
    {
        TextView nameView;
        TextView dateView;

        private ChildViewHolder() {}
    }

    /**
     * Expandable adapter for the animated list. Children are served through getRealChildView and
     * getRealChildrenCount, the methods AnimatedExpandableListAdapter asks for. setItems must be
     * called before the adapter is attached, because every count and lookup reads items.
     */
    class OutDetailsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter implements View.OnClickListener
    {
        private LayoutInflater inflater;

        private List<OutDetail> items;

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return getChildItem(groupPosition, childPosition);
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return getGroupItem(groupPosition);
        }

        public OutDetailsAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        public void setItems(List<OutDetail> items)
        {
            this.items = items;
        }

        /**
         * Both indices go straight into the lists, so an out-of-range position throws
         * IndexOutOfBoundsException.
         */
        public DetailItem getChildItem(int groupPosition, int childPosition)
        {
            return items.get(groupPosition).children.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // Child ids are their positions within the group; group ids are positions in the same
            // way.
            return childPosition;
        }

        /**
         * Inflates a row or reuses convertView with its cached holder, sets the name, and
         * reformats the date when it parses.
         */
        @Override
        public View getRealChildView(int groupPosition, final int childPosition,
                                     boolean isLastChild, View convertView, ViewGroup parent)
        {
            ChildViewHolder holder;

            DetailItem item = getChildItem(groupPosition, childPosition);

            if (convertView == null)
            {
                holder = new ChildViewHolder();

                convertView = inflater.inflate(R.layout.list_item_default, parent, false);

                holder.nameView = (TextView) convertView.findViewById(R.id.title);

                holder.dateView = (TextView) convertView.findViewById(R.id.date);

                convertView.setTag(holder);
            }
            else
            {
                holder = (ChildViewHolder) convertView.getTag();
            }

            try
            {
                holder.nameView.setText(item.name);

                // The literal text "null" marks a missing date and is shown unchanged.
                if(!item.date.equals("null"))
                {
                    // Reformats with the default locale and time zone; for example a time part of
                    // 14:05:00 is shown as 02:05 PM under the "hh:mm aa" pattern.
                    Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.date);

                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");

                    holder.dateView.setText(sdf.format(date));
                }
                else
                {
                    holder.dateView.setText(item.date);
                }
            }
            catch (Exception e)
            {
                // A date that is null or does not match the pattern is shown raw instead of
                // leaving the previous row's date in a recycled view.
                holder.dateView.setText(item.date);

                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition)
        {
            return items.get(groupPosition).children.size();
        }

        public OutDetail getGroupItem(int groupPosition)
        {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        /**
         * Binds one group row from its OutDetail. Each of the eleven optional cards is set to GONE
         * when its field is "" and to VISIBLE with the text otherwise. Both states are set on
         * every call because a recycled row still has the visibility of the group it showed
         * before.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            GroupViewHolder holder;

            OutDetail item = getGroupItem(groupPosition);

            if (convertView == null)
            {
                holder = new GroupViewHolder();

                convertView = inflater.inflate(R.layout.list_item_out, parent, false);

                holder.cardHeader = (CardView) convertView.findViewById(R.id.cardheader);

                holder.titleView = (TextView) convertView.findViewById(R.id.heading);

                holder.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);

                holder.codeView = (TextView) convertView.findViewById(R.id.title);

                holder.cardFirst = (CardView) convertView.findViewById(R.id.card_one);

                holder.cardSecond = (CardView) convertView.findViewById(R.id.card_two);

                holder.cardThird = (CardView) convertView.findViewById(R.id.card_three);

                holder.cardFourth = (CardView) convertView.findViewById(R.id.card_four);

                holder.cardFifth = (CardView) convertView.findViewById(R.id.card_five);

                holder.cardSixth = (CardView) convertView.findViewById(R.id.card_six);

                holder.cardSeventh = (CardView) convertView.findViewById(R.id.card_seven);

                holder.cardEighth = (CardView) convertView.findViewById(R.id.card_eight);

                holder.cardNinth = (CardView) convertView.findViewById(R.id.card_nine);

                holder.cardTenth = (CardView) convertView.findViewById(R.id.card_ten);

                holder.cardEleventh = (CardView) convertView.findViewById(R.id.card_eleven);

                holder.valueOne = (TextView) convertView.findViewById(R.id.value_one);

                holder.valueTwo = (TextView) convertView.findViewById(R.id.value_two);

                holder.valueThree = (TextView) convertView.findViewById(R.id.value_three);

                holder.valueFour = (TextView) convertView.findViewById(R.id.value_four);

                holder.valueFive = (TextView) convertView.findViewById(R.id.value_five);

                holder.valueSix = (TextView) convertView.findViewById(R.id.value_six);

                holder.valueSeven = (TextView) convertView.findViewById(R.id.value_seven);

                holder.valueEight = (TextView) convertView.findViewById(R.id.value_eight);

                holder.valueNine = (TextView) convertView.findViewById(R.id.value_nine);

                holder.valueTen = (TextView) convertView.findViewById(R.id.value_ten);

                holder.valueEleven = (TextView) convertView.findViewById(R.id.value_eleven);

                holder.statusView = (TextView) convertView.findViewById(R.id.status);

                holder.dateView = (TextView) convertView.findViewById(R.id.date);

                convertView.setTag(holder);
            }
            else
            {
                holder = (GroupViewHolder) convertView.getTag();
            }

            try
            {
                holder.titleView.setText(item.title);

                holder.subtitleView.setText(item.subtitle);

                holder.codeView.setText(item.code);

                if(item.typeText.equals(""))
                {
                    holder.cardFirst.setVisibility(View.GONE);
                }
                else
                {
                    holder.valueOne.setText(item.typeText);

                    holder.cardFirst.setVisibility(View.VISIBLE);
                }

                if(item.dateText.equals(""))
                {
                    holder.cardSecond.setVisibility(View.GONE);
                }
                else
                {
                    holder.valueTwo.setText(item.dateText);

                    holder.cardSecond.setVisibility(View.VISIBLE);
                }

                if(item.noteOne.equals(""))
                {
                    holder.cardThird.setVisibility(View.GONE);
                }
                else
                {
                    holder.valueThree.setText(item.noteOne);

                    holder.cardThird.setVisibility(View.VISIBLE);
                }

                if(item.noteTwo.equals(""))
                {
                    holder.cardFourth.setVisibility(View.GONE);
                }
                else
                {
                    holder.valueFour.setText(item.noteTwo);

                    holder.cardFourth.setVisibility(View.VISIBLE);
                }

                if(item.noteThree.equals(""))
                {
                    holder.cardFifth.setVisibility(View.GONE);
                }
                else
                {
                    holder.valueFive.setText(item.noteThree);

                    holder.cardFifth.setVisibility(View.VISIBLE);
                }

                if(item.noteFour.equals(""))
                {
                    holder.cardSixth.setVisibility(View.GONE);
                }
                else
                {
                    holder.valueSix.setText(item.noteFour);

                    holder.cardSixth.setVisibility(View.VISIBLE);
                }

                if(item.noteFive.equals(""))
                {
                    holder.cardSeventh.setVisibility(View.GONE);
                }
                else
                {
                    holder.valueSeven.setText(item.noteFive);

                    holder.cardSeventh.setVisibility(View.VISIBLE);
                }

                if(item.noteSix.equals(""))
                {
                    holder.cardEighth.setVisibility(View.GONE);
                }
                else
                {
                    holder.valueEight.setText(item.noteSix);

                    holder.cardEighth.setVisibility(View.VISIBLE);
                }

                if(item.noteSeven.equals(""))
                {
                    holder.cardNinth.setVisibility(View.GONE);
                }
                else
                {
                    holder.valueNine.setText(item.noteSeven);

                    holder.cardNinth.setVisibility(View.VISIBLE);
                }

                if(item.noteEight.equals(""))
                {
                    holder.cardTenth.setVisibility(View.GONE);
                }
                else
                {
                    holder.valueTen.setText(item.noteEight);

                    holder.cardTenth.setVisibility(View.VISIBLE);
                }

                if(item.noteNine.equals(""))
                {
                    holder.cardEleventh.setVisibility(View.GONE);
                }
                else
                {
                    holder.valueEleven.setText(item.noteNine);

                    holder.cardEleventh.setVisibility(View.VISIBLE);
                }

                holder.statusView.setText(item.statusText);

                // A separate try keeps a bad date from reaching the outer catch, so only the date
                // text falls back to the raw value.
                try
                {
                    if(!item.dateRaw.equals("null"))
                    {
                        Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(item.dateRaw);

                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");

                        holder.dateView.setText(sdf.format(date));
                    }
                    else
                    {
                        holder.dateView.setText(item.dateRaw);

                    }
                }
                catch (Exception e)
                {
                    holder.dateView.setText(item.dateRaw);

                    CrashReporter.getInstance().log(TAG);
                    CrashReporter.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
            catch(Exception e)
            {
                // Catches failures in the field bindings above; the row is still returned with
                // whatever was bound before the failure.
                e.printStackTrace();

                CrashReporter.getInstance().recordException(e);
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1)
        {
            return true;
        }

        @Override
        public void onClick(View v)
        {
            try
            {
                final int position = (int) v.getTag();
            }
            catch (Exception e)
            {
                CrashReporter.getInstance().log(TAG);
                CrashReporter.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
    }
}
