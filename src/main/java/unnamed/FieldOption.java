package unnamed;

/** One choice of an operator's dropdown field: the operator it belongs to, the name shown and the code sent. */
public class FieldOption {

    private String operatorCode;
    private String name;
    private String code;

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /** The code sent, as the data card, water and broadband screens call it. */
    public String getValue() {
        return code;
    }

    /** The name shown, as the broadband screen calls it. */
    public String getLabel() {
        return name;
    }

    /** The operator it belongs to, as the postpaid screen calls it. */
    public String getOpCode() {
        return operatorCode;
    }
}
