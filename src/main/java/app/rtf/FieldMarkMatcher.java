/*
 * Accepts every node the base ShapeDefaults accepts, plus type 29 run elements whose paragraph
 * properties have kind 16, and reports kind 18.
 */
package app.rtf;

class FieldMarkMatcher extends ShapeDefaults {
    @Override
    boolean matchesShape(Attribute2 n) {
        if (super.matchesShape(n)) {
            return true;
        } else if (n.getType() == 29) {
            RunElement ft = (RunElement)n;
            return ft.getParagraphProperties().kind() == 16;
        } else {
            return false;
        }
    }

    @Override
    int kind() {
        return 18;
    }
}
