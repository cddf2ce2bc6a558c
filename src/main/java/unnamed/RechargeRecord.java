/*
 * Plain mutable bean for one recharge from the history reply, with a getter and setter per field.
 * Every field is a String and stays null until its setter runs. RecentTransactionsAdapter reads
 * the provider, number, amount, status and timestamp.
 */
package unnamed;

/** One recent recharge from the recharge-history reply. */
public class RechargeRecord {

    private String providerName;
    private String mobileNumber;
    private String amount;
    /**
     * The amount, deduction and balance are text, so any arithmetic on them needs parsing first.
     */
    private String deduction;
    private String balance;
    /**
     * This class holds three separate id fields (opTranId, reqId, tranId) and derives none of them
     * from another.
     */
    private String opTranId;
    private String status;
    private String timestamp;
    /**
     * The two refund fields are strings rather than booleans, so any yes/no test on them is a text
     * comparison made by the caller.
     */
    private String isRefundRequest;
    private String isRefundProcessed;
    private String reqId;
    private String tranId;

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDeduction() {
        return deduction;
    }

    public void setDeduction(String deduction) {
        this.deduction = deduction;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getOpTranId() {
        return opTranId;
    }

    public void setOpTranId(String opTranId) {
        this.opTranId = opTranId;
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

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getTranId() {
        return tranId;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
