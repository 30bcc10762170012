/*
 * Root layout node of a document: it serves as its own bounds, reports kind 64, has no story
 * content and refuses dispatch. Its four layout parts (indexes 1 to 4) are built lazily by
 * getPart, and each receives this node so it can reach the shared state here. Default formatting,
 * intern tables, font and bookmark maps and document settings are also created on first use. The
 * placer, the document settings and the defaults can be replaced through setters.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.HashMap;
import pdf.ArgbColor;
import pdf.ListUtils;

class DocumentLayout extends LayoutNode7 {
    /**
     * Holds the ValueToken entries made by addEntry, in call order; getItems hands out this same
     * list.
     */
    private ArrayList items;
    private RangeNodeHandler paragraphLayout;
    private UpperBorderResolver sectionLayout;
    private FrameHandler tableLayout;
    private SpacerNode frameLayout;
    private TrackedChangeTracker document;
    private TextFormatting defaultSettings;
    private InternTables internTables;
    private HashMap fontMap;
    private HashMap bookmarkMap;
    private LayoutPlacer placer;
    /**
     * Created with the node, so getIterations never returns null.
     */
    private final LoopController iterations = new LoopController();
    private DocumentSettings documentSettings;

    DocumentLayout(TrackedChangeTracker doc) {
        items = new ArrayList();
        document = doc;
    }

    @Override
    DocumentLayout getBounds() {
        return this;
    }

    /**
     * The updates open on this document; nodes open and close them through beginUpdate,
     * endUpdate and resetLayer.
     */
    LoopController getIterations() {
        return iterations;
    }

    @Override
    int getKind() {
        return 64;
    }

    @Override
    StoryLayout getContent() {
        return null;
    }

    @Override
    void dispatch(Object thisObj, FunctionCall msg) {
        // Dispatching to the document node is unsupported and always throws.
        throw new IllegalStateException("DocumentLayout.SendAsync");
    }

    TextFormatting getDefaultSettings() {
        // Built on first use when none was set; passing null to setDefaultSettings makes the next
        // call build fresh defaults.
        if (defaultSettings == null) {
            defaultSettings = new TextFormatting();
            defaultSettings.setVisible(true);
            defaultSettings.setActive(true);
            defaultSettings.setEnabled(true);
            defaultSettings.setForegroundColor(ArgbColor.TransparentBlack);
            defaultSettings.setBackgroundColor(ArgbColor.TransparentBlack);
        }
        return defaultSettings;
    }

    RangeNodeHandler getParagraphLayout() {
        // The typed getters pass create as true, so each part is built once, reused, and never
        // null.
        return (RangeNodeHandler) getPart(1, true);
    }

    UpperBorderResolver getSectionLayout() {
        return (UpperBorderResolver) getPart(2, true);
    }

    FrameHandler getTableLayout() {
        return (FrameHandler) getPart(3, true);
    }

    SpacerNode getFrameLayout() {
        return (SpacerNode) getPart(4, true);
    }

    TrackedChangeTracker getDocument() {
        return document;
    }

    LayoutPlacer getPlacer() {
        return placer;
    }

    InternTables getInternTables() {
        if (internTables == null) {
            // Reads the field directly rather than calling getDefaultSettings, so asking for
            // intern tables does not create default settings.
            TextFormatting tf = defaultSettings;
            // When defaults exist with emboss set, no tables are built and null is returned; the
            // check repeats on every call until tables exist.
            if (tf == null || !tf.isEmboss()) {
                internTables = new InternTables();
            }
        }
        return internTables;
    }

    HashMap getBookmarks() {
        if (bookmarkMap == null) {
            bookmarkMap = new HashMap();
        }
        return bookmarkMap;
    }

    ArrayList getItems() {
        return items;
    }

    HashMap getFontMap() {
        if (fontMap == null) {
            fontMap = new HashMap();
        }
        return fontMap;
    }

    // Returns the layout part for the index, creating it when requested.
    StoryLayout getPart(int index, boolean create) {
        // Index 1 is the paragraph part, 2 the section part, 3 the table part and 4 the frame
        // part; any other index yields null. With create false, a part not yet built also yields
        // null, e.g. getPart(3, false) before any getTableLayout call.
        if (index != 1) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        return null;
                    }
                    if (frameLayout == null && create) {
                        frameLayout = new SpacerNode(this);
                    }
                    return frameLayout;
                } else if (tableLayout == null && create) {
                    tableLayout = new FrameHandler(this);
                }
                return tableLayout;
            } else if (sectionLayout == null && create) {
                sectionLayout = new UpperBorderResolver(this);
            }
            return sectionLayout;
        } else if (paragraphLayout == null && create) {
            paragraphLayout = new RangeNodeHandler(this);
        }
        return paragraphLayout;
    }

    void addEntry(int id, String name) {
        ListUtils.append(items, new ValueToken(id, name));
    }

    void setPlacer(LayoutPlacer ctx) {
        placer = ctx;
    }

    /**
     * The settings of the laid-out document (gutter position, mirrored margins); plain defaults
     * until the document's own are set.
     */
    DocumentSettings getDocumentSettings() {
        if (documentSettings == null) {
            documentSettings = new DocumentSettings();
        }
        return documentSettings;
    }

    /**
     * Replaces the lazily created settings; a null argument makes the next getDocumentSettings
     * build plain defaults again.
     */
    void setDocumentSettings(DocumentSettings settings) {
        documentSettings = settings;
    }

    void setDefaultSettings(TextFormatting defaults) {
        defaultSettings = defaults;
    }
}
