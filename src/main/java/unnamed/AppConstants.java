/*
 * Holds the app's shared strings and mutable global state in public static fields: request and
 * intent keys, endpoint paths, message, label and status texts, colour strings, and listener and
 * Context references that screens set for one another. None of the fields is final, so any code
 * can reassign one, and later reads return the new value. Several names hold identical text as
 * separate fields, so changing one leaves its twins as they were.
 */
package unnamed;

import android.content.Context;

public class AppConstants {

    /**
     * Listener slots start null and are filled by whoever registers. TransactionStatusFetcher
     * copies statusListener at each send, so a value assigned after a send is not seen by that
     * request.
     */
    public static StatusListener statusListener;
    public static ListListener listListener;
    public static StatusListener secondaryListener;
    public static PagingListener pagingListener;

    /**
     * Plain-text error messages matched to common server failures: not found, internal error,
     * maintenance, gateway timeout and server error.
     */
    public static String messageNotFound = "The requested resource could not be found but may be available in the future.";
    public static String messageInternalError = "A generic error message, given when an unexpected condition was encountered and no more specific message is suitable";
    /**
     * Contains <br/> breaks, so it reads correctly only where the text is rendered as HTML; shown
     * as plain text, the tags appear literally.
     */
    public static String messageMaintenance = "We’ll be back soon!<br/>Sorry for the inconvenience as we’re performing some maintenance at the moment. We’ll be back online shortly!<br/>— Dev Team<br/>";
    public static String messageGatewayTimeout = "The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.";
    public static String messageServerError = "Internal Server Error";
    public static String messageUploadDirFailed = "Oops! Failed create  Android File Upload directory";

    public static String logoutAction = "logout";
    /**
     * Success code; TransactionStatusFetcher reports a SUCCESS status to its callback as this same
     * "00".
     */
    public static String codeSuccess = "00";
    public static String messagePleaseWait = "please wait...";
    /**
     * Handler names and a data endpoint with no leading slash, unlike the url* paths further down,
     * so they join a base that ends in a slash.
     */
    public static String payuSuccessUrl = "callbackPayUSuccess.ashx";
    public static String payuFailUrl = "callbackPayUFail.ashx";
    public static String payuDataEndpoint = "ws/getPayUData";

    /**
     * Joined with version: "Version " + "1.6" gives "Version 1.6", and "v" + "1.6" gives "v1.6".
     */
    public static String versionPrefix = "Version ";
    public static String versionPrefixShort = "v";

    /**
     * The two rupee amounts are fixed text inside the message; nothing in this class computes
     * them, so a fee change means editing the string.
     */
    public static String messageValidateBeneficiary = "This will deduct ₹ 5 from your wallet and ₹ 1 will be credited to beneficiary's account. Are you sure to validate this beneficiary account?";
    /**
     * Ends with the rupee sign and a space, so a balance is appended straight after it, e.g.
     * "...\n ₹ 250".
     */
    public static String balanceMessage = "Your Account Balance is \n ₹ ";
    /**
     * Statement titles pair by name with the url* paths that follow, for funds transferred and
     * funds received, each with a DMR variant.
     */
    public static String titleFundTransferStatement = "Fund Transfer Statement";
    public static String titleDmrFundTransferStatement = "DMR Fund Transfer Statement";
    public static String titleFundReceivedStatement = "Fund Received Statement";
    public static String titleDmrFundReceivedStatement = "DMR Fund Received Statement";
    public static String urlFundTransferStatement = "/fundtransferstatement";
    public static String urlDmrFundTransferStatement = "/fundtransferstatementdmr";
    public static String urlFundReceivedStatement = "/fundreceivedstatement";
    public static String urlDmrFundReceivedStatement = "/fundreceivedstatementdmr";
    /**
     * Role names differ in case ("user" is lower-case, "Vendor" is capitalised), and String.equals
     * comparisons against them are case-sensitive.
     */
    public static String roleUser = "user";
    public static String roleVendor = "Vendor";
    public static String roleMember = "Member";
    public static String roleDealer = "Dealer";
    public static String roleMasterDealer = "MDealer";
    public static String roleSuperDealer = "SDealer";

    public static int retryCount;
    /**
     * True until lookupMasterValue in CommonUtils reloads the master records from UserSession,
     * which sets it to false.
     */
    public static boolean needsRefresh = true;
    public static boolean enableAnimation = true;

    public static boolean forceLogin;
    /**
     * Extra keys; keyType holds "type", the same text as keyTransferType and EXTRA_TYPE.
     */
    public static String keyFrom = "from";
    public static String keyTo = "to";
    public static String keyTitle = "title";
    public static String keyType = "type";

    //General
    public static String keyOpCode = "OPCODE";
    public static String keyOpIcon = "OPICON";
    public static String keyOpName = "OPNAME";
    /**
     * The two store prefixes end with id=, so a package name is appended with no separator, e.g.
     * marketUrl + getPackageName().
     */
    public static String playStoreUrl = "http://play.google.com/store/apps/details?id=";
    public static String whatsappShareUrl = "https://api.whatsapp.com/send?text=TEXT";
    public static String marketUrl = "market://details?id=";
    public static String extPng = ".png";
    public static String extJpg = ".jpg";
    public static String imagesFolder = "/Images/";
    /**
     * Page sizes kept as text for request parameters ("50" and "10"), apart from the int pageSize
     * of 20 further down.
     */
    public static String pageSizeLarge = "50";
    public static String zeroValue = "0";
    public static int rowCount = 0;
    public static String pageSizeSmall = "10";


    /**
     * When true, both fetchers log each URI, its parameters, every raw reply and parse errors
     * through Log.e; it starts false.
     */
    public static boolean debugMode = false;
    public static boolean allowLogging = true;
    public static boolean offlineMode = false;

    public static int pageSize = 20;
    public static int selectedIndex = 0;

    /**
     * 3600 seconds, that is one hour.
     */
    public static long cacheTimeoutSeconds = 3600;

    /**
     * 3000 ms; the fetchers shown set their own 300000 ms timeout in DefaultRetryPolicy rather
     * than reading this.
     */
    public static int requestTimeoutMs = 3000;

    //Variables
    public static String zeroAmount = "0";

    //Text Values
    public static String modeOne = "ONE";
    /**
     * Display fragments built for joining: the labels end with a space before the amount, and the
     * CR and DR suffixes start with one, e.g. "500" + " CR" gives "500 CR".
     */
    public static String colon = ":";
    public static String balanceText = "Account Balance is \n ₹ ";
    public static String balanceLabel = "Balance : ₹ ";
    public static String rupeePrefix = "₹ ";
    public static String suffixCredit = " CR";
    public static String suffixDebit = " DR";
    public static String cardBalanceLabel = "\uf0d6 Card Balance \u20b9 ";
    public static String transferLimitLabel = "\uf283 Transfer Limit Available \u20b9 ";

    public static String version = "1.6";
    public static String keyVersion = "version";
    /**
     * JSON keys; AccountListFetcher reads keyAccountName, keyAccountNumber and keyIfsc from each
     * item of the account list.
     */
    public static String keyAccountName = "acname";
    public static String keyBankName = "bank";
    public static String keyIfsc = "ifsc";
    public static String keyAccountNumber = "acno";
    public static String keyTransferType = "type";
    public static String keyAmount = "amount";
    public static String keyTransactionId = "tranid";
    public static int pendingCount;

    /**
     * Detail labels end in " : " so the value follows directly, e.g. labelStatus + "SUCCESS" gives
     * "Status : SUCCESS".
     */
    public static String labelBankName = "Bank Name : ";
    public static String labelBankAccount = "Bank Account Number : ";
    public static String labelIfsc = "Bank IFSC Code : ";
    public static String labelTransferType = "Transfer Type : ";
    public static String labelStatus = "Status : ";
    public static String labelAmount = "Amount : ";
    public static String labelTransId = "Trans ID : ";
    public static String labelTimestamp = "Timestamp : ";

    public static StatusListener fundListener;
    public static StatusListener receiveListener;
    public static ExtendedResultCallback profileHolder;

    public static String transferLimitTitle = "\uf283 Transfer Limit Available";

    /**
     * Request parameter keys; keyBeneCodeAlt, keyBeneficiaryCode and keyBeneCode all hold
     * "bencode" as three separate fields.
     */
    public static String keyClientRefId = "client_ref_id";
    public static String keyHoldTimeout = "hold_timeout";
    public static String keyAuthType = "auth_type";
    public static String keyAuth = "auth";
    public static String keyChannel = "channel";
    public static String keyBeneCodeAlt = "bencode";
    public static String keyStateCode = "statecode";

    /**
     * Service type names in mixed case with spaces, such as "Data Card" and "DTH CONNECTION";
     * equality checks against them must match the text exactly.
     */
    public static String typePrepaid = "Prepaid";
    public static String typePostpaid = "Postpaid";
    public static String typeDataCard = "Data Card";
    public static String typeDth = "DTH";
    public static String typeBroadband = "Broadband";
    public static String typeElectricity = "Electricity";
    public static String typeGas = "Gas";
    public static String typeDthConnection = "DTH CONNECTION";
    public static String typeWaterBill = "Water Bill";
    public static String typeInsurance = "Insurance Payment API";
    public static String typeLandline = "Landline";
    public static String typeTrafficChallan = "Traffic Challan";
    public static String typeWalletRecharge = "Wallet Recharge";
    public static String typeFastag = "FASTag";
    public static String typeLoan = "Loan";

    public static StatusListener walletListener;
    public static boolean hasWallet = true;

    public static String modeOtc = "OTC";
    public static String modeCustomer = "CUST";
    public static String modeIfsc = "IFSC";

    public static StatusListener transferListener;
    public static StatusListener statementListener;
    public static SettingsStore dataHolder;

    public static String keyBeneficiaryCode = "bencode";
    public static String keyOrgAckNo = "orgackno";
    public static String keyApi = "key";

    /**
     * Upper-case keys and operator codes. keyAppVersion is "APP_VERSION" while keyVersion above is
     * the lower-case "version"; they are different keys.
     */
    public static String keyDomain = "DOMAIN_ICON_SMART";
    public static String versionV5 = "V5";
    public static String keyAppVersion = "APP_VERSION";
    public static String opBill = "BILL";
    public static String opDthConn = "DTHCONN";

    public static String opDevHit = "DEVHIT";
    public static String opDevParam = "DEVPARAM";
    public static String opSpaisa = "SPAISA";
    public static String opEko = "EKO";
    public static String opRbl = "RBL";
    public static String opClare = "CLARE";
    public static String opIpay = "IPAY";
    public static String telegramBotHandle = "@samplepaybot";

    public static StatusListener recentListener;
    public static StatusListener walletListenerAlt;
    public static SettingsStore settingsStore;
    public static String opCode166 = "166";
    public static String opCode503 = "503";

    /**
     * keyBeneId and keyUpiBeneId hold "bid", keyBeneIdShort holds "beneid" and keyBeneficiaryId
     * holds "beneficiary_id": three distinct strings for similar ids.
     */
    public static String keyBeneficiaryId = "beneficiary_id";
    public static String valueFalse = "false";
    public static String keyBeneCode = "bencode";
    public static String keyOrgAck = "orgackno";

    public static String keyAcNameField = "acname";
    public static String keyBankField = "bank";
    public static String keyIfscField = "ifsc";
    public static String keyBeneId = "bid";
    public static String keyId = "id";
    public static String keyBank = "bank";
    public static String keyAcName = "acname";
    public static String keyAcNo = "acno";
    public static String keyIfscAlt = "ifsc";
    public static String keyImpsFlag = "is_imps_scheduled";
    public static String keyMobile = "mob";
    public static String emptyString = "";

    public static String keyAgent = "agent";
    public static String keyAmt = "amt";
    public static String keyTid = "tid";
    public static String keyTxn = "txn";
    /**
     * Ends with a newline, so a link appended after it starts on its own line.
     */
    public static String shareMessage = "I love using Sample Pay a mobile recharge b2b, it's simple and incredible. You should try it here:\n";
    public static String sessionGuid1 = "YOUR_GUID_1";
    public static String sessionGuid2 = "YOUR_GUID_2";
    public static String sessionGuid3 = "YOUR_GUID_3";
    public static String sessionGuid4 = "YOUR_GUID_4";
    public static String sessionGuid5 = "YOUR_GUID_5";
    public static String sessionGuid6 = "YOUR_GUID_6";
    public static String sessionGuid7 = "YOUR_GUID_7";
    public static String sessionGuid8 = "YOUR_GUID_8";
    public static String sessionGuid9 = "YOUR_GUID_9";
    /**
     * Four keys declared on one line; headerAuthorization is the standard HTTP Authorization
     * header name.
     */
    public static String keyDenomination = "denomination", keyNotes = "notes", keyAuthToken = "authtoken", headerAuthorization = "Authorization";
    /**
     * keyMplanOp and keyMplanOpAlt both hold "MPLAN_OP", and keyMplanCircle matches
     * keyMplanCircleAlt, which is declared further down.
     */
    public static String keyMplanOp = "MPLAN_OP";
    public static MplanHolder mplanHolder;
    public static String keyTypeUpper = "TYPE";
    public static String keyInputNumber = "INPUTNUMBER";
    public static String keyMobileUpper = "MOBILE";
    public static String valueDth = "DTH";
    public static String valueAll = "ALL";
    public static String keyMplanToken = "MPLAN_TOKEN";
    public static String keyMplanCircle = "MPLAN_CIRCLE";
    public static String keyMplanOpAlt = "MPLAN_OP";
    public static String keyMplanNo = "MPLAN_NO";

    public static String keySimpleRoffer = "SIMPLE_ROFFER";
    public static String valueSimple = "SIMPLE";
    public static String valueRoffer = "ROFFER";
    public static boolean rofferEnabled = true;
    public static StatusListener rofferListener;
    public static String keyAccountNo = "accountno";
    public static String keyBeneIdShort = "beneid";
    public static String keyIdShort = "id";
    public static String keyIfscShort = "ifsc";
    public static String serverDomain = "www.samplepay.example";
    public static String certificatePin = "sha256/hqXLX23SEDac/JubNw9vTWAV+H/3ROY2b+akT4zxd5U=";
    /**
     * Settlement paths start with a slash, so they join a base address that has none at its end,
     * as in base + urlDoSettlement.
     */
    public static String titleSettlement = "Settlement";
    public static String urlAddSettlementAccount = "/addsettlementaccount";
    public static String urlGetSettlementAccounts = "/getsettlementaccounts";
    public static String urlDoSettlement = "/dosettlement";
    public static String keyAcnoShort = "acno";

	/**
	 * Tile labels use \n to break onto two lines; many fields share this one declaration,
	 * including keyMplanUrl and keyMplanDthOp.
	 */
	public static String labelPaymentRequest = "Payment\nRequest", labelUserPaymentRequest = "User Payment\nRequest", labelMobileRecharge = "Mobile\nRecharge", labelDthRecharge = "DTH\nRecharge", labelDataCardRecharge = "DataCard\nRecharge", labelBroadbandBillPay = "Broadband\nBill Pay", labelPostpaidBillPay = "Postpaid\nBill Pay", labelLandlineBillPay = "Landline\nBill Pay", labelElectricityBillPay = "Electricity\nBill Pay", labelGasBillPay = "Gas\nBill Pay", labelWaterBillPay = "Water\nBill Pay", titleMoneyTransfer = "Money Transfer", labelCashWithdrawal = "Cash\nWithdrawal", labelPanApplication = "PAN\nApplication", labelPremiumPayments = "Premium\nPayments", labelBusTicket = "Bus\nTicket", labelTrainTicket = "Train\nTicket", labelHotelTicket = "Hotel\nTicket", labelNewDthConnection = "New DTH\nConnection", labelSelectCircle = "Select Circle", labelSelectOperator = "Select Operator", labelTollfreeNumbers = "Tollfree Numbers", keyMplanUrl = "MPLAN_URL", keyMplanCircleAlt = "MPLAN_CIRCLE", keyMplanDthOp = "MPLAN_DTH_OP";
	/**
	 * Day-month-year pattern; in SimpleDateFormat syntax MM is the month while mm would be
	 * minutes.
	 */
	public static String datePatternDmy = "dd-MM-yyyy";

    /**
     * The settlement delete path, followed by the order-action keyword and the three reply keys
     * that go with urlRazorpay.
     */
    public static String urlDeleteSettlementAccount = "/deletesettlementaccount";
    public static String keyRazorpayOrderAction = "generatororderrazorpay";
    public static String urlRazorpay = "/integrations/Razorpay/razorpay.ashx";
    public static String keyRazorpayPaymentId = "razorpay_payment_id";
    public static String keyRazorpayOrderId = "razorpay_order_id";
    public static String keyRazorpaySignature = "razorpay_signature";

    /**
     * UPI paths and parameter keys; keyUpiAcName, keyUpiAcNo and keyUpiAmount repeat "acname",
     * "acno" and "amount", which are used elsewhere.
     */
    public static String urlVpaTransfer = "/vpatransfer";
    public static String urlVerifyUpi = "/verifyupi";
    public static String keyTransferer = "transferer";
    public static String keyUpiBeneId = "bid";
    public static String keyBeneMobile = "benemobile";
    public static String keyUpiAcName = "acname";
    public static String keyUpiAcNo = "acno";
    public static String keyUpiHandle = "upihandle";
    public static String keyLatLong = "latlong";
    public static String keyIdProofType = "idprooftype";
    public static String keyIdProofNumber = "idproofnumber";
    public static String keyUpiData = "upidata";
    public static String keyUpiAmount = "amount";

    /**
     * Colour strings in #RRGGBB or #AARRGGBB form, the two forms android.graphics.Color.parseColor
     * reads; the leading ff in colorRed is full opacity.
     */
    public static String colorPurple = "#6d0094";
    public static String colorWhite = "#FFFFFF";
    public static String colorYellow = "#f4b400";
    public static String colorGreen = "#22BB00";
    public static String colorRed = "#ffff4444";
    public static String colorLightGreen = "#ff43ba02";
    public static String colorBlue = "#ff33b5e5";
    public static String colorMaterialPurple = "#9C27B0";
    public static String colorGrey = "#FFA9A7A8";
    public static String colorOrangeRed = "#FF3D00";

    /**
     * Status words; TransactionStatusFetcher compares the reply status to the literal "SUCCESS",
     * the same text as statusSuccess.
     */
    public static String statusSuccess = "SUCCESS";
    public static String statusPending = "PENDING";
    public static String statusRefund = "REFUND";
    public static String statusFailed = "FAILED";
    public static String statusOpeningBalance = "OPENING BAL";
    public static String statusAddRefund = "ADDREFUND";
    public static String statusBalTransfer = "BALTRANSFER";
    public static String statusAddCashback = "ADDCASHBACK";
    public static String rechargePrefix = "Recharge of ";
    public static String billPayPrefix = "Bill pay of ";

    /**
     * The zero-padded form of what isValidDate in CommonUtils accepts; that check also allows
     * single-digit months and days.
     */
    public static String datePatternYmd = "yyyy-MM-dd";

    /**
     * HTML line break, the same tag messageMaintenance uses.
     */
    public static String htmlBreak = "<br/>";
    public static String keyAmtShort = "amt";

    public static String keyName = "name";
    public static String keyMobileLower = "mobile";
    public static String keyEmail = "email";
    /**
     * The text "null"; AccountListFetcher treats a reply body equal to it as no data.
     */
    public static String valueNull = "null";
    /**
     * Static Context slots stay null until a screen assigns one, so readers must check for null.
     */
    public static Context context;

    /** Dialog colours under the names some screens use: yellow for the main colour, grey to cancel, red for errors, green for success. */
    public static String COLOR_PRIMARY = "#f4b400";

    /**
     * Each dialog colour equals one of the colour values above: secondary and cancel are
     * colorGrey, error and failure are colorRed, success is colorLightGreen, and the rest are
     * colorYellow.
     */
    public static String COLOR_SECONDARY = "#FFA9A7A8";

    public static String COLOR_CANCEL = "#FFA9A7A8";

    public static String CONFIRM_DIALOG_COLOR = "#f4b400";

    public static String POSITIVE_BUTTON_COLOR = "#f4b400";

    public static String NEGATIVE_BUTTON_COLOR = "#FFA9A7A8";

    public static String ERROR_COLOR = "#ffff4444";

    public static String FAILURE_COLOR = "#ffff4444";

    public static String SUCCESS_COLOR = "#ff43ba02";

    public static String colorConfirm = "#f4b400";

    public static String colorWarning = "#f4b400";

    public static String colorFailed = "#ffff4444";

    public static String colorSuccess = "#ff43ba02";

    public static String dialogColor = "#f4b400";

    public static String cancelColor = "#FFA9A7A8";

    /**
     * Same text as rechargePrefix; CURRENCY_SYMBOL below matches rupeePrefix.
     */
    public static String CONFIRM_TITLE_PREFIX = "Recharge of ";

    public static String CURRENCY_SYMBOL = "₹ ";

    /** Intent extras a recharge screen reads: the same names OperatorsActivity writes (keyType, keyOpCode, keyOpIcon, keyOpName). */
    public static String EXTRA_TYPE = "type";

    public static String EXTRA_OPERATOR_CODE = "OPCODE";

    public static String EXTRA_OPERATOR_ICON = "OPICON";

    public static String EXTRA_DISPLAY_NAME = "OPNAME";

    /** UPI request parameters and the extras UPIPayActivity hands to UPIQRScanActivity (read there as keyAccountNameShort, keyUpiHandle, keyUpiData). */
    public static String SESSION_TOKEN = "token";

    public static String UPI_ID = "upihandle";

    public static String LOCATION = "latlong";

    public static String PAYEE_NAME = "acname";

    public static String QR_STRING = "upidata";

    /**
     * Same path as urlVerifyUpi.
     */
    public static String VERIFY_UPI_ENDPOINT = "/verifyupi";

    public static String keyAccountNameShort = "acname";

    public static String keyAmountShort = "amount";

    public static String keyOtpSent = "otpsent";

    /** Sent with the account-info request as one more parameter: the client kind. */
    public static String headerKey = "client";

    /**
     * Together with headerKey, this adds client=android to the request.
     */
    public static String headerValue = "android";

    /** Login-state names: the state saved when the login screen opens, on logout, and after a password change. */
    public static String codeDefault = "logout";

    /**
     * keyLogout and loginStateKey hold the same "logout" as codeDefault and logoutAction, as four
     * separate fields.
     */
    public static String keyLogout = "logout";

    public static String loginStateKey = "logout";

    public static String appKey = "samplepay";

    /** The screens last opened that others reach through these fields. */
    public static Context appContext;

    /**
     * Nothing in this class assigns these; each stays null until its screen sets it.
     */
    public static Context activityContext;

    public static Context ipayTabsContext;

    public static SettingsStore ipayTabsListener;
}
