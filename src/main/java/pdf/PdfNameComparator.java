/*
 * Singleton comparator that casts both arguments to String and orders them with
 * MessageFormatter.compareNames. A non-String argument throws ClassCastException.
 */
package pdf;

import java.util.Comparator;

public class PdfNameComparator implements Comparator {
  public static Comparator INSTANCE = new PdfNameComparator();

  private PdfNameComparator() {
  }

  @Override
  public int compare(Object o1, Object o2) {
    String a = (String)o1;
    String b = (String)o2;
    return MessageFormatter.compareNames(a, b);
  }
}
