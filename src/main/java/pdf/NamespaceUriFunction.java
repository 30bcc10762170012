/*
 * Implements XPath's namespace-uri function, examining only the first item of a node list. With no
 * argument it uses the context node set, and with one argument it uses the argument list. Nested
 * lists are unwrapped recursively, elements and attributes give their namespace URI through the
 * navigator, and the other recognised node kinds give "".
 */
package pdf;

import java.util.List;

public class NamespaceUriFunction implements Function {
    public static String namespaceUriOf(List context, Navigator2 navigator) throws XPathException {
        // An empty node set gives "" rather than an error.
        if (!context.isEmpty()) {
            Object ctx = context.get(0);
            // When the first item is itself a list, such as an evaluated node-set argument, the
            // search repeats on that list's first entry.
            if (ctx instanceof List)
                return namespaceUriOf((List)ctx, navigator);
            // An attribute gives its namespace URI, and a document gives "".
            if (navigator.isAttribute(ctx))
                return navigator.getAttributeNamespaceUri(ctx);
            if (navigator.isDocument(ctx)) {
                return "";
            }
            if (navigator.isComment(ctx))
                return "";
            if (navigator.isNamespace(ctx))
                return "";
            if (navigator.isProcessingInstruction(ctx))
                return "";
            if (navigator.isElement(ctx))
                return navigator.getElementNamespaceUri(ctx);
            if (navigator.isText(ctx))
                return "";
            // Reached only when the first item is neither a list nor any node kind the navigator
            // recognises.
            throw new XPathException("The argument to the namespace-uri function must be a node-set");
        }
        return "";
    }

    @Override
    public Object evaluate(CallContext context, List args) throws XPathException {
        List node;
        switch (args.size()) {
            case 0:
                node = context.getNodeSet();
                break;
            case 1:
                // The argument list itself is passed, and the recursion unwraps its first element.
                node = args;
                break;
            default:
                throw new XPathException("namespace-uri() requires zero or one argument.");
        }
        return namespaceUriOf(node, context.getNavigator());
    }
}
