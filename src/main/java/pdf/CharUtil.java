/*
 * Thin wrappers over java.lang.Character for case mapping and detecting private-use characters.
 */
package pdf;

public class CharUtil {
  public static char toUpperCase(char ch) {
    return Character.toUpperCase(ch);
  }

  public static char toLowerCase(char ch) {
    return Character.toLowerCase(ch);
  }

  public static boolean isPrivateUse(char ch) {
    return Character.getType(ch) == Character.PRIVATE_USE;
  }
}
