/*
 * A traversal fills two lists: formatted nodes whose properties still report a header after reset,
 * and paragraphs whose character properties do. run must finish the whole traversal before
 * flushing anything. Flushing removes the collected nodes first, then removes each queued
 * paragraph or merges its content into a table row, the next section or the previous paragraph.
 */
package app.rtf;

import java.util.ArrayList;
import pdf.ColorModels;
import pdf.ListUtils;

/***********************************************************************************
* Class RtfFinalizer
* -------------------------
* Visitor that resets node formatting during traversal, collects flagged nodes
* and paragraphs, and afterwards removes them or merges their content into
* neighbouring paragraphs and sections.
***********************************************************************************/
class RtfFinalizer extends RecordVisitor
{
    private ArrayList<RtfNode> pendingItems = new ArrayList<RtfNode>();
    private ArrayList<ParagraphElement> queuedItems = new ArrayList<ParagraphElement>();

    /**
     * Every leaf and inline visit funnels here; attribute 14 is removed before the header test, so
     * a header carried only by that attribute does not queue the node.
     */
    private int collect(RtfNode n)
    {
        FormatProperties p = n.getProperties();
        p.reset();
        p.removeAttr(14);

        if (p.hasHeader())
        {
            ListUtils.append(pendingItems, n);
        }

        return 0;
    }

    /**
     * Removal cascades upward; each emptiness check runs after the child is gone, so removing a
     * table's only row in its only group also removes the table.
     */
    private static void closeGroup(ParagraphElement p)
    {
        ElementNode row = p.getElementNode();
        ContentNode c = row.getParentRow();
        TableElement t = c.getParentTable();

        row.remove();

        if (c.getChildren().getCount() == 0)
        {
            c.remove();
        }

        if (t.getRows().getCount() == 0)
        {
            t.remove();
        }
    }

    /**
     * Throws IllegalStateException if the section node after the paragraph's block is not a
     * SectionNode.
     */
    private static void closeSection(ParagraphElement p)
    {
        TextRunNode s = (TextRunNode)p.getParentBlock();
        Attribute2 n = s.getTextStyle();
        SectionNode s2 = ColorModels.tryCast(n.getNextSibling(), SectionNode.class);

        if (s2 == null)
            throw new IllegalStateException("Next section is null.");

        TextRunNode d2 = s2.getLayout();
        ParentNode first = (ParentNode)d2.getFirstChild2();

        // Only a paragraph with content gives up its children, which go into the first child of
        // the next section's layout.
        if (p.hasContent())
            first.moveNodes(p.getFirstChild2(), null, null);

        d2.moveNodes(s.getFirstChild2(), p, null);

        n.remove();
    }

    /**
     * With no previous paragraph, the content is removed along with p.
     */
    private static void closeParagraph(ParagraphElement p)
    {
        ParagraphElement p2 = (ParagraphElement)ColorModels.tryCast(p.getPreviousSibling(), ParagraphElement.class);

        if (p2 != null && p.hasContent())
        {
            p2.moveNodes(p.getFirstChild2(), null, p2.getLastChild2());		
        }

        p.remove();
    }

    /**
     * A parent of type 21 is dropped only when no marker remains in it after the child goes.
     */
    private void flushPending()
    {
        for (int i=0;i<this.pendingItems.size();i++)
        {
            Attribute2 dn = (Attribute2)this.pendingItems.get(i);
            ParentNode pn = dn.getParentNode();
            dn.remove();

            if (pn.getType() == 21 && !pn.containsMarker())
            {
                pn.remove();
            }
        }

        this.pendingItems.clear();
    }

    /**
     * The cases are tested in order, so a paragraph wrapped by a layout is handled as a table row
     * even when it sits in the last section.
     */
    private void flushQueued()
    {
        for (int i=0;i<this.queuedItems.size();i++)
        {
            ParagraphElement p = (ParagraphElement)this.queuedItems.get(i);

            if (p.isWrappedByLayout())
            {
                closeGroup(p);
            }
            else if (p.isInLastSection())
            {
                closeSection(p);
            }
            else
            {
                closeParagraph(p);

            }
        }		
    }

    @Override
    public int visit(FormField n)
    {
        return collect(n);
    }

    @Override
    public int visit(TextNode n)
    {
        return collect(n);
    }

    @Override
    public int visit(Comment n)
    {
        return collect(n);
    }

    @Override
    public int visit(ToggleElement n)
    {
        return collect(n);
    }

    @Override
    public int visit(WrapperNode n)
    {
        return collect(n);
    }

    @Override
    public int visit(FieldBeginChar n)
    {
        return collect(n);
    }

    @Override
    public int visit(SymbolRun n)
    {
        return collect(n);
    }

    /**
     * Pending nodes are removed before queued paragraphs move their children, so those nodes are
     * never carried into neighbours.
     */
    void run(ParentNode r) throws Exception
    {
        r.accept(this);

        this.flushPending();		
        this.flushQueued();
    }

    /**
     * Runs on leave, so all of the paragraph's children are collected before it is queued.
     */
    @Override
    public int visitLeave(ParagraphElement n)
    {
        n.getParaProps().reset();
        n.getParaProps().removeAttr(1125);
        n.getCharProps().reset();
        n.getCharProps().removeAttr(14);

        if (n.getCharProps().hasHeader())
        {
            ListUtils.append(queuedItems, n);
        }

        return 0;
    }

    @Override
    public int visitLeave(Footnote n)
    {
        return collect(n);
    }

    @Override
    public int visitLeave(GroupShape n)
    {
        return collect(n);
    }

    /**
     * Tables, rows and sections only get their formatting reset; they are never collected.
     */
    @Override
    public int visitLeave(ContentNode n)
    {
        n.buildText().reset();
        return 0;
    }

    @Override
    public int visitLeave(ElementNode n)
    {
        n.getAttributes().reset();
        return 0;
    }

    @Override
    public int visitLeave(SectionNode n)
    {
        n.buildText().reset();
        return 0;
    }

    @Override
    public int visitLeave(ShapeObject n)
    {
        return collect(n);
    }

    @Override
    public int visitLeave(RunElement n)
    {
        return collect(n);
    }

}
