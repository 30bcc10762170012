/*
 * Gives a typed copy through Object.clone, rethrowing CloneNotSupportedException as
 * IllegalStateException.
 */
package app.rtf;

class Copyable implements Cloneable {

    Copyable copy() {
        return (Copyable) cloneObject();
    }

    protected Object cloneObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
