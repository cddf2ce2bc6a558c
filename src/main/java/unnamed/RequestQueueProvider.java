/*
 * Creates the app-wide Volley queue on the first call and hands back the same one afterwards;
 * getInstance is synchronized so two threads cannot build two queues.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** Holds the one request queue that every request of the app goes through. */
public class RequestQueueProvider {

    private static RequestQueueProvider instance;
    private final RequestQueue requestQueue;

    private RequestQueueProvider(Context context) {
        // The application context keeps the long-lived queue from holding on to an activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestQueueProvider getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueProvider(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
