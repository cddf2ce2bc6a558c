/*
 * Holds the app's cached server data as static fields that any screen can read or replace
 * directly, with no locking or copying. The two setters store one list object under many field
 * names, here and in RechargeConfig, so every alias refers to the same list. Changing the list's
 * contents through one name shows through all of them. Assigning a new list to one name leaves the
 * others on the old one.
 */
package unnamed;

import java.util.List;

/** The app's in-memory cache of the lists and records the last server replies brought. */
public class SessionData2 {

    /**
     * Set by setOperators, together with the five same-list aliases below and
     * RechargeConfig.operatorConfigs.
     */
    public static List<OperatorEntry> operators;

    public static List<BillDetail> bills;

    public static List<BillDetail> billDetails;

    public static List<BillDetail> biGet;

    public static List<BillDetail> billResponses;

    public static List<FieldOption> firstFieldOptions;

    public static List<FieldOption> secondFieldOptions;

    public static List<ConnectionPlan> plans;

    public static List<SearchItem> rechargeList;

    public static List<StateItem> stateList;

    public static TodayReport todayReport;

    public static TodayReportDetail todayReportDetail;

    public static List<OperatorEntry> operatorFields;

    public static List<OperatorEntry> operatorConfigs;

    public static List<OperatorEntry> owGet;

    public static List<OperatorEntry> rechargeOptions;

    public static List<OperatorEntry> operatorParams;

    public static List<FieldOption> dropdownOptions1;

    public static List<FieldOption> dropdownOptions2;

    public static List<FieldOption> oaGet;

    public static List<FieldOption> obGet;

    public static List<FieldOption> operators1;

    public static List<FieldOption> operators2;

    public static List<FieldOption> primaryOptionList;

    public static List<FieldOption> secondaryOptionList;

    public static List<FieldOption> firstColumnOptions;

    public static List<FieldOption> secondColumnOptions;

    public static List<Notice> notices;

    public static List<MasterRecord> masterRecords;

    public static List<MasterRecord> bankRecords;

    public static List<MasterRecord> masterAmounts;

    public static List<FundEntry> fundEntries;

    public static List<ApiEvent> historyEntries;

    public static List<RechargeRecord> records;

    public static List<UserTransaction> userEntries;

    public static List<SpinnerItem> typeItems;

    public static List<SpinnerItem> branchItems;

    public static List<SpinnerItem> paymentModeList;

    public static List<DepositBank> bankList;

    /**
     * Created eagerly so callers can read and set the OTP without a null check before any login
     * screen runs.
     */
    public static SessionData current = new SessionData();

    /**
     * A second holder, separate from current; setting a value on one does not change the other.
     */
    public static SessionData receivedOtp = new SessionData();

    public static List<TransactionItem> transactions;

    public static List<WalletEntry> walletEntries;

    /** The beneficiaries of the current RBL or SPaisa sender. */
    public static List<DmrBeneficiary> dmrBeneficiaries = new java.util.ArrayList<>();

    public static List<AccountFill> accountFillsList;

    /**
     * Stores the startup operator list (operators with their form settings) under every name the
     * recharge and bill screens read it by; the loader of the startup data calls this.
     */
    public static void setOperators(List<OperatorEntry> list) {
        // Each of these seven names ends up pointing at the very list passed in, not at a copy.
        operators = list;
        operatorFields = list;
        operatorConfigs = list;
        owGet = list;
        rechargeOptions = list;
        operatorParams = list;
        RechargeConfig.operatorConfigs = list;
    }

    /**
     * Stores the choices of the operators' first and second dropdown fields under every name the
     * screens read them by; the loader of the startup data calls this.
     */
    public static void setFieldOptions(List<FieldOption> first, List<FieldOption> second) {
        // Both argument lists are aliased the same way, seven names each, so passing null clears
        // all fourteen at once.
        firstFieldOptions = first;
        dropdownOptions1 = first;
        oaGet = first;
        operators1 = first;
        primaryOptionList = first;
        firstColumnOptions = first;
        RechargeConfig.dropdownOptions1 = first;
        secondFieldOptions = second;
        dropdownOptions2 = second;
        obGet = second;
        operators2 = second;
        secondaryOptionList = second;
        secondColumnOptions = second;
        RechargeConfig.dropdownOptions2 = second;
    }

    public static List<DmrHistoryItem> historyList;

    public static List<CommissionGroup> commissionList;

    public static List<CashBackItem> cashBackList;

    public static OutSummary outSummary;

    public static OutSummary summary;

    public static OutSummary downlineOutSummary;

    public static List<OutRecord> outDetails;

    public static List<OutRecord> groupItems;

    public static List<DownlineOutRecord> downlineOutDetails;

    /**
     * These three start as empty lists rather than null, so code reading them before any reply
     * gets an empty list, not null.
     */
    public static List<OutItem> headerItems = new java.util.ArrayList<OutItem>();

    public static List<OutItem> outList = new java.util.ArrayList<OutItem>();

    public static List<OutItem> downlineOutList = new java.util.ArrayList<OutItem>();
}
