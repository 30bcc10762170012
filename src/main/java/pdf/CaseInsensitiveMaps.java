/*
 * Builds TreeMaps whose String keys compare without regard to case.
 */
package pdf;

import java.util.Map;
import java.util.TreeMap;

public class CaseInsensitiveMaps {
    public static Map caseInsensitiveMap() {
        return new TreeMap(String.CASE_INSENSITIVE_ORDER);
    }
}
