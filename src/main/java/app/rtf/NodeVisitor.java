/*
 * Callback that receives one PositionRange per call.
 */
package app.rtf;

interface NodeVisitor {
    void visit(PositionRange positionRange);
}
