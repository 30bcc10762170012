/*
 * Base for number formatters that keep the value together with its decimal digits, least
 * significant digit first. Subclasses implement format, and formatShort and formatLong call it
 * with false and true.
 */
package app.rtf;

import java.util.ArrayList;

abstract class NumberFormatBase {
    protected int value;
    protected int[] digits;

    abstract String format(boolean z);

    protected NumberFormatBase(int value) {
        this.value = value;
        this.digits = toDigits(value);
    }

    /**
     * Puts single spaces between elements and none at either end; an empty list gives "".
     */
    protected static String join(ArrayList<String> elements) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < elements.size(); i++) {
            builder.append(elements.get(i));
            if (i < elements.size() - 1) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * Digits fill from the ones place up, so 307 becomes {7, 0, 3}.
     */
    private static int[] toDigits(int number) {
        int[] digits = new int[countDigits(number)];
        for (int i = 0; i < digits.length; i++) {
            digits[i] = number % 10;
            number /= 10;
        }
        return digits;
    }

    private static int countDigits(int number) {
        // Zero has no digits, so its array is empty.
        if (number == 0) {
            return 0;
        }
        if (number < 10) {
            return 1;
        }
        if (number < 100) {
            return 2;
        }
        if (number < 1000) {
            return 3;
        }
        if (number < 10000) {
            return 4;
        }
        return 5;
    }

    String formatShort() {
        return format(false);
    }

    String formatLong() {
        return format(true);
    }

    boolean isZero() {
        return this.value == 0;
    }
}
