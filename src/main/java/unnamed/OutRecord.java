/*
 * Wraps one JSON row of an out-details reply. The constructor keeps the row and turns only its
 * "items" array into OutDetailItem objects up front. Every other getter looks up its key in the
 * kept row on each call, through optString or optInt, so no getter throws on a missing key.
 * getChildren and getItems hand out the one list built in the constructor.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One outstanding record in an out-details reply. Each getter reads the row key of its own name in
 * lower case (getTypeText reads "typetext"); a missing key reads as "" or 0. The lines under the
 * record are the row's "items" array of {"name","date"}.
 */
public class OutRecord {

    /**
     * The row is kept by reference, not copied into fields, so a change made to this JSONObject
     * after construction shows in later getter calls.
     */
    private final JSONObject row;
    /**
     * Filled once by the constructor and handed out as is, so a caller that adds or removes lines
     * changes the record itself.
     */
    private final List<OutDetailItem> items = new ArrayList<OutDetailItem>();

    public OutRecord(JSONObject row) throws org.json.JSONException {
        this.row = row;
        JSONArray lines = row.optJSONArray("items");
        // The null check in the loop condition gives an empty list when "items" is missing or is
        // not an array. getJSONObject throws JSONException on an element that is not an object,
        // which is why the constructor declares it. A missing "name" or "date" becomes "".
        for (int i = 0; lines != null && i < lines.length(); i++) {
            items.add(new OutDetailItem(lines.getJSONObject(i).optString("name"), lines.getJSONObject(i).optString("date")));
        }
    }

    /**
     * Both getChildren and getItems return this same list object.
     */
    public List<OutDetailItem> getChildren() { return items; }

    public List<OutDetailItem> getItems() { return items; }

    public String getTitle() { return row.optString("title"); }

    public String getSubtitle() { return row.optString("subtitle"); }

    public String getCode() { return row.optString("code"); }

    public String getReference() { return row.optString("reference"); }

    public String getTypeText() { return row.optString("typetext"); }

    public String getDateText() { return row.optString("datetext"); }

    public String getNoteOne() { return row.optString("noteone"); }

    public String getNoteTwo() { return row.optString("notetwo"); }

    public String getNoteThree() { return row.optString("notethree"); }

    public String getNoteFour() { return row.optString("notefour"); }

    public String getNoteFive() { return row.optString("notefive"); }

    public String getNoteSix() { return row.optString("notesix"); }

    public String getNoteSeven() { return row.optString("noteseven"); }

    public String getNoteEight() { return row.optString("noteeight"); }

    public String getNoteNine() { return row.optString("notenine"); }

    public String getDateRaw() { return row.optString("dateraw"); }

    public String getStatusText() { return row.optString("statustext"); }

    public String getName() { return row.optString("name"); }

    public String getRemarks() { return row.optString("remarks"); }

    public String getKind() { return row.optString("kind"); }

    public String getState() { return row.optString("state"); }

    public String getNote() { return row.optString("note"); }

    public String getAmount() { return row.optString("amount"); }

    public String getExtra() { return row.optString("extra"); }

    public String getDueDate() { return row.optString("duedate"); }

    public String getOwnerName() { return row.optString("ownername"); }

    public String getOwnerCode() { return row.optString("ownercode"); }

    public String getOwnerPhone() { return row.optString("ownerphone"); }

    public String getCreatedAt() { return row.optString("createdat"); }

    public String getInfo() { return row.optString("info"); }

    /**
     * optInt also converts numeric text, so "3" reads as 3, while a value that is not a number
     * reads as 0.
     */
    public int getQuantity() { return row.optInt("quantity"); }

    public int getCount() { return row.optInt("count"); }

    public int getTotal() { return row.optInt("total"); }

    public int getTypeId() { return row.optInt("typeid"); }

    public int getSortOrder() { return row.optInt("sortorder"); }
}
