package app.rtf;

import java.util.ArrayList;

/**
 * The document's compatibility options. Every option is one flag; the RTF, WordprocessingML and
 * binary readers and writers reach it under the names they use, each name bound to the flag of the
 * control word or element that it reads or writes. A flag that no reader sets stays false, which
 * is the default of every option.
 */
class CompatSettings implements Cloneable
{
    private boolean anchor;
    private boolean bold;
    private boolean column;
    private boolean compact;
    private boolean compactAlt;
    private boolean dash;
    private boolean dontallowfieldendselect;
    private boolean embed;
    private boolean fixedAlt;
    private boolean formerLineSpacing;
    private boolean frame;
    private boolean grid;
    private boolean hidden;
    private boolean hiddenAlt;
    private boolean hook;
    private boolean hyphenate;
    private boolean index;
    private boolean indexAlt;
    private boolean join;
    private boolean justify;
    private boolean keep;
    private boolean keepAlt;
    private boolean kern;
    private boolean kernAlt;
    private boolean key;
    private boolean legacyAlt;
    private boolean legacyLeading;
    private boolean ligatures;
    private boolean ligaturesAlt;
    private boolean line;
    private boolean merge;
    private boolean mirror;
    private boolean mirrorAlt;
    private boolean newline;
    private boolean newlineAlt;
    private boolean note;
    private boolean origwordtablerules;
    private boolean outline;
    private boolean overflow;
    private boolean overflowAlt;
    private boolean overlapAlt;
    private boolean page;
    private boolean paraTableSpacing;
    private boolean print;
    private boolean printAlt;
    private boolean queue;
    private boolean quick;
    private boolean quickAlt;
    private boolean row;
    private boolean rule;
    private boolean ruleAlt;
    private boolean shaded;
    private boolean span;
    private boolean stretch;
    private boolean suppresstopspacingmac5;
    private boolean tab;
    private boolean text;
    private boolean uiCompat97To2003;
    private boolean underline;
    private boolean unit;
    private boolean useword97linebreakingrules;
    private boolean valid;
    private boolean view;
    private boolean widow;
    private boolean width;
    private boolean wrap;
    private boolean wrapAlt;
    private boolean ww6borderrules;
    private boolean xml;
    private boolean xtra;
    private boolean yellow;
    private boolean yield;
    private boolean zero;
    private boolean zoom;
    private boolean addParaTableSpacing;
    private boolean alignTableIndent;
    private boolean allowFieldEndSelect;
    private boolean applyBreakRules;
    private boolean asianBreakRule;
    private boolean balancesinglebytedoublebytewidth;
    private boolean bidiHeader;
    private boolean borderRlSwSix;
    private boolean breakFrame;
    private boolean wraptextwithpunct;
    private boolean useasianbreakrules;
    private boolean dontgrowautofit;
    private boolean convertMailMergeEscape;
    private boolean convertMathEq;
    private boolean donotexpandshiftreturn;
    private boolean donotsuppressparagraphborders;
    private boolean doNotUseHtmlParagraphAutoSpacing;
    private boolean dontBalanceColumns;
    private boolean dontBreakTableRows;
    private boolean expandShiftReturn;
    private boolean fixed;
    private boolean footnoteTwoNine;
    private boolean htmlAutoSpace;
    private boolean justifyAlt;
    private boolean layoutCalcTableWidth;
    private boolean layoutExactTopPage;
    private boolean layoutPrintMetric;
    private boolean layoutrawtablewidth;
    private boolean layoutTableRightGrow;
    private boolean layouttablerowsapart;
    private boolean legacy;
    private boolean lineBreakRule;
    private boolean msSmallCaps;
    private boolean newTableStyleRules;
    private boolean breakwrappedtables;
    private boolean nocolumnbalance;
    private boolean noExternalLeading;
    private boolean noExtraSpacing;
    private boolean growautofit;
    private boolean noleading;
    private boolean adjustlineheightintable;
    private boolean noSpaceForUnderline;
    private boolean noTabHangIndent;
    private boolean noTabIndent;
    private boolean noUltraSpace;
    private boolean noXlatToYen;
    private boolean oldAutoSpacing;
    private boolean oldLineWrap;
    private boolean oldTableRules;
    private boolean aligntablesrowbyrow;
    private boolean allowspaceofsamestyleintable;
    private boolean applybreakingrules;
    private boolean autofittofirstfixedwidthcell;
    private boolean autospacelikeword95;
    private boolean cachedcolbalance;
    private boolean convmailmergeesc;
    private boolean displayhangulfixedwidth;
    private boolean donotautofitconstrainedtables;
    private boolean donotbreakconstrainedforcedtable;
    private boolean donotbreakwrappedtables;
    private boolean donotleavebackslashalone;
    private boolean donotsnaptogridincell;
    private boolean donotsuppressindentation;
    private boolean donotuseeastasianbreakrules;
    private boolean donotusehtmlparagraphautospacing;
    private boolean donotuseindentasnumberingtabstop;
    private boolean donotvertaligncellwithsp;
    private boolean donotvertalignintxbx;
    private boolean donotwraptextwithpunct;
    private boolean footnotelayoutlikeww8;
    private boolean forgetlasttabalignment;
    private boolean linewraplikeword6;
    private boolean mwsmallcaps;
    private boolean noextralinespacing;
    private boolean nospaceraiselower;
    private boolean notabhangind;
    private boolean printbodytextbeforeheader;
    private boolean printcolblack;
    private boolean selectfldwithfirstorlastchar;
    private boolean shapelayoutlikeww8;
    private boolean spaceforul;
    private boolean spacinginwholepoints;
    private boolean splitpgbreakandparamark;
    private boolean suppressbottomspacing;
    private boolean suppressspacingattopofpage;
    private boolean suppressspbfafterpgbrk;
    private boolean suppresstopspacingwp;
    private boolean truncatefontheightslikewp6;
    private boolean ultrailspace;
    private boolean underlinetabinnumlist;
    private boolean usealtkinsokulinebreakrules;
    private boolean useansikerningpairs;
    private boolean usefelayout;
    private boolean usenormalstyleforlist;
    private boolean useprintermetrics;
    private boolean usesingleborderforcontiguouscells;
    private boolean useword2002tablestylerules;
    private boolean wpjustification;
    private boolean wpspacewidth;
    private boolean uicompat97to2003;
    private boolean overlap;
    private boolean overrideTableStyles;
    private boolean printColorBlack;
    private boolean shadedAlt;
    private boolean showbreaksinframes;
    private boolean snaptogridincell;
    private boolean splitTwoNine;
    private boolean spreadLineSpace;
    private boolean spreadSpaceBefore;
    private boolean spreadSpaceBeforeFirst;
    private boolean suppresstopspacing;
    private boolean spreadSpaceTabSmall;
    private boolean subfontbysize;
    private boolean suppressSpacingBeforeAfterPageBreak;
    private boolean swapBorder;
    private boolean swapbordersfacingpages;
    private boolean transparentmetafiles;
    private boolean truncateExpand;
    private boolean truncatefontheight;
    private boolean underlineTrailSpace;
    private boolean useFormerLineSpacing;
    private boolean useLayoutBalance;
    private boolean useSingleBorderForContiguousCells;
    private boolean wordPerfectJustify;
    private boolean wordPerfectSpacing;
    private boolean wrapPunctuation;
    private boolean wraptrailspaces;
    private boolean wrapTrailingSpace;

    /** Width of a space in WordPerfect compatibility mode (w:wpSpaceWidth), in twips. */
    private int wpSpaceWidth;

    /** The w:compatSetting entries, kept in document order. */
    private ArrayList entries = new ArrayList();

    /** The file-format version (nFib) the options were read for, 0 when not read from a binary file. */
    private int version;

    CompatSettings()
    {
    }

    private CompatSettings(int version)
    {
        this.version = version;
    }

    int getVersion()
    {
        return this.version;
    }

    /*
     * The binary document properties carry the options themselves; these give the settings object a
     * reader fills for each record version, every option starting cleared.
     */

    static CompatSettings forVersion674()
    {
        return new CompatSettings(674);
    }

    static CompatSettings forVersion616()
    {
        return new CompatSettings(616);
    }

    static CompatSettings forVersion594()
    {
        return new CompatSettings(594);
    }

    static CompatSettings forVersion544()
    {
        return new CompatSettings(544);
    }

    static CompatSettings forLegacy()
    {
        return new CompatSettings(0);
    }

    CompatSettings copy()
    {
        try
        {
            CompatSettings copy = (CompatSettings) this.clone();
            copy.entries = new ArrayList(this.entries);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    ArrayList getEntries()
    {
        return this.entries;
    }

    ArrayList getCompatSettingEntries()
    {
        return this.entries;
    }

    int getWpSpaceWidth()
    {
        return this.wpSpaceWidth;
    }

    boolean isAnchor()
    {
        return this.anchor;
    }

    void setAnchor(boolean value)
    {
        this.anchor = value;
    }

    boolean isBold()
    {
        return this.bold;
    }

    void setBold(boolean value)
    {
        this.bold = value;
    }

    boolean isColumn()
    {
        return this.column;
    }

    void setColumn(boolean value)
    {
        this.column = value;
    }

    boolean isCompact()
    {
        return this.compact;
    }

    void setCompact(boolean value)
    {
        this.compact = value;
    }

    boolean isCompactAlt()
    {
        return this.compactAlt;
    }

    void setCompactAlt(boolean value)
    {
        this.compactAlt = value;
    }

    boolean isDash()
    {
        return this.dash;
    }

    void setDash(boolean value)
    {
        this.dash = value;
    }

    boolean isDontAllowFieldEndSelect()
    {
        return this.dontallowfieldendselect;
    }

    void setCompat124(boolean value)
    {
        this.dontallowfieldendselect = value;
    }

    boolean isEmbed()
    {
        return this.embed;
    }

    void setEmbed(boolean value)
    {
        this.embed = value;
    }

    boolean isFixedAlt()
    {
        return this.fixedAlt;
    }

    void setFixedAlt(boolean value)
    {
        this.fixedAlt = value;
    }

    boolean isFormerLineSpacing()
    {
        return this.formerLineSpacing;
    }

    boolean isFrame()
    {
        return this.frame;
    }

    void setFrame(boolean value)
    {
        this.frame = value;
    }

    boolean isGrid()
    {
        return this.grid;
    }

    void setGrid(boolean value)
    {
        this.grid = value;
    }

    boolean isHidden()
    {
        return this.hidden;
    }

    void setHidden(boolean value)
    {
        this.hidden = value;
    }

    boolean isHiddenAlt()
    {
        return this.hiddenAlt;
    }

    void setHiddenAlt(boolean value)
    {
        this.hiddenAlt = value;
    }

    boolean isHook()
    {
        return this.hook;
    }

    void setHook(boolean value)
    {
        this.hook = value;
    }

    boolean isHyphenate()
    {
        return this.hyphenate;
    }

    void setHyphenate(boolean value)
    {
        this.hyphenate = value;
    }

    boolean isIndex()
    {
        return this.index;
    }

    void setIndex(boolean value)
    {
        this.index = value;
    }

    boolean isIndexAlt()
    {
        return this.indexAlt;
    }

    void setIndexAlt(boolean value)
    {
        this.indexAlt = value;
    }

    boolean isJoin()
    {
        return this.join;
    }

    void setJoin(boolean value)
    {
        this.join = value;
    }

    boolean isJustify()
    {
        return this.justify;
    }

    void setJustify(boolean value)
    {
        this.justify = value;
    }

    boolean isKeep()
    {
        return this.keep;
    }

    void setKeep(boolean value)
    {
        this.keep = value;
    }

    boolean isKeepAlt()
    {
        return this.keepAlt;
    }

    void setKeepAlt(boolean value)
    {
        this.keepAlt = value;
    }

    boolean isKern()
    {
        return this.kern;
    }

    void setKern(boolean value)
    {
        this.kern = value;
    }

    boolean isKernAlt()
    {
        return this.kernAlt;
    }

    void setKernAlt(boolean value)
    {
        this.kernAlt = value;
    }

    boolean isKey()
    {
        return this.key;
    }

    void setKey(boolean value)
    {
        this.key = value;
    }

    boolean isLegacyAlt()
    {
        return this.legacyAlt;
    }

    boolean isLegacyLeading()
    {
        return this.legacyLeading;
    }

    boolean isLigatures()
    {
        return this.ligatures;
    }

    void setLigatures(boolean value)
    {
        this.ligatures = value;
    }

    boolean isLigaturesAlt()
    {
        return this.ligaturesAlt;
    }

    void setLigaturesAlt(boolean value)
    {
        this.ligaturesAlt = value;
    }

    boolean isLine()
    {
        return this.line;
    }

    void setLine(boolean value)
    {
        this.line = value;
    }

    boolean isMerge()
    {
        return this.merge;
    }

    void setMerge(boolean value)
    {
        this.merge = value;
    }

    boolean isMirror()
    {
        return this.mirror;
    }

    void setMirror(boolean value)
    {
        this.mirror = value;
    }

    boolean isMirrorAlt()
    {
        return this.mirrorAlt;
    }

    void setMirrorAlt(boolean value)
    {
        this.mirrorAlt = value;
    }

    boolean isNewline()
    {
        return this.newline;
    }

    void setNewline(boolean value)
    {
        this.newline = value;
    }

    boolean isNewlineAlt()
    {
        return this.newlineAlt;
    }

    void setNewlineAlt(boolean value)
    {
        this.newlineAlt = value;
    }

    boolean isNote()
    {
        return this.note;
    }

    void setNote(boolean value)
    {
        this.note = value;
    }

    boolean isOrigWordTableRules()
    {
        return this.origwordtablerules;
    }

    void setCompat80(boolean value)
    {
        this.origwordtablerules = value;
    }

    boolean isOutline()
    {
        return this.outline;
    }

    void setOutline(boolean value)
    {
        this.outline = value;
    }

    boolean isOverflow()
    {
        return this.overflow;
    }

    void setOverflow(boolean value)
    {
        this.overflow = value;
    }

    boolean isOverflowAlt()
    {
        return this.overflowAlt;
    }

    void setOverflowAlt(boolean value)
    {
        this.overflowAlt = value;
    }

    boolean isOverlapAlt()
    {
        return this.overlapAlt;
    }

    void setOverlapAlt(boolean value)
    {
        this.overlapAlt = value;
    }

    boolean isPage()
    {
        return this.page;
    }

    void setPage(boolean value)
    {
        this.page = value;
    }

    boolean isParaTableSpacing()
    {
        return this.paraTableSpacing;
    }

    boolean isPrint()
    {
        return this.print;
    }

    void setPrint(boolean value)
    {
        this.print = value;
    }

    boolean isPrintAlt()
    {
        return this.printAlt;
    }

    boolean isQueue()
    {
        return this.queue;
    }

    void setQueue(boolean value)
    {
        this.queue = value;
    }

    boolean isQuick()
    {
        return this.quick;
    }

    void setQuick(boolean value)
    {
        this.quick = value;
    }

    boolean isQuickAlt()
    {
        return this.quickAlt;
    }

    boolean isRow()
    {
        return this.row;
    }

    void setRow(boolean value)
    {
        this.row = value;
    }

    boolean isRule()
    {
        return this.rule;
    }

    void setRule(boolean value)
    {
        this.rule = value;
    }

    boolean isRuleAlt()
    {
        return this.ruleAlt;
    }

    boolean isShaded()
    {
        return this.shaded;
    }

    void setShaded(boolean value)
    {
        this.shaded = value;
    }

    boolean isSpan()
    {
        return this.span;
    }

    void setSpan(boolean value)
    {
        this.span = value;
    }

    boolean isStretch()
    {
        return this.stretch;
    }

    void setStretch(boolean value)
    {
        this.stretch = value;
    }

    boolean isSuppressTopSpacingMac5()
    {
        return this.suppresstopspacingmac5;
    }

    void setCompat101(boolean value)
    {
        this.suppresstopspacingmac5 = value;
    }

    boolean isTab()
    {
        return this.tab;
    }

    void setTab(boolean value)
    {
        this.tab = value;
    }

    boolean isText()
    {
        return this.text;
    }

    void setText(boolean value)
    {
        this.text = value;
    }

    boolean isUiCompat97To2003()
    {
        return this.uiCompat97To2003;
    }

    boolean isUnderline()
    {
        return this.underline;
    }

    void setUnderline(boolean value)
    {
        this.underline = value;
    }

    boolean isUnit()
    {
        return this.unit;
    }

    void setUnit(boolean value)
    {
        this.unit = value;
    }

    boolean isUseWord97LineBreakingRules()
    {
        return this.useword97linebreakingrules;
    }

    void setCompat121(boolean value)
    {
        this.useword97linebreakingrules = value;
    }

    boolean isValid()
    {
        return this.valid;
    }

    void setValid(boolean value)
    {
        this.valid = value;
    }

    boolean isView()
    {
        return this.view;
    }

    void setView(boolean value)
    {
        this.view = value;
    }

    boolean isWidow()
    {
        return this.widow;
    }

    void setWidow(boolean value)
    {
        this.widow = value;
    }

    boolean isWidth()
    {
        return this.width;
    }

    void setWidth(boolean value)
    {
        this.width = value;
    }

    boolean isWrap()
    {
        return this.wrap;
    }

    void setWrap(boolean value)
    {
        this.wrap = value;
    }

    boolean isWrapAlt()
    {
        return this.wrapAlt;
    }

    boolean isWw6BorderRules()
    {
        return this.ww6borderrules;
    }

    void setCompat109(boolean value)
    {
        this.ww6borderrules = value;
    }

    boolean isXml()
    {
        return this.xml;
    }

    void setXml(boolean value)
    {
        this.xml = value;
    }

    boolean isXtra()
    {
        return this.xtra;
    }

    void setXtra(boolean value)
    {
        this.xtra = value;
    }

    boolean isYellow()
    {
        return this.yellow;
    }

    void setYellow(boolean value)
    {
        this.yellow = value;
    }

    boolean isYield()
    {
        return this.yield;
    }

    void setYield(boolean value)
    {
        this.yield = value;
    }

    boolean isZero()
    {
        return this.zero;
    }

    void setZero(boolean value)
    {
        this.zero = value;
    }

    boolean isZoom()
    {
        return this.zoom;
    }

    void setZoom(boolean value)
    {
        this.zoom = value;
    }

    void setAddParaTableSpacing(boolean value)
    {
        this.addParaTableSpacing = value;
    }

    void setAlignTableIndent(boolean value)
    {
        this.alignTableIndent = value;
    }

    boolean useTableIndentAlignment()
    {
        return this.alignTableIndent;
    }

    boolean noFieldEndSelection()
    {
        return this.allowFieldEndSelect;
    }

    void setAllowFieldEndSelect(boolean value)
    {
        this.allowFieldEndSelect = value;
    }

    boolean applyBreakRules()
    {
        return this.applyBreakRules;
    }

    void setApplyBreakRules(boolean value)
    {
        this.applyBreakRules = value;
    }

    boolean noAsianBreakRules()
    {
        return this.asianBreakRule;
    }

    void setAsianBreakRule(boolean value)
    {
        this.asianBreakRule = value;
    }

    boolean isBalanceSingleByteDoubleByteWidth()
    {
        return this.balancesinglebytedoublebytewidth;
    }

    void setBalanceSingleByteDoubleByteWidth(boolean value)
    {
        this.balancesinglebytedoublebytewidth = value;
    }

    void setCompat86(boolean value)
    {
        this.balancesinglebytedoublebytewidth = value;
    }

    void setOption131(boolean value)
    {
        this.balancesinglebytedoublebytewidth = value;
    }

    boolean bodyBeforeHeader()
    {
        return this.bidiHeader;
    }

    void setBidiHeader(boolean value)
    {
        this.bidiHeader = value;
    }

    void setBorderRlSwSix(boolean value)
    {
        this.borderRlSwSix = value;
    }

    boolean word6BorderRules()
    {
        return this.borderRlSwSix;
    }

    boolean breakFrames()
    {
        return this.breakFrame;
    }

    void setBreakFrame(boolean value)
    {
        this.breakFrame = value;
    }

    boolean isWrapTextWithPunct()
    {
        return !this.wraptextwithpunct;
    }

    void setCompat126(boolean value)
    {
        this.wraptextwithpunct = value;
    }

    boolean isUseAsianBreakRules()
    {
        return !this.useasianbreakrules;
    }

    void setCompat127(boolean value)
    {
        this.useasianbreakrules = value;
    }

    boolean isDontGrowAutofit()
    {
        return !this.dontgrowautofit;
    }

    void setCompat129(boolean value)
    {
        this.dontgrowautofit = value;
    }

    void setConvertMailMergeEscape(boolean value)
    {
        this.convertMailMergeEscape = value;
    }

    boolean convertMailMerge()
    {
        return this.convertMathEq;
    }

    void setConvertMathEq(boolean value)
    {
        this.convertMathEq = value;
    }

    boolean isDoNotExpandShiftReturn()
    {
        return this.donotexpandshiftreturn;
    }

    void setCompat91(boolean value)
    {
        this.donotexpandshiftreturn = value;
    }

    void setDoNotExpandShiftReturn(boolean value)
    {
        this.donotexpandshiftreturn = value;
    }

    void setOption138(boolean value)
    {
        this.donotexpandshiftreturn = value;
    }

    boolean isDoNotSuppressParagraphBorders()
    {
        return this.donotsuppressparagraphborders;
    }

    void setDoNotSuppressParagraphBorders(boolean value)
    {
        this.donotsuppressparagraphborders = value;
    }

    void setOption142(boolean value)
    {
        this.donotsuppressparagraphborders = value;
    }

    void setDoNotUseHtmlParagraphAutoSpacing(boolean value)
    {
        this.doNotUseHtmlParagraphAutoSpacing = value;
    }

    void setDontBalanceColumns(boolean value)
    {
        this.dontBalanceColumns = value;
    }

    /** Set by the ODT section reader from text:dont-balance-text-columns; the ODT writer writes it back. */
    boolean isDontBalanceColumns()
    {
        return this.dontBalanceColumns;
    }

    boolean balanceSingleDoubleByte()
    {
        return this.dontBreakTableRows;
    }

    void setDontBreakTableRows(boolean value)
    {
        this.dontBreakTableRows = value;
    }

    boolean noExpandShiftReturn()
    {
        return this.expandShiftReturn;
    }

    void setExpandShiftReturn(boolean value)
    {
        this.expandShiftReturn = value;
    }

    void setFixed(boolean value)
    {
        this.fixed = value;
    }

    boolean noWord97FootnoteLayout()
    {
        return this.footnoteTwoNine;
    }

    void setFootnoteTwoNine(boolean value)
    {
        this.footnoteTwoNine = value;
    }

    boolean noHtmlAutoSpacing()
    {
        return this.htmlAutoSpace;
    }

    void setHtmlAutoSpace(boolean value)
    {
        this.htmlAutoSpace = value;
    }

    void setJustifyAlt(boolean value)
    {
        this.justifyAlt = value;
    }

    boolean noCalculatedTableWidth()
    {
        return this.layoutCalcTableWidth;
    }

    void setLayoutCalcTableWidth(boolean value)
    {
        this.layoutCalcTableWidth = value;
    }

    boolean layoutExactTextTop()
    {
        return this.layoutExactTopPage;
    }

    void setLayoutExactTopPage(boolean value)
    {
        this.layoutExactTopPage = value;
    }

    boolean layoutWithPrinterMetrics()
    {
        return this.layoutPrintMetric;
    }

    void setLayoutPrintMetric(boolean value)
    {
        this.layoutPrintMetric = value;
    }

    boolean isLayoutRawTableWidth()
    {
        return this.layoutrawtablewidth;
    }

    void setCompat119(boolean value)
    {
        this.layoutrawtablewidth = value;
    }

    void setLayoutRawTableWidth(boolean value)
    {
        this.layoutrawtablewidth = value;
    }

    void setOption152(boolean value)
    {
        this.layoutrawtablewidth = value;
    }

    void setLayoutTableRightGrow(boolean value)
    {
        this.layoutTableRightGrow = value;
    }

    boolean useTableGridLayout()
    {
        return this.layoutTableRightGrow;
    }

    boolean isLayoutTableRowsApart()
    {
        return this.layouttablerowsapart;
    }

    void setCompat120(boolean value)
    {
        this.layouttablerowsapart = value;
    }

    void setLayoutTableRowsApart(boolean value)
    {
        this.layouttablerowsapart = value;
    }

    void setOption153(boolean value)
    {
        this.layouttablerowsapart = value;
    }

    void setLegacy(boolean value)
    {
        this.legacy = value;
    }

    boolean noLineBreakRule()
    {
        return this.lineBreakRule;
    }

    void setLineBreakRule(boolean value)
    {
        this.lineBreakRule = value;
    }

    boolean macSmallCaps()
    {
        return this.msSmallCaps;
    }

    void setMsSmallCaps(boolean value)
    {
        this.msSmallCaps = value;
    }

    boolean oldTableStyleRules()
    {
        return this.newTableStyleRules;
    }

    void setNewTableStyleRules(boolean value)
    {
        this.newTableStyleRules = value;
    }

    boolean breakWrappedTables()
    {
        return this.breakwrappedtables;
    }

    boolean isBreakWrappedTables()
    {
        return !this.breakwrappedtables;
    }

    void setCompat122(boolean value)
    {
        this.breakwrappedtables = value;
    }

    void setNoBreakWrapTable(boolean value)
    {
        this.breakwrappedtables = value;
    }

    boolean isNoColumnBalance()
    {
        return this.nocolumnbalance;
    }

    boolean noColumnBalance()
    {
        return this.nocolumnbalance;
    }

    void setCompat85(boolean value)
    {
        this.nocolumnbalance = value;
    }

    void setNoColumnBalance(boolean value)
    {
        this.nocolumnbalance = value;
    }

    void setOption156(boolean value)
    {
        this.nocolumnbalance = value;
    }

    void setNoExternalLeading(boolean value)
    {
        this.noExternalLeading = value;
    }

    boolean noExtraSpaceRaiseLower()
    {
        return this.noExtraSpacing;
    }

    void setNoExtraSpacing(boolean value)
    {
        this.noExtraSpacing = value;
    }

    boolean growAutofit()
    {
        return this.growautofit;
    }

    boolean isGrowAutofit()
    {
        return this.growautofit;
    }

    void setNoGrowAutofit(boolean value)
    {
        this.growautofit = value;
    }

    void setOption151(boolean value)
    {
        this.growautofit = value;
    }

    boolean isNoLeading()
    {
        return this.noleading;
    }

    boolean noLeading()
    {
        return this.noleading;
    }

    void setCompat83(boolean value)
    {
        this.noleading = value;
    }

    void setNoLeading(boolean value)
    {
        this.noleading = value;
    }

    void setOption158(boolean value)
    {
        this.noleading = value;
    }

    boolean adjustLineHeightInTable()
    {
        return this.adjustlineheightintable;
    }

    boolean isAdjustLineHeightInTable()
    {
        return this.adjustlineheightintable;
    }

    void setCompat115(boolean value)
    {
        this.adjustlineheightintable = value;
    }

    void setNoLineHeightAdjustTable(boolean value)
    {
        this.adjustlineheightintable = value;
    }

    void setOption125(boolean value)
    {
        this.adjustlineheightintable = value;
    }

    void setNoSpaceForUnderline(boolean value)
    {
        this.noSpaceForUnderline = value;
    }

    void setSpaceForUnderline(boolean value)
    {
        this.noSpaceForUnderline = value;
    }

    boolean spaceForUnderline()
    {
        return this.noSpaceForUnderline;
    }

    void setNoTabHangIndent(boolean value)
    {
        this.noTabHangIndent = value;
    }

    boolean noTabIndent()
    {
        return this.noTabIndent;
    }

    void setNoTabIndent(boolean value)
    {
        this.noTabIndent = value;
    }

    void setNoUltraSpace(boolean value)
    {
        this.noUltraSpace = value;
    }

    boolean underlineTrailingSpaces()
    {
        return this.noUltraSpace;
    }

    boolean backslashToYen()
    {
        return this.noXlatToYen;
    }

    void setNoXlatToYen(boolean value)
    {
        this.noXlatToYen = value;
    }

    boolean oldAutoSpace()
    {
        return this.oldAutoSpacing;
    }

    void setOldAutoSpacing(boolean value)
    {
        this.oldAutoSpacing = value;
    }

    boolean oldLineWrap()
    {
        return this.oldLineWrap;
    }

    void setOldLineWrap(boolean value)
    {
        this.oldLineWrap = value;
    }

    boolean oldTableRules()
    {
        return this.oldTableRules;
    }

    void setOldTableRules(boolean value)
    {
        this.oldTableRules = value;
    }

    boolean isAlignTablesRowByRow()
    {
        return this.aligntablesrowbyrow;
    }

    void setCompat113(boolean value)
    {
        this.aligntablesrowbyrow = value;
    }

    void setOption126(boolean value)
    {
        this.aligntablesrowbyrow = value;
    }

    boolean isAllowSpaceOfSameStyleInTable()
    {
        return this.allowspaceofsamestyleintable;
    }

    void setOption127(boolean value)
    {
        this.allowspaceofsamestyleintable = value;
    }

    boolean isApplyBreakingRules()
    {
        return this.applybreakingrules;
    }

    void setCompat125(boolean value)
    {
        this.applybreakingrules = value;
    }

    void setOption128(boolean value)
    {
        this.applybreakingrules = value;
    }

    boolean isAutofitToFirstFixedWidthCell()
    {
        return this.autofittofirstfixedwidthcell;
    }

    void setOption129(boolean value)
    {
        this.autofittofirstfixedwidthcell = value;
    }

    boolean isAutoSpaceLikeWord95()
    {
        return this.autospacelikeword95;
    }

    void setCompat116(boolean value)
    {
        this.autospacelikeword95 = value;
    }

    void setOption130(boolean value)
    {
        this.autospacelikeword95 = value;
    }

    boolean isCachedColBalance()
    {
        return this.cachedcolbalance;
    }

    void setOption132(boolean value)
    {
        this.cachedcolbalance = value;
    }

    boolean isConvMailMergeEsc()
    {
        return this.convmailmergeesc;
    }

    void setCompat105(boolean value)
    {
        this.convmailmergeesc = value;
    }

    void setOption133(boolean value)
    {
        this.convmailmergeesc = value;
    }

    boolean isDisplayHangulFixedWidth()
    {
        return this.displayhangulfixedwidth;
    }

    void setOption134(boolean value)
    {
        this.displayhangulfixedwidth = value;
    }

    boolean isDoNotAutofitConstrainedTables()
    {
        return this.donotautofitconstrainedtables;
    }

    void setOption135(boolean value)
    {
        this.donotautofitconstrainedtables = value;
    }

    boolean isDoNotBreakConstrainedForcedTable()
    {
        return this.donotbreakconstrainedforcedtable;
    }

    void setOption136(boolean value)
    {
        this.donotbreakconstrainedforcedtable = value;
    }

    boolean isDoNotBreakWrappedTables()
    {
        return this.donotbreakwrappedtables;
    }

    void setOption137(boolean value)
    {
        this.donotbreakwrappedtables = value;
    }

    boolean isDoNotLeaveBackslashAlone()
    {
        return this.donotleavebackslashalone;
    }

    void setCompat89(boolean value)
    {
        this.donotleavebackslashalone = value;
    }

    void setOption139(boolean value)
    {
        this.donotleavebackslashalone = value;
    }

    boolean isDoNotSnapToGridInCell()
    {
        return this.donotsnaptogridincell;
    }

    void setOption140(boolean value)
    {
        this.donotsnaptogridincell = value;
    }

    boolean isDoNotSuppressIndentation()
    {
        return this.donotsuppressindentation;
    }

    void setOption141(boolean value)
    {
        this.donotsuppressindentation = value;
    }

    boolean isDoNotUseEastAsianBreakRules()
    {
        return this.donotuseeastasianbreakrules;
    }

    void setOption143(boolean value)
    {
        this.donotuseeastasianbreakrules = value;
    }

    boolean isDoNotUseHTMLParagraphAutoSpacing()
    {
        return this.donotusehtmlparagraphautospacing;
    }

    void setCompat118(boolean value)
    {
        this.donotusehtmlparagraphautospacing = value;
    }

    void setOption144(boolean value)
    {
        this.donotusehtmlparagraphautospacing = value;
    }

    boolean isDoNotUseIndentAsNumberingTabStop()
    {
        return this.donotuseindentasnumberingtabstop;
    }

    void setOption145(boolean value)
    {
        this.donotuseindentasnumberingtabstop = value;
    }

    boolean isDoNotVertAlignCellWithSp()
    {
        return this.donotvertaligncellwithsp;
    }

    void setOption146(boolean value)
    {
        this.donotvertaligncellwithsp = value;
    }

    boolean isDoNotVertAlignInTxbx()
    {
        return this.donotvertalignintxbx;
    }

    void setOption147(boolean value)
    {
        this.donotvertalignintxbx = value;
    }

    boolean isDoNotWrapTextWithPunct()
    {
        return this.donotwraptextwithpunct;
    }

    void setOption148(boolean value)
    {
        this.donotwraptextwithpunct = value;
    }

    boolean isFootnoteLayoutLikeWW8()
    {
        return this.footnotelayoutlikeww8;
    }

    void setCompat111(boolean value)
    {
        this.footnotelayoutlikeww8 = value;
    }

    void setOption149(boolean value)
    {
        this.footnotelayoutlikeww8 = value;
    }

    boolean isForgetLastTabAlignment()
    {
        return this.forgetlasttabalignment;
    }

    void setCompat114(boolean value)
    {
        this.forgetlasttabalignment = value;
    }

    void setOption150(boolean value)
    {
        this.forgetlasttabalignment = value;
    }

    boolean isLineWrapLikeWord6()
    {
        return this.linewraplikeword6;
    }

    void setCompat93(boolean value)
    {
        this.linewraplikeword6 = value;
    }

    void setOption154(boolean value)
    {
        this.linewraplikeword6 = value;
    }

    boolean isMwSmallCaps()
    {
        return this.mwsmallcaps;
    }

    void setCompat107(boolean value)
    {
        this.mwsmallcaps = value;
    }

    void setOption155(boolean value)
    {
        this.mwsmallcaps = value;
    }

    boolean isNoExtraLineSpacing()
    {
        return this.noextralinespacing;
    }

    void setCompat88(boolean value)
    {
        this.noextralinespacing = value;
    }

    void setOption157(boolean value)
    {
        this.noextralinespacing = value;
    }

    boolean isNoSpaceRaiseLower()
    {
        return this.nospaceraiselower;
    }

    void setCompat117(boolean value)
    {
        this.nospaceraiselower = value;
    }

    void setOption159(boolean value)
    {
        this.nospaceraiselower = value;
    }

    boolean isNoTabHangInd()
    {
        return this.notabhangind;
    }

    void setCompat82(boolean value)
    {
        this.notabhangind = value;
    }

    void setOption160(boolean value)
    {
        this.notabhangind = value;
    }

    boolean isPrintBodyTextBeforeHeader()
    {
        return this.printbodytextbeforeheader;
    }

    void setCompat94(boolean value)
    {
        this.printbodytextbeforeheader = value;
    }

    void setOption161(boolean value)
    {
        this.printbodytextbeforeheader = value;
    }

    boolean isPrintColBlack()
    {
        return this.printcolblack;
    }

    void setCompat95(boolean value)
    {
        this.printcolblack = value;
    }

    void setOption162(boolean value)
    {
        this.printcolblack = value;
    }

    boolean isSelectFldWithFirstOrLastChar()
    {
        return this.selectfldwithfirstorlastchar;
    }

    void setOption163(boolean value)
    {
        this.selectfldwithfirstorlastchar = value;
    }

    boolean isShapeLayoutLikeWW8()
    {
        return this.shapelayoutlikeww8;
    }

    void setCompat112(boolean value)
    {
        this.shapelayoutlikeww8 = value;
    }

    void setOption164(boolean value)
    {
        this.shapelayoutlikeww8 = value;
    }

    boolean isSpaceForUL()
    {
        return this.spaceforul;
    }

    void setCompat84(boolean value)
    {
        this.spaceforul = value;
    }

    void setOption166(boolean value)
    {
        this.spaceforul = value;
    }

    boolean isSpacingInWholePoints()
    {
        return this.spacinginwholepoints;
    }

    void setCompat92(boolean value)
    {
        this.spacinginwholepoints = value;
    }

    void setOption167(boolean value)
    {
        this.spacinginwholepoints = value;
    }

    boolean isSplitPgBreakAndParaMark()
    {
        return this.splitpgbreakandparamark;
    }

    void setOption168(boolean value)
    {
        this.splitpgbreakandparamark = value;
    }

    boolean isSuppressBottomSpacing()
    {
        return this.suppressbottomspacing;
    }

    void setCompat99(boolean value)
    {
        this.suppressbottomspacing = value;
    }

    void setOption170(boolean value)
    {
        this.suppressbottomspacing = value;
    }

    boolean isSuppressSpacingAtTopOfPage()
    {
        return this.suppressspacingattopofpage;
    }

    void setOption171(boolean value)
    {
        this.suppressspacingattopofpage = value;
    }

    boolean isSuppressSpBfAfterPgBrk()
    {
        return this.suppressspbfafterpgbrk;
    }

    void setCompat103(boolean value)
    {
        this.suppressspbfafterpgbrk = value;
    }

    void setOption172(boolean value)
    {
        this.suppressspbfafterpgbrk = value;
    }

    boolean isSuppressTopSpacingWP()
    {
        return this.suppresstopspacingwp;
    }

    void setCompat102(boolean value)
    {
        this.suppresstopspacingwp = value;
    }

    void setOption174(boolean value)
    {
        this.suppresstopspacingwp = value;
    }

    boolean isTruncateFontHeightsLikeWP6()
    {
        return this.truncatefontheightslikewp6;
    }

    void setOption176(boolean value)
    {
        this.truncatefontheightslikewp6 = value;
    }

    boolean isUlTrailSpace()
    {
        return this.ultrailspace;
    }

    void setCompat90(boolean value)
    {
        this.ultrailspace = value;
    }

    void setOption177(boolean value)
    {
        this.ultrailspace = value;
    }

    boolean isUnderlineTabInNumList()
    {
        return this.underlinetabinnumlist;
    }

    void setOption178(boolean value)
    {
        this.underlinetabinnumlist = value;
    }

    boolean isUseAltKinsokuLineBreakRules()
    {
        return this.usealtkinsokulinebreakrules;
    }

    void setOption179(boolean value)
    {
        this.usealtkinsokulinebreakrules = value;
    }

    boolean isUseAnsiKerningPairs()
    {
        return this.useansikerningpairs;
    }

    void setOption180(boolean value)
    {
        this.useansikerningpairs = value;
    }

    boolean isUseFELayout()
    {
        return this.usefelayout;
    }

    void setOption181(boolean value)
    {
        this.usefelayout = value;
    }

    boolean isUseNormalStyleForList()
    {
        return this.usenormalstyleforlist;
    }

    void setOption182(boolean value)
    {
        this.usenormalstyleforlist = value;
    }

    boolean isUsePrinterMetrics()
    {
        return this.useprintermetrics;
    }

    void setCompat108(boolean value)
    {
        this.useprintermetrics = value;
    }

    void setOption183(boolean value)
    {
        this.useprintermetrics = value;
    }

    boolean isUseSingleBorderforContiguousCells()
    {
        return this.usesingleborderforcontiguouscells;
    }

    void setOption184(boolean value)
    {
        this.usesingleborderforcontiguouscells = value;
    }

    boolean isUseWord2002TableStyleRules()
    {
        return this.useword2002tablestylerules;
    }

    void setCompat128(boolean value)
    {
        this.useword2002tablestylerules = value;
    }

    void setOption185(boolean value)
    {
        this.useword2002tablestylerules = value;
    }

    boolean isWpJustification()
    {
        return this.wpjustification;
    }

    void setCompat81(boolean value)
    {
        this.wpjustification = value;
    }

    void setOption187(boolean value)
    {
        this.wpjustification = value;
    }

    boolean isWpSpaceWidth()
    {
        return this.wpspacewidth;
    }

    void setCompat96(boolean value)
    {
        this.wpspacewidth = value;
    }

    void setOption188(boolean value)
    {
        this.wpspacewidth = value;
    }

    void setOption72(boolean value)
    {
        this.uicompat97to2003 = value;
    }

    void setOverlap(boolean value)
    {
        this.overlap = value;
    }

    void setOverrideTableStyles(boolean value)
    {
        this.overrideTableStyles = value;
    }

    boolean printColorsBlack()
    {
        return this.printColorBlack;
    }

    void setPrintColorBlack(boolean value)
    {
        this.printColorBlack = value;
    }

    void setShadedAlt(boolean value)
    {
        this.shadedAlt = value;
    }

    boolean isShowBreaksInFrames()
    {
        return this.showbreaksinframes;
    }

    void setCompat97(boolean value)
    {
        this.showbreaksinframes = value;
    }

    void setOption165(boolean value)
    {
        this.showbreaksinframes = value;
    }

    void setShowBreaksInFrames(boolean value)
    {
        this.showbreaksinframes = value;
    }

    boolean isSnapToGridInCell()
    {
        return !this.snaptogridincell;
    }

    boolean noSnapToGridInCell()
    {
        return this.snaptogridincell;
    }

    void setCompat123(boolean value)
    {
        this.snaptogridincell = value;
    }

    void setSnapToGridInCell(boolean value)
    {
        this.snaptogridincell = value;
    }

    boolean noWord97ShapeLayout()
    {
        return this.splitTwoNine;
    }

    void setSplitTwoNine(boolean value)
    {
        this.splitTwoNine = value;
    }

    void setSpreadLineSpace(boolean value)
    {
        this.spreadLineSpace = value;
    }

    boolean suppressLineSpacing()
    {
        return this.spreadLineSpace;
    }

    void setSpreadSpaceBefore(boolean value)
    {
        this.spreadSpaceBefore = value;
    }

    boolean suppressSpaceBeforePageBreak()
    {
        return this.spreadSpaceBefore;
    }

    void setSpreadSpaceBeforeFirst(boolean value)
    {
        this.spreadSpaceBeforeFirst = value;
    }

    boolean suppressSpaceBefore()
    {
        return this.spreadSpaceBeforeFirst;
    }

    boolean isSuppressTopSpacing()
    {
        return this.suppresstopspacing;
    }

    void setCompat100(boolean value)
    {
        this.suppresstopspacing = value;
    }

    void setOption173(boolean value)
    {
        this.suppresstopspacing = value;
    }

    void setSpreadSpaceTab(boolean value)
    {
        this.suppresstopspacing = value;
    }

    void setSuppressTopSpacing(boolean value)
    {
        this.suppresstopspacing = value;
    }

    boolean suppressTopSpacing()
    {
        return this.suppresstopspacing;
    }

    void setSpreadSpaceTabSmall(boolean value)
    {
        this.spreadSpaceTabSmall = value;
    }

    boolean suppressTopSpacingMac()
    {
        return this.spreadSpaceTabSmall;
    }

    boolean isSubFontBySize()
    {
        return this.subfontbysize;
    }

    void setCompat98(boolean value)
    {
        this.subfontbysize = value;
    }

    void setOption169(boolean value)
    {
        this.subfontbysize = value;
    }

    void setSubFontBySize(boolean value)
    {
        this.subfontbysize = value;
    }

    boolean substituteFontBySize()
    {
        return this.subfontbysize;
    }

    void setSuppressSpacingBeforeAfterPageBreak(boolean value)
    {
        this.suppressSpacingBeforeAfterPageBreak = value;
    }

    void setSwapBorder(boolean value)
    {
        this.swapBorder = value;
    }

    boolean swapBorders()
    {
        return this.swapBorder;
    }

    boolean isSwapBordersFacingPages()
    {
        return this.swapbordersfacingpages;
    }

    void setCompat104(boolean value)
    {
        this.swapbordersfacingpages = value;
    }

    void setOption175(boolean value)
    {
        this.swapbordersfacingpages = value;
    }

    void setSwapBordersFacingPages(boolean value)
    {
        this.swapbordersfacingpages = value;
    }

    boolean isTransparentMetafiles()
    {
        return this.transparentmetafiles;
    }

    void setCompat87(boolean value)
    {
        this.transparentmetafiles = value;
    }

    void setTransformFlag(boolean value)
    {
        this.transparentmetafiles = value;
    }

    void setTransparentMetafiles(boolean value)
    {
        this.transparentmetafiles = value;
    }

    boolean transparentMetafiles()
    {
        return this.transparentmetafiles;
    }

    void setTruncateExpand(boolean value)
    {
        this.truncateExpand = value;
    }

    boolean truncateExtraSpace()
    {
        return this.truncateExpand;
    }

    boolean isTruncateFontHeight()
    {
        return this.truncatefontheight;
    }

    void setCompat106(boolean value)
    {
        this.truncatefontheight = value;
    }

    void setTruncateFontHeight(boolean value)
    {
        this.truncatefontheight = value;
    }

    boolean truncateFontHeight()
    {
        return this.truncatefontheight;
    }

    void setUnderlineTrailSpace(boolean value)
    {
        this.underlineTrailSpace = value;
    }

    void setUseFormerLineSpacing(boolean value)
    {
        this.useFormerLineSpacing = value;
    }

    boolean noLineBaselineAlign()
    {
        return this.useLayoutBalance;
    }

    void setUseLayoutBalance(boolean value)
    {
        this.useLayoutBalance = value;
    }

    void setUseSingleBorderForContiguousCells(boolean value)
    {
        this.useSingleBorderForContiguousCells = value;
    }

    boolean isUseWord97LineBreakRules()
    {
        return this.useword97linebreakingrules;
    }

    void setOption186(boolean value)
    {
        this.useword97linebreakingrules = value;
    }

    void setUseWord97LineBreakRules(boolean value)
    {
        this.useword97linebreakingrules = value;
    }

    void setWordPerfectJustify(boolean value)
    {
        this.wordPerfectJustify = value;
    }

    boolean wordPerfectJustification()
    {
        return this.wordPerfectJustify;
    }

    void setWordPerfectSpacing(boolean value)
    {
        this.wordPerfectSpacing = value;
    }

    boolean wordPerfectSpaceWidth()
    {
        return this.wordPerfectSpacing;
    }

    boolean noWrapPunctuation()
    {
        return this.wrapPunctuation;
    }

    void setWrapPunctuation(boolean value)
    {
        this.wrapPunctuation = value;
    }

    boolean isWrapTrailSpaces()
    {
        return this.wraptrailspaces;
    }

    void setCompat110(boolean value)
    {
        this.wraptrailspaces = value;
    }

    void setOption189(boolean value)
    {
        this.wraptrailspaces = value;
    }

    void setWrapTrailSpaces(boolean value)
    {
        this.wraptrailspaces = value;
    }

    void setWrapTrailingSpace(boolean value)
    {
        this.wrapTrailingSpace = value;
    }

    boolean wrapTrailingSpaces()
    {
        return this.wrapTrailingSpace;
    }
}
