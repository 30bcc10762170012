/*
 * Orders strings by length first and then case-insensitively, so "zz" sorts before "aaa" and "Abc"
 * ties with "aBC".
 */
package pdf;

import java.util.Comparator;

class MemoryStore implements Comparator
{
    MemoryStore()
    {
    }

    @Override
    public int compare(Object first, Object second)
    {
        String text = ColorModels.cast(first, String.class);
        String sample = ColorModels.cast(second, String.class);
        int lengthDelta = Integer.compare(text.length(), sample.length());
        if (lengthDelta != 0)
            return lengthDelta;
        return text.toUpperCase().compareToIgnoreCase(sample.toUpperCase());
    }
}
