/*
 * Holds a transfer's mode, amount, fee, remark and reference as strings, starting as "IMPS", "0",
 * "0", "" and "", so a fresh object already has defaults. fee can be set but not read here, and
 * getInstance returns DmrRequest's instance, not a TransferRequest.
 */
package unnamed;

public class TransferRequest extends BaseModel{
    private String mode = "IMPS";
    private String amount = "0";
    private String fee = "0";
    private String remark = "";
    private String reference = "";

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /** The money-transfer screens send their transfer and sender requests through this name. */
    public static DmrRequest getInstance(android.content.Context context) { return DmrRequest.getInstance(context); }
}
