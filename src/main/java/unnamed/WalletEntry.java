package unnamed;

/**
 * One wallet-to-wallet transfer: its id, the other user's name and mobile, the amount, whether it
 * was a CREDIT or DEBIT to this user, the balance after it, the remark and the time.
 */
public class WalletEntry {

    private String tranId;
    private String name;
    private String mobile;
    private String amount;
    private String type;
    private String balance;
    private String remark;
    private String timestamp;

    public WalletEntry(String tranId, String name, String mobile, String amount, String type, String balance,
                       String remark, String timestamp) {
        this.tranId = tranId;
        this.name = name;
        this.mobile = mobile;
        this.amount = amount;
        this.type = type;
        this.balance = balance;
        this.remark = remark;
        this.timestamp = timestamp;
    }

    public String getTranId() { return tranId; }

    public String getName() { return name; }

    public String getMobile() { return mobile; }

    public String getAmount() { return amount; }

    public String getType() { return type; }

    public String getBalance() { return balance; }

    public String getRemark() { return remark; }

    public String getTimestamp() { return timestamp; }
}
