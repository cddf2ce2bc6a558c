/*
 * Carries one operator's settings from OperatorLoader to the recharge, bill and DTH screens, which
 * read the same values under several names. Each setting lives in exactly one field. The alias
 * getters further down return those same fields, so a value set through its setter shows through
 * every alias at once. Only the primary setters write; no alias has a setter of its own.
 */
package unnamed;

/** One operator of the startup data: its grid entry (id, name, image, category, active flag) and the settings that shape its recharge or bill form. */
public class OperatorEntry {

    /**
     * OperatorLoader fills this from "id" and writes the same value into operatorCode too.
     */
    private String operatorId;
    private String operatorName;
    private String operatorImage;
    /**
     * The operator's category, read from "type".
     */
    private String operatorType;
    /**
     * Read with optString, so a row without "key" still loads.
     */
    private String operatorKey;
    /**
     * Kept as the server's text rather than a boolean, so compare it as text.
     */
    private String isActive;
    private String operatorCode;
    /**
     * A separate flag from isActive; getActive returns this field, not isActive.
     */
    private String enabled;
    private String numberLabel;
    /**
     * Length bounds of the number field from "minlength" and "maxlength". They are 0 until set.
     */
    private int minLength;
    private int maxLength;
    /**
     * Read from "numbertype"; getNumberType returns the same text.
     */
    private String numberInputType;
    private String amountLabel;
    /**
     * Amount bounds from "minamount" and "maxamount", read with getInt. They are 0 until set.
     */
    private int minAmount;
    private int maxAmount;
    /**
     * The enabled and type settings of the two extra fields are text, while their required flags
     * below are booleans.
     */
    private String firstFieldEnabled;
    private String firstFieldType;
    private String firstFieldLabel;
    private String firstFieldInputType;
    /**
     * Read with getBoolean from "field1required", so the row must carry a JSON boolean or a
     * "true"/"false" string.
     */
    private boolean firstFieldRequired;
    private String secondFieldEnabled;
    private String secondFieldType;
    private String secondFieldLabel;
    private String secondFieldInputType;
    private boolean secondFieldRequired;
    /**
     * For entries built by OperatorLoader this equals billFetch, since both are read from
     * "billfetch".
     */
    private boolean directPayment;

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

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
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

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getNumberLabel() {
        return numberLabel;
    }

    public void setNumberLabel(String numberLabel) {
        this.numberLabel = numberLabel;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public String getNumberInputType() {
        return numberInputType;
    }

    public void setNumberInputType(String numberInputType) {
        this.numberInputType = numberInputType;
    }

    public String getAmountLabel() {
        return amountLabel;
    }

    public void setAmountLabel(String amountLabel) {
        this.amountLabel = amountLabel;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getFirstFieldEnabled() {
        return firstFieldEnabled;
    }

    public void setFirstFieldEnabled(String firstFieldEnabled) {
        this.firstFieldEnabled = firstFieldEnabled;
    }

    public String getFirstFieldType() {
        return firstFieldType;
    }

    public void setFirstFieldType(String firstFieldType) {
        this.firstFieldType = firstFieldType;
    }

    public String getFirstFieldLabel() {
        return firstFieldLabel;
    }

    public void setFirstFieldLabel(String firstFieldLabel) {
        this.firstFieldLabel = firstFieldLabel;
    }

    public String getFirstFieldInputType() {
        return firstFieldInputType;
    }

    public void setFirstFieldInputType(String firstFieldInputType) {
        this.firstFieldInputType = firstFieldInputType;
    }

    public boolean isFirstFieldRequired() {
        return firstFieldRequired;
    }

    public void setFirstFieldRequired(boolean firstFieldRequired) {
        this.firstFieldRequired = firstFieldRequired;
    }

    public String getSecondFieldEnabled() {
        return secondFieldEnabled;
    }

    public void setSecondFieldEnabled(String secondFieldEnabled) {
        this.secondFieldEnabled = secondFieldEnabled;
    }

    public String getSecondFieldType() {
        return secondFieldType;
    }

    public void setSecondFieldType(String secondFieldType) {
        this.secondFieldType = secondFieldType;
    }

    public String getSecondFieldLabel() {
        return secondFieldLabel;
    }

    public void setSecondFieldLabel(String secondFieldLabel) {
        this.secondFieldLabel = secondFieldLabel;
    }

    public String getSecondFieldInputType() {
        return secondFieldInputType;
    }

    public void setSecondFieldInputType(String secondFieldInputType) {
        this.secondFieldInputType = secondFieldInputType;
    }

    public boolean isSecondFieldRequired() {
        return secondFieldRequired;
    }

    public void setSecondFieldRequired(boolean secondFieldRequired) {
        this.secondFieldRequired = secondFieldRequired;
    }

    public boolean isDirectPayment() {
        return directPayment;
    }

    public void setDirectPayment(boolean directPayment) {
        this.directPayment = directPayment;
    }

    /** True when the form first fetches the bill and only then offers to pay it. */
    private boolean billFetch;

    /**
     * Returns the same flag as isBillFetch and isBillQuery.
     */
    public boolean isBillFetchEnabled() {
        return billFetch;
    }

    public void setBillFetch(boolean billFetch) {
        this.billFetch = billFetch;
    }

    // The same settings under the names the bill screens read them by.

    public boolean isBillFetch() {
        return billFetch;
    }

    public boolean isBillQuery() {
        return billFetch;
    }

    /**
     * Returns enabled, not isActive, so screens using getActive and getIsActive can see different
     * values.
     */
    public String getActive() {
        return enabled;
    }

    /**
     * Returns operatorCode, which OperatorLoader sets to the operator's id.
     */
    public String getOpCode() {
        return operatorCode;
    }

    /**
     * These number-field aliases read numberLabel as the hint and numberInputType as the type.
     */
    public String getNumberHint() {
        return numberLabel;
    }

    public String getNumberType() {
        return numberInputType;
    }

    /**
     * Returns the same bound as getMinLength and the DTH name getMinNumberLength.
     */
    public int getNumberMinLength() {
        return minLength;
    }

    public int getNumberMaxLength() {
        return maxLength;
    }

    /**
     * These amount aliases read amountLabel, minAmount and maxAmount.
     */
    public String getAmountHint() {
        return amountLabel;
    }

    public int getAmountMin() {
        return minAmount;
    }

    public int getAmountMax() {
        return maxAmount;
    }

    /**
     * The Field1, FieldOne and ColumnOne getters all read the first extra field. Type and Kind
     * both return its type, and Label and Hint both return its label.
     */
    public String getField1Enabled() {
        return firstFieldEnabled;
    }

    public String getField1Type() {
        return firstFieldType;
    }

    public String getField1Kind() {
        return firstFieldType;
    }

    public String getField1Label() {
        return firstFieldLabel;
    }

    public String getField1Hint() {
        return firstFieldLabel;
    }

    public String getField1InputType() {
        return firstFieldInputType;
    }

    /**
     * Required and Mandatory both return firstFieldRequired.
     */
    public boolean isField1Required() {
        return firstFieldRequired;
    }

    public boolean isField1Mandatory() {
        return firstFieldRequired;
    }

    /**
     * The Field2, FieldTwo and ColumnTwo getters mirror the first field's getters for the second
     * extra field.
     */
    public String getField2Enabled() {
        return secondFieldEnabled;
    }

    public String getField2Type() {
        return secondFieldType;
    }

    public String getField2Kind() {
        return secondFieldType;
    }

    public String getField2Label() {
        return secondFieldLabel;
    }

    public String getField2Hint() {
        return secondFieldLabel;
    }

    public String getField2InputType() {
        return secondFieldInputType;
    }

    public boolean isField2Required() {
        return secondFieldRequired;
    }

    public boolean isField2Mandatory() {
        return secondFieldRequired;
    }

    /**
     * FieldOne names return the same first-field values as the Field1 getters.
     */
    public String getFieldOneEnabled() {
        return firstFieldEnabled;
    }

    public String getFieldOneType() {
        return firstFieldType;
    }

    public String getFieldOneLabel() {
        return firstFieldLabel;
    }

    public String getFieldOneInputType() {
        return firstFieldInputType;
    }

    public boolean isFieldOneRequired() {
        return firstFieldRequired;
    }

    public String getFieldTwoEnabled() {
        return secondFieldEnabled;
    }

    public String getFieldTwoType() {
        return secondFieldType;
    }

    public String getFieldTwoLabel() {
        return secondFieldLabel;
    }

    public String getFieldTwoInputType() {
        return secondFieldInputType;
    }

    public boolean isFieldTwoRequired() {
        return secondFieldRequired;
    }

    /**
     * ColumnOne names return the same first-field values again.
     */
    public String getColumnOneEnabled() {
        return firstFieldEnabled;
    }

    public String getColumnOneFieldType() {
        return firstFieldType;
    }

    public String getColumnOneLabel() {
        return firstFieldLabel;
    }

    public String getColumnOneInputType() {
        return firstFieldInputType;
    }

    public boolean isColumnOneRequired() {
        return firstFieldRequired;
    }

    /**
     * ColumnTwo names return the second-field values, the same as the Field2 and FieldTwo getters.
     */
    public String getColumnTwoEnabled() {
        return secondFieldEnabled;
    }

    public String getColumnTwoFieldType() {
        return secondFieldType;
    }

    public String getColumnTwoLabel() {
        return secondFieldLabel;
    }

    public String getColumnTwoInputType() {
        return secondFieldInputType;
    }

    public boolean isColumnTwoRequired() {
        return secondFieldRequired;
    }

    /**
     * A new entry starts with false here. OperatorLoader sets true when "amountenabled" is
     * missing, unlike the other booleans, which must be present.
     */
    private boolean amountEnabled;

    public boolean isAmountEnabled() {
        return amountEnabled;
    }

    public void setAmountEnabled(boolean amountEnabled) {
        this.amountEnabled = amountEnabled;
    }

    // The DTH screen's names for the same settings.

    public int getMinNumberLength() {
        return minLength;
    }

    public int getMaxNumberLength() {
        return maxLength;
    }
}
