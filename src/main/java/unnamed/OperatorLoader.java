/*
 * Turns the operator part of a startup JSON reply into stored settings. save handles the
 * operators, the two option lists, the plan operators and the circles as separate steps, in that
 * order. Operators become OperatorEntry objects and options become FieldOption objects. The plan
 * operators and circles are kept as raw JSON text in a new UserSession. A missing or mistyped
 * required key throws out of save, and groups stored before the failing step stay stored.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the operator data of a startup reply for the recharge, bill and plan screens:
 * "operators" [{"id","name","image","type","key","active","enabled","numberlabel","minlength",
 * "maxlength","numbertype","amountlabel","minamount","maxamount","field1enabled","field1type",
 * "field1label","field1inputtype","field1required","field2enabled","field2type","field2label",
 * "field2inputtype","field2required","billfetch","amountenabled"}] (SessionData2.setOperators),
 * "options1"/"options2" [{"operator","name","code"}] (SessionData2.setFieldOptions),
 * "planoperators" [{"operator","code","simple","roffer","custinfo","plan"}] and "circles"
 * [{"title","code"}] (kept as JSON in the UserSession). Absent keys leave their data as it was.
 */
public class OperatorLoader {

    public static void save(Context context, JSONObject data) throws Exception {
        // optJSONArray gives null when the key is absent or is not an array, and either case keeps
        // the previous operators.
        JSONArray operators = data.optJSONArray("operators");
        if (operators != null) {
            List<OperatorEntry> list = new ArrayList<>();
            for (int i = 0; i < operators.length(); i++) {
                JSONObject o = operators.getJSONObject(i);
                OperatorEntry entry = new OperatorEntry();
                entry.setOperatorId(o.getString("id"));
                // The operator's id also serves as its code.
                entry.setOperatorCode(o.getString("id"));
                entry.setOperatorName(o.getString("name"));
                entry.setOperatorImage(o.getString("image"));
                entry.setOperatorType(o.getString("type"));
                // Only "key" and "amountenabled" are optional. Every other key must be present
                // with a usable type, or the loop throws.
                entry.setOperatorKey(o.optString("key"));
                entry.setIsActive(o.getString("active"));
                entry.setEnabled(o.getString("enabled"));
                entry.setNumberLabel(o.getString("numberlabel"));
                entry.setMinLength(o.getInt("minlength"));
                entry.setMaxLength(o.getInt("maxlength"));
                entry.setNumberInputType(o.getString("numbertype"));
                entry.setAmountLabel(o.getString("amountlabel"));
                entry.setMinAmount(o.getInt("minamount"));
                entry.setMaxAmount(o.getInt("maxamount"));
                entry.setFirstFieldEnabled(o.getString("field1enabled"));
                entry.setFirstFieldType(o.getString("field1type"));
                entry.setFirstFieldLabel(o.getString("field1label"));
                entry.setFirstFieldInputType(o.getString("field1inputtype"));
                entry.setFirstFieldRequired(o.getBoolean("field1required"));
                entry.setSecondFieldEnabled(o.getString("field2enabled"));
                entry.setSecondFieldType(o.getString("field2type"));
                entry.setSecondFieldLabel(o.getString("field2label"));
                entry.setSecondFieldInputType(o.getString("field2inputtype"));
                entry.setSecondFieldRequired(o.getBoolean("field2required"));
                entry.setBillFetch(o.getBoolean("billfetch"));
                // directPayment is copied from the same "billfetch" flag.
                entry.setDirectPayment(o.getBoolean("billfetch"));
                // When the key is absent, this defaults to true.
                entry.setAmountEnabled(o.optBoolean("amountenabled", true));
                list.add(entry);
            }
            // The list is handed over only after every row has been read, so a bad row leaves the
            // previous operators in place.
            SessionData2.setOperators(list);
        }
        // If either list is present, both are replaced, and a missing one becomes empty through
        // options(null). Example: a reply with only "options1" sets options2 to an empty list.
        if (data.has("options1") || data.has("options2")) {
            SessionData2.setFieldOptions(options(data.optJSONArray("options1")), options(data.optJSONArray("options2")));
        }
        // A UserSession is created even when neither plan key is present.
        UserSession session = new UserSession(context);
        if (data.has("planoperators")) {
            // The array is stored as raw JSON text. getJSONArray throws if the key holds anything
            // other than an array.
            session.setOperatorsJson(data.getJSONArray("planoperators").toString());
        }
        if (data.has("circles")) {
            session.setCirclesJson(data.getJSONArray("circles").toString());
        }
    }

    /**
     * Returns an empty list, never null, when array is null.
     */
    private static List<FieldOption> options(JSONArray array) throws Exception {
        List<FieldOption> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                FieldOption option = new FieldOption();
                option.setOperatorCode(o.getString("operator"));
                option.setName(o.getString("name"));
                option.setCode(o.getString("code"));
                list.add(option);
            }
        }
        return list;
    }
}
