/*
 * Looks up keys in the cached lists held in SessionData2, reads a device identifier, and checks
 * yyyy-M-d date strings against the calendar. The three lookup methods scan their whole list, so
 * when a key repeats, the last match wins. Only lookupMasterValue reloads its list from
 * UserSession when the cache is empty. isValidDate checks the shape with a regex, then month
 * lengths and leap years.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    private static TelephonyManager telephonyManager;
    Context context;

    public CommonUtils(Context context) {
        this.context = context;
    }

    /**
     * TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission; the manager goes into a
     * static field that each call overwrites.
     */
    public String getDeviceId2(Context context) {
        telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager.getDeviceId();
    }

    /**
     * Returns "" when the key is absent. For records (A,1),(A,2) and key A, both match and the
     * loop leaves "2".
     */
    public static String lookupMasterValue(Context context, String key) {
        String value = "";
        if (SessionData2.masterRecords != null && SessionData2.masterRecords.size() > 0) {
            for (int i = 0; i < SessionData2.masterRecords.size(); i++) {
                if (SessionData2.masterRecords.get(i).getKey().equals(key)) {
                    value = SessionData2.masterRecords.get(i).getValue();
                }
            }
        } else {
            // A null or empty cache triggers one load from UserSession and clears
            // AppConstants.needsRefresh; if the load is also empty, the result stays "".
            SessionData2.masterRecords = new UserSession(context).loadMasterRecords();
            AppConstants.needsRefresh = false;
            if (SessionData2.masterRecords != null && SessionData2.masterRecords.size() > 0) {
                for (int i = 0; i < SessionData2.masterRecords.size(); i++) {
                    if (SessionData2.masterRecords.get(i).getKey().equals(key)) {
                        value = SessionData2.masterRecords.get(i).getValue();
                    }
                }
            }
        }
        return value;
    }

    /**
     * No reload here: with an empty cache or no match, the result is null, not "".
     */
    public static String lookupBankValue(Context context, String key) {
        String value = null;
        if (SessionData2.bankRecords != null && SessionData2.bankRecords.size() > 0) {
            for (int i = 0; i < SessionData2.bankRecords.size(); i++) {
                if (SessionData2.bankRecords.get(i).getKey().equals(key)) {
                    value = SessionData2.bankRecords.get(i).getValue();
                }
            }
        }
        return value;
    }

    /**
     * Missing keys and an empty cache both yield "0", which parses as the number zero.
     */
    public static String lookupDefaultedValue(Context context, String key) {
        String value = "0";
        if (SessionData2.masterAmounts != null && SessionData2.masterAmounts.size() > 0) {
            for (int i = 0; i < SessionData2.masterAmounts.size(); i++) {
                if (SessionData2.masterAmounts.get(i).getKey().equals(key)) {
                    value = SessionData2.masterAmounts.get(i).getValue();
                }
            }
        }
        return value;
    }

    /**
     * Overwritten on every isValidDate call; they carry nothing from one call to the next.
     */
    private Pattern datePattern;
    private Matcher dateMatcher;

    public boolean isValidDate(String dateString) {
        // Years 1900–2099 with four digits, month 1–12 and day 1–31, each optionally zero-padded,
        // joined by hyphens: "2024-2-9" and "2024-02-09" both match, "2024-13-01" does not.
        String str = "((19|20)\\d\\d)-(0?[1-9]|1[012])-(0?[1-9]|[12][0-9]|3[01])";
        datePattern = Pattern.compile(str);

        dateMatcher = datePattern.matcher(dateString);
        if (dateMatcher.matches()) {

            // reset clears the finished match, so find starts again from index 0 and matches the
            // same whole string, filling groups 1, 3 and 4.
            dateMatcher.reset();
            if (dateMatcher.find()) {
                // group 2 is the century inside the year group
                String year = dateMatcher.group(1);
                String month = dateMatcher.group(3);
                String day = dateMatcher.group(4);

                // Day 31 is refused only for the four 30-day months, written with or without a
                // leading zero; "11" has no padded form.
                if (day.equals("31")
                        && (month.equals("4") || month.equals("6") || month.equals("9")
                        || month.equals("11") || month.equals("04") || month.equals("06")
                        || month.equals("09"))) {
                    return false; // 1
                    // ,3,5,7,8,10,12
                    // has
                    // 31
                    // days
                } else if (month.equals("2") || month.equals("02")) {
                    // leap year
                    int y = Integer.parseInt(year);
                    // Gregorian rule: 2000 is a leap year (divisible by 400) and 1900 is not
                    // (divisible by 100 only), so "1900-02-29" fails and "2000-02-29" passes.
                    if (y % 4 == 0 && (y % 100 != 0 || y % 400 == 0)) {
                        // The regex guarantees four digits, so parseInt cannot throw. In a leap
                        // year, February allows 29: for year 2024, day 29 passes and day
                        // 30 fails.
                        if (day.equals("30") || day.equals("31")) {
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        if (day.equals("29") || day.equals("30") || day.equals("31")) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                } else {
                    // Every other month accepts any day the regex allowed, from 1 to 31.
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
