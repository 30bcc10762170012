/*
 * Presents the nodes of one type under a container as an indexed, iterable list without storing
 * them. Each access walks the tree from a cached cursor (currentPosition, currentNode) through
 * step. Deep lists walk the whole subtree, drawable node types use a walk that enters drawing
 * shapes, and all others walk plain siblings. The count is cached too. reset drops both caches
 * after any insert, add or remove, and also runs when autoRefresh sees the document's node count
 * change.
 */
package app.rtf;

import java.util.Iterator;

// NodeList represents enumeration of document elements of specific type.
public class NodeList2<T extends Attribute2> implements IndexedIterable, Iterable<T>
{
    // The element at the root of the element subtree under which to find the elements
    private ParentNode container;
    private boolean deep;
    private int nodeType;
    private boolean autoRefresh;
    private boolean reverseOrder;
    private DocumentBase document;
    private int currentIndex;
    private int currentPosition;
    private Attribute2 currentNode;
    private int cachedCount;

    NodeList2(ParentNode node, int nodeType, boolean deep, boolean autoRefresh)
    {
        if (node == null)
            throw new IllegalArgumentException("container");

        container = node;
        document = node.getDocument();
        this.nodeType = nodeType;
        this.deep = deep;
        this.autoRefresh = autoRefresh;
        // For shallow lists of drawable types, walkLeaves is used, so shapes nested in drawing
        // shapes are reached too.
        reverseOrder = ShapeUtil.isDrawable(this.nodeType);
        reset();
    }

    private Attribute2 skip(Attribute2 node, int count)
    {
        // The sign of count gives the direction; going from index 2 to 5 takes three forward
        // steps, and going from 5 to 1 takes four backward ones.
        boolean forward = count > 0;
        if (count < 0)
            count = -count;

        int i = 0;
        while (i < count)
        {
            node = step(node, forward);
            if (node == null)
                return null;

            i++;
        }

        return node;
    }

    private Attribute2 step(Attribute2 node, boolean forward)
    {
        if (deep)
            return walkNodes(forward, node);

        return reverseOrder ? 
            walkLeaves(forward, node) :
            walkSiblings(forward, node);
    }

    private Attribute2 walkNodes(boolean forward, Attribute2 node)
    {
        // Non-matching nodes are skipped. A null node also matches, so the walk ends when
        // getNextNode or getPreviousNode runs out within the container.
        do 
        {
            if (forward)
                node = node.getNextNode(container);
            else
                node = node.getPreviousNode(container);
        }
        while (!matchesType(node));

        return node;
    }

    private void refreshIfNeeded()
    {
        // currentIndex holds the document's node count from the last reset; a different count
        // discards the cursor and the cached count.
        if (!autoRefresh)
            return;

        // Reset node list if the document was modified
        if (currentIndex != document.getNodeCount())
            reset();
    }

    // Moves in forward or backward direction within the siblings
    private Attribute2 walkSiblings(boolean forward, Attribute2 node)
    {
        do
        {
            if (forward)
                node = forwardStep(node);
            else
                node = backwardStep(node);
        }
        while (!matchesType(node));

        return node;
    }

    private void reset()
    {
        currentIndex = document.getNodeCount();
        // Position -1 at the container lets get(0) reach the first match in one forward step, and
        // a cachedCount of -1 means not yet counted.
        currentPosition = -1;
        currentNode = container;
        cachedCount = -1;
    }

    private Attribute2 walkLeaves(boolean forward, Attribute2 node)
    {
        do
        {
            // A drawing shape is entered: forward lands on its first leaf, backward on its last.
            if (ShapeUtil.isDrawingShape(node))
            {
                node = forward ?
                    ((ParentNode)node).getFirstLeaf() :
                    ((ParentNode)node).getLastLeaf();
            }
            else 
            {
                boolean lowest = !forward;

                while (true)
                {
                    Attribute2 candidate = lowest ? backwardStep(node) : forwardStep(node);
                    // When no sibling remains and the parent is a drawing shape other than the
                    // container, the walk climbs to that parent and steps from there; otherwise
                    // the candidate is taken, even if null.
                    if (candidate != null || 
                        !ShapeUtil.isDrawingShape(node.getParentNode()) ||
                            node.getParentNode() == container)
                    {
                        node = candidate;
                        break;
                    }

                    node = node.getParentNode();
                    lowest = !forward;
                }
            }
        }
        while (!matchesType(node));

        return node;
    }

    private boolean matchesType(Attribute2 node)
    {
        // A type of 0 matches every node, and null matches so that every walk stops at the end.
        if (node != null &&
            node.getNodeType() != nodeType && 
            nodeType != 0)
            return false;

        return true;
    }

    private Attribute2 forwardStep(Attribute2 node)
    {
        return node == container ?
            container.getFirstChild2() :
            node.getNextSibling();
    }

    private Attribute2 backwardStep(Attribute2 node)
    {
        return node == container ?
            container.getLastChild2() :
            node.getPreviousSibling();
    }

    Attribute2 next(Attribute2 node)
    {
        refreshIfNeeded();

        if (node == null)
            node = container;

        return step(node, true);
    }

    public void insert(int position, Attribute2 node)
    {
        if (deep)
            throw new UnsupportedOperationException(
                "Inserting nodes is not yet supported for deep node collections.");

        // Only shallow lists accept inserts or adds, and both reset because the cached positions
        // no longer hold.
        container.insertBefore(node, get(position));
        reset();
    }

    public void addNode(Attribute2 node)
    {
        if (deep)
            throw new UnsupportedOperationException(
                "Adding nodes is not yet supported for deep node collections.");

        container.appendChild(node);
        reset();
    }

    public int indexOf(Attribute2 node)
    {
        // Since get moves from the cached cursor, each successive index costs one step; the search
        // is still linear and returns -1 if the node is absent.
        for (int i = 0; i < getCount(); i++)
        {
            if (get(i) == node)
                return i;
        }

        return -1;
    }

    public void clear()
    {
        // Removing index 0 once per node counted at the start empties the list, and each removal
        // resets the cursor.
        for (int i = getCount(); i > 0; i--)
            removeAt(0);
    }

    public void removeNode(Attribute2 node)
    {
        node.remove();
        reset();
    }

    public void removeAt(int position)
    {
        removeNode(get(position));
    }

    // Gets node list item by index
    @Override
    public Attribute2 get(int index)
    {
        refreshIfNeeded();

        if (index < 0)
        {
            // Negative indexes count from the end; with 4 nodes, -1 gives 3 and -5 gives null.
            index += getCount();
            if (index < 0)
                return null;
        }

        // The element requested is same as last visited
        if (currentPosition == index)
            return currentNode;

        Attribute2 node = skip(currentNode, index - currentPosition);
        if (node != null)
        {
            currentPosition = index;
            currentNode = node;
        }

        return node;
    }

    // Gets the number of nodes in the node list
    @Override
    public int getCount()
    {
        refreshIfNeeded();

        if (cachedCount == -1)
        {
            int count = 0;
            Attribute2 node = container;

            while (true)
            {
                // Counts the nodes of the requested type under the container
                node = step(node, true);
                if (node == null)
                    break;

                count++;
            }

            cachedCount = count;
        }

        return cachedCount;
    }

    @Override
    public Iterator<T> iterator()
    {
        return new NodeIterator<T>(this);
    }

    public Attribute2[] toArray()
    {
        Attribute2[] array = new Attribute2[getCount()];
        int i = 0;
        while (i < getCount())
        {
            array[i] = get(i);
            i++;
        }
        return array;
    }
}
