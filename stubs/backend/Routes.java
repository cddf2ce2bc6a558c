package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.money;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The endpoints of the backend stand-in, by the last segment of their URL. */
class Routes {

    /** Every service flag of the account reply; a user's "disabled" column turns flags off. */
    static final String[] FLAGS = {"enablemobile", "enabledth", "enabledatacard", "enablepostpaid",
            "enableelectricity", "enablegas", "enableinsurance", "enablemoneytransferimps",
            "enabledthconnection", "enablebusbooking", "enableutilities", "enablemicroatm", "enableaeps",
            "enablehotel", "enableflight", "enablelandline", "enablewaterbill", "allowaddbalance",
            "allowreversebalance", "allowrequestpayment", "allowupdatepaymentrequests", "enableclareimps",
            "separatedmrbalance", "showcustomermobileinelectricity", "enablemembers", "enabletranservedmr",
            "enableekoimps", "allowcreatevendor", "allowcreatedealer", "allowcreatemdealer",
            "allowcreatesdealer", "enablecredit", "enableinstantpaydmr", "enableaepssettlement", "enablepg",
            "enablepgmain", "enablepgdmr", "enableupinative", "enablescantopay", "enableqrecharge", "enablekyc"};

    static void register(BackendServer s) {
        s.routes.put("appstatus", p -> json("statuscode", "SUCCESS", "status", "Server is up"));
        s.routes.put("login", p -> {
            BackendServer.User user = s.users.get(p.get("mobile"));
            if (user == null || !user.password.equals(p.get("password"))) {
                return json("statuscode", "FAILED", "status", "Invalid mobile number or password");
            }
            if (user.otp) {
                s.newOtp(user);
                return account(s, user, "LOGINOTP", "OTP sent to your mobile", "0", "true");
            }
            return account(s, user, "SUCCESS", "Login successful", s.newSession(user), "false");
        });
    }

    /** The account reply that AccountInfoLoader parses: profile, balances, flags, notices. */
    static String account(BackendServer s, BackendServer.User user, String code, String message,
                          String token, String otpStatus) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statuscode", code);
        m.put("status", message);
        m.put("balance", money(user.balance));
        m.put("dmrbalance", money(user.dmrBalance));
        m.put("lastlogin", "");
        m.put("lastactivity", "");
        m.put("email", user.email);
        m.put("showad", "false");
        m.put("addunitid", "");
        for (String flag : FLAGS) m.put(flag, String.valueOf(!user.disabled.contains(flag)));
        String[] names = user.name.split(" ", 2);
        m.put("firstname", names[0]);
        m.put("lastname", names.length > 1 ? names[1] : "");
        m.put("outletname", user.name);
        m.put("pincode", "");
        m.put("address", "");
        m.put("dob", "");
        m.put("role", user.role);
        m.put("otpstatus", otpStatus);
        m.put("apiToken", token);
        m.put("showbackground", "false");
        m.put("backgroundimagepath", "");
        m.put("iconpath", "");
        for (String key : new String[]{"aadhaarnumber", "pancard", "gstin", "aadhaarfilepath", "pancardfilepath"}) {
            m.put(key, "");
        }
        for (String key : new String[]{"isaadharverified", "ispancardverified", "isgstinverified", "validateaadharandpan"}) {
            m.put(key, "false");
        }
        int success = 0, failed = 0, pending = 0, refund = 0;
        Map<String, String> last = null;
        for (Map<String, String> t : s.transactions) {
            if (!user.mobile.equals(t.get("user"))) continue;
            switch (t.get("status")) {
                case "SUCCESS": success++; break;
                case "FAILED": failed++; break;
                case "PENDING": pending++; break;
                default: refund++;
            }
            if (t.containsKey("number")) last = t;
        }
        m.put("totalsuccess", String.valueOf(success));
        m.put("totalfailed", String.valueOf(failed));
        m.put("totalpending", String.valueOf(pending));
        m.put("totalrefund", String.valueOf(refund));
        for (String key : new String[]{"downlinemasterdistpackage", "downlinedistributorpackage",
                "downlineretailerpackage", "razorpay_key", "razorpay_key_dmr", "kycremark"}) {
            m.put(key, "");
        }
        m.put("saletarget", "0");
        m.put("totalsales", "0");
        m.put("remainingtarget", "0");
        m.put("pgminamt", "0");
        m.put("pgmaxamt", "0");
        m.put("qrechargecount", "0");
        m.put("kycstatus", "PENDING");
        m.put("kyc", "null");
        List<Object> notices = new ArrayList<>();
        notices.add(new BackendServer.Raw(json("message", "Welcome, " + user.name, "type", "info")));
        m.put("notices", notices);
        m.put("lastrecharge", last == null ? "null" : new BackendServer.Raw(json("providername", last.get("operator"),
                "mn", last.get("number"), "amt", last.get("amount"), "timestamp", last.get("time"),
                "status", last.get("status"))));
        return json(m);
    }
}
