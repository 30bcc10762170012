package pdf;

import java.util.Locale;

/**
 * Base for string functions that take an optional locale argument such as "en", "en-US" or
 * "tr_TR".
 */
public abstract class LocaleAwareFunction implements Function {

    /**
     * Reads the string value of the argument as a language tag. Parts are separated by '-' or '_';
     * an empty value gives null, so the caller's default applies.
     */
    protected Locale toLocale(Object value, Navigator2 navigator) {
        String tag = StringFunction.stringValue(value, navigator);
        if (tag == null || tag.length() == 0) {
            return null;
        }
        String[] parts = tag.split("[-_]", 3);
        if (parts.length == 1) {
            return new Locale(parts[0]);
        }
        if (parts.length == 2) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0], parts[1], parts[2]);
    }
}
