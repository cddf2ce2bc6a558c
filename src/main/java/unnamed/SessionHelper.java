package unnamed;

import android.content.Context;

/** The start screens' name for the saved state. */
public class SessionHelper extends UserSession {

    public SessionHelper(Context context) {
        super(context);
    }
}
