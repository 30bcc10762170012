/*
 * Extends Navigator2 with two iterator lookups, each taking a node and three string arguments.
 */
package pdf;

import java.util.Iterator;

public interface IteratorProvider extends Navigator2 {

    Iterator axisIterator(Object object, String object2, String string, String string2);

    Iterator childIterator(Object object, String string, String string2, String string3);
}
