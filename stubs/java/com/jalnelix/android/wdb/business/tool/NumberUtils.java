// Stand-in for the app's number helper: lenient string-to-number parsing.
package com.jalnelix.android.wdb.business.tool;

public class NumberUtils {

    /** 0 for null, empty or unreadable text. */
    public static long toLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
