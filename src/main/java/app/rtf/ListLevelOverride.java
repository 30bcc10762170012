/*
 * Holds per-level override state for a list, with its own ListLevel, and picks the start number
 * from either that level or its startAt field.
 */
package app.rtf;

class ListLevelOverride implements Cloneable {

    int endValue;

    boolean startOverridden;

    int startAt;

    boolean formatOverridden;

    int startValue;

    private ListLevel section;

    ListLevelOverride(DocumentBase document, int levelIndex) {
        this.startAt = 1;
        section = new ListLevel(document, levelIndex);
    }

    /**
     * Clones the fields, then gives the clone the level returned by copy with a null document in
     * place of this object's reference.
     */
    ListLevelOverride copyState() {
        ListLevelOverride copy = (ListLevelOverride) cloneObject();
        copy.section = section.copy((DocumentBase) null);
        return copy;
    }

    /**
     * The section's start value is used only when both the start and the format are overridden;
     * otherwise startAt is used.
     */
    int getStartAt() {
        if (!startOverridden || !formatOverridden) {
            return startAt;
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
