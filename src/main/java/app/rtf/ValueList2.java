package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A growing list of <code>FormatOptions</code> entries.
 */
public class ValueList2 implements Iterable<FormatOptions> {
   private ArrayList entries;

   public ValueList2() {
      entries = new ArrayList();
   }

   public int size() {
      return entries.size();
   }

   /** Adds <code>option</code> to the list.
    * @return The index at which the value has been added.
    */
   public int add(FormatOptions option) {
      pdf.StringUtil.requireNonNull(option, "value");

      return pdf.ListUtils.append(entries, option);
   }

   @Override
   public Iterator iterator() {
      return entries.iterator();
   }
}
