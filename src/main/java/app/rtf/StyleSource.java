package app.rtf;

import java.util.HashMap;

/**
 * Looks up styles by name, reports a count and dirty state, and collects them for writing.
 */
interface StyleSource
{
    int getStyleCount();

    void collectInto(PackageWriter writer, HashMap map);

    Bookmark findStyle(String styleName);

    boolean isDirty();
}
