/*
 * Holds an ordered list of NamePair elements plus a text string, and makes deep copies of itself.
 * The copy first clones the object, then fills a fresh list with a copy of each element. Elements
 * are appended through ListUtils.append and read back by index or through the iterator.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.ListUtils;

abstract class AbstractElementList extends CloneableNode implements Cloneable, Iterable
{
    private ArrayList elements = new ArrayList();
    private String text = "";

    @Override
    CloneableNode copy()
    {
        // cloneObject returns a shallow clone that still shares this list, so the clone's list is
        // replaced before copying; without that, addElement would append the copies to the
        // source's own list.
        AbstractElementList clone = (AbstractElementList) cloneObject();
        clone.elements = new ArrayList(this.elements.size());
        for (int i = 0; i < this.size(); i++)
        {
            clone.addElement(this.elementAt(i).copy());
        }
        return clone;
    }

    void addElement(NamePair objectNode)
    {
        ListUtils.append(this.elements, objectNode);
    }

    void setText(String text)
    {
        this.text = text;
    }

    @Override
    protected Object cloneObject()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e1)
        {
            throw new IllegalStateException(e1);
        }
    }

    String getText()
    {
        return text;
    }

    int size()
    {
        return elements.size();
    }

    NamePair elementAt(int i1)
    {
        return (NamePair) this.elements.get(i1);
    }

    @Override
    public Iterator iterator()
    {
        return elements.iterator();
    }
}
