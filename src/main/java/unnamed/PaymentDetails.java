/*
 * Holds one payment record entirely as strings. Every field starts as "", so an unset value reads
 * back as empty, never null unless a caller stores null. No conversion or validation happens here:
 * values such as the amount, date and time are kept exactly as given.
 */
package unnamed;

public class PaymentDetails extends BaseModel{

    /**
     * orderId, amount, the three payer fields, payeeName, payeeIfsc, channel, time and note can be
     * set but not read through this class. status, txnId, remark, payeeAccount, bankName, date and
     * reference have both accessors.
     */
    private String orderId = "";
    /**
     * Kept as text; code that computes with it must parse it itself.
     */
    private String amount = "";
    private String status = "";
    private String txnId = "";
    private String remark = "";
    private String payerName = "";
    private String payerMobile = "";
    private String payerEmail = "";
    private String payeeName = "";
    private String payeeAccount = "";
    private String payeeIfsc = "";
    private String bankName = "";
    private String channel = "";
    private String date = "";
    private String time = "";
    private String reference = "";
    private String note = "";

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setPayerMobile(String payerMobile) {
        this.payerMobile = payerMobile;
    }

    public void setPayerEmail(String payerEmail) {
        this.payerEmail = payerEmail;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }

    public void setPayeeIfsc(String payeeIfsc) {
        this.payeeIfsc = payeeIfsc;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
