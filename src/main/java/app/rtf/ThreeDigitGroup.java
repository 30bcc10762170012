package app.rtf;

/**
 * One base-1000 group of a number (0 to 999) spelt out in English words, as FormatCatalog joins
 * them for the cardinal and ordinal text formats: 123 gives "one hundred twenty-three", or
 * "one hundred twenty-third" as an ordinal; 100 as an ordinal gives "one hundredth".
 */
class ThreeDigitGroup {
    private static final String[] UNITS = { "", "one", "two", "three", "four", "five", "six",
        "seven", "eight", "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", "fifteen",
        "sixteen", "seventeen", "eighteen", "nineteen" };
    private static final String[] UNIT_ORDINALS = { "", "first", "second", "third", "fourth",
        "fifth", "sixth", "seventh", "eighth", "ninth", "tenth", "eleventh", "twelfth",
        "thirteenth", "fourteenth", "fifteenth", "sixteenth", "seventeenth", "eighteenth",
        "nineteenth" };
    private static final String[] TENS = { "", "", "twenty", "thirty", "forty", "fifty", "sixty",
        "seventy", "eighty", "ninety" };
    private static final String[] TEN_ORDINALS = { "", "", "twentieth", "thirtieth", "fortieth",
        "fiftieth", "sixtieth", "seventieth", "eightieth", "ninetieth" };

    private final int value;

    ThreeDigitGroup(int value) {
        if (value < 0 || value > 999) {
            throw new IllegalArgumentException("value");
        }
        this.value = value;
    }

    boolean isZero() {
        return value == 0;
    }

    /**
     * The cardinal words of the group; "" for 0.
     */
    String toWords() {
        return toWords(true);
    }

    /**
     * Cardinal words when number is true, else ordinal words, whose last word carries the ordinal
     * ending. "" for 0.
     */
    String toWords(boolean number) {
        int hundreds = value / 100;
        int rest = value % 100;
        StringBuilder builder = new StringBuilder();
        if (hundreds > 0) {
            builder.append(UNITS[hundreds]);
            builder.append(rest == 0 && !number ? " hundredth" : " hundred");
        }
        if (rest > 0) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            if (rest < 20) {
                builder.append(number ? UNITS[rest] : UNIT_ORDINALS[rest]);
            } else {
                int tens = rest / 10;
                int units = rest % 10;
                if (units == 0) {
                    builder.append(number ? TENS[tens] : TEN_ORDINALS[tens]);
                } else {
                    builder.append(TENS[tens]);
                    builder.append('-');
                    builder.append(number ? UNITS[units] : UNIT_ORDINALS[units]);
                }
            }
        }
        return builder.toString();
    }
}
