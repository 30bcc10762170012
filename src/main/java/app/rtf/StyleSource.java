package app.rtf;

import java.util.HashMap;

/**
 * An entry of a table of contents: its level, whether it omits the page number, its bookmark and
 * its formatting.
 */
interface StyleSource
{
    int getLevel();

    void collectInto(PackageWriter writer, HashMap map);

    Bookmark insertBookmark(String styleName);

    boolean isPageNumberOmitted();
}
