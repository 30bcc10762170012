/*
 * Fills in one list style's levels from paragraph-numbering control words. onBegin, for the word
 * whose count is 107, picks a list and its first level and records the list's level number and
 * index 0 on the target layout; it must run before onParam and onValue, which write through list
 * and currentLevel. onParam dispatches the numbering keywords under count 107, and onValue builds
 * level text for counts 108 and 109, the only counts matchControl routes here.
 */
package app.rtf;

import pdf.StringIndexMap;

class ListLevelHandler extends ControlWordHandler {
    private static final StringIndexMap LIST_KEYWORDS = new StringIndexMap("\\pnlvl", "\\pnlvlblt", "\\pnstart", "\\pnf", "\\pncf", "\\pnindent", "\\pnsp", "\\pnprev", "\\pnql", "\\pnqc", "\\pnqr");
    private StyleContext list;
    private ListLevel currentLevel;

    ListLevelHandler(ExportContext context) {
        super(context);
    }

    /**
     * Writes go to the layout of the char map's current node when there is one, otherwise to the
     * layout of getFactory()'s object.
     */
    private SectionProperties2 resolveTarget() {
        return (this.host.getCharMap().currentNode() != null ? this.host.getCharMap().currentNode() : getFactory()).getLayout();
    }

    private void applyLevelIndex(RtfLexer reader) {
        Object value = ControlWordTables.getNumberFormatValue(reader.readBufferedText());
        if (value != null) {
            this.currentLevel.setNumberFormat(((Integer) value).intValue());
        }
    }

    @Override
    ControlWordHandler matchControl(NameCountPair controlWord) {
        int count = controlWord.getCount();
        if (count == 108 || count == 109) {
            return this;
        }
        return null;
    }

    @Override
    void onBegin(RtfLexer reader) {
        if (getCurrentWord().getCount() != 107) {
            return;
        }
        this.list = getDocument().getListLevels().getLevelOrLast(1);
        this.currentLevel = this.list.getStyleDefinition().get(0);
        resolveTarget().setAttr(1120, Integer.valueOf(this.list.getLevel()));
        resolveTarget().setAttr(1110, Integer.valueOf(0));
    }

    @Override
    void onValue(RtfLexer reader) {
        ListLevel listLevel;
        StringBuilder sb;
        String text;
        int count = getCurrentWord().getCount();
        // Count 108 puts the new control text in front of the existing level text and 109 appends
        // it after, so repeated words keep extending the text on their own side.
        if (count != 108) {
            if (count != 109) {
                return;
            }
            listLevel = this.currentLevel;
            sb = new StringBuilder();
            sb.append(this.currentLevel.getText());
            text = reader.getControlText();
        } else {
            listLevel = this.currentLevel;
            sb = new StringBuilder();
            sb.append(reader.getControlText());
            text = this.currentLevel.getText();
        }
        sb.append(text);
        listLevel.setText(sb.toString());
    }

    @Override
    void onParam(RtfLexer reader) {
        if (getCurrentWord().getCount() != 107) {
            return;
        }
        switch (LIST_KEYWORDS.indexOf(reader.readBufferedText())) {
            case 0:
                // Levels are numbered from 1 in the word and from 0 in the definition, so \pnlvl3
                // selects entry 2 and stores 2 under attribute 1110; a parameter of 0 would give
                // -1.
                int levelIndex = reader.getNumericValue() - 1;
                resolveTarget().setAttr(1110, Integer.valueOf(levelIndex));
                this.currentLevel = this.list.getStyleDefinition().get(levelIndex);
                this.currentLevel.active = true;
                return;
            case 1:
                this.currentLevel.setNumberFormat(23);
                return;
            case 2:
                this.currentLevel.setStartIndex(reader.getNumericValue());
                return;
            case 3:
                // The same symbol lookup is stored as both the font name and the HAnsi font.
                this.currentLevel.getCharProps().setFontName(this.host.getSymbol(reader.getNumericValue()));
                this.currentLevel.getCharProps().setHAnsiFont(this.host.getSymbol(reader.getNumericValue()));
                return;
            case 4:
                this.currentLevel.getCharProps().setAttr(160, this.host.getTextWriter().typeAt(reader.getNumericValue()));
                return;
            case 5:
                this.currentLevel.tabStop = reader.getNumericValue();
                return;
            case 6:
                this.currentLevel.hangingIndent = reader.getNumericValue();
                return;
            case 7:
                this.currentLevel.restart = reader.isOn();
                return;
            case 8:
                this.currentLevel.setAlignment(0);
                return;
            case 9:
                this.currentLevel.setAlignment(1);
                return;
            case 10:
                this.currentLevel.setAlignment(2);
                return;
            default:
                // Words outside the table fall back to the number-format lookup, which leaves the
                // level unchanged when it returns null.
                applyLevelIndex(reader);
                return;
        }
    }
}
