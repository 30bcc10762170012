/*
 * A field node whose stored value is the list type encoded by FieldEscaper; getLevel decodes it
 * again from getDepth. accept visits only the children, and the enter and leave hooks go to the
 * visitor's enter and leave methods for this node.
 */
package app.rtf;

public class ListNode extends FieldNode2 
{
    public ListNode( DocumentBase document, int listType ) {
        super( document, FieldEscaper.encode( listType ) );
    }
    
    @Override
    public int getType() {
        return 4;
    }

    @Override
    public boolean accept(RecordVisitor visitor) throws Exception
    {
		return visitChildren(visitor);
    }

    @Override
    int visitBefore( RecordVisitor visitor ) {
        return visitor.visitEnter( this );
    }

    @Override
    int visitAfter( RecordVisitor visitor ) {
        return visitor.visitLeave( this );
    }

    public int getLevel() {
        return FieldEscaper.decode( super.getDepth() );
    }

    public SectionNode getDefinition() {
        return ( SectionNode ) getParentNode();
    }

    /**
     * True when the decoded value is 0, 1 or 4.
     */
    public boolean isNumbered() {
        return ( getLevel() == 1 || getLevel() == 4 || getLevel() == 0 );
    }

    /**
     * True when the node has no last child, that is, no children.
     */
    public boolean isLast() {
        return !hasLastChild();
    }
}
