package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.money;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's endpoints for reports and statements. They list the transactions
 * the server recorded (BackendServer.transactions), in the date range asked (dd-MM-yyyy, inclusive),
 * reading the keys the other jobs record: recharges carry number, operator, balance; the panel's
 * credit/debit is "credit"/"debit" (number = the downline user) for the parent and
 * "credited"/"debited" (remarks) for the user, each with its owner's balance after; scan and pay is
 * "walletpay" (number = payee) and "walletreceive" (from); a money transfer carries name, acno, bank;
 * a payment (top-up) request is "paymentrequest" with mode, reference, bank and wallet. Offers and
 * commission rates come from reports.csv, the DMR wallets' moves from dmrfunds.csv.
 */
class ReportRoutes {

    static void register(BackendServer s) {
        List<String[]> catalogue = load();
        List<Map<String, String>> dmrFunds = dmrFunds();
        s.routes.put("todayreport", p -> {
            BackendServer.User user = user(s, p);
            if (user == null) return refusal();
            List<String> users = new ArrayList<>();
            users.add(user.mobile);
            return totals(s, p, users, "Report of " + user.name + " from " + p.get("fromdate") + " to " + p.get("todate"));
        });
        s.routes.put("todayreportdetail", p -> {
            BackendServer.User user = user(s, p);
            if (user == null) return refusal();
            return totals(s, p, downline(s, user.mobile), "Downline report");
        });
        s.routes.put("history", p -> {
            BackendServer.User user = user(s, p);
            if (user == null) return refusal();
            List<Object> rows = new ArrayList<>();
            String keyword = p.getOrDefault("keyword", "").toLowerCase();
            String type = p.getOrDefault("type", "");
            for (Map<String, String> t : inRange(s, p, user.mobile)) {
                if (!type.isEmpty() && !type.equals(t.get("status"))) continue;
                String summary = summary(t);
                if (!keyword.isEmpty() && !(summary + " " + t.get("id")).toLowerCase().contains(keyword)) continue;
                rows.add(row("status", t.get("status"), "summary", summary, "deduction", amount(t), "amt", amount(t),
                        "balance", t.getOrDefault("balance", ""), "timestamp", t.get("time"), "isrefundrequest", "false",
                        "isrefundprocessed", "false", "opname", t.getOrDefault("operator", t.get("type")),
                        "mn", t.getOrDefault("number", ""), "tranid", t.get("id")));
            }
            return page(p, rows);
        });
        s.routes.put("transaction", p -> {
            BackendServer.User user = user(s, p);
            if (user == null) return refusal();
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> t : s.transactions) {
                if (!user.mobile.equals(t.get("user")) || !t.get("id").equalsIgnoreCase(p.getOrDefault("tranid", "").trim())) continue;
                rows.add(row("id", t.get("id"), "title", amount(t), "name", t.getOrDefault("operator", t.get("type")),
                        "status", t.get("status"), "amount", t.getOrDefault("balance", ""), "date", t.get("time").replace(' ', 'T'),
                        "info", t.getOrDefault("number", ""), "detail", summary(t)));
            }
            return ok("Transaction " + p.get("tranid"), rows);
        });
        s.routes.put("repeattransaction", p -> {
            BackendServer.User user = user(s, p);
            if (user == null) return json("statuscode", "FAILED", "status", "Session expired, please login again");
            for (Map<String, String> t : new ArrayList<>(s.transactions)) {
                if (!user.mobile.equals(t.get("user")) || !t.get("id").equals(p.get("transactionid"))) continue;
                if (!t.containsKey("number")) break;
                double amount = Double.parseDouble(amount(t));
                if (amount > user.balance) return json("statuscode", "FAILED", "status", "Insufficient balance");
                user.balance -= amount;
                Map<String, String> again = s.record(user.mobile, t.get("type"), "SUCCESS", amount(t));
                for (String key : new String[]{"number", "operator"}) if (t.containsKey(key)) again.put(key, t.get(key));
                again.put("balance", money(user.balance));
                return json("statuscode", "SUCCESS", "status", "Transaction " + t.get("id") + " repeated as " + again.get("id"));
            }
            return json("statuscode", "FAILED", "status", "Transaction " + p.get("transactionid") + " can't be repeated");
        });
        s.routes.put("w2wreport", p -> {
            BackendServer.User user = user(s, p);
            if (user == null) return refusal();
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> t : inRange(s, p, user.mobile)) {
                boolean debit = "walletpay".equals(t.get("type"));
                if (!debit && !"walletreceive".equals(t.get("type"))) continue;
                String mobile = debit ? t.get("number") : t.get("from");
                rows.add(row("tranid", t.get("id"), "name", nameOf(s, mobile), "mobile", mobile, "amount", amount(t),
                        "type", debit ? "DEBIT" : "CREDIT", "balance", t.getOrDefault("balance", ""),
                        "remark", t.getOrDefault("remark", ""), "timestamp", t.get("time")));
            }
            return page(p, rows);
        });
        // Fund statements: the panel's credit/debit of a downline user, as the parent's records
        // ("credit"/"debit", number = the user) and the user's ("credited"/"debited"); the DMR
        // wallets' moves, which the company makes outside the app, are the records of dmrfunds.csv.
        s.routes.put("fundtransferstatement", p -> fundsSent(s, p, s.transactions));
        s.routes.put("fundtransferstatementdmr", p -> fundsSent(s, p, dmrFunds));
        s.routes.put("fundreceivedstatement", p -> fundsReceived(s, p, s.transactions));
        s.routes.put("fundreceivedstatementdmr", p -> fundsReceived(s, p, dmrFunds));
        s.routes.put("accountfills", p -> {
            BackendServer.User user = user(s, p);
            if (user == null) return refusal();
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> t : inRange(s, p, user.mobile)) {
                if (!"paymentrequest".equals(t.get("type"))) continue;
                rows.add(row("tranid", t.get("id"), "amount", amount(t), "mode", t.getOrDefault("mode", ""),
                        "reference", t.getOrDefault("reference", ""), "status", t.get("status"),
                        "remark", t.getOrDefault("remark", ""), "timestamp", t.get("time")));
            }
            return page(p, rows);
        });
        s.routes.put("dmrhistory", p -> {
            BackendServer.User user = user(s, p);
            if (user == null) return refusal();
            List<Object> rows = new ArrayList<>();
            String name = p.getOrDefault("name", "").toLowerCase();
            String status = p.getOrDefault("status", "");
            for (Map<String, String> t : inRange(s, p, user.mobile)) {
                if (!t.containsKey("acno") || !t.get("name").toLowerCase().contains(name)) continue;
                if (!status.isEmpty() && !status.equals(t.get("status"))) continue;
                rows.add(row("id", t.get("id"), "name", t.get("name"), "acno", t.get("acno"), "bank", t.getOrDefault("bank", ""),
                        "amount", amount(t), "status", t.get("status"), "date", t.get("time"), "rrn", t.getOrDefault("rrn", t.get("id"))));
            }
            return page(p, rows);
        });
        // Outstanding: a credit a user gave its downline (the panel's "credit" record) is due back
        // until collected; "collected" on the record holds what was collected so far.
        s.routes.put("outlist", p -> {
            BackendServer.User user = user(s, p);
            if (user == null) return refusal();
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> t : inRange(s, p, user.mobile)) {
                if (!"credit".equals(t.get("type"))) continue;
                rows.add(row("id", t.get("id"), "title", nameOf(s, t.get("number")), "subtitle", t.get("number"),
                        "date", t.get("time"), "amount", amount(t), "status", pending(t) > 0 ? "PENDING" : "COLLECTED",
                        "description", "Due Rs " + money(pending(t))));
            }
            return page(p, rows);
        });
        s.routes.put("stocklist", p -> {
            BackendServer.User user = user(s, p);
            if (user == null) return refusal();
            List<Object> rows = new ArrayList<>();
            for (Map<String, String> t : s.transactions) {
                if (!user.mobile.equals(t.get("user")) || !"credited".equals(t.get("type"))) continue;
                String parent = s.parents.getOrDefault(user.mobile, "");
                rows.add(row("id", t.get("id"), "title", "Stock from " + nameOf(s, parent), "subtitle", parent,
                        "date", t.get("time"), "amount", amount(t), "status", t.get("status"),
                        "description", t.getOrDefault("remarks", "")));
            }
            return page(p, rows);
        });
        s.routes.put("outdetails", p -> {
            BackendServer.User user = user(s, p);
            Map<String, String> t = user == null ? null : find(s, user.mobile, "credit", p.get("id"));
            if (t == null) return json("statuscode", "FAILED", "status", "No such outstanding entry");
            return details(t, row("title", nameOf(s, t.get("number")), "code", t.get("id"), "subtitle", t.get("number"),
                    "name", nameOf(s, t.get("number")), "amount", amount(t), "state", pending(t) > 0 ? "PENDING" : "COLLECTED",
                    "note", "Due Rs " + money(pending(t)), "createdat", iso(t), "items", collections(s, t)));
        });
        s.routes.put("fosoutdetails", p -> {
            BackendServer.User user = user(s, p);
            Map<String, String> t = user == null ? null : find(s, user.mobile, "credited", p.get("id"));
            if (t == null) return json("statuscode", "FAILED", "status", "No such stock entry");
            String parent = s.parents.getOrDefault(user.mobile, "");
            return json("statuscode", "SUCCESS", "status", "Stock " + t.get("id"),
                    "summary", row("first", amount(t), "second", t.get("status"), "third", parent),
                    "data", List.of(row("title", "Stock from " + nameOf(s, parent), "subtitle", parent, "code", t.get("id"),
                            "typetext", p.getOrDefault("typecode", ""), "statustext", t.get("status"),
                            "datetext", t.get("time"), "dateraw", iso(t), "noteone", t.getOrDefault("remarks", ""), "items", List.of())));
        });
        s.routes.put("downlineoutdetails", p -> {
            BackendServer.User user = user(s, p);
            if (user == null) return refusal();
            List<Object> rows = new ArrayList<>();
            double total = 0, due = 0;
            for (Map<String, String> t : inRange(s, p, user.mobile)) {
                if (!"credit".equals(t.get("type"))) continue;
                if (!p.getOrDefault("id", "").isEmpty() && !p.get("id").equals(t.get("number"))) continue;
                BackendServer.User member = s.users.get(t.get("number"));
                total += Double.parseDouble(amount(t));
                due += pending(t);
                rows.add(row("name", member == null ? "" : member.name, "mobile", t.get("number"),
                        "email", member == null ? "" : member.email, "amount", String.valueOf((int) Double.parseDouble(amount(t))),
                        "pendingcount", String.valueOf((int) pending(t)), "fee", "0", "code", t.get("id"),
                        "createdat", iso(t), "remarks", t.get("id"), "items", collections(s, t)));
            }
            return json("statuscode", "SUCCESS", "status", rows.size() + " records",
                    "summary", row("first", money(total), "second", money(total - due), "third", money(due)), "data", rows);
        });
        s.routes.put("collect", p -> {
            BackendServer.User user = user(s, p);
            Map<String, String> t = user == null ? null : find(s, user.mobile, "credit", p.get("refid"));
            if (t == null) return json("statuscode", "FAILED", "status", "No such outstanding entry");
            double amount = number(p.get("amount"), 0);
            if (amount <= 0 || amount > pending(t)) return json("statuscode", "FAILED", "status", "Enter an amount up to Rs " + money(pending(t)));
            t.put("collected", money(Double.parseDouble(t.getOrDefault("collected", "0")) + amount));
            s.record(user.mobile, "collect", "SUCCESS", money(amount)).put("refid", t.get("id"));
            return json("statuscode", "SUCCESS", "status", "Collected Rs " + money(amount) + " from " + nameOf(s, t.get("number")));
        });
        s.routes.put("cashback", p -> {
            if (user(s, p) == null) return refusal();
            List<Object> rows = new ArrayList<>();
            for (String[] f : catalogue) {
                if (f[0].equals("cashback")) rows.add(row("category", f[1], "title", f[2], "value", f[3], "validity", f[4], "detail", f[5]));
            }
            return ok(rows.size() + " offers", rows);
        });
    }


    /** The rows of stubs/backend/reports.csv: cash-back offers and commission rates. */
    static List<String[]> load() {
        try {
            return TransferRoutes.rows("reports.csv");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The DMR wallets' moves of stubs/backend/dmrfunds.csv as records: the columns are their keys
     * (number = the user credited or debited, or for "credited"/"debited" who did it).
     */
    static List<Map<String, String>> dmrFunds() {
        try {
            List<Map<String, String>> records = new ArrayList<>();
            List<String> lines = Files.readAllLines(Paths.get("stubs/backend/dmrfunds.csv"));
            String[] keys = lines.get(0).split(",");
            for (String line : lines.subList(1, lines.size())) {
                if (line.isBlank()) continue;
                String[] f = line.split(",", -1);
                Map<String, String> t = new LinkedHashMap<>();
                for (int i = 0; i < keys.length; i++) t.put(keys[i], f[i]);
                records.add(t);
            }
            return records;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The commission screen's and the dashboard's commission reply: the rate groups of the file
     * ("commission" rows: group, operator, rate, is-percent, slabs "from-to:rate;...").
     */
    static String commission(BackendServer s, Map<String, String> p) {
        if (user(s, p) == null) return refusal();
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (String[] f : load()) {
            if (!f[0].equals("commission")) continue;
            List<Object> slabs = new ArrayList<>();
            for (String slab : f[5].split(";")) {
                if (slab.isEmpty()) continue;
                String[] range = slab.split("[-:]");
                slabs.add(row("from", range[0], "to", range[1], "value", range[2], "ispercent", f[4]));
            }
            groups.computeIfAbsent(f[1], k -> new ArrayList<>()).add(row("name", f[2], "value", f[3], "ispercent", f[4], "slabs", slabs));
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, List<Object>> g : groups.entrySet()) data.add(row("name", g.getKey(), "items", g.getValue()));
        return ok("Your commission rates", data);
    }

    /** The fund statement of what a user credited or debited to its downline. */
    static String fundsSent(BackendServer s, Map<String, String> p, List<Map<String, String>> records) throws ParseException {
        BackendServer.User user = user(s, p);
        if (user == null) return "[]";
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> t : inRange(records, p, user.mobile)) {
            if (!"credit".equals(t.get("type")) && !"debit".equals(t.get("type"))) continue;
            BackendServer.User other = s.users.get(t.get("number"));
            rows.add(fundRow(t, "credit".equals(t.get("type")), t.get("number"), "UserName", t.get("number"),
                    "FirstName", other == null ? "" : other.name));
        }
        return json(newestPage(p, rows));
    }

    /** The fund statement of what was credited or debited to a user: by the record's number, else by its parent. */
    static String fundsReceived(BackendServer s, Map<String, String> p, List<Map<String, String>> records) throws ParseException {
        BackendServer.User user = user(s, p);
        if (user == null) return "[]";
        List<Object> rows = new ArrayList<>();
        for (Map<String, String> t : inRange(records, p, user.mobile)) {
            if (!"credited".equals(t.get("type")) && !"debited".equals(t.get("type"))) continue;
            String by = t.getOrDefault("number", s.parents.getOrDefault(user.mobile, ""));
            rows.add(fundRow(t, "credited".equals(t.get("type")), user.mobile, "paymentby", (by + " " + nameOf(s, by)).trim()));
        }
        return json(newestPage(p, rows));
    }

    static BackendServer.Raw fundRow(Map<String, String> t, boolean credit, String userId, String... more) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CREDIT", credit ? amount(t) : "0.00");
        m.put("DEBIT", credit ? "0.00" : amount(t));
        m.put("UserId", userId);
        m.put("Balance", t.getOrDefault("balance", ""));
        m.put("paymentinfo", t.getOrDefault("remarks", t.getOrDefault("remark", "")));
        m.put("tranid", t.get("id"));
        m.put("timestamp", t.get("time"));
        m.put("PaymentMode", t.getOrDefault("mode", "Wallet"));
        for (int i = 0; i < more.length; i += 2) m.put(more[i], more[i + 1]);
        return new BackendServer.Raw(json(m));
    }

    /** What is still due on a credit given to a downline user. */
    static double pending(Map<String, String> t) {
        return Double.parseDouble(amount(t)) - Double.parseDouble(t.getOrDefault("collected", "0"));
    }

    /** A user's record of a type by id, or null. */
    static Map<String, String> find(BackendServer s, String mobile, String type, String id) {
        for (Map<String, String> t : s.transactions) {
            if (mobile.equals(t.get("user")) && type.equals(t.get("type")) && t.get("id").equals(id)) return t;
        }
        return null;
    }

    /** The collections made on a credit, as the lines under its record. */
    static List<Object> collections(BackendServer s, Map<String, String> credit) {
        List<Object> items = new ArrayList<>();
        for (Map<String, String> t : s.transactions) {
            if ("collect".equals(t.get("type")) && credit.get("id").equals(t.get("refid"))) {
                items.add(row("name", "Collected Rs " + amount(t), "date", iso(t)));
            }
        }
        return items;
    }

    /** The out-details reply of one record: its amounts as the summary, and the record as the row. */
    static String details(Map<String, String> t, Object row) {
        return json("statuscode", "SUCCESS", "status", "Outstanding " + t.get("id"),
                "summary", row("first", amount(t), "second", money(Double.parseDouble(amount(t)) - pending(t)), "third", money(pending(t))),
                "data", List.of(row));
    }

    /** A record's time as the details screens read it: yyyy-MM-dd'T'HH:mm:ss. */
    static String iso(Map<String, String> t) {
        return t.get("time").replace(' ', 'T');
    }

    static String nameOf(BackendServer s, String mobile) {
        BackendServer.User user = s.users.get(mobile);
        return user == null ? "" : user.name;
    }

    /** The caller: the session of the token sent (some screens send it as userid), else the account named by userid. */
    static BackendServer.User user(BackendServer s, Map<String, String> p) {
        BackendServer.User user = s.sessions.get(p.get("token"));
        if (user == null) user = s.sessions.get(p.get("userid"));
        return user != null ? user : s.users.get(p.get("userid"));
    }

    /** The users below one in the panel's chain (those it created, and theirs). */
    static List<String> downline(BackendServer s, String mobile) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, String> e : s.parents.entrySet()) {
            if (e.getValue().equals(mobile)) {
                list.add(e.getKey());
                list.addAll(downline(s, e.getKey()));
            }
        }
        return list;
    }

    static String refusal() {
        return json("statuscode", "ERROR", "status", "Session expired, please login again");
    }

    static String ok(String status, Object data) {
        return json("statuscode", "SUCCESS", "status", status, "data", data);
    }

    static BackendServer.Raw row(Object... pairs) {
        return new BackendServer.Raw(json(pairs));
    }

    static String amount(Map<String, String> t) {
        return t.getOrDefault("amount", "0.00");
    }

    /** One line telling what a transaction was. */
    static String summary(Map<String, String> t) {
        StringBuilder sb = new StringBuilder(t.get("type"));
        if (t.containsKey("operator")) sb.append(' ').append(t.get("operator"));
        if (t.containsKey("number")) sb.append(' ').append(t.get("number"));
        if (t.containsKey("to")) sb.append(" to ").append(t.get("to"));
        if (t.containsKey("name")) sb.append(" to ").append(t.get("name"));
        return sb.append(" Rs ").append(amount(t)).toString();
    }

    /** The offset/limit page of rows, newest first, in the success envelope. */
    static String page(Map<String, String> p, List<Object> rows) {
        List<Object> page = newestPage(p, rows);
        return ok(page.size() + " records", page);
    }

    /** The offset/limit page of rows, newest first. */
    static List<Object> newestPage(Map<String, String> p, List<Object> rows) {
        List<Object> newest = new ArrayList<>(rows);
        java.util.Collections.reverse(newest);
        int offset = number(p.get("offset"), 0);
        int limit = number(p.get("limit"), newest.size());
        return new ArrayList<>(newest.subList(Math.min(offset, newest.size()), Math.min(offset + limit, newest.size())));
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /**
     * The transactions in the asked date range, of one user (or of everyone for null), oldest first;
     * a range left empty (a screen opened without dates) is every day.
     */
    static List<Map<String, String>> inRange(BackendServer s, Map<String, String> p, String mobile) throws ParseException {
        return inRange(s.transactions, p, mobile);
    }

    static List<Map<String, String>> inRange(List<Map<String, String>> records, Map<String, String> p, String mobile) throws ParseException {
        SimpleDateFormat dmy = new SimpleDateFormat("dd-MM-yyyy");
        dmy.setLenient(false);
        boolean all = p.getOrDefault("fromdate", "").isEmpty() && p.getOrDefault("todate", "").isEmpty();
        String from = all ? "0000" : new SimpleDateFormat("yyyy-MM-dd").format(dmy.parse(p.get("fromdate")));
        String to = all ? "9999" : new SimpleDateFormat("yyyy-MM-dd").format(dmy.parse(p.get("todate")));
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> t : records) {
            String day = t.get("time").substring(0, 10);
            if ((mobile == null || mobile.equals(t.get("user"))) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) list.add(t);
        }
        return list;
    }

    /** Count and sum by status of the users' transactions in range. */
    static String totals(BackendServer s, Map<String, String> p, List<String> users, String status) throws ParseException {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String kind : new String[]{"success", "failed", "pending", "refund"}) {
            int count = 0;
            double sum = 0;
            for (Map<String, String> t : inRange(s, p, null)) {
                if (!users.contains(t.get("user")) || !kind.equalsIgnoreCase(t.get("status"))) continue;
                count++;
                sum += Double.parseDouble(amount(t));
            }
            data.put(kind + "count", String.valueOf(count));
            data.put(kind + "amount", money(sum));
        }
        return ok(status, data);
    }
}
