package pdf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A compiled location path in abbreviated XPath syntax, run over any tree a Navigator2 describes.
 * It understands absolute and relative paths, "/" and "//" between steps, and the steps ".",
 * "..", "*", "node()" and a name, which matches a node whose local or full name is that name.
 * Other syntax (axes, predicates, unions, functions, attributes) is refused when the path is
 * compiled.
 *
 * The tree is walked through the navigator: getChildAxisIterator gives the nodes directly below
 * a node and getParentNode the node above it, the same two calls the sibling iterators of this
 * package use.
 */
public class BasePathExpression implements PathExpression {
    /**
     * A step that also takes every node below the current ones, as "//" asks.
     */
    private static final String DESCENDANTS = "//";

    private final String text;
    private final Navigator2 navigator;
    private final boolean absolute;
    private final ArrayList steps = new ArrayList();

    public BasePathExpression(String text, Navigator2 navigator) throws VersionException {
        if (text == null || text.trim().length() == 0) {
            throw new VersionException("Empty path expression.");
        }
        this.text = text;
        this.navigator = navigator;
        String path = text.trim();
        this.absolute = path.startsWith("/");
        int position = 0;
        int length = path.length();
        while (position < length) {
            if (path.startsWith(DESCENDANTS, position)) {
                ListUtils.append(steps, DESCENDANTS);
                position += 2;
                continue;
            }
            if (path.charAt(position) == '/') {
                position++;
                continue;
            }
            int end = path.indexOf('/', position);
            if (end < 0) {
                end = length;
            }
            String step = path.substring(position, end).trim();
            checkStep(step);
            ListUtils.append(steps, step);
            position = end;
        }
        // A path that ends in "//" has no step to apply below the nodes it collects.
        if (!steps.isEmpty() && DESCENDANTS.equals(steps.get(steps.size() - 1))) {
            throw new VersionException("Path expression ends with '//': " + text);
        }
    }

    private void checkStep(String step) throws VersionException {
        if (step.length() == 0) {
            throw new VersionException("Empty step in path expression: " + text);
        }
        if (".".equals(step) || "..".equals(step) || "*".equals(step) || "node()".equals(step)) {
            return;
        }
        for (int i = 0; i < step.length(); i++) {
            char c = step.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '-' && c != '.' && c != ':') {
                throw new VersionException("Unsupported path syntax '" + step + "' in: " + text);
            }
        }
    }

    /**
     * The text the expression was compiled from.
     */
    public String getText() {
        return text;
    }

    /**
     * The nodes the path selects from the context node, in document order, each once.
     */
    public List selectNodes(Object context) throws VersionException {
        LinkedHashSet current = new LinkedHashSet();
        current.add(absolute ? rootOf(context) : context);
        boolean descendants = false;
        for (int i = 0; i < steps.size(); i++) {
            String step = (String) steps.get(i);
            if (DESCENDANTS.equals(step)) {
                descendants = true;
                continue;
            }
            LinkedHashSet next = new LinkedHashSet();
            Iterator nodes = current.iterator();
            while (nodes.hasNext()) {
                Object node = nodes.next();
                if (descendants) {
                    applyBelow(node, step, next);
                } else {
                    apply(node, step, next);
                }
            }
            current = next;
            descendants = false;
        }
        return new ArrayList(current);
    }

    /**
     * The first node the path selects, or null when it selects none.
     */
    public Object selectSingleNode(Object context) throws VersionException {
        List nodes = selectNodes(context);
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    /**
     * Applies the step to the node itself and to every node below it, as "//step" means.
     */
    private void applyBelow(Object node, String step, LinkedHashSet out) throws VersionException {
        apply(node, step, out);
        Iterator children = navigator.getChildAxisIterator(node);
        while (children.hasNext()) {
            applyBelow(children.next(), step, out);
        }
    }

    private void apply(Object node, String step, LinkedHashSet out) throws VersionException {
        if (".".equals(step)) {
            out.add(node);
        } else if ("..".equals(step)) {
            Object parent = navigator.getParentNode(node);
            if (parent != null) {
                out.add(parent);
            }
        } else {
            Iterator children = navigator.getChildAxisIterator(node);
            while (children.hasNext()) {
                Object child = children.next();
                if (matches(child, step)) {
                    out.add(child);
                }
            }
        }
    }

    private boolean matches(Object node, String step) {
        if ("*".equals(step) || "node()".equals(step)) {
            return true;
        }
        return step.equals(navigator.getLocalName(node)) || step.equals(navigator.getNodeName(node));
    }

    private Object rootOf(Object node) {
        Object root = node;
        Object parent = navigator.getParentNode(root);
        while (parent != null) {
            root = parent;
            parent = navigator.getParentNode(root);
        }
        return root;
    }

    @Override
    public String toString() {
        return text;
    }
}
