package app.rtf;

import pdf.StringIndexMap;

class PageRefField extends Field
    implements NameIndex
{
    String getBookmarkName()
    {
        return bookmarkName;
    }

    @Override
    public int lookupIndex(String name)
    {
        // \h and \p map to 1; every other switch maps to 0.
        int index = switchNames.indexOf(name);
        switch(index)
        {
        case 0:
        case 1:
            return 1;
        }
        return 0;
    }

    void readBookmarkName()
    {
        ExpressionParser parser = new ExpressionParser(this);
        bookmarkName = parser.getItemText(0);
    }

    @Override
    void setBoundaries(FieldBeginChar beginChar, WrapperNode contents, ToggleElement fieldEnd)
    {
        super.setBoundaries(beginChar, contents, fieldEnd);
        // The bookmark name is reparsed each time the boundaries change. This must run after super so
        // the parser sees the new boundaries.
        readBookmarkName();
    }

    PageRefField()
    {
    }

    private String bookmarkName;
    private static final StringIndexMap switchNames = new StringIndexMap(new String[] {
        "\\h", "\\p"
    });

}
