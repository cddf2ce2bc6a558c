package backend;

/** The backend stand-in's endpoints for recharges, bills and plans. */
class RechargeRoutes {

    static void register(BackendServer s) {
        registerBills(s);
        try {
            registerPlans(s);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- Bills: billfetch, recharge (payment of any operator, also prepaid and DTH),
    // rechargelist, applyloan. Due bills come from bills.csv; a paid bill is no longer due.

    /** The due bills of bills.csv by "operator|number", each with its reply fields. */
    static java.util.Map<String, java.util.Map<String, String>> loadBills() {
        java.util.Map<String, java.util.Map<String, String>> bills = new java.util.LinkedHashMap<>();
        try {
            java.util.List<String> lines = java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/backend/bills.csv"));
            String[] names = lines.get(0).split(",", -1);
            for (String line : lines.subList(1, lines.size())) {
                if (line.trim().isEmpty()) continue;
                String[] f = line.split(",", -1);
                java.util.Map<String, String> bill = new java.util.LinkedHashMap<>();
                for (int i = 2; i < names.length; i++) bill.put(names[i], f[i]);
                bills.put(f[0] + "|" + f[1], bill);
            }
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return bills;
    }

    /**
     * The category of an operator of operators.json ("operators": [{"id", "name", "type"}]) as a
     * transaction type: "Electricity" -> "electricity", "Insurance Payment API" -> "insurance";
     * null for an unknown operator.
     */
    static String operatorType(String id) throws Exception {
        org.json.JSONObject o = operator(id);
        if (o == null) return null;
        String type = o.getString("type").toLowerCase();
        return type.startsWith("insurance") ? "insurance" : type;
    }

    /** The name of an operator of operators.json; an unknown code stays as it is. */
    static String operatorName(String id) throws Exception {
        org.json.JSONObject o = operator(id);
        return o == null ? id : o.getString("name");
    }

    /** The entry of operators.json's "operators" with the id, or null. */
    static org.json.JSONObject operator(String id) throws Exception {
        org.json.JSONArray operators = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/backend/operators.json")), "UTF-8")).getJSONArray("operators");
        for (int i = 0; i < operators.length(); i++) {
            if (operators.getJSONObject(i).getString("id").equals(id)) return operators.getJSONObject(i);
        }
        return null;
    }

    /** The user a request names by "userid" (username) or, failing that, by its session "token". */
    static BackendServer.User requester(BackendServer s, java.util.Map<String, String> p) {
        BackendServer.User user = s.users.get(p.get("userid"));
        return user != null ? user : s.sessions.get(p.get("token"));
    }

    /**
     * Some bill screens name the number "remarks", the operator "servicetype" and the amount by the
     * API key ("key"); the bill routes read them under their plain names.
     */
    static void plainNames(java.util.Map<String, String> p) {
        p.putIfAbsent("number", p.get("remarks"));
        p.putIfAbsent("operator", p.get("servicetype"));
        p.putIfAbsent("amount", p.get("key"));
    }

    static void registerBills(BackendServer s) {
        java.util.Map<String, java.util.Map<String, String>> due = loadBills();
        s.routes.put("billfetch", p -> {
            plainNames(p);
            if (requester(s, p) == null) return BackendServer.json("status", "false", "message", "Unknown user");
            java.util.Map<String, String> bill = due.get(p.get("operator") + "|" + p.get("number"));
            if (bill == null) return BackendServer.json("status", "false", "message", "No bill due for " + p.get("number"));
            java.util.Map<String, Object> reply = new java.util.LinkedHashMap<>(bill);
            reply.put("status", "true");
            reply.put("message", "Bill fetched");
            return BackendServer.json(reply);
        });
        s.routes.put("recharge", p -> {
            plainNames(p);
            BackendServer.User user = requester(s, p);
            if (user == null) return BackendServer.json("status", "FAILED", "message", "Unknown user", "balance", "0", "txid", "");
            String type = operatorType(p.get("operator"));
            double amount;
            try {
                amount = Double.parseDouble(p.get("amount"));
            } catch (RuntimeException e) {
                amount = 0;
            }
            String message = type == null ? "Unknown operator " + p.get("operator") : !(amount > 0) ? "Invalid amount"
                    : amount > user.balance ? "Insufficient balance" : null;
            if (message != null) {
                return BackendServer.json("status", "FAILED", "message", message, "balance", BackendServer.money(user.balance), "txid", "");
            }
            user.balance -= amount;
            java.util.Map<String, String> t = s.record(user.mobile, type, "SUCCESS", BackendServer.money(amount));
            t.put("number", p.get("number"));
            t.put("operator", p.get("operator"));
            t.put("balance", BackendServer.money(user.balance));
            due.remove(p.get("operator") + "|" + p.get("number"));
            return BackendServer.json("status", "SUCCESS", "message", "Payment of Rs " + BackendServer.money(amount) + " for "
                    + p.get("number") + " successful", "balance", BackendServer.money(user.balance), "txid", t.get("id"));
        });
        s.routes.put("rechargelist", p -> {
            BackendServer.User user = s.sessions.get(p.get("token"));
            if (user == null) return BackendServer.json("statuscode", "ERROR", "status", "Session expired, please login again");
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (java.util.Map<String, String> t : s.transactions) {
                if (!user.mobile.equals(t.get("user")) || !t.containsKey("number")) continue;
                list.add(new BackendServer.Raw(BackendServer.json("title", t.get("amount"),
                        "info", t.get("operator") + " " + t.get("number") + " " + t.get("status"),
                        "date", t.get("time").replace(' ', 'T'))));
            }
            if (list.isEmpty()) return BackendServer.json("statuscode", "ELSE", "status", "No recharges yet");
            return BackendServer.json("statuscode", "QUE", "status", "OK", "list", list);
        });
        s.routes.put("applyloan", p -> {
            BackendServer.User user = requester(s, p);
            if (user == null) return BackendServer.json("status", "FAILED", "message", "Unknown user", "balance", "0", "txid", "");
            String id = p.get("beneficiaryid");
            for (java.util.Map<String, String> t : s.transactions) {
                if (user.mobile.equals(t.get("user")) && "applyloan".equals(t.get("type")) && id.equals(t.get("idnumber"))) {
                    return BackendServer.json("status", "FAILED", "message", "An application for " + id + " is already pending",
                            "balance", BackendServer.money(user.balance), "txid", t.get("id"));
                }
            }
            java.util.Map<String, String> t = s.record(user.mobile, "applyloan", "PENDING", null);
            t.put("idnumber", id);
            t.put("service", p.get("servicetype"));
            return BackendServer.json("status", "SUCCESS", "message", "Application " + t.get("id") + " received",
                    "balance", BackendServer.money(user.balance), "txid", t.get("id"));
        });
    }

    // ---- Recharges and plans: the operator data of the app-status reply
    // (operators.json), mobileplans, roffer, dthplans, dthinfo, dthconnectionplans, dthconnection.
    // Plans, R-offers, DTH connection plans and DTH customers come from plans.json.

    static org.json.JSONObject readJson(String name) throws Exception {
        return new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/backend/" + name)), "UTF-8"));
    }

    /**
     * The app-status reply with the operator data that OperatorLoader stores: operators.json's
     * keys, each operator's image made a picture URL of this server.
     */
    static String withOperators(BackendServer s, String reply) throws Exception {
        org.json.JSONObject object = new org.json.JSONObject(reply);
        org.json.JSONObject data = readJson("operators.json");
        org.json.JSONArray operators = data.getJSONArray("operators");
        for (int i = 0; i < operators.length(); i++) {
            org.json.JSONObject o = operators.getJSONObject(i);
            o.put("image", s.baseUrl() + o.getString("image"));
        }
        for (java.util.Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            object.put(key, data.get(key));
        }
        return object.toString();
    }

    /** The entries of a plans.json list whose "operator" is the given code. */
    static java.util.List<org.json.JSONObject> plans(org.json.JSONObject data, String list, String operator) throws Exception {
        java.util.List<org.json.JSONObject> found = new java.util.ArrayList<>();
        org.json.JSONArray array = data.getJSONArray(list);
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString("operator").equals(operator)) found.add(array.getJSONObject(i));
        }
        return found;
    }

    /** A mobile plan or R-offer as PlanApiClient reads it. */
    static BackendServer.Raw detail(String type, org.json.JSONObject plan) throws Exception {
        return new BackendServer.Raw(BackendServer.json("type", type, "title", plan.getString("price"),
                "value", plan.getString("validity"), "detail", plan.getString("detail"),
                "amount", "Rs " + plan.getString("price")));
    }

    static void registerPlans(BackendServer s) throws Exception {
        org.json.JSONObject data = readJson("plans.json");
        s.routes.put("mobileplans", p -> {
            if (s.sessions.get(p.get("token")) == null) return BackendServer.json("status", "FAILED", "message", "Session expired, please login again");
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (org.json.JSONObject plan : plans(data, "mobile", p.get("operator"))) {
                String circle = plan.getString("circle");
                if (circle.isEmpty() || circle.equals(p.get("circle"))) list.add(detail(plan.getString("type"), plan));
            }
            if (list.isEmpty()) return BackendServer.json("status", "FAILED", "message", "No plans for " + p.get("operator") + " in " + p.get("circle"));
            return BackendServer.json("status", "SUCCESS", "message", list.size() + " plans", "plans", list);
        });
        s.routes.put("roffer", p -> {
            if (s.sessions.get(p.get("token")) == null) return BackendServer.json("status", "FAILED", "message", "Session expired, please login again");
            String number = p.get("number");
            if (number == null || !number.matches("[6-9][0-9]{9}")) return BackendServer.json("status", "FAILED", "message", "Invalid mobile number " + number);
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (org.json.JSONObject plan : plans(data, "roffer", p.get("operator"))) list.add(detail("ROFFER", plan));
            if (list.isEmpty()) return BackendServer.json("status", "FAILED", "message", "No offers for " + number);
            return BackendServer.json("status", "SUCCESS", "message", list.size() + " offers for " + number, "plans", list);
        });
        s.routes.put("dthplans", p -> {
            if (s.sessions.get(p.get("token")) == null) return BackendServer.json("status", "FAILED", "message", "Session expired, please login again");
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (org.json.JSONObject plan : plans(data, "dth", p.get("operator"))) {
                plan = new org.json.JSONObject(plan.toString());
                plan.remove("operator");
                list.add(new BackendServer.Raw(plan.toString()));
            }
            if (list.isEmpty()) return BackendServer.json("status", "FAILED", "message", "No plans for " + p.get("operator"));
            return BackendServer.json("status", "SUCCESS", "message", list.size() + " plans", "plans", list);
        });
        s.routes.put("dthinfo", p -> {
            if (s.sessions.get(p.get("token")) == null) return BackendServer.json("status", "0", "desc", "Session expired, please login again");
            for (org.json.JSONObject c : plans(data, "dthcustomers", p.get("operator"))) {
                if (!c.getString("number").equals(p.get("number"))) continue;
                org.json.JSONObject record = new org.json.JSONObject(c.toString());
                for (String key : new String[]{"operator", "number", "tel"}) record.remove(key);
                return BackendServer.json("status", "1", "desc", "Customer found", "tel", c.getString("tel"),
                        "operator", p.get("operator"), "records", java.util.List.of(new BackendServer.Raw(record.toString())));
            }
            return BackendServer.json("status", "0", "desc", "No customer found for " + p.get("number"));
        });
        s.routes.put("dthconnectionplans", p -> {
            java.util.List<Object> list = new java.util.ArrayList<>();
            if (requester(s, p) == null) return BackendServer.json("status", "false", "message", "Unknown user");
            for (org.json.JSONObject plan : plans(data, "dthconnection", p.get("servicetype"))) {
                plan = new org.json.JSONObject(plan.toString());
                plan.remove("operator");
                list.add(new BackendServer.Raw(plan.toString()));
            }
            return BackendServer.json(list);
        });
        s.routes.put("dthconnection", p -> {
            BackendServer.User user = requester(s, p);
            if (user == null) return BackendServer.json("status", "FAILED", "message", "Unknown user", "balance", "0", "txid", "");
            org.json.JSONObject plan = null;
            for (org.json.JSONObject c : plans(data, "dthconnection", p.get("servicetype"))) {
                if (c.getString("productcode").equals(p.get("productcode"))) plan = c;
            }
            double amount;
            try {
                amount = Double.parseDouble(p.get("key"));
            } catch (RuntimeException e) {
                amount = 0;
            }
            String[] data2 = (p.get("data") + "|||").split("\\|", -1);
            String name = java.net.URLDecoder.decode(data2[1], "UTF-8");
            String message = plan == null ? "Unknown plan " + p.get("productcode")
                    : amount < Double.parseDouble(plan.getString("account")) ? "Pay at least Rs " + plan.getString("account") + " for this plan"
                    : amount > user.balance ? "Insufficient balance" : null;
            if (message != null) {
                return BackendServer.json("status", "FAILED", "message", message, "balance", BackendServer.money(user.balance), "txid", "");
            }
            user.balance -= amount;
            java.util.Map<String, String> t = s.record(user.mobile, "dthconnection", "SUCCESS", BackendServer.money(amount));
            t.put("number", p.get("remarks"));
            t.put("operator", p.get("servicetype"));
            t.put("balance", BackendServer.money(user.balance));
            t.put("customer", name);
            t.put("plan", plan.getString("plancode"));
            return BackendServer.json("status", "SUCCESS", "message", "New connection " + plan.getString("plancode") + " booked for "
                    + name + " (" + p.get("remarks") + ")", "balance", BackendServer.money(user.balance), "txid", t.get("id"));
        });
    }
}
