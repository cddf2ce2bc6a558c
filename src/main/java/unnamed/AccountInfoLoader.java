/*
 * Sends account requests through a shared Volley queue and turns the JSON reply into a saved user
 * session, a notice list and a status callback. A caller gets the single instance from getInstance
 * and then calls sendRequest. Volley later invokes onResponse or onErrorResponse, and both report
 * back through the ResponseListener with a status code and a message. The reply's statuscode picks
 * the path: SUCCESS and LOGINOTP parse the same long list of fields and write them to UserSession,
 * while FAILED and other codes only report back. Per-call state such as username, password, action
 * and the callback lives in instance fields that every request shares.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own Volley listener, but sendRequest wraps these two methods in per-request
 * listeners instead of passing this directly.
 */
public class AccountInfoLoader implements Response.ErrorListener, Response.Listener<String> {
    /**
     * Created once, together with instance, in getInstance. It is handed to each ApiRequest and
     * receives the parsed session and notices.
     */
    private static UserSession store;
    private static AccountInfoLoader instance;
    public static final String TAG = AccountInfoLoader.class.getSimpleName();
    /**
     * Listener for the reply being handled. sendRequest sets it, and each request's wrapper sets
     * it again just before delegating to onResponse or onErrorResponse.
     */
    ResponseListener callback;
    Context context;
    RequestQueue queue;
    /**
     * Replaced by a fresh list at the start of every onResponse, then filled from the reply's
     * notices array.
     */
    List<Notice> notices;
    private String username;
    /**
     * Text attached to crash reports. It holds "blank" until the first sendRequest; after that it
     * is the url followed by the parameter names, without their values.
     */
    private String requestInfo = "blank";
    private String password;
    /**
     * Session action passed to saveSession in the SUCCESS branch. It starts as "logout" and is set
     * from the loggedIn flag on each sendRequest.
     */
    private String action = "logout";
    private boolean loggedIn = false;

    /**
     * Private, so instances come only from getInstance. The queue comes from the shared
     * RequestQueueProvider for this context.
     */
    private AccountInfoLoader(Context context) {
        this.context = context;
        this.queue = RequestQueueProvider.getInstance(context)
                .getRequestQueue();
    }

    /**
     * Creates the loader and its UserSession on the first call only. Later calls return the same
     * object and ignore their context argument.
     */
    public static AccountInfoLoader getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so the long-lived
            // instance does not keep a screen's context alive.
            instance = new AccountInfoLoader(context.getApplicationContext());
            store = new UserSession(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Queues one request for url with params and records the credentials and login flag that
     * onResponse later saves into the session. It returns at once; the result arrives through
     * callBack.
     */
    public void sendRequest(final ResponseListener callBack, String username, String password, boolean loggedIn, String url, Map<String, String> params) {

        // Adds the app header entry to the caller's own map, so the map passed in is changed and
        // keeps this entry after the call.
        params.put(AppConstants.headerKey, AppConstants.headerValue);
        this.requestInfo = params.keySet().toString();

        // These fields are read only when the reply is parsed. A second sendRequest before the
        // first reply arrives therefore replaces the username, password and action that the first
        // reply will save.
        this.callback = callBack;
        this.username = username;
        this.password = password;
        this.loggedIn = loggedIn;
        // true gives "login" and false gives "logout". Only the SUCCESS branch of onResponse
        // passes this value on; the LOGINOTP branch always saves "logout".
        if (this.loggedIn) {
            this.action = "login";
        } else {
            this.action = "logout";
        }

        // Each request keeps its own listener, so every reply reaches the screen that sent it.
        ApiRequest request = new ApiRequest(store, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restores this request's listener into the shared field, since a later
                // sendRequest may have replaced it while this one was in flight. onResponse reads
                // only the field.
                AccountInfoLoader.this.callback = callBack;
                AccountInfoLoader.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same restore on the failure path, so the error message reaches the caller of
                // this request.
                AccountInfoLoader.this.callback = callBack;
                AccountInfoLoader.this.onErrorResponse(error);
            }
        });

        // Logs only when debugMode is on, and then includes parameter values as well as names.
        if (AppConstants.debugMode) Log.e(TAG, url.toString() + params.toString());
        // Replaces the value set above with the url plus the parameter names, including the header
        // key added at the start.
        this.requestInfo = url.toString() + params.keySet().toString();
        // The first attempt times out after 5 * 60 * 1000 = 300000 ms. One retry is allowed, and
        // with a backoff multiplier of 1 Volley raises the retry's timeout to 600000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000, 1, 1f));
        // Volley runs the request off the calling thread and later calls one of the two wrapper
        // listeners above.
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            // Only a failure with an HTTP reply and body carries a status. Timeouts and lost
            // connections have no networkResponse and fall to the generic server error below.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                int statusCode = 0;
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    statusCode = response.statusCode;
                }
                // 404, 500, 503 and 504 each get their own message. Any other status, such as 502
                // or 401, gets messageServerError.
                if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    callback.onResult("ERROR", AppConstants.messageNotFound);
                } else if (statusCode == 500) {
                    callback.onResult("ERROR", AppConstants.messageInternalError);
                } else if (statusCode == 503) {
                    callback.onResult("ERROR", AppConstants.messageMaintenance);
                } else if (statusCode == 504) {
                    callback.onResult("ERROR", AppConstants.messageGatewayTimeout);
                }else {
                    callback.onResult("ERROR",AppConstants.messageServerError);
                }
                if (AppConstants.debugMode) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR",AppConstants.messageServerError);
            }
        } catch (Exception e){
            e.printStackTrace();
            callback.onResult("ERROR",AppConstants.messageServerError);
        }

        // The report carries the url and parameter names from requestInfo plus the Volley error
        // text. It is sent for every failure that reaches this point, mapped or not.
        CrashReporter.getInstance().report(new Exception(this.requestInfo+" "+error.toString()));

    }

    @Override
    public void onResponse(String response) {
        try {
            // Reset before parsing, so notices from two different replies never end up in the same
            // list.
            this.notices = new ArrayList<Notice>();
            // The bodies null, empty and [] count as no answer and get ELSE with "Server not
            // Responding!". Any other text must parse as a JSON object.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject object = new JSONObject(response);
                // statuscode selects the branch below, and status is the message handed to the
                // listener. getString throws if either key is missing.
                String statusCode = object.getString("statuscode");
                String status = object.getString("status");
                // SUCCESS: every key read with getString is required, so one absent field sends
                // the whole reply to the catch and nothing is saved.
                if(statusCode.equals("SUCCESS")){
                    String balance = object.getString("balance");
                    String dmrBalance = object.getString("dmrbalance");

                    String lastLogin = object.getString("lastlogin");
                    String lastActivity = object.getString("lastactivity");
                    String email = object.getString("email");
                    String showAd = object.getString("showad");
                    String addUnitId = object.getString("addunitid");
                    // Flags like these are kept as the strings the server sends and are stored
                    // without conversion.
                    String enableMobile = object.getString("enablemobile");
                    String enableDth = object.getString("enabledth");
                    String enableDataCard = object.getString("enabledatacard");
                    String enablePostpaid = object.getString("enablepostpaid");
                    String enableElectricity = object.getString("enableelectricity");
                    String enableGas = object.getString("enablegas");
                    String enableInsurance = object.getString("enableinsurance");
                    String enableMoneyTransferImps = object.getString("enablemoneytransferimps");
                    String enableDthConnection = object.getString("enabledthconnection");
                    String enableBusBooking = object.getString("enablebusbooking");
                    String enableUtilities = object.getString("enableutilities");
                    String enableMicroAtm = object.getString("enablemicroatm");
                    String enableAeps = object.getString("enableaeps");
                    String enableHotel = object.getString("enablehotel");
                    String enableFlight = object.getString("enableflight");
                    String enableLandline = object.getString("enablelandline");
                    String enableWaterBill = object.getString("enablewaterbill");
                    String firstName = object.getString("firstname");
                    String lastName = object.getString("lastname");
                    String outletName = object.getString("outletname");
                    String pincode = object.getString("pincode");
                    String address = object.getString("address");
                    String dob = object.getString("dob");
                    String role = object.getString("role");
                    String allowAddBalance = object.getString("allowaddbalance");
                    String allowReverseBalance = object.getString("allowreversebalance");
                    String allowRequestPayment = object.getString("allowrequestpayment");
                    String allowUpdatePaymentRequests = object.getString("allowupdatepaymentrequests");

                    String otpStatus = object.getString("otpstatus");
                    // The token is read only in this branch; the LOGINOTP branch saves "0" in its
                    // place.
                    String apiToken = object.getString("apiToken");
                    String showBackground = object.getString("showbackground");
                    String backgroundImagePath = object.getString("backgroundimagepath");
                    String enableClareImps = object.getString("enableclareimps");
                    String separateDmrBalance = object.getString("separatedmrbalance");
                    String iconPath = object.getString("iconpath");
                    String showCustomerMobileInElectricity = object.getString("showcustomermobileinelectricity");
                    String enableMembers = object.getString("enablemembers");

                    String aadhaarNumber = object.getString("aadhaarnumber");
                    String pancard = object.getString("pancard");
                    String gstin = object.getString("gstin");
                    String isAadharVerified = object.getString("isaadharverified");
                    String isPancardVerified = object.getString("ispancardverified");
                    String isGstinVerified = object.getString("isgstinverified");
                    String aadhaarFilePath = object.getString("aadhaarfilepath");
                    String pancardFilePath = object.getString("pancardfilepath");

                    String validateAadharAndPan = object.getString("validateaadharandpan");

                    // Counters are kept as text; no arithmetic is done on them here.
                    String totalSuccess = object.getString("totalsuccess");
                    String totalFailed = object.getString("totalfailed");
                    String totalPending = object.getString("totalpending");
                    String totalRefund = object.getString("totalrefund");

                    String downlineMasterDistPackage = object.getString("downlinemasterdistpackage");
                    String downlineDistributorPackage = object.getString("downlinedistributorpackage");
                    String downlineRetailerPackage = object.getString("downlineretailerpackage");
                    String enableTranservEdmr = object.getString("enabletranservedmr");

                    String enableEkoImps = object.getString("enableekoimps");
                    String allowCreateVendor = object.getString("allowcreatevendor");
                    String allowCreateDealer = object.getString("allowcreatedealer");
                    String allowCreateMDealer = object.getString("allowcreatemdealer");
                    String allowCreateSDealer = object.getString("allowcreatesdealer");
                    String saleTarget = object.getString("saletarget");
                    String totalSales = object.getString("totalsales");
                    String remainingTarget = object.getString("remainingtarget");

                    String enableCredit = object.getString("enablecredit");

                    String enableInstantPayDmr = object.getString("enableinstantpaydmr");
                    String enableAepsSettlement = object.getString("enableaepssettlement");

                    String enablePg = object.getString("enablepg");
                    String pgMinAmt = object.getString("pgminamt");
                    String pgMaxAmt = object.getString("pgmaxamt");

                    String enablePgMain = object.getString("enablepgmain");
                    String enablePgDmr = object.getString("enablepgdmr");
                    String razorpayKey = object.getString("razorpay_key");
                    String razorpayKeyDmr = object.getString("razorpay_key_dmr");

                    String enableUpiNative = object.getString("enableupinative");
                    String enableScanToPay = object.getString("enablescantopay");

                    String enableQrecharge = object.getString("enableqrecharge");
                    String qrechargeCount = object.getString("qrechargecount");

                    String enableKyc = object.getString("enablekyc");
                    String kycStatus = object.getString("kycstatus");
                    String kycRemark = object.getString("kycremark");
                    // These empty defaults stay when the reply has no kyc key or when kyc is JSON
                    // null.
                    String kycAadhaar = "";
                    String kycPan = "";
                    String kycGstin = "";
                    String kycAadhaarFront = "";
                    String kycAadhaarBack = "";
                    String kycPancard = "";
                    String kycProfilePicture = "";
                    String kycShopPicture = "";

                    // has guards against an absent key, and the "null" check guards against a JSON
                    // null value, which getString returns as the text null. Only after both pass
                    // is kyc read as an object.
                    if(object.has("kyc") && !object.getString("kyc").equals("null")) {
                        JSONObject kyc = object.getJSONObject("kyc");
                        kycAadhaar = kyc.getString("aadhaarnumber");
                        kycPan = kyc.getString("pancard");
                        kycGstin = kyc.getString("gstin");
                        kycAadhaarFront = kyc.getString("aadhaarfilepathfront");
                        kycAadhaarBack = kyc.getString("aadhaarfilepathback");
                        kycPancard = kyc.getString("pancardfilepath");
                        kycProfilePicture = kyc.getString("profilepicturepath");
                        kycShopPicture = kyc.getString("shoppicturepath");
                    }

                    // notices must be present as an array. An empty array leaves the list empty,
                    // and each entry needs both message and type.
                    JSONArray notices = object.getJSONArray("notices");
                    for (int i = 0;i<notices.length();i++){
                        JSONObject obj = notices.getJSONObject(i);
                        String message = obj.getString("message");
                        String type = obj.getString("type");
                        Notice notice = new Notice();
                        notice.setMessage(message);
                        notice.setType(type);
                        this.notices.add(notice);
                    }

                    // Defaults used when lastrecharge is null: amount "0.0", time the text "null",
                    // and empty provider, number and status.
                    String lastRechargeProvider = "";
                    String lastRechargeMobileNumber = "";
                    String lastRechargeAmount = "0.0";
                    String lastRechargeStatus = "";
                    String lastRechargeTime = "null";
                    // lastrecharge is required, but a JSON null reads back as "null" and keeps the
                    // defaults. Any other value must be an object with all five keys.
                    String lastRecharge = object.getString("lastrecharge");
                    if(!lastRecharge.equals("null")){
                        JSONObject lR = object.getJSONObject("lastrecharge");
                        lastRechargeProvider = lR.getString("providername");
                        lastRechargeMobileNumber = lR.getString("mn");
                        lastRechargeAmount = lR.getString("amt");
                        lastRechargeTime = lR.getString("timestamp");
                        lastRechargeStatus = lR.getString("status");

                    }

                    // Only otpstatus "false" saves and calls back. Any other value ends the branch
                    // with no callback at all.
                    if (otpStatus.equals("false")) {
                        // Arguments are positional and must match saveSession's parameter order
                        // exactly. The action is the one chosen in sendRequest, the fixed "hi" is
                        // passed as given, and city is read with optString, so a missing city
                        // becomes an empty string instead of an error.
                        store.saveSession(this.context, this.action,
                                this.username,
                                this.password,
                                balance,
                                lastLogin,
                                lastActivity,
                                email,
                                showAd,
                                addUnitId,
                                apiToken,
                                "hi",
                                firstName,
                                lastName,
                                enableMobile,
                                enablePostpaid,
                                enableDth,
                                enableDataCard,
                                enableElectricity,
                                enableGas,
                                enableInsurance,
                                enableMoneyTransferImps,
                                enableDthConnection,
                                enableBusBooking,
                                dob,
                                role,
                                lastRechargeProvider,
                                lastRechargeMobileNumber,
                                lastRechargeAmount,
                                lastRechargeTime,
                                lastRechargeStatus,
                                allowAddBalance,
                                allowReverseBalance,
                                allowRequestPayment,
                                allowUpdatePaymentRequests,
                                showBackground,
                                backgroundImagePath,
                                enableClareImps,
                                separateDmrBalance,
                                dmrBalance,
                                iconPath,
                                showCustomerMobileInElectricity, enableMembers,
                                aadhaarNumber,
                                pancard,
                                gstin,
                                isAadharVerified,
                                isPancardVerified,
                                isGstinVerified,
                                aadhaarFilePath,
                                pancardFilePath,
                                validateAadharAndPan,
                                object.optString("city"),
                                totalSuccess,
                                totalFailed,
                                totalPending,
                                totalRefund,
                                downlineMasterDistPackage,
                                downlineDistributorPackage,
                                downlineRetailerPackage,
                                enableTranservEdmr,
                                enableEkoImps,
                                allowCreateVendor,
                                allowCreateDealer,
                                allowCreateMDealer,
                                allowCreateSDealer,
                                saleTarget,
                                totalSales,
                                remainingTarget,
                                enableCredit,
                                enableInstantPayDmr,
                                enableUtilities,
                                enableMicroAtm,
                                enableAeps,
                                enableHotel,
                                enableFlight,
                                enableLandline,
                                enableWaterBill,
                                outletName,
                                kycAadhaar,
                                kycPan,
                                kycGstin,
                                kycAadhaarFront,
                                kycAadhaarBack,
                                kycPancard,
                                kycProfilePicture,
                                kycShopPicture,
                                enableKyc,
                                kycStatus,
                                kycRemark,
                                enableQrecharge,
                                qrechargeCount,
                                pincode,
                                address,
                                pgMinAmt,
                                pgMaxAmt,
                                enablePg,
                                enableAepsSettlement,
                                razorpayKey,
                                razorpayKeyDmr,
                                enablePgMain,
                                enablePgDmr,
                                enableUpiNative,
                                enableScanToPay
                        );
                        // Notices are published to the static holder and persisted after the
                        // session is saved. Both happen before the listener is told, so code run
                        // from the callback already sees this reply's data.
                        SessionData2.notices = this.notices;
                        store.saveNotices(this.notices);
                        // Passes SUCCESS and the server's status text.
                        callback.onResult(statusCode,status);
                    }

                }else if(statusCode.equals("LOGINOTP")){
                    String balance = object.getString("balance");
                    String dmrBalance = object.getString("dmrbalance");

                    String lastLogin = object.getString("lastlogin");
                    String lastActivity = object.getString("lastactivity");
                    String email = object.getString("email");
                    String showAd = object.getString("showad");
                    String addUnitId = object.getString("addunitid");
                    String enableMobile = object.getString("enablemobile");
                    String enableDth = object.getString("enabledth");
                    String enableDataCard = object.getString("enabledatacard");
                    String enablePostpaid = object.getString("enablepostpaid");
                    String enableElectricity = object.getString("enableelectricity");
                    String enableGas = object.getString("enablegas");
                    String enableInsurance = object.getString("enableinsurance");
                    String enableMoneyTransferImps = object.getString("enablemoneytransferimps");
                    String enableDthConnection = object.getString("enabledthconnection");
                    String enableBusBooking = object.getString("enablebusbooking");
                    String enableUtilities = object.getString("enableutilities");
                    String enableMicroAtm = object.getString("enablemicroatm");
                    String enableAeps = object.getString("enableaeps");
                    String enableHotel = object.getString("enablehotel");
                    String enableFlight = object.getString("enableflight");
                    String enableLandline = object.getString("enablelandline");
                    String enableWaterBill = object.getString("enablewaterbill");
                    String firstName = object.getString("firstname");
                    String lastName = object.getString("lastname");
                    String outletName = object.getString("outletname");
                    String pincode = object.getString("pincode");
                    String address = object.getString("address");
                    String dob = object.getString("dob");
                    String role = object.getString("role");
                    String allowAddBalance = object.getString("allowaddbalance");
                    String allowReverseBalance = object.getString("allowreversebalance");
                    String allowRequestPayment = object.getString("allowrequestpayment");
                    String allowUpdatePaymentRequests = object.getString("allowupdatepaymentrequests");

                    // Here the branch acts only when otpstatus is "true", the reverse of the
                    // SUCCESS test.
                    String otpStatus = object.getString("otpstatus");
                    String showBackground = object.getString("showbackground");
                    String backgroundImagePath = object.getString("backgroundimagepath");
                    String enableClareImps = object.getString("enableclareimps");
                    String separateDmrBalance = object.getString("separatedmrbalance");
                    String iconPath = object.getString("iconpath");
                    String showCustomerMobileInElectricity = object.getString("showcustomermobileinelectricity");
                    String enableMembers = object.getString("enablemembers");

                    String aadhaarNumber = object.getString("aadhaarnumber");
                    String pancard = object.getString("pancard");
                    String gstin = object.getString("gstin");
                    String isAadharVerified = object.getString("isaadharverified");
                    String isPancardVerified = object.getString("ispancardverified");
                    String isGstinVerified = object.getString("isgstinverified");
                    String aadhaarFilePath = object.getString("aadhaarfilepath");
                    String pancardFilePath = object.getString("pancardfilepath");

                    String validateAadharAndPan = object.getString("validateaadharandpan");

                    String totalSuccess = object.getString("totalsuccess");
                    String totalFailed = object.getString("totalfailed");
                    String totalPending = object.getString("totalpending");
                    String totalRefund = object.getString("totalrefund");

                    String downlineMasterDistPackage = object.getString("downlinemasterdistpackage");
                    String downlineDistributorPackage = object.getString("downlinedistributorpackage");
                    String downlineRetailerPackage = object.getString("downlineretailerpackage");
                    String enableTranservEdmr = object.getString("enabletranservedmr");

                    String enableEkoImps = object.getString("enableekoimps");
                    String allowCreateVendor = object.getString("allowcreatevendor");
                    String allowCreateDealer = object.getString("allowcreatedealer");
                    String allowCreateMDealer = object.getString("allowcreatemdealer");
                    String allowCreateSDealer = object.getString("allowcreatesdealer");
                    String saleTarget = object.getString("saletarget");
                    String totalSales = object.getString("totalsales");
                    String remainingTarget = object.getString("remainingtarget");

                    String enableCredit = object.getString("enablecredit");

                    String enableInstantPayDmr = object.getString("enableinstantpaydmr");
                    String enableAepsSettlement = object.getString("enableaepssettlement");

                    String enablePg = object.getString("enablepg");
                    String pgMinAmt = object.getString("pgminamt");
                    String pgMaxAmt = object.getString("pgmaxamt");

                    String enablePgMain = object.getString("enablepgmain");
                    String enablePgDmr = object.getString("enablepgdmr");
                    String razorpayKey = object.getString("razorpay_key");
                    String razorpayKeyDmr = object.getString("razorpay_key_dmr");

                    String enableUpiNative = object.getString("enableupinative");
                    String enableScanToPay = object.getString("enablescantopay");

                    String enableQrecharge = object.getString("enableqrecharge");
                    String qrechargeCount = object.getString("qrechargecount");

                    String enableKyc = object.getString("enablekyc");
                    String kycStatus = object.getString("kycstatus");
                    String kycRemark = object.getString("kycremark");
                    String kycAadhaar = "";
                    String kycPan = "";
                    String kycGstin = "";
                    String kycAadhaarFront = "";
                    String kycAadhaarBack = "";
                    String kycPancard = "";
                    String kycProfilePicture = "";
                    String kycShopPicture = "";

                    // Same kyc guard as in the SUCCESS branch.
                    if(object.has("kyc") && !object.getString("kyc").equals("null")) {
                        JSONObject kyc = object.getJSONObject("kyc");
                        kycAadhaar = kyc.getString("aadhaarnumber");
                        kycPan = kyc.getString("pancard");
                        kycGstin = kyc.getString("gstin");
                        kycAadhaarFront = kyc.getString("aadhaarfilepathfront");
                        kycAadhaarBack = kyc.getString("aadhaarfilepathback");
                        kycPancard = kyc.getString("pancardfilepath");
                        kycProfilePicture = kyc.getString("profilepicturepath");
                        kycShopPicture = kyc.getString("shoppicturepath");
                    }

                    // Notices are collected the same way but are stored only if otpstatus is
                    // "true".
                    JSONArray notices = object.getJSONArray("notices");
                    for (int i = 0;i<notices.length();i++){
                        JSONObject obj = notices.getJSONObject(i);
                        String message = obj.getString("message");
                        String type = obj.getString("type");
                        Notice notice = new Notice();
                        notice.setMessage(message);
                        notice.setType(type);
                        this.notices.add(notice);
                    }

                    String lastRechargeProvider = "";
                    String lastRechargeMobileNumber = "";
                    String lastRechargeAmount = "0.0";
                    String lastRechargeStatus = "";
                    String lastRechargeTime = "null";
                    String lastRecharge = object.getString("lastrecharge");
                    if(!lastRecharge.equals("null")){
                        JSONObject lR = object.getJSONObject("lastrecharge");
                        lastRechargeProvider = lR.getString("providername");
                        lastRechargeMobileNumber = lR.getString("mn");
                        lastRechargeAmount = lR.getString("amt");
                        lastRechargeTime = lR.getString("timestamp");
                        lastRechargeStatus = lR.getString("status");

                    }

                    // Any other otpstatus value leaves the branch without saving or calling back.
                    if (otpStatus.equals("true")) {
                        // Saves with action "logout" and token "0" whatever loggedIn was, while
                        // still storing the profile fields and the credentials from sendRequest.
                        store.saveSession(this.context, "logout",
                                this.username,
                                this.password,
                                balance,
                                lastLogin,
                                lastActivity,
                                email,
                                showAd,
                                addUnitId,
                                "0",
                                "hi",
                                firstName,
                                lastName,
                                enableMobile,
                                enablePostpaid,
                                enableDth,
                                enableDataCard,
                                enableElectricity,
                                enableGas,
                                enableInsurance,
                                enableMoneyTransferImps,
                                enableDthConnection,
                                enableBusBooking,
                                dob,
                                role,
                                lastRechargeProvider,
                                lastRechargeMobileNumber,
                                lastRechargeAmount,
                                lastRechargeTime,
                                lastRechargeStatus,
                                allowAddBalance,
                                allowReverseBalance,
                                allowRequestPayment,
                                allowUpdatePaymentRequests,
                                showBackground,
                                backgroundImagePath,
                                enableClareImps,
                                separateDmrBalance,
                                dmrBalance,
                                iconPath,
                                showCustomerMobileInElectricity, enableMembers,
                                aadhaarNumber,
                                pancard,
                                gstin,
                                isAadharVerified,
                                isPancardVerified,
                                isGstinVerified,
                                aadhaarFilePath,
                                pancardFilePath,
                                validateAadharAndPan,
                                object.optString("city"),
                                totalSuccess,
                                totalFailed,
                                totalPending,
                                totalRefund,
                                downlineMasterDistPackage,
                                downlineDistributorPackage,
                                downlineRetailerPackage,
                                enableTranservEdmr,
                                enableEkoImps,
                                allowCreateVendor,
                                allowCreateDealer,
                                allowCreateMDealer,
                                allowCreateSDealer,
                                saleTarget,
                                totalSales,
                                remainingTarget,
                                enableCredit,
                                enableInstantPayDmr,
                                enableUtilities,
                                enableMicroAtm,
                                enableAeps,
                                enableHotel,
                                enableFlight,
                                enableLandline,
                                enableWaterBill,
                                outletName,
                                kycAadhaar,
                                kycPan,
                                kycGstin,
                                kycAadhaarFront,
                                kycAadhaarBack,
                                kycPancard,
                                kycProfilePicture,
                                kycShopPicture,
                                enableKyc,
                                kycStatus,
                                kycRemark,
                                enableQrecharge,
                                qrechargeCount,
                                pincode,
                                address,
                                pgMinAmt,
                                pgMaxAmt,
                                enablePg,
                                enableAepsSettlement,
                                razorpayKey,
                                razorpayKeyDmr,
                                enablePgMain,
                                enablePgDmr,
                                enableUpiNative,
                                enableScanToPay
                        );
                        SessionData2.notices = this.notices;
                        store.saveNotices(this.notices);
                        // Passes LOGINOTP and the status text.
                        callback.onResult(statusCode, status);
                    }

                }else if(statusCode.equals("FAILED")){
                    callback.onResult(statusCode, status);
                }else {
                    callback.onResult("ERROR", status);
                }

            }else {
                callback.onResult("ELSE","Server not Responding!");
            }
        } catch (Exception e) {
            callback.onResult("ERROR","Something wrong happening!!!");
            CrashReporter.getInstance().report(new Exception(this.requestInfo+" "+response));
            if (AppConstants.debugMode) Log.e(TAG, e.toString());
        }

        // Runs after every reply, parsed or not, when debugMode is on.
        if (AppConstants.debugMode) Log.e(TAG, "Response  :: " + response);
    }
}
