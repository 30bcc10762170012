package app.rtf;

import java.util.Stack;

import pdf.ColorModels;
import pdf.SymbolFontUtil;
import pdf.TextDocumentWriter;

class TextExtractor extends RecordVisitor implements TextExtractor2, DocumentLoader2 {
    private Stack tagStack;
    private DocumentBase document;
    private ExportOptions2 options;
    private StringBuilder output;
    private Stack listStack;
    private static char[]  bulletChars = new char[] {
            '*', '>', '+', '-', 'o',
            '>', '+', '-', 'o'
    };

    TextExtractor() {
        this.listStack = new Stack();
    }

    private String textOf(ParagraphAttributes paragraphtags) {
        return this.options.isFlagQ() ? numberPrefix(paragraphtags.getList()) : paragraphtags.getLabel();
    }

    private static String numberPrefix(CharPositionTracker context) {
        StringBuilder builder = new StringBuilder();
        ListLevel prefix = context.currentItem();
        int n;
        if (prefix.getNumberFormat() == 23) {
            for (int i = 0; i < prefix.getLevel(); ++i) {
                builder.append("  ");
            }
            builder.append(TextExtractor.bulletChars[prefix.getLevel()]);
        } else {
            for (n = 0; n <= prefix.getLevel(); ++n) {
                builder.append(context.getOffset(n));
                builder.append('.');
            }
        }
        return builder.toString();
    }

    private void begin(DocumentBase document, ExportOptions2 options) {
        this.document = document;
        this.options = options;
        this.output = new StringBuilder();
        if (ColorModels.tryCast(this.document, Document2.class) != null) {
            this.tagStack = new Stack();
        }
    }

    private void visitChild(SectionNode parent, int index) throws Exception {
        ListNode child = parent.getStyleHolder().findById(index);
        if (child != null) {
            this.accept(child);
        }
    }

    private void accept(Attribute2 part) throws Exception {
        part.accept(this);
    }

    private void emit(String text) {
        if (this.options.isFlagP() && this.isInList()) {
            this.currentList().writeSegment(text);
        } else {
            this.appendEscaped(text);
        }
    }

    private void appendEscaped(String text) {
        for (int i = 0; i < text.length(); ++i) {
            this.output.append(SymbolFontUtil.unmapSymbolChar(text.charAt(i)));
        }
    }

    private void visitElement(SectionNode part) throws Exception {
        if (this.options.isFlagM()) {
            this.visitChild(part, 1);
        }
        if (part.getLayout() != null) {
            this.accept(part.getLayout());
        }
        if (this.options.isFlagM()) {
            this.visitChild(part, 3);
        }
    }

    private boolean isInList() {
        return this.listStack.size() > 0;
    }

    private LineWriter currentList() {
        return (this.listStack.size() > 0) ? (LineWriter) this.listStack.peek() : null;
    }

    @Override
    public int visit(ParagraphElement part) {
        if (!this.isNested()) {
            ParagraphAttributes tag = ColorModels.tryCast(this.tagStack.peek(), ParagraphAttributes.class);
            if (tag != null) {
                this.emit(this.textOf(tag));
            }
            this.emit(this.options.getDefaultName());
        }
        this.tagStack.pop();
        return 0;
    }

    @Override
    public int visit(TableElement section) {
        if (this.options.isFlagP() && this.listStack.size() == 1) {
            for (int i = 0; i < this.currentList().getCounter().builderCount(); ++i) {
                this.appendEscaped(this.currentList().getCounter().getBuilder(i).toString());
                this.appendEscaped(this.options.getDefaultName());
            }
        }
        this.listStack.pop();
        return 0;
    }

    @Override
    public int visit(ContentNode line) {
        if (this.options.isFlagP()) {
            this.currentList().markLineStart();
        }
        return 0;
    }

    @Override
    public int visit(ElementNode part) {
        if (this.options.isFlagP()) {
            this.currentList().endLine();
        }
        return 0;
    }

    @Override
    public int visit(TextNode part) {
        if (!this.isNested()) {
            ParagraphAttributes tag = ColorModels.tryCast(this.tagStack.peek(), ParagraphAttributes.class);
            if (tag != null) {
                int count;
                // leading break characters are written before the label
                for (count = 0; count < part.getText().length(); ++count) {
                    final char c = part.getText().charAt(count);
                    if (c != '\f' && c != '\u000e') {
                        break;
                    }
                }
                if (count > 0) {
                    this.emit(part.getText().substring(0, count));
                }
                if (count < part.getText().length()) {
                    this.emit(this.textOf(tag));
                    this.emit(" ");
                    this.emit(part.getText().substring(count));
                    this.tagStack.pop();
                    this.tagStack.push(null);
                }
            } else {
                this.emit(part.getText());
            }
        }
        return 0;
    }

    @Override
    public int visit(ToggleElement part) {
        if (!part.isEnabled()) {
            this.exit();
        }
        return 0;
    }

    @Override
    public int visit(WrapperNode part) {
        this.exit();
        return 0;
    }

    @Override
    public int visit(FieldBeginChar part) {
        this.enter();
        return 0;
    }

    @Override
    public ContentType load(ListBuilder loader) throws Exception {
        this.begin(loader.owner, (ExportOptions2)loader.context);
        for (Attribute2 child = this.document.getFirstChild2(); child != null; child = child.getNextSibling()) {
            this.visitElement((SectionNode)child);
        }
        TextDocumentWriter writer = new TextDocumentWriter(loader.reader, this.options.getTqOptions());
        writer.writeText(this.output.toString());
        writer.finish();
        return new ContentType("text/plain");
    }

    @Override
    public String extractText(Attribute2 parent) throws Exception {
        this.begin(parent.getDocument(), new ExportOptions2());
        parent.accept(this);
        return this.output.toString();
    }

    @Override
    public int visitLeave(ParagraphElement part) {
        this.tagStack.push(part.needsRefresh() ? part.getBorderCache() : null);
        return 0;
    }

    @Override
    public int visitLeave(TableElement section) {
        this.listStack.push(new LineWriter(this.currentList(), this.options));
        return 0;
    }

    @Override
    public int visitLeave(ContentNode line) {
        if (this.options.isFlagP()) {
            this.currentList().beginSection(line);
        }
        return 0;
    }

    @Override
    public int visitLeave(ElementNode part) {
        if (this.options.isFlagP()) {
            this.currentList().beginLine(part);
        }
        return 0;
    }
}
