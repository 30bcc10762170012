package app.rtf;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The document model: sections, bodies, paragraphs, runs and tables built as the readers build
 * them, read back as the document's text and through the plain-text saver; a table walked; list
 * labels worked out for list paragraphs.
 */
public class RtfNodesTest
{
    private Document2 doc;

    /** A new section with its body, appended to the document. */
    private TextRunNode section()
    {
        SectionNode section = new SectionNode(doc);
        doc.appendChild(section);
        TextRunNode body = new TextRunNode(doc);
        section.appendChild(body);
        return body;
    }

    private ParagraphElement paragraph(ParentNode parent, String... runs)
    {
        ParagraphElement para = new ParagraphElement(doc);
        parent.appendChild(para);
        for (String text : runs)
            para.appendChild(new TextNode(doc, text));
        return para;
    }

    /** Cells hold one paragraph "rc" each; cell 1,1 holds a second one. */
    private TableElement table(ParentNode parent, int rows, int cols)
    {
        TableElement table = new TableElement(doc);
        parent.appendChild(table);
        for (int r = 0; r < rows; r++)
        {
            ContentNode row = new ContentNode(doc, new StyleProperties());
            table.appendChild(row);
            for (int c = 0; c < cols; c++)
            {
                ElementNode cell = new ElementNode(doc);
                row.appendChild(cell);
                paragraph(cell, "" + r + c);
                if (r == 1 && c == 1)
                    paragraph(cell, "second");
            }
        }
        return table;
    }

    @Test
    public void builtDocumentReadsBackItsText() throws Exception
    {
        doc = new Document2(false);
        TextRunNode body = section();
        paragraph(body, "Hello ", "world");
        table(body, 2, 2);
        paragraph(body);
        // Paragraph mark \r, cell and row end \u0007, the last paragraph of a section \f.
        assertEquals("Hello world\r00\u000701\u0007\u000710\u000711\rsecond\u0007\u0007\f", doc.getText());
        // The plain-text saver ends every paragraph, in a cell or not, with a line break.
        assertEquals("Hello world\r\n00\r\n01\r\n10\r\n11\r\nsecond\r\n\r\n", new TextExtractor().extractText(body));

        // Each section's last body paragraph has the section mark; a header's has a paragraph mark.
        ListNode header = new ListNode(doc, 1);
        body.getParentNode().appendChild(header);
        paragraph(header, "head");
        paragraph(section(), "next");
        assertEquals("head\r", header.getText());
        assertTrue(doc.getText().endsWith("\u0007\u0007\fhead\rnext\f"));
    }

    @Test
    public void tableIsWalkedByRowsAndCells() throws Exception
    {
        doc = new Document2(false);
        TextRunNode body = section();
        TableElement table = table(body, 2, 3);
        paragraph(body);

        assertEquals(2, table.getRows().getCount());
        ContentNode row = table.getRows().get(1);
        assertSame(table.getLastRow(), row);
        assertTrue(row.isLastChild());
        assertFalse(row.isFirstRow());
        assertEquals(3, row.getChildren().getCount());

        TextNode run = (TextNode) doc.nodesOfType(15, true).get(5);
        assertEquals("second", run.getText());
        ElementNode cell = (ElementNode) run.getAncestorOfType(7);
        assertSame(row.getChildren().get(1), cell);
        assertEquals(1, cell.getIndex());
        assertEquals(1, cell.getPosition());
        assertSame(table, cell.getParentTable());
        assertFalse(cell.isFirstCell() || cell.isLastCell());
        assertTrue(row.getChildren().get(0).isFirstCell());
        assertTrue(row.getChildren().get(2).isLastCell());
        assertEquals("11\r", cell.getStartChild().getText());
        assertEquals("second\u0007", cell.getEndChild().getText());

        // A deep copy has its own rows with the same text.
        TableElement copy = (TableElement) table.deepClone(true);
        assertEquals(table.getText(), copy.getText());
        assertNotSame(table.getFirstRow(), copy.getFirstRow());
    }

    @Test
    public void listLabelsSkipEmptyEndsAndPageBreakParagraphs() throws Exception
    {
        doc = new Document2(false);
        StyleContext bullets = ListTemplates.createTemplate(doc.getListLevels(), 0);
        String[][] sections = { { "a", "" }, { "\f", "b", "" } };
        for (String[] texts : sections)
        {
            TextRunNode body = section();
            for (String text : texts)
                (text.isEmpty() ? paragraph(body) : paragraph(body, text)).getPatternCache().setList(bullets);
        }
        doc.refreshLayout();
        // The bullet label goes before the text. A paragraph of page breaks only, and an empty
        // paragraph whose mark is a section break (the last of a section before the document's
        // last), get none; the document's empty last paragraph keeps its label.
        assertEquals("\u00b7 a\r\n\r\n\f\r\n\u00b7 b\r\n\u00b7\r\n", new TextExtractor().extractText(doc));
    }

    /** A deep copy's settings change without changing the original document's. */
    @Test
    public void copiedDocumentHasItsOwnSettings() throws Exception
    {
        doc = new Document2(false);
        doc.getFillSettings().documentVariables.setProperty("v", "1");
        Document2 copy = (Document2) doc.deepClone(true);
        DocumentSettings settings = copy.getFillSettings();
        settings.documentVariables.setProperty("v", "2");
        copy.set(2030, 5);
        settings.defaultProps.setAttr(2030, 5);
        settings.protection.setEnforced(true);
        settings.stylePane.setEnforced(true);
        DocumentSettings original = doc.getFillSettings();
        assertEquals("1", original.documentVariables.getProperty("v"));
        assertNull(original.attributes.get(2030));
        assertNull(original.defaultProps.get(2030));
        assertFalse(original.protection.isEnforced() || original.stylePane.isEnforced());
    }
}
