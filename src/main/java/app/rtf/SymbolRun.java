/*
 * Run of kind 20 whose text is the one character given at construction, turned into a String once.
 */
package app.rtf;

/**
 * A run holding a single symbol character.
 */
public class SymbolRun extends RunContainer
{
    private String symbol;

    SymbolRun(
        DocumentBase context, char symbol,
        FormatProperties formatting)
    {
        super(context, formatting);
        this.symbol = Character.toString(symbol);
    }

    @Override
    public int getType()
    {
        return 20;
    }

    @Override
    public String getText()
    {
        return this.symbol;
    }

    @Override
    public boolean accept(RecordVisitor visitor)
        throws Exception
    {
        // Visits itself and turns the visitor's result into the continue flag through
        // Attribute2.isContinueAction.
        return Attribute2.isContinueAction(visitor.visit(this));
    }
}
