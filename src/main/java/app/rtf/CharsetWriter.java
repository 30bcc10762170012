/*
 * Picks which RTF font-association control words (\loch, \hich, \dbch) to write for a font entry,
 * and records an escape mode alongside them. writeFont stores the entry and calls
 * chooseEscapeMode. That method tests the entry's charset flag, font family, charset name, panose
 * and level to choose a case and a mode. The switch then writes nothing, a single tag, or three
 * tags with two font names between them. The mode and the current entry are instance state, so
 * getEscapeMode reflects the last writeFont call.
 */
package app.rtf;

import pdf.MessageFormatter;

/**
 * Writes the font switch tags for a font entry.
 */
class CharsetWriter
{
    private int escapeMode;
    private FontEntry fontInfo;
    private ParseContext writer;

    private RtfWriter output;

    /**
      * Creates a new instance of CharsetWriter .
    */
    CharsetWriter(ParseContext writer) {
        resetMode();

        this.writer = writer;
        // The output sink comes from the context's style stack, while font names are written
        // through the context itself.
        this.output = writer.getStyleStack();
    }

    /**
     * Writes tag, name, tag, name, closing tag; case 5, for example, writes \loch, the family,
     * \dbch, the charset name, then \hich.
     */
    private void writeSegments(String primaryTag, String primaryValue, String secondaryTag, String secondaryValue, String closingTag) {
        output.writeGroupText(primaryTag);
        NumberFormatter.writeFontName(writer, true, primaryValue);
        output.writeGroupText(secondaryTag);
        NumberFormatter.writeFontName(writer, true, secondaryValue);
        output.writeGroupText(closingTag);
    }

    /**
     * The first matching test wins. A set charset flag (keepLines or keepNext equal to 2) gives
     * mode 2 and case 0, which writes nothing. With family and panose both null, mode 1 and case 3
     * write \dbch alone.
     */
    private int chooseEscapeMode() {
        if (fontInfo.hasCharsetFlag()) {
            escapeMode = 2;

            return (0);
        } else if (MessageFormatter.areEqual(fontInfo.getFontFamily(),
                fontInfo.getPanose()) &&
                ((fontInfo.getCharsetName() == null) ||
                "Times New Roman"
                .equals(fontInfo.getCharsetName()))) {
            escapeMode = 0;

            return (0);
        } else if ((fontInfo.getFontFamily() == null) &&
                (fontInfo.getPanose() == null)) {
            escapeMode = 1;

            return (3);
        } else if ((fontInfo.getFontFamily() == null) &&
                (fontInfo.getCharsetName() == null)) {
            escapeMode = 0;

            return (2);
        } else if ((fontInfo.getPanose() == null) &&
                (fontInfo.getCharsetName() == null)) {
            escapeMode = 3;

            return (1);
        } else if (fontInfo.getLevel() == 1) {
            escapeMode = 1;
           
            return (6);
        } else if ((fontInfo.getLevel() != 2) &&
                (fontInfo.getPanose() == null)) {
            escapeMode = 3;

            return (4);
        } else {
            escapeMode = 0;

            return (5);
        }
    }

    /**
 * Returns the escape mode.
 *
 * @return The escapeMode.
     */
    int getEscapeMode() {
        return (escapeMode);
    }

    /**
 * Write the tag that corresponds to the font to the output file.
 *
 * @param fontInfo The font entry.
     */
    void writeFont(FontEntry fontInfo) {
        // reset escape mode
        resetMode();
        this.fontInfo = fontInfo;

        // Case 0 has no label, so nothing is written for it; cases 1 to 3 return after a single
        // tag.
        switch (chooseEscapeMode()) {
        case 1: {
            output.writeGroupText("\\loch");

            return;
        }

        case 2: {
            output.writeGroupText("\\hich");

            return;
        }

        case 3: {
            output.writeGroupText("\\dbch");

            return;
        }

        case 4: {
            writeSegments("\\hich",
                this.fontInfo.getPanose(),
                "\\dbch",
                this.fontInfo.getCharsetName(),
                "\\loch");

            break;
        }

        case 5: {
            writeSegments("\\loch",
                this.fontInfo.getFontFamily(),
                "\\dbch",
                this.fontInfo.getCharsetName(),
                "\\hich");

            break;
        }

        case 6: {
            writeSegments("\\loch",
                this.fontInfo.getFontFamily(),
                "\\hich",
                this.fontInfo.getPanose(),
                "\\dbch");

            break;
        }
        }
    }

    void resetMode() {
        escapeMode = 0;
    }
}
