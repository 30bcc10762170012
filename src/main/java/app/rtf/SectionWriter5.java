/*
 * Turns RTF section control words into attributes on the property set from getProps, which is
 * fetched again from the owner's char map on every call. matchesFirst looks the buffered word up
 * in SECTION_KEYWORDS and handles it by its position in kw(); matchesSecond tries the
 * RtfKeywordTables lookups for enumerated words. Per-column widths and spacing live in a list of
 * SectionColumn objects under attribute 2380, and sectionData points at the column that \colw and
 * \colsr change. \sectd resets the attributes, restores the owner's defaults and drops that
 * pointer.
 */
package app.rtf;

import pdf.ColorModels;
import pdf.StringIndexMap;

class SectionWriter5 extends TokenMatcher
{
    private static final StringIndexMap SECTION_KEYWORDS;
    /**
     * Column the next \colw or \colsr writes to; null until \colno or ensureSection picks one, and
     * cleared by flushSection.
     */
    private SectionColumn sectionData;
    
    SectionWriter5(final ExportContext context) {
        super(context);
    }
    
    /**
     * Only bits 0x1, 0x2, 0x8 and 0x20 are read. 0x1 and 0x2 both write 2220 and 0x2 is checked
     * last, so flags 3 leave 2220 at 2.
     */
    private void applySectionFlags(final int flags) {
        if ((flags & 0x1) != 0x0) {
            this.getProps().setAttr(2220, 1);
        }
        if ((flags & 0x2) != 0x0) {
            this.getProps().setAttr(2220, 2);
        }
        if ((flags & 0x8) != 0x0) {
            this.getProps().setAttr(2230, false);
        }
        if ((flags & 0x20) != 0x0) {
            this.getProps().setAttr(2240, 1);
        }
    }
    
    private SectionColumn getSection(final int index) {
        // An index outside the column count gets a new SectionColumn that is never stored, so
        // values written to it are lost; \colno3 with two columns asks for index 2 and lands here.
        if (index < 0 || index >= this.getColumnCount()) {
            return new SectionColumn();
        }
        ItemList6 sections = this.getSectionList();
        // Pads the list until index exists: with \cols3 and an empty list, index 2 adds three
        // columns and returns the last.
        while (sections.size() <= index) {
            sections.add(new SectionColumn());
        }
        return sections.get(index);
    }
    
    /**
     * Fetched per call, so it follows whatever top() returns at that moment.
     */
    private PrintSettings getProps() {
        return this.getOwner().getCharMap().top().getListProps();
    }
    
    private int getColumnCount() {
        final Object cols = this.getProps().getAttr(2350);
        // A missing or non-Integer value counts as one column, and a count of 0 or less is raised
        // to one.
        return cols instanceof Integer ? Math.max((Integer) cols, 1) : 1;
    }
    
    private void flushSection() {
        // The owner's data below is written under the same keys that \pgwsxn through \margbsxn use
        // (2260 to 2310), so each of those six starts a section from the owner's value when that
        // value is not null.
        this.getProps().resetAttrs();
        if (this.getOwner().getSectionData() != null) {
            this.getProps().setAttr(2260, this.getOwner().getSectionData());
        }
        if (this.getOwner().getHeaderData() != null) {
            this.getProps().setAttr(2270, this.getOwner().getHeaderData());
        }
        if (this.getOwner().getFooterData() != null) {
            this.getProps().setAttr(2280, this.getOwner().getFooterData());
        }
        if (this.getOwner().getFontData() != null) {
            this.getProps().setAttr(2290, this.getOwner().getFontData());
        }
        if (this.getOwner().getColorData() != null) {
            this.getProps().setAttr(2300, this.getOwner().getColorData());
        }
        if (this.getOwner().getListData() != null) {
            this.getProps().setAttr(2310, this.getOwner().getListData());
        }
        // Dropping the current column makes the next \colw or \colsr start again at column 0.
        this.sectionData = null;
    }
    
    private ItemList6 getSectionList() {
        // Created on first use and stored, so later calls on the same property set share one list.
        Object list = this.getProps().getAttr(2380);
        if (list == null) {
            list = new ItemList6();
            this.getProps().setAttr(2380, list);
        }
        return ColorModels.cast(list, ItemList6.class);
    }
    
    private void ensureSection() {
        // Column 0 is always in range because the count is at least one, so this column is stored.
        if (this.sectionData == null) {
            this.sectionData = this.getSection(0);
        }
    }
    
    @Override
    protected boolean matchesFirst(final RtfLexer lexer) {
        // Words are matched with their leading backslash, as every kw() entry has one; each case
        // number is a position in kw(), e.g. 33 is \colno and 34 is \colw.
        switch (SECTION_KEYWORDS.indexOf(lexer.readBufferedText())) {
            case 0: {
                this.flushSection();
                return true;
            }
            case 36: {
                this.getProps().setAttr(2210, 2);
                return true;
            }
            case 33: {
                this.getProps().setAttr(2360, false);
                // \colno is 1-based: \colno1 selects index 0.
                this.sectionData = this.getSection(lexer.getNumericValue() - 1);
                return true;
            }
            case 37: {
                // The \pgbrdropt parameter is a bit set decoded by applySectionFlags.
                this.applySectionFlags(lexer.getNumericValue());
                return true;
            }
            case 35: {
                this.ensureSection();
                // \colsr without an earlier \colno sets the spacing of column 0.
                this.sectionData.setSpaceAfter(lexer.getNumericValue());
                return true;
            }
            case 2: {
                this.getProps().setAttr(2450, true);
                return true;
            }
            case 1: {
                // \ltrsect and \rtlsect write the same key, so the later of the two wins.
                this.getProps().setAttr(2450, false);
                return true;
            }
            case 24: {
                this.getProps().setAttr(2190, lexer.getNumericValue());
                return true;
            }
            case 21: {
                this.getProps().setAttr(2200, lexer.getNumericValue());
                return true;
            }
            case 3: {
                this.getProps().setAttr(2070, lexer.getNumericValue());
                return true;
            }
            case 40: {
                this.getProps().setAttr(2170, lexer.getNumericValue());
                return true;
            }
            case 4: {
                this.getProps().setAttr(2080, lexer.getNumericValue());
                return true;
            }
            case 7: {
                this.getProps().setAttr(2370, lexer.getNumericValue());
                return true;
            }
            case 6: {
                // \cols sets the count that getSection checks, so it must come before the \colno
                // that selects a column beyond the first.
                this.getProps().setAttr(2350, lexer.getNumericValue());
                return true;
            }
            case 38: {
                this.getProps().setAttr(2520, lexer.getNumericValue());
                return true;
            }
            case 9: {
                this.getProps().setAttr(2120, lexer.getNumericValue());
                return true;
            }
            case 10: {
                this.getProps().setAttr(2400, lexer.getNumericValue());
                return true;
            }
            case 31: {
                this.getProps().setAttr(2090, lexer.getNumericValue());
                return true;
            }
            case 22: {
                this.getProps().setAttr(2050, true);
                return true;
            }
            case 23: {
                this.getProps().setAttr(2040, true);
                return true;
            }
            case 29: {
                // The four page border words pass only their key to initOutput and read no
                // parameter.
                this.getOwner().initOutput(this.getProps(), 2130);
                return true;
            }
            case 27: {
                this.getOwner().initOutput(this.getProps(), 2140);
                return true;
            }
            case 30: {
                this.getOwner().initOutput(this.getProps(), 2150);
                return true;
            }
            case 28: {
                this.getOwner().initOutput(this.getProps(), 2160);
                return true;
            }
            case 11: {
                this.getProps().setAttr(2180, lexer.getNumericValue());
                return true;
            }
            case 19: {
                this.getProps().setAttr(2320, lexer.getNumericValue());
                return true;
            }
            case 25: {
                this.getProps().setAttr(2440, lexer.getNumericValue());
                return true;
            }
            case 20: {
                this.getProps().setAttr(2330, lexer.getNumericValue());
                return true;
            }
            case 16: {
                this.getProps().setAttr(2300, lexer.getNumericValue());
                return true;
            }
            case 15: {
                this.getProps().setAttr(2290, lexer.getNumericValue());
                return true;
            }
            case 12: {
                this.getProps().setAttr(2260, lexer.getNumericValue());
                return true;
            }
            case 13: {
                this.getProps().setAttr(2270, lexer.getNumericValue());
                return true;
            }
            case 14: {
                this.getProps().setAttr(2280, lexer.getNumericValue());
                return true;
            }
            case 8: {
                this.getProps().setAttr(2060, true);
                return true;
            }
            case 39: {
                this.getProps().setAttr(2620, lexer.getNumericValue());
                return true;
            }
            case 41: {
                this.getProps().setAttr(2420, lexer.getNumericValue());
                return true;
            }
            case 26: {
                this.getProps().setAttr(2410, true);
                return true;
            }
            case 5: {
                this.getProps().setAttr(2390, true);
                return true;
            }
            case 18: {
                this.getProps().setAttr(2312, lexer.getNumericValue());
                return true;
            }
            case 17: {
                this.getProps().setAttr(2310, lexer.getNumericValue());
                return true;
            }
            case 32: {
                this.getProps().setAttr(2100, false);
                return true;
            }
            case 34: {
                this.ensureSection();
                this.sectionData.setWidth(lexer.getNumericValue());
                return true;
            }
            // Any index without a case returns false and changes nothing.
            default: {
                return false;
            }
        }
    }
    
    @Override
    protected boolean matchesSecond(final RtfLexer lexer) {
        Object boxed;
        // Each lookup reads the buffered word again, which RtfLexer caches after the first call.
        // The first table that returns a value decides the attribute.
        if ((boxed = RtfKeywordTables.findSectionBreak(lexer.readBufferedText())) != null) {
            this.getProps().setAttr(2030, (Integer) boxed);
            return true;
        }
        if ((boxed = RtfKeywordTables.findLineRestart(lexer.readBufferedText())) != null) {
            this.getProps().setAttr(2110, (Integer) boxed);
            return true;
        }
        if ((boxed = RtfKeywordTables.findPageNumberFormat(lexer.readBufferedText())) != null) {
            this.getProps().setAttr(2010, (Integer) boxed);
            return true;
        }
        if ((boxed = RtfKeywordTables.findVerticalAlign(lexer.readBufferedText())) != null) {
            this.getProps().setAttr(2340, (Integer) boxed);
            return true;
        }
        if ((boxed = RtfKeywordTables.findPageNumberSeparator(lexer.readBufferedText())) != null) {
            this.getProps().setAttr(2020, (Integer) boxed);
            return true;
        }
        if ((boxed = RtfKeywordTables.findFootnoteLayout(lexer.readBufferedText())) != null) {
            this.getProps().setAttr(2500, (Integer) boxed);
            return true;
        }
        if ((boxed = RtfKeywordTables.findFootnoteRestart(lexer.readBufferedText())) != null) {
            this.getProps().setAttr(2510, (Integer) boxed);
            return true;
        }
        if ((boxed = RtfKeywordTables.findEndnoteRestart(lexer.readBufferedText())) != null) {
            this.getProps().setAttr(2610, (Integer) boxed);
            return true;
        }
        if ((boxed = RtfKeywordTables.findFootnoteNumber(lexer.readBufferedText())) != null) {
            this.getProps().setAttr(2530, (Integer) boxed);
            return true;
        }
        if ((boxed = RtfKeywordTables.findEndnoteNumber(lexer.readBufferedText())) != null) {
            this.getProps().setAttr(2630, (Integer) boxed);
            return true;
        }
        if ((boxed = RtfKeywordTables.findSectionColumn(lexer.readBufferedText())) != null) {
            this.getProps().setAttr(2430, (Integer) boxed);
            return true;
        }
        return false;
    }
    
    /**
     * Order matters: each word's position here is its case number in matchesFirst, so inserting or
     * moving an entry shifts every later case.
     */
    private static String[] kw() {
        return new String[] { "\\sectd", "\\ltrsect", "\\rtlsect", "\\binfsxn", "\\binsxn", "\\sectunlocked", "\\cols", "\\colsx", "\\linebetcol", "\\linemod", "\\linex", "\\linestarts", "\\pgwsxn", "\\pghsxn", "\\marglsxn", "\\margrsxn", "\\margtsxn", "\\margbsxn", "\\guttersxn", "\\headery", "\\footery", "\\pgnstarts", "\\pgnrestart", "\\titlepg", "\\pgnhn", "\\stextflow", "\\rtlgutter", "\\pgbrdrl", "\\pgbrdrr", "\\pgbrdrt", "\\pgbrdrb", "\\psz", "\\endnhere", "\\colno", "\\colw", "\\colsr", "\\lndscpsxn", "\\pgbrdropt", "\\sftnstart", "\\saftnstart", "\\sectlinegrid", "\\sectexpand" };
    }
    
    static {
        // Built once when the class loads and shared by all instances.
        SECTION_KEYWORDS = new StringIndexMap(kw());
    }
}
