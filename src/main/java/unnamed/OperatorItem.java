/*
 * Plain holder for one operator row, which different screens fill in different subsets, leaving
 * unset fields null. The grid adapter reads operatorName and operatorImage, and the picker reads
 * operatorName and operatorCode. The operator, code, custInfo and plan fields are separate from
 * the operator* fields, so setting operatorCode leaves code unchanged.
 */
package unnamed;

/** An operator as a list shows it: the grid's id, name, image, key, type and active flag, the picker's code, and the stored-list fields (operator, code, customer-info code, plan code). */
public class OperatorItem {

    private String operatorId;
    private String operatorName;
    private String operatorImage;
    private String operatorKey;
    private String isActive;
    private String operatorType;
    /**
     * Shown as the subtitle of each OperatorAdapter row.
     */
    private String operatorCode;
    /**
     * Stored-list fields, independent of operatorName and operatorCode above.
     */
    private String operator;
    private String code;
    private String custInfo;
    private String plan;

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getOperatorImage() {
        return operatorImage;
    }

    public void setOperatorImage(String operatorImage) {
        this.operatorImage = operatorImage;
    }

    public String getOperatorKey() {
        return operatorKey;
    }

    public void setOperatorKey(String operatorKey) {
        this.operatorKey = operatorKey;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCustInfo() {
        return custInfo;
    }

    public void setCustInfo(String custInfo) {
        this.custInfo = custInfo;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }
}
