package unnamed;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * The app's server request: a POST of the params map as a form, whose reply body is handed on as
 * a string.
 */
public class ApiRequest extends StringRequest {

    private final Map<String, String> params;

    public ApiRequest(UserSession session, String url, Map<String, String> params,
                      Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    /** The refund-OTP screen sends its request through this name; it goes through the DMR requester. */
    public static DmrRequest getInstance(android.content.Context context) { return DmrRequest.getInstance(context); }
}
