/*
 * Settings for saving in formats 50, 51 and 52, kept as plain fields with defaults and read
 * through getters. The constructor fixes the format through setSaveFormat, which rejects any other
 * id, and format 52 then gets zoom 0, page-number start 2 and split criteria 8. isBinary combines
 * the format with the split criteria. Copies come from clone through copyOptions and cloneOptions.
 * Several fields have no setter here, and some accessors read fields with different names, such as
 * getCharacterCount returning pageCount.
 */
package app.rtf;

import pdf.Encoding;

public class SaveOptions extends FileFormat implements Cloneable {
    /**
     * layoutOptions, pageOptions and formatOptions are never assigned in this class, so a new
     * instance returns null from their getters.
     */
    private FieldProvider layoutOptions;
    private PageOptions pageOptions;
    private FormatOptions formatOptions;
    /**
     * Always 50, 51 or 52, because setSaveFormat, called only by the constructor, stores nothing
     * else.
     */
    private int saveFormat;
    /**
     * updateFields, useHtmlEntities, preserveSpaces, trimText, fullPaths, embedImages,
     * stripWhitespace and contentType have package-private setters, so only code in app.rtf can
     * change them.
     */
    private boolean updateFields = true;
    private boolean exportHiddenText = false;
    private boolean exportHeaders = false;
    /**
     * author, title and language start empty and have no setters here, so their getters return
     * empty strings.
     */
    private String author = "";
    private String title = "";
    private String language = "";
    private boolean useWordsAsHtml = false;
    /**
     * Starts at 1, or 0 for format 52.
     */
    private int zoomPercent = 1;
    private boolean isCompressed = false;
    private boolean legacyLayout = false;
    private boolean stripWhitespace = false;
    private boolean formFields = true;
    private boolean embedImages = true;
    /**
     * Fixed at 96 because no setter exists here; the pixel-size check described on getImageLocked
     * uses this value.
     */
    private int dpi = 96;
    /**
     * Starts at 0, or 2 for format 52.
     */
    private int pageNumberStart = 0;
    /**
     * Read by getLeadingSpaces; nothing here assigns it, so it stays 0.
     */
    private int lineSpacing = 0;
    /**
     * exportAnnotations, exportHeaders, exportBookmarks, isCompressed and keepLegacyLayout have no
     * setters here and stay false, while formFields stays true.
     */
    private boolean exportAnnotations = false;
    /**
     * Defaults to UTF-8; no setter exists here.
     */
    private Encoding encoding = Encoding.getUtf8();
    private boolean exportBookmarks = false;
    private boolean keepLegacyLayout = false;
    /**
     * Read by getCharacterCount; nothing here assigns it, so it stays 0.
     */
    private int pageCount = 0;
    /**
     * imagePrefix and imageSuffix start empty and have no setters here.
     */
    private String imagePrefix = "";
    private String imageSuffix = "";
    /**
     * A value of 0 makes isBinary false; the format 52 constructor path sets it to 8.
     */
    private int splitCriteria = 0;
    /**
     * Read by getLayoutMode; it starts at 2 and has no setter here.
     */
    private int displayMode = 2;
    private boolean useHtmlEntities = true;
    /**
     * Has no setter here, so getHeadingLevel always returns 3.
     */
    private int headingLevel = 3;
    /**
     * Defaults to text/html.
     */
    private String contentType = "text/html";
    private boolean preserveSpaces = false;
    private boolean trimText = false;
    private boolean fullPaths = false;
    private String imagesFolder = "";
    private String imagesFolderAlias = "";
    private String fontsFolder = "";
    private String fontsFolderAlias = "";
    private String styleSheetFileName = "";
    private EventListener imageSavingCallback;
    private boolean strictXhtml = false;
    /**
     * xhtml and strictXhtml are separate flags; setting one leaves the other as it is.
     */
    private boolean xhtml = false;
    private boolean exportGeneratorName = true;
    private boolean exportOfficeMarkup = false;
    private boolean exportLanguageInfo = false;
    private boolean exportFonts = false;
    private boolean exportTextInputAsText = false;
    private boolean useIdAnchors = false;
    private boolean listStyleEnabled = true;
    /**
     * Pretty formatting of the HTML and CSS text: line breaks and indentation.
     */
    private boolean prettyFormat = false;
    /**
     * 0 none, 1 each section's own headers and footers, 2 the first, primary and last ones only
     * once for the whole document.
     */
    private int headersFootersMode = 1;
    /**
     * 0 inline style attributes, 1 an embedded style sheet, 2 an external style sheet file.
     */
    private int cssStyleSheetType = 0;
    /**
     * Backs getImageDirty and setImageDirty.
     */
    private boolean scaleImages = false;
    /**
     * Backs getImageLocked and setImageLocked.
     */
    private boolean resampleImages = false;
    /**
     * Backs getImageEnabled and setImageEnabled.
     */
    private boolean imagesAsBase64 = false;
    private boolean textStyled = false;
    private boolean fontScaling = false;
    private boolean sectionNumbered = false;
    private boolean compact = false;
    private boolean mirrored = false;
    private boolean allowNegativeIndent = false;
    private boolean headerless = false;
    private boolean includeDate = true;

    /**
     * Defaults to format 50.
     */
    public SaveOptions() {
        this(50);
    }

    /**
     * The format is checked before any format 52 default is applied, so an unsupported id throws
     * with nothing else changed; new SaveOptions(52) ends with zoom 0, page start 2 and split
     * criteria 8.
     */
    public SaveOptions(int format) {
        setSaveFormat(format);
        if (format == 52) {
            setZoomPercent(0);
            setPageNumberStart(2);
            setSplitCriteria(8);
        }
    }


    /**
     * Accepts 50, 51 and 52 and throws IllegalArgumentException for any other id, such as 30.
     */
    private void setSaveFormat(int format) {

        switch (format) {
            case 50:
            case 51:
            case 52:

                this.saveFormat = format;
                return;
            default:
                throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }


    }


    public boolean isKeepLegacyLayout() {
        return this.keepLegacyLayout;
    }

    public int getZoomPercent() {
        return this.zoomPercent;
    }

    public boolean isExportHiddenText() {
        return this.exportHiddenText;
    }

    public boolean isExportHeaders() {
        return this.exportHeaders;
    }

    /**
     * Returns formFields, which starts true and has no setter here.
     */
    public boolean isExportFormFields() {
        return this.formFields;
    }

    public boolean isExportAnnotations() {
        return this.exportAnnotations;
    }

    public boolean isExportBookmarks() {
        return this.exportBookmarks;
    }

    public boolean isUseWordsAsHtml() {
        return this.useWordsAsHtml;
    }

    /**
     * True writes list-style-type on exported list items, so the browser draws the label kind.
     */
    public boolean isListStyleEnabled() {
        return this.listStyleEnabled;
    }

    public void setListStyleEnabled(boolean listStyleEnabled) {
        this.listStyleEnabled = listStyleEnabled;
    }

    public boolean isLegacyLayout() {
        return this.legacyLayout;
    }

    /**
     * Returns the pageCount field, which is 0 for every instance built here.
     */
    public int getCharacterCount() {
        return this.pageCount;
    }

    public PageOptions getPageOptions() {
        return this.pageOptions;
    }

    public String getImagePrefix() {
        return this.imagePrefix;
    }

    public String getImageSuffix() {
        return this.imageSuffix;
    }

    public int getDpi() {
        return this.dpi;
    }

    public FieldProvider getLayoutOptions() {
        return layoutOptions;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Receives each part of a document that is saved as several parts; null keeps the default
     * part names and streams.
     */
    private PartSavingCallback callback;

    public PartSavingCallback getCallback() {
        return callback;
    }

    public void setCallback(PartSavingCallback value) {
        callback = value;
    }

    /**
     * Package-private, so only app.rtf code reads the content type.
     */
    String getContentType() {
        return contentType;
    }

    /**
     * A public getter; the matching setter is package-private.
     */
    public boolean isEmbedImages() {

        return this.embedImages;
    }

    /**
     * Returns the lineSpacing field.
     */
    public int getLeadingSpaces() {
        return lineSpacing;
    }


    /**
     * Wraps clone so callers need not handle CloneNotSupportedException, which is rethrown as
     * IllegalStateException.
     */
    protected Object copyOptions() {
        try {
            return clone();
        } catch (CloneNotSupportedException e1) {
            throw new IllegalStateException(e1);
        }
    }


    void setPreserveSpaces(boolean value) {
        preserveSpaces = value;
    }

    /**
     * Stored without checks; the format 52 constructor path calls this with 2.
     */
    public void setPageNumberStart(int start) {
        pageNumberStart = start;
    }

    void setContentType(String type) {
        contentType = type;
    }


    void setTrimText(boolean trimText) {
        this.trimText = trimText;
    }

    /**
     * Format 50 only, and only when getSplitCriteria is non-zero. getSplitCriteria returns the value
     * stored by setSplitCriteria, so new SaveOptions() gives false until setSplitCriteria(8) is
     * called, then true. Formats 51 and 52 always give false.
     */
    @Override
    boolean isBinary() {
        return this.getFormatId() == 50 && getSplitCriteria() != 0;
    }

    /**
     * isBinary tests only whether this value is zero.
     */
    public void setSplitCriteria(int splitCriteria) {
        this.splitCriteria = splitCriteria;
    }

    void setFullPaths(boolean fullPaths) {
        this.fullPaths = fullPaths;
    }

    /**
     * No range check: any value, negative included, is stored.
     */
    public void setZoomPercent(int t) {
        this.zoomPercent = t;
    }

    public void setUseWordsAsHtml(boolean t) {
        this.useWordsAsHtml = t;
    }

    /**
     * Sets legacyLayout only; keepLegacyLayout, which isKeepLegacyLayout reads, is a separate
     * field.
     */
    public void setLegacyLayout(boolean w) {
        this.legacyLayout = w;
    }

    @Override
    public int getFormatId() {
        return this.saveFormat;
    }

    public Encoding getEncoding() {
        return this.encoding;
    }


    /**
     * Typed copy for callers in app.rtf, made through copyOptions.
     */
    SaveOptions cloneOptions() {
        return (SaveOptions) this.copyOptions();
    }

    boolean isUpdateFields() {
        return updateFields;
    }

    boolean isUseHtmlEntities() {
        return useHtmlEntities;
    }

    boolean isPreserveSpaces() {
        return preserveSpaces;
    }

    boolean isTrimText() {
        return trimText;
    }

    boolean isFullPaths() {
        return fullPaths;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public String getLanguage() {
        return language;
    }

    public int getPageNumberStart() {
        return pageNumberStart;
    }

    public FormatOptions getFormatOptions() {
        return formatOptions;
    }

    public int getSplitCriteria() {
        return splitCriteria;
    }

    /**
     * Returns displayMode, which starts at 2 and has no setter here.
     */
    public int getLayoutMode() {
        return displayMode;
    }

    public int getHeadingLevel() {
        return headingLevel;
    }

    public boolean isStripWhitespace() {
        return stripWhitespace;

    }

    void setEmbedImages(boolean embedImages) {
        this.embedImages = embedImages;
    }

    void setUseHtmlEntities(boolean useHtmlEntities) {
        this.useHtmlEntities = useHtmlEntities;
    }

    void setUpdateFields(boolean updateFields) {
        this.updateFields = updateFields;
    }

    public void setExportHiddenText(boolean exportHiddenText) {
        this.exportHiddenText = exportHiddenText;
    }

    void setStripWhitespace(boolean stripWhitespace) {
        this.stripWhitespace = stripWhitespace;
    }

    public String getImagesFolder() {
        return imagesFolder;
    }

    public void setImagesFolder(String imagesFolder) {
        this.imagesFolder = imagesFolder;
    }

    public String getImagesFolderAlias() {
        return imagesFolderAlias;
    }

    public void setImagesFolderAlias(String imagesFolderAlias) {
        this.imagesFolderAlias = imagesFolderAlias;
    }

    public String getFontsFolder() {
        return fontsFolder;
    }

    public void setFontsFolder(String fontsFolder) {
        this.fontsFolder = fontsFolder;
    }

    public String getFontsFolderAlias() {
        return fontsFolderAlias;
    }

    public void setFontsFolderAlias(String fontsFolderAlias) {
        this.fontsFolderAlias = fontsFolderAlias;
    }

    public String getStyleSheetFileName() {
        return styleSheetFileName;
    }

    public void setStyleSheetFileName(String styleSheetFileName) {
        this.styleSheetFileName = styleSheetFileName;
    }

    /**
     * The listener that each saved image is registered with; null saves images to the images folder.
     */
    public EventListener getImageTarget() {
        return imageSavingCallback;
    }

    public void setImageTarget(EventListener imageSavingCallback) {
        this.imageSavingCallback = imageSavingCallback;
    }

    public boolean isStrictXhtml() {
        return strictXhtml;
    }

    public void setStrictXhtml(boolean strictXhtml) {
        this.strictXhtml = strictXhtml;
    }

    public boolean isXhtml() {
        return xhtml;
    }

    public void setXhtml(boolean xhtml) {
        this.xhtml = xhtml;
    }

    public boolean getExportGeneratorName() {
        return exportGeneratorName;
    }

    public void setExportGeneratorName(boolean exportGeneratorName) {
        this.exportGeneratorName = exportGeneratorName;
    }

    public boolean getExportOfficeMarkup() {
        return exportOfficeMarkup;
    }

    public void setExportOfficeMarkup(boolean exportOfficeMarkup) {
        this.exportOfficeMarkup = exportOfficeMarkup;
    }

    public boolean getExportLanguageInfo() {
        return exportLanguageInfo;
    }

    public void setExportLanguageInfo(boolean exportLanguageInfo) {
        this.exportLanguageInfo = exportLanguageInfo;
    }

    public boolean getExportFonts() {
        return exportFonts;
    }

    public void setExportFonts(boolean exportFonts) {
        this.exportFonts = exportFonts;
    }

    public boolean getExportTextInputAsText() {
        return exportTextInputAsText;
    }

    public void setExportTextInputAsText(boolean exportTextInputAsText) {
        this.exportTextInputAsText = exportTextInputAsText;
    }

    public boolean getUseIdAnchors() {
        return useIdAnchors;
    }

    public void setUseIdAnchors(boolean useIdAnchors) {
        this.useIdAnchors = useIdAnchors;
    }

    public boolean getPrettyFormat() {
        return prettyFormat;
    }

    public void setPrettyFormat(boolean prettyFormat) {
        this.prettyFormat = prettyFormat;
    }

    public int getHeadersFootersMode() {
        return headersFootersMode;
    }

    public void setHeadersFootersMode(int headersFootersMode) {
        this.headersFootersMode = headersFootersMode;
    }

    public int getCssStyleSheetType() {
        return cssStyleSheetType;
    }

    public void setCssStyleSheetType(int cssStyleSheetType) {
        this.cssStyleSheetType = cssStyleSheetType;
    }

    /**
     * Stored metafile and other special-format image bytes are encoded again instead of reused.
     */
    public boolean getImageDirty() {
        return scaleImages;
    }

    public void setImageDirty(boolean scaleImages) {
        this.scaleImages = scaleImages;
    }

    /**
     * Stored image bytes are reused only when their pixel size matches the shape at getDpi().
     */
    public boolean getImageLocked() {
        return resampleImages;
    }

    public void setImageLocked(boolean resampleImages) {
        this.resampleImages = resampleImages;
    }

    /**
     * Images are written inline as data URIs instead of separate files.
     */
    public boolean getImageEnabled() {
        return imagesAsBase64;
    }

    public void setImageEnabled(boolean imagesAsBase64) {
        this.imagesAsBase64 = imagesAsBase64;
    }

    public boolean isTextStyled() {
        return textStyled;
    }

    public void setTextStyled(boolean textStyled) {
        this.textStyled = textStyled;
    }

    public boolean isFontScaling() {
        return fontScaling;
    }

    public void setFontScaling(boolean fontScaling) {
        this.fontScaling = fontScaling;
    }

    public boolean isSectionNumbered() {
        return sectionNumbered;
    }

    public void setSectionNumbered(boolean sectionNumbered) {
        this.sectionNumbered = sectionNumbered;
    }

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /**
     * A negative sum of the list label indents is kept instead of being replaced.
     */
    public boolean getAllowNegativeIndent() {
        return allowNegativeIndent;
    }

    public void setAllowNegativeIndent(boolean allowNegativeIndent) {
        this.allowNegativeIndent = allowNegativeIndent;
    }

    public boolean isHeaderless() {
        return headerless;
    }

    public void setHeaderless(boolean headerless) {
        this.headerless = headerless;
    }

    public boolean isIncludeDate() {
        return includeDate;
    }

    public void setIncludeDate(boolean includeDate) {
        this.includeDate = includeDate;
    }
}
