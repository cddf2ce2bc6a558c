/*
 * Converts server timestamp text to a Date and back to text for display. Each call builds its own
 * formatter, so no formatter state is shared.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Reads the server's timestamps (yyyy-MM-dd'T'HH:mm:ss) and writes them for display. */
public class DateUtils {

    public static Date parse(String timestamp) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(timestamp);
    }

    /**
     * Same fields as the server text, with a space in place of the T.
     */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }
}
