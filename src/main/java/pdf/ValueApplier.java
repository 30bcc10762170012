/*
 * One-method contract that applies values given a PdfXrefTable and a Map.
 */
package pdf;

import java.util.Map;

interface ValueApplier {
   void apply(PdfXrefTable table, Map writers);
}
