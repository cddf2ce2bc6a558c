package unnamed;

/**
 * A bank record filled from the bank list response. Every field starts as "", so the getters
 * return "" rather than null unless a setter stores null.
 */
public class BankItem extends BaseModel {
    private String id = "";
    private String bankName = "";
    private String ifsc = "";
    private String bankCode = "";
    private String bankId = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }
}
