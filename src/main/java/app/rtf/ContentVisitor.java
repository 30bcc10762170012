package app.rtf;

/**
 * Two callbacks per item: one at its start and one at its end.
 */
interface ContentVisitor
{
    void visitStart(Item node);
    
    void visitEnd(Item node);
}
