package app.rtf;

class NestedFieldRule extends ShapeDefaults {
    @Override
    boolean matchesShape(DocNode el) {
        if (super.matchesShape(el)) return true;
        // Besides the inherited shapes, also accepts kind 29 runs whose paragraph properties
        // report kind 24.
        boolean matches = el.getKind() == 29 && ((RunElement) el).getParagraphProperties().kind() == 24;
        return matches;
    }
    @Override
    int kind() {
        return 27;
    }
}
