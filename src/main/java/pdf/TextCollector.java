package pdf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Appends the markup of the current element's whole subtree, its own start and end tags included,
 * to a builder. Its callers parse the result as a standalone document (a flat package's part, a
 * drawing's graphic), so each prefix the subtree uses is declared in it.
 */
class TextCollector {
    private final XmlNodeReader reader;
    private final StringBuilder text;
    /** The prefixes declared in the markup written so far, one map a written open element. */
    private final List<Map<String, String>> scopes = new ArrayList<Map<String, String>>();

    TextCollector(XmlNodeReader reader, StringBuilder text) {
        this.reader = reader;
        this.text = text;
    }

    private static String qualified(String prefix, String name) {
        return prefix.length() == 0 ? name : prefix + ":" + name;
    }

    private boolean isDeclared(String prefix, String uri) {
        for (int i = scopes.size() - 1; i >= 0; i--) {
            String declared = scopes.get(i).get(prefix);
            if (declared != null) {
                return declared.equals(uri);
            }
        }
        return uri.length() == 0;
    }

    private void declare(Map<String, String> scope, String prefix, String uri) {
        if ("xml".equals(prefix) || scope.containsKey(prefix) || isDeclared(prefix, uri)) {
            return;
        }
        scope.put(prefix, uri);
        text.append(prefix.length() == 0 ? " xmlns" : " xmlns:" + prefix).append("=\"")
            .append(XmlWriter.escape(uri, true)).append('"');
    }

    /** The start tag the reader is on, with its declarations and those of the prefixes it uses. */
    private void writeStartTag() {
        Map<String, String> scope = new HashMap<String, String>();
        text.append('<').append(qualified(reader.getPrefix(), reader.getLocalName()));
        for (int i = 0; i < reader.getNamespaceCount(); i++) {
            declare(scope, reader.getNamespacePrefix(i), reader.getNamespaceUri(i));
        }
        declare(scope, reader.getPrefix(), reader.getNamespaceUri());
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            String prefix = reader.getAttributePrefix(i);
            if (prefix.length() > 0) {
                declare(scope, prefix, reader.getAttributeNamespace(i));
            }
            text.append(' ').append(qualified(prefix, reader.getAttributeName(i))).append("=\"")
                .append(XmlWriter.escape(reader.getAttributeValue(i), true)).append('"');
        }
        text.append('>');
        scopes.add(scope);
    }

    /**
     * Reads from the start tag the reader is on up to its matching end tag, and returns that
     * end tag's event type (2).
     */
    int collect() throws ParseException2 {
        writeStartTag();
        while (true) {
            int event = reader.next();
            if (event == 1) {
                writeStartTag();
            } else if (event == 2) {
                text.append("</").append(qualified(reader.getPrefix(), reader.getLocalName())).append('>');
                scopes.remove(scopes.size() - 1);
                if (scopes.isEmpty()) {
                    return event;
                }
            } else if (event == 4 || event == 6) {
                text.append(XmlWriter.escape(reader.getText(), false));
            } else if (event == 12) {
                text.append("<![CDATA[").append(reader.getText()).append("]]>");
            } else if (event == 5) {
                text.append("<!--").append(reader.getText()).append("-->");
            } else if (event == 3) {
                text.append("<?").append(reader.getPITarget()).append(' ').append(reader.getPIData()).append("?>");
            } else if (event == 8) {
                return event;
            }
        }
    }
}
