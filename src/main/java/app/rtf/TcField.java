/*
 * Holds a field whose first argument gives its entry text and whose switches give a type id, a
 * level and whether the page number is left out. Nothing is read until setBoundaries runs the base
 * setup and then readSwitches, so before that the level is 1 and the type id is null.
 * insertBookmark places a named start node and end node around the trimmed entry text.
 */
package app.rtf;

import java.util.HashMap;

import pdf.StringIndexMap;

class TcField extends Field implements NameIndex, StyleSource {

    /**
     * Các khóa chuyển của trường.
     */
    private static final StringIndexMap breakKeywords =
            new StringIndexMap("\\f", "\\l", "\\n");

    private boolean hasEntryText;

    private boolean pageNumberOmitted;

    private String typeId;

    private int level = 1;

    /**
     * The entry text: the range of the first argument.
     */
    private PositionRange entryText;

    /**
     * Takes the field context's first argument twice: once as a NamedDestination to decide
     * hasEntryText, and once as a PositionRange stored in entryText.
     */
    private void readSwitches () {
        ExpressionParser expression = getFieldContext();
        NamedDestination destination = expression.getItem(0);
        // A missing destination or an empty label turns off bookmark creation in insertBookmark.
        hasEntryText = destination != null && destination.getLabel().length() > 0;
        entryText = expression.getStepContext(0);

        parseAttributes(expression);
    }

    private void parseAttributes(ExpressionParser expression) {
        NumberingInfo info = new NumberingInfo();
        NumberingInfo.readFields(expression, info);
        typeId = info.getTypeId();
        level = info.getLevel();
        pageNumberOmitted = info.isPageNumberOmitted();
    }

    private static void insertNode(Attribute2 node, Attribute2 anchor, boolean after) {
        if (after)
            anchor.getParentNode().insertAfter(node, anchor);
        else
            anchor.getParentNode().insertBefore(node, anchor);
    }

    String getTypeId() {
        return typeId;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public int lookupIndex(String s) {
        // For example, \f and \l give 2, \n gives 1, and any other string gives 0.
        int index = breakKeywords.indexOf(s);
        switch (index) {
            case 0:
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public void collectInto(PackageWriter writer, HashMap map) {

    }

    @Override
    void setBoundaries (FieldBeginChar unit, WrapperNode wrapper, ToggleElement toggle) {
        super.setBoundaries(unit, wrapper, toggle);
        readSwitches();
    }

    @Override
    public Bookmark insertBookmark(String s) {
        if ((hasEntryText) && !entryText.isEmpty()) {
            // bookmark phải bao gồm hai phần
            entryText.trimRange();

            StartElement startElement = new StartElement(getDocument2(), s);
            // The start node goes after its anchor when the range starts at the end of that node,
            // and before it otherwise. The end node goes before its anchor only when the range
            // ends at that node's start.
            insertNode(startElement, entryText.getStart().getNode(),
                    entryText.getStart().isAtEnd());

            insertNode(new NamedObject(getDocument2(), s), entryText.getEnd().getNode(),
                    ! entryText.getEnd().isAtStart());

            return new Bookmark(startElement);
        } else {
            return null;
        }
    }

    @Override
    public boolean isPageNumberOmitted() {
        return pageNumberOmitted;
    }
}
