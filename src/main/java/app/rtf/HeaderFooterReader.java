/*
 * Reads the children of a header or footer element into a new ListNode appended to the StyleInfo's
 * style. Nothing is built unless the context's list styles yield a ContextState for the style
 * name. The state's first entry (header) or last entry (footer) supplies the style passed to
 * copyAttrsTo. Paragraphs, headings, lists, tables and index-like blocks then go to their readers,
 * and other children are skipped.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.StringIndexMap;

class HeaderFooterReader {
    /**
     * Positions drive the switch below: 0-1 are paragraph tags, 2 is list, 3 is table, and 4-6
     * share the TOC parser.
     */
    private static final StringIndexMap paragraphTags = new StringIndexMap("p", "h", "list", "table", "table-of-content", "table-index", "bibliography");

    static void readHeaderOrFooter(ImportContext ctx, StyleInfo info, String elementName) {
        ContextState state = ColorModels.tryCast(ctx.getListStyles().findInList(info.getName(), null, ctx.isInText(), true), ContextState.class);
        if (state != null) {
            // Any element name other than header, such as footer, gets list kind 3 instead of 1.
            ListNode list = "header".equals(elementName) ? new ListNode(ctx.getDocumentContext(), 1) : new ListNode(ctx.getDocumentContext(), 3);
            NodeAttributes src = "header".equals(elementName) ? (state.getFirst() == null ? null : state.getFirst().getStyle()) : (state.getLast() == null ? null : state.getLast().getStyle());
            if (src != null) {
                info.getStyle().buildText().copyAttrsTo(src);
            }

            while (ctx.getParser().findElement(elementName)) {
                switch (paragraphTags.indexOf(ctx.getParser().getLocalName())) {
                    case 0:
                    case 1: {
                        ParagraphWriter2.processParagraph(ctx, ctx.getParser().getLocalName(), list);
                        break;
                    }
                    case 2: {
                        ListConverter.convertList(ctx, list, null);
                        break;
                    }
                    case 3: {
                        TableReader.readTable(ctx, list);
                        break;
                    }
                    case 4:
                    case 5:
                    case 6: {
                        TocFieldParser.parseTocElement(ctx, list, info);
                        break;
                    }
                    default: {
                        ctx.getParser().skipElement();
                    }
                }
            }

            // Attached only after every child is read, including when the list stayed empty.
            info.getStyle().appendChild(list);
        }
    }
}
