/*
 * Orders CellEntry objects by getSpan through IntCompare.compare; any other argument type fails
 * the cast.
 */
package app.rtf;

import java.util.Comparator;
import pdf.IntCompare;

class KeyComparator implements Comparator
{
    @Override
    public int compare(final Object first, final Object second) {
        return IntCompare.compare(((CellEntry)first).getSpan(), ((CellEntry)second).getSpan());
    }
}
