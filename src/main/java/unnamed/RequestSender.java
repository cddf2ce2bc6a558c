package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * RegisterActivity's name for the form request whose reply is {"statuscode", "status"}: the same
 * request that ChangePasswordRequest sends, so it hands on to that.
 */
public class RequestSender {

    private final ChangePasswordRequest request;

    private RequestSender(ChangePasswordRequest request) {
        this.request = request;
    }

    public static RequestSender a(Context context) {
        return new RequestSender(ChangePasswordRequest.getInstance(context));
    }

    public void a(ResponseListener callBack, String url, Map<String, String> params) {
        request.send(callBack, url, params);
    }
}
