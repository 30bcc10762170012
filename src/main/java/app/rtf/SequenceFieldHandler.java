package app.rtf;

import java.util.HashMap;

import pdf.StringIndexMap;

/**
 * Field handler whose bookmark spans the content range found at entry 0 of the field expression.
 */
class SequenceFieldHandler extends Field implements NameIndex, StyleSource {

    /**
     * Các khóa chuyển của trường.
     */
    private static final StringIndexMap breakKeywords =
            new StringIndexMap("\\f", "\\l", "\\n");

    private boolean hasPrefixText;

    private boolean isRestarting;

    private String formatString;

    private int numberLevel = 1;

    /**
     * Current source data range.
     */
    private PositionRange contentSelector;

    private void findFirstNonEmptyNode () {
        ExpressionParser expression = getFieldContext();
        NamedDestination destination = expression.getItem(0);
        // A missing destination or an empty label turns off bookmark creation in findStyle.
        hasPrefixText = destination != null && destination.getLabel().length() > 0;
        contentSelector = expression.getStepContext(0);

        parseAttributes(expression);
    }

    private void parseAttributes(ExpressionParser expression) {
        NumberingInfo info = new NumberingInfo();
        NumberingInfo.readFields(expression, info);
        formatString = info.getTypeId();
        // The default of 1 holds only until this overwrites it with the start value.
        numberLevel = info.getLevel();
        isRestarting = info.isPageNumberOmitted();
    }

    private static void applyStyle(Attribute2 node, Attribute2 anchor, boolean after) {
        if (after)
            anchor.getParentNode().insertAfter(node, anchor);
        else
            anchor.getParentNode().insertBefore(node, anchor);
    }

    String findResultNode() {
        return formatString;
    }

    @Override
    public int getLevel() {
        return numberLevel;
    }

    /**
     * \f and \l map to 2, \n maps to 1, and any other switch maps to 0.
     */
    @Override
    public int lookupIndex(String s) {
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
        // The expression is read only after the base class has taken the new boundaries.
        super.setBoundaries(unit, wrapper, toggle);
        findFirstNonEmptyNode();
    }

    @Override
    public Bookmark insertBookmark(String s) {
        // Returns null unless there is label text and a non-empty range.
        if ((hasPrefixText) && !contentSelector.isEmpty()) {
            // bookmark phải bao gồm hai phần
            contentSelector.trimRange();

            StartElement startElement = new StartElement(getDocument2(), s);
            // The start node goes after a boundary start node, otherwise before it. The end node
            // goes after an end that is not open, otherwise before it.
            applyStyle(startElement, contentSelector.getStart().getNode(),
                    contentSelector.getStart().isAtEnd());

            applyStyle(new NamedObject(getDocument2(), s), contentSelector.getEnd().getNode(),
                    ! contentSelector.getEnd().isAtStart());

            return new Bookmark(startElement);
        } else {
            return null;
        }
    }

    @Override
    public boolean isPageNumberOmitted() {
        return isRestarting;
    }
}
