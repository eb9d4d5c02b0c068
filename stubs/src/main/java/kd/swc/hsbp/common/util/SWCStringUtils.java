// Stand-in for the host platform's class: string helpers.
package kd.swc.hsbp.common.util;

import java.util.Objects;
import java.util.regex.Pattern;

public class SWCStringUtils {

    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** Splits around each occurrence of the whole separator string. */
    public static String[] split(String str, String sep) {
        return str == null ? null : str.split(Pattern.quote(sep));
    }
}
