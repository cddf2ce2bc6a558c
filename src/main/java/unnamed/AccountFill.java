/*
 * Holds one account-fill row as parsed by AccountFillsRequest and shown by AccountFillsAdapter.
 * All seven values are strings kept as received, set once in the constructor and only read
 * afterwards; amount and time are not parsed or checked here.
 */
package unnamed;

/**
 * One fill of the user's money-transfer (DMR) account: its id, amount, payment mode, reference,
 * status, remark and time.
 */
public class AccountFill {

    private String tranId;
    private String amount;
    private String mode;
    private String reference;
    private String status;
    private String remark;
    private String timestamp;

    public AccountFill(String tranId, String amount, String mode, String reference, String status, String remark,
                       String timestamp) {
        this.tranId = tranId;
        this.amount = amount;
        this.mode = mode;
        this.reference = reference;
        this.status = status;
        this.remark = remark;
        this.timestamp = timestamp;
    }

    public String getTranId() { return tranId; }

    public String getAmount() { return amount; }

    public String getMode() { return mode; }

    public String getReference() { return reference; }

    public String getStatus() { return status; }

    public String getRemark() { return remark; }

    public String getTimestamp() { return timestamp; }
}
