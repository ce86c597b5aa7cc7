// Stand-in for the app's number helper: a stored amount divided into display text, two decimals.
package com.jalnelix.android.wdb.business.tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberParser {

    /** 1999 and 100.0 give "19.99". */
    public static String parseDivision(long value, double divisor) {
        return divide(BigDecimal.valueOf(value), divisor);
    }

    /** Same as the long form; an empty or unreadable value gives "". */
    public static String parseDivision(String value, double divisor) {
        if (value == null || value.trim().length() == 0) {
            return "";
        }
        try {
            return divide(new BigDecimal(value.trim()), divisor);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static String divide(BigDecimal value, double divisor) {
        if (divisor == 0 || Double.isNaN(divisor) || Double.isInfinite(divisor)) {
            return "";
        }
        return value.divide(BigDecimal.valueOf(divisor), 2, RoundingMode.HALF_UP).toPlainString();
    }
}
