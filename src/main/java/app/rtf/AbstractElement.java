/*
 * Abstract base for elements that carry a name, a text and an enabled flag. copy() produces a new
 * element through cloneObject(), which relies on Java cloning. Name and text start as empty
 * strings and the flag starts false.
 */
package app.rtf;

abstract class AbstractElement extends CloneableNode implements Cloneable {
    private String name = "";
    private boolean enabled;
    private String text = "";

    @Override
    CloneableNode copy() {
        return (AbstractElement)this.cloneObject();
    }

    void setName(String name) {
        this.name = name;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void setText(String text) {
        this.text = text;
    }

    /**
     * Wraps CloneNotSupportedException in an unchecked IllegalStateException, so copy() callers
     * never handle a checked exception.
     */
    @Override
    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    String getName() {
        return this.name;
    }

    String getText() {
        return this.text;
    }

    boolean isEnabled() {
        return this.enabled;
    }
}
