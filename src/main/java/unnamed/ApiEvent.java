/*
 * Plain data holder for one history row. Every value, including amounts, balance and refund flags,
 * is kept as text exactly as set, with no parsing or checks. Each field has a matching getter and
 * setter, and all fields start null until they are set.
 */
package unnamed;

/** One row of the transaction history: summary, amounts, status and ids. */
public class ApiEvent {

    private String summary;
    /**
     * Money values are strings, so callers must convert them before doing any arithmetic or
     * comparison.
     */
    private String deduction;
    private String amount;
    private String balance;
    private String status;
    /**
     * Stored unparsed, in whatever form the setter was given.
     */
    private String timestamp;
    /**
     * The refund flags are strings, not booleans, so callers must compare the exact text they were
     * set with.
     */
    private String isRefundRequest;
    private String isRefundProcessed;
    private String opName;
    private String mn;
    private String tranId;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getIsRefundRequest() {
        return isRefundRequest;
    }

    public void setIsRefundRequest(String isRefundRequest) {
        this.isRefundRequest = isRefundRequest;
    }

    public String getIsRefundProcessed() {
        return isRefundProcessed;
    }

    public void setIsRefundProcessed(String isRefundProcessed) {
        this.isRefundProcessed = isRefundProcessed;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
