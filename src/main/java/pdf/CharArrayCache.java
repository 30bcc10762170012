/*
 * Keeps one spare byte array and three spare char arrays so callers can reuse buffers instead of
 * allocating new ones. Each set method stores an array in its slot. Each take method hands that
 * array out once and empties the slot, or returns null when nothing suitable is stored, in which
 * case the caller must allocate.
 */
package pdf;

public final class CharArrayCache
{
    public CharArrayCache()
    {
        cachedBytes = null;
        firstChars = null;
        secondChars = null;
        thirdChars = null;
    }


    public void setCachedBytes(byte[] cache)
    {
        cachedBytes = cache;
    }


    public void setFirstChars(char[] chars)
    {
        firstChars = chars;
    }


    /**
     * A stored array shorter than minSize is not returned and stays in its slot: with 64 chars
     * stored, a request for 100 gives null, while a request for 32 gives the 64-char array and
     * clears the slot.
     */
    public char[] takeFirstChars(int minSize)
    {
        char[] values = firstChars;
        char[] cs = values;
        if ((cs == null) ? false : ((cs.length >= minSize)))
            values = firstChars;
        else
            return null;
        firstChars = null;
        return values;
    }


    public void setSecondChars(char[] chars)
    {
        secondChars = chars;
    }


    public char[] takeSecondChars(int minSize)
    {
        char[] values = secondChars;
        char[] cs = values;
        if (cs != null ? (cs.length >= minSize) : false)
            values = secondChars;
        else
            return null;
        secondChars = null;
        return values;
    }


    public void setThirdChars(char[] chars)
    {
        thirdChars = chars;
    }


    public char[] takeThirdChars(int minSize)
    {
        char[] values = thirdChars;
        char[] cs = values;
        if ((cs == null) ? false : ((cs.length >= minSize)))
            values = thirdChars;
        else
            return null;
        thirdChars = null;
        return values;
    }


    public byte[] takeCachedBytes(int minSize)
    {
        byte[] values = cachedBytes;
        byte[] bs = values;
        if ((bs == null) ? false : ((bs.length >= minSize)))
            values = cachedBytes;
        else
            return null;
        cachedBytes = null;
        return values;
    }


    private byte[] cachedBytes = null;
    private char[] firstChars = null;
    private char[] secondChars = null;
    private char[] thirdChars = null;
}
