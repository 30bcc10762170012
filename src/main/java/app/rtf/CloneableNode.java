/*
 * copy delegates to cloneObject, which by default returns Object.clone and turns
 * CloneNotSupportedException into IllegalStateException; subclasses also report a length.
 */
package app.rtf;

abstract class CloneableNode implements Cloneable {
    CloneableNode copy() {
        return (CloneableNode)cloneObject();
    }

    abstract int getLength();

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
