/*
 * Cuts a document into output parts in one visitor pass made by the constructor, then hands the
 * parts out one at a time. Each part is a SlotEntry: node and nodeIndex mark where it starts,
 * parent and parentIndex mark where it ends, and it carries a file name and an output stream.
 * Split points follow the bit mask in the save options' split criteria: break characters inside
 * runs, section starts, and page-break-before or outline-level paragraphs. After construction,
 * callers loop on advance(), which closes one part's stream and opens the next. getPart finds the
 * part that holds a named start element.
 */
package app.rtf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

class PartSplitter extends RecordVisitor {
    /**
     * Matches any run of characters other than hyphen, underscore, ASCII letters, digits and
     * space, so initNames turns a title of "Q3: Plan/Draft" into the base name "Q3 PlanDraft".
     */
    private static pdf.PatternReplacer UNSAFE_CHARS = new pdf.PatternReplacer("[^-_a-zA-Z0-9 ]*", 0);

    /**
     * Text and paragraph splits happen only while this is zero. The constructor starts it at 1;
     * visiting a Footnote, TableElement, Comment or ShapeObject lowers it until the matching
     * visitLeave, and a TextRunNode raises it for its duration.
     */
    private int suppressDepth;
    /**
     * The part being built during the constructor's walk; it is created when the first section
     * node is left.
     */
    private SlotEntry currentPart;
    private boolean hasBaseName;
    private String baseName;
    private String outputDir;
    private String extension;
    private HtmlExporter context;
    private ArrayList parts;
    /**
     * Maps start-element names, compared without regard to case, to the part they occur in; a
     * repeated name keeps the later part.
     */
    private Map partsByName;
    /**
     * Index of the part handed out by advance(); it is -1 before the first advance and after the
     * last one, and currentPart() cannot be used then.
     */
    private int currentIndex;

    PartSplitter(HtmlExporter context) throws Exception {
        this.context = context;
        this.parts = new ArrayList();
        this.partsByName = pdf.CaseInsensitiveMaps.caseInsensitiveMap();
        // Names must be known before the walk, because startPart names each finished part as it
        // goes.
        this.initNames();
        this.enterSuppressed();
        this.context.getDocument().accept(this);
        // The walk names every part except the one still open at its end, so that part is named
        // here.
        this.updatePartName();
        this.currentIndex = -1;
    }

    /**
     * Bit 1 of the split criteria splits after each '\f' and bit 2 after each char 14. Every match
     * starts a new part just after that character.
     */
    private void splitTextNodes(RunContainer run) {
        if (!this.isNested() && !this.isSuppressed()) {
            int criteria = this.context.getSaveOptions().getSplitCriteria();
            if ((criteria & 3) != 0) {
                String text = run.getText();
                int length = text.length();

                for (int index = 0; index < length; ++index) {
                    char ch = text.charAt(index);
                    boolean isBreak = ch == '\f' ? (criteria & 1) != 0 : ch == 14 && (criteria & 2) != 0;
                    if (isBreak) {
                        this.splitAt(run, index, length);
                    }
                }
            }
        }
    }

    private void splitAt(Attribute2 node, int index, int length) {
        // The new part starts just after the break character. For a run "ab\f", the break is at
        // index 2 and nextIndex 3 reaches the length, so the next part starts at offset 0 of the
        // following node. That node is the next sibling, or else the next sibling of the nearest
        // ancestor that has one, or null at the end. For "\fab", it starts in the same run at
        // index 1.
        int nextIndex = index + 1;
        Attribute2 nextNode;
        if (nextIndex >= length) {
            nextNode = node.getNextSibling();
            nextIndex = 0;
            Attribute2 ancestor = node;

            for (; nextNode == null; nextNode = ancestor.getNextSibling()) {
                if ((ancestor = ancestor.getParentNode()) == null) {
                    break;
                }
            }
        } else {
            nextNode = node;
        }

        this.startPart(node, index, nextNode, nextIndex);
    }

    private void startPart(Attribute2 endNode, int endIndex, Attribute2 startNode, int startIndex) {
        boolean isNewPart = true;
        // A break at offset 0, while the current part also began at offset 0, could leave that
        // part empty. The loop climbs from endNode and checks each parent for an earlier child
        // with one of the listed type codes. If it finds none all the way up to the node the
        // current part began at, no part is started.
        if (endIndex == 0 && this.currentPart.nodeIndex == 0) {
            ParentNode parent = endNode.getParentNode();

            for (Attribute2 child = endNode; parent != null && noBreakBetween(parent, child); parent = parent.getParentNode()) {
                if (parent == this.currentPart.node) {
                    isNewPart = false;
                    break;
                }

                child = parent;
            }
        }

        if (isNewPart) {
            // The current part ends here in every case; a new part opens only when there is a
            // start node, which is not so for a break at the very end.
            this.currentPart.parent = endNode;
            this.currentPart.parentIndex = endIndex;
            if (startNode != null) {
                // The finished part is named while it is still the last entry, so the number in
                // its name matches its position.
                this.updatePartName();
                this.currentPart = new SlotEntry();
                this.currentPart.node = startNode;
                this.currentPart.nodeIndex = startIndex;
                pdf.ListUtils.append(this.parts, this.currentPart);
            }
        }

    }

    private boolean isOutlineLevel(DocumentPosition properties) {
        int level = properties.getOutlineLevel();
        // With a layout mode of 3, levels 1 to 3 qualify and level 4 does not; levels outside 1 to
        // 9 never qualify.
        return level >= 1 && level <= 9 && level <= this.context.getSaveOptions().getLayoutMode();
    }

    /**
     * Scans the children of parent that come before stop and returns false at the first one with a
     * listed type code; stop must be a child of parent, because the loop only ends on reaching it.
     */
    private static boolean noBreakBetween(ParentNode parent, Attribute2 stop) {
        Attribute2 child;
        for (child = parent.getFirstChild2(); child != stop; child = child.getNextSibling()) {
            int typeCode;
            if ((typeCode = child.getType()) == 5 || typeCode == 8 || typeCode == 11 || typeCode == 12 || typeCode == 15 || typeCode == 20 || typeCode == 28) {
                return false;
            }
        }

        return true;
    }

    private void updatePartName() {
        boolean isSinglePart = this.parts.size() == 1;
        // The first part is named baseName plus extension; each later part adds its zero-based
        // position padded to two digits. With "report" and ".html", the names are report.html,
        // report-01.html, report-02.html.
        this.currentPart.name = isSinglePart ? pdf.MessageFormatter.format("{0}{1}", new Object[]{this.baseName, this.extension}) : pdf.MessageFormatter.format("{0}-{1:D2}{2}", this.baseName, Integer.valueOf(this.parts.size() - 1), this.extension);
        pdf.ByteStream resources = this.context.getResources();
        OutputBuffer stream = null;
        // A save callback may rename the part and supply its own stream.
        if (this.context.getSaveOptions().getCallback() != null) {
            NamedStream namedStream = new NamedStream(this.context.getDocument(), this.currentPart.name);
            this.context.getSaveOptions().getCallback().onNamedStream(namedStream);
            // With packaged output every part must go into the package, so a custom stream is
            // rejected.
            if (this.context.isPackaged() && namedStream.hasStream()) {
                throw new IllegalStateException("DocumentPartStream cannot be specified. When saving to EPUB format that is a container based on HTML, all document parts must be encapsulated into the output package.");
            }

            this.currentPart.name = namedStream.getName();
            if (namedStream.hasStream()) {
                stream = namedStream.createWriter();
            }
        }

        // Without a callback stream, only the first part writes to the context's resources stream;
        // other parts get their stream from openPartStream.
        if (stream == null && isSinglePart && resources != null) {
            stream = new OutputBuffer(resources, true);
        }

        this.currentPart.style = stream;
    }

    private void initNames() {
        this.hasBaseName = pdf.StringUtil.hasText(this.context.getBaseName());
        // A given output name supplies the directory, base name and extension; otherwise the
        // built-in title is used and outputDir stays unset.
        if (this.hasBaseName) {
            this.baseName = pdf.PathUtil.getBaseName(this.context.getBaseName());
            this.outputDir = pdf.PathUtil.getParentPath(this.context.getBaseName());
            this.extension = pdf.PathUtil.getExtension(this.context.getBaseName());
        } else {
            String title = pdf.MessageFormatter.trim(this.context.getDocument().getBuiltInProperties().getTitle());
            if (pdf.StringUtil.hasText(title = UNSAFE_CHARS.replaceAll(title, ""))) {
                this.baseName = title;
            } else {
                this.baseName = "untitled";
            }
        }

        if (!pdf.StringUtil.hasText(this.extension)) {
            this.extension = ".html";
        }

    }

    private void enterSuppressed() {
        ++this.suppressDepth;
    }

    private void exitSuppressed() {
        --this.suppressDepth;
    }

    private boolean isSuppressed() {
        return this.suppressDepth > 0;
    }

    private void openPartStream() {
        SlotEntry part = this.currentPart();
        OutputBuffer stream = null;
        // Packaged output always gets a fresh in-memory buffer, replacing any stream set while
        // naming; closeCurrentPart later turns its contents into an embedded part.
        if (this.context.isPackaged()) {
            stream = new OutputBuffer(new pdf.ByteBuffer2(), true);
        } else {
            if (part.style != null) {
                return;
            }

            if (!this.hasBaseName) {
                throw new IllegalStateException("Document part file cannot be written. When saving the document either output file name should be specified or custom streams should be provided via DocumentPartSavingCallback. Please see documentation for details.");
            }

            // Other parts go to a file named after the part inside the output directory.
            stream = new OutputBuffer(pdf.FileStreams.open(pdf.PathUtil.join(this.outputDir, part.name)), false);
        }

        part.style = stream;
    }

    @Override
    public int visit(TextRunNode node) {
        this.enterSuppressed();
        return 0;
    }

    @Override
    public int visit(Footnote footnote) {
        this.exitSuppressed();
        return 0;
    }

    @Override
    public int visit(StartElement element) {
        if (!this.isNested()) {
            this.partsByName.put(element.getName(), this.currentPart);
        }

        return 0;
    }

    @Override
    public int visit(TableElement section) {
        this.exitSuppressed();
        return 0;
    }

    @Override
    public int visit(TextNode node) {
        this.splitTextNodes((RunContainer) node);
        return 0;
    }

    @Override
    public int visit(Comment comment) {
        this.exitSuppressed();
        return 0;
    }

    @Override
    public int visit(ToggleElement element) {
        if (!element.isEnabled() || this.context.hasPendingRuns(element.getParagraphElement())) {
            this.exit();
        }

        return 0;
    }

    @Override
    public int visit(WrapperNode node) {
        if (!this.context.hasPendingRuns(node.getParagraphElement())) {
            this.exit();
        }

        return 0;
    }

    @Override
    public int visit(app.rtf.ShapeObject shape) {
        this.exitSuppressed();
        return 0;
    }

    @Override
    public int visit(app.rtf.FieldBeginChar fieldStart) {
        this.enter();
        return 0;
    }

    @Override
    public int visit(SymbolRun run) {
        this.splitTextNodes((RunContainer) run);
        return 0;
    }

    @Override
    public int visitLeave(TextRunNode node) {
        this.exitSuppressed();
        return 0;
    }

    @Override
    public int visitLeave(ParagraphElement paragraph) {
        if (!this.isNested() && !this.isSuppressed()) {
            int criteria = this.context.getSaveOptions().getSplitCriteria();
            // Only bits 1 and 8 matter for paragraphs. Bit 1 starts a new part at a paragraph with
            // page-break-before. Bit 8 does so at an outline-level paragraph whose trimmed text is
            // not empty, and bit 1 is checked first.
            if ((criteria & 9) != 0) {
                boolean isBreak = false;
                DocumentPosition properties = paragraph.getParagraphFormat();
                if ((criteria & 1) != 0 && properties.isPageBreakBefore()) {
                    isBreak = true;
                } else if ((criteria & 8) != 0 && this.isOutlineLevel(properties) && pdf.MessageFormatter.trim(paragraph.getText()).length() != 0) {
                    isBreak = true;
                }

                if (isBreak) {
                    this.startPart(paragraph, 0, paragraph, 0);
                }
            }
        }

        return 0;
    }

    @Override
    public int visitLeave(Footnote footnote) {
        this.enterSuppressed();
        return 0;
    }

    @Override
    public int visitLeave(TableElement section) {
        this.enterSuppressed();
        return 0;
    }

    @Override
    public int visitLeave(Comment comment) {
        this.enterSuppressed();
        return 0;
    }

    @Override
    public int visitLeave(SectionNode section) {
        // A section that is a first child opens a new part without checking the criteria; other
        // sections split only outside nested content.
        if (section.isFirstChild()) {
            this.currentPart = new SlotEntry();
            this.currentPart.node = section;
            pdf.ListUtils.append(this.parts, this.currentPart);
        } else if (!this.isNested()) {
            int criteria = this.context.getSaveOptions().getSplitCriteria();
            boolean isBreak = false;
            // Bit 4 splits at every later section; otherwise bits 1 and 2 each split only for
            // their listed section-start codes.
            if ((criteria & 4) != 0) {
                isBreak = true;
            } else if ((criteria & 3) != 0) {
                int formatCode = section.buildText().getSectionStart();
                if ((criteria & 1) != 0 && (formatCode == 2 || formatCode == 4 || formatCode == 3) || (criteria & 2) != 0 && formatCode == 1) {
                    isBreak = true;
                }
            }

            if (isBreak) {
                this.startPart(section, 0, section, 0);
            }
        }

        return 0;
    }

    @Override
    public int visitLeave(app.rtf.ShapeObject shape) {
        this.enterSuppressed();
        return 0;
    }

    SlotEntry getPart(String name) {
        return (SlotEntry) this.partsByName.get(name);
    }

    SlotEntry currentPart() {
        // Valid only after advance() has returned true; with currentIndex at -1 the list lookup
        // throws IndexOutOfBoundsException.
        return (SlotEntry) this.parts.get(this.currentIndex);
    }

    /**
     * The part after the current one; null while the last part is current.
     */
    SlotEntry getNext() {
        return this.currentIndex + 1 < this.parts.size() ? (SlotEntry) this.parts.get(this.currentIndex + 1) : null;
    }

    SlotEntry previousPart() {
        return this.currentIndex > 0 ? (SlotEntry) this.parts.get(this.currentIndex - 1) : null;
    }

    boolean advance() throws IOException {
        // The previous part is closed before moving on, so calling advance() until it returns
        // false closes every part and leaves currentIndex at -1.
        this.closeCurrentPart();
        int nextIndex;
        boolean hasMore = (nextIndex = this.currentIndex + 1) < this.parts.size();
        if (hasMore) {
            this.currentIndex = nextIndex;
            this.openPartStream();
        } else {
            this.currentIndex = -1;
        }

        return hasMore;
    }

    boolean hasNext() {
        return this.currentIndex + 1 < this.parts.size();
    }

    void closeCurrentPart() throws IOException {
        // Does nothing when no part is current.
        if (this.currentIndex >= 0) {
            SlotEntry part = this.currentPart();
            OutputBuffer stream = part.style;
            if (this.context.isPackaged()) {
                // In packaged mode openPartStream always set an in-memory stream, so stream is not
                // null here.
                byte[] bytes = pdf.StringUtil.toBytes(stream.getBuffer());
                EmbeddedBinaryPart embeddedPart = new EmbeddedBinaryPart(this.context.getSaveOptions().getEncoding(), this.context.getSaveOptions().getContentType(), part.name, bytes);
                this.context.onElement(embeddedPart);
            }

            if (stream != null) {
                stream.flush();
            }

            // After flushing, the stream reference is dropped and the part's name is registered as
            // a navigation point.
            part.style = null;
            this.context.addNavPoint(part.name);
        }

    }
}
