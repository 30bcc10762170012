package pdf;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Orders nodes in document order: an ancestor before its descendants, and siblings (or the
 * subtrees under them) in the order the parent lists its children. The navigator's
 * getParentNode gives a node's parent and getChildAxisIterator its children, as for
 * PrecedingSiblingIterator. Nodes of different trees compare as equal.
 */
class NodeOrderComparator implements Comparator {
    private final Navigator2 navigator;

    NodeOrderComparator(Navigator2 navigator) {
        this.navigator = navigator;
    }

    /**
     * The node's ancestors from the root down, ending with the node itself.
     */
    private List pathTo(Object node) {
        List path = new ArrayList();
        for (Object n = node; n != null; n = navigator.getParentNode(n)) {
            path.add(0, n);
        }
        return path;
    }

    @Override
    public int compare(Object a, Object b) {
        if (a == b || a.equals(b)) {
            return 0;
        }
        List pathA = pathTo(a);
        List pathB = pathTo(b);
        int depth = 0;
        while (depth < pathA.size() && depth < pathB.size() && pathA.get(depth).equals(pathB.get(depth))) {
            depth++;
        }
        if (depth == 0) {
            return 0;
        }
        if (depth == pathA.size()) {
            return -1;
        }
        if (depth == pathB.size()) {
            return 1;
        }
        Object branchA = pathA.get(depth);
        Object branchB = pathB.get(depth);
        try {
            for (Iterator children = navigator.getChildAxisIterator(pathA.get(depth - 1)); children.hasNext(); ) {
                Object child = children.next();
                if (child.equals(branchA)) {
                    return -1;
                }
                if (child.equals(branchB)) {
                    return 1;
                }
            }
        } catch (UnsupportedAxisException e) {
            throw new XPathRuntimeException(e);
        }
        return 0;
    }
}
