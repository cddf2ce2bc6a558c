package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One downline's outstanding record in an out-details reply. Each getter reads the row key of its
 * own name in lower case ("pendingcount", "detail1", ...); a missing key reads as "" or 0. The
 * members are the row's "items" array of {"name","date"}.
 */
public class DownlineOutRecord {

    private final JSONObject row;
    private final List<DownlineMember> members = new ArrayList<DownlineMember>();

    public DownlineOutRecord(JSONObject row) throws org.json.JSONException {
        this.row = row;
        JSONArray lines = row.optJSONArray("items");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            members.add(new DownlineMember(lines.getJSONObject(i).optString("name"), lines.getJSONObject(i).optString("date")));
        }
    }

    public List<DownlineMember> getMembers() { return members; }

    public int getAmount() { return row.optInt("amount"); }

    /** The amount still to be collected from this downline. */
    public Integer getPendingCount() { return row.optInt("pendingcount"); }

    public int getFee() { return row.optInt("fee"); }

    public String getName() { return row.optString("name"); }

    public String getMobile() { return row.optString("mobile"); }

    public String getEmail() { return row.optString("email"); }

    public String getCode() { return row.optString("code"); }

    public String getDetail1() { return row.optString("detail1"); }

    public String getDetail2() { return row.optString("detail2"); }

    public String getDetail3() { return row.optString("detail3"); }

    public String getDetail4() { return row.optString("detail4"); }

    public String getDetail5() { return row.optString("detail5"); }

    public String getDetail6() { return row.optString("detail6"); }

    public String getDetail7() { return row.optString("detail7"); }

    public String getDetail8() { return row.optString("detail8"); }

    public String getDetail9() { return row.optString("detail9"); }

    public String getDetail10() { return row.optString("detail10"); }

    public String getDetail11() { return row.optString("detail11"); }

    public String getCreatedAt() { return row.optString("createdat"); }

    public String getRemarks() { return row.optString("remarks"); }
}
