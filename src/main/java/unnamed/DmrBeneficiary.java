/*
 * Turns a server array of beneficiaries into objects whose fields the transfer screens read
 * through the getters. listFrom is the only place the fields are set.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One beneficiary of a money-transfer sender, as the server lists it
 * ({"id", "name", "bank", "acno", "ifsc", "mobile", "ackno"}).
 */
public class DmrBeneficiary {

    private String id = "";
    private String name = "";
    private String bankName = "";
    private String accountNumber = "";
    private String ifsc = "";
    private String mobile = "";
    private String ackNo = "";

    /**
     * An empty array gives an empty list. An element that is not an object makes getJSONObject
     * throw, and then no list is returned at all.
     */
    public static List<DmrBeneficiary> listFrom(JSONArray array) throws Exception {
        List<DmrBeneficiary> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            DmrBeneficiary item = new DmrBeneficiary();
            // optString reads a missing key as an empty string, so absent fields stay empty rather
            // than failing the parse.
            item.id = object.optString("id");
            item.name = object.optString("name");
            item.bankName = object.optString("bank");
            item.accountNumber = object.optString("acno");
            item.ifsc = object.optString("ifsc");
            item.mobile = object.optString("mobile");
            item.ackNo = object.optString("ackno");
            list.add(item);
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAckNo() {
        return ackNo;
    }
}
