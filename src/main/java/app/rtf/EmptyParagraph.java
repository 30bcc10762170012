/*
 * Set under the given document at construction. accept returns true without calling the visitor,
 * so visits pass over it.
 */
package app.rtf;

/**
 * Node of type 31 with empty text.
 */
class EmptyParagraph extends Attribute2
{
    EmptyParagraph(DocumentBase document)
    {
        setParent(document);
    }

    @Override
    public int getType()
    {
        return 31;
    }

    @Override
    public String getText()
    {
        return "";
    }

    @Override
    public boolean accept(RecordVisitor v)
    {
        return true;
    }

}
