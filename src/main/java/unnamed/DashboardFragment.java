/*
 * Runs the signed-in home screen: it fills balances, profile fields, service counters and a notice
 * line from the UserSession, builds two icon grids whose taps open other screens, and sends
 * network requests whose replies come back through onResult. Every loader call passes
 * refreshListener, which is this fragment, so the single onResult switch decides from the reply's
 * type string what to redraw or where to go next. The fragment also registers itself in
 * AppConstants.statusListener, so outside code can push a balance change into onStatusChanged,
 * which redraws and then asks for fresh account data.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bannerslider.banners.BannerItem;
import bannerslider.banners.ResourceBannerItem;
import bannerslider.banners.UrlBannerItem;
import bannerslider.events.BannerClickListener;
import bannerslider.views.BannerSlider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prirevik.R;
import com.prirevik.activity.AboutUsActivity;
import com.prirevik.activity.ApplyLoanActivity;
import com.prirevik.activity.CashBackActivity;
import com.prirevik.activity.ChangePasswordActivity;
import com.prirevik.activity.ComingSoonActivity;
import com.prirevik.activity.ContactUsActivity;
import com.prirevik.activity.DthTollfreeActivity;
import com.prirevik.activity.FeedbackActivity;
import com.prirevik.activity.GetDMRHistoryActivity;
import com.prirevik.activity.LoginActivity;
import com.prirevik.activity.NotificationsActivity;
import com.prirevik.activity.OTPActivity;
import com.prirevik.activity.OperatorsActivity;
import com.prirevik.activity.PanelActivity;
import com.prirevik.activity.ProfileActivity;
import com.prirevik.activity.PaymentRequestActivity;
import com.prirevik.activity.QRCodeActivity;
import com.prirevik.activity.QRechargeActivity;
import com.prirevik.activity.ReportsActivity;
import com.prirevik.activity.SPRFActivity;
import com.prirevik.activity.ScanPayActivity;
import com.prirevik.activity.SettingsActivity;
import com.prirevik.activity.TodayReportActivity;
import com.prirevik.activity.TransferDMRActivity;
import com.prirevik.activity.WebViewActivity;
import com.prirevik.language.ChangeLanguage;
import com.prirevik.plan.activity.PlanActivity;
import com.prirevik.upiqrcode.UPIPayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the fixed buttons, as the StatusListener that outside code
 * reaches through AppConstants, and as the ResponseListener that every loader here reports to, so
 * one instance receives all three kinds of callback.
 */
public class DashboardFragment extends Fragment implements View.OnClickListener, StatusListener, ResponseListener {
    /**
     * Short class name passed to CrashReporter.log before exceptions are recorded, so reports show
     * which screen failed.
     */
    private static final String TAG = DashboardFragment.class.getSimpleName();
    static {
        // Runs once when the class is loaded and turns on AppCompat vector drawables from
        // resources for the whole process, before any view here inflates its icons.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Points at this same fragment. It is handed as the callback to every request, so all replies
     * arrive in onResult.
     */
    ResponseListener refreshListener;
    private ImageView profileImage;
    private TextView nameText;
    private TextView fullNameText;
    private TextView mobileText;
    private TextView versionText;
    private ProgressDialog progressDialog;
    private TextView noticeText;
    private TextView balanceText;
    private TextView walletText;

    private FloatingActionButton actionButton;
    private GridView dealerGrid;
    private GridView menuGrid;
    /**
     * Reassigned by setupTopMenu and then by setupServiceMenu, so it ends up holding whichever
     * adapter was built last; each grid keeps the adapter it was given through setAdapter.
     */
    private MenuAdapter menuAdapter;
    private BannerSlider bannerSlider;
    private TextView statOne;
    private TextView statTwo;
    private TextView statThree;
    private TextView statFour;
    private TextView statFive;
    private TextView statSix;
    private LinearLayout emptyLayout;
    /**
     * Horizontal list of recent transactions. It gets an adapter only when an onResult of type
     * LAST finds records.
     */
    private RecyclerView recentRecycler;
    private RecentTransactionsAdapter recentAdapter;
    StatusListener secondaryListener;
    /**
     * Copied from AppConstants.pagingListener when the fragment is created. Later changes to that
     * static field are not seen through this reference.
     */
    PagingListener resultListener;
    RelativeLayout bottomSheetView;
    /**
     * Controls the sliding panel that holds the service grid. The arrow button toggles it, and
     * several actions collapse it before they act.
     */
    BottomSheetBehavior bottomSheet;
    private View rootView;
    /**
     * Source of every displayed value and every request parameter. It is created in onCreate, so
     * all view setup depends on onCreate having run first.
     */
    private UserSession session;
    private CommonUtils prefs;
    /**
     * String codes for the top-up buttons. optionOne, optionTwo and optionThree are sent to
     * SPRFActivity under the session's type key to select its mode; optionZero is never sent from
     * this class.
     */
    private String optionZero="0";
    private String optionOne="1";
    private String optionTwo="2";
    private String optionThree="3";

    /**
     * Factory used by the host and by the service grid's dashboard item, which replaces the
     * current fragment with a fresh one.
     */
    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The window flags are set here before super.onCreate and again in onCreateView. The
        // keyboard stays hidden on entry, and FLAG_SECURE keeps the whole host window out of
        // screenshots and off non-secure displays, not just this fragment's area.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        super.onCreate(savedInstanceState);

        // These helpers need a Context. getActivity supplies one here because a fragment is always
        // attached before its onCreate runs.
        session = new UserSession(getActivity());
        prefs = new CommonUtils(getActivity());
        // Non-cancelable dialog shared by fetchWalletDetails and startPayment. onResult hides it
        // on every reply, whatever the reply's type.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        refreshListener = this;
        secondaryListener =this;
        // Registers this instance globally so outside code can reach onStatusChanged. onDestroy
        // clears the field again only while it still points at this instance.
        AppConstants.statusListener =this;
        resultListener =AppConstants.pagingListener;

        // The image loader is a process-wide singleton. Init is guarded by isInited, so only the
        // first caller configures it with default settings; onStatusChanged repeats the same
        // guard.
        com.nostra13.universalimageloader.core.ImageLoader configManager = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!configManager.isInited()) {
            configManager.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Builds the view, fills it from the session, wires the listeners and starts the first
        // requests. The fields are looked up before refreshDashboard, setupTopMenu and
        // setupServiceMenu run, because those methods write into them.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // Kept in rootView because many later methods look views up by id through it, including
        // callbacks that fire after network replies arrive.
        rootView = inflater.inflate(R.layout.fragment_dash, container, false);
        noticeText = (TextView) rootView.findViewById(R.id.notice);
        // Starts at MATCH_PARENT so the notice can measure itself against the full available
        // space. The runnable posted below then pins its size.
        noticeText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // A notice of zero or one character counts as empty, and the view is hidden. Longer text
        // is parsed as HTML, so '<b>Hi</b>' shows a bold Hi. onResult repeats this same check
        // after a SUCCESS reply.
        if (session.getNotice().length() > 1) {
            noticeText.setText(Html.fromHtml(session.getNotice()));

            // Single-line mode plus the selected state is what a TextView needs to scroll its text
            // as a marquee, when its ellipsize mode allows that.
            noticeText.setSingleLine(true);
            noticeText.setSelected(true);
        } else {
            noticeText.setVisibility(View.GONE);
        }
        // Runs after the first layout pass and replaces MATCH_PARENT with the measured pixel width
        // and height, so later text changes do not resize the notice. A notice already hidden as
        // GONE measures 0 by 0.
        noticeText.post(new Runnable() {
            @Override
            public void run() {
                noticeText.setLayoutParams(new RelativeLayout.LayoutParams(noticeText.getWidth(), noticeText.getHeight()));
            }
        });
        //init the banner slider
        bannerSlider = (BannerSlider) rootView.findViewById(R.id.banner_slider1);
        // The top grid holds the main services. The second grid, found below, sits inside the
        // bottom sheet.
        menuGrid = (GridView) rootView.findViewById(R.id.simpleGrid);
        balanceText = (TextView) rootView.findViewById(R.id.balance);
       walletText = (TextView) rootView.findViewById(R.id.wallet);

        actionButton = (FloatingActionButton) rootView.findViewById(R.id.float_button);
        bottomSheetView = (RelativeLayout) rootView.findViewById(R.id.bottomsheet);
        // BottomSheetBehavior.from throws unless the panel is a direct child of a
        // CoordinatorLayout and carries a bottom-sheet behavior in its layout parameters.
        bottomSheet = BottomSheetBehavior.from(bottomSheetView);
        dealerGrid = (GridView) rootView.findViewById(R.id.simpleGridDealer);
        profileImage = (ImageView) rootView.findViewById(R.id.profile_image);

        // An empty stored path skips loading and leaves the layout's default image. Otherwise the
        // address is the base URL followed directly by the stored path, with no separator added
        // between them.
        if (session.getProfileImagePath().length() > 0) {
            ImageLoader.load(profileImage, session.getBaseUrl() + session.getProfileImagePath(), null);
        }
        nameText = (TextView) rootView.findViewById(R.id.name_text);
        mobileText = (TextView) rootView.findViewById(R.id.mobile);
        fullNameText = (TextView) rootView.findViewById(R.id.full_name);
        versionText = (TextView) rootView.findViewById(R.id.version);

        nameText.setText(session.getDisplayName());
        mobileText.setText(session.getMobile());
        fullNameText.setText(session.getFirstName() + " " + session.getLastName());
        // The label is the localized version string followed by a fixed literal. refreshDashboard
        // writes the same text again.
        versionText.setText(getResources().getString(R.string.version) + " " + "1.6");
        // Both grids are built here, after menuGrid, dealerGrid and bottomSheet are found, because
        // their click handlers use those fields.
        setupTopMenu();
        setupServiceMenu();
        // Keeps the arrow button in step with drags as well as toggles: it is hidden while the
        // sheet is expanded and shown again once the sheet collapses.
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        // STATE_EXPANDED has the value 3, so this call re-applies the state the
                        // sheet has just reached.
                        bottomSheet.setState(3);
                        rootView.findViewById(R.id.arrow_button).setVisibility(View.GONE);

                    }
                    break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        // 4 is STATE_COLLAPSED. On collapse the boost banner is also reset to its
                        // normal face, so a coming-soon face left showing is cleared.
                        bottomSheet.setState(4);
                        rootView.findViewById(R.id.arrow_button).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.boost_layout).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.boost_coming_soon).setVisibility(View.GONE);


                    }
                    break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onSlide(View view, float slideOffset) {
            }
        });
        // The six counters are filled here and later redrawn by refreshDashboard. Their text comes
        // straight from session strings with no formatting.
        statOne = (TextView) rootView.findViewById(R.id.prepaid);
        statTwo = (TextView) rootView.findViewById(R.id.postpaid);
        statThree = (TextView) rootView.findViewById(R.id.dth);
        statFour = (TextView) rootView.findViewById(R.id.landline);

        statOne.setText(session.getPrepaidStat());
        statTwo.setText(session.getPostpaidStat());
        statThree.setText(session.getDthStat());
        statFour.setText(session.getLandlineStat());
        statFive = (TextView) rootView.findViewById(R.id.electricity);
        statSix = (TextView) rootView.findViewById(R.id.insurance);
        statFive.setText(session.getElectricityStat());
        statSix.setText(session.getInsuranceStat());
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyList);
        recentRecycler = (RecyclerView) rootView.findViewById(R.id.myRecyclerView);
        // Starts the notices request. Like every request here, its reply lands in onResult and may
        // redraw views, so those views must already be found before any request starts.
        fetchNotices();
        // Starts the first-run tip chain: menu, then add money, then account info. Each tip
        // appears only while its pending flag in the session is set.
        showMenuTip();
        // All of these ids go to the single onClick switch below. boost_layout is registered
        // separately further down.
        rootView.findViewById(R.id.backdrop).setOnClickListener(this);
        rootView.findViewById(R.id.info_button).setOnClickListener(this);
        rootView.findViewById(R.id.qr_button).setOnClickListener(this);
        rootView.findViewById(R.id.emoney_button).setOnClickListener(this);
        rootView.findViewById(R.id.eaeps_button).setOnClickListener(this);
        rootView.findViewById(R.id.topup_button).setOnClickListener(this);
        rootView.findViewById(R.id.arrow_button).setOnClickListener(this);
        rootView.findViewById(R.id.float_button).setOnClickListener(this);
        rootView.findViewById(R.id.boost_button).setOnClickListener(this);
        rootView.findViewById(R.id.profile).setOnClickListener(this);
        // Writes the balances and counters from cached session values before the commission
        // request below has returned.
        refreshDashboard();
        fetchCommissionReport();
        // Only the exact string 'true' shows the info button and opens the info dialog at once.
        // Any other value, including 'TRUE', hides the button.
        if (session.getInfoPopupFlag().equals("true")) {
            rootView.findViewById(R.id.info_button).setVisibility(View.VISIBLE);
            showInfoDialog();
        } else {
            rootView.findViewById(R.id.info_button).setVisibility(View.GONE);
        }
        // The boost banner always starts on its normal face. Tapping it switches to the
        // coming-soon face for three seconds, through onClick.
        rootView.findViewById(R.id.boost_layout).setOnClickListener(this);
        rootView.findViewById(R.id.boost_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.boost_coming_soon).setVisibility(View.GONE);
        return rootView;
    }
    /**
     * Switches the sheet between expanded and collapsed and sets the arrow button to match. Any
     * state other than expanded, including hidden or settling, counts as closed, so a tap opens
     * the sheet.
     */
    public void toggleBottomSheet() {
        try {
            if (bottomSheet.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                rootView.findViewById(R.id.arrow_button).setVisibility(View.GONE);
            } else {
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                rootView.findViewById(R.id.arrow_button).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Redraws balances, profile fields and service counters from the session without any network
     * call. It is called when the view is built, after a SUCCESS reply, and from onStatusChanged
     * when no session is passed in.
     */
    public void refreshDashboard() {
        try {
            // When the wallet flag is 'true', both amounts come from the session and the recharge
            // row is shown. Otherwise the wallet reads as zero and the row is set INVISIBLE, so it
            // still keeps its space in the layout.
            if (session.getWalletFlag().equals("true")) {
                // Double.valueOf(...).toString() normalizes the stored text, so '150' shows as the
                // prefix then '150.0', and '12.50' as '12.5'. Non-numeric text throws
                // NumberFormatException; the catch below logs it, and every field after the
                // failing line keeps its old text.
                balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());
                walletText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getWalletBalance()).toString());
                rootView.findViewById(R.id.rchLayout).setVisibility(View.VISIBLE);
            } else {
                balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());
                // Parsing the literal '0.00' always gives '0.0', so the wallet still shows a zero
                // amount when its row is hidden.
                walletText.setText(AppConstants.rupeePrefix + Double.valueOf("0.00").toString());
                rootView.findViewById(R.id.rchLayout).setVisibility(View.INVISIBLE);
            }
            nameText.setText(session.getDisplayName());
            mobileText.setText(session.getMobile());
            fullNameText.setText(session.getFirstName() + " " + session.getLastName());
            versionText.setText(getResources().getString(R.string.version) + " " + "1.6");
            if (session.getProfileImagePath().length() > 0) {
                ImageLoader.load(profileImage, session.getBaseUrl() + session.getProfileImagePath(), null);
            }
            statOne.setText(session.getPrepaidStat());
            statTwo.setText(session.getPostpaidStat());
            statThree.setText(session.getDthStat());
            statFour.setText(session.getLandlineStat());
            statFive.setText(session.getElectricityStat());
            statSix.setText(session.getInsuranceStat());

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * Builds the main service grid from the session flags and maps each tap to a screen by item
     * id. If no items exist, the whole top section is hidden.
     */
    private void setupTopMenu() {
        try {
            // buildTopMenuItems is called again for the adapter and again on every tap, so each
            // call makes a fresh list from the current flags. This size check only decides whether
            // the section is shown.
            if (buildTopMenuItems().size() > 0) {
                menuAdapter = new MenuAdapter(getActivity(), buildTopMenuItems(), "");
                menuGrid.setAdapter(menuAdapter);
                menuGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The tapped position is looked up in a newly built list, so the id
                        // matches the adapter's item only while the flags still produce the same
                        // order. Example: share-recharge off and QR receive on gives position 0
                        // the id 0 (payment request) and position 1 the id 1 (scan and pay).
                        int itemId = buildTopMenuItems().get(position).getId();

                        // Ids are the fixed numbers set in buildTopMenuItems, not grid positions.
                        // Ids 3 to 13 and 21 to 24 all open OperatorsActivity with a title and a
                        // type constant, and the type tells that screen which service to list.
                        if(itemId == 0) {
                            Intent intent = new Intent(getActivity(), PaymentRequestActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);

                        } else if (itemId == 1) {

                            Intent intent = new Intent(getActivity(), ScanPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);

                        } else if (itemId == 2) {
                            Intent intent = new Intent(getActivity(), TransferDMRActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 3) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_prepaid));
                            intent.putExtra(AppConstants.keyType, AppConstants.typePrepaid);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 4) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_dth));
                            intent.putExtra(AppConstants.keyType, AppConstants.typeDth);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 5) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_datacard));
                            intent.putExtra(AppConstants.keyType, AppConstants.typeDataCard);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 6) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_broadband));
                            intent.putExtra(AppConstants.keyType, AppConstants.typeBroadband);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 7) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_postpaid));
                            intent.putExtra(AppConstants.keyType, AppConstants.typePostpaid);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 8) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_landline));
                            intent.putExtra(AppConstants.keyType, AppConstants.typeLandline);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 9) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_electricity));
                            intent.putExtra(AppConstants.keyType, AppConstants.typeElectricity);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 10) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_gas_bill));
                            intent.putExtra(AppConstants.keyType, AppConstants.typeGas);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 11) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_water_bill));
                            intent.putExtra(AppConstants.keyType, AppConstants.typeWaterBill);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        }
                        else if (itemId == 12) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_insurance));
                            intent.putExtra(AppConstants.keyType, AppConstants.typeInsurance);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 13) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_dth_connection));
                            intent.putExtra(AppConstants.keyType, AppConstants.typeDthConnection);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 14) {
                            // Ids 14 (bus tickets) and 16 (credit pay) only show a not-available
                            // toast, even when their flags place them in the grid.
                            Toast.makeText(getActivity(), getActivity().getString(R.string.service_not_available), Toast.LENGTH_SHORT).show();
                        } else if (itemId == 15) {
                            Intent intent = new Intent(getActivity(), ApplyLoanActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 16) {
                            Toast.makeText(getActivity(), getActivity().getString(R.string.service_not_available), Toast.LENGTH_SHORT).show();
                        } else if (itemId == 17 || itemId == 18) {
                            Intent intent = new Intent(getActivity(), ComingSoonActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        }
                        else if (itemId == 19) {
                            // Id 19 opens the web view screen with no extras.
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        }
                        else if (itemId == 20) {
                            // Id 20 does not open a screen. It requests wallet details behind the
                            // progress dialog, and the reply is handled in onResult.
                            fetchWalletDetails();
                        }
                        else if (itemId == 21) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_traffic_challan));
                            intent.putExtra(AppConstants.keyType, AppConstants.typeTrafficChallan);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 22) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_wallet_recharge));
                            intent.putExtra(AppConstants.keyType, AppConstants.typeWalletRecharge);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 23) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_fastag));
                            intent.putExtra(AppConstants.keyType, AppConstants.typeFastag);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 24) {
                            Intent intent = new Intent(getActivity(), OperatorsActivity.class);
                            intent.putExtra(AppConstants.keyTitle, getActivity().getResources().getString(R.string.title_loan));
                            intent.putExtra(AppConstants.keyType, AppConstants.typeLoan);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        }
                        else if (itemId == 29 ) {
                            // Id 29 is the share-recharge item. It is present only when its flag
                            // is 'true'.
                            Intent intent = new Intent(getActivity(), UPIPayActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        }
                        else if (itemId == 1003) {

                            // Each occurrence of the placeholder TEXT in the share URL template
                            // from AppConstants is replaced by the session's share text, exactly
                            // as stored, and the result is opened with a VIEW intent. This launch
                            // goes through the fragment's own startActivity and applies no
                            // transition.
                            Uri uri = Uri.parse(AppConstants.whatsappShareUrl.replace("TEXT", session.getShareText()));

                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);



                        }
                    }
                });
            } else {
                // Reached only when the built list is empty. The whole top services block is then
                // removed from the layout.
                rootView.findViewById(R.id.services_top).setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Builds the grid inside the bottom sheet. Every tap collapses the sheet first and then acts
     * on the item's id.
     */
    private void setupServiceMenu() {
        try {
            if (buildServiceMenuItems().size() > 0) {
                menuAdapter = new MenuAdapter(getActivity(), buildServiceMenuItems(), "");
                dealerGrid.setAdapter(menuAdapter);
                dealerGrid.setOnItemClickListener(new GridView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The list is rebuilt on each tap, as in the top menu, so the role and
                        // flags must be unchanged for the position to map to the same id.
                        int itemId = buildServiceMenuItems().get(position).getId();
                        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        if (itemId == 0) {
                            // Id 0 swaps a brand-new DashboardFragment into the host's container.
                            // That reruns onCreate and onCreateView, so everything is reloaded
                            // from the session and the network.
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.custom_container_main, newInstance());
                            transaction.commit();

                        } else if (itemId == 1) {

                            Intent intent = new Intent(getActivity(), PanelActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);

                        }  else if (itemId == 2) {
                            Intent intent = new Intent(getActivity(), ProfileActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 3) {
                            Intent intent = new Intent(getActivity(), TodayReportActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 4) {
                            Intent intent = new Intent(getActivity(), ReportsActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 5) {
                            Intent intent = new Intent(getActivity(), NotificationsActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 6) {
                            Intent intent = new Intent(getActivity(), PlanActivity.class);
                            intent.putExtra(AppConstants.keyType, AppConstants.valueAll);
                            intent.putExtra(AppConstants.keySimpleRoffer,"");
                            intent.putExtra(AppConstants.keyOpCode, "");
                            intent.putExtra(AppConstants.keyOpName, "");
                            intent.putExtra(AppConstants.keyInputNumber, "");

                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 7) {
                            Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 8) {
                            // Settings is the only navigation in this grid that also finishes the
                            // host activity after starting the new screen.
                            Intent intent = new Intent(getActivity(), SettingsActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 9) {
                            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 10) {
                            Intent intent = new Intent(getActivity(), DthTollfreeActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 11) {
                            Intent intent = new Intent(getActivity(), ChangeLanguage.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 12) {
                            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 13) {
                            Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        } else if (itemId == 14) {
                            // Logout records the logout state in the session and finishes the host
                            // without starting another screen. Where the user lands next is
                            // decided outside this class.
                            session.updateLoginState(AppConstants.keyLogout, AppConstants.codeSuccess, AppConstants.codeSuccess);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.fade_out, R.anim.donothing);
                        }
                        else if (itemId == 15) {
                            // Ids 15 and 16 exist only when their session flags are 'true', and
                            // they are placed in the list before id 5, so item order here differs
                            // from id order.
                            Intent intent = new Intent(getActivity(), QRechargeActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        }
                        else if (itemId == 16) {
                            Intent intent = new Intent(getActivity(), GetDMRHistoryActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                        }

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Handles the fixed buttons registered in onCreateView. Each case has its own try block, so a
     * failing launch is handled there and does not reach the outer catch.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.backdrop:
                    try {
                        // This launch and the QR and profile launches use a fade transition, while
                        // the top-up buttons use the right-to-left slide.
                        startActivity(new Intent(getActivity(), CashBackActivity.class));
                        getActivity().overridePendingTransition(R.anim.fade_out, R.anim.donothing);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.profile:
                    try {
                        // The profile button collapses the sheet before leaving, so the sheet is
                        // closed when the user comes back.
                        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        startActivity(new Intent(getActivity(), ProfileActivity.class));
                        getActivity().overridePendingTransition(R.anim.fade_out, R.anim.donothing);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.float_button:
                    try {
                        // The floating button refreshes account data behind the inline progress
                        // bar and hides itself until onResult shows it again.
                        refreshMainData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.boost_button:
                    try {
                        // Sends the same account info request as refreshMainData, but behind the
                        // blocking progress dialog instead of the inline bar.
                        startPayment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.qr_button:
                    try {
                        startActivity(new Intent(getActivity(), QRCodeActivity.class));
                        getActivity().overridePendingTransition(R.anim.fade_out, R.anim.donothing);
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.topup_button:
                    try {
                        Intent intent = new Intent(getActivity(), SPRFActivity.class);
                        // The extra's key is read from the session. The value is optionOne here,
                        // optionTwo for the emoney button and optionThree for the eaeps button.
                        intent.putExtra(session.getSprfTypeKey(),optionOne);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.emoney_button:
                    try {
                        Intent eintent = new Intent(getActivity(), SPRFActivity.class);
                        eintent.putExtra(session.getSprfTypeKey(),optionTwo);
                        getActivity().startActivity(eintent);
                        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.eaeps_button:
                    try {
                        Intent eeintent = new Intent(getActivity(), SPRFActivity.class);
                        eeintent.putExtra(session.getSprfTypeKey(),optionThree);
                        getActivity().startActivity(eeintent);
                        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.arrow_button:
                    try {
                        toggleBottomSheet();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.info_button:
                    try {
                        showInfoDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                    break;
                case R.id.boost_layout:
                    try {
                        // Checks that the fragment is still attached before starting the timer.
                        if(getActivity() != null) {
                            // Total time and interval are both 3000 ms, so CountDownTimer calls
                            // onTick once right at the start, switching to the coming-soon face,
                            // and onFinish three seconds later switches back. A second tap starts
                            // another timer that runs alongside the first.
                            new CountDownTimer(3000, 3000) {
                                @Override
                                public void onTick(long l) {
                                    rootView.findViewById(R.id.boost_layout).setVisibility(View.GONE);
                                    rootView.findViewById(R.id.boost_coming_soon).setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onFinish() {
                                    rootView.findViewById(R.id.boost_layout).setVisibility(View.VISIBLE);
                                    rootView.findViewById(R.id.boost_coming_soon).setVisibility(View.GONE);
                                }
                            }.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
    }

    /**
     * Requests wallet details for the wallet item. It sends the user id and domain to the base URL
     * plus the API path plus the wallet endpoint, with the progress dialog shown until onResult.
     */
    private void fetchWalletDetails() {
        try {
            // Offline, no request is sent and a retry popup is built instead. Both of its
            // callbacks are empty, so neither button runs any code here.
            if (NetworkUtils.checker.isConnected(getActivity())) {
                progressDialog.setMessage(getActivity().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getUserIdParam(), session.getUserId());
                params.put(session.getDomainParam(), session.getDomain());
                // WalletApi reports back through refreshListener, which is this fragment.
                WalletApi.getInstance(getActivity()).request(refreshListener, session.getBaseUrl() + session.getApiPath() + session.getWalletUrl(), params);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.retry))
                        .setMessage(getString(R.string.server_time_out))
                        .setNegativeText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_time_out), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests notices with the same user id and domain parameters and no progress UI. It is
     * called from onCreateView and again after each SUCCESS reply.
     */
    private void fetchNotices() {
        try {
            if (NetworkUtils.checker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getUserIdParam(), session.getUserId());
                params.put(session.getDomainParam(), session.getDomain());
                // Sent through RechargeHistoryLoader with the notices endpoint. The reply reaches
                // onResult like every other request here.
                RechargeHistoryLoader.getInstance(getActivity()).sendRequest(refreshListener, session.getBaseUrl() + session.getApiPath() + session.getNoticesUrl(), params);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getString(R.string.retry))
                        .setMessage(getString(R.string.server_time_out))
                        .setNegativeText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_time_out), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests the commission report once the view is built. It uses the same parameters and
     * offline popup as the other fetch methods, but reads its resources through getActivity.
     */
    public void fetchCommissionReport() {
        try {
            if (NetworkUtils.checker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getUserIdParam(), session.getUserId());
                params.put(session.getDomainParam(), session.getDomain());
                CommissionApi.getInstance(getActivity()).request(refreshListener, session.getBaseUrl() + session.getApiPath() + session.getCommissionUrl(), params);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getActivity().getResources().getString(R.string.retry))
                        .setMessage(getActivity().getResources().getString(R.string.server_time_out))
                        .setNegativeText(getActivity().getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getActivity().getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_time_out), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Requests the statement after a SUCCESS reply. Offline, it only builds the retry popup.
     */
    private void fetchStatement() {
        try {
            if (NetworkUtils.checker.isConnected(getActivity())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getUserIdParam(), session.getUserId());
                params.put(session.getDomainParam(), session.getDomain());
                StatementApi.getInstance(getActivity()).request(refreshListener, session.getBaseUrl() + session.getApiPath() + session.getStatementUrl(), params);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getResources().getString(R.string.retry))
                        .setMessage(getResources().getString(R.string.server_time_out))
                        .setNegativeText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getActivity().getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_time_out), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends the account info request for the boost button, with the login credentials, device
     * fields, token and domain taken from the session.
     */
    private void startPayment() {
        try {
            if (NetworkUtils.checker.isConnected(getActivity())) {
                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                showProgress();
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getUsernameParam(), session.getUsername());
                params.put(session.getPasswordParam(), session.getPassword());
                params.put(session.getDeviceIdParam(), session.getDeviceId());
                params.put(session.getDeviceNameParam(), session.getDeviceName());
                params.put(session.getTokenParam(), session.getToken());
                params.put(session.getDomainParam(), session.getDomain());
                // The loader receives the username and password directly, along with a true flag,
                // and also in the parameter map under the session's own parameter names.
                AccountInfoLoader.getInstance(getActivity()).sendRequest(refreshListener, session.getUsername(), session.getPassword(), true, session.getBaseUrl() + session.getApiPath() + session.getAccountInfoUrl(), params);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getActivity().getResources().getString(R.string.retry))
                        .setMessage(getActivity().getResources().getString(R.string.server_time_out))
                        .setNegativeText(getActivity().getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getActivity().getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_time_out), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Refreshes all account data. It shows the inline progress bar and hides the floating button,
     * then sends the account info request; onResult undoes both on any reply type.
     */
    private void refreshMainData() {
        try {
            if (NetworkUtils.checker.isConnected(getActivity())) {
                rootView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
                actionButton.hide();
                Map<String, String> params = new HashMap<String, String>();
                params.put(session.getUsernameParam(), session.getUsername());
                params.put(session.getPasswordParam(), session.getPassword());
                params.put(session.getDeviceIdParam(), session.getDeviceId());
                params.put(session.getDeviceNameParam(), session.getDeviceName());
                params.put(session.getTokenParam(), session.getToken());
                params.put(session.getDomainParam(), session.getDomain());
                AccountInfoLoader.getInstance(getActivity()).sendRequest(refreshListener, session.getUsername(), session.getPassword(), true, session.getBaseUrl() + session.getApiPath() + session.getAccountInfoUrl(), params);
            } else {
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getActivity().getResources().getString(R.string.retry))
                        .setMessage(getActivity().getResources().getString(R.string.server_time_out))
                        .setNegativeText(getActivity().getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getActivity().getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_time_out), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Single entry point for every loader reply. The type string picks the branch, and message is
     * shown in the popups. Progress UI is cleared first, so no reply type leaves a spinner
     * running.
     */
    @Override
    public void onResult(String type, String message) {
        try {
            rootView.findViewById(R.id.progressbar).setVisibility(View.GONE);
            actionButton.show();
            hideProgress();
            // LAST fills the recent-transactions list from SessionData2.records when there are
            // records and the fragment is attached. A new horizontal layout manager and adapter
            // are set each time.
            if (type.equals("LAST")) {
                if (SessionData2.records.size() > 0 && getActivity() != null) {
                    recentAdapter = new RecentTransactionsAdapter(getActivity(), SessionData2.records);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    recentRecycler.setLayoutManager(mLayoutManager);
                    recentRecycler.setAdapter(recentAdapter);
                }else{
                    emptyLayout.setVisibility(View.GONE);
                }

            }
            else if (type.equals("SUCCESS")) {

                // SUCCESS redraws the notice and the dashboard from the session, then chains the
                // statement and notices requests, whose replies also come back here.
                if (session.getNotice().length() > 1) {
                    noticeText.setText(Html.fromHtml(session.getNotice()));

                    noticeText.setSingleLine(true);
                    noticeText.setSelected(true);
                } else {
                    noticeText.setVisibility(View.GONE);
                }
                refreshDashboard();
                fetchStatement();
                fetchNotices();
            }  else if (type.equals("LOGINOTP")) {
                // LOGINOTP sends the user to OTP entry and finishes the host. FAILED does the same
                // with the login screen.
                startActivity(new Intent(getActivity(), OTPActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
            }  else if (type.equals("FAILED")) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.donothing);
            }  else if (type.equals("899")) {
                // Type '899' only rebuilds the banner slider from DataHolder.banners.
                loadBanners();
            } else if (type.equals("CALL")) {
                // CALL shows a green popup with the type itself as title and the message as body.
                // Both of its callbacks are empty.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorLightGreen))
                        .setTitle(type)
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorGreen))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_message_success), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }  else if (type.equals("ERROR")) {

                // ERROR builds the yellow retry popup with the server's message as its body.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getActivity().getResources().getString(R.string.retry))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_time_out), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }
            else {

                // Fallback for every type not matched above. It is identical to the ERROR popup.
                new PopupDialog.Builder(getActivity())
                        .setBackgroundColor(Color.parseColor(AppConstants.colorYellow))
                        .setTitle(getActivity().getResources().getString(R.string.retry))
                        .setMessage(message)
                        .setNegativeText(getResources().getString(R.string.ok))
                        .setNegativeColor(Color.parseColor(AppConstants.colorGrey))
                        .setPositiveText(getResources().getString(R.string.cancel))
                        .setPositiveColor(Color.parseColor(AppConstants.colorYellow))
                        .setAnimation(DialogAnimation.POP)
                        .setCancelable(false)
                        .setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_time_out), IconVisibility.Visible)
                        .onPositive(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .onNegative(new DialogCallback() {
                            @Override
                            public void onClick() {

                            }
                        })
                        .build();

            }
        }
        catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().recordException(e);
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

    }
    @Override
    public void onDestroy() {

        // The global listener is cleared only if it still points here, so a newer instance that
        // has already registered itself, such as one created by the dashboard item, keeps its
        // registration.
        if (AppConstants.statusListener == this) {
            AppConstants.statusListener = null;
        }
        super.onDestroy();


    }

    /**
     * Fills the banner slider from DataHolder.banners, or with one built-in image when that list
     * is empty. Taps on banners do nothing.
     */
    private void loadBanners() {
        try {
            List<BannerItem> slides = new ArrayList<>();
            if (DataHolder.banners.size() > 0 && DataHolder.banners != null) {
                for (int i = 0; i < DataHolder.banners.size(); i++) {
                    // Spaces in each URL become %20, so 'offer one.png' becomes 'offer%20one.png'.
                    // Other characters are left unchanged.
                    slides.add(new UrlBannerItem(DataHolder.banners.get(i).getUrl().replaceAll(" ", "%20")));

                }
            } else {
                // This fallback keeps the slider from being empty when no banner URLs are held.
                slides.add(new ResourceBannerItem(R.drawable.ic_banner_othr));
            }

            bannerSlider.setBanners(slides);

            bannerSlider.setOnBannerClickListener(new BannerClickListener() {
                @Override
                public void onClick(int position) {
                }
            });


        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the top grid's items in display order. Fixed items are always added; flagged ones
     * only when their session flag is exactly 'true'. Each GridItem carries the numeric id used by
     * the click switch, and the same id again as text.
     */
    public List<GridItem> buildTopMenuItems() {
        List<GridItem> menuItems = new ArrayList<>();
        try {

            // Share recharge and QR receive come first when they are enabled, so each one shifts
            // the position of every later item.
            if(session.getShareRechargeFlag().equals("true")) {
                menuItems.add(new GridItem(29, R.drawable.ic_share_recharge, getResources().getString(R.string.share_recharge), "29"));
            }
            if(session.getQrReceiveFlag().equals("true")) {
                menuItems.add(new GridItem(0, R.drawable.ic_qr_code, getResources().getString(R.string.qr_receive), "0"));
            }
            menuItems.add(new GridItem(1, R.drawable.ic_qr_scan, getResources().getString(R.string.scan_pay), "1"));
            menuItems.add(new GridItem(2, R.drawable.ic_money_transfer_outline, getResources().getString(R.string.dmr), "2"));
            // Id 1003 is the share-link item. Its number lies outside the 0 to 29 range used by
            // the other items.
            menuItems.add(new GridItem(1003, R.drawable.ic_whatsapp, getResources().getString(R.string.savetowhatsapp), "1003"));
            if(session.getDthConnectionFlag().equals("true")) {
                menuItems.add(new GridItem(13, R.drawable.ic_move_to_inbox, getResources().getString(R.string.dth_tf), "13"));
            }
            if(session.getPrepaidFlag().equals("true")) {
                menuItems.add(new GridItem(3, R.drawable.ic_mobile, getResources().getString(R.string.prepaid), "3"));
            }
            menuItems.add(new GridItem(15, R.drawable.ic_reward2, getResources().getString(R.string.flight), "15"));
            if(session.getDthFlag().equals("true")) {
                menuItems.add(new GridItem(4, R.drawable.ic_signal_satellite_outline, getResources().getString(R.string.dth), "4"));
            }
            if(session.getPostpaidFlag().equals("true")) {
                menuItems.add(new GridItem(7, R.drawable.ic_sim, getResources().getString(R.string.postpaid), "7"));
            }
            if(session.getDataCardFlag().equals("true")) {
                menuItems.add(new GridItem(5, R.drawable.ic_lan, getResources().getString(R.string.datacard), "5"));
            }
            menuItems.add(new GridItem(6, R.drawable.ic_select_place, getResources().getString(R.string.broadband), "6"));
            if(session.getLandlineFlag().equals("true")) {
                menuItems.add(new GridItem(8, R.drawable.ic_phone_forward_outline, getResources().getString(R.string.landline), "8"));
            }
            if(session.getElectricityFlag().equals("true")) {
                menuItems.add(new GridItem(9, R.drawable.ic_city, getResources().getString(R.string.electricity), "9"));
            }
            if(session.getGasFlag().equals("true")) {
                menuItems.add(new GridItem(10, R.drawable.ic_google_earth, getResources().getString(R.string.gas_bill), "10"));
            }
            if(session.getWaterFlag().equals("true")) {
                menuItems.add(new GridItem(11, R.drawable.ic_water, getResources().getString(R.string.water_bill), "11"));
            }
            if(session.getInsuranceFlag().equals("true")) {
                menuItems.add(new GridItem(12, R.drawable.ic_news, getResources().getString(R.string.insurance), "12"));
            }
            if(session.getBusFlag().equals("true")) {
                menuItems.add(new GridItem(14, R.drawable.ic_bus, getResources().getString(R.string.bus_ticket), "14"));
            }
            if(session.getCreditPayFlag().equals("true")) {
                menuItems.add(new GridItem(16, R.drawable.ic_menu_add, getResources().getString(R.string.cred_pay), "16"));
            }
            menuItems.add(new GridItem(17, R.drawable.ic_landmark, getResources().getString(R.string.loan_pay), "17"));
            menuItems.add(new GridItem(18, R.drawable.ic_education, getResources().getString(R.string.education_fees), "18"));
            menuItems.add(new GridItem(19, R.drawable.ic_bank_atm, getResources().getString(R.string.aeps), "19"));
            menuItems.add(new GridItem(20, R.drawable.ic_wallet, getResources().getString(R.string.wallet), "20"));
            menuItems.add(new GridItem(21, R.drawable.ic_stop_sign, getResources().getString(R.string.traffic_challan), "21"));
            menuItems.add(new GridItem(22, R.drawable.ic_wallet_giftcard, getResources().getString(R.string.wallet_recharge), "22"));
            menuItems.add(new GridItem(23, R.drawable.ic_toll, getResources().getString(R.string.fastag), "23"));
            menuItems.add(new GridItem(24, R.drawable.ic_loan, getResources().getString(R.string.loan), "24"));


        } catch (Exception e) {
            // A failure partway through, such as a missing string resource, returns the items
            // added so far rather than an empty list.
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return menuItems;
    }

    /**
     * Builds the bottom sheet's items. Ids 1 and 3 appear only for the roles SDealer, MDealer and
     * Dealer, compared case-sensitively, and every label gets a newline appended.
     */
    public List<GridItem> buildServiceMenuItems() {
        List<GridItem> menuItems = new ArrayList<>();
        try {
            // Id 0 is always added first, so the list is empty only if building this first item
            // throws.
            menuItems.add(new GridItem(0, R.drawable.ic_logo, getResources().getString(R.string.dashboard) + "\n", "0"));
            if(session.getUserRole().equals("SDealer") || session.getUserRole().equals("MDealer") || session.getUserRole().equals("Dealer")) {
                menuItems.add(new GridItem(1, R.drawable.ic_open_in_browser, getResources().getString(R.string.adminpanel) + "\n", "1"));
            }
            menuItems.add(new GridItem(2, R.drawable.ic_profile, getResources().getString(R.string.kycverification) + "\n", "2"));
            if(session.getUserRole().equals("SDealer") || session.getUserRole().equals("MDealer") || session.getUserRole().equals("Dealer")) {
                menuItems.add(new GridItem(3, R.drawable.ic_subject, getResources().getString(R.string.summary) + "\n", "3"));
            }
            menuItems.add(new GridItem(4, R.drawable.ic_library_books, getResources().getString(R.string.transactionreport) + "\n", "4"));
            if(session.getAutoBoosterFlag().equals("true")) {
                menuItems.add(new GridItem(15, R.drawable.ic_boost, getResources().getString(R.string.autobooster) + "\n", "15"));
            }
            if(session.getQRechargeFlag().equals("true")) {
                menuItems.add(new GridItem(16, R.drawable.ic_quick_recharge, getResources().getString(R.string.qrecharge) + "\n", "16"));
            }
            menuItems.add(new GridItem(5, R.drawable.ic_notifications, getResources().getString(R.string.noticeboard) + "\n", "5"));
            menuItems.add(new GridItem(6, R.drawable.ic_recharge_plans, getResources().getString(R.string.rechargeplans) + "\n", "6"));
            menuItems.add(new GridItem(7, R.drawable.ic_security_shield, getResources().getString(R.string.changepassword1) + "\n", "7"));
            menuItems.add(new GridItem(8, R.drawable.ic_settings, getResources().getString(R.string.setting) + "\n", "8"));
            menuItems.add(new GridItem(9, R.drawable.ic_contact_mail, getResources().getString(R.string.feedback) + "\n", "9"));
            menuItems.add(new GridItem(10, R.drawable.ic_phonelink, getResources().getString(R.string.dthtollfrees) + "\n", "10"));
            menuItems.add(new GridItem(11, R.drawable.ic_translate, getResources().getString(R.string.language) + "\n", "11"));
            menuItems.add(new GridItem(12, R.drawable.ic_about_us, getResources().getString(R.string.aboutus) + "\n", "12"));
            menuItems.add(new GridItem(13, R.drawable.ic_contact_phone, getResources().getString(R.string.contact) + "\n", "13"));
            menuItems.add(new GridItem(14, R.drawable.ic_exit, getResources().getString(R.string.logout) + "\n", "14"));

        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
        }
        return menuItems;
    }

    /**
     * Called by other code through AppConstants.statusListener. The session parameter hides the
     * field: when it is given, balances are drawn from it; when it is null, refreshDashboard
     * redraws from the fragment's own session. result, msg and title are not used.
     */
    @Override
    public void onStatusChanged(UserSession session, RechargeResponse result, String msg, String title) {
        try {

             if(session != null) {
                 if (session.getWalletFlag().equals("true")) {
                     balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());
                     walletText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getWalletBalance()).toString());
                     rootView.findViewById(R.id.rchLayout).setVisibility(View.VISIBLE);
                 } else {
                     balanceText.setText(AppConstants.rupeePrefix + Double.valueOf(session.getBalance()).toString());
                     walletText.setText(AppConstants.rupeePrefix + Double.valueOf("0.00").toString());
                     rootView.findViewById(R.id.rchLayout).setVisibility(View.INVISIBLE);
                 }
             } else {
                 refreshDashboard();
             }

            // Same one-time image loader setup guard as in onCreate.
            com.nostra13.universalimageloader.core.ImageLoader configManager = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
            if (!configManager.isInited()) {
                configManager.init(ImageLoaderConfiguration.createDefault(getActivity()));
            }
            // When the fragment is attached, a full account refresh follows. Its SUCCESS reply
            // redraws the dashboard again and requests the statement and notices.
            if (getActivity() != null) {
                refreshMainData();
            }

        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shows the session's info title and HTML in a title-less custom dialog with a transparent
     * background. It runs at start when the info flag is 'true' and on each info button tap,
     * creating a new dialog each time.
     */
    private void showInfoDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.custom_dialog);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            title.setText(session.getInfoTitle());
            WebView html = (WebView) (dialog.findViewById(R.id.desc));
            // Initial scale 1 with a wide viewport opens the page zoomed out to fit its width. The
            // built-in zoom controls then let the user enlarge it.
            html.setInitialScale(1);
            html.getSettings().setUseWideViewPort(true);
            html.setScrollbarFadingEnabled(true);
            html.setVerticalScrollBarEnabled(true);
            html.setHorizontalScrollBarEnabled(true);
            html.getSettings().setBuiltInZoomControls(true);
            // Loads the HTML string directly with a null base URL, so relative links and images in
            // it have no base address to resolve against.
            html.loadDataWithBaseURL(null, session.getInfoHtml(), "text/html", "utf-8", null);


            dialog.show();
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }

    /**
     * First tip of the chain, anchored to the arrow button. When dismissed, it marks tip '1' done
     * and starts the add-money tip.
     */
    public void showMenuTip() {
        try {

            // Once its key is marked done, this tip is skipped, so it appears at most once while
            // the session keeps the flag. Skipping it also skips the rest of the chain, because
            // the next tip is started only from this tip's dismissal.
            if (session.isTipPending("1") ) {
                Tooltip tooltip = new Tooltip.TooltipBuilder(getActivity())
                        .setText(getActivity().getResources().getString(R.string.meanu))
                        .setAnchor(rootView.findViewById(R.id.arrow_button))
                        .setScale(1.5)
                        .setOffset(100)
                        .setListener(new TipCallback() {
                            @Override
                            public void onDismissed(String tooltipIdentifier) {

                                session.setTipPending("1",false);
                                showAddMoneyTip();

                            }

                            @Override
                            public void onShown(String tooltipIdentifier) {
                            }
                        })
                        .build();
                tooltip.show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Second tip, anchored to the add-money backdrop. When dismissed, it marks '2' done and starts
     * the account-info tip.
     */
    public void showAddMoneyTip() {
        try {

            if (session.isTipPending("2") ) {
                Tooltip tooltip = new Tooltip.TooltipBuilder(getActivity())
                        .setText(getActivity().getResources().getString(R.string.add_money))
                        .setAnchor(rootView.findViewById(R.id.backdrop))
                        .setScale(1.5)
                        .setOffset(100)
                        .setListener(new TipCallback() {
                            @Override
                            public void onDismissed(String tooltipIdentifier) {

                                session.setTipPending("2",false);
                                showAccountInfoTip();

                            }

                            @Override
                            public void onShown(String tooltipIdentifier) {
                            }
                        })
                        .build();
                tooltip.show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Last tip, anchored to account_img with a rounded-rectangle shape. When dismissed, it marks
     * '3' done and the chain ends.
     */
    public void showAccountInfoTip() {
        try {

            if (session.isTipPending("3") ) {
                Tooltip tooltip = new Tooltip.TooltipBuilder(getActivity())
                        .setText(getActivity().getResources().getString(R.string.accountinfo))
                        .setAnchor(rootView.findViewById(R.id.account_img))
                        .setGravity(Gravity.CENTER)
                        .setShape(TooltipShape.ROUNDED_RECTANGLE)
                        .setOffset(10)
                        .setListener(new TipCallback() {
                            @Override
                            public void onDismissed(String tooltipIdentifier) {

                                session.setTipPending("3",false);

                            }

                            @Override
                            public void onShown(String tooltipIdentifier) {
                            }
                        })
                        .build();
                tooltip.show();
            }
        } catch (Exception e) {
            CrashReporter.getInstance().log(TAG);
            CrashReporter.getInstance().recordException(e);
            e.printStackTrace();
        }

    }


    /**
     * Shows the shared dialog only if it is hidden, so two overlapping requests do not show it
     * twice.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Dismisses only a dialog that is showing, so onResult can call this on every reply even when
     * no dialog was shown.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
