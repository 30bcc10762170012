/*
 * Contributes no content, reporting a length of zero.
 */
package app.rtf;

class RtfNoOpWriter extends CloneableNode {

    @Override
    int getLength() {
        return 0;
    }
}
