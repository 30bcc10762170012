/*
 * Pairs a SectionNode2 position with a label, which defaults to an empty string. Copies come from
 * Object.clone and share the position and label references.
 */
package app.rtf;

class LabeledPosition implements Cloneable {
    private String label;
    private SectionNode2 position;

    LabeledPosition(SectionNode2 position) {
        this(position, "");
    }

    LabeledPosition(SectionNode2 position, String label) {
        this.position = position;
        this.label = label;
    }

    LabeledPosition withPosition(SectionNode2 position) {
        LabeledPosition el1 = (LabeledPosition) copy();
        this.position = position;
        return el1;
    }

    String getLabel() {
        return this.label;
    }

    SectionNode2 getPosition() {
        return this.position;
    }

    /**
     * clone cannot throw here because the class implements Cloneable; the checked exception is
     * wrapped in IllegalStateException.
     */
    protected Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e1) {
            throw new IllegalStateException(e1);
        }
    }
}
