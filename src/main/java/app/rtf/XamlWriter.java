package app.rtf;

import java.nio.charset.StandardCharsets;

import pdf.SymbolFontUtil;

/**
 * Saves the document as a XAML flow document (save format 71): one Section per document section,
 * Paragraph and Run for text, Table, TableRowGroup, TableRow and TableCell for tables. The text
 * and the block structure are written, and of the formatting a run's bold and italic. Like TextExtractor, it is told about a
 * composite node through visitLeave when the node starts and through visit when it ends.
 */
class XamlWriter extends RecordVisitor implements DocumentLoader2 {
    private StringBuilder output;

    @Override
    public ContentType load(ListBuilder loader) throws Exception {
        this.output = new StringBuilder();
        this.output.append("<FlowDocument xmlns=\"http://schemas.microsoft.com/winfx/2006/xaml/presentation\">");
        for (Attribute2 child = loader.owner.getFirstChild2(); child != null; child = child.getNextSibling()) {
            SectionNode section = (SectionNode) child;
            this.output.append("<Section>");
            if (section.getLayout() != null) {
                section.getLayout().accept(this);
            }
            this.output.append("</Section>");
        }
        this.output.append("</FlowDocument>");
        byte[] bytes = this.output.toString().getBytes(StandardCharsets.UTF_8);
        loader.reader.write(bytes, 0, bytes.length);
        return new ContentType("application/xaml+xml");
    }

    @Override
    public int visitLeave(ParagraphElement paragraph) {
        this.output.append("<Paragraph>");
        return 0;
    }

    @Override
    public int visit(ParagraphElement paragraph) {
        this.output.append("</Paragraph>");
        return 0;
    }

    @Override
    public int visitLeave(TableElement table) {
        this.output.append("<Table><TableRowGroup>");
        return 0;
    }

    @Override
    public int visit(TableElement table) {
        this.output.append("</TableRowGroup></Table>");
        return 0;
    }

    @Override
    public int visitLeave(ContentNode row) {
        this.output.append("<TableRow>");
        return 0;
    }

    @Override
    public int visit(ContentNode row) {
        this.output.append("</TableRow>");
        return 0;
    }

    @Override
    public int visitLeave(ElementNode cell) {
        this.output.append("<TableCell>");
        return 0;
    }

    @Override
    public int visit(ElementNode cell) {
        this.output.append("</TableCell>");
        return 0;
    }

    /** A field's code, from its start to its separator, is left out; its result is written. */
    @Override
    public int visit(FieldBeginChar start) {
        this.enter();
        return 0;
    }

    @Override
    public int visit(WrapperNode separator) {
        this.exit();
        return 0;
    }

    @Override
    public int visit(ToggleElement end) {
        // An end without a separator closes the code.
        if (!end.isEnabled()) {
            this.exit();
        }
        return 0;
    }

    /**
     * A line break (11) becomes a LineBreak element; other control characters (paragraph, cell and
     * page marks) are left out, and the markup characters are escaped.
     */
    @Override
    public int visit(TextNode text) {
        if (this.isNested()) {
            return 0;
        }
        TextProperties3 font = text.getFontHelper();
        String start = "<Run" + (font.isBold() ? " FontWeight=\"Bold\"" : "")
                + (font.isItalic() ? " FontStyle=\"Italic\"" : "") + ">";
        String value = text.getText();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = SymbolFontUtil.unmapSymbolChar(value.charAt(i));
            if (c == '\u000b') {
                flushRun(run, start);
                this.output.append("<LineBreak/>");
            } else if (c == '&') {
                run.append("&amp;");
            } else if (c == '<') {
                run.append("&lt;");
            } else if (c == '>') {
                run.append("&gt;");
            } else if (c >= ' ' || c == '\t') {
                run.append(c);
            }
        }
        flushRun(run, start);
        return 0;
    }

    private void flushRun(StringBuilder run, String start) {
        if (run.length() > 0) {
            this.output.append(start).append(run).append("</Run>");
            run.setLength(0);
        }
    }
}
