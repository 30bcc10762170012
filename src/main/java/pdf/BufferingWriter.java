package pdf;

import java.util.ArrayList;

/**
 * Lays out what passes through it to the attached writer: each start tag on a new line, indented
 * once per enclosing element, and the end tag of an element with child elements on a line of its
 * own. An element holding only text keeps its end tag on its line.
 */
public class BufferingWriter extends ForwardingExpr {
    private String indent = "  ";
    /**
     * One entry per open element: true once it has a child element.
     */
    private final ArrayList hasChildren = new ArrayList();
    private boolean started;

    public BufferingWriter(MarkupHandler writer) {
        super(writer);
    }

    /**
     * Hands back the attached writer and lets go of it.
     */
    public MarkupHandler detach() {
        MarkupHandler writer = markupHandler;
        setDelegate(null);
        return writer;
    }

    /**
     * The text of one level of indentation.
     */
    public void writeIndent(String indent) {
        this.indent = indent;
    }

    /**
     * The declaration goes out unescaped, on the first line.
     */
    public void writeDeclaration(String declaration) throws ParseException2 {
        markupHandler.raw(declaration);
        started = true;
    }

    private void newLine(int depth) throws ParseException2 {
        StringBuilder line = new StringBuilder("\n");
        for (int i = 0; i < depth; i++) {
            line.append(indent);
        }
        markupHandler.raw(line.toString());
    }

    @Override
    public void name(String name) throws ParseException2 {
        if (!hasChildren.isEmpty()) {
            hasChildren.set(hasChildren.size() - 1, Boolean.TRUE);
        }
        if (started) {
            newLine(hasChildren.size());
        }
        started = true;
        super.name(name);
        hasChildren.add(Boolean.FALSE);
    }

    private void closing() throws ParseException2 {
        if (!hasChildren.isEmpty() && ((Boolean) hasChildren.remove(hasChildren.size() - 1)).booleanValue()) {
            newLine(hasChildren.size());
        }
    }

    @Override
    public void endElement() throws ParseException2 {
        closing();
        super.endElement();
    }

    @Override
    public void finish() throws ParseException2 {
        closing();
        super.finish();
    }

    @Override
    public void endDocument() throws ParseException2 {
        while (!hasChildren.isEmpty()) {
            endElement();
        }
        super.endDocument();
    }
}
