package unnamed;

import java.util.List;

/** In-memory cache of the bank and money-transfer lists the last server replies brought. */
public class BankCache {

    public static List<BankModel> banks;

    /** The InstantPay transfer limits. */
    public static DmrSettings instance = new DmrSettings();

    /** The InstantPay remitter's beneficiaries. */
    public static List<DmrBeneficiary> bankList = new java.util.ArrayList<>();

    public static List<DmrBeneficiary> stickyBanks = bankList;

    /** The InstantPay transfer history. */
    public static List<DmrHistoryItem> dmrHistoryList = new java.util.ArrayList<>();

    public static List<DmrHistoryItem> recyclerBanks = dmrHistoryList;
}
