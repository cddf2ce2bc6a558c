package unnamed;

import java.util.List;

/** In-memory lists of banks and transfers that the last server replies brought, shared by the screens. */
public class AppData2 {

    public static List<BankItem> bankItems;

    /** The bank directory of the bank-list screen. */
    public static List<BankItem> bankList = new java.util.ArrayList<>();

    /** The bank directory of the bank-search screen. */
    public static List<BankItem> searchBankList = new java.util.ArrayList<>();

    /** The Eko money-transfer screen's title and heading. */
    public static DmrSettings moneyTransfer = new DmrSettings();
}
