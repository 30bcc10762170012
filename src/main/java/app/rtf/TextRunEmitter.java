package app.rtf;

import pdf.Equality;
import pdf.MessageFormatter;
import pdf.StringUtil;
import pdf.ColorModels;

class TextRunEmitter {
    private StringBuilder buffer;
    private int currentScript;
    private TextProperties3 fontSource;
    private String currentFontName;
    protected ElementVisitor handler;

    TextRunEmitter(ElementVisitor handler) {
        this.buffer = new StringBuilder(2048);
        this.currentScript = 3;
        if (handler == null) {
            throw new IllegalArgumentException("handler");
        }
        this.handler = handler;
    }

    private void flushRun() {
        if (this.bufferLength() > 0) {
            this.emitBuffered(this.fontSource, this.buffer.toString(), this.currentScript);
            this.resetBuffer();
        }
    }

    private void addChar(char ch) {
        int script = FieldEscaper.scriptOf(ch);
        if (script != this.currentScript) {
            String name = this.fontSource.selectFont(script);
            if (!MessageFormatter.areEqual(this.currentFontName, name)) {
                this.flushRun();
            }
            this.currentScript = script;
            this.currentFontName = name;
        }
        this.bufferChar(ch);
    }

    private void resetBuffer() {
        this.buffer.setLength(0);
    }

    private void bufferChar(char c) {
        this.buffer.append(c);
    }

    private int bufferLength() {
        return this.buffer.length();
    }

    void emitRun(RunContainer data) {
        this.writeText(data.getText(), data.getFontHelper());
    }

    void handleObject(ParagraphElement paragraph) {
        boolean notSectionMark;
        label_25:
        {
            // An empty paragraph, or one whose last run ends with a section break, shows as a
            // non-breaking space.
            notSectionMark = !paragraph.hasLastChild();
            if (!notSectionMark) {
                TextNode table = paragraph.findLastTable();
                if (table != null && table.getText().endsWith(FieldTags.SECTION_MARK)) {
                    notSectionMark = true;
                } else {
                    notSectionMark = false;
                }
            }

            if (paragraph.isWrappedByLayout()) {
                if (!notSectionMark || paragraph.getParentNode() instanceof TableElement) {
                    notSectionMark = false;
                    break label_25;
                }
            } else {
                if (!paragraph.isInLastSection() || paragraph.isBeforeBookmark()) {
                    break label_25;
                }
                if (!notSectionMark || !paragraph.getSectionProps().isSingleChildMarked()) {
                    notSectionMark = false;
                    break label_25;
                }
            }

            notSectionMark = true;
        }

        if (notSectionMark) {
            this.handler.visitCell(paragraph.createLayoutCursor());
        }

    }

    void processText(Field field) {
        MacroButtonField button = (MacroButtonField) field;
        String temp;
        if ((temp = button.getDisplayText()).length() != 0) {
            Attribute2 end = button.getEnd();
            Attribute2 value = end;

            // walk back over the result text, splitting the node that holds its first part
            for (int i = temp.length(); i > 0; ) {
                value = value.getPreviousSibling();
                String text = value.getText();
                int length = text.length();
                if (length > i) {
                    text = text.substring(length - i);
                    TextNode newNode = (TextNode) value.deepClone(false);
                    newNode.setParent(value.getParentNode());
                    newNode.setText(text);
                    this.emitRun(newNode);
                    value = value.getNextSibling();
                    break;
                }

                i -= length;
            }

            while (!Equality.isSameReference(value, end)) {
                RunContainer run = ColorModels.tryCast(value, RunContainer.class);
                if (run != null) {
                    this.emitRun(run);
                }

                value = value.getNextSibling();
            }
        }

    }

    protected void emitBuffered(TextProperties3 fontHelper, String text, int script) {
        this.handler.visitField(fontHelper, text, script);
    }

    void writeText(String text, TextProperties3 fontHelper) {
        this.resetBuffer();
        this.fontSource = fontHelper;
        this.currentFontName = this.fontSource.selectFont(this.currentScript);

        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            switch (ch) {
                case '\u0002':
                    continue;
                case '\t':
                    this.flushRun();
                    this.handler.visitLink(this.fontSource);
                    continue;
                case '\u000b':
                case '\r':
                    this.flushRun();
                    this.handler.visitParagraph(this.fontSource);
                    continue;
                case '\f':
                    this.flushRun();
                    this.handler.visitTable(this.fontSource);
                    continue;
                case '\u000e':
                    this.flushRun();
                    this.handler.visitRow(this.fontSource);
                    continue;
                case '\u001e':
                    this.flushRun();
                    this.handler.visitFrame(this.fontSource);
                    continue;
                case '\u001f':
                    this.flushRun();
                    this.handler.visitImage(this.fontSource);
                    continue;
                case ' ':
                    this.bufferChar(ch);
                    continue;
                case '\\':
                    if (this.fontSource.getKindCode() == 1) {
                        ch = 165;
                    }
                    break;
                case '\u00a0':
                case '\u2002':
                    this.flushRun();
                    this.handler.visitNote(this.fontSource);
                    continue;
                case '\u200e':
                case '\u200f':
                    continue;
            }

            this.addChar(ch);
        }

        this.flushRun();
    }

    void processSymbol(Field symbolObj) {
        SymbolFormat symbolFormat = SymbolFormat.parse(symbolObj.getCode());
        if (symbolFormat.getCharCode() != 0) {
            TextProperties3 fontHelper = new TextProperties3(symbolObj.getEnd().getRunProps(),
                    symbolObj.getEnd().getDocument().getBulletStyles());
            if (StringUtil.hasText(symbolFormat.getFontName())) {
                fontHelper.setAllFonts(symbolFormat.getFontName());
            }

            if (symbolFormat.getFontSize() > 0.0) {
                fontHelper.setFontSize(symbolFormat.getFontSize());
            }

            this.writeText(Character.toString(symbolFormat.getCharValue()), fontHelper);
        }

    }
}
