package com.norlatro.layout.util;

/**
 * Counts as shown on the welfare rows.
 */
public class AmountFormatter {

    /**
     * 12345 becomes "1.2万"; smaller counts stay as they are.
     */
    public static String formatCount(int count) {
        if (count >= 10000) {
            // One decimal, with the default locale's separator. 12345 / 10000.0 = 1.2345 gives
            // "1.2万". 99999 rounds to "10.0万".
            return String.format(java.util.Locale.getDefault(), "%.1f万", count / 10000.0);
        }
        return String.valueOf(count);
    }

    /**
     * The count after an "apply" label, e.g. "(3)"; more than 99 shows "(99+)".
     */
    public static String formatApplyCount(int count) {
        // 100 and above show "(99+)". Zero and negative counts are shown as they are.
        return "(" + (count > 99 ? "99+" : String.valueOf(count)) + ")";
    }
}
