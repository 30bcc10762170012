/*
 * Records custom XML marks as they are opened and closed, then wraps the nodes each mark spans
 * inside that mark. openMark pushes onto a start stack and closeMark pops the latest entry, so
 * closes must pair with opens in nesting order. Marks of level 1 go through the stack but are
 * never recorded or wrapped. closeMark moves every other mark to an end stack, and applyChanges
 * drains that stack, finds the siblings between the mark's start and end nodes, and wraps them.
 * The static visit methods report enclosing type-22 ancestors to a ContentVisitor.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import pdf.ListUtils;

class RevisionTracker
{
    private Stack pendingStarts, pendingEnds;
    private HashMap startNodes, endNodes;

    RevisionTracker()
    {
        pendingStarts = new Stack();
        pendingEnds = new Stack();
        startNodes = new HashMap();
        endNodes = new HashMap();
    }

    /**
     * Counts n and each of its ancestors: null gives 0 and a root gives 1.
     */
    private static int countAncestors(Attribute2 n)
    {
        int count = 0;
        while (n != null)
        {
            n = n.getParentNode();
            count++;
        }

        return count;
    }

    private static Attribute2 skipSiblings(Attribute2 n, int depth)
    {
        for (; depth > 0 && n != null; depth--)
            n = n.getParentNode();

        return n;
    }

    /**
     * Returns null, not an empty list, when nothing is found; forward prepends so starts are
     * reported outermost first, and backward appends so ends are reported innermost first.
     */
    private static ArrayList collectSiblings(ParagraphElement element, boolean forward)
    {
        ArrayList list = null;
        ParentNode n = element;

        // Climbs the ancestors while the condition for the direction holds, collecting those of node type 22.
        if (forward ? element.isFirstChild() : element.isLastInParent())
        {
            do
            {
                n = n.getParentNode();
                if (n == null)
                    return list;

                if (n.getNodeType() == 22)
                {
                    if (list == null)
                        list = new ArrayList();

                    if (forward)
                        list.add(0, n);
                    else
                        ListUtils.append(list, n);
                }
            }
            while (forward ? n.isFirstChild() : n.isLastInParent());
        }

        return list;
    }

    /**
     * Lifts the deeper node until both depths match (depth 5 against depth 3 lifts a twice), then
     * lifts both until they share a parent; b must then be a itself or a later sibling, since the
     * walk follows getNextSibling until it meets b.
     */
    private static ArrayList findPathBetween(Attribute2 a, Attribute2 b)
    {
        int ad = countAncestors(a);
        int bd = countAncestors(b);
        int depth = Math.min(ad, bd);

        a = skipSiblings(a, ad - depth);
        b = skipSiblings(b, bd - depth);

        while (a != null && b != null && a.getParentNode() != b.getParentNode())
        {
            a = a.getParentNode();
            b = b.getParentNode();
        }

        if (a == null || b == null)
            return null;

        ArrayList list = new ArrayList();
        Attribute2 n = a;
        for (; n != b; n = n.getNextSibling())
            ListUtils.append(list, n);

        ListUtils.append(list, b);

        return list;
    }

    private static void visitSiblings(ParagraphElement element, boolean forward, ContentVisitor visitor)
    {
        ArrayList markers = collectSiblings(element, forward);
        if (markers == null)
            return;

        for (Iterator it = markers.iterator(); it.hasNext(); )
        {
            CustomXmlNode item = (CustomXmlNode) it.next();
            if (forward)
                visitor.visitStart(item);
            else
                visitor.visitEnd(item);
        }
    }

    private static void wrapNodes(CustomXmlNode item, ArrayList nodes)
    {
        Attribute2 n = (Attribute2) nodes.get(0);
        // Insertion comes first because the first node is the reference point in its parent.
        n.getParentNode().insertBefore(item, n);
        for (Iterator it = nodes.iterator(); it.hasNext(); )
            item.appendChild((Attribute2) it.next());
    }

    static void visitForward(ParagraphElement element, ContentVisitor visitor)
    {
        visitSiblings(element, true, visitor);
    }

    static void visitBackward(ParagraphElement element, ContentVisitor visitor)
    {
        visitSiblings(element, false, visitor);
    }

    void applyChanges(Document2 document)
    {
        // Ends pop last-closed first: open A, open B, close B, close A pushes B and then A, so A,
        // the outer mark, is wrapped first.
        while (pendingEnds.size() > 0)
        {
            CustomXmlNode item = (CustomXmlNode) pendingEnds.pop();
            ArrayList nodes = findPathBetween((Attribute2) startNodes.get(item), (Attribute2) endNodes.get(item));
            if (nodes == null)
                continue;

            // A parent whose node type matches the mark type is wrapped as a whole instead of its children.
            ParentNode n = ((Attribute2) nodes.get(0)).getParentNode();
            if ((n.getNodeType() == 5 && item.getLevel() == 2) ||
                    (n.getNodeType() == 6 && item.getLevel() == 3) ||
                    (n.getNodeType() == 7 && item.getLevel() == 4))
            {
                nodes.clear();
                ListUtils.append(nodes, n);
                n = n.getParentNode();
            }

            // A mark that the parent cannot contain is dropped without wrapping anything.
            if (n.canContain(item))
                wrapNodes(item, nodes);
        }
    }

    boolean hasPendingStarts()
    {
        return pendingStarts.size() > 0;
    }

    boolean closeMark(ParentNode n)
    {
        // Pops the latest open mark whatever n is; an empty stack throws EmptyStackException,
        // which hasPendingStarts lets callers avoid.
        CustomXmlNode item = (CustomXmlNode) pendingStarts.pop();

        if (!(item.getLevel() == 1))
        {
            pendingEnds.push(item);
            endNodes.put(item, n);
        }

        return !(item.getLevel() == 1);
    }

    boolean openMark(CustomXmlNode item, ParentNode n)
    {
        pendingStarts.push(item);

        if (!(item.getLevel() == 1))
            startNodes.put(item, n);

        return !(item.getLevel() == 1);
    }
}
