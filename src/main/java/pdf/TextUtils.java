/*
 * String helpers for case-sensitive region matching, case-insensitive equality through
 * MessageFormatter.compare, and collation with extra rules.
 */
package pdf;

import java.text.Collator;
import java.text.RuleBasedCollator;

public class TextUtils {
  public static boolean regionMatches(String text, int offset, String other, int otherOffset, int length) {
    return text.regionMatches(false, offset, other, otherOffset, length);
  }

  public static boolean equalsIgnoreCase(String text, String other) {
    return MessageFormatter.compare(text, other, true) == 0;
  }

  public static int compareCollated(String first, String second) {
    try {
      RuleBasedCollator instance = (RuleBasedCollator) Collator.getInstance();
      // Extends the default locale's rules to order space before hyphen, apostrophe and '0'. A new
      // collator is built on every call, and any failure is rethrown unchecked.
      return new RuleBasedCollator(instance.getRules() + "&' '<'-'<'''<0").compare(first, second);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
