package unnamed;

import android.content.Context;

/**
 * Looks up an Eko customer (sender) by mobile: "00" known, "01" needs the OTC (message =
 * reference), "463" not registered.
 */
public class CustomerRequest extends DmrRequest {

    private static CustomerRequest instance;

    private CustomerRequest(Context context) {
        super(context);
    }

    public static CustomerRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerRequest(context);
        }
        return instance;
    }
}
