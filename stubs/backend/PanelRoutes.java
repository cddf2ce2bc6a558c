package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.money;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The backend stand-in's endpoints for the account screens, the distributor panel and payments. */
class PanelRoutes {

    /** Who may create whom: a role's downline types. */
    static final Map<String, List<String>> DOWNLINE = Map.of(
            "SDealer", List.of("MDealer", "Dealer", "Vendor"),
            "MDealer", List.of("Dealer", "Vendor"),
            "Dealer", List.of("Vendor"));

    static void register(BackendServer s) {
        List<String[]> catalogue = load();
        s.routes.put("branches", p -> {
            if (caller(s, p.get("userid")) == null) return "[]";
            return json(rows(catalogue, "branch", false));
        });
        s.routes.put("createuser", p -> {
            BackendServer.User parent = caller(s, p.get("userid"));
            if (parent == null) return failed("Unknown user");
            String type = p.getOrDefault("usertype", "");
            if (!DOWNLINE.getOrDefault(parent.role, List.of()).contains(type)) {
                return failed("You can't create a " + (type.isEmpty() ? "user without a type" : type));
            }
            if (rows(catalogue, "branch", false).stream().noneMatch(b -> ((Map<?, ?>) b).get("code").equals(p.get("branchid")))) {
                return failed("Unknown branch");
            }
            String mobile = p.get("phone");
            if (s.users.containsKey(mobile)) return failed("Mobile number already registered");
            BackendServer.User user = new BackendServer.User();
            user.mobile = mobile;
            user.password = mobile.substring(mobile.length() - 6);
            user.name = p.getOrDefault("name", "");
            user.email = p.getOrDefault("email", "");
            user.role = type;
            s.users.put(mobile, user);
            s.parents.put(mobile, parent.mobile);
            s.record(parent.mobile, "createuser", "SUCCESS", null).put("number", mobile);
            return json("statuscode", "SUCCESS", "status", type + " " + user.name + " created; the password is sent to " + mobile);
        });
        s.routes.put("creditdebit", p -> {
            BackendServer.User parent = caller(s, p.get("userid"));
            BackendServer.User user = s.users.get(p.get("mobile"));
            if (parent == null) return failed("Unknown user");
            if (user == null || !parent.mobile.equals(s.parents.get(user.mobile))) return failed("No such user in your downline");
            double amount;
            try {
                amount = Double.parseDouble(p.get("amount"));
            } catch (RuntimeException e) {
                return failed("Invalid amount");
            }
            boolean debit = "debit".equals(p.get("type"));
            BackendServer.User from = debit ? user : parent;
            BackendServer.User to = debit ? parent : user;
            if (amount <= 0 || from.balance < amount) return failed("Insufficient balance");
            from.balance -= amount;
            to.balance += amount;
            Map<String, String> sent = s.record(parent.mobile, debit ? "debit" : "credit", "SUCCESS", money(amount));
            sent.put("number", user.mobile);
            sent.put("balance", money(parent.balance));
            Map<String, String> taken = s.record(user.mobile, debit ? "debited" : "credited", "SUCCESS", money(amount));
            taken.put("remarks", p.getOrDefault("remarks", ""));
            taken.put("balance", money(user.balance));
            return json("statuscode", "SUCCESS", "status", (debit ? "Debited " : "Credited ") + money(amount)
                    + (debit ? " from " : " to ") + user.mobile);
        });
        s.routes.put("userlist", p -> {
            BackendServer.User parent = caller(s, p.get("userid"));
            List<Object> list = new ArrayList<>();
            if (parent == null) return "[]";
            for (BackendServer.User user : s.users.values()) {
                if (!parent.mobile.equals(s.parents.get(user.mobile)) || !user.role.equals(p.get("usertype"))) continue;
                double credit = 0, debit = 0;
                Map<String, String> last = null;
                for (Map<String, String> t : s.transactions) {
                    if (!t.get("user").equals(user.mobile)) continue;
                    if (t.get("type").equals("credited")) credit += Double.parseDouble(t.get("amount"));
                    if (t.get("type").equals("debited")) debit += Double.parseDouble(t.get("amount"));
                    if (t.containsKey("amount")) last = t;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("CREDIT", money(credit));
                row.put("DEBIT", money(debit));
                row.put("UserId", user.mobile);
                row.put("Balance", money(user.balance));
                row.put("paymentinfo", last == null ? "" : last.get("type") + " " + last.get("amount"));
                row.put("tranid", last == null ? "" : last.get("id"));
                row.put("timestamp", last == null ? "" : last.get("time"));
                row.put("PaymentMode", last == null ? "" : "Wallet");
                row.put("UserName", user.mobile);
                row.put("FirstName", user.name);
                list.add(row);
            }
            return json(list);
        });
        s.routes.put("profileupdate", p -> {
            BackendServer.User user = caller(s, p.get("userid"));
            if (user == null) return failed("Unknown user");
            Map<String, String> profile = s.profiles.computeIfAbsent(user.mobile, k -> new LinkedHashMap<>());
            profile.put("aadhaarnumber", p.getOrDefault("phone", ""));
            profile.put("pancard", p.getOrDefault("idnumber", ""));
            profile.put("address", p.getOrDefault("address", ""));
            profile.put("city", p.getOrDefault("city", ""));
            if (!p.getOrDefault("photo", "").isEmpty()) profile.put("aadhaarfilepath", "kyc/" + user.mobile + "-aadhaar.png");
            if (!p.getOrDefault("idphoto", "").isEmpty()) profile.put("pancardfilepath", "kyc/" + user.mobile + "-pancard.png");
            user.name = p.getOrDefault("name", user.name);
            user.email = p.getOrDefault("email", user.email);
            return json("statuscode", "SUCCESS", "status", "Profile updated");
        });
        s.routes.put("paymentmodes", p -> caller(s, p.get("userid")) == null ? "[]" : json(rows(catalogue, "mode", false)));
        s.routes.put("depositbanks", p -> json(rows(catalogue, "bank", true)));
        s.routes.put("paymentrequest", p -> {
            BackendServer.User user = caller(s, p.get("userid"));
            if (user == null) return failed("Unknown user");
            String reference = p.getOrDefault("key", "");
            String mode = p.getOrDefault("BILL", "");
            if (rows(catalogue, "mode", false).stream().noneMatch(m -> ((Map<?, ?>) m).get("code").equals(mode))) {
                return failed("Choose a payment mode");
            }
            for (Map<String, String> t : s.transactions) {
                if ("paymentrequest".equals(t.get("type")) && reference.equals(t.get("reference"))) {
                    return failed("Reference " + reference + " was already requested");
                }
            }
            Map<String, String> t = s.record(user.mobile, "paymentrequest", "PENDING", null);
            t.put("reference", reference);
            t.put("mode", mode);
            t.put("bank", p.getOrDefault("bank", ""));
            t.put("wallet", p.getOrDefault("wallet", ""));
            t.put("date", p.getOrDefault("DTHCONN", ""));
            t.put("slip", String.valueOf(!p.getOrDefault("slip", "").isEmpty()));
            return json("statuscode", "SUCCESS", "status", "Payment request " + t.get("id") + " is sent for approval");
        });
        s.routes.put("ipaytransfer", p -> walletTransfer(s, p));
    }

    /**
     * Wallet to wallet (scan and pay): the payer's session token, the payee's username, amount and
     * pin. The IPay transfer shares the endpoint name; only this request sends a pin.
     */
    static String walletTransfer(BackendServer s, Map<String, String> p) {
        BackendServer.User payer = s.sessions.get(p.get("token"));
        if (payer == null) return failed("Session expired, please login again");
        BackendServer.User payee = s.users.get(p.get("mobile"));
        if (payee == null || payee == payer) return failed("No wallet for " + p.get("mobile"));
        double amount;
        try {
            amount = Double.parseDouble(p.get("amount"));
        } catch (RuntimeException e) {
            return failed("Invalid amount");
        }
        if (amount <= 0 || payer.balance < amount) return failed("Insufficient balance");
        payer.balance -= amount;
        payee.balance += amount;
        s.record(payer.mobile, "walletpay", "SUCCESS", money(amount)).put("number", payee.mobile);
        s.record(payee.mobile, "walletreceive", "SUCCESS", money(amount)).put("from", payer.mobile);
        return json("statuscode", "SUCCESS", "status", "Paid " + money(amount) + " to " + payee.name);
    }

    /** The caller, named by username (the app's client ref id) or by a session token. */
    static BackendServer.User caller(BackendServer s, String id) {
        if (id == null) return null;
        BackendServer.User user = s.users.get(id);
        return user != null ? user : s.sessions.get(id);
    }

    static String failed(String message) {
        return json("statuscode", "FAILED", "status", message);
    }

    /** The catalogue rows of one kind: code and label, and with details the bank's account fields. */
    static List<Object> rows(List<String[]> catalogue, String kind, boolean details) {
        List<Object> list = new ArrayList<>();
        for (String[] f : catalogue) {
            if (!f[0].equals(kind)) continue;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("code", f[1]);
            row.put("label", f[2]);
            if (details) {
                row.put("name", f[3]);
                row.put("accountno", f[4]);
                row.put("ifsc", f[5]);
                row.put("branch", f[6]);
            }
            list.add(row);
        }
        return list;
    }

    /** Branches, payment modes and deposit banks from stubs/backend/panel.csv. */
    static List<String[]> load() {
        try {
            List<String[]> rows = new ArrayList<>();
            List<String> lines = Files.readAllLines(Paths.get("stubs/backend/panel.csv"));
            for (String line : lines.subList(1, lines.size())) {
                if (!line.trim().isEmpty()) rows.add(line.split(",", -1));
            }
            return rows;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
