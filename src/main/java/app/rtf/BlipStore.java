package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.BinaryWriter;
import pdf.ListUtils;

/**
 * Registry of BLIP records addressed by one-based ids.
 */
class BlipStore implements ObjectIndex
{
    /**
     * List of registered BLIP structures.
     */
    private ArrayList blips = new ArrayList();
    
    /**
     * Appends the blip to this list and returns the new size of the list.
     */
    @Override
    public int indexOf(BlipRecord blip)
    {
        // Every call appends, even for a blip already in the list. The returned id is the new
        // one-based position, so the first blip gets 1.
        ListUtils.append(blips, blip);

        return blips.size();
    }

    /**
     * Returns the blip with a specific one-based index.
     */
    @Override
    public BlipRecord at(int v)
    {
        // With at most one blip, a too-large v is clamped instead of rejected. With one blip, any
        // v >= 1 returns it.
        if (blips.size() > 1 && v > blips.size())
        {
            throw new IllegalStateException(
                "Invalid blipId value.");
        }

        return (BlipRecord)blips.get(Math.min(v, blips.size()) - 1);
    }

    void writeBlips(BinaryWriter writer, int store)
        throws Exception
    {
        Iterator iterator = blips.iterator();

        while (iterator.hasNext())
        {
            BlipRecord current = (BlipRecord)iterator.next();
            // Every blip gets the same store value before it is written.
            current.blipSize = store;
            current.writeRecord(writer);
        }
    }
}
