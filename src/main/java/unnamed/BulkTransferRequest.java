/*
 * Holds the header of a bulk transfer as strings, starting as type BULK, count and total "0", and
 * empty remark, reference and status; AppData.currentBulkRequest keeps one shared instance.
 */
package unnamed;

public class BulkTransferRequest extends BaseModel {
    private String transferType = "BULK";
    /**
     * Count and total are text, so any arithmetic needs parsing first, e.g.
     * Integer.parseInt(getCount()) turns "0" into 0.
     */
    private String count = "0";
    private String totalAmount = "0";
    private String remark = "";
    private String reference = "";
    private String status = "";

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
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

    public void setStatus(String status) {
        this.status = status;
    }
}
