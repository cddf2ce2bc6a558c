/*
 * Fetches a user profile and hands the listener a reshaped JSON object built from the reply. A
 * single instance and UserSession come from the first caller's context. request() queues an
 * ApiRequest through anonymous listeners that restore that call's listener into callback before
 * the shared handlers run. On a SUCCESS reply, the fields inside data are copied under keys
 * supplied by the UserSession and sent as ("200", json text). Network failures, parse failures and
 * other status codes reach the listener as (code, message) pairs, and failures are also passed to
 * CrashReporter with lastRequest.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class UserProfileRequest implements Response.ErrorListener, Response.Listener<String> {

    public static final String TAG = UserProfileRequest.class.getSimpleName();

    Context context;
    RequestQueue requestQueue;
    private static UserProfileRequest instance;
    private static UserSession apiContext;
    private String lastRequest = "blank";
    ResponseListener callback;

    private UserProfileRequest(Context context) {
        this.context = context;
        this.requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Stores the context as passed; later calls get the same instance and UserSession whatever
     * they pass.
     */
    public static UserProfileRequest getInstance(Context context) {
        if (instance == null) {
            instance = new UserProfileRequest(context);
            apiContext = new UserSession(context);
        }
        return instance;
    }

    public void request(final ResponseListener callback, String url, Map<String, String> parameter) {
        // Each request keeps its own listener; lastRequest is set before the request is built,
        // so it is already current if construction throws.
        this.callback = callback;
        lastRequest = url.toString();
        // The callback captured in each anonymous listener is written back to the field just
        // before delegating, so the shared handlers use the listener of the request being
        // answered.
        ApiRequest req = new ApiRequest(apiContext, url, parameter, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UserProfileRequest.this.callback = callback;
                UserProfileRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UserProfileRequest.this.callback = callback;
                UserProfileRequest.this.onErrorResponse(error);
            }
        });
        if (AppConstants.debugMode){
            Log.e(TAG, url.toString() + parameter.toString());
        }
        // 300000 ms per attempt, with Volley's default retry count and backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(
                300000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        requestQueue.add(req);
    }

    /**
     * When a server body exists, the status selects one of the 404, 500, 503 or 504 messages, or
     * messageServerError otherwise. When no body exists, messageServerError is used as well. The
     * URL and error text then go to CrashReporter.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            NetworkResponse networkResponse = error.networkResponse;
            // With no server body, as on a timeout or lost connection, the listener hears the
            // general server error message.
            if (networkResponse != null && networkResponse.data != null) {
                int statusCode = 0;
                if (networkResponse != null) {
                    statusCode = networkResponse.statusCode;
                }

                if (statusCode == 404) {
                    callback.onResult("ERROR", AppConstants.messageNotFound);
                } else if (statusCode == 500) {
                    callback.onResult("ERROR", AppConstants.messageInternalError);
                } else if (statusCode == 503) {
                    callback.onResult("ERROR", AppConstants.messageMaintenance);
                } else if (statusCode == 504) {
                    callback.onResult("ERROR", AppConstants.messageGatewayTimeout);
                } else {
                    callback.onResult("ERROR", AppConstants.messageServerError);
                }

                if (AppConstants.debugMode){
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
                }
            } else {
                callback.onResult("ERROR", AppConstants.messageServerError);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.messageServerError);
        }
        CrashReporter.getInstance().report(new Exception(lastRequest + " " + error.toString()));
    }

    @Override
    public void onResponse(String response) {
        try {
            // Treats "{}" as empty too, so an empty object gives ("ELSE", "Server not
            // Responding!") instead of failing on the missing statuscode.
            if (response.equals("null") || response.equals("") || response.equals("[]") || response.equals("{}")) {
                callback.onResult("ELSE", "Server not Responding!");
            } else {
                JSONObject jsonObject = new JSONObject(response);
                // Unlike the optional profile fields below, statuscode and status are required. If
                // either is missing, the catch answers ("ERROR", ...).
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                if (statuscode.equals("SUCCESS")) {
                    if (jsonObject.has("data")) {
                        // data is read as text and parsed again as an object, so a data value that
                        // is not a JSON object throws into the catch.
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        String userName = "";
                        String firstName = "";
                        String lastName = "";
                        String outletName = "";

                        // Each of the four profile fields is optional and stays "" when absent.
                        // For example, data {"username":"a"} yields a profile with the user name
                        // "a" and empty first, last and outlet names.
                        if (object.has("username")){
                            userName = object.getString("username");
                        }

                        if (object.has("firstname")){
                            firstName = object.getString("firstname");
                        }

                        if (object.has("lastname")){
                            lastName = object.getString("lastname");
                        }

                        if (object.has("outletname")){
                            outletName = object.getString("outletname");
                        }

                        // The output keys come from apiContext rather than the server's field
                        // names, so readers of the profile must use the same UserSession key
                        // methods.
                        JSONObject userProfile = new JSONObject();
                        userProfile.put(apiContext.keyFirstName(),firstName);
                        userProfile.put(apiContext.keyLastName(), lastName);
                        userProfile.put(apiContext.keyUserName(), userName);
                        userProfile.put(apiContext.keyOutletName(), outletName);

                        // On success the code is "200" and the message is the profile's JSON text,
                        // not a readable sentence.
                        callback.onResult("200", userProfile.toString());
                    }else{
                        // A SUCCESS reply without data gives the code "201" and a fixed message.
                        callback.onResult("201", "Server not Responding!");
                    }
                } else {
                    // For any code other than SUCCESS, the server's code and status text are
                    // passed through unchanged.
                    callback.onResult(statuscode, status);
                }
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            CrashReporter.getInstance().report(new Exception(lastRequest + " " + response));
            if (AppConstants.debugMode){
                Log.e(TAG, e.toString());
            }
        }

        if (AppConstants.debugMode){
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
