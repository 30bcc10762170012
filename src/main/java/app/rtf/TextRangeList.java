/*
 * A list of ElementNode children of a container, built by NodeList2 with code 7.
 */
package app.rtf;

public class TextRangeList extends NodeList2<ElementNode> {

    TextRangeList(ParentNode container, boolean test) {
        super(container, 7, false, test);
    }

    @Override
    public ElementNode get(int i) {

        return (ElementNode) super.get(i);
    }
}
