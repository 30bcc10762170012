/*
 * Untyped list of StyleInfo items; findByName returns the first whose name matches by
 * MessageFormatter.areEqual, or null. Any item that is not a StyleInfo makes the cast fail.
 */
package app.rtf;

import java.util.ArrayList;

import pdf.MessageFormatter;

@SuppressWarnings("serial")
class NamedList extends ArrayList
{
    NamedList()
    {
    }

    StyleInfo findByName(String name)
    {
        for (Object item : this)
        {
            StyleInfo info = (StyleInfo)item;

            if (MessageFormatter.areEqual(info.getName(), name))
            {
                return info;
            }
        }

        return null;
    }
}
