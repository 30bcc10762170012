package app.rtf;

import pdf.Encoding;

/**
 * Save options for formats 50, 51 and 52 only. Any other id makes the constructor throw.
 */
public class SaveOptions extends FileFormat implements Cloneable {
    private FieldProvider layoutOptions;
    private PageOptions pageOptions;
    private FormatOptions formatOptions;
    private int saveFormat;
    private boolean updateFields = true;
    private boolean exportHiddenText = false;
    private boolean exportHeaders = false;
    private String author = "";
    private String title = "";
    private String language = "";
    private boolean useWordsAsHtml = false;
    /**
     * Format 52 replaces this default with 0.
     */
    private int zoomPercent = 1;
    private boolean isCompressed = false;
    private boolean legacyLayout = false;
    private boolean stripWhitespace = false;
    private boolean formFields = true;
    private boolean embedImages = true;
    private int dpi = 96;
    private int pageNumberStart = 0;
    private int lineSpacing = 0;
    private boolean exportAnnotations = false;
    private Encoding fontProvider = Encoding.getUtf8();
    private boolean exportBookmarks = false;
    private boolean keepLegacyLayout = false;
    private int pageCount = 0;
    private String imagePrefix = "";
    private String imageSuffix = "";
    private int languageCode = 0;
    private int displayMode = 2;
    private boolean useHtmlEntities = true;
    private int headingLevel = 3;
    private String contentType = "text/html";
    private boolean preserveSpaces = false;
    private boolean trimText = false;
    private boolean fullPaths = false;

    public SaveOptions() {
        // The default format is 50, with all field defaults kept.
        this(50);
    }

    public SaveOptions(int format) {
        setSaveFormat(format);
        // Format 52 changes three defaults after the format is stored: zoom 0, page number start 2
        // and language code 8.
        if (format == 52) {
            setZoomPercent(0);
            setPageNumberStart(2);
            setLanguageCode(8);
        }
    }


    /**
     * Accepts only 50, 51 and 52. Any other value throws IllegalArgumentException before
     * saveFormat is assigned.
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

    public boolean isLegacyLayout() {
        return this.legacyLayout;
    }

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

    String getContentType() {
        return contentType;
    }

    public boolean isEmbedImages() {

        return this.embedImages;
    }

    public int getLeadingSpaces() {
        return lineSpacing;
    }


    /**
     * The class implements Cloneable, so the checked exception is wrapped as unchecked instead of
     * declared.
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
     * Format 50 only, and only when getLineLimit is non-zero. getLineLimit returns the value
     * stored by setLanguageCode, so new SaveOptions() gives false until setLanguageCode(8) is
     * called, then true. Formats 51 and 52 always give false.
     */
    @Override
    boolean isBinary() {
        return this.getFormatId() == 50 && getLineLimit() != 0;
    }

    public void setLanguageCode(int languageCode) {
        this.languageCode = languageCode;
    }

    void setFullPaths(boolean fullPaths) {
        this.fullPaths = fullPaths;
    }

    public void setZoomPercent(int t) {
        this.zoomPercent = t;
    }

    public void setUseWordsAsHtml(boolean t) {
        this.useWordsAsHtml = t;
    }

    public void setLegacyLayout(boolean w) {
        this.legacyLayout = w;
    }

    @Override
    public int getFormatId() {
        return this.saveFormat;
    }

    Encoding getFontProvider() {
        return this.fontProvider;
    }


    /**
     * Typed wrapper over copyOptions. It fails the same way if cloning fails.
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

    public int getLineLimit() {
        return languageCode;
    }

    public int getLayoutMode() {
        return displayMode;
    }

    public int getHeadingLevel() {
        return headingLevel;
    }

    public boolean isStripWhitespace() {
        return stripWhitespace;

    }
}
