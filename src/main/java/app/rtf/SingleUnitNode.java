/*
 * A cloneable node whose length is always one unit.
 */
package app.rtf;

class SingleUnitNode extends CloneableNode {
    @Override
    int getLength() {
        return 1;
    }
}
