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
        RechargeRoutes.register(s);
        ReportRoutes.register(s);
        PanelRoutes.register(s);
        TransferRoutes.register(s);
        s.routes.put("appstatus", p -> RechargeRoutes.withOperators(s, json("statuscode", "SUCCESS", "status", "Server is up")));
        s.routes.put("login", p -> {
            BackendServer.User user = s.users.get(p.get("mobile"));
            if (user == null || !user.password.equals(p.get("password"))) {
                return json("statuscode", "FAILED", "status", "Invalid mobile number or password");
            }
            // A request with the user's live session token is an account refresh: no new OTP.
            if (user.otp && s.sessions.get(p.get("token")) != user) {
                s.newOtp(user);
                return account(s, user, "LOGINOTP", "OTP sent to your mobile", "0", "true");
            }
            return account(s, user, "SUCCESS", "Login successful", s.newSession(user), "false");
        });
        s.routes.put("verifyotp", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null || !s.takeOtp(user.mobile, p.get("otp"))) {
                return json("statuscode", "FAILED", "status", "Invalid OTP");
            }
            return json("statuscode", "SUCCESS", "status", "OTP verified", "apiToken", s.newSession(user));
        });
        s.routes.put("forgotpassword", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null) return json("statuscode", "FAILED", "status", "No account for " + p.get("userid"));
            boolean noEmail = user.email == null || user.email.isEmpty();
            return json("statuscode", "SUCCESS", "status", "Your password has been sent to " + (noEmail ? "your mobile " + user.mobile : user.email));
        });
        s.routes.put("register", p -> {
            String mobile = p.get("mobile");
            if (s.users.containsKey(mobile)) return json("statuscode", "FAILED", "status", "Mobile number already registered");
            BackendServer.User user = new BackendServer.User();
            user.mobile = mobile;
            user.password = p.get("password");
            user.email = p.get("email");
            user.name = "";
            user.role = "Retailer";
            s.users.put(mobile, user);
            return json("statuscode", "SUCCESS", "status", "Registration successful, please login");
        });
        s.routes.put("changepassword", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null || !user.password.equals(p.get("oldpassword"))) {
                return json("statuscode", "FAILED", "status", "Old password is wrong");
            }
            user.password = p.get("newpassword");
            s.sessions.values().removeIf(u -> u == user);
            return json("statuscode", "SUCCESS", "status", "Password changed, please login again");
        });
        s.routes.put("startupcheck", p -> s.users.containsKey(p.get("userid"))
                ? json("statuscode", "OP", "status", "OK") : json("statuscode", "FAILED", "status", "Unknown user"));
        s.routes.put("userstats", p -> {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String type : new String[]{"prepaid", "postpaid", "dth", "landline", "electricity", "insurance"}) {
                int count = 0;
                for (Map<String, String> t : s.transactions) {
                    if (t.get("user").equals(p.get("userid")) && type.equals(t.get("type"))) count++;
                }
                m.put(type, String.valueOf(count));
            }
            m.put("infopopup", "false");
            m.put("infotitle", "");
            m.put("infohtml", "");
            return json(m);
        });
        s.routes.put("lastrecharges", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, String> t : s.transactions) {
                if (!t.get("user").equals(p.get("userid")) || !t.containsKey("number")) continue;
                list.add(json("providername", RechargeRoutes.operatorName(t.get("operator")), "mn", t.get("number"), "amt", t.get("amount"),
                        "deduction", t.get("amount"), "balance", t.get("balance"), "optranid", t.get("id"),
                        "status", t.get("status"), "timestamp", t.get("time"), "isrefundrequest", "false",
                        "isrefundprocessed", "false", "reqid", t.get("id"), "tranid", t.get("id")));
            }
            List<Object> raw = new ArrayList<>();
            for (Object o : list) raw.add(new BackendServer.Raw((String) o));
            return json(raw);
        });
        s.routes.put("commission", p -> ReportRoutes.commission(s, p));
        s.routes.put("banners", p -> json(List.of(new BackendServer.Raw(json("url", s.baseUrl() + "banner1.png")))));
        s.routes.put("walletrequest", p -> {
            if (!s.users.containsKey(p.get("userid"))) return json("statuscode", "ERROR", "status", "Unknown user");
            s.record(p.get("userid"), "walletrequest", "PENDING", null);
            return json("statuscode", "CALL", "status", "Your wallet request is recorded");
        });
        s.routes.put("contact", p -> json("name", "Sample Pay support", "phone", "1800000000",
                "email", "support@samplepay.example", "address", "Sample Pay office"));
        s.routes.put("feedback", p -> {
            if (!s.users.containsKey(p.get("userid"))) return json("statuscode", "FAILED", "status", "Unknown user");
            s.record(p.get("userid"), "feedback", "SUCCESS", null).put("message", p.get("message"));
            return json("statuscode", "SUCCESS", "status", "Thank you for your feedback");
        });
    }

    /** The account reply that AccountInfoLoader parses: profile, balances, flags, notices. */
    static String account(BackendServer s, BackendServer.User user, String code, String message,
                          String token, String otpStatus) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statuscode", code);
        m.put("status", message);
        m.put("balance", BackendServer.rupees(user.balance));
        m.put("dmrbalance", BackendServer.rupees(user.dmrBalance));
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
        m.putAll(s.profiles.getOrDefault(user.mobile, Map.of()));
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
