/*
 * Classifies field switch names with a fixed table of nine switches: \f ranks above the other
 * eight, and any other name ranks 0.
 */
package app.rtf;

import pdf.StringIndexMap;

class ControlWordClassifier extends Field implements NameIndex {

    private static final StringIndexMap controlWords =
        new StringIndexMap("\\a", "\\b", "\\d", "\\h", "\\p", "\\r", "\\t", "\\u", "\\f");

    /** Returns 2 for the \f switch, 1 for the other known switches and 0 otherwise. */
    @Override
    public int lookupIndex(String name) {
        // indexOf gives the name's position in the table; any result outside 0 to 8 matches no
        // case and falls through to return 0.
        switch (controlWords.indexOf(name)) {
            case 8: return 2;
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7: return 1;
        }
        return 0;
    }
}
