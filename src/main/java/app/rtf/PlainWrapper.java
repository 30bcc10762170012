package app.rtf;

/**
 * Copies run attributes from a node onto its replacement with the base copier's rules only: the
 * always-kept properties, values equal to what the replacement resolves to anyway, and default
 * flags. Unlike StyleAwareHandler it gives the hyperlink style no say.
 */
class PlainWrapper extends AttributeCopier implements Combiner
{
    PlainWrapper(Style style)
    {
        super(style);
    }

    @Override
    public Attribute2 combine(Attribute2 node, Attribute2 replacement, boolean whole)
    {
        return processPair(node, replacement);
    }

    @Override
    protected void mergeAttributes(RunContainer source, RunContainer target)
    {
        this.copyFiltered(source, target);
    }
}
