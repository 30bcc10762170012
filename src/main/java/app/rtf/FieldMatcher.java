/*
 * Matches a node when the inherited shape check does, or when it has node type 29 and its run's
 * paragraph properties report kind 16; its own kind is 17.
 */
package app.rtf;

class FieldMatcher extends ShapeDefaults {
    @Override
    boolean matchesShape(Attribute2 docNode) {
        if (super.matchesShape(docNode)) {
            return true;
        }
        if (docNode.getNodeType() == 29) {
            RunElement run = (RunElement)docNode;
            return run.getParagraphProperties().kind() == 16;
        }
        return false;
    }

    @Override
    int kind() {
        return 17;
    }
}
