package backend;

import static backend.BackendServer.json;
import static backend.BackendServer.money;
import static backend.TransferRoutes.beneficiaries;
import static backend.TransferRoutes.find;
import static backend.TransferRoutes.refusal;
import static backend.TransferRoutes.transfer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend stand-in's further money-transfer endpoints: the Eko beneficiary form and refund
 * OTP, the InstantPay sender KYC, beneficiary OTP and old-sender check, the SPaisa and RBL
 * services, and the list of a user's DMR transfers. They work on TransferRoutes' senders,
 * beneficiaries, OTPs, balances and recorded transfers.
 */
class DmrRoutes {

    static void register(BackendServer s) {
        registerEko(s);
        registerIpay(s);
        registerSpaisa(s);
        registerRbl(s);
        // TransactionsFragment (AccountListFetcher) reads a bare array of the user's DMR transfers.
        s.routes.put("dmrtransactions", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            List<Object> list = new ArrayList<>();
            for (Map<String, String> t : s.transactions) {
                if (user == null || !user.mobile.equals(t.get("user")) || !t.containsKey("beneficiary")) continue;
                list.add(new BackendServer.Raw(json("acname", t.get("name"), "acno", t.get("acno"),
                        "ifsc", t.getOrDefault("ifsc", ""), "amt", t.get("amount"), "yourcost", t.get("amount"),
                        "status", t.get("status"), "rrn", t.get("id"), "timestamp", t.get("time").replace(' ', 'T'))));
            }
            return json(list);
        });
    }

    /** The user's balance as the SPaisa, RBL and InstantPay screens parse it. */
    static Map<String, Object> balance(BackendServer.User user) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("balance", BackendServer.rupees(user.balance));
        return m;
    }

    // ---------------------------------------------------------------- Eko

    static void registerEko(BackendServer s) {
        // StatusApi reads {status, message, response_type_id, response_status_id}; "0" is added.
        s.routes.put("addbeneficiary", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            String owner = p.getOrDefault("mobile", "");
            Map<String, String> c = s.senders.get(owner);
            if (user != null && (c == null || !"eko".equals(c.get("service")))) owner = s.currentSender.get(user.mobile);
            c = owner == null ? null : s.senders.get(owner);
            String[] account = p.getOrDefault("ifsc", "").split("_", 2);
            String name = p.getOrDefault("beneficiaryname", "").trim();
            String reply = null;
            if (user == null || c == null || !"eko".equals(c.get("service"))) reply = "Choose a customer first";
            else if (name.isEmpty() || account.length < 2 || account[0].isEmpty() || account[1].isEmpty()) {
                reply = "Beneficiary name, account and IFSC are required";
            }
            if (reply != null) return json("status", "1", "message", reply, "response_type_id", "-1", "response_status_id", "1");
            int n = 0;
            for (List<Map<String, String>> l : s.beneficiaries.values()) n += l.size();
            beneficiaries(s, owner).add(TransferRoutes.beneficiary("B" + (n + 1) + "N", name, bankOf(account[1]), account[0],
                    account[1], p.getOrDefault("beneficiarymobile", "")));
            return json("status", "0", "message", name + " is added as a beneficiary of " + c.get("name"),
                    "response_type_id", "43", "response_status_id", "0");
        });
        // RechargeRequest2 reads {status, message, balance}; the message is the account's JSON.
        s.routes.put("verifyaccount", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null) return json("status", "FAILED", "message", json("message", "Unknown user"));
            String acno = p.getOrDefault("accountno", "").trim(), ifsc = p.getOrDefault("ifsc", "").trim();
            for (List<Map<String, String>> l : s.beneficiaries.values()) {
                for (Map<String, String> b : l) {
                    if (!b.get("acno").equals(acno) || !b.get("ifsc").equalsIgnoreCase(ifsc)) continue;
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("recipient_name", b.get("name"));
                    data.put("account", acno);
                    data.put("ifsc", b.get("ifsc"));
                    data.put("bank", b.get("bank"));
                    return json("status", "SUCCESS", "message", json("data", data), "balance", money(user.balance));
                }
            }
            return json("status", "FAILED", "message", json("message", "No account " + acno + " at " + ifsc), "balance", money(user.balance));
        });
        // The refund of a recorded Eko transfer: the OTP goes to its customer; "0" refunded.
        s.routes.put("ekorefundresend", p -> {
            Map<String, String> t = refundable(s, p);
            if (t == null) return json("statuscode", "ERROR", "status", "No refund for transaction " + p.get("transactionid"));
            s.newOtp(t.get("id"));
            return json("statuscode", "OTP", "status", "Refund OTP sent to " + t.get("sender"));
        });
        s.routes.put("ekorefundotp", p -> {
            Map<String, String> t = refundable(s, p);
            if (t == null) return json("statuscode", "ERROR", "status", "No refund for transaction " + p.get("transactionid"));
            if (!s.takeOtp(t.get("id"), p.get("otp"))) return json("statuscode", "FAILED", "status", "Invalid OTP");
            BackendServer.User user = s.users.get(t.get("user"));
            user.dmrBalance += Double.parseDouble(t.get("amount"));
            t.put("status", "REFUNDED");
            return json("statuscode", "0", "status", "Rs " + t.get("amount") + " of " + t.get("id") + " is refunded, DMR balance Rs "
                    + money(user.dmrBalance));
        });
    }

    static Map<String, String> refundable(BackendServer s, Map<String, String> p) {
        for (Map<String, String> t : s.transactions) {
            if (t.get("id").equals(p.get("transactionid")) && t.get("user").equals(p.get("userid"))
                    && "eko".equals(t.get("type")) && "SUCCESS".equals(t.get("status"))) return t;
        }
        return null;
    }

    /** The bank of banks.csv whose code begins the IFSC. */
    static String bankOf(String ifsc) throws Exception {
        for (String[] f : TransferRoutes.rows("banks.csv")) if (ifsc.toUpperCase().startsWith(f[3])) return f[1];
        return "";
    }

    // ---------------------------------------------------------------- InstantPay

    static void registerIpay(BackendServer s) {
        // The e-KYC of the current remitter: StatusRequester reads {status, remark} ("SEND"),
        // StatusRequester2 {statuscode, status} ("TXN" done).
        s.routes.put("registrationOTP", p -> {
            Map<String, String> r = kycRemitter(s, p);
            if (r == null) return json("status", "FAILED", "remark", "No sender needs e-KYC");
            s.newOtp(r.get("mobile"));
            return json("status", "SEND", "remark", "OTP sent to " + r.get("mobile"));
        });
        s.routes.put("registration", p -> {
            Map<String, String> r = kycRemitter(s, p);
            if (r == null) return json("statuscode", "FAILED", "status", "No sender needs e-KYC");
            if (!s.takeOtp(r.get("mobile"), p.get("otp"))) return json("statuscode", "FAILED", "status", "Invalid OTP");
            r.put("kyc", "1");
            r.put("kycstatus", "VERIFIED");
            return json("statuscode", "TXN", "status", "e-KYC of " + r.get("name") + " is done");
        });
        // A beneficiary's OTP: sent to the remitter ("SEND"), then checked ("TXN").
        for (String name : new String[]{"ipaybeneotp", "ipaybeneotpresend"}) {
            s.routes.put(name, p -> {
                Map<String, String> b = ipayBeneficiary(s, p);
                if (b == null) return json("status", "FAILED", "remark", "No beneficiary " + p.get("beneficiaryid"));
                s.newOtp(p.get("remitterid"));
                return json("status", "SEND", "remark", "OTP sent to " + p.get("remitterid") + " for " + b.get("name"));
            });
        }
        for (String name : new String[]{"ipaybeneotpverify", "ipaybeneotpsubmit"}) {
            s.routes.put(name, p -> {
                Map<String, String> b = ipayBeneficiary(s, p);
                if (b == null) return json("statuscode", "FAILED", "status", "No beneficiary " + p.get("beneficiaryid"));
                if (!s.takeOtp(p.get("remitterid"), p.get("otp"))) return json("statuscode", "FAILED", "status", "Invalid OTP");
                b.put("verified", "1");
                return json("statuscode", "TXN", "status", "Beneficiary " + b.get("name") + " is verified");
            });
        }
        // An InstantPay sender not yet verified: its OTP verifies it ("TXN0"); with none pending, one is sent.
        s.routes.put("ipayverifyoldsender", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            String mobile = p.getOrDefault("mobile", "");
            Map<String, String> sender = s.senders.get(mobile);
            if (user == null || sender == null || !"ipay".equals(sender.get("service"))) {
                return json("statuscode", "FAILED", "status", "No sender " + mobile);
            }
            if ("1".equals(sender.get("status"))) return json("statuscode", "FAILED", "status", "Sender " + mobile + " is already verified");
            if (!s.issuedOtps.containsKey(mobile)) {
                s.newOtp(mobile);
                return json("statuscode", "OTP", "status", "OTP sent to " + mobile);
            }
            if (!s.takeOtp(mobile, p.get("otp"))) return json("statuscode", "FAILED", "status", "Invalid OTP");
            sender.put("status", "1");
            s.currentSender.put(user.mobile, mobile);
            Map<String, Object> values = TransferRoutes.ipaySession(user, sender);
            values.put("senderStatus", "1");
            return json("statuscode", "TXN0", "status", "Sender " + sender.get("name") + " is verified", "session", values);
        });
    }

    static Map<String, String> kycRemitter(BackendServer s, Map<String, String> p) {
        BackendServer.User user = s.users.get(p.get("userid"));
        Map<String, String> r = user == null ? null : TransferRoutes.remitter(s, user, null);
        return r == null || !"REQUIRED".equals(r.get("kycstatus")) ? null : r;
    }

    static Map<String, String> ipayBeneficiary(BackendServer s, Map<String, String> p) {
        BackendServer.User user = s.users.get(p.get("userid"));
        Map<String, String> r = user == null ? null : TransferRoutes.remitter(s, user, p.get("remitterid"));
        return r == null ? null : find(beneficiaries(s, r.get("mobile")), p.get("beneficiaryid"));
    }

    // ---------------------------------------------------------------- SPaisa

    static void registerSpaisa(BackendServer s) {
        // "0" a verified sender (its values in the session), "23" one to register or verify.
        s.routes.put("spsender", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null) return json("statuscode", "ERROR", "status", "Unknown user");
            String mobile = p.getOrDefault("mobile", "");
            Map<String, String> c = s.senders.get(mobile);
            Map<String, Object> values = spSession(s, user, mobile);
            if (c == null || !"sp".equals(c.get("service")) || !"1".equals(c.get("status"))) {
                return json("statuscode", "23", "status", "Sender " + mobile + " is not registered", "session", values);
            }
            s.currentSender.put(user.mobile, mobile);
            values.put("senderId", mobile);
            values.put("senderName", c.get("name"));
            return json("statuscode", "0", "status", "Sender " + c.get("name"), "session", values);
        });
        s.routes.put("spsenderdetail", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            Map<String, String> c = s.senders.get(p.getOrDefault("mobile", ""));
            if (user == null || c == null || !"sp".equals(c.get("service"))) return json("statuscode", "ERROR", "status", "No sender " + p.get("mobile"));
            return json("statuscode", "0", "status", "Sender " + c.get("name"), "session", spSession(s, user, c.get("mobile")));
        });
        s.routes.put("spbenelist", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            String mobile = user == null ? null : s.currentSender.get(user.mobile);
            if (mobile == null) return json("statuscode", "ERROR", "status", "Choose a sender first");
            List<Object> list = new ArrayList<>(beneficiaries(s, mobile));
            return json("statuscode", "0", "status", list.size() + " beneficiaries", "list", list);
        });
        // A new sender waits for the OTP sent to its mobile: "23" with the reference.
        s.routes.put("spregister", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            String mobile = p.getOrDefault("mobile", "");
            if (user == null) return json("statuscode", "ERROR", "status", "Unknown user");
            if (!mobile.matches("[0-9]{10}")) return json("statuscode", "ERROR", "status", "Invalid mobile number " + mobile);
            Map<String, String> c = s.senders.get(mobile);
            if (c != null && "1".equals(c.get("status"))) return json("statuscode", "ERROR", "status", "Sender " + mobile + " is already registered");
            c = new LinkedHashMap<>();
            c.put("mobile", mobile);
            c.put("owner", user.mobile);
            c.put("name", p.getOrDefault("name", "").trim());
            c.put("pincode", p.getOrDefault("pincode", ""));
            c.put("service", "sp");
            c.put("status", "0");
            c.put("reference", "SPR" + mobile);
            s.senders.put(mobile, c);
            s.newOtp(mobile);
            Map<String, Object> values = new LinkedHashMap<>();
            values.put("customerId", mobile);
            return json("statuscode", "23", "status", c.get("reference"), "session", values);
        });
        s.routes.put("spotc", p -> {
            Map<String, String> c = spPending(s, p);
            if (c == null) return json("statuscode", "ERROR", "status", "No sender " + p.get("mobile") + " to verify");
            if (!s.takeOtp(c.get("mobile"), p.get("otp"))) return json("statuscode", "FAILED", "status", "Invalid OTP");
            c.put("status", "1");
            return json("statuscode", "OTC", "status", "Sender " + c.get("name") + " is verified");
        });
        s.routes.put("spotcresend", p -> {
            Map<String, String> c = spPending(s, p);
            if (c == null) return json("statuscode", "ERROR", "status", "No sender " + p.get("mobile") + " to verify");
            s.newOtp(c.get("mobile"));
            return json("statuscode", "RESEND", "status", "OTP sent again to " + c.get("mobile"));
        });
        // SPTransferActivity sends the token and senderid, no userid: "TRANS" when sent, from the balance.
        BackendServer.Handler eko = s.routes.get("dmrtransfer");
        s.routes.put("dmrtransfer", p -> {
            if (!p.containsKey("senderid")) return eko.handle(p);
            BackendServer.User user = p.containsKey("userid") ? s.users.get(p.get("userid")) : s.sessions.get(p.get("token"));
            if (user == null) return json("statuscode", "ERROR", "status", "Session expired, please login again");
            String left = (String) spSession(s, user, p.get("senderid")).get("spCardBalance");
            String refusal = refusal(p.get("amount"), Double.parseDouble(left), "monthly limit of the sender");
            if (refusal != null) return json("statuscode", "ERROR", "status", refusal);
            return pay(s, user, "sp", p.get("senderid"), p.get("beneficiaryid"), p.get("amount"), p.get("mode"), "TRANS");
        });
    }

    /** A transfer from the user's balance to a sender's beneficiary, recorded; the balance in the session. */
    static String pay(BackendServer s, BackendServer.User user, String type, String sender, String beneficiary,
                      String amountText, String mode, String done) {
        Map<String, String> b = find(beneficiaries(s, sender == null ? "" : sender), beneficiary);
        if (b == null) return json("statuscode", "ERROR", "status", "No beneficiary " + beneficiary);
        String refusal = refusal(amountText, user.balance, "balance");
        if (refusal != null) return json("statuscode", "ERROR", "status", refusal);
        double amount = Double.parseDouble(amountText);
        user.balance -= amount;
        Map<String, String> t = transfer(s, user, type, b, amountText, mode, user.balance);
        t.put("sender", sender);
        String message = "Rs " + money(amount) + " sent to " + b.get("name") + " (" + b.get("acno") + "), transaction " + t.get("id");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", "SUCCESS");
        result.put("message", message);
        result.put("balance", money(user.balance));
        result.put("txnid", t.get("id"));
        return json("statuscode", done, "status", message, "session", balance(user), "result", result);
    }

    /** The card balance (what the sender may still send this month), the limit and the user's balance. */
    static Map<String, Object> spSession(BackendServer s, BackendServer.User user, String mobile) {
        double sent = 0;
        String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
        for (Map<String, String> t : s.transactions) {
            if ("sp".equals(t.get("type")) && mobile.equals(t.get("sender")) && t.get("time").startsWith(month)) {
                sent += Double.parseDouble(t.get("amount"));
            }
        }
        Map<String, Object> m = balance(user);
        m.put("customerId", mobile);
        m.put("spCardBalance", money(25000 - sent));
        m.put("spTransferLimit", "25000");
        return m;
    }

    static Map<String, String> spPending(BackendServer s, Map<String, String> p) {
        Map<String, String> c = s.senders.get(p.getOrDefault("mobile", ""));
        if (c == null || !"sp".equals(c.get("service")) || !"0".equals(c.get("status"))) return null;
        return c.get("reference").equals(p.get("reference")) ? c : null;
    }

    // ---------------------------------------------------------------- RBL

    static void registerRbl(BackendServer s) {
        // The user's RBL sender (transferer): "BDL0" with its values in the session.
        s.routes.put("rbltransferers", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            Map<String, String> r = rblSender(s, user);
            if (r == null) return json("statuscode", "RGH1", "status", "No RBL sender is registered for this account");
            s.currentSender.put(user.mobile, r.get("mobile"));
            Map<String, Object> values = balance(user);
            values.put("senderName", r.get("name"));
            values.put("rblSenderId", r.get("mobile"));
            values.put("customerId", r.get("mobile"));
            return json("statuscode", "BDL0", "status", "Sender " + r.get("name"), "session", values);
        });
        s.routes.put("rblbanks", p -> {
            if (!s.users.containsKey(p.get("userid"))) return json("statuscode", "ERROR", "status", "Unknown user");
            List<Object> list = new ArrayList<>();
            for (String[] f : TransferRoutes.rows("banks.csv")) list.add(new BackendServer.Raw(json("id", f[0], "bankname", f[1], "ifsc", f[2])));
            return json("statuscode", "BDL0", "status", list.size() + " banks", "banks", list,
                    "limits", TransferRoutes.limits("RBL Money Transfer"));
        });
        s.routes.put("rblbenelist", p -> {
            Map<String, String> r = rblSender(s, s.users.get(p.get("userid")));
            if (r == null) return json("statuscode", "RGH1", "status", "No RBL sender is registered for this account");
            List<Object> list = new ArrayList<>(beneficiaries(s, r.get("mobile")));
            return json("statuscode", "BDL0", "status", list.size() + " beneficiaries", "list", list);
        });
        s.routes.put("rblbalance", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null) return json("statuscode", "ERROR", "status", "Unknown user");
            return json("statuscode", "QR0", "status", "Balance Rs " + money(user.balance), "session", balance(user));
        });
        // The reference is the beneficiary's id and acknowledgement number: "TRANSFER" with the result.
        s.routes.put("rbltransfer", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            if (user == null) return json("statuscode", "ERROR", "status", "Unknown user");
            return pay(s, user, "rbl", p.get("remarks"), p.getOrDefault("reference", "").split("_")[0], p.get("amount"),
                    p.get("mode"), "TRANSFER");
        });
        // The status of the sender's last RBL transfer.
        s.routes.put("rbltxnstatus", p -> {
            BackendServer.User user = s.users.get(p.get("userid"));
            Map<String, String> last = null;
            for (Map<String, String> t : s.transactions) {
                if ("rbl".equals(t.get("type")) && t.get("user").equals(p.get("userid")) && t.get("sender").equals(p.get("accountno"))) last = t;
            }
            if (user == null || last == null) return json("statuscode", "FAILED", "status", "No RBL transfer of " + p.get("accountno"));
            return json("statuscode", last.get("status"), "status", last.get("id") + " " + last.get("status"), "session", balance(user));
        });
    }

    static Map<String, String> rblSender(BackendServer s, BackendServer.User user) {
        if (user == null) return null;
        for (Map<String, String> r : s.senders.values()) {
            if ("rbl".equals(r.get("service")) && user.mobile.equals(r.get("owner")) && "1".equals(r.get("status"))) return r;
        }
        return null;
    }
}
