package app.rtf;

/**
 * The document-wide settings (the settings part of a package, the RTF document-format words and
 * the binary document properties): view, printing, hyphenation, drawing grid, protection, web
 * options and the compatibility options. Readers and writers use the fields directly.
 */
class DocumentSettings implements Cloneable
{
    boolean alignBordersAndEdges;
    boolean allowPng;
    boolean alwaysMergeEmptyNamespace;
    boolean alwaysShowPlaceholderText;
    boolean applyCustomTransform;
    boolean applyWordDefaults;
    // Never null: the .doc writer stores it in its string table as it stands.
    String attachedTemplate = "";
    PrintSettings attributes = new PrintSettings();
    String authorText;
    int autoFormatDocumentType;
    boolean autoHyphenation;
    Object backgroundEnabled;
    boolean bookFold;
    boolean bookFoldPrinting;
    int bookFoldPrintingSheets;
    boolean bookFoldRevPrinting;
    int bookFoldSheets;
    String borderColorPrimary;
    String borderColorSecondary;
    boolean bordersDoNotSurroundFooter;
    boolean bordersDoNotSurroundHeader;
    int characterSpacingControl;
    int clickParagraphStyle;
    CompatSettings compatSettings = new CompatSettings();
    int consecutiveHyphenLimit;
    boolean customKinsoku;
    String dateCreated;
    String dateModified;
    PrintSettings defaultProps = new PrintSettings();
    int defaultTabStop = 720;
    int defaultTableStyle;
    int displayHorizontalDrawingGridEvery;
    int displayVerticalDrawingGridEvery;
    boolean doNotDemarcateInvalidXml;
    boolean doNotEmbedSmartTags;
    boolean doNotEmbedSystemFonts;
    boolean doNotHyphenateCaps;
    boolean doNotIncludeFooter;
    boolean doNotIncludeHeader;
    boolean doNotOrganizeInFolder;
    boolean doNotRelyOnCss;
    boolean doNotSaveAsSingleFile;
    boolean doNotSaveWebPagesAsSingleFile;
    boolean doNotShadeFormData;
    boolean doNotShowXmlErrors;
    boolean doNotTrackMoves;
    boolean doNotUnderlineInvalidXml;
    boolean doNotUseLongFileNames;
    boolean doNotUseMarginsForDrawingGridOrigin;
    boolean doNotValidateAgainstSchema;
    int documentType;
    PropertyMap documentVariables = new PropertyMap();
    int drawingGridHorizontalOrigin;
    int drawingGridHorizontalSpacing;
    int drawingGridVerticalOrigin;
    int drawingGridVerticalSpacing;
    boolean embedSystemFonts;
    boolean embedTrueTypeFonts;
    String encoding;
    int endnotePlacement;
    boolean envelopeVisible;
    boolean evenAndOddHeaders;
    boolean facingPages;
    boolean filterDateTime;
    boolean forcePageSizePagination;
    boolean formShade;
    int formattingFilter;
    boolean fractionalWidths;
    boolean fromHtml;
    int grammar;
    int grammarCheckState;
    int grammarState;
    boolean gridFollowsMargins;
    boolean gridFromMargins;
    int gridHorizontalEvery;
    int gridHorizontalOrigin;
    int gridHorizontalSpacing;
    boolean gridTurnedOff;
    int gridVerticalEvery;
    int gridVerticalOrigin;
    int gridVerticalSpacing;
    boolean gutterAtTop;
    boolean gutterRtl;
    boolean hideFormattingConsistency;
    boolean hideXmlErrors;
    boolean htmlDocument;
    int htmlStandard;
    boolean hyphenCapsAllowed;
    boolean hyphenateAuto;
    int hyphenationConsecutiveLimit;
    int hyphenationHotZone;
    int hyphenationZone;
    boolean ignoreMixedContent;
    int justificationMode;
    boolean keepRtfFonts;
    boolean keepRtfSpacing;
    boolean keepRtfTabs;
    boolean kernPunctuation;
    boolean kerningPunctuation;
    int languageValue;
    int lineSpacing;
    boolean linkStyles;
    TextSettings mailMerge = new TextSettings();
    int marginBottom;
    int marginLeft;
    int marginRight;
    int marginTop;
    MathProperties mathProperties = new MathProperties();
    boolean minFontSizePagination;
    boolean mirrorMargins;
    boolean noFormShading;
    boolean noHyphenateCaps;
    String noLineBreaksAfter;
    String noLineBreaksBefore;
    boolean noPunctuationKerning;
    int notePosition;
    /** The document-wide footnote (keys from 2500) and endnote (keys from 2600) properties. */
    NodeAttributes notePr = new PrintSettings();
    int numberFormat;
    int numberRestart;
    int numberStart;
    int numberTarget;
    boolean optimizeForBrowser;
    int outlineLevel;
    boolean pageBorderAlignText;
    boolean pageBorderExcludeFooter;
    boolean pageBorderExcludeHeader;
    boolean paginateFieldResults;
    boolean paginateHiddenText;
    int pixelsPerInch;
    boolean printData;
    boolean printFormsData;
    boolean printFractionalCharacterWidth;
    boolean printPostScriptOverText;
    boolean printRevisions;
    boolean printTwoOnOne;
    StylePaneSettings protection = new StylePaneSettings();
    BitFlags protectionFlags = new BitFlags();
    boolean punctuationKerning;
    boolean readingModeInkLockDown;
    boolean relyOnVml;
    boolean removePersonalInformation;
    boolean removeWordMl;
    boolean reservedOption;
    boolean revisionViewComments;
    boolean revisionViewFormatting;
    boolean revisionViewInkAnnotations;
    boolean revisionViewInsDel;
    boolean revisionViewMarkup;
    boolean revisions;
    int rootRevisionSaveId;
    boolean rtfImported;
    boolean saveFormsData;
    boolean saveInvalidXml;
    boolean saveSmartTagsAsXml;
    boolean saveSubsetFonts;
    String saveThroughXslt;
    boolean saveXmlDataOnly;
    Object schemaInfo;
    boolean showComments;
    boolean showEnvelope;
    boolean showFormatting;
    boolean showInkAnnotations;
    boolean showInsertionsAndDeletions;
    boolean showMarkup;
    boolean showPlaceholderText;
    boolean showXmlErrors;
    boolean showXmlTags;
    boolean snapBorder;
    int spelling;
    int spellingState;
    boolean strictFirstAndLastChars;
    boolean styleLockQuickStyleSet;
    boolean styleLockTheme;
    StylePaneSettings stylePane = new StylePaneSettings();
    BitFlags stylePaneFilterOptions = new BitFlags();
    boolean stylePaneFormatFilter;
    int stylePaneSortMethod;
    String target;
    int targetScreenSize;
    String templatePath;
    TextSettings textSettings = new TextSettings();
    SizeSettings themeFontLang = new SizeSettings();
    SizeSettings themeFontLanguages = new SizeSettings();
    String titleText;
    boolean trackRevisions;
    boolean twoPagesOnOne;
    boolean useMarginsForDrawingGridOrigin;
    boolean useXslTransform;
    boolean useXsltWhenSaving;
    boolean validateAgainstSchema;
    boolean validateXml;
    ViewOptions2 viewOptions = new ViewOptions2();
    Object viewSettings;
    boolean visible;
    boolean widowControl;
    WriteProtection writeProtection = new WriteProtection();
    String xslTransform;
    String xslt;
    int zoomMode;

    boolean hideGrammar;
    boolean hideSpelling;
    boolean trackChanges;
    boolean defaultStyleWidowControl;
    String customTransform;
    DocumentLayoutOptions layoutOptions = new DocumentLayoutOptions();

    DocumentSettings copy()
    {
        try
        {
            DocumentSettings copy = (DocumentSettings) this.clone();
            copy.compatSettings = this.compatSettings.copy();
            copy.writeProtection = this.writeProtection.copy();
            copy.layoutOptions = this.layoutOptions.copy();
            copy.documentVariables = this.documentVariables.copy();
            copy.attributes = (PrintSettings) this.attributes.cloneAttrs();
            copy.defaultProps = (PrintSettings) this.defaultProps.cloneAttrs();
            copy.protection = this.protection.copy();
            copy.stylePane = this.stylePane.copy();
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** Whether revision marks show on screen (the binary document properties' fRMView). */
    private boolean showRevisions = true;

    boolean isShowRevisions()
    {
        return this.showRevisions;
    }

    void setShowRevisions(boolean value)
    {
        this.showRevisions = value;
    }

    /**
     * The gutter goes on the left (or right for right-to-left) side unless it is set at the top.
     */
    boolean isGutterOnSide()
    {
        return !this.gutterAtTop;
    }
}
