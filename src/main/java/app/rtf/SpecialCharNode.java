/*
 * A kind-28 node that stores its flag under key 15550. Besides what its superclass accepts, it
 * matches type-29 attributes whose paragraph properties are of kind 24 or 25.
 */
package app.rtf;

class SpecialCharNode extends ShapeDefaults {
    void setFlag(boolean z) {
        setOrRemove(15550, Boolean.valueOf(z), z);
    }

    @Override
    int kind() {
        return 28;
    }

    @Override
    boolean matchesShape(Attribute2 fillStyle) {
        if (super.matchesShape(fillStyle)) {
            return true;
        }
        if (fillStyle.getType() != 29) {
            return false;
        }
        int kind = ((RunElement) fillStyle).getParagraphProperties().kind();
        if (kind == 24 || kind == 25) {
            return true;
        }
        return false;
    }
}
