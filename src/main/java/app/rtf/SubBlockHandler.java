/*
 * A CloneableNode whose getLength always reports 2.
 */
package app.rtf;

class SubBlockHandler extends CloneableNode {

    @Override
    int getLength() {
        return 2;
    }
}
