package unnamed;

/**
 * Receives the outcome of a recharge or bill payment: a code ("RECHARGE" when the server answered
 * with a result, else "ERROR"), a message, and the parsed result (null when there is none).
 */
public interface BillResponseListener {
    void onRechargeResponse(String status, String message, RechargeResponse response);
}
