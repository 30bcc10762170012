package app.rtf;

class StyleState implements Cloneable {

    int endValue;

    boolean linked;

    int depth;

    boolean shared;

    int startValue;

    private ListLevel section;

    StyleState(DocumentBase document, int depth) {
        this.depth = 1;
        section = new ListLevel(document, depth);
    }

    /**
     * clone is shallow, so the section is replaced with its own copy so the two states do not
     * share it. The copy is made with a null document.
     */
    StyleState copyState() {
        StyleState copy = (StyleState) cloneObject();
        copy.section = section.copy((DocumentBase) null);
        return copy;
    }

    /**
     * The section's level is used only when the state is both linked and shared; otherwise depth
     * is used.
     */
    int getLevel() {
        if (!linked || !shared) {
            return depth;
        }
        return getSection().getLevelValue();
    }

    ListLevel getSection() {
        return section;
    }

    protected Object cloneObject() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
