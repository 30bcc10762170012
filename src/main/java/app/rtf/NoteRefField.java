/*
 * A field that recognises the switches \f, \h and \p, for which lookupIndex returns 1, and returns
 * 0 for any other name. As soon as its boundaries are set, it reads its bookmark name from the
 * first item of its expression text.
 */
package app.rtf;

import pdf.StringIndexMap;

class NoteRefField extends Field implements NameIndex {

    private static final StringIndexMap flagNames = 
              new StringIndexMap("\\f", "\\h", "\\p");
    private String bookmarkName;

    String getBookmarkName() {
        return bookmarkName;
    }

    void readBookmarkName() {
        bookmarkName = new ExpressionParser(this).getItemText(0);
    }

    @Override
    public int lookupIndex(String name) {
        int val = flagNames.indexOf(name);
        switch (val) {
            case 0:
            case 1:
            case 2:
                return 1;
        }
        return 0;
    }

    @Override
    void setBoundaries(FieldBeginChar begin,
                             WrapperNode wrapper,
                             ToggleElement toggle) {
        super.setBoundaries(begin, wrapper, toggle);
        readBookmarkName();
    }
}
