/*
 * Holds one bank row from the server as five strings, each starting as "" rather than null;
 * listFrom builds a list of these from a JSON array.
 */
package unnamed;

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

    /** Reads a bank list ({"id", "bankname", "ifsc", "bank_code", "bank_id"} rows). */
    public static java.util.List<BankItem> listFrom(org.json.JSONArray array) throws Exception {
        // optString yields "" for a missing key, so rows lacking fields still produce items. Only
        // an element that is not a JSON object makes getJSONObject throw, which abandons the whole
        // list. Items keep the array's order, and an empty array gives an empty list.
        java.util.List<BankItem> list = new java.util.ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            org.json.JSONObject object = array.getJSONObject(i);
            BankItem item = new BankItem();
            item.setId(object.optString("id"));
            item.setBankName(object.optString("bankname"));
            item.setIfsc(object.optString("ifsc"));
            item.setBankCode(object.optString("bank_code"));
            item.setBankId(object.optString("bank_id"));
            list.add(item);
        }
        return list;
    }

    public String getBankCode() {
        return bankCode;
    }
}
