/*
 * Callback with a single method, taking one NamedStream per call.
 */
package app.rtf;

public interface NodeVisitor2
{
    void visit(NamedStream stream);
}
