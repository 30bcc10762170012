/*
 * Node list over a parent's children, typed so that get returns ParagraphElement items.
 */
package app.rtf;

public class ChildShapeList extends NodeList2<ParagraphElement> {

    ChildShapeList(ParentNode parent) {
        super(parent, 8, false, true);
    }

    @Override
    public ParagraphElement get(int index) {
        return (ParagraphElement) super.get(index);
    }
}
