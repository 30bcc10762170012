/*
 * Lexer that keeps the format properties of the current token: run properties for text, the
 * group's character properties otherwise. readNext reports an end marker once, without moving,
 * before advancing past it. stop and reset mark iteration finished and restart it.
 */
package app.rtf;

class ChildIterator extends AbstractLexer
{
    ChildIterator(Iterable source, ParagraphElement col)
    {
        super(source, col);
    }

    FormatProperties advance()
    {
        return cachedChild;
    }

    @Override
    protected void process()
    {
        if (cachedChild == null)
        {
            loadChild();
        }
    }

    @Override
    boolean readNext()
    {
        // The first call on an end marker caches the group's properties and returns true without
        // advancing; the next call moves on.
        if (hasToken() && isEndMarker() && !advanced)
        {
            cachedChild = getGroup().getCharProps();
            advanced = true;

            return true;
        }

        // Once stopped, every call returns true without moving until reset clears the flag.
        if (exhausted)
        {
            return true;
        }

        advanced = false;

        if (cachedChild != null)
        {
            loadChild();
        }

        if (super.readNext())
        {
            if (isEndMarker())
            {
                stop();
            }

            return true;
        }

        return false;
    }

    boolean isBreakState()
    {
        // True only after stop and after an end marker has been reported.
        return exhausted && advanced;
    }

    void stop()
    {
        exhausted = true;
    }

    void reset()
    {
        exhausted = false;
        cachedChild = null;
    }

    private void loadChild()
    {
        cachedChild = isText() ? ((TextNode)this.getToken()).getRunProps() : getGroup().getCharProps();
    }

    private FormatProperties cachedChild;
    private boolean advanced;
    private boolean exhausted;
}
