package app.rtf;

/**
 * Writes RTF syntax (groups, control words, text and hex data) into an AbstractRtfWriter.
 * A control word that ends in letters or digits needs a delimiter when text follows it; the
 * writer remembers that and writes one space before the next text, number or hex data.
 */
class RtfWriter
{
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Hex data is broken into lines of this many bytes.
     */
    private static final int HEX_LINE_BYTES = 64;

    private AbstractRtfWriter output;
    private FileFormat format;
    private boolean pendingDelimiter;
    private int hexColumn;
    private int depth;

    RtfWriter(AbstractRtfWriter output, FileFormat format)
    {
        this.output = output;
        this.format = format;
    }

    AbstractRtfWriter getOutput()
    {
        return this.output;
    }

    /**
     * Redirects the output. The pending delimiter belongs to the previous output, so callers
     * flush before switching.
     */
    void setOutput(AbstractRtfWriter output)
    {
        this.output = output;
    }

    FileFormat getFormat()
    {
        return this.format;
    }

    /**
     * The number of groups open at the moment.
     */
    int getDepth()
    {
        return this.depth;
    }

    void flushOutput()
    {
        this.output.flush();
    }

    private void delimit()
    {
        if (this.pendingDelimiter)
        {
            this.output.writeChar(' ');
            this.pendingDelimiter = false;
        }
    }

    private void writeSyntax(String s)
    {
        this.hexColumn = 0;
        this.output.writeString(s);
    }

    /**
     * Writes a control word (or several, or a control symbol) as given; text after it is
     * delimited by a space.
     */
    void writeGroupText(String controlWord)
    {
        if (controlWord == null || controlWord.length() == 0)
        {
            return;
        }
        writeSyntax(controlWord);
        this.pendingDelimiter = true;
    }

    void writeNamedInt(String controlWord, int value)
    {
        writeGroupText(controlWord + value);
    }

    void writeValueIfNotDefault(String controlWord, Integer value, int defaultValue)
    {
        if (value != null && value.intValue() != defaultValue)
        {
            writeNamedInt(controlWord, value.intValue());
        }
    }

    void writeControlIfChanged(String controlWord, int value, int defaultValue)
    {
        if (value != defaultValue)
        {
            writeNamedInt(controlWord, value);
        }
    }

    /**
     * Like writeControlIfChanged; with skipZero a value of 0 (unset) is not written either.
     */
    void writeControlIfDifferent(String controlWord, int value, int defaultValue, boolean skipZero)
    {
        if (value != defaultValue && !(skipZero && value == 0))
        {
            writeNamedInt(controlWord, value);
        }
    }

    /**
     * Writes the control word only when the flag is set.
     */
    void writeFlag(String controlWord, boolean flag)
    {
        if (flag)
        {
            writeGroupText(controlWord);
        }
    }

    /**
     * A toggle that is on by default: the bare word turns it on, the word with 0 turns it off.
     */
    void writeBooleanControl(String controlWord, boolean value)
    {
        writeGroupText(value ? controlWord : controlWord + "0");
    }

    /**
     * Writes the control word with parameter 1 or 0.
     */
    void writeToggle(String controlWord, boolean value)
    {
        writeNamedInt(controlWord, value ? 1 : 0);
    }

    /**
     * A destination (a word starting with \*) is written as its own group holding the value;
     * any other word takes the value as its parameter.
     */
    void writeKeyValue(String controlWord, Object value)
    {
        if (controlWord.startsWith("\\*"))
        {
            openControl(controlWord);
            writeText(String.valueOf(value));
            closeGroup();
        }
        else
        {
            writeGroupText(controlWord + value);
        }
    }

    /**
     * Writes {controlWord text}; nothing when the text is null.
     */
    void writeOptionalKeyValue(String controlWord, String text)
    {
        if (text == null)
        {
            return;
        }
        openControl(controlWord);
        writeText(text);
        closeGroup();
    }

    /**
     * Writes {controlWord text;}, the form of table entries and the generator group.
     */
    void writeOptionalGroup(String controlWord, String text)
    {
        openControl(controlWord);
        writeText(text);
        endStatement();
        closeGroup();
    }

    /**
     * Writes {controlWord text;}; a null text gives an empty entry.
     */
    void writeString(String controlWord, String text)
    {
        writeOptionalGroup(controlWord, text == null ? "" : text);
    }

    /**
     * Writes a measure as two words: its unit code (\clftsWidth3) and its amount (\clwWidth1440).
     */
    void writeBorder(String valueWord, String unitWord, MeasureValue value)
    {
        writeNamedInt(unitWord, value.getUnit());
        writeNamedInt(valueWord, value.getAmount());
    }

    void openGroup()
    {
        writeSyntax("{");
        this.pendingDelimiter = false;
        this.depth++;
    }

    void openControl(String controlWord)
    {
        openGroup();
        writeGroupText(controlWord);
    }

    void closeGroup()
    {
        writeSyntax("}");
        this.pendingDelimiter = false;
        if (this.depth > 0)
        {
            this.depth--;
        }
    }

    /**
     * Ends a table entry with a semicolon.
     */
    void endStatement()
    {
        writeSyntax(";");
        this.pendingDelimiter = false;
    }

    void newline()
    {
        writeSyntax("\r\n");
        this.pendingDelimiter = false;
    }

    void writeSpace()
    {
        this.pendingDelimiter = false;
        this.output.writeChar(' ');
    }

    /**
     * Writes text that is already RTF (keywords, numbers, punctuation) without escaping.
     */
    void writeRaw(String text)
    {
        if (text == null || text.length() == 0)
        {
            return;
        }
        delimit();
        writeSyntax(text);
        this.pendingDelimiter = text.charAt(0) == '\\' && isWordChar(text.charAt(text.length() - 1));
    }

    void writeSignedInt(int value)
    {
        delimit();
        writeSyntax(Integer.toString(value));
    }

    /**
     * Writes document text: backslash and braces are escaped, tab and line breaks become their
     * keywords, and characters outside ASCII are written as \\uN (the header sets \\uc0, so no
     * fallback character follows).
     */
    void writeText(String text)
    {
        if (text == null)
        {
            return;
        }
        for (int i = 0; i < text.length(); i++)
        {
            writeTextChar(text.charAt(i));
        }
    }

    private void writeTextChar(char c)
    {
        switch (c)
        {
            case '\\':
            case '{':
            case '}':
                delimit();
                this.output.writeChar('\\');
                this.output.writeChar(c);
                return;
            case '\t':
                writeGroupText("\\tab");
                return;
            case '\n':
            case 11:
                writeGroupText("\\line");
                return;
            case '\r':
                writeGroupText("\\par");
                return;
            case 12:
                writeGroupText("\\page");
                return;
            case 160:
                delimit();
                writeSyntax("\\~");
                return;
            case 173:
                delimit();
                writeSyntax("\\-");
                return;
            case 30:
                delimit();
                writeSyntax("\\_");
                return;
            default:
                break;
        }
        if (c < 32)
        {
            writeEscapedChar(c);
        }
        else if (c < 128)
        {
            delimit();
            this.output.writeChar(c);
        }
        else
        {
            writeGroupText("\\u" + (short) c);
        }
    }

    /**
     * Writes the character as a hex escape \'hh of its low byte.
     */
    void writeEscapedChar(char c)
    {
        delimit();
        writeSyntax("\\'" + HEX[(c >> 4) & 15] + HEX[c & 15]);
    }

    private static boolean isWordChar(char c)
    {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9';
    }

    /**
     * Writes one byte as two hex digits, the form of \objdata and picture data.
     */
    void writeHexByte(byte b)
    {
        delimit();
        if (this.hexColumn == HEX_LINE_BYTES)
        {
            this.output.writeString("\r\n");
            this.hexColumn = 0;
        }
        this.output.writeChar(HEX[(b >> 4) & 15]);
        this.output.writeChar(HEX[b & 15]);
        this.hexColumn++;
    }

    void writeBytes(byte[] data)
    {
        if (data == null)
        {
            return;
        }
        for (int i = 0; i < data.length; i++)
        {
            writeHexByte(data[i]);
        }
    }

    /**
     * Writes the characters of the string as hex bytes (one byte each, no terminator).
     */
    void writeAsciiBytes(String s)
    {
        for (int i = 0; i < s.length(); i++)
        {
            writeHexByte((byte) s.charAt(i));
        }
    }

    /**
     * Writes a 32-bit little-endian integer as hex bytes.
     */
    void writeInt(int value)
    {
        writeHexByte((byte) value);
        writeHexByte((byte) (value >> 8));
        writeHexByte((byte) (value >> 16));
        writeHexByte((byte) (value >> 24));
    }

    /**
     * Writes a 16-bit little-endian integer as hex bytes.
     */
    void writeShort(short value)
    {
        writeHexByte((byte) value);
        writeHexByte((byte) (value >> 8));
    }
}
