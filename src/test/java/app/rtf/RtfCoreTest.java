package app.rtf;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The node tree every document part hangs from: children kept in a ring by ParentNode, inserted,
 * removed and moved, the insert rules, and the walks in document order.
 */
public class RtfCoreTest
{
    private Document2 doc;
    private TextRunNode body;

    /** An empty document (no blank template) with one section and its body. */
    private void emptyBody() throws Exception
    {
        doc = new Document2(false);
        SectionNode section = new SectionNode(doc);
        doc.appendChild(section);
        body = new TextRunNode(doc);
        section.appendChild(body);
    }

    private ParagraphElement paragraph(String... runs)
    {
        ParagraphElement para = new ParagraphElement(doc);
        body.appendChild(para);
        for (String text : runs)
            para.appendChild(new TextNode(doc, text));
        return para;
    }

    @Test
    public void childrenAreInsertedRemovedAndMovedInOrder() throws Exception
    {
        emptyBody();
        ParagraphElement para = paragraph();
        TextNode a = new TextNode(doc, "a"), b = new TextNode(doc, "b");
        TextNode c = new TextNode(doc, "c"), d = new TextNode(doc, "d");
        para.appendChild(b);
        para.insertAfter(d, b);
        para.insertBefore(c, d);
        para.prependChild(a);
        // The last paragraph of the last section ends with the section break mark.
        assertEquals("abcd\f", para.getText());
        assertSame(b, c.getPreviousSibling());   // the preceding sibling
        assertNull(a.getPreviousSibling());
        assertNull(d.getNextSibling());

        // Middle, last and first child out; a removed node has no parent.
        para.removeChild(c);
        assertNull(c.getParentNode());
        d.remove();
        assertSame(b, para.getLastChild2());
        a.remove();
        assertEquals("b\f", para.getText());

        // Appending a node that has a parent moves it; moveNodes carries a run of siblings.
        para.appendChild(c);
        para.appendChild(d);
        ParagraphElement second = paragraph();
        second.appendChild(c);
        assertEquals("bd\r", para.getText());
        assertEquals("c\f", second.getText());
        para.moveNodes(second.getFirstChild2(), null, b);
        assertEquals("bcd\r\f", body.getText());
    }

    @Test
    public void insertRulesRejectBadChildren() throws Exception
    {
        emptyBody();
        ParagraphElement para = paragraph("x");
        assertInsertFails(body, new TextNode(doc, "run"), null, "Cannot insert a node of this type at this location.");
        assertInsertFails(para, para, null, "Cannot add a node to self.");
        assertInsertFails(para, body, null, "The newChild is an ancestor of this node.");
        assertInsertFails(para, new TextNode(new Document2(false), "y"), null,
            "The newChild was created from a different document than the one that created this node.");
        assertInsertFails(para, new TextNode(doc, "z"), body, "The reference node is not a child of this node.");
        // A failed insert leaves the tree as it was.
        assertEquals("x\f", body.getText());
    }

    private static void assertInsertFails(ParentNode parent, Attribute2 child, Attribute2 ref, String message)
    {
        try
        {
            parent.insertBefore(child, ref);
            fail(message);
        }
        catch (IllegalArgumentException expected)
        {
            assertEquals(message, expected.getMessage());
        }
    }

    @Test
    public void walksFollowDocumentOrder() throws Exception
    {
        emptyBody();
        ParagraphElement first = paragraph("a", "b");
        ParagraphElement second = paragraph("c");
        TextNode b = (TextNode) first.getLastChild2();
        TextNode c = (TextNode) second.getFirstChild2();

        // Node types: 1 document, 2 section, 3 body, 8 paragraph, 15 run.
        StringBuilder order = new StringBuilder();
        for (Attribute2 node = doc; node != null; node = node.getNextNode(null))
            order.append(node.getNodeType()).append(' ');
        assertEquals("1 2 3 8 15 15 8 15 ", order.toString());
        assertSame(second, c.getPreviousNode(null));
        assertSame(b, second.getPreviousNode(null));

        assertSame(second, body.nodeAt(8, 1, false));
        assertNull(body.nodeAt(15, 0, false));
        assertSame(b, doc.nodeAt(15, 1, true));
        assertSame(c, doc.nodeAt(15, -1, true));
        assertEquals(3, doc.nodesOfType(15, true).getCount());
        assertSame(body, c.getAncestorOfType(3));

        assertTrue(Attribute2.isPrecedingOf(b, c) && Attribute2.isPrecedingOf(first, b));
        assertFalse(Attribute2.isPrecedingOf(c, b) || Attribute2.isPrecedingOf(b, first) || Attribute2.isPrecedingOf(b, b));
    }
}
