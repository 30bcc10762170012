package app.rtf;

/**
 * Properties of a math superscript object (m:sSup), the counterpart of NestedFieldRule for
 * subscripts and SpecialCharNode for objects with both scripts.
 */
class ListNumberMatcher extends ShapeDefaults {
    /**
     * Besides the inherited shapes, also accepts kind 29 runs whose paragraph properties report
     * kind 25, the superscript argument, as SpecialCharNode accepts both script arguments.
     */
    @Override
    boolean matchesShape(Attribute2 el) {
        if (super.matchesShape(el)) return true;
        return el.getType() == 29 && ((RunElement) el).getParagraphProperties().kind() == 25;
    }

    /**
     * Follows the subscript (27) and sub-superscript (28) objects.
     */
    @Override
    int kind() {
        return 29;
    }
}
