package unnamed;

/** A fetched bill: customer, number, amount, dates and period, the most that may be paid, and the server's message when there is no bill. */
public class BillDetail {

    private String customerName;
    private String billNumber;
    private String billAmount;
    private String billDate;
    private String billPeriod;
    private String dueDate;
    private String maxBillAmount;
    private String message;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getBillPeriod() {
        return billPeriod;
    }

    public void setBillPeriod(String billPeriod) {
        this.billPeriod = billPeriod;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getMaxBillAmount() {
        return maxBillAmount;
    }

    public void setMaxBillAmount(String maxBillAmount) {
        this.maxBillAmount = maxBillAmount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The customer's name, as the postpaid screen calls it. */
    public String getBillerName() {
        return customerName;
    }

    /** The server's message when no bill was found. */
    public String getErrorMessage() {
        return message;
    }
}
