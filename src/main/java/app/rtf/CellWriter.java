/*
 * Writes one table cell's style:table-cell-properties element. writeTableCell starts a fresh
 * StyleData, fills it from the cell's own attributes and then from any tracked revision's
 * properties, and writes background, vertical alignment, borders, writing mode and wrap option.
 * readProperties keeps a running count of kept properties in state.level and, after its loop,
 * fills alignment, then default borders from the row and table, then padding. The state field is
 * shared by all private helpers and replaced for each cell.
 */
package app.rtf;

import pdf.StringUtil;

class CellWriter
{
    private OdtExporter context;
    /**
     * Per-cell working state, replaced at the start of each writeTableCell call, so the helpers
     * only make sense inside that call.
     */
    private StyleData state;

    CellWriter(OdtExporter context)
    {
        this.context = context;
    }

    /**
     * Derives the alignment from the attribute value, the text direction and the alignment of the
     * cell's first child paragraph; explicitAlign says whether readProperties already counted an
     * alignment property.
     */
    private void updateVerticalAlign(ElementNode cell, int verticalAlign, int textDirection, boolean explicitAlign) {
        state.basedOn = StyleConverter.verticalAlignment(verticalAlign, textDirection, cell.getStartChild().getParagraphFormat().getAlignment(), explicitAlign);
        // Keep the property count in step with whether an alignment is actually written.
        if (!StringUtil.hasText(state.basedOn) && explicitAlign) {
            StyleData current = state;
            --current.level;
        }

        if (StringUtil.hasText(state.basedOn) && !explicitAlign) {
            StyleData current = state;
            ++current.level;
        }

    }

    /**
     * Each side uses the cell's own value when its id is present and otherwise the parent row's
     * default; only nonzero sides are stored, as formatted strings on the border records.
     */
    private void applyPadding(ElementNode cell, ParagraphProperties properties) {
        // ParagraphProperties names the getters for ids 3070, 3080, 3090 and 3100 after paragraph
        // indents and spacing; for a cell those ids hold the top, right, bottom and left padding.
        StyleProperties defaults = cell.getParentRow().buildText();
        int top;
        if (properties.hasAttr(3070)) {
            top = properties.getIndentHanging();
        } else {
            top = defaults.getSpacingBefore();
        }

        int right;
        if (properties.hasAttr(3080)) {
            right = properties.getSpacingAfter();
        } else {
            right = defaults.getLineSpacing();
        }

        int bottom;
        if (properties.hasAttr(3090)) {
            bottom = properties.getIndentEnd();
        } else {
            bottom = defaults.getSpacingAfter();
        }

        int left;
        if (properties.hasAttr(3100)) {
            left = properties.getIndentFirstLine();
        } else {
            left = defaults.getIndent();
        }

        // When the style's amount is no larger than bottom plus left, both are dropped: amount 100
        // with bottom 40 and left 60 gives 100 <= 100, so neither is written.
        if (properties.getStyle().getAmount() <= bottom + left) {
            bottom = 0;
            left = 0;
        }

        if (top != 0) {
            state.children.topBorder.padding = StyleNames.getNumberFormatSwitch(Integer.valueOf(top));
        }

        if (right != 0) {
            state.children.rightBorder.padding = StyleNames.getNumberFormatSwitch(Integer.valueOf(right));
        }

        if (bottom != 0) {
            state.children.bottomBorder.padding = StyleNames.getNumberFormatSwitch(Integer.valueOf(bottom));
        }

        if (left != 0) {
            state.children.leftBorder.padding = StyleNames.getNumberFormatSwitch(Integer.valueOf(left));
        }

    }

    /**
     * Null values are skipped. Each non-null value first raises level by one, and the cases that
     * end up keeping nothing undo it, so level ends as the count of properties actually kept.
     * Without id 3060 the alignment value stays 2 and is not treated as explicit.
     */
    private void readProperties(ElementNode cell, ContentContext properties) {
        boolean explicitAlign = false;
        int textDirection = 0;
        int verticalAlign = 2;

        for (int index = 0; index < properties.size(); ++index) {
            int key = properties.keyAt(index);
            Object value = properties.getValueAt(index);
            if (value != null) {
                StyleData current = state;
                ++current.level;
                switch (key) {
                case 3050:
                    Integer integer = (Integer) value;
                    textDirection = integer;
                    state.next = StyleConverter.writingModeName(integer.intValue());
                    // A writing mode that maps to null is not counted.
                    if (state.next == null) {
                        StyleData updated = state;
                        --updated.level;
                    }
                    break;
                case 3060:
                    verticalAlign = (Integer) value;
                    explicitAlign = true;
                    break;
                case 3110:
                    state.children.topBorder.measure = (LineStyle) value;
                    break;
                case 3120:
                    state.children.bottomBorder.measure = (LineStyle) value;
                    break;
                case 3130:
                    state.children.rightBorder.measure = (LineStyle) value;
                    break;
                case 3140:
                    state.children.leftBorder.measure = (LineStyle) value;
                    break;
                case 3170:
                    state.styleName = StyleNames.fillToCss((ShadingSpec) value);
                    break;
                // Ids without a case here are not kept by this class, so their count is taken
                // back.
                default:
                    --state.level;
                    break;
                case 10010:
                    state.props = (TrackedRevision) value;
                }
            }
        }

        updateVerticalAlign(cell, verticalAlign, textDirection, explicitAlign);
        applyDefaultBorders(cell);
        // The cast requires the attribute object to also be a ParagraphProperties, otherwise a
        // ClassCastException is thrown.
        applyPadding(cell, (ParagraphProperties) properties);
    }

    /**
     * Only sides still without a border are filled. The first pass takes inside borders from the
     * parent row's defaults, chosen by the row and cell position tests; the second pass takes the
     * first row's top, right, bottom and left borders for the remaining sides; resolveBorders runs
     * last.
     */
    private void applyDefaultBorders(ElementNode cell)
    {
        StyleProperties defaults = cell.getParentRow().buildText();
        if (state.children.topBorder.measure == null && !cell.getParentRow().isFirstRow()) {
            state.children.topBorder.measure = defaults.getInsideHorizontalBorder();
        }

        if (state.children.rightBorder.measure == null && !cell.getParentRow().isLastChild()) {
            state.children.rightBorder.measure = defaults.getInsideHorizontalBorder();
        }

        if (state.children.bottomBorder.measure == null && !cell.isFirstCell()) {
            state.children.bottomBorder.measure = defaults.getInsideVerticalBorder();
        }

        if (state.children.leftBorder.measure == null && !cell.isLastCell()) {
            state.children.leftBorder.measure = defaults.getInsideVerticalBorder();
        }

        StyleProperties tableDefaults = cell.getParentTable().getFirstRow().buildText();
        if (state.children.topBorder.measure == null && cell.getParentRow().isFirstRow()) {
            state.children.topBorder.measure = tableDefaults.getTopBorder();
        }

        if (state.children.rightBorder.measure == null && cell.getParentRow().isLastChild()) {
            state.children.rightBorder.measure = tableDefaults.getRightBorder();
        }

        if (state.children.bottomBorder.measure == null && cell.isFirstCell()) {
            state.children.bottomBorder.measure = tableDefaults.getBottomBorder();
        }

        if (state.children.leftBorder.measure == null && cell.isLastCell()) {
            state.children.leftBorder.measure = tableDefaults.getLeftBorder();
        }

        state.children.resolveBorders(true, false);
    }

    /**
     * Revision properties are read after the cell's own, so any value they set replaces the
     * earlier one in state, and alignment, default borders and padding are worked out again in
     * that second pass.
     */
    void writeTableCell(ElementNode cell)
    {
        OdfDocumentWriter writer = context.getCurrentSection();
        state = new StyleData();
        readProperties(cell, (ContentContext) cell.getAttributes());
        if (state.props != null) {
            readProperties(cell, state.props.getRevisionProps());
        }

        writer.startElement("style:table-cell-properties");
        writer.writeAttribute("fo:background-color", state.styleName);
        writer.writeAttribute("style:vertical-align", state.basedOn);
        state.children.writeBorders(writer);
        // The writing mode is left out when compatibility mode is on.
        if (!context.getSettings().isUseCompatibility()) {
            writer.writeAttribute("style:writing-mode", state.next);
        }

        // Id 3180 holds a Boolean: true writes wrap, false writes no-wrap, and an absent value
        // writes no attribute.
        Object wrap = cell.getAttributes().getAttr(3180);
        if (wrap != null) {
            writer.writeAttribute("fo:wrap-option", ((Boolean) wrap).booleanValue() ? "wrap" : "no-wrap");
        }

        writer.endElement("style:table-cell-properties");
    }
}
