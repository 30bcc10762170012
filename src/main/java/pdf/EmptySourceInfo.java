/*
 * Source location for which nothing is known: every numeric position is -1 and both identifiers
 * are null, so callers must check for these values before using them.
 */
package pdf;

final class EmptySourceInfo implements Initialized
{
    @Override
    public int getLine()
    {
        return (-1);
    }

    @Override
    public String getSystemId()
    {
        return null;
    }

    @Override
    public String getPublicId()
    {
        return null;
    }

    @Override
    public int getColumn()
    {
        return (-1);
    }

    @Override
    public int getCharOffset()
    {
        return (-1);
    }
}
