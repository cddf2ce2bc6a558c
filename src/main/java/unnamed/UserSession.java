/*
 * Keeps all app state in one private SharedPreferences file. Strings go through get and put, a few
 * booleans are read and written directly, and saveSession writes the whole account profile through
 * a single editor. Most methods store nothing: they return a fixed parameter name, an endpoint
 * segment or a URL part, or they forward to another getter. A request URL is therefore built as
 * getBaseUrl() + getApiPath() + endpoint, and its parameters come from matching name/value
 * getters. Values never saved come from the default in each get call, and each write uses apply().
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved state: language and first run, the server configuration that the remote config
 * refreshes, the request parameter names, and the signed-in user's session. One stored value per
 * meaning; where callers use several names for one value, the extra names delegate.
 */
public class UserSession {

    private static final String PREFS = "prirevik";
    /**
     * Every instance opens the same named file, and Android returns one shared preferences object
     * per name within a process. A value put through one UserSession can therefore be read through
     * any other, including the static one TransferRequest4 keeps.
     */
    private final SharedPreferences prefs;

    public UserSession(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue only while the key is absent. Putting null through an editor removes
     * the key, so after saveSession receives a null the matching getter falls back to its default.
     */
    protected String get(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    protected void put(String key, String value) {
        // Each call uses its own editor committed with apply(). The value is readable through get
        // at once, while the disk write happens later in the background.
        prefs.edit().putString(key, value).apply();
    }

    // Language and first run

    public String getLanguage() {
        // The default is "en" until setLanguage stores another value.
        return get("language", "en");
    }

    public void setLanguage(String language) {
        put("language", language);
    }

    public boolean shouldShowWelcome() {
        // Stored as a real boolean, unlike most flags here. It is true on a fresh install until
        // setFirstLaunch(false) is called.
        return prefs.getBoolean("firstLaunch", true);
    }

    public boolean needsLanguageSelection() {
        // Reads the same flag as shouldShowWelcome, so the welcome screen and the language choice
        // are due, or done, together.
        return shouldShowWelcome();
    }

    public void setFirstLaunch(boolean firstLaunch) {
        prefs.edit().putBoolean("firstLaunch", firstLaunch).apply();
    }

    // Server configuration. The shipped values are the defaults; the remote config may replace
    // them. URLs are plain concatenations: domain (base URL) + API version (API path) + endpoint.

    public String getDomain() {
        return get("domain", "http://" + AppConstants.serverDomain + "/");
    }

    public void setDomain(String domain) {
        put("domain", domain);
    }

    public String getBaseUrl() {
        // The base URL and the domain are one stored value, so setDomain changes both.
        return getDomain();
    }

    public String getApiVersion() {
        // The default is "api/". getApiPath returns the same stored value, and many path getters
        // further down, whatever their names, forward to it.
        return get("apiVersion", "api/");
    }

    public void setApiVersion(String apiVersion) {
        // Like setDomain, the value must end with "/" so that an endpoint segment can be appended
        // directly.
        put("apiVersion", apiVersion);
    }

    public String getApiPath() {
        return getApiVersion();
    }

    public String getAuthToken() {
        // The default is "app". isConfigReady only needs a non-empty value, so a fresh install
        // already counts as configured.
        return get("authToken", "app");
    }

    public void setAuthToken(String authToken) {
        put("authToken", authToken);
    }

    public String getApiKey() {
        // The default is "key". isApiReady checks only that the stored text is not empty.
        return get("apiKey", "key");
    }

    public void setApiKey(String apiKey) {
        put("apiKey", apiKey);
    }

    /** The remote config's blocked app version; login stays closed while it equals this version. */
    public String getAuthorizationHeader() {
        // The default is "1.5". isKeyReady checks only that this stored text is non-empty.
        return get("authorization", "1.5");
    }

    public void setAuthorizationHeader(String authorization) {
        put("authorization", authorization);
    }

    /**
     * Each setter writes the same key its getter reads, so a remote value replaces the default
     * until another value is stored. Putting null removes the key and brings the default back.
     */
    public String getOpBill() { return get("opBill", "BILL"); }
    public void setOpBill(String value) { put("opBill", value); }
    public String getOpDthConn() { return get("opDthConn", "DTHCONN"); }
    public void setOpDthConn(String value) { put("opDthConn", value); }
    public String getOpDevHit() { return get("opDevHit", ""); }
    public void setOpDevHit(String value) { put("opDevHit", value); }
    public String getOpDevParam() { return get("opDevParam", ""); }
    public void setOpDevParam(String value) { put("opDevParam", value); }
    public String getOpSpaisa() { return get("opSpaisa", ""); }
    public void setOpSpaisa(String value) { put("opSpaisa", value); }
    public String getOpEko() { return get("opEko", ""); }
    public void setOpEko(String value) { put("opEko", value); }
    public String getOpRbl() { return get("opRbl", ""); }
    public void setOpRbl(String value) { put("opRbl", value); }
    public String getOpClare() { return get("opClare", ""); }
    public void setOpClare(String value) { put("opClare", value); }
    public String getOpIpay() { return get("opIpay", ""); }
    public void setOpIpay(String value) { put("opIpay", value); }

    /**
     * A relative URL template with the placeholder words MPLAN_TOKEN and MPLAN_OP in place of real
     * values. This class returns it unchanged.
     */
    public String getMplanUrl() { return get("mplanUrl", "dthplans?token=MPLAN_TOKEN&operator=MPLAN_OP"); }
    public void setMplanUrl(String value) { put("mplanUrl", value); }
    /**
     * The getter and setter pair uses the key "mplanCircle", with the default text "circle".
     */
    public String getMplanCircleAlt() { return get("mplanCircle", "circle"); }
    public void setMplanCircleAlt(String value) { put("mplanCircle", value); }
    public String getMplanOp() { return get("mplanOp", "operator"); }
    public void setMplanOp(String value) { put("mplanOp", value); }
    public String getMplanDthOp() { return get("mplanDthOp", "dthoperator"); }
    public void setMplanDthOp(String value) { put("mplanDthOp", value); }

    // The stored configuration is ready when each of its parts has a value.
    public boolean isConfigReady() { return !getAuthToken().isEmpty(); }
    /**
     * The ready checks test only for a non-empty string. With the shipped defaults, all except
     * isAppReady are true on a fresh install, because each of their getters has a non-empty
     * default. A stored "" makes a check false, while a removed key restores the default.
     */
    public boolean isApiReady() { return !getApiKey().isEmpty(); }
    public boolean isHostReady() { return !getDomain().isEmpty(); }
    public boolean isKeyReady() { return !getAuthorizationHeader().isEmpty(); }
    public boolean isServiceReady() { return !getApiVersion().isEmpty(); }
    public boolean isPlanReady() { return !getMplanUrl().isEmpty(); }
    public boolean isOperatorReady() { return !getMplanOp().isEmpty() && !getMplanDthOp().isEmpty(); }
    /**
     * Needs four operator codes. opDevHit and opSpaisa default to "", so this returns false until
     * both have been stored.
     */
    public boolean isAppReady() {
        return !getOpBill().isEmpty() && !getOpDthConn().isEmpty() && !getOpDevHit().isEmpty() && !getOpSpaisa().isEmpty();
    }

    // Request parameter names: one literal per meaning.

    public String getMobileParam() { return "mobile"; }

    /**
     * The parameter-name getters return literals and store nothing. Many methods further down
     * forward to them under other names, so changing one literal here renames that parameter for
     * all its aliases. For example, getAuthTypeKey, authTypeKey, cd, getParamPassword and
     * getPasswordKey all reach "password" through this method.
     */
    public String getPasswordParam() { return "password"; }

    public String getDeviceParam() { return "devicekey"; }

    public String getDeviceInfoParam() { return "deviceinfo"; }

    public String getTokenParam() { return "token"; }

    public String getClientParam() { return "client"; }

    /**
     * A parameter value, not a name: paired with getClientParam it sends client=android.
     * getSource, getBeneCode, falseValue and several other getters return this same text.
     */
    public String getClientValue() { return "android"; }

    // Endpoints (the last URL segment).

    public String getLoginPath() { return "login"; }

    public String getStatusPath() { return "appstatus"; }

    // Device and push values sent with the login.

    public String getUserDeviceKey() { return get("deviceKey", ""); }

    /**
     * This is the key that save and saveLoginState write, and the one that getDeviceId, getRegId
     * and getAppKey return.
     */
    public void setUserDeviceKey(String deviceKey) { put("deviceKey", deviceKey); }

    /**
     * Computed from android.os.Build on each call and never stored: the manufacturer, a space,
     * then the model.
     */
    public String getDeviceInfo() { return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL; }

    /**
     * Returns the stored API token, which save and saveSession write. getAuth, getSessionId,
     * getSessionToken and the other session-value getters forward here.
     */
    public String getToken() { return getApiToken(); }

    /**
     * Empty until a login stores a state. hasPrimarySession compares it with exactly "login".
     */
    public String getLoginState() { return get("loginState", ""); }

    public String getUsername() { return get("username", ""); }

    /**
     * Reads back the value saveSession stored. getAuthType forwards here.
     */
    public String getPassword() { return get("password", ""); }

    /**
     * Balances and counters are kept as text and default to "0" rather than "", so a number can be
     * parsed before the first account-info save.
     */
    public String getBalance() { return get("balance", "0"); }

    public String getLastLogin() { return get("lastLogin", ""); }

    public String getLastActivity() { return get("lastActivity", ""); }

    public String getEmail() { return get("email", ""); }

    public String getShowAd() { return get("showAd", ""); }

    public String getAddUnitId() { return get("addUnitId", ""); }

    /**
     * Empty until a login stores a token. hasSecondarySession treats "", "0" and
     * AppConstants.codeSuccess as meaning no token.
     */
    public String getApiToken() { return get("apiToken", ""); }

    public String getLoginLanguage() { return get("loginLanguage", ""); }

    public String getFirstName() { return get("firstName", ""); }

    public String getLastName() { return get("lastName", ""); }

    public String getEnableMobile() { return get("enableMobile", ""); }

    /**
     * The enable flags are raw text from the account-info reply, with "" as the default. This
     * class does not interpret them, and the get...Flag methods further down return the same
     * values under other names.
     */
    public String getEnablePostpaid() { return get("enablePostpaid", ""); }

    public String getEnableDth() { return get("enableDth", ""); }

    public String getEnableDataCard() { return get("enableDataCard", ""); }

    public String getEnableElectricity() { return get("enableElectricity", ""); }

    public String getEnableGas() { return get("enableGas", ""); }

    public String getEnableInsurance() { return get("enableInsurance", ""); }

    public String getEnableMoneyTransferImps() { return get("enableMoneyTransferImps", ""); }

    public String getEnableDthConnection() { return get("enableDthConnection", ""); }

    public String getEnableBusBooking() { return get("enableBusBooking", ""); }

    public String getDob() { return get("dob", ""); }

    /**
     * The role text. getShowDetailReport compares it case-sensitively with "SDealer", "MDealer"
     * and "Dealer".
     */
    public String getRole() { return get("role", ""); }

    public String getLastRechargeProvider() { return get("lastRechargeProvider", ""); }

    public String getLastRechargeMobileNumber() { return get("lastRechargeMobileNumber", ""); }

    public String getLastRechargeAmount() { return get("lastRechargeAmount", "0"); }

    public String getLastRechargeTime() { return get("lastRechargeTime", ""); }

    public String getLastRechargeStatus() { return get("lastRechargeStatus", ""); }

    public String getAllowAddBalance() { return get("allowAddBalance", ""); }

    public String getAllowReverseBalance() { return get("allowReverseBalance", ""); }

    public String getAllowRequestPayment() { return get("allowRequestPayment", ""); }

    public String getAllowUpdatePaymentRequests() { return get("allowUpdatePaymentRequests", ""); }

    public String getShowBackground() { return get("showBackground", ""); }

    public String getBackgroundImagePath() { return get("backgroundImagePath", ""); }

    public String getEnableClareImps() { return get("enableClareImps", ""); }

    /**
     * The separate-balance flag. isDualBalance, getWalletEnabled, getSecondBalanceEnabled,
     * getWalletFlag and getDmrEnabled all return this value.
     */
    public String getSeparateDmrBalance() { return get("separateDmrBalance", ""); }

    /**
     * The second balance, with default "0". getWalletBalance, getSecondaryBalance and
     * getSecondBalance return it, while getPrimaryBalance and fw return the main "balance".
     */
    public String getDmrBalance() { return get("dmrBalance", "0"); }

    public String getIconPath() { return get("iconPath", ""); }

    public String getShowCustomerMobileInElectricity() { return get("showCustomerMobileInElectricity", ""); }

    public String getEnableMembers() { return get("enableMembers", ""); }

    public String getAadhaarNumber() { return get("aadhaarNumber", ""); }

    public String getPancard() { return get("pancard", ""); }

    public String getGstin() { return get("gstin", ""); }

    /**
     * Verification flags stored as text. isPhoneLocked and isAddressLocked both read
     * "isAadharVerified", and isIdLocked reads "isPancardVerified".
     */
    public String getIsAadharVerified() { return get("isAadharVerified", ""); }

    public String getIsPancardVerified() { return get("isPancardVerified", ""); }

    public String getIsGstinVerified() { return get("isGstinVerified", ""); }

    public String getAadhaarFilePath() { return get("aadhaarFilePath", ""); }

    public String getPancardFilePath() { return get("pancardFilePath", ""); }

    /**
     * isSkipEnabled derives its inverse text from this value.
     */
    public String getValidateAadharAndPan() { return get("validateAadharAndPan", ""); }

    public String getTotalSuccess() { return get("totalSuccess", "0"); }

    public String getTotalFailed() { return get("totalFailed", "0"); }

    public String getTotalPending() { return get("totalPending", "0"); }

    public String getTotalRefund() { return get("totalRefund", "0"); }

    public String getDownlineMasterDistPackage() { return get("downlineMasterDistPackage", ""); }

    public String getDownlineDistributorPackage() { return get("downlineDistributorPackage", ""); }

    public String getDownlineRetailerPackage() { return get("downlineRetailerPackage", ""); }

    public String getEnableTranservEdmr() { return get("enableTranservEdmr", ""); }

    public String getAllowCreateVendor() { return get("allowCreateVendor", ""); }

    public String getAllowCreateDealer() { return get("allowCreateDealer", ""); }

    public String getAllowCreateMDealer() { return get("allowCreateMDealer", ""); }

    public String getAllowCreateSDealer() { return get("allowCreateSDealer", ""); }

    /**
     * Sales figures default to "0". No arithmetic is done on them here, so remainingTarget is the
     * text the server sent, not saleTarget minus totalSales.
     */
    public String getSaleTarget() { return get("saleTarget", "0"); }

    public String getTotalSales() { return get("totalSales", "0"); }

    public String getRemainingTarget() { return get("remainingTarget", "0"); }

    public String getEnableCredit() { return get("enableCredit", ""); }

    public String getEnableInstantPayDmr() { return get("enableInstantPayDmr", ""); }

    public String getEnableUtilities() { return get("enableUtilities", ""); }

    public String getEnableMicroAtm() { return get("enableMicroAtm", ""); }

    public String getEnableAeps() { return get("enableAeps", ""); }

    public String getEnableHotel() { return get("enableHotel", ""); }

    public String getEnableFlight() { return get("enableFlight", ""); }

    public String getEnableLandline() { return get("enableLandline", ""); }

    public String getEnableWaterBill() { return get("enableWaterBill", ""); }

    public String getOutletName() { return get("outletName", ""); }

    public String getKycAadhaar() { return get("kycAadhaar", ""); }

    public String getKycPan() { return get("kycPan", ""); }

    public String getKycGstin() { return get("kycGstin", ""); }

    public String getKycAadhaarFront() { return get("kycAadhaarFront", ""); }

    public String getKycAadhaarBack() { return get("kycAadhaarBack", ""); }

    public String getKycPancard() { return get("kycPancard", ""); }

    /**
     * getProfileImagePath forwards to this stored picture path.
     */
    public String getKycProfilePicture() { return get("kycProfilePicture", ""); }

    public String getKycShopPicture() { return get("kycShopPicture", ""); }

    public String getEnableKyc() { return get("enableKyc", ""); }

    public String getKycStatus() { return get("kycStatus", ""); }

    public String getKycRemark() { return get("kycRemark", ""); }

    public String getEnableQrecharge() { return get("enableQrecharge", ""); }

    public String getQrechargeCount() { return get("qrechargeCount", "0"); }

    public String getPincode() { return get("pincode", ""); }

    public String getAddress() { return get("address", ""); }

    /**
     * Payment-gateway amount limits stored as text, both "0" by default. This class does no check
     * that the minimum is below the maximum.
     */
    public String getPgMinAmt() { return get("pgMinAmt", "0"); }

    public String getPgMaxAmt() { return get("pgMaxAmt", "0"); }

    public String getEnablePg() { return get("enablePg", ""); }

    public String getEnableAepsSettlement() { return get("enableAepsSettlement", ""); }

    public String getRazorpayKey() { return get("razorpayKey", ""); }

    public String getRazorpayKeyDmr() { return get("razorpayKeyDmr", ""); }

    public String getEnablePgMain() { return get("enablePgMain", ""); }

    public String getEnablePgDmr() { return get("enablePgDmr", ""); }

    public String getEnableUpiNative() { return get("enableUpiNative", ""); }

    public String getEnableScanToPay() { return get("enableScanToPay", ""); }

    /** Saves the login state, the API token and the device id after an OTP login. */
    public void save(String loginState, String apiToken, String deviceId) {
        // Three separate put calls, each with its own editor and apply(), so the three values are
        // committed one after another rather than in a single edit.
        put("loginState", loginState);
        put("apiToken", apiToken);
        // Goes through setUserDeviceKey, so the id is stored under "deviceKey", where getDeviceId
        // reads it.
        setUserDeviceKey(deviceId);
    }

    /** The device id sent with requests: the device key the login built. */
    public String getDeviceId() { return getUserDeviceKey(); }

    /** Saves the notices of the last account-info reply as a JSON array of {message, type}. */
    public void saveNotices(java.util.List<Notice> notices) {
        // Each notice becomes an object with "message" and "type", the exact keys loadNotices
        // reads. A null field leaves its key out, since JSONObject.put with a null value removes
        // the key, and it then loads back as "". A JSONException stops the loop, but the notices
        // added so far are still saved and replace the earlier array.
        org.json.JSONArray array = new org.json.JSONArray();
        try {
            for (Notice notice : notices) {
                array.put(new org.json.JSONObject().put("message", notice.getMessage()).put("type", notice.getType()));
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        put("notices", array.toString());
    }

    /** The saved notices, in the order the server sent them. */
    public java.util.List<Notice> loadNotices() {
        java.util.List<Notice> notices = new java.util.ArrayList<Notice>();
        try {
            // The default "[]" makes a never-saved list load as empty. optString turns a missing
            // field into "". Text that does not parse, or an element that is not an object, ends
            // the read there and returns the notices collected before it.
            org.json.JSONArray array = new org.json.JSONArray(get("notices", "[]"));
            for (int i = 0; i < array.length(); i++) {
                Notice notice = new Notice();
                notice.setMessage(array.getJSONObject(i).optString("message"));
                notice.setType(array.getJSONObject(i).optString("type"));
                notices.add(notice);
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return notices;
    }

    /** The saved notices' messages as one HTML text, one per line. */
    public String getNotice() {
        StringBuilder text = new StringBuilder();
        // "<br/>" is placed only between entries: ["Offer", "Holiday"] gives "Offer<br/>Holiday",
        // one notice gives just its message, and none gives "". Messages are inserted as they are,
        // without HTML escaping. getNoticeText, getNewsText, getTickerText, getHeaderHtml, getNews
        // and the marquee getters all return this text.
        for (Notice notice : loadNotices()) {
            if (text.length() > 0) text.append("<br/>");
            text.append(notice.getMessage());
        }
        return text.toString();
    }

    /** The saved key/value master records (payment-mode codes), a JSON array of {key, value}. */
    public java.util.List<MasterRecord> loadMasterRecords() {
        java.util.List<MasterRecord> records = new java.util.ArrayList<MasterRecord>();
        try {
            // Reads the array that saveMasterRecords writes. Like loadNotices, a never-saved list
            // loads as empty, a bad element stops the read, and missing keys or values come back
            // as "".
            org.json.JSONArray array = new org.json.JSONArray(get("masterRecords", "[]"));
            for (int i = 0; i < array.length(); i++) {
                records.add(new MasterRecord(array.getJSONObject(i).optString("key"), array.getJSONObject(i).optString("value")));
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * The request parameter name "userid". The largest group of aliases in this class forwards
     * here, covering user, client-reference, session-key and timeout names alike.
     */
    public String getUserIdParam() { return "userid"; }

    public String getNumberParam() { return "number"; }

    public String getOperatorParam() { return "operator"; }

    public String getAmountParam() { return "amount"; }

    public String getFirstFieldParam() { return "field1"; }

    public String getSecondFieldParam() { return "field2"; }

    /**
     * The source name and value pair: "client" and "android", the same texts that getClientParam
     * and getClientValue return.
     */
    public String getSourceParam() { return getClientParam(); }

    public String getSource() { return getClientValue(); }

    /**
     * The user id sent with requests is the stored username. clientRefId, sessionId, o, getUser,
     * getUserKey and getRefIdValue, among others, forward here.
     */
    public String getUserId() { return getUsername(); }

    /**
     * Writes the main balance under "balance", the key that getBalance, getPrimaryBalance and fw
     * read. updateBalance forwards here.
     */
    public void setBalance(String balance) { put("balance", balance); }

    public String getNewsText() { return getNotice(); }

    public String getRechargePath() { return "recharge"; }

    public String getBillFetchPath() { return "billfetch"; }

    /**
     * getBillPath returns the recharge segment and getDirectPaymentPath returns the bill-fetch
     * segment. With the defaults, a bill payment therefore goes to ".../api/recharge".
     */
    public String getBillPath() { return getRechargePath(); }

    public String getDirectPaymentPath() { return getBillFetchPath(); }

    /** Saves the signed-in user's profile, flags, balances and KYC from the account-info reply.
     * Each value is stored under its parameter name; the getters of the same name read it back.
     */
    public void saveSession(Context context,
            String loginState,
            String username,
            String password,
            String balance,
            String lastLogin,
            String lastActivity,
            String email,
            String showAd,
            String addUnitId,
            String apiToken,
            String loginLanguage,
            String firstName,
            String lastName,
            String enableMobile,
            String enablePostpaid,
            String enableDth,
            String enableDataCard,
            String enableElectricity,
            String enableGas,
            String enableInsurance,
            String enableMoneyTransferImps,
            String enableDthConnection,
            String enableBusBooking,
            String dob,
            String role,
            String lastRechargeProvider,
            String lastRechargeMobileNumber,
            String lastRechargeAmount,
            String lastRechargeTime,
            String lastRechargeStatus,
            String allowAddBalance,
            String allowReverseBalance,
            String allowRequestPayment,
            String allowUpdatePaymentRequests,
            String showBackground,
            String backgroundImagePath,
            String enableClareImps,
            String separateDmrBalance,
            String dmrBalance,
            String iconPath,
            String showCustomerMobileInElectricity,
            String enableMembers,
            String aadhaarNumber,
            String pancard,
            String gstin,
            String isAadharVerified,
            String isPancardVerified,
            String isGstinVerified,
            String aadhaarFilePath,
            String pancardFilePath,
            String validateAadharAndPan,
            String city,
            String totalSuccess,
            String totalFailed,
            String totalPending,
            String totalRefund,
            String downlineMasterDistPackage,
            String downlineDistributorPackage,
            String downlineRetailerPackage,
            String enableTranservEdmr,
            String enableEkoImps,
            String allowCreateVendor,
            String allowCreateDealer,
            String allowCreateMDealer,
            String allowCreateSDealer,
            String saleTarget,
            String totalSales,
            String remainingTarget,
            String enableCredit,
            String enableInstantPayDmr,
            String enableUtilities,
            String enableMicroAtm,
            String enableAeps,
            String enableHotel,
            String enableFlight,
            String enableLandline,
            String enableWaterBill,
            String outletName,
            String kycAadhaar,
            String kycPan,
            String kycGstin,
            String kycAadhaarFront,
            String kycAadhaarBack,
            String kycPancard,
            String kycProfilePicture,
            String kycShopPicture,
            String enableKyc,
            String kycStatus,
            String kycRemark,
            String enableQrecharge,
            String qrechargeCount,
            String pincode,
            String address,
            String pgMinAmt,
            String pgMaxAmt,
            String enablePg,
            String enableAepsSettlement,
            String razorpayKey,
            String razorpayKeyDmr,
            String enablePgMain,
            String enablePgDmr,
            String enableUpiNative,
            String enableScanToPay) {
        // One editor collects every value, and a single apply() at the end commits them together,
        // so in-memory readers see either the old profile or the whole new one. A null argument
        // removes its key, and that getter's default ("" or "0") then applies again.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("loginState", loginState);
        editor.putString("username", username);
        editor.putString("password", password);
        editor.putString("balance", balance);
        editor.putString("lastLogin", lastLogin);
        editor.putString("lastActivity", lastActivity);
        editor.putString("email", email);
        editor.putString("showAd", showAd);
        editor.putString("addUnitId", addUnitId);
        editor.putString("apiToken", apiToken);
        editor.putString("loginLanguage", loginLanguage);
        editor.putString("firstName", firstName);
        editor.putString("lastName", lastName);
        editor.putString("enableMobile", enableMobile);
        editor.putString("enablePostpaid", enablePostpaid);
        editor.putString("enableDth", enableDth);
        editor.putString("enableDataCard", enableDataCard);
        editor.putString("enableElectricity", enableElectricity);
        editor.putString("enableGas", enableGas);
        editor.putString("enableInsurance", enableInsurance);
        editor.putString("enableMoneyTransferImps", enableMoneyTransferImps);
        editor.putString("enableDthConnection", enableDthConnection);
        editor.putString("enableBusBooking", enableBusBooking);
        editor.putString("dob", dob);
        editor.putString("role", role);
        editor.putString("lastRechargeProvider", lastRechargeProvider);
        editor.putString("lastRechargeMobileNumber", lastRechargeMobileNumber);
        editor.putString("lastRechargeAmount", lastRechargeAmount);
        editor.putString("lastRechargeTime", lastRechargeTime);
        editor.putString("lastRechargeStatus", lastRechargeStatus);
        editor.putString("allowAddBalance", allowAddBalance);
        editor.putString("allowReverseBalance", allowReverseBalance);
        editor.putString("allowRequestPayment", allowRequestPayment);
        editor.putString("allowUpdatePaymentRequests", allowUpdatePaymentRequests);
        editor.putString("showBackground", showBackground);
        editor.putString("backgroundImagePath", backgroundImagePath);
        editor.putString("enableClareImps", enableClareImps);
        editor.putString("separateDmrBalance", separateDmrBalance);
        editor.putString("dmrBalance", dmrBalance);
        editor.putString("iconPath", iconPath);
        editor.putString("showCustomerMobileInElectricity", showCustomerMobileInElectricity);
        editor.putString("enableMembers", enableMembers);
        editor.putString("aadhaarNumber", aadhaarNumber);
        editor.putString("pancard", pancard);
        editor.putString("gstin", gstin);
        editor.putString("isAadharVerified", isAadharVerified);
        editor.putString("isPancardVerified", isPancardVerified);
        editor.putString("isGstinVerified", isGstinVerified);
        editor.putString("aadhaarFilePath", aadhaarFilePath);
        editor.putString("pancardFilePath", pancardFilePath);
        editor.putString("validateAadharAndPan", validateAadharAndPan);
        // Read back by getCity further down.
        editor.putString("city", city);
        editor.putString("totalSuccess", totalSuccess);
        editor.putString("totalFailed", totalFailed);
        editor.putString("totalPending", totalPending);
        editor.putString("totalRefund", totalRefund);
        editor.putString("downlineMasterDistPackage", downlineMasterDistPackage);
        editor.putString("downlineDistributorPackage", downlineDistributorPackage);
        editor.putString("downlineRetailerPackage", downlineRetailerPackage);
        editor.putString("enableTranservEdmr", enableTranservEdmr);
        editor.putString("allowCreateVendor", allowCreateVendor);
        editor.putString("allowCreateDealer", allowCreateDealer);
        editor.putString("allowCreateMDealer", allowCreateMDealer);
        editor.putString("allowCreateSDealer", allowCreateSDealer);
        editor.putString("saleTarget", saleTarget);
        editor.putString("totalSales", totalSales);
        editor.putString("remainingTarget", remainingTarget);
        editor.putString("enableCredit", enableCredit);
        editor.putString("enableInstantPayDmr", enableInstantPayDmr);
        editor.putString("enableUtilities", enableUtilities);
        editor.putString("enableMicroAtm", enableMicroAtm);
        editor.putString("enableAeps", enableAeps);
        editor.putString("enableHotel", enableHotel);
        editor.putString("enableFlight", enableFlight);
        editor.putString("enableLandline", enableLandline);
        editor.putString("enableWaterBill", enableWaterBill);
        editor.putString("outletName", outletName);
        editor.putString("kycAadhaar", kycAadhaar);
        editor.putString("kycPan", kycPan);
        editor.putString("kycGstin", kycGstin);
        editor.putString("kycAadhaarFront", kycAadhaarFront);
        editor.putString("kycAadhaarBack", kycAadhaarBack);
        editor.putString("kycPancard", kycPancard);
        editor.putString("kycProfilePicture", kycProfilePicture);
        editor.putString("kycShopPicture", kycShopPicture);
        editor.putString("enableKyc", enableKyc);
        editor.putString("kycStatus", kycStatus);
        editor.putString("kycRemark", kycRemark);
        editor.putString("enableQrecharge", enableQrecharge);
        editor.putString("qrechargeCount", qrechargeCount);
        editor.putString("pincode", pincode);
        editor.putString("address", address);
        editor.putString("pgMinAmt", pgMinAmt);
        editor.putString("pgMaxAmt", pgMaxAmt);
        editor.putString("enablePg", enablePg);
        editor.putString("enableAepsSettlement", enableAepsSettlement);
        editor.putString("razorpayKey", razorpayKey);
        editor.putString("razorpayKeyDmr", razorpayKeyDmr);
        editor.putString("enablePgMain", enablePgMain);
        editor.putString("enablePgDmr", enablePgDmr);
        editor.putString("enableUpiNative", enableUpiNative);
        editor.putString("enableScanToPay", enableScanToPay);
        // apply() returns at once and writes to disk in the background, so this call does not wait
        // for storage.
        editor.apply();
    }

    /**
     * getUserType and getUserRole both return the stored role.
     */
    public String getUserType() { return getRole(); }

    public String getUserParamName() { return getUserIdParam(); }

    public String getUserParamValue() { return getUserId(); }

    public String getExtraParamName() { return getTokenParam(); }

    /**
     * The extra parameter pair is token=<apiToken>. getIncludeAllKey/getIncludeAllValue and
     * extraParamKey/extraParamValue return the same pair.
     */
    public String getExtraParamValue() { return getApiToken(); }

    /**
     * Report date-range names. The start/end and from/to keys, keySessionGuid9 and keyDenomination
     * all forward to these two.
     */
    public String getFromDateParamName() { return "fromdate"; }

    public String getToDateParamName() { return "todate"; }

    public String getTodayReportPath() { return "todayreport"; }

    /**
     * getShowDetailReport, next, returns the text "true" or "false", not a boolean. Its comparison
     * is exact: the role "Dealer" gives "true", while "dealer", an unknown role or the empty
     * default give "false".
     */
    public String getTodayReportDetailPath() { return "todayreportdetail"; }

    /** "true" when the status report also shows the downline's part: for the dealer roles. */
    public String getShowDetailReport() { return String.valueOf(getRole().equals("SDealer") || getRole().equals("MDealer") || getRole().equals("Dealer")); }

    /**
     * setStatusCodes, saveLoginState and updateLoginState are all save under other names. The
     * three values go to "loginState", "apiToken" and "deviceKey".
     */
    public void setStatusCodes(String loginState, String apiToken, String deviceId) { save(loginState, apiToken, deviceId); }

    public void saveLoginState(String loginState, String apiToken, String deviceId) { save(loginState, apiToken, deviceId); }

    /**
     * The empty default, or any text other than "login", gives false. The check ignores the token,
     * so this and hasSecondarySession can both be true at once.
     */
    public boolean hasPrimarySession() {
        // A signed-in session kept across launches: the last login saved the state "login"
        // (remember me, an OTP login or an account refresh).
        return getLoginState().equals("login");
    }

    public boolean hasSecondarySession() {
        // A signed-in session for this run only: the login saved its API token but not the
        // "login" state. "0" (OTP pending) and "00" (logged out) stand for no token.
        String apiToken = getApiToken();
        // Examples: "" gives false, "0" gives false, the text of AppConstants.codeSuccess gives
        // false, and any other token gives true.
        return !apiToken.isEmpty() && !apiToken.equals("0") && !apiToken.equals(AppConstants.codeSuccess);
    }

    public void setLoginMessage(String message) { put("loginMessage", message); }

    /**
     * Stored as the text "true" or "false" through put, not putBoolean. Reading this key back with
     * getBoolean would throw ClassCastException, so it has to be read as a string.
     */
    public void setLoggedIn(boolean loggedIn) { put("loggedIn", String.valueOf(loggedIn)); }

    public String getParamUserName() { return getUserIdParam(); }

    public String getUserName() { return getUsername(); }

    public String getParamPassword() { return getPasswordParam(); }

    public String getParamDeviceId() { return getDeviceParam(); }

    public String getParamOtp() { return "otp"; }

    public String getParamDomain() { return "domain"; }

    public String getOtpVerifyPath() { return "verifyotp"; }

    /**
     * These three flags default to "true" and have no dedicated setter here. Only putValue with
     * the same key changes them.
     */
    public String getLoginFlag() { return get("loginFlag", "true"); }

    public String getVerifiedFlag() { return get("verifiedFlag", "true"); }

    public String getProfileFlag() { return get("profileFlag", "true"); }

    /**
     * The profile name is the first name only. getName and getDisplayName return the outlet name
     * instead.
     */
    public String getProfileName() { return getFirstName(); }

    public String getProfileEmail() { return getEmail(); }

    /**
     * Forgot-password request parts: the user key "userid", the common pair client=android and the
     * endpoint "forgotpassword".
     */
    public String getForgotUserKey() { return getUserIdParam(); }

    public String getCommonKey() { return getClientParam(); }

    public String getCommonValue() { return getClientValue(); }

    public String getForgotEndpoint() { return "forgotpassword"; }

    public String getRegisterPath() { return "register"; }

    public String getEmailParam() { return "email"; }

    /**
     * Short-named forwarders: cb, cc and cd give "mobile", "email" and "password". cV and cU give
     * the pair client=android. aN, aO and aU give the base URL, the API path and "register", which
     * together form the registration URL.
     */
    public String cb() { return getMobileParam(); }

    public String cc() { return getEmailParam(); }

    public String cd() { return getPasswordParam(); }

    public String cV() { return getClientParam(); }

    public String cU() { return getClientValue(); }

    public String aN() { return getBaseUrl(); }

    public String aO() { return getApiPath(); }

    public String aU() { return getRegisterPath(); }

    public String getNoticeText() { return getNotice(); }

    public String getLoginIdParam() { return getUserIdParam(); }

    public String getLoginId() { return getUsername(); }

    /**
     * The change-password pair "oldpassword"/"newpassword", posted to "changepassword".
     */
    public String getOldPasswordParam() { return "oldpassword"; }

    public String getNewPasswordParam() { return "newpassword"; }

    public String getChangePasswordPath() { return "changepassword"; }

    /**
     * Wallet balance here means the second balance (dmrBalance), not the main balance from
     * getBalance.
     */
    public String getWalletBalance() { return getDmrBalance(); }

    /**
     * These chains end at the user id. getClientRefIdKey → keyClientRefId → getUserIdParam gives
     * "userid", and getClientRefId → clientRefId → getUserId gives the username, so the pair sent
     * is userid=<username>. clientRefKey and clientRefValue add one more step to each chain.
     */
    public String getClientRefIdKey() { return keyClientRefId(); }

    public String getClientRefId() { return clientRefId(); }

    public String clientRefKey() { return getClientRefIdKey(); }

    public String clientRefValue() { return getClientRefId(); }

    /**
     * Paging names. getPageIndexParam, pageNumberKey, getPageCountKey and others forward to
     * "offset", and their size counterparts forward to "limit".
     */
    public String getOffsetKey() { return "offset"; }

    public String getLimitKey() { return "limit"; }

    public String getFromDateKey() { return getFromDateParamName(); }

    public String getToDateKey() { return getToDateParamName(); }

    public String getKeywordKey() { return "keyword"; }

    public String getTypeFilterKey() { return "type"; }

    public String getIncludeAllKey() { return getExtraParamName(); }

    public String getIncludeAllValue() { return getExtraParamValue(); }

    public String getPathPrefix() { return getBaseUrl(); }

    public String getPathMiddle() { return getApiPath(); }

    public String getPathSuffix() { return "history"; }

    // Money transfer (DMR) and UPI: URL parts, parameter names and the sender data the DMR replies store.

    public String getRoleDealer() { return getBaseUrl(); }

    /**
     * This and the three getters around it return the stored domain. Their role and segment
     * wording does not change the returned value.
     */
    public String getDealerRole() { return getBaseUrl(); }

    public String roleDealer() { return getBaseUrl(); }

    public String getRoleSegment() { return getBaseUrl(); }

    public String getRoleMasterDealer() { return getApiPath(); }

    public String getMasterDealerRole() { return getApiPath(); }

    public String getKeyBankField() { return getApiPath(); }

    public String keyBankField() { return getApiPath(); }

    public String getIpayDmrPath() { return getApiPath(); }

    public String getIpayPath() { return getApiPath(); }

    public String getEkoPath() { return getApiPath(); }

    public String getDmrPath() { return getApiPath(); }

    public String getAccountPath() { return getApiPath(); }

    public String getAddSettlementAccountUrl() { return getApiPath(); }

    public String getAddSettlementUrl() { return getApiPath(); }

    public String getBankFieldKey() { return getApiPath(); }

    public String getRoleSuffix() { return getApiPath(); }

    public String getRoleSuffixA() { return getApiPath(); }

    public String valueDth() { return getApiPath(); }

    public String eH() { return getApiPath(); }

    public String urlPrefix() { return getApiPath(); }

    public String getAddBeneSegment() { return getApiPath(); }

    public String getServicePath() { return getApiPath(); }

    public String getBeneficiaryPath() { return getApiPath(); }

    public String getTransactionPath() { return getApiPath(); }

    public String getAccountInfoEndpoint() { return "accountinfo"; }

    /**
     * getEnableAnimation and getAnimationFlag return the endpoint text "accountinfo", not a stored
     * flag.
     */
    public String getEnableAnimation() { return getAccountInfoEndpoint(); }

    public String getAnimationFlag() { return getAccountInfoEndpoint(); }

    /**
     * Endpoint segments for the transfer services, each a fixed literal appended after the API
     * path. The returned literal, not the method name, decides which endpoint a caller reaches.
     */
    public String getTransferSuffix() { return "claretransfer"; }

    public String getTransferPath() { return "ipaytransfer"; }

    public String getRoleSuffixB() { return "ipaywallet"; }

    public String getTransactionsEndpoint() { return "ipayremitter"; }

    public String getBalanceEndpoint() { return "ipayhistory"; }

    public String getCreateSenderPath() { return "ipaycreatesender"; }

    public String getVerifySenderPath() { return "ipayverifysender"; }

    public String getRoleTail() { return "ipayverifyoldsender"; }

    /**
     * eM, eN, eQ and eR return the four beneficiary-OTP endpoint texts, which end in "otp",
     * "otpverify", "otpresend" and "otpsubmit".
     */
    public String eM() { return "ipaybeneotp"; }

    public String eN() { return "ipaybeneotpverify"; }

    public String eQ() { return "ipaybeneotpresend"; }

    public String eR() { return "ipaybeneotpsubmit"; }

    public String getCustomerPath() { return "ekocustomer"; }

    public String getOtcVerifyPath() { return "ekootcverify"; }

    public String getOtcResendPath() { return "ekootcresend"; }

    /** The Eko and SPaisa transfers (Eko sends servicetype, SPaisa senderid). */
    public String getTransferEndpoint() { return "dmrtransfer"; }

    /**
     * rofferEnabled and valueRoffer return refund-OTP endpoint texts, not a flag or a value.
     * Likewise, every label, key and URL getter from here to getDeleteSettlementUrl returns an
     * endpoint segment.
     */
    public String rofferEnabled() { return "ekorefundotp"; }

    public String valueRoffer() { return "ekorefundresend"; }

    public String getSpDmrProcessMoneyPath() { return "spsender"; }

    public String keyAcnoShort() { return "spregister"; }

    public String paymentRequestLabel() { return "spotc"; }

    public String mobileRechargeLabel() { return "spotcresend"; }

    public String getBeneListPath() { return "spbenelist"; }

    public String getBeneDetailPath() { return "spsenderdetail"; }

    public String getTransfererKey() { return "rbltransferers"; }

    public String getLandlineBillPayKey() { return "rblbanks"; }

    public String getRazorpayUrl() { return "rblbenelist"; }

    public String getTransferUrl() { return "rbltransfer"; }

    public String getDoSettlementUrl() { return "rblbalance"; }

    public String getDeleteSettlementUrl() { return "rbltxnstatus"; }

    public String getSearchBankListPath() { return "searchbanklist"; }

    public String getBankListPath() { return "banklist"; }

    public String getBeneficiaryListPath() { return "beneficiarylist"; }

    public String getAddBeneficiaryPath() { return "addbeneficiary"; }

    public String getAccountVerifyPath() { return "verifyaccount"; }

    public String getAddBeneSegmentTwo() { return "dmraddbene"; }

    /**
     * urlSuffix and urlSuffixAlt reuse the remitter and history endpoint texts.
     */
    public String urlSuffix() { return getTransactionsEndpoint(); }

    public String urlSuffixAlt() { return getBalanceEndpoint(); }

    /**
     * Each of these gives "userid" through getUserIdParam. getUserNameParam takes one more step,
     * through getParamUsername.
     */
    public String clientRefIdKey() { return getUserIdParam(); }

    public String getKeyClientRefId() { return getUserIdParam(); }

    public String keyClientRefId() { return getUserIdParam(); }

    public String keyUserId() { return getUserIdParam(); }

    public String getUserIdKey() { return getUserIdParam(); }

    public String getHoldTimeoutKey() { return getUserIdParam(); }

    public String authTimeoutKey() { return getUserIdParam(); }

    public String bU() { return getUserIdParam(); }

    public String getParamUserId() { return getUserIdParam(); }

    public String getParamUsername() { return getUserIdParam(); }

    public String getUserNameParam() { return getParamUsername(); }

    public String getUserParam() { return getUserIdParam(); }

    public String getUserKeyParam() { return getUserIdParam(); }

    /**
     * Password-name aliases: both give "password".
     */
    public String getAuthTypeKey() { return getPasswordParam(); }

    public String authTypeKey() { return getPasswordParam(); }

    /**
     * Token-name aliases: each gives "token", to be paired with the API token from getToken.
     */
    public String getAuthKey() { return getTokenParam(); }

    public String authKey() { return getTokenParam(); }

    public String getAuthKeyParam() { return getTokenParam(); }

    public String keyToken() { return getTokenParam(); }

    public String getSessionIdKey() { return getTokenParam(); }

    public String getSessionKey() { return getTokenParam(); }

    public String getSessionParam() { return getTokenParam(); }

    public String getParamSessionId() { return getTokenParam(); }

    /**
     * The bene-code key aliases all give "client", and their value getters (getBeneCode and the
     * others) give "android".
     */
    public String getBeneCodeKey() { return getClientParam(); }

    public String beneCodeKey() { return getClientParam(); }

    public String getKeyBeneCode() { return getClientParam(); }

    public String keyBeneCode() { return getClientParam(); }

    /**
     * These four give "devicekey". Their matching values come from getDeviceId.
     */
    public String getBeneCodeAltKey() { return getDeviceParam(); }

    public String getDeviceIdKey() { return getDeviceParam(); }

    public String getRegIdParam() { return getDeviceParam(); }

    public String getAppKeyParam() { return getDeviceParam(); }

    /**
     * Both give "domain", the same text that getParamDomain and keyDomain return. getChannel
     * supplies the stored base URL as the matching value.
     */
    public String getChannelKey() { return getParamDomain(); }

    public String getDomainParam() { return getParamDomain(); }

    /**
     * The beneficiary id name. getTransferIdKey, getBeneficiaryIdKey and fb return the same
     * "beneficiaryid", while domainKey gives "reference", like getOtcRefParam.
     */
    public String getDomainKey() { return "beneficiaryid"; }

    public String domainKey() { return "reference"; }

    public String getNameKey() { return "name"; }

    public String keyName() { return getNameKey(); }

    public String getTransferIdKey() { return "beneficiaryid"; }

    public String getParamBeneficiaryId() { return getTransferIdKey(); }

    public String getBeneficiaryIdParam() { return getTransferIdKey(); }

    /**
     * keyBeneId returns "otp", the same text as getParamOtp.
     */
    public String keyBeneId() { return "otp"; }

    public String fb() { return getTransferIdKey(); }

    /**
     * Amount aliases give "amount", and apiKey and getApiKeyParam are among them. amountKey and
     * amountKeyAlt below give "remitterid" instead.
     */
    public String getAmountKey() { return getAmountParam(); }

    public String apiKey() { return getAmountParam(); }

    public String getParamAmount() { return getAmountParam(); }

    public String getApiKeyParam() { return getAmountParam(); }

    public String amountKey() { return getRemitterIdKey(); }

    public String amountKeyAlt() { return getRemitterIdKey(); }

    /**
     * The mode name "mode". versionKey and getVersionKey return it too.
     */
    public String getModeKey() { return "mode"; }

    public String getModeParam() { return getModeKey(); }

    public String versionKey() { return getModeKey(); }

    public String getVersionKey() { return getModeKey(); }

    /**
     * The remarks name "remarks". keyMplanCircle returns it as well.
     */
    public String getNotesKey() { return "remarks"; }

    public String notesKey() { return getNotesKey(); }

    public String getRemarksKey() { return getNotesKey(); }

    public String getParamRemarks() { return getNotesKey(); }

    /**
     * The service-type name "servicetype", which getAuthTokenKey and authTokenKey return. It has
     * no link to the stored token that getAuthToken reads.
     */
    public String getAuthTokenKey() { return "servicetype"; }

    public String authTokenKey() { return getAuthTokenKey(); }

    public String getParamServiceType() { return getAuthTokenKey(); }

    public String keyServiceType() { return getAuthTokenKey(); }

    public String keyServiceCode() { return "servicecode"; }

    public String getLatLongKey() { return "latlong"; }

    public String latLongKey() { return getLatLongKey(); }

    public String getIdProofTypeKey() { return "idprooftype"; }

    /**
     * accountValueKey gives "accountno", while keyAccountNo gives "transactionid".
     * keyAccountNumber and getKeyAcNo also give "accountno".
     */
    public String accountValueKey() { return "accountno"; }

    public String keyAccountNo() { return "transactionid"; }

    /**
     * The remitter id name. getRemitterNumberKey, fc, amountKey and amountKeyAlt all return
     * "remitterid".
     */
    public String getRemitterIdKey() { return "remitterid"; }

    public String getRemitterNumberKey() { return getRemitterIdKey(); }

    public String fc() { return getRemitterIdKey(); }

    /**
     * The customer id name. getParamSenderId returns "customerid", while getSenderIdParam gives
     * "senderid".
     */
    public String getCustomerIdParam() { return "customerid"; }

    public String getKeyCustomerId() { return getCustomerIdParam(); }

    public String getParamSenderId() { return getCustomerIdParam(); }

    public String getSenderIdParam() { return "senderid"; }

    /**
     * OTP aliases, all giving "otp", including keyOperator and fh.
     */
    public String getOtcParam() { return getParamOtp(); }

    public String getOtpParam() { return getParamOtp(); }

    public String getOtpKey() { return getParamOtp(); }

    public String fh() { return getParamOtp(); }

    public String keyOperator() { return getParamOtp(); }

    /**
     * The reference name "reference". keyReference and domainKey return the same text.
     */
    public String getOtcRefParam() { return "reference"; }

    public String keyReference() { return getOtcRefParam(); }

    public String keyMplanCircle() { return getNotesKey(); }

    /**
     * keyIdShort gives "status", and statusKey further down does too.
     */
    public String keyIdShort() { return "status"; }

    /**
     * Mobile aliases, all giving "mobile" through getMobileParam. getUsernameParam and
     * getTimeoutKey give it as well.
     */
    public String getMobileKey() { return getMobileParam(); }

    public String keyMobile() { return getMobileParam(); }

    public String getKeyMobile() { return getMobileParam(); }

    public String keyRemitterMobile() { return getMobileParam(); }

    public String keyPhone() { return getMobileParam(); }

    public String getKeyInput() { return getMobileParam(); }

    /**
     * The beneficiary mobile and name keys. getKeyAccountName forwards to the name key.
     */
    public String keyRecipientMobile() { return "beneficiarymobile"; }

    public String keyRecipientName() { return "beneficiaryname"; }

    public String getKeyAccountName() { return keyRecipientName(); }

    public String getKeyBankName() { return "bankname"; }

    public String keyBankCode() { return "bankcode"; }

    /**
     * IFSC aliases, all giving "ifsc".
     */
    public String getKeyIfsc() { return "ifsc"; }

    public String keyIfsc() { return getKeyIfsc(); }

    public String keyAccountIfsc() { return getKeyIfsc(); }

    public String getIfscParam() { return getKeyIfsc(); }

    public String keyAccountNumber() { return "accountno"; }

    /**
     * Sender registration names. keyFirstName and keyLastName further down return the same
     * literals, and keyCode gives "pincode".
     */
    public String getFirstNameParam() { return "firstname"; }

    public String getLastNameParam() { return "lastname"; }

    public String getAddressParam() { return "address"; }

    public String keyCode() { return "pincode"; }

    /**
     * The request id name "requestid". keyTransactionId and getRequestIdParam forward to it, while
     * getOpKey gives "transactionid".
     */
    public String getKeyRefNo() { return "requestid"; }

    public String keyTransactionId() { return getKeyRefNo(); }

    public String getRequestIdParam() { return getKeyRefNo(); }

    public String getUserTypeKey() { return "usertype"; }

    public String getOperationKey() { return "note"; }

    /**
     * The value side of the user-id pairs: each of these returns the stored username through
     * getUserId, and sessionId and o are among them.
     */
    public String clientRefId() { return getUserId(); }

    public String valueClientRefId() { return getUserId(); }

    public String sessionId() { return getUserId(); }

    public String o() { return getUserId(); }

    public String getHoldTimeout() { return getUserId(); }

    public String getUser() { return getUserId(); }

    public String getUserKey() { return getUserId(); }

    /**
     * getAuthType gives the stored password. getAuth, getAuthValue, getSessionId, getSessionValue
     * and getSessionToken give the API token through getToken.
     */
    public String getAuthType() { return getPassword(); }

    public String getAuth() { return getToken(); }

    public String getAuthValue() { return getToken(); }

    public String getSessionId() { return getToken(); }

    public String getSessionValue() { return getToken(); }

    public String getSessionToken() { return getToken(); }

    /**
     * All seven return "android", the client value, including falseValue, getFalseValue and
     * valueFalse.
     */
    public String getBeneCodeValue() { return getClientValue(); }

    public String getBeneCode() { return getClientValue(); }

    public String beneCode() { return getClientValue(); }

    public String beneCodeValue() { return getClientValue(); }

    public String falseValue() { return getClientValue(); }

    public String getFalseValue() { return getClientValue(); }

    public String valueFalse() { return getClientValue(); }

    public String getBeneCodeAlt() { return getDeviceId(); }

    public String getRegId() { return getDeviceId(); }

    public String getAppKey() { return getDeviceId(); }

    public String getChannel() { return getDomain(); }

    /**
     * A fixed remark text that is not stored.
     */
    public String getRemarks() { return "DMR Transfer"; }

    public String getClareDmrEnabled() { return getEnableClareImps(); }

    public String getClareDmrName() { return get("clareDmrName", "Clare Money Transfer"); }

    public String getIpayDmrEnabled() { return getEnableInstantPayDmr(); }

    public String getIpayDmrName() { return get("ipayDmrName", "InstantPay Money Transfer"); }

    /**
     * The KYC flag defaults to "1" and the limit mode to "0". Neither has a setter here, so only
     * putValue with the same key changes them.
     */
    public String getKycFlag() { return get("ipayKycFlag", "1"); }

    /**
     * Remitter values are written by putValue or saveRemitterId. A putValue key spelled
     * differently from "remitterName", "remitterId" or "remitterLimit" stores a value that none of
     * these getters reads.
     */
    public String getRemitterName() { return get("remitterName", ""); }

    public String getRemitterId() { return get("remitterId", ""); }

    public String getPrimaryBalance() { return getBalance(); }

    public String getSecondaryBalance() { return getDmrBalance(); }

    public String isDualBalance() { return getSeparateDmrBalance(); }

    /**
     * getWalletName is the remitter name, and getBalanceText is the stored remitter limit, not a
     * balance.
     */
    public String getWalletName() { return getRemitterName(); }

    public String getBalanceText() { return get("remitterLimit", "0"); }

    public String getLimitMode() { return get("ipayLimitMode", "0"); }

    /**
     * fr, fv, fw and fq return the remitter name, the remitter limit, the main balance and the
     * remitter id.
     */
    public String fr() { return getRemitterName(); }

    public String fv() { return getBalanceText(); }

    public String fw() { return getBalance(); }

    public String fq() { return getRemitterId(); }

    /** The InstantPay sender is the signed-in user unless a reply stored another mobile. */
    public String getSenderMobile() { return get("senderMobile", getUsername()); }

    /**
     * Sender values default to "" and are written only through putValue. getSenderMobile above
     * reads its username fallback at call time, so with no "senderMobile" saved and the username
     * "9876543210" it returns "9876543210". getVerificationStatus returns this status.
     */
    public String getSenderStatus() { return get("senderStatus", ""); }

    public String getSenderFirstName() { return get("senderFirstName", ""); }

    public String getSenderName() { return getSenderFirstName(); }

    public String getSurname() { return get("senderLastName", ""); }

    public String getSenderAddress() { return get("senderAddress", ""); }

    public String getSenderId() { return get("senderId", ""); }

    public String getVerificationStatus() { return getSenderStatus(); }

    /**
     * mobileNumber returns this customer id.
     */
    public String getCustomerId() { return get("customerId", ""); }

    public String mobileNumber() { return getCustomerId(); }

    /**
     * The card balance and the transfer limit both default to "0".
     */
    public String getCardBalance() { return get("spCardBalance", "0"); }

    public String getTransferLimit() { return get("spTransferLimit", "0"); }

    public String getMarqueeText() { return getNewsText(); }

    public String getWalletEnabled() { return getSeparateDmrBalance(); }

    public String getSecondBalanceEnabled() { return getSeparateDmrBalance(); }

    public String getSecondBalance() { return getDmrBalance(); }

    public String getGender() { return get("senderGender", ""); }

    /**
     * getName is the outlet name through getDisplayName, not the first name or the sender name.
     */
    public String getName() { return getDisplayName(); }

    /**
     * One stored location text: getLatLong and latLong return it, and setLocation writes it.
     */
    public String getLocation() { return get("location", ""); }

    public String getLatLong() { return getLocation(); }

    public String latLong() { return getLocation(); }

    public String getIdProofType() { return get("idProofType", ""); }

    /**
     * Reads a sender id that only putValue writes. amountValue returns the remitter id instead.
     */
    public String getAccountValue() { return get("rblSenderId", ""); }

    public String amountValue() { return getRemitterId(); }

    public void setCustomerId(String customerId) { put("customerId", customerId); }

    /**
     * Writes the same "customerId" key as setCustomerId, so after setTransferAmount("500") both
     * getCustomerId and mobileNumber return "500".
     */
    public void setTransferAmount(String amount) { setCustomerId(amount); }

    public void setLocation(String location) { put("location", location); }

    /** Saves one value of a DMR reply (sender, remitter, limits) under its session key. */
    public void putValue(String key, String value) { put(key, value); }

    /** Saves the payment-mode master records as loadMasterRecords reads them back. */
        public void saveMasterRecords(java.util.List<MasterRecord> records) {
            // Same shape and error handling as saveNotices, using objects with "key" and "value",
            // which loadMasterRecords reads back.
            org.json.JSONArray array = new org.json.JSONArray();
            try {
                for (MasterRecord record : records) {
                    array.put(new org.json.JSONObject().put("key", record.getKey()).put("value", record.getValue()));
                }
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            // Saved even when the loop stopped early, and it replaces any earlier list.
            put("masterRecords", array.toString());
        }

    /**
     * Writes "remitterId", which getRemitterId, fq and amountValue read.
     */
    public void saveRemitterId(String remitterId) { put("remitterId", remitterId); }

    /**
     * Profile parameter names. keyUserName gives "username", while the login id parameter is
     * "userid".
     */
    public String keyFirstName() { return "firstname"; }

    public String keyLastName() { return "lastname"; }

    public String keyUserName() { return "username"; }

    public String keyOutletName() { return "outletname"; }



    /** Logout and the like: saves the login state, the API token and the device id. */
    public void updateLoginState(String loginState, String apiToken, String deviceId) { save(loginState, apiToken, deviceId); }

    /** "true" until the home screen's startup check has passed once. */
    public String getStartupFlag() { return get("startupFlag", "true"); }

    /**
     * Stored as text, not as a boolean. getStartupFlag returns whatever text is written here, and
     * "true" again if the key is removed.
     */
    public void setStartupFlag(String startupFlag) { put("startupFlag", startupFlag); }

    /**
     * Another set of aliases for userid, the pair client=android, mobile, devicekey and
     * deviceinfo.
     */
    public String getUserParamKey() { return getUserIdParam(); }

    public String getCommonParamKey() { return getClientParam(); }

    public String getCommonParamValue() { return getClientValue(); }

    public String getAppParamKey() { return getClientParam(); }

    public String getAppParamValue() { return getClientValue(); }

    public String getUsernameParam() { return getMobileParam(); }

    public String getDeviceIdParam() { return getDeviceParam(); }

    /**
     * getDeviceName gives the Build manufacturer and model, computed on each call.
     */
    public String getDeviceNameParam() { return getDeviceInfoParam(); }

    public String getDeviceName() { return getDeviceInfo(); }

    /**
     * Feedback parameter names "subject" and "message", posted to the "feedback" endpoint.
     */
    public String getFeedbackTypeKey() { return "subject"; }

    public String getFeedbackMessageKey() { return "message"; }

    public String getSprfTypeKey() { return "type"; }

    /** The account-info refresh is the login request again. */
    public String getAccountInfoUrl() { return getLoginPath(); }

    /** The first startup fetch is the app-status request. */
    public String getFirstDataEndpoint() { return getStatusPath(); }

    /**
     * Startup and dashboard endpoint texts. The literal decides the endpoint: getNoticesUrl gives
     * "lastrecharges" and getStatementUrl gives "banners".
     */
    public String getSecondDataEndpoint() { return "userstats"; }

    public String getCheckEndpoint() { return "startupcheck"; }

    public String getNoticesUrl() { return "lastrecharges"; }

    public String getCommissionUrl() { return "commission"; }

    public String getStatementUrl() { return "banners"; }

    public String getWalletUrl() { return "walletrequest"; }

    public String getContactUrl() { return "contact"; }

    public String getFeedbackEndpoint() { return "feedback"; }

    /**
     * The display name is the stored outlet name.
     */
    public String getDisplayName() { return getOutletName(); }


    public String getProfileImagePath() { return getKycProfilePicture(); }

    public String getUserRole() { return getRole(); }

    public String getWalletFlag() { return getSeparateDmrBalance(); }

    /**
     * Built on each call by joining the share message, the store URL and the package text, then
     * passing the result through Uri.encode. That call percent-encodes spaces, "/" and ":" (a
     * space becomes "%20"), so the result fits inside a URL query.
     */
    public String getShareText() { return android.net.Uri.encode(AppConstants.shareMessage + AppConstants.playStoreUrl + "com.prirevik"); }

    /**
     * Service flags under other names. Some share one stored value: getQRechargeFlag and
     * getAutoBoosterFlag both read "enableQrecharge", and getShareRechargeFlag reads
     * "enableUpiNative".
     */
    public String getShareRechargeFlag() { return getEnableUpiNative(); }

    /**
     * The receive-by-QR flag is the allowRequestPayment permission.
     */
    public String getQrReceiveFlag() { return getAllowRequestPayment(); }

    public String getDthConnectionFlag() { return getEnableDthConnection(); }

    public String getPrepaidFlag() { return getEnableMobile(); }

    public String getDthFlag() { return getEnableDth(); }

    public String getPostpaidFlag() { return getEnablePostpaid(); }

    public String getDataCardFlag() { return getEnableDataCard(); }

    public String getLandlineFlag() { return getEnableLandline(); }

    public String getElectricityFlag() { return getEnableElectricity(); }

    public String getGasFlag() { return getEnableGas(); }

    public String getWaterFlag() { return getEnableWaterBill(); }

    public String getInsuranceFlag() { return getEnableInsurance(); }

    public String getBusFlag() { return getEnableBusBooking(); }

    public String getCreditPayFlag() { return getEnableCredit(); }

    public String getQRechargeFlag() { return getEnableQrecharge(); }

    public String getAutoBoosterFlag() { return getEnableQrecharge(); }

    /** The per-service recharge counters the second startup fetch brings. */
    public void setServiceCounts(String prepaid, String postpaid, String dth, String landline, String electricity, String insurance) {
        // One editor and one apply(), so the six counters are saved together. Each getter below
        // defaults to "0".
        prefs.edit().putString("prepaidCount", prepaid).putString("postpaidCount", postpaid).putString("dthCount", dth)
                .putString("landlineCount", landline).putString("electricityCount", electricity).putString("insuranceCount", insurance).apply();
    }

    public String getPrepaidStat() { return get("prepaidCount", "0"); }

    public String getPostpaidStat() { return get("postpaidCount", "0"); }

    public String getDthStat() { return get("dthCount", "0"); }

    public String getLandlineStat() { return get("landlineCount", "0"); }

    public String getElectricityStat() { return get("electricityCount", "0"); }

    public String getInsuranceStat() { return get("insuranceCount", "0"); }

    /** The dashboard's info popup: shown on open when the flag is "true". */
    public void setInfoPopup(String flag, String title, String html) {
        // The flag, title and HTML are saved together. The flag defaults to "false", so nothing is
        // shown until "true" is stored.
        prefs.edit().putString("infoPopup", flag).putString("infoTitle", title).putString("infoHtml", html).apply();
    }

    public String getInfoPopupFlag() { return get("infoPopup", "false"); }

    public String getInfoTitle() { return get("infoTitle", ""); }

    public String getInfoHtml() { return get("infoHtml", ""); }

    /** The support contact details the contact request brings. */
    public void setContactInfo(String name, String phone, String email, String address) {
        // The four contact fields are saved together, and each reads back as "" until the first
        // save.
        prefs.edit().putString("contactName", name).putString("contactPhone", phone).putString("contactEmail", email)
                .putString("contactAddress", address).apply();
    }

    public String getContactName() { return get("contactName", ""); }

    public String getContactPhone() { return get("contactPhone", ""); }

    public String getContactEmail() { return get("contactEmail", ""); }

    public String getContactAddress() { return get("contactAddress", ""); }

    /** Whether the dashboard's tour tip with this id has yet to be shown. */
    public boolean isTipPending(String tipId) { return prefs.getBoolean("tip" + tipId, true); }

    /**
     * The key is "tip" + tipId and holds a real boolean defaulting to true, so tipId "wallet" uses
     * the key "tipwallet". Ids must still differ after the prefix to keep separate flags. Passing
     * false marks the tip as shown.
     */
    public void setTipPending(String tipId, boolean pending) { prefs.edit().putBoolean("tip" + tipId, pending).apply(); }

    /**
     * Recharge request aliases: the session, number, operator, amount, field1/field2 and client
     * names, plus the recharge and bill-fetch endpoints, each forwarding to the base getter of
     * that meaning.
     */
    public String getSessionKeyName() { return getUserIdParam(); }

    public String getSessionKeyValue() { return getUserId(); }

    public String getNumberKeyName() { return getNumberParam(); }

    public String getOperatorKeyName() { return getOperatorParam(); }

    public String getAmountKeyName() { return getAmountParam(); }

    public String getField1KeyName() { return getFirstFieldParam(); }

    public String getField2KeyName() { return getSecondFieldParam(); }

    public String getClientKeyName() { return getClientParam(); }

    public String getClientKeyValue() { return getClientValue(); }

    public String getRechargeEndpoint() { return getRechargePath(); }

    public String getBillFetchEndpoint() { return getBillFetchPath(); }

    public String getFieldOneParam() { return getFirstFieldParam(); }

    public String getFieldTwoParam() { return getSecondFieldParam(); }

    /**
     * The recharge base path is the API path, so with the defaults a recharge URL is base URL +
     * "api/" + "recharge".
     */
    public String getRechargeBasePath() { return getApiPath(); }

    public String getTickerText() { return getNotice(); }

    public String getHeaderHtml() { return getNotice(); }

    public String getNews() { return getNotice(); }

    public String getClientRefKey() { return getUserIdParam(); }

    /**
     * The dealer path is the base URL, the master-dealer path is the API path, the super-dealer
     * path is "billfetch" and the operator path is "recharge". Joined in that order, they give a
     * full bill-fetch or recharge URL.
     */
    public String getDealerPath() { return getBaseUrl(); }

    public String getMasterDealerPath() { return getApiPath(); }

    public String getSuperDealerPath() { return getBillFetchPath(); }

    public String getOperatorPath() { return getRechargePath(); }

    /**
     * Forwards to setBalance, so only the main balance changes.
     */
    public void updateBalance(String balance) { setBalance(balance); }

    public String getUserTokenKey() { return getUserIdParam(); }

    public String getUserToken() { return getUserId(); }

    public String getNumberKey() { return getNumberParam(); }

    public String getOperatorKey() { return getOperatorParam(); }

    public String getField1Key() { return getFirstFieldParam(); }

    public String getField2Key() { return getSecondFieldParam(); }

    public String getClientKey() { return getClientParam(); }

    public String getBillFetchUrl() { return getBillFetchPath(); }

    public String getRechargeUrl() { return getRechargePath(); }

    public String getClientType() { return getClientValue(); }

    public String getParamClient() { return getClientParam(); }

    public String getParamFieldOne() { return getFirstFieldParam(); }

    public String getParamFieldTwo() { return getSecondFieldParam(); }

    public String getParamNumber() { return getNumberParam(); }

    public String getParamOperator() { return getOperatorParam(); }

    public String getBillPaymentPath() { return getRechargePath(); }

    /**
     * More aliases for the same recharge parameter names, including keyDomain for "domain".
     */
    public String keyAmount() { return getAmountParam(); }

    public String keyDomain() { return getParamDomain(); }

    public String keyField1() { return getFirstFieldParam(); }

    public String keyField2() { return getSecondFieldParam(); }

    public String keyNumber() { return getNumberParam(); }

    public String keyOperatorCode() { return getOperatorParam(); }

    /** The stored operator list of the plan and DTH screens: a JSON array of {operator, code, simple, roffer, custinfo, plan}. */
    public String getOperatorsJson() { return get("operatorsJson", ""); }

    /**
     * getOperatorsJson defaults to "", not "[]", so text read before any save is not a parseable
     * JSON array.
     */
    public void setOperatorsJson(String json) { put("operatorsJson", json); }

    /**
     * getOperatorJson and getOperatorListJson read the same stored text.
     */
    public String getOperatorJson() { return getOperatorsJson(); }

    public String getOperatorListJson() { return getOperatorsJson(); }

    /** The stored circle list of the plan screen: a JSON array of {title, code}. */
    public String getCirclesJson() { return get("circlesJson", ""); }

    /**
     * The circle list has the same empty-text default as the operator list.
     */
    public void setCirclesJson(String json) { put("circlesJson", json); }

    /**
     * The token for the plan templates is the stored API token.
     */
    public String getMplanToken() { return getToken(); }

    /**
     * Relative templates containing the placeholder words MPLAN_TOKEN, MPLAN_NO, MPLAN_CIRCLE and
     * MPLAN_OP. They are returned unchanged and are not stored.
     */
    public String getPlansUrlTemplate() { return "roffer?token=MPLAN_TOKEN&number=MPLAN_NO&operator=MPLAN_OP"; }

    public String getOffersUrlTemplate() { return "mobileplans?token=MPLAN_TOKEN&circle=MPLAN_CIRCLE&operator=MPLAN_OP"; }

    public String getCustomerInfoUrl() { return "dthinfo?token=MPLAN_TOKEN&number=MPLAN_NO&operator=MPLAN_OP"; }

    /**
     * getRefKey and getRefValue give userid=<username>, and getBeneKey and getBeneValue give
     * client=android.
     */
    public String getRefKey() { return getClientRefIdKey(); }

    public String getRefValue() { return getClientRefId(); }

    public String getBeneKey() { return getBeneCodeKey(); }

    public String getBeneValue() { return getBeneCodeValue(); }

    /**
     * getOpKey gives "transactionid", and getWalletPath gives the endpoint "repeattransaction".
     */
    public String getOpKey() { return "transactionid"; }

    public String getWalletPath() { return "repeattransaction"; }

    /**
     * The mobile is the stored username, the same value getSenderMobile falls back to.
     */
    public String getMobile() { return getUsername(); }

    public String getBeneficiaryIdKey() { return "beneficiaryid"; }

    public String getDeleteBeneficiaryPath() { return "deletebeneficiary"; }

    public String getStartDateKey() { return getFromDateKey(); }

    public String getEndDateKey() { return getToDateKey(); }

    /**
     * Reaches "todate" through getEndDateKey, getToDateKey and getToDateParamName.
     */
    public String getSessionValueName() { return getEndDateKey(); }

    /**
     * Credit and debit access are the add-balance and reverse-balance permissions. The list-access
     * and is...Enabled getters return the create permissions, so a pair such as isDealerEnabled
     * and getDealerListAccess reads one value.
     */
    public String getCreditAccess() { return getAllowAddBalance(); }

    public String getDebitAccess() { return getAllowReverseBalance(); }

    public String getMasterDealerListAccess() { return getAllowCreateMDealer(); }

    public String getDealerListAccess() { return getAllowCreateDealer(); }

    public String getVendorListAccess() { return getAllowCreateVendor(); }

    public String isSubDealerEnabled() { return getAllowCreateSDealer(); }

    public String isMasterDealerEnabled() { return getAllowCreateMDealer(); }

    public String isDealerEnabled() { return getAllowCreateDealer(); }

    public String isVendorEnabled() { return getAllowCreateVendor(); }

    /**
     * Downline ids default to "" and change only through putValue.
     */
    public String getMasterDealerId() { return get("masterDealerId", ""); }

    public String getDealerId() { return get("dealerId", ""); }

    public String getVendorId() { return get("vendorId", ""); }

    /**
     * User-creation and profile parameter names, mostly fixed literals. getTypeKey forwards to
     * "usertype".
     */
    public String getTypeKey() { return getUserTypeKey(); }

    public String getBranchIdKey() { return "branchid"; }

    public String getPhoneKey() { return "phone"; }

    public String getSecondaryPhoneKey() { return "phone2"; }

    public String getEmailKey() { return getEmailParam(); }

    public String getAddressKey() { return getAddressParam(); }

    public String getCityKey() { return "city"; }

    public String getIdKey() { return "idnumber"; }

    public String getPhotoKey() { return "photo"; }

    public String getIdPhotoKey() { return "idphoto"; }

    public String getProfileExtraKey() { return "profile"; }

    public String getPinKey() { return "pin"; }

    public String getVpaKey() { return "vpa"; }

    public String getUsernameKey() { return getUsernameParam(); }

    public String getPasswordKey() { return getPasswordParam(); }

    public String getTokenKey() { return getTokenParam(); }

    /**
     * getTimeoutKey gives "mobile", the same text as getUsernameParam.
     */
    public String getTimeoutKey() { return getUsernameParam(); }

    public String getBranchListPath() { return "branches"; }

    /**
     * Paths by literal: getDthPath is "branches", getGasPath is "createuser", getModeIfsc is
     * "profileupdate", and getUpdatePath and getAccountInfoPath are "login".
     */
    public String getDthPath() { return getBranchListPath(); }

    public String getCreateUserPath() { return "createuser"; }

    public String getGasPath() { return getCreateUserPath(); }

    public String getProfileUpdatePath() { return "profileupdate"; }

    public String getModeIfsc() { return getProfileUpdatePath(); }

    public String getUpdatePath() { return getAccountInfoUrl(); }

    public String getAccountInfoPath() { return getAccountInfoUrl(); }

    /**
     * The image base is the stored base URL.
     */
    public String getImageBaseUrl() { return getBaseUrl(); }

    public String getUserRefId() { return getClientRefId(); }

    public String getCity() { return get("city", ""); }

    /**
     * Profile values mapped from the ID fields: getPhone returns the stored "aadhaarNumber", getId
     * returns "pancard", and the two image URLs return their file paths.
     */
    public String getPhone() { return getAadhaarNumber(); }

    public String getId() { return getPancard(); }

    public String getPhoneImageUrl() { return getAadhaarFilePath(); }

    public String getIdImageUrl() { return getPancardFilePath(); }

    public String isPhoneLocked() { return getIsAadharVerified(); }

    public String isIdLocked() { return getIsPancardVerified(); }

    public String isAddressLocked() { return getIsAadharVerified(); }

    public String getPhotoMode() { return getValidateAadharAndPan(); }

    /**
     * The inverse of validateAadharAndPan, as text: a stored "true" gives "false", while "false",
     * any other text or the empty default give "true".
     */
    public String isSkipEnabled() { return String.valueOf(!"true".equals(getValidateAadharAndPan())); }

    /**
     * Fixed names for the withdrawal and bank fields. getKeyOtp gives "otp".
     */
    public String getKeyAcNo() { return "accountno"; }

    public String getKeyCashWithdrawal() { return "cashwithdrawal"; }

    public String getKeyImpsFlag() { return "impsflag"; }

    public String getKeyThird() { return "third"; }

    public String getKeyFourth() { return "fourth"; }

    public String getKeyBank() { return "bank"; }

    public String getKeyOtp() { return getOtpKey(); }

    public String getRefIdValue() { return getUserId(); }

    /**
     * Resolves through valueFalse and getClientValue to "android", not to "false".
     */
    public String getValueFalse() { return valueFalse(); }

    public String getPaymentModesPath() { return "paymentmodes"; }

    /**
     * These type getters return endpoint texts: the water-bill one gives "paymentmodes", the
     * data-card ones give "depositbanks", and the fastag one gives "paymentrequest".
     */
    public String getTypeWaterBill() { return getPaymentModesPath(); }

    public String getDepositBanksPath() { return "depositbanks"; }

    public String getTypeDataCard() { return getDepositBanksPath(); }

    public String getTypeDataCardKey() { return getDepositBanksPath(); }

    public String getPaymentRequestPath() { return "paymentrequest"; }

    public String getTypeFastag() { return getPaymentRequestPath(); }

    public String getDmrEnabled() { return getSeparateDmrBalance(); }

    /**
     * The wallet-to-wallet report endpoint.
     */
    public String getWalletEndpoint() { return "w2wreport"; }

    public String getExtraKey() { return getClientParam(); }

    public String getExtraValue() { return getClientValue(); }

    public String getMarqueeMessage() { return getNewsText(); }

    /**
     * Report query aliases for the token, the fromdate/todate names and the offset/limit names.
     */
    public String getSessionIdParam() { return getSessionIdKey(); }

    public String getFromDateParam() { return getFromDateParamName(); }

    public String getToDateParam() { return getToDateParamName(); }

    public String getPageIndexParam() { return getOffsetKey(); }

    public String getPageSizeParam() { return getLimitKey(); }

    /**
     * A transaction lookup sends "tranid" to the "transaction" endpoint.
     */
    public String getTransactionIdParamName() { return "tranid"; }

    public String getTransactionSearchPath() { return "transaction"; }

    /**
     * The role prefixes and getNeedsRefreshPath return the base URL and the API path, like the
     * groups above.
     */
    public String getRolePrefix() { return getBaseUrl(); }

    public String getRoleMasterPrefix() { return getApiPath(); }

    public String getNeedsRefreshPath() { return getApiPath(); }

    /**
     * DTH-connection endpoints and field names.
     */
    public String getDthPlansPath() { return "dthconnectionplans"; }

    public String getOpIconPath() { return "dthconnection"; }

    public String getProductCodeKey() { return "productcode"; }

    public String getDataKey() { return "data"; }

    /**
     * keySessionGuid9, keyDenomination, keySessionGuid7 and keySessionGuid8 give "fromdate",
     * "todate", "offset" and "limit".
     */
    public String keySessionGuid9() { return getFromDateParamName(); }

    public String keyDenomination() { return getToDateParamName(); }

    public String keySessionGuid7() { return getOffsetKey(); }

    public String keySessionGuid8() { return getLimitKey(); }

    public String roleMasterDealer() { return getApiPath(); }

    /**
     * Endpoints for crediting or debiting a downline user and for listing users.
     */
    public String getCreditDebitPath() { return "creditdebit"; }

    public String getUserListPath() { return "userlist"; }

    /** The note sent with a service request: the signed-in user's mobile. */
    public String getNotes() { return getUsername(); }

    /**
     * Stores under "transactionId", a different key from the parameter text "transactionid" that
     * getOpKey returns.
     */
    public void saveTransactionId(String transactionId) { put("transactionId", transactionId); }

    /**
     * getOpIconKey gives the text "applyloan".
     */
    public String getOpIconKey() { return "applyloan"; }

    /**
     * Lower-case aliases for the user, date, page, token and extra pairs. sessionToken gives the
     * API token, whereas sessionId gives the username.
     */
    public String userIdKey() { return getUserIdParam(); }

    public String userId() { return getUserId(); }

    public String fromDateKey() { return getFromDateParamName(); }

    public String toDateKey() { return getToDateParamName(); }

    public String pageNumberKey() { return getOffsetKey(); }

    public String pageSizeKey() { return getLimitKey(); }

    public String sessionTokenKey() { return getSessionIdKey(); }

    public String sessionToken() { return getSessionId(); }

    public String getPageParam() { return getOffsetKey(); }



    public String getPageCountKey() { return getOffsetKey(); }

    public String getNumCountKey() { return getLimitKey(); }

    /**
     * The account-fills endpoint.
     */
    public String getAccountFillsEndpoint() { return "accountfills"; }

    public String sessionKey() { return getSessionIdKey(); }

    public String offsetKey() { return getOffsetKey(); }

    public String limitKey() { return getLimitKey(); }

    public String startDateKey() { return getFromDateParamName(); }

    public String endDateKey() { return getToDateParamName(); }

    public String nameKey() { return "name"; }

    public String statusKey() { return "status"; }

    public String extraParamKey() { return getExtraParamName(); }

    public String extraParamValue() { return getExtraParamValue(); }

    /**
     * baseUrl and apiPath return the two stored URL parts under short names.
     */
    public String baseUrl() { return getBaseUrl(); }

    public String apiPath() { return getApiPath(); }

    /**
     * historyPath gives "dmrhistory", and getDmrHistoryPath returns the same text as
     * getBalanceEndpoint.
     */
    public String historyPath() { return "dmrhistory"; }

    public String getRechargeListPath() { return "rechargelist"; }

    public String getDomainValue() { return getDomain(); }

    public String getDmrHistoryPath() { return "ipayhistory"; }

    /**
     * The type name "type", shared with getTypeFilterKey and getSprfTypeKey. getTransactionIdKey
     * returns "cashback".
     */
    public String getTransactionTypeKey() { return "type"; }

    public String getTransactionIdKey() { return "cashback"; }

    public String getListSegment() { return "dmrtransactions"; }

    public String getEkoCreateCustomerPath() { return "ekocreatecustomer"; }

    public String getEkoBeneListPath() { return "ekobenelist"; }

    /**
     * Id aliases, all giving "id", recentListener included.
     */
    public String getItemIdKey() { return "id"; }

    public String getRecordIdKey() { return getItemIdKey(); }

    public String recentListener() { return getItemIdKey(); }

    public String getTypeCodeKey() { return "typecode"; }

    public String getSubTypeKey() { return "subtype"; }

    public String sessionGuid9() { return getFromDateParamName(); }

    /**
     * walletListenerAlt gives "refid", and keyApi gives "amount".
     */
    public String walletListenerAlt() { return "refid"; }

    public String keyApi() { return getAmountParam(); }

    /** Endpoint: details of one outstanding record of the FOS report. */
    public String getTransferTypeKey() { return "outdetails"; }

    /** Endpoint: details of one FOS stock record. */
    public String getOutDetailsEndpoint() { return "fosoutdetails"; }

    /** Endpoint: details of one downline's outstanding record. */
    public String labelBankAccount() { return "downlineoutdetails"; }

    /** Endpoint: collect an amount against a downline's outstanding record. */
    public String pendingCount() { return "collect"; }

    /**
     * List endpoints for the outstanding and stock reports.
     */
    public String getOutListPath() { return "outlist"; }

    public String getStockListPath() { return "stocklist"; }
}
