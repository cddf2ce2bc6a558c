/*
 * Carries one recharge or bill-payment reply as four independent string fields, each written by
 * its setter and read by its getter, with no checks or conversion between them.
 */
package unnamed;

/** The server's answer to a recharge or bill payment: its status, message, new balance and id. */
public class RechargeResponse {

    private String status;
    private String message;
    /**
     * Kept as text, not parsed to a number; a caller needing arithmetic must convert it.
     */
    private String balance;
    private String transactionId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
