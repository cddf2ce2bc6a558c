/*
 * Process-wide static holders for the current bulk transfer, the statement list and the account
 * list, which AccountListFetcher replaces each time it parses a reply.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AppData {
    public static BulkTransferRequest currentBulkRequest = new BulkTransferRequest();
    public static List<FundTransferRecord> statements = new ArrayList();
    public static List<BeneficiaryAccount> accounts = new ArrayList();

    /** The Clare money-transfer service's texts and limits. */
    public static DmrSettings instance = new DmrSettings();
}
