/*
 * Callbacks that set a level, find a holder's index and visit holders.
 */
package app.rtf;

interface ItemHandler {
    void setLevel(int level) throws Exception;

    int indexOf(NodeHolder holder);

    void visit(NodeHolder holder);
}
