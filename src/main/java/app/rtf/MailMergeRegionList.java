/*
 * Keeps MailMergeRegion items in insertion order in an ArrayList, appended through ListUtils, with
 * size, indexed get and iteration.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;

class MailMergeRegionList
        implements Iterable
{
    private ArrayList items = new ArrayList();

    int size()
    {
        return this.items.size();
    }


    void add(MailMergeRegion item)
    {
        ListUtils.append( this.items, item );
    }


    /**
     * Casts back to MailMergeRegion; an out-of-range index throws as ArrayList.get does.
     */
    MailMergeRegion get(int index)
    {
        return (MailMergeRegion) this.items.get(index);
    }

    @Override
    public Iterator iterator()
    {
        return this.items.iterator();
    }
}
