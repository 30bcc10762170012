/*
 * Copies document-information control words into the document's built-in properties and protection
 * settings. matchControl claims a word by its count; the lexer then drives onBegin, onValue or
 * onParam, and onComplete. Text-valued counts 8–17 map straight to setters in onValue. Counts
 * 18–20 each build a timestamp: onBegin zeroes the six date fields, readStatistic fills them from
 * numeric keywords, and onComplete combines them. The date fields are shared across groups, so the
 * reset in onBegin keeps parts of one timestamp out of the next.
 */
package app.rtf;

import pdf.DateTime;
import pdf.StringIndexMap;
import pdf.StringUtil;

class DocInfoHandler extends ControlWordHandler
{
    /**
     * Keyword positions are the switch cases below: 0–5 are counters handled by
     * applyBuiltinProperty and 6–11 are date parts handled by readStatistic, so reordering this
     * list reroutes the values (\mo at index 7 sets month).
     */
    private static final StringIndexMap INFO_KEYWORDS =
            new StringIndexMap("\\version", "\\edmins", "\\nofpages", "\\nofwords", "\\nofchars", "\\nofcharsws", "\\yr", "\\mo", "\\dy", "\\hr", "\\min", "\\sec");
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;

    DocInfoHandler(ExportContext context)
    {
        super(context);
    }

    /**
     * The \password text is read as a hex integer and kept as the legacy protection password.
     */
    private void addCustomProperty(String text)
    {
        HexStringReader reader = new HexStringReader(text);

        this.getDocument().getFillSettings().protection.setUnprotectPassword(reader.readInt());
    }

    private void applyBuiltinProperty(RtfLexer token)
    {
        // Any index outside 0–5, including the date keywords, matches no case and the value is
        // dropped.
        int index = INFO_KEYWORDS.indexOf(token.readBufferedText());

        switch (index)
        {
            case 0:
                this.getInfo().setRevisionNumber(token.getNumericValue());
                break;
            case 1:
                this.getInfo().setSecurityValue(token.getNumericValue());
                break;
            case 2:
                this.getInfo().setPages(token.getNumericValue());
                break;
            case 3:
                this.getInfo().setWords(token.getNumericValue());
                break;
            case 4:
                this.getInfo().setCharacters(token.getNumericValue());
                break;
            case 5:
                this.getInfo().setCharactersWithSpaces(token.getNumericValue());
        }
    }

    private void readStatistic(RtfLexer token)
    {
        // Only indices 6–11 are stored, so a counter keyword such as \nofpages inside a date group
        // changes nothing.
        switch (INFO_KEYWORDS.indexOf(token.readBufferedText()))
        {
            case 6:
                this.year = token.getNumericValue();
                break;
            case 7:
                this.month = token.getNumericValue();
                break;
            case 8:
                this.day = token.getNumericValue();
                break;
            case 9:
                this.hour = token.getNumericValue();
                break;
            case 10:
                this.minute = token.getNumericValue();
                break;
            case 11:
                this.second = token.getNumericValue();
                break;
        }
    }

    /**
     * Combines the six parts as collected; any part not seen since the last onBegin stays 0.
     */
    private DateTime createStats()
    {
        return StringUtil.createDate(this.year, this.month, this.day, this.hour, this.minute, this.second, 0);
    }

    private DocumentSummaryProperties getInfo()
    {
        return this.getDocument().getBuiltInProperties();
    }

    @Override
    ControlWordHandler matchControl(NameCountPair pair)
    {
        // Claims counts 8–20, 101 and 102 by returning this; any other count yields null, as in
        // the base class.
        int count = pair.getCount();

        switch (count)
        {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 101:
            case 102:
                return this;
            default:
                return null;
        }
    }

    @Override
    void onBegin(RtfLexer token)
    {
        switch (this.getCurrentWord().getCount())
        {
            case 18:
            case 19:
            case 20:
                this.year = this.month = this.day = this.hour = this.minute = this.second = 0;
            default:
        }
    }

    @Override
    void onValue(RtfLexer token)
    {
        // Counts 8–17 go to title, subject, author, manager, company, hyperlink base, last saved
        // by, category, keywords and comments in that order; 101 is read as a hex password and 102
        // is parsed into the protection hash settings.
        int count = this.getCurrentWord().getCount();

        switch (count)
        {
            case 8:
                this.getInfo().setTitle(token.getControlText());
                break;
            case 9:
                this.getInfo().setSubject(token.getControlText());
                break;
            case 10:
                this.getInfo().setAuthor(token.getControlText());
                break;
            case 11:
                this.getInfo().setManager(token.getControlText());
                break;
            case 12:
                this.getInfo().setCompany(token.getControlText());
                break;
            case 13:
                this.getInfo().setHyperlinkBase(token.getControlText());
                break;
            case 14:
                this.getInfo().setLastSavedBy(token.getControlText());
                break;
            case 15:
                this.getInfo().setCategory(token.getControlText());
                break;
            case 16:
                this.getInfo().setKeywords(token.getControlText());
                break;
            case 17:
                this.getInfo().setComments(token.getControlText());
                break;
            case 101:
                this.addCustomProperty(token.getControlText());
                break;
            case 102:
                ShapeDataParser.parseHeader(token.getControlText(), this.getDocument().getFillSettings().protection.getHashSettings());
        }
    }

    @Override
    void onParam(RtfLexer token)
    {
        // Count 6 routes the numeric value to a counter chosen by keyword; counts 18–20 store it
        // as a date part, e.g. \hr 14 sets hour to 14 for the timestamp being built.
        int count = this.getCurrentWord().getCount();

        switch (count)
        {
            case 6:
                this.applyBuiltinProperty(token);
                break;
            case 18:
            case 19:
            case 20:
                this.readStatistic(token);
            default:
        }
    }

    @Override
    void onComplete()
    {
        // Count 18 sets the creation time, 19 the last-saved time and 20 the last-printed time,
        // each from the parts collected since onBegin.
        switch (this.getCurrentWord().getCount())
        {
            case 18:
                this.getInfo().setCreateTime(this.createStats());
                break;
            case 19:
                this.getInfo().setLastSavedTime(this.createStats());
                break;
            case 20:
                this.getInfo().setLastPrinted(this.createStats());
        }
    }
}
