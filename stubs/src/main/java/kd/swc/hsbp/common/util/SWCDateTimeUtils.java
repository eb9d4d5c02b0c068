// Stand-in for the host platform's class: date helpers.
package kd.swc.hsbp.common.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SWCDateTimeUtils {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    public static String format(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** Drops what the pattern does not show (e.g. the time of day for "yyyy-MM-dd"). */
    public static Date formatDateToDate(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat fmt = new SimpleDateFormat(pattern);
        return fmt.parse(fmt.format(date), new ParsePosition(0));
    }

    /** Milliseconds from begin to end. */
    public static long dateDiff(Date begin, Date end) {
        return end.getTime() - begin.getTime();
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd", strictly and in full. */
    public static Date parseDate(String str) throws ParseException {
        if (str != null) {
            for (String pattern : PATTERNS) {
                SimpleDateFormat fmt = new SimpleDateFormat(pattern);
                fmt.setLenient(false);
                ParsePosition pos = new ParsePosition(0);
                Date date = fmt.parse(str.trim(), pos);
                if (date != null && pos.getIndex() == str.trim().length()) {
                    return date;
                }
            }
        }
        throw new ParseException("not a date: " + str, 0);
    }

    public static boolean validDateEffecitive(String str) {
        try {
            parseDate(str);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
