/*
 * Imports one table cell from the XML parser as a ListLevelState appended to the pending list. The
 * column and row span attributes become the state's start and step. The cell's table-cell style is
 * resolved and copied onto a new element, then the parser is advanced and StyleResolver2 applies a
 * named style for the local name found there. Extra placeholder states follow for the remaining
 * spanned columns.
 */
package app.rtf;

import pdf.ListUtils;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.XmlCursor;

class TableCellConverter {
    private static final StringIndexMap SPAN_ATTRS = new StringIndexMap("number-columns-spanned", "number-rows-spanned");

    /**
     * Attributes consumed by parseStyleName are skipped, the two span values are parsed leniently,
     * and other attributes are ignored.
     */
    private static void applyCellSpans(ImportContext ctx, ListLevelState level) {
        XmlCursor p = ctx.getParser();

        while (p.hasMoreAttributes()) {
            if (ctx.parseStyleName(p)) {
                continue;
            }

            switch (SPAN_ATTRS.indexOf(p.getLocalName())) {
                case 0:
                    level.setStart(pdf.ValueFormats.parseIntLenient(p.getText()));
                    break;

                case 1:
                    level.setStep(pdf.ValueFormats.parseIntLenient(p.getText()));
                    break;
            }
        }
    }

    static void convertCell(ImportContext ctx, IndexedEntries entries, ElementList5 pendingNodes, boolean firstCell) {
        // When firstCell is true, nothing is read or appended.
        if (firstCell) {
            return;
        }

        ListLevelState level = new ListLevelState();
        level.setOwner(new ElementNode(ctx.getDocumentContext()));
        // Clearing the name first keeps a previous cell's style name from carrying over; when the
        // cell sets none, the pending list's label is used.
        ctx.setStyleName((String) null);

        applyCellSpans(ctx, level);

        if (!StringUtil.hasText(ctx.getStyleNameValue())) {
            ctx.setStyleName(pendingNodes.getLabel());
        }

        StylesHolder holder = (StylesHolder) ctx.getListStyles().findInList(ctx.getStyleNameValue(), "table-cell", ctx.isInText(), true);

        if (holder != null && holder.getStyles() != null) {
            holder.getStyles().copyAttrsTo((NodeAttributes) level.getOwner().getAttributes());
        }

        finishCell(ctx, holder, level.getOwner(), entries);

        ListUtils.append(pendingNodes, level);
        addRepeatedCells(entries, pendingNodes, level);
    }

    static void finishCell(ImportContext ctx, StylesHolder holder, ElementNode current, IndexedEntries entries) {
        XmlCursor p = ctx.getParser();
        p.advance();
        StyleResolver2.applyNamedStyleWith(ctx, p.getLocalName(), current, entries);
    }

    /**
     * Adds one state per extra spanned column, start minus 1 in all, each copying index, start and
     * step with count 2. It stops once the list holds as many entries as the index map, so a span
     * of 3 with room adds two states.
     */
    private static void addRepeatedCells(IndexedEntries entries, ElementList5 nodes, ListLevelState current) {
        for (int i = 1; i < current.getStart() && nodes.size() < entries.getIndexMap().size(); i++) {
            ListLevelState element = new ListLevelState();
            element.setCount(2);
            element.setIndex(current.getIndex());
            element.setStart(current.getStart());
            element.setStep(current.getStep());
            ListUtils.append(nodes, element);
        }
    }
}
