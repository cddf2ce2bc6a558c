/*
 * Holds one account entry as eight string fields, each null until set. AccountListFetcher fills
 * every field from a JSON item, and AppData.accounts holds the resulting list.
 */
package unnamed;

public class BeneficiaryAccount extends BaseModel {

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

    public String getYourCost() {
        return yourCost;
    }

    public void setYourCost(String yourCost) {
        this.yourCost = yourCost;
    }

    /**
     * Amount and cost stay as the server's text, with no number parsing here, so "10.50" is kept
     * exactly as written.
     */
    @JsonField
    private String accountName = null;
    @JsonField
    private String accountNumber = null;
    @JsonField
    private String ifscCode = null;
    @JsonField
    private String amount = null;
    @JsonField
    private String yourCost = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Filled from the status, rrn and timestamp keys of each JSON item; the getters return null on
     * an object that was never filled.
     */
    @JsonField
    private String status = null;
    @JsonField
    private String rrn = null;
    @JsonField
    private String timestamp = null;
}
