/*
 * A plain data holder for one fund-received row, with a getter and setter per value. Every value,
 * amounts and balance included, is a String, so nothing here parses, checks or formats it.
 * FundListAdapter reads these values to fill its row views and to build its search text.
 */
package unnamed;

/** One row of a fund-received statement. */
public class FundEntry {

    /**
     * Shown through the label_fund_credit string format; debit and balance likewise go through
     * their own label formats.
     */
    private String credit;
    private String debit;
    private String userId;
    private String balance;
    private String paymentInfo;
    private String tranId;
    /**
     * Shown as given with no date parsing, and left out of the filter's search text.
     */
    private String timestamp;
    private String paymentMode;
    private String paymentBy;

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getPaymentBy() {
        return paymentBy;
    }

    public void setPaymentBy(String paymentBy) {
        this.paymentBy = paymentBy;
    }
}
