/*
 * Callback pair invoked when a traversal enters and leaves a CustomXmlNode.
 */
package app.rtf;

interface ContentVisitor
{
    void visitStart(CustomXmlNode node);
    
    void visitEnd(CustomXmlNode node);
}
