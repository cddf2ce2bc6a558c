/*
 * Turns a server array of a sender's transfers into objects for the history list, which reads each
 * row through the getters and matches searches with getSearchText. listFrom is the only place the
 * fields are set.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One money transfer in a sender's history, as the server lists it
 * ({"id", "name", "acno", "bank", "amount", "status", "date", "rrn"}).
 */
public class DmrHistoryItem {

    private String id = "";
    private String name = "";
    private String accountNumber = "";
    private String bankName = "";
    private String amount = "";
    private String status = "";
    private String date = "";
    private String rrn = "";

    /**
     * An empty array gives an empty list. One non-object element makes getJSONObject throw, so no
     * partial list comes back.
     */
    public static List<DmrHistoryItem> listFrom(JSONArray array) throws Exception {
        List<DmrHistoryItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            DmrHistoryItem item = new DmrHistoryItem();
            // A missing key reads as an empty string through optString.
            item.id = object.optString("id");
            item.name = object.optString("name");
            item.accountNumber = object.optString("acno");
            item.bankName = object.optString("bank");
            item.amount = object.optString("amount");
            item.status = object.optString("status");
            item.date = object.optString("date");
            item.rrn = object.optString("rrn");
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

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getRrn() {
        return rrn;
    }

    /** The row's text in lower case, matched against a search. */
    public String getSearchText() {
        // The rrn is left out, so it can't be searched. Example: id 17, name ABC, acno 123, bank
        // XYZ, amount 500, status SUCCESS and an empty date give "17 abc 123 xyz 500 success "
        // with a trailing space.
        return (id + " " + name + " " + accountNumber + " " + bankName + " " + amount + " " + status
                + " " + date).toLowerCase();
    }
}
