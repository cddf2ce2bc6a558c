package unnamed;

/** Receives a request's outcome: a status code such as SUCCESS, FAILED or ERROR, and a message. */
public interface ResponseListener {
    void onResult(String status, String message);
}
