/*
 * Holds one fund-transfer entry as six string fields; AppData.statements keeps a list of these
 * records.
 */
package unnamed;

public class FundTransferRecord extends BaseModel {

    /**
     * Every field starts as "" rather than null, so the getters of an unfilled record return empty
     * text, and string methods called on it do not throw.
     */
    @JsonField
    private String accountName = "";
    @JsonField
    private String accountNumber = "";
    @JsonField
    private String ifscCode = "";
    @JsonField
    private String amount = "";
    @JsonField
    private String transactionId = "";
    @JsonField
    private String transferType = "";


    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }
}
