/*
 * Matches whatever the base filter matches, plus type-29 nodes whose paragraph properties report
 * kind 14; this filter's own kind is 13.
 */
package app.rtf;

class TableRowFilter extends ShapeDefaults {
    @Override
    boolean matchesShape(Attribute2 n) {
        if (super.matchesShape(n)) {
            return true;
        } else if (n.getNodeType() != 29) {
            return false;
        } else {
            RunElement e = (RunElement) n;
            return e.getParagraphProperties().kind() == 14;
        }
    }

    @Override
    int kind() {
        return 13;
    }
}
