/*
 * Extends the base shape match to type-29 run elements whose paragraph properties have kind 24;
 * its own kind is 27.
 */
package app.rtf;

class NestedFieldRule extends ShapeDefaults {
    @Override
    boolean matchesShape(Attribute2 el) {
        if (super.matchesShape(el)) return true;
        return el.getType() == 29 && ((RunElement) el).getParagraphProperties().kind() == 24;
    }
    @Override
    int kind() {
        return 27;
    }
}
