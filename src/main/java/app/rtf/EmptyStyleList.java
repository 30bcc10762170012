package app.rtf;

/**
 * A NodeList2 of TableElement built through the superclass with a null first argument, 0 and two
 * false flags.
 */
public class EmptyStyleList extends NodeList2<TableElement>
{
    protected EmptyStyleList()
    {
        super(null, 0, false, false);
    }
}
