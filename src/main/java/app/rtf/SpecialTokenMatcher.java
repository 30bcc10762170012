/*
 * Matches everything the parent ShapeDefaults matches, plus node type 29 run elements whose
 * paragraph properties report kind 24 or 25; its own kind is 26.
 */
package app.rtf;

class SpecialTokenMatcher extends ShapeDefaults
{
    @Override
    boolean matchesShape(final Attribute2 docNode) {
        if (super.matchesShape(docNode)) {
            return true;
        }
        if (docNode.getNodeType() == 29) {
            final int p = ((RunElement)docNode).getParagraphProperties().kind();
            return p == 24 || p == 25;
        }
        return false;
    }
    
    @Override
    int kind() {
        return 26;
    }
}
