package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.money;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for money transfer and UPI. The bank directory,
 * the users' saved beneficiaries, the registered senders and the UPI payees come from small
 * files beside this one; senders, beneficiaries and OTPs then live in the server's memory, and
 * each transfer debits a balance and is recorded.
 */
class TransferRoutes {

    static final String DIR = "stubs/backend/";

    static void register(BackendServer s) {
        try {
            for (String[] f : rows("beneficiaries.csv")) {
                beneficiaries(s, f[0]).add(beneficiary(f[1], f[2], f[3], f[4], f[5], f[6]));
            }
            for (String[] f : rows("senders.csv")) {
                Map<String, String> sender = new LinkedHashMap<>();
                sender.put("mobile", f[0]);
                sender.put("owner", f[1]);
                sender.put("name", f[2]);
                sender.put("service", f[3]);
                sender.put("kyc", f[4]);
                sender.put("kycstatus", f[5]);
                sender.put("status", "1");
                s.senders.put(f[0], sender);
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        s.routes.put("accountinfo", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null || !user.password.equals(p.get("password"))) {
                return json("statuscode", "FAILED", "status", "Invalid mobile number or password");
            }
            // A refresh without a token gets the user's latest session, so the app keeps it.
            String token = p.getOrDefault("token", "");
            if (token.isEmpty()) {
                for (Map.Entry<String, BackendServer.User> e : s.sessions.entrySet()) {
                    if (e.getValue() == user) token = e.getKey();
                }
            }
            return Routes.account(s, user, "SUCCESS", "Account details", token, "false");
        });
        registerClare(s);
        registerIpay(s);
        registerUpi(s);
        registerEko(s);
        DmrRoutes.register(s);
    }

    // ---------------------------------------------------------------- Clare

    static void registerClare(BackendServer s) {
        // BeneficiaryListRequester reads a bare array of {id, acname, acno, ifsc, mobile, bankname}.
        s.routes.put("beneficiarylist", p -> {
            BackendServer.User user = s.sessions.get(p.get("token"));
            if (user == null) return json("statuscode", "ERROR", "status", "Session expired, please login again");
            List<Object> list = new ArrayList<>();
            for (Map<String, String> b : beneficiaries(s, user.mobile)) {
                list.add(new BackendServer.Raw(json("id", b.get("id"), "acname", b.get("name"), "acno", b.get("acno"),
                        "ifsc", b.get("ifsc"), "mobile", b.get("mobile"), "bankname", b.get("bank"))));
            }
            return json(list);
        });
        // LoggingStatusRequester reads {"status", "remark"}.
        s.routes.put("deletebeneficiary", p -> {
            BackendServer.User user = s.sessions.get(p.get("token"));
            if (user == null) return json("status", "FAILED", "remark", "Session expired, please login again");
            Map<String, String> b = find(beneficiaries(s, user.mobile), p.get("beneficiaryid"));
            if (b == null) return json("status", "FAILED", "remark", "No beneficiary " + p.get("beneficiaryid"));
            beneficiaries(s, user.mobile).remove(b);
            return json("status", "SUCCESS", "remark", b.get("name") + " is removed from your beneficiaries");
        });
        s.routes.put("banklist", p -> banks(s, p, "TD"));
        s.routes.put("searchbanklist", p -> banks(s, p, "0"));
        // TransactionStatusFetcher reads {"status", "remark"}; the DMR balance pays.
        s.routes.put("claretransfer", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null) return json("status", "FAILED", "remark", "Unknown user");
            Map<String, String> b = find(beneficiaries(s, user.mobile), p.get("beneficiaryid"));
            if (b == null) return json("status", "FAILED", "remark", "No beneficiary " + p.get("beneficiaryid"));
            String refusal = refusal(p.get("amount"), user.dmrBalance, "DMR balance");
            if (refusal != null) return json("status", "FAILED", "remark", refusal);
            double amount = Double.parseDouble(p.get("amount"));
            user.dmrBalance -= amount;
            Map<String, String> t = transfer(s, user, "clare", b, p.get("amount"), p.get("mode"), user.dmrBalance);
            return json("status", "SUCCESS", "remark", "Rs " + money(amount) + " sent to " + b.get("name")
                    + " (" + b.get("acno") + ") by " + p.get("mode") + ", transaction " + t.get("id"));
        });
    }

    static String banks(BackendServer s, Map<String, String> p, String code) throws Exception {
        if (!s.users.containsKey(p.get("userid"))) return json("statuscode", "ERROR", "status", "Unknown user");
        List<Object> list = new ArrayList<>();
        for (String[] f : rows("banks.csv")) {
            list.add(new BackendServer.Raw(json("id", f[0], "bankname", f[1], "ifsc", f[2], "bank_code", f[3], "bank_id", f[0])));
        }
        return json("statuscode", code, "status", list.size() + " banks", "list", list);
    }

    // ---------------------------------------------------------------- InstantPay

    static void registerIpay(BackendServer s) {
        // The remitter asked for, or else the one this user registered: its values, beneficiaries, limits.
        s.routes.put("ipayremitter", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null) return json("statuscode", "ERROR", "status", "Unknown user");
            Map<String, String> remitter = remitter(s, user, p.get("remitterid"));
            if (remitter == null) return json("statuscode", "RGH1", "status", "Sender " + p.get("remitterid") + " is not registered");
            List<Object> list = new ArrayList<>();
            for (Map<String, String> b : beneficiaries(s, remitter.get("mobile"))) list.add(b);
            return json("statuscode", "TXN", "status", "Remitter details", "session", ipaySession(user, remitter),
                    "list", list, "limits", limits("InstantPay Money Transfer"));
        });
        s.routes.put("ipayhistory", p -> {
            BackendServer.User user = ReportRoutes.user(s, p);
            if (user == null) return json("statuscode", "ERROR", "status", "Unknown user");
            // The caller's own InstantPay transfers within the dates sent.
            List<Object> list = new ArrayList<>();
            for (Map<String, String> t : ReportRoutes.inRange(s, p, user.mobile)) {
                if (!"ipay".equals(t.get("type"))) continue;
                list.add(json("id", t.get("id"), "name", t.get("name"), "acno", t.get("acno"), "bank", t.get("bank"),
                        "amount", t.get("amount"), "status", t.get("status"), "date", t.get("time"), "rrn", t.get("id")));
            }
            List<Object> raw = new ArrayList<>();
            for (Object o : list) raw.add(new BackendServer.Raw((String) o));
            return raw.isEmpty() ? json("statuscode", "IPAYH1", "status", "No transfers yet")
                    : json("statuscode", "IPAYH0", "status", raw.size() + " transfers", "list", raw);
        });
        s.routes.put("ipaywallet", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null) return json("statuscode", "ERROR", "status", "Unknown user");
            Map<String, String> remitter = remitter(s, user, null);
            if (remitter == null) return json("statuscode", "RGH1", "status", "No remitter is registered for this account");
            return json("statuscode", "TXN", "status", "Wallet", "session", ipaySession(user, remitter));
        });
        // A new sender: kept unverified until the OTP sent to the sender's mobile comes back.
        s.routes.put("ipaycreatesender", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null) return json("statuscode", "ERROR", "status", "Unknown user");
            String mobile = p.getOrDefault("mobile", "");
            Map<String, String> old = s.senders.get(mobile);
            if (old != null && "1".equals(old.get("status"))) return json("statuscode", "FAILED", "status", "Sender " + mobile + " is already registered");
            if (!mobile.matches("[0-9]{10}")) return json("statuscode", "FAILED", "status", "Invalid mobile number " + mobile);
            Map<String, String> sender = new LinkedHashMap<>();
            sender.put("mobile", mobile);
            sender.put("owner", user.mobile);
            sender.put("name", (p.getOrDefault("firstname", "") + " " + p.getOrDefault("lastname", "")).trim());
            sender.put("address", p.getOrDefault("address", ""));
            sender.put("service", "ipay");
            sender.put("kyc", "1");
            sender.put("status", "0");
            s.senders.put(mobile, sender);
            s.newOtp(mobile);
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("senderId", "S" + mobile);
            values.put("senderStatus", "0");
            return json("statuscode", "TXN", "status", "OTP sent to " + mobile, "session", values);
        });
        s.routes.put("ipayverifysender", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            String mobile = p.getOrDefault("mobile", "");
            Map<String, String> sender = s.senders.get(mobile);
            if (user == null || sender == null || !("S" + mobile).equals(p.get("senderid"))) {
                return json("statuscode", "FAILED", "status", "No sender " + mobile + " to verify");
            }
            if (!s.takeOtp(mobile, p.get("otp"))) return json("statuscode", "FAILED", "status", "Invalid OTP");
            sender.put("status", "1");
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("senderStatus", "1");
            values.put("remitterId", mobile);
            values.put("remitterName", sender.get("name"));
            s.currentSender.put(user.mobile, mobile);
            return json("statuscode", "TXN0", "status", "Sender " + sender.get("name") + " is verified", "session", values);
        });
        // The add-beneficiary tab (InstantPay, SPaisa, RBL): for the customer given, else the current sender.
        s.routes.put("dmraddbene", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null) return json("status", "FAILED", "remark", "Unknown user");
            String owner = p.getOrDefault("customerid", "");
            if (!s.senders.containsKey(owner)) owner = s.currentSender.get(user.mobile);
            if (owner == null) return json("status", "FAILED", "remark", "Choose a sender first");
            String name = p.getOrDefault("beneficiaryname", "").trim();
            String acno = p.getOrDefault("accountno", "").trim();
            if (name.isEmpty() || p.getOrDefault("ifsc", "").trim().isEmpty()) {
                return json("status", "FAILED", "remark", "Beneficiary name and IFSC are required");
            }
            int n = 0;
            for (List<Map<String, String>> l : s.beneficiaries.values()) n += l.size();
            Map<String, String> b = beneficiary("B" + (n + 1) + "N", name, p.getOrDefault("bankname", ""), acno,
                    p.get("ifsc").trim(), p.getOrDefault("mobile", ""));
            beneficiaries(s, owner).add(b);
            return json("status", "SUCCESS", "remark", name + " is added as a beneficiary");
        });
        // The scan-and-pay wallet transfer shares this name; only it sends a pin.
        BackendServer.Handler wallet = s.routes.get("ipaytransfer");
        s.routes.put("ipaytransfer", p -> {
            if (p.containsKey("pin") && wallet != null) return wallet.handle(p);
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null) return json("statuscode", "ERROR", "status", "Unknown user");
            Map<String, String> remitter = remitter(s, user, null);
            Map<String, String> b = remitter == null ? null : find(beneficiaries(s, remitter.get("mobile")), p.get("beneficiaryid"));
            if (b == null) return json("statuscode", "FAILED", "status", "No beneficiary " + p.get("beneficiaryid"));
            String amountText = p.get("key");
            String refusal = refusal(amountText, user.balance, "balance");
            if (refusal != null) return json("statuscode", "FAILED", "status", refusal);
            double amount = Double.parseDouble(amountText);
            user.balance -= amount;
            Map<String, String> t = transfer(s, user, "ipay", b, amountText, p.get("mode"), user.balance);
            t.put("sender", remitter.get("mobile"));
            return json("statuscode", "SIPAY", "status", "Rs " + money(amount) + " sent to " + b.get("name")
                    + " (" + b.get("acno") + "), transaction " + t.get("id"), "session", ipaySession(user, remitter));
        });
    }

    /** The registered InstantPay remitter asked for, or else the one the user works for at present. */
    static Map<String, String> remitter(BackendServer s, BackendServer.User user, String id) {
        if (id == null || id.isEmpty()) id = s.currentSender.get(user.mobile);
        Map<String, String> r = id == null ? null : s.senders.get(id);
        if (r == null || !"ipay".equals(r.get("service")) || !"1".equals(r.get("status"))) return null;
        s.currentSender.put(user.mobile, id);
        return r;
    }

    /** The values the IPay screens keep: remitter, KYC flag and status, limit and whole-rupee balances. */
    static Map<String, Object> ipaySession(BackendServer.User user, Map<String, String> remitter) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("remitterName", remitter.get("name"));
        m.put("remitterId", remitter.get("mobile"));
        m.put("remitterLimit", String.valueOf((long) Math.min(25000, user.balance)));
        m.put("ipayKycFlag", remitter.get("kyc"));
        m.put("kycStatus", remitter.getOrDefault("kycstatus", ""));
        m.put("balance", String.valueOf((long) user.balance));
        m.put("dmrBalance", String.valueOf((long) user.dmrBalance));
        return m;
    }

    static Map<String, Object> limits(String title) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", title);
        m.put("heading", "Enter the sender's mobile number");
        m.put("value", "IMPS / NEFT");
        m.put("min", "100");
        m.put("max", "25000");
        m.put("minmsg", "Minimum amount is Rs 100");
        m.put("maxmsg", "Maximum amount is Rs 25000");
        return m;
    }

    // ---------------------------------------------------------------- Eko

    static void registerEko(BackendServer s) {
        // "00" a verified customer, "01" one waiting for the OTC (status = its reference), "463" unknown.
        s.routes.put("ekocustomer", p -> {
            if (!s.users.containsKey(p.get("userid"))) return json("statuscode", "ERROR", "status", "Unknown user");
            String mobile = p.getOrDefault("customerid", "");
            Map<String, String> c = s.senders.get(mobile);
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("customerId", mobile);
            if (c == null || !"eko".equals(c.get("service"))) {
                return json("statuscode", "463", "status", "Customer " + mobile + " is not registered", "session", values);
            }
            if (!"1".equals(c.get("status"))) return json("statuscode", "01", "status", c.get("reference"), "session", values);
            s.currentSender.put(p.get("userid"), mobile);
            values.put("senderId", mobile);
            values.put("senderName", c.get("name"));
            return json("statuscode", "00", "status", "Customer " + c.get("name"), "session", values);
        });
        s.routes.put("ekocreatecustomer", p -> {
            if (!s.users.containsKey(p.get("userid"))) return json("statuscode", "ERROR", "status", "Unknown user");
            String mobile = p.getOrDefault("customerid", "");
            if (!mobile.matches("[0-9]{10}")) return json("statuscode", "ERROR", "status", "Invalid mobile number " + mobile);
            if (s.senders.containsKey(mobile)) return json("statuscode", "ERROR", "status", "Customer " + mobile + " is already registered");
            Map<String, String> c = new LinkedHashMap<>();
            c.put("mobile", mobile);
            c.put("owner", p.get("userid"));
            c.put("name", p.getOrDefault("name", ""));
            c.put("pincode", p.getOrDefault("pincode", ""));
            c.put("service", "eko");
            c.put("status", "0");
            c.put("reference", "OTC" + mobile);
            s.senders.put(mobile, c);
            s.newOtp(mobile);
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("customerId", mobile);
            return json("statuscode", "01", "status", c.get("reference"), "session", values);
        });
        s.routes.put("ekootcverify", p -> {
            String mobile = p.getOrDefault("customerid", "");
            Map<String, String> c = s.senders.get(mobile);
            if (c == null || !s.takeOtp(mobile, p.get("otp"))) return json("statuscode", "FAILED", "status", "Invalid OTC, please try again");
            c.put("status", "1");
            return json("statuscode", "0", "status", "Customer " + c.get("name") + " is verified");
        });
        s.routes.put("ekootcresend", p -> {
            String mobile = p.getOrDefault("customerid", "");
            Map<String, String> c = s.senders.get(mobile);
            if (c == null || !String.valueOf(c.get("reference")).equals(p.get("reference"))) {
                return json("statuscode", "ERROR", "status", "No OTC to resend for " + mobile);
            }
            s.newOtp(mobile);
            return json("statuscode", "OTP", "status", "OTC sent again to " + mobile);
        });
        s.routes.put("ekobenelist", p -> {
            if (!s.users.containsKey(p.get("userid"))) return json("statuscode", "ERROR", "status", "Unknown user");
            List<Object> list = new ArrayList<>(beneficiaries(s, p.getOrDefault("customerid", "")));
            return json("statuscode", "0", "status", list.size() + " beneficiaries", "list", list);
        });
        // The Eko transfer (servicetype 89) pays from the DMR balance: "EKO" when done.
        s.routes.put("dmrtransfer", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null) return json("statuscode", "ERROR", "status", "Unknown user");
            Map<String, String> b = find(beneficiaries(s, p.getOrDefault("customerid", "")), p.get("beneficiaryid"));
            if (b == null) return json("statuscode", "FAILED", "status", "No beneficiary " + p.get("beneficiaryid"));
            String refusal = refusal(p.get("amount"), user.dmrBalance, "DMR balance");
            if (refusal != null) return json("statuscode", "FAILED", "status", refusal);
            double amount = Double.parseDouble(p.get("amount"));
            user.dmrBalance -= amount;
            String remarks = p.getOrDefault("remarks", "");
            Map<String, String> t = transfer(s, user, "eko", b, p.get("amount"), remarks.split("_")[0], user.dmrBalance);
            t.put("sender", p.get("customerid"));
            return json("statuscode", "EKO", "status", "Rs " + money(amount) + " sent to " + b.get("name")
                    + " (" + b.get("acno") + "), transaction " + t.get("id"));
        });
    }

    // ---------------------------------------------------------------- UPI

    static void registerUpi(BackendServer s) {
        // The verify reply carries the payee's JSON as its status text.
        s.routes.put("verifyupi", p -> {
            if (!s.users.containsKey(p.get("userid"))) return json("statuscode", "FAILED", "status", "Unknown user");
            String name = upiPayee(p.get("upihandle"));
            String payee = name == null
                    ? json("status", "FAILED", "remark", "No UPI account for " + p.get("upihandle"))
                    : json("status", "SUCCESS", "remark", "Verified", "acname", name);
            return json("statuscode", "UPI", "status", payee);
        });
        // A payment to a UPI id (typed, or a scanned upi://pay string) from the main balance.
        s.routes.put("vpatransfer", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null) return json("statuscode", "ERROR", "status", "Unknown user");
            String handle = p.getOrDefault("upidata", "");
            if (handle.startsWith("upi://")) handle = BackendServer.parseForm(handle.substring(handle.indexOf('?') + 1)).getOrDefault("pa", "");
            String name = upiPayee(handle);
            if (name == null) return json("statuscode", "FAILED", "status", "No UPI account for " + handle);
            String refusal = refusal(p.get("amount"), user.balance, "balance");
            if (refusal != null) return json("statuscode", "FAILED", "status", refusal);
            double amount = Double.parseDouble(p.get("amount"));
            user.balance -= amount;
            Map<String, String> t = s.record(user.mobile, "upi", "SUCCESS", money(amount));
            t.put("payee", handle);
            t.put("name", name);
            t.put("note", p.getOrDefault("note", ""));
            t.put("balance", money(user.balance));
            return json("statuscode", "VPA", "status", "Rs " + money(amount) + " paid to " + name + " (" + handle
                    + "), transaction " + t.get("id"));
        });
    }

    static String upiPayee(String handle) throws Exception {
        for (String[] f : rows("upi.csv")) if (f[0].equalsIgnoreCase(handle == null ? "" : handle.trim())) return f[1];
        return null;
    }

    // ---------------------------------------------------------------- shared

    /** Why an amount can't be paid from a balance, or null when it can. */
    static String refusal(String amountText, double balance, String balanceName) {
        double amount;
        try {
            amount = Double.parseDouble(amountText);
        } catch (RuntimeException e) {
            return "Invalid amount";
        }
        if (amount <= 0) return "Invalid amount";
        if (amount > balance) return "Insufficient " + balanceName + " (Rs " + money(balance) + ")";
        return null;
    }

    static Map<String, String> transfer(BackendServer s, BackendServer.User user, String type, Map<String, String> b,
                                        String amount, String mode, double balance) {
        Map<String, String> t = s.record(user.mobile, type, "SUCCESS", money(Double.parseDouble(amount)));
        t.put("beneficiary", b.get("id"));
        t.put("name", b.get("name"));
        t.put("acno", b.get("acno"));
        t.put("bank", b.get("bank"));
        t.put("ifsc", b.get("ifsc"));
        t.put("mode", mode == null ? "" : mode);
        t.put("balance", money(balance));
        return t;
    }

    static List<Map<String, String>> beneficiaries(BackendServer s, String owner) {
        return s.beneficiaries.computeIfAbsent(owner, k -> new ArrayList<>());
    }

    static Map<String, String> beneficiary(String id, String name, String bank, String acno, String ifsc, String mobile) {
        Map<String, String> b = new LinkedHashMap<>();
        b.put("id", id);
        b.put("name", name);
        b.put("bank", bank);
        b.put("acno", acno);
        b.put("ifsc", ifsc);
        b.put("mobile", mobile);
        b.put("ackno", id);
        return b;
    }

    static Map<String, String> find(List<Map<String, String>> list, String id) {
        for (Map<String, String> b : list) if (b.get("id").equals(id)) return b;
        return null;
    }

    /** The data rows of a CSV file beside this class (the header line skipped). */
    static List<String[]> rows(String file) throws java.io.IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(Paths.get(DIR + file));
        for (String line : lines.subList(1, lines.size())) if (!line.trim().isEmpty()) rows.add(line.split(",", -1));
        return rows;
    }
}
