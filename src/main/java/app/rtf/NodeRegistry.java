/*
 * Holds a tree of OrderedTreeNode in which each inner node's left child reports a count and a
 * width, used for lookups by position. findNodeAt descends by count, and accumulateOffsets climbs
 * back up, summing everything to the left. An optional index maps each payload to one node, or to
 * an ArrayList when a payload is registered more than once. A version counter lets callers detect
 * change through hasChanged. Built with disabled true, the index is null, so register and
 * unregister do nothing and findNode returns null.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;

import pdf.ColorModels;
import pdf.ListUtils;

class NodeRegistry
{
    NodeRegistry(boolean disabled)
    {
        if (disabled)
        {
            index = null;
        }
        else
        {
            index = new HashMap();
        }
    }

    OrderedTreeNode getRoot()
    {
        return root;
    }

    void setRoot(OrderedTreeNode node)
    {
        root = node;
    }

    // Descends to the leaf holding the position; adjustedPos[0] receives the width left of it.
    OrderedTreeNode findNodeAt(int position, int[] adjustedPos)
    {
        // Positions are zero-based. Example: if the left subtree counts 3, position 2 goes left (2
        // ≥ 2) and position 4 goes right, adding 3 to the count and the left width to the span.
        OrderedTreeNode curNode = root;
        int cumulativeCount = 0;
        int cumulativeSpan = 0;

        while (!curNode.isLeaf())
        {
            if (((cumulativeCount + curNode.getLeft().getCount()) - 1) >= position)
            {
                curNode = curNode.getLeft();
            }
            else
            {
                cumulativeCount += curNode.getLeft().getCount();
                cumulativeSpan += curNode.getLeft().getWidth();
                curNode = curNode.getRight();
            }
        }

        // adjustedPos is a one-element output array.
        adjustedPos[0] = cumulativeSpan;

        return curNode;
    }

    OrderedTreeNode findNode(Object key)
    {
        if (isDisabled())
        {
            return null;
        }

        if (key == null)
        {
            // All null payloads share the nullKey entry.
            key = nullKey;
        }

        Object nodeHolder = index.get(key);

        if (nodeHolder == null)
        {
            return null;
        }

        OrderedTreeNode singleNode = ColorModels.cast(nodeHolder, OrderedTreeNode.class);
        if (singleNode != null)
        {
            return singleNode;
        }

        ArrayList nodeList = ColorModels.cast(nodeHolder, ArrayList.class);

        if (nodeList == null)
        {
            throw new IllegalStateException("Object register is broken.");
        }

        // With duplicates, the node registered first is returned.
        return ColorModels.cast(nodeList.get(0), OrderedTreeNode.class);
    }

    // A payload maps either to a single node or to a list of nodes.
    void register(OrderedTreeNode node)
    {
        if (isDisabled())
        {
            return;
        }

        Object key = node.getPayload();

        if (key == null)
        {
            key = nullKey;
        }

        Object existing = index.get(key);
        if (existing == null)
        {
            index.put(key, node);
        }
        else
        {
            // A second registration turns the single entry into a two-element list; later ones
            // append. Registering the same node twice lists it twice.
            if (existing instanceof OrderedTreeNode)
            {
                ArrayList nodeList = new ArrayList();

                ListUtils.append(nodeList, existing);
                ListUtils.append(nodeList, node);

                index.put(key, nodeList);
            }
            else
            {
                ArrayList nodeList = ColorModels.cast(existing, ArrayList.class);

                if (nodeList == null)
                {
                    throw new IllegalStateException("Object register is broken.");
                }

                ListUtils.append(nodeList, node);
            }
        }
    }

    void unregister(OrderedTreeNode node)
    {
        if (isDisabled())
        {
            return;
        }

        Object key = node.getPayload();

        if (key == null)
        {
            key = nullKey;
        }

        Object nodeRef = index.get(key);

        // A single entry is removed outright without checking that it is the node passed in.
        if (nodeRef instanceof OrderedTreeNode)
        {
            index.remove(key);

            return;
        }

        ArrayList nodeList = ColorModels.cast(nodeRef, ArrayList.class);

        if (nodeList == null)
        {
            throw new IllegalStateException("Node register is broken.");
        }

        nodeList.remove(node);

        // A list left with one node is stored bare again, the form register and findNode expect
        // for a lone node.
        if (1 == nodeList.size())
        {
            index.put(key, nodeList.get(0));
        }
    }

    void accumulateOffsets(OrderedTreeNode start, int[] totalOffset, int[] totalCount)
    {
        totalOffset[0] = 0;
        totalCount[0] = 0;

        OrderedTreeNode p = start;

        // Climbs from start to the root; each step up from a right child adds the left sibling's
        // width and count. Example: a right child of the root whose left sibling has width 10 and
        // count 2 gives 10 and 2.
        for (; ; p = p.getParent())
        {
            OrderedTreeNode parent = p;
            OrderedTreeNode cur = parent.getParent();

            if (cur == null)
            {
                break;
            }

            if (cur.getRight() == parent)
            {
                totalOffset[0] += ((OrderedTreeNode)cur.getLeft()).getWidth();
                totalCount[0] += ((OrderedTreeNode)cur.getLeft()).getCount();
            }
        }
    }

    boolean isDisabled()
    {
        return index == null;
    }

    boolean hasChanged(int[] lastVersion)
    {
        // On a mismatch the caller's stored version is updated, so the next call returns false
        // until incrementVersion. Example: caller holds 0, registry has 1, so true and the caller
        // now holds 1.
        int version = lastVersion[0];

        if (version == this.version)
        {
            return false;
        }
        else
        {
            lastVersion[0] = this.version;

            return true;
        }
    }

    void incrementVersion()
    {
        version++;
    }

    private int version;
    /**
     * Starts as an empty node tied to this registry.
     */
    private OrderedTreeNode root = new OrderedTreeNode(this);
    private HashMap index;
    // Stands in for a null payload in the index.
    private static Object nullKey = new Object();
}
