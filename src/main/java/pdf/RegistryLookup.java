/*
 * Declares lookup of a NamedFactory by two strings, plus access to the list of entries.
 */
package pdf;

import java.util.ArrayList;

interface RegistryLookup {
    NamedFactory lookup(String paramString1, String paramString2);

    ArrayList getEntries();
}
