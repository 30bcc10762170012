package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import pdf.ByteStream;
import pdf.ColorModels;
import pdf.Dimension;
import pdf.ListUtils;
import pdf.MessageFormatter;
import pdf.PathUtil;
import pdf.StringUtil;
import pdf.Angles;
import pdf.UriPathUtil;
import pdf.ValueFormats;

class HtmlExporter
    extends RecordVisitor
    implements DocumentLoader2, ElementVisitor, ElementListener {
  private int defaultLangId;
  private String href;
  private String target;
  private HashMap formCache;
  private int tocDepth;
  private CssStyleWriter styleSheet;
  private String baseName;
  private ByteStream resources;
  private HtmlWriter writer;
  private ArrayList notes;
  private boolean packaged;
  private SaveOptions saveOptions;
  private Document2 document;
  private Stack bookmarkIdStack = new Stack();
  private HashMap annotationTitles;
  private FootnoteCollector objectRenderer;
  private LayoutFlags imageOptions;
  private LayoutFlags svgImageOptions;
  private Stack tagStack;
  private ImageEncoder imageWriter;
  private EmbeddedFontWriter fontWriter;
  private ListItemWriter tagBuffer;
  private WhitespaceCollapser textEncoder;
  private TextRunEmitter textRenderer;
  private int navPointCount;
  private int pageBreakCount;
  private ArrayList tocEntries;
  private PartSplitter layoutCursor;
  private Map anchorNames;
  private Attribute2 directionNode;
  private boolean pendingNewline = false;
  private Stack pendingBreaks;
  private HashMap documentMap;
  private ParagraphElement lastParagraph;
  private void initImageWriter() throws IOException {
    ImageEncoder encoder = new ImageEncoder(baseName, packaged ? this : null, saveOptions.getImagesFolder(), saveOptions.getImagesFolderAlias(), "Image file cannot be written to disk. When saving the document to a stream either ImagesFolder should be specified or custom streams should be provided via ImageSavingCallback. Please see documentation for details.", saveOptions.isStrictXhtml());
    imageWriter = encoder;
  }

  private void initFontWriter() throws IOException {
    EmbeddedFontWriter fontFileWriter = new EmbeddedFontWriter(baseName,
                                                     packaged ? this : null,
                                                     saveOptions.getFontsFolder(),
                                                     saveOptions.getFontsFolderAlias(),
                                                     "Font file cannot be written to disk. When saving the document to a stream either FontsFolder should be specified or custom streams should be provided via FontSavingCallback. Please see documentation for details.");
    fontWriter = fontFileWriter;
  }

  private void initAnnotationTitles() throws Exception {
    annotationTitles = new HashMap();
    NodeList2 comments = document.nodesOfType(13, true);
    Iterator iterator = comments.iterator();

    while (iterator.hasNext()) {
      Comment comment = (Comment) iterator.next();
      annotationTitles.put(comment.getIndent(), StyleUtils.collapseWhitespace(comment.getText().trim(), true));
    }

  }

  private void writeHead() throws Exception {
    writer.startElement("head");
    writer.startElement("meta");
    writer.writeAttribute("http-equiv", "Content-Type");
    String contentType = StringUtil.hasText(saveOptions.getContentType()) ? saveOptions.getContentType() : "text/html";
    writer.writeAttribute("content", MessageFormatter.format("{0}; charset={1}", new Object[] { contentType, saveOptions.getEncoding().getCharsetName() }));
    writer.endElement();
    writer.startElement("meta");
    writer.writeAttribute("http-equiv", "Content-Style-Type");
    writer.writeAttribute("content", "text/css");
    writer.endElement();
    writer.writeMeta("description", document.getBuiltInProperties().getComments());
    writer.writeMeta("keywords", document.getBuiltInProperties().getKeywords2());
    if (saveOptions.getExportGeneratorName()) {
      writer.writeMeta("generator", "Docpress for Java 10.4.0.0");
    }

    writer.startElement("title");
    writer.writeText(document.getBuiltInProperties().getTitle());
    writer.endElement();
    styleSheet.writeStyleBlock();
    if (saveOptions.getExportOfficeMarkup()) {
      writer.writeRaw("\r\n<!--[if gte mso 9]><xml>\r\n");
      DocumentPropertiesXmlWriter.writeProperties(document, writer, true);
      writer.writeRaw("\r\n</xml><![endif]-->\r\n");
    }

    writer.endElement();
  }

  private void writeBody() {
    writer.startElement("body");
    writeDefaultLang();
    writeBackground();
  }

  private void finishBody() throws Exception {
    objectRenderer.finishNotes();
    writer.endElement();
  }

  private void writeBackground() {
    if (document.getRenderOptions().isWrapText()) {
      ShapeObject background = document.getBackground();
      if (background != null && background.getLine().isFilled()) {
        CssStyle style = new CssStyle();
        style.setColor("background", background.getLine().getStrokeColorValue());
        writer.writeAttribute("style", style.toCssString(saveOptions.getPrettyFormat()));
      }
    }

  }

  private void writeTableGridRow() {
    if (currentTable().isSpanning()) {
      writer.writeRaw("<!--[if !supportMisalignedColumns]>");
      writer.startElement("tr");
      writer.writeAttribute("style", "height:0pt");

      for (int column = 0; column < currentTable().slotCount(); ++column) {
        writer.startElement("td");
        writer.writeAttribute("style", MessageFormatter.format("width:{0}pt; border:none", new Object[] { ValueFormats.formatNumber(Angles.twentiethsToDouble(currentTable().slotWidth(column)), false, false) }));
        writer.endElement();
      }

      writer.endElement();
      writer.writeRaw("<![endif]-->");
    }

  }

  private void endCell() {
    writer.endElement();
  }

  private GridSpanTable currentTable() {
    return ColorModels.tryCast(tagStack.peek(), GridSpanTable.class);
  }

  private void writeLinkStart() {
    writer.writeRaw("<a");
    writer.writeText(MessageFormatter.format(" href=\"{0}\"", new Object[] { href }));
    if (StringUtil.hasText(target)) {
      writer.writeText(MessageFormatter.format(" target=\"{0}\"", new Object[] { target }));
    }

    writer.writeRaw(">");
  }

  private void writeLinkEnd() {
    writer.writeRaw("</a>");
  }

  private boolean isLinking() {
    return href != null;
  }

  private void writeDefaultLang() {
    defaultLangId = 1033;
    Style defaultStyle = document.getBulletStyles().get(0);
    if (defaultStyle != null) {
      defaultLangId = langOf(defaultStyle.getParagraphFormat());
    }

    writeLang(defaultLangId, false);
  }

  private void pushBreakState() {
    if (pendingBreaks == null) {
      pendingBreaks = new Stack();
    }

    HtmlExporter.PendingBreak pending = new HtmlExporter.PendingBreak();
    pendingBreaks.push(pending);
    this.enter();
  }

  private void flushBreak() {
    if (hasBreakState()) {
      HtmlExporter.PendingBreak pending = (HtmlExporter.PendingBreak) pendingBreaks.peek();
      if (!pending.done) {
        this.exit();
        pending.done = true;
      }
    }

  }

  private void popBreakState() {
    if (hasBreakState()) {
      HtmlExporter.PendingBreak pending = (HtmlExporter.PendingBreak) pendingBreaks.pop();
      if (!pending.done) {
        this.exit();
      }
    }

  }

  private boolean hasBreakState() {
    return pendingBreaks != null && pendingBreaks.size() > 0;
  }

  private void writeHtmlOpen() {
    if (saveOptions.isXhtml()) {
      writer.setIndentation(false);
      writer.writeDocType("html", saveOptions.isStrictXhtml() ? "-//W3C//DTD XHTML 1.1//EN" : "-//W3C//DTD XHTML 1.0 Transitional//EN", saveOptions.isStrictXhtml() ? "http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd" : "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd", (String) null);
      writer.startElement("html");
      writer.writeAttribute("xmlns", "http://www.w3.org/1999/xhtml");
    } else {
      writer.startElement("html");
    }

    if (saveOptions.getExportOfficeMarkup()) {
      writer.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
    }

  }

  private void writeHtmlClose() {
    writer.endElement();
    writer.endDocument();
  }

  private void writeDocumentContent() throws Exception {
    writeBody();

    for (Attribute2 node = document.getFirstChild2(); node != null; node = node.getNextSibling()) {
      writeParagraphStart((SectionNode) node);
    }

    finishBody();
  }

  private int writeRunText(RunContainer run) throws Exception {
    boolean split = false;
    if (layoutCursor != null) {
      SlotEntry slot = layoutCursor.currentPart();
      int start = 0;
      while (slot.parent == run) {
        split = true;
        String text = run.getText();
        int end = slot.parentIndex;
        if (end > start) {
          String part = text.substring(start, end);
          textRenderer.writeText(part, run.getFontHelper());
        }

        if (!layoutCursor.hasNext()) {
          this.enter();
          return 1;
        }

        writer.endElement();
        tagBuffer.endAllLists();
        writeDivEnd(run.getParagraphElement().getBookmark());
        finishBody();
        writeHtmlClose();
        layoutCursor.advance();
        slot = layoutCursor.currentPart();
        writer = new HtmlWriter(slot.style.getBuffer(), this.saveOptions.getEncoding(), this.saveOptions.getPrettyFormat());
        writeHtmlOpen();
        writeHead();
        writeBody();
        writeDivStart(run.getParagraphElement().getBookmark());
        Attribute2 node = slot.node;
        if (node instanceof RunContainer) {
          ParagraphElement paragraph = ((RunContainer) node).getParagraphElement();
          SectionProperties2 props = paragraph.createParaProps(3);
          writer.startElement(headingTag(props.getColumns()));
          styleSheet.writeParagraph(paragraph, props, false);
        }

        if (slot.node == run) {
          start = slot.nodeIndex;
          if (slot.parent != run) {
            String rest = text.substring(start);
            textRenderer.writeText(rest, run.getFontHelper());
          }
        }
      }
    }

    if (!split) {
      // A deletion revision is kept as the run's header, an insertion as its footer.
      boolean deleted = run.getRunProps().hasHeader();
      boolean inserted = run.getRunProps().hasFooter();
      if (deleted) {
        writer.startElement("del");
      }

      if (inserted) {
        writer.startElement("ins");
      }

      textRenderer.emitRun(run);
      if (inserted) {
        writer.endElement();
      }

      if (deleted) {
        writer.endElement();
      }
    }

    return 0;
  }

  private int writeShape(DrawingShape shape, ShapeObject shapeObject) throws Exception {
    if (isNested()) {
      return 0;
    } else if (!shape.isNotDeletedType()) {
      return 1;
    } else {
      if (shape.isHorizontalRule()) {
        tagBuffer.endAllLists();
        writeShapeStyle(shapeObject);
      } else {
        writeImage(shape, shapeObject);
      }

      return 1;
    }
  }

  private void writeLang(int langId, boolean raw) {
    if (saveOptions.getExportLanguageInfo()) {
      String tag = StyleConverter.languageTag(langId);
      if (StringUtil.hasText(tag)) {
        if (raw) {
          writer.writeRaw(" lang=\"" + tag + "\" ");
        } else {
          writer.writeAttribute("lang", tag);
        }
      }
    }

  }

  private static int langOf(TextProperties3 font) {
    if (font.isRtl()) {
      return font.getBidiLocaleId();
    } else {
      return font.getLocaleId() != 1024 ? font.getLocaleId() : font.getFarEastLocaleId();
    }
  }

  private void updateDirection(Attribute2 node, boolean rtl, TextProperties3 font) {
    boolean newline = false;
    if (node == null) {
      int langId = langOf(font);
      if (langId != defaultLangId) {
        writeLang(langId, true);
      }

      if (rtl || directionNode != null || pendingNewline) {
        writeDirection(rtl, directionNode != null, true);
        if (rtl && directionNode == null) {
          newline = true;
        }
      }
    } else {
      if (rtl && (directionNode == null || !StyleUtils.isSameOrAncestor(directionNode, node))) {
        directionNode = node;
      } else if (!StyleUtils.isSameOrAncestor(directionNode, node)) {
        directionNode = null;
      }

      if (StyleUtils.isSameOrAncestor(directionNode, node)) {
        writeDirection(rtl, false, false);
      }
    }

    pendingNewline = newline;
  }

  private void writeSectionItem(SectionNode section, int type) throws Exception {
    boolean skip = false;
    ListNode headerFooter = null;
    switch (saveOptions.getHeadersFootersMode()) {
      case 2:
        headerFooter = lookupList(section, type);
        switch (type) {
          case 1:
            skip = !section.isFirstSection();
            break;
          case 2:
          default:
            break;
          case 3:
            skip = !section.isSectPrSeparate();
        }
        break;
      case 1:
        headerFooter = lookupList(section, type);
    }

    if (!skip && headerFooter != null) {
      writeFieldNode(headerFooter);
    }

  }

  private void writeCell(PropertyHolder2 cell, boolean heading) {
    writer.startElement(heading ? "th" : "td");
    writeRepeated("colspan", cell.getWidthScale());
    writeRepeated("rowspan", cell.getHeightScale());
    styleSheet.writeHyperlink(cell);
  }

  private void writeFieldNode(FieldNode2 node) throws Exception {
    node.accept(this);
    tagBuffer.endAllLists();
  }

  private void writeSpan(TextProperties3 font, String text, int styleKind, boolean escape, boolean styled) {
    writer.writeRaw("<span");
    if (annotationTitles != null && bookmarkIdStack.size() > 0) {
      int id = (Integer) bookmarkIdStack.peek();
      String title = (String) annotationTitles.get(id);
      if (title != null) {
        writer.writeRaw(" title=\"" + escapeAttribute(title) + "\"");
      }
    }

    styleSheet.writeBlock(font, styleKind, styled);
    updateLanguage(font);
    writer.writeRaw(">");
    String encoded = textEncoder.collapse(text);
    if (escape) {
      writer.writeText(encoded);
    } else {
      writer.writeRaw(encoded);
    }

    writer.writeRaw("</span>");
  }

  private static String escapeAttribute(String value) {
    StringBuilder result = new StringBuilder(value.length());
    for (int index = 0; index < value.length(); ++index) {
      char c = value.charAt(index);
      switch (c) {
        case '&':
          result.append("&amp;");
          break;
        case '<':
          result.append("&lt;");
          break;
        case '>':
          result.append("&gt;");
          break;
        case '"':
          result.append("&quot;");
          break;
        default:
          result.append(c);
      }
    }

    return result.toString();
  }

  private void writeNbsp(TextProperties3 font, boolean styled) {
    this.writeSpan(font, "&#xa0;", 3, false, styled);
  }

  private void writeRepeated(String name, int count) {
    if (count > 1) {
      writer.writeIntAttribute(name, count);
    }

  }

  private void writeBreak(boolean columnBreak) {
    ++pageBreakCount;
    tagBuffer.endAllLists();
    String style = columnBreak ? "mso-column-break-before:always; clear:both" : "page-break-before:always; clear:both";
    writer.startElement("br");
    writer.writeAttribute("style", style);
    writer.endElement();
  }

  private void writeDirection(boolean rtl, boolean inherited, boolean raw) {
    if (raw) {
      if (rtl) {
        getWriter().writeRaw(inherited ? "><span dir=\"rtl\"></span" : " dir=\"rtl\" ");
      } else {
        getWriter().writeRaw(inherited ? " dir=\"ltr\" " : "><span dir=\"ltr\"></span");
      }
    } else {
      writer.writeAttribute("dir", rtl ? "rtl" : "ltr");
    }

  }

  private ListNode lookupList(SectionNode section, int type) {
    ListNode headerFooter = section.getStyleHolder().findById(type);
    if (headerFooter != null && !headerFooter.isLast()) {
      formCache.put(type, headerFooter);
    } else {
      headerFooter = (ListNode) formCache.get(type);
    }

    return headerFooter;
  }

  boolean isPackaged() {
    return packaged;
  }

  private void writeImage(DrawingShape shape, ShapeObject shapeObject) throws Exception {
    boolean linked = false;
    if (shape.hasHyperlink()) {
      linked = this.beginLink(shape.getNameText(), shape.getAlternateText(), false);
    }

    ParagraphElement paragraph;
    if (shape.getWrapType() == 3) {
      paragraph = (ParagraphElement) shape.getParentNode();
      if (paragraph.getFieldCache().getCount() == 0 && (lastParagraph == null || lastParagraph != paragraph)) {
        writeLang(paragraph.createLayoutCursor().getLocaleId(), false);
        lastParagraph = paragraph;
      }
    }

    writer.startElement("img");
    if (imageOptions == null) {
      imageOptions = new LayoutFlags();
      imageOptions.dirty = saveOptions.getImageDirty();
      imageOptions.locked = saveOptions.getImageLocked();
      imageOptions.count = saveOptions.getDpi();
      imageOptions.enabled = saveOptions.getImageEnabled();
      if (!packaged) {
        imageOptions.target = saveOptions.getImageTarget();
      }
    }

    DrawingShape source;
    ShapeObject layered;
    if (shapeObject != null && CssStyleWriter.hasBorderSpec(shapeObject) && shapeObject.getTextBox() != null) {
      layered = (ShapeObject) shapeObject.deepClone(false);
      source = layered;
      layered.getTextBox().getGraphHelper().resetAll();
      layered.getGeometry().setVisible(false);
    } else {
      source = shape;
      layered = shapeObject;
    }

    Dimension size = source.getSizePoint();
    String path;
    if (layered != null) {
      path = imageWriter.renderWithLayer(shape, layered, imageOptions, size);
    } else {
      path = imageWriter.renderDirect(shape, source, imageOptions, size);
    }

    writer.writeAttribute("src", imageWriter.resolve(path));
    writer.writeIntAttribute("width", Angles.toPixelInt(imageWriter.getPool().width));
    writer.writeIntAttribute("height", Angles.toPixelInt(imageWriter.getPool().height));
    writer.writeAttribute("alt", source.getAlternateText());
    styleSheet.writeShapeStyle(shapeObject, shape, linked);
    writer.endElement();
    if (shapeObject != null && source.getWrapType() == 1) {
      writer.writeRaw("<br />");
    }

    if (linked) {
      this.endLink();
    }

  }

  private boolean beginLink(String address, String linkTarget, boolean internal) throws Exception {
    if (!this.isLinking() && StringUtil.hasText(address)) {
      if (!internal && saveOptions.isStrictXhtml() && address.startsWith("#")) {
        String bookmarkName = address.substring(1);
        if (BookmarkFinder.findBookmarkStart(document, bookmarkName) == null) {
          return false;
        }
      }

      href = this.resolveHref(address);
      if (linkTarget.length() != 0) {
        target = this.resolveHref(linkTarget);
      }

      this.writeLinkStart();
      return true;
    } else {
      return false;
    }
  }

  private void writeRunNode(TextRunNode node) throws Exception {
    if (node != null) {
      this.writeFieldNode((FieldNode2) node);
    }

  }

  private void writeShapeStyle(ShapeObject shape) {
    CssStyle style = new CssStyle();
    ScaleProps format = shape.getShadow();
    if (format.getPercent() != 0.0D) {
      style.setValue("width", CssValue.ofPercent(format.getPercent()));
    } else {
      style.setUnit("width", Angles.pixelsFromPoints96(shape.getWidthValue()), 6);
    }

    style.setUnit("height", Angles.pixelsFromPoints96(shape.getHeightValue()), 6);
    style.setRawText("text-align", StyleUtils.alignNameFor(format.getAlignment()));
    if (format.getNoShade()) {
      style.setRawText("border", "none");
      style.setColor("color", shape.getLine().getStrokeColorValue());
    }

    this.writeRule(style.toCssString(saveOptions.getPrettyFormat()));
  }

  boolean hasPendingRuns(ParagraphElement paragraph) {
    if (layoutCursor != null) {
      // The part before ended at the last character of this paragraph, which it already closed.
      SlotEntry previous = layoutCursor.previousPart();
      if (previous != null && paragraph.getLastChild2() != null && previous.parent.getParentBlock() == paragraph && paragraph.getLastChild2().getText().length() == previous.parentIndex + 1) {
        return true;
      }
    }

    return false;
  }

  private void writeBreaks(ParagraphElement paragraph) {
    if (tagStack.size() == 0) {
      for (Attribute2 node = paragraph.getFirstChild2(); node != null; node = node.getNextSibling()) {
        RunContainer run = ColorModels.tryCast(node, RunContainer.class);
        if (run != null) {
          String text = run.getText();

          for (int index = 0; index < text.length(); ++index) {
            switch (text.charAt(index)) {
              case '\f':
                this.writeBreak(false);
                break;
              case '\u000e':
                this.writeBreak(true);
                break;
              default:
                return;
            }
          }
        }
      }
    }

  }

  private void writeRule(String style) {
    writer.startElement("hr");
    writer.writeAttribute("style", style);
    writer.endElement();
  }

  private void writeTableStart(TableElement table) {
    if (table.getFirstRow().buildText().getAlignment() != 0 && !saveOptions.isXhtml()) {
      writer.startElement("div");
      writer.writeAttribute("style", "text-align:" + StyleUtils.textAlignName(table.getFirstRow().buildText().getAlignment()));
    }

    writer.startElement("table");
    writer.writeIntAttribute("cellspacing", 0);
    writer.writeIntAttribute("cellpadding", 0);
    double width = Angles.twentiethsToDouble(Math.max(currentTable().slotIndex(0), 0));
    styleSheet.writeTable(table, width);
    writeTableBody(table);
  }

  private void writeParagraphStart(SectionNode section) throws Exception {
    boolean partStarted = false;
    if (layoutCursor != null && layoutCursor.currentPart().parent == section) {
      tagBuffer.endAllLists();
      finishBody();
      this.writeHtmlClose();
      partStarted = layoutCursor.advance();
      SlotEntry slot = layoutCursor.currentPart();
      writer = new HtmlWriter(slot.style.getBuffer(), this.saveOptions.getEncoding(), this.saveOptions.getPrettyFormat());
      this.writeHtmlOpen();
      this.writeHead();
      this.writeBody();
    }

    if (!this.isNested()) {
      if (!partStarted && !section.isFirstSection() && !saveOptions.isStrictXhtml()) {
        writer.startElement("br");
        CssStyle style = new CssStyle();
        StyleMapper.applySize(section.getDocumentHolder(), style);
        writer.writeAttribute("style", style.toCssString(saveOptions.getPrettyFormat()));
        writer.endElement();
      }

      this.writeDivStart(section);
    }

    this.writeRunNode(section.getLayout());
    if (!this.isNested()) {
      this.writeDivEnd(section);
    }

  }

  static String headingTag(int level) {
    switch (level) {
      case 1:
        return "h1";
      case 2:
        return "h2";
      case 3:
        return "h3";
      case 4:
        return "h4";
      case 5:
        return "h5";
      case 6:
        return "h6";
      default:
        return "p";
    }
  }

  private String resolveHref(String address) {
    if (UriPathUtil.isFragmentOnly(address)) {
      String bookmarkName = address.substring(1);
      if (anchorNames != null) {
        Object mapped = anchorNames.get(bookmarkName);
        if (mapped != null) {
          address = "#" + ((PendingRef) mapped).start.getName();
        }
      }

      if (layoutCursor != null) {
        SlotEntry slot = layoutCursor.getPart(bookmarkName);
        if (slot != null && slot != layoutCursor.currentPart()) {
          address = slot.name + address;
        }
      }
    }

    return UriPathUtil.encodeIfNeeded(address);
  }

  private void writeDivStart(SectionNode section) throws Exception {
    writer.startElement("div");
    styleSheet.writeSectionHeader(section);
    this.writeSectionBody(section);
    this.writeSectionItem(section, 1);
  }

  private void writeDivEnd(SectionNode section) throws Exception {
    this.writeSectionItem(section, 3);
    writer.endElement();
  }

  private void endLink() {
    if (this.isLinking()) {
      this.writeLinkEnd();
      href = null;
      target = null;
    }

  }

  private void writeDocument() throws Exception {
    OutputBuffer output = new OutputBuffer(resources, true);
    if (saveOptions.getSplitCriteria() != 0) {
      layoutCursor = new PartSplitter(this);
      layoutCursor.advance();
      output = layoutCursor.currentPart().style;
    }

    writer = new HtmlWriter(output.getBuffer(), saveOptions.getEncoding(), saveOptions.getPrettyFormat());
    formCache = new HashMap();
    tagStack = new Stack();
    documentMap = TreeBuilder.buildMap(document);
    tagBuffer = new ListItemWriter(this);
    objectRenderer = new FootnoteCollector(this);
    textEncoder = new WhitespaceCollapser();
    textRenderer = new CachedFontRenderer(this, document.getTextStyles().getFontFinder());
    this.initStyleSheet();
    this.initImageWriter();
    if (saveOptions.getExportFonts()) {
      this.initFontWriter();
    }

    this.writeHtmlOpen();
    this.writeHead();
    this.writeDocumentContent();
    this.writeHtmlClose();
  }

  private void initStyleSheet() {
    switch (saveOptions.getCssStyleSheetType()) {
      case 0:
        styleSheet = new DrawingVisitor(this);
        break;
      case 1:
        styleSheet = new HtmlStyleWriter(this);
        break;
      case 2:
        styleSheet = new StyleSheetWriter(this);
        break;
      default:
        throw new IllegalStateException("Unknown CSS style sheet type.");
    }

  }

  @Override
  public int visit(ParagraphElement paragraph) {
    if (this.isNested()) {
      return 0;
    } else {
      textRenderer.handleObject(paragraph);
      if (this.isLinking()) {
        this.writeLinkEnd();
      }

      if (this.hasPendingRuns(paragraph)) {
        return 0;
      } else {
        writer.endElement();
        return 0;
      }
    }
  }

  @Override
  public int visit(Footnote footnote) {
    tagBuffer.endAllLists();
    return objectRenderer.linkNoteReference(footnote);
  }

  @Override
  public int visit(StartElement bookmarkStart) {
    if (this.isNested()) {
      return 0;
    }

    writeAnchor(bookmarkStart.getName());
    return 0;
  }

  @Override
  public int visit(FormField field) {
    switch (field.getFieldType()) {
      case 70:
        if (saveOptions.getExportTextInputAsText()) {
          return 0;
        }

        writer.startElement("input");
        writer.writeAttribute("type", "text");
        writer.writeAttribute("name", field.getFieldName());
        if (field.getMaxLength() != 0) {
          writer.writeIntAttribute("maxlength", field.getMaxLength());
        }

        writer.writeAttribute("value", field.getValue());
        break;
      case 71:
        if (saveOptions.isStrictXhtml()) {
          String symbol = field.isChecked() ? "&#xfd;" : "&#x6f;";
          writer.writeRaw(MessageFormatter.format("<span style=\"font:{0}pt Wingdings\">{1}</span>", new Object[] { ValueFormats.formatDouble(field.getFontHelper().getFontSize()), symbol }));
          return 0;
        }

        writer.startElement("input");
        writer.writeAttribute("type", "checkbox");
        writer.writeAttribute("name", field.getFieldName());
        if (field.isChecked()) {
          writer.writeAttribute("checked", "checked");
        }
        break;
      case 83:
        if (saveOptions.isStrictXhtml()) {
          String result = field.getDisplayValue();
          if (result.length() != 0) {
            this.writeSpan(field.getFontHelper(), result, 3, false, true);
          }

          return 0;
        }

        writer.startElement("select");
        writer.writeAttribute("name", field.getFieldName());

        for (int index = 0; index < field.getItems().size(); ++index) {
          writer.startElement("option");
          if (index == field.getSelectedIndex()) {
            writer.writeAttribute("selected", "selected");
          }

          writer.writeText(field.getItems().get(index));
          writer.endElement();
        }

        writer.endElement();
        return 0;
      default:
        throw new IllegalStateException("Unknown form field type.");
    }

    writer.endElement();
    return 0;
  }

  @Override
  public int visit(TableElement table) {
    if (this.isNested()) {
      return 0;
    } else {
      this.writeTableGridRow();
      writer.endElement();
      if (table.getFirstRow().buildText().getAlignment() != 0 && !saveOptions.isXhtml()) {
        writer.endElement();
      }

      tagStack.pop();
      return 0;
    }
  }

  @Override
  public int visit(ContentNode row) {
    if (this.isNested()) {
      return 0;
    } else {
      GridSpanTable grid = this.currentTable();
      boolean heading = row.buildText().isHeadingFormat();

      while (grid.currentSlot() != null) {
        if (!grid.currentSlot().isWrapped()) {
          throw new IllegalStateException("Expected pad cells only.");
        }

        this.writeCell(grid.currentSlot(), heading);
        this.endCell();
        grid.nextCell();
      }

      writer.endElement();
      ContentNode nextRow = row.getNext();
      if (heading ? nextRow == null || !nextRow.buildText().isHeadingFormat() : nextRow == null && grid.isFlagReady()) {
        writer.endElement();
      }

      grid.nextRow();
      return 0;
    }
  }

  @Override
  public int visit(ElementNode cell) {
    if (this.isNested()) {
      return 0;
    } else {
      tagBuffer.endAllLists();
      this.endCell();
      this.currentTable().nextCell();
      return 0;
    }
  }

  @Override
  public int visit(TextNode textNode) throws Exception {
    return this.isNested() ? 0 : this.writeRunText((RunContainer) textNode);
  }

  @Override
  public int visit(Comment comment) {
    return 0;
  }

  @Override
  public int visit(IntValueRecord commentEnd) {
    if (bookmarkIdStack.size() > 0) {
      bookmarkIdStack.pop();
    }

    return 0;
  }

  @Override
  public int visit(ToggleElement fieldEnd) {
    this.popBreakState();
    if (!this.isNested() && fieldEnd.getIndex() == 88) {
      this.endLink();
    }

    return 0;
  }

  @Override
  public int visit(IndexedElement commentStart) throws Exception {
    if (annotationTitles == null) {
      this.initAnnotationTitles();
    }

    bookmarkIdStack.push(commentStart.getIndent());
    return 0;
  }

  @Override
  public int visit(WrapperNode separator) {
    if (!this.needsSpecialHandling(separator.getIndex())) {
      this.flushBreak();
    }

    return 0;
  }

  @Override
  public int visit(FieldBeginChar fieldStart) throws Exception {
    if (!this.isNested()) {
      Field field = (Field) documentMap.get(fieldStart);
      if (field != null) {
        switch (fieldStart.getIndex()) {
          case 51:
            textRenderer.processText(field);
            break;
          case 57:
            textRenderer.processSymbol(field);
            break;
          case 88:
            HyperlinkFieldNode link = (HyperlinkFieldNode) field;
            this.beginLink(link.getFullUrl(), link.getFrameName(), false);
            break;
          default:
            break;
        }
      }
    }

    this.pushBreakState();
    return 0;
  }

  @Override
  public int visit(SymbolRun symbol) throws Exception {
    if (this.isNested()) {
      return 0;
    } else {
      String text = symbol.getText();
      boolean ignored = MessageFormatter.areEqual(text, FieldTags.startOfText) || MessageFormatter.areEqual(text, FieldTags.enquiry);
      if (!ignored) {
        return this.writeRunText((RunContainer) symbol);
      } else {
        return 0;
      }
    }
  }

  Document2 getDocument() {
    return document;
  }

  @Override
  public ContentType load(ListBuilder request) throws Exception {
    this.exportDocument(request.owner, request.reader, request.label, false, (SaveOptions) request.context, request.entries);
    return new ContentType("text/html");
  }

  String shapeDataUri(ShapeObject shape, double height) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    float targetHeight = (float) height;
    Dimension size = shape.getSizePoint();
    float scale = targetHeight / size.getHeight();
    float targetWidth = size.getWidth() * scale;
    Dimension targetSize = new Dimension(targetWidth, targetHeight);
    if (svgImageOptions == null) {
      svgImageOptions = new LayoutFlags();
      svgImageOptions.dirty = saveOptions.getImageDirty();
      svgImageOptions.locked = true;
      svgImageOptions.count = saveOptions.getDpi();
      svgImageOptions.enabled = saveOptions.getImageEnabled();
      if (!packaged) {
        svgImageOptions.target = saveOptions.getImageTarget();
      }
    }

    String path = imageWriter.renderWithLayer(shape, shape, svgImageOptions, targetSize);
    return imageWriter.resolve(path);
  }

  void writeBookmarks(ParagraphElement paragraph, SectionProperties2 props) {
    this.updateDirection(paragraph, (props == null ? paragraph.getParaProps() : props).isLocked(), (TextProperties3) null);
  }

  void exportDocument(Document2 doc, ByteStream stream, String name, boolean packaged, SaveOptions options, Map bookmarkNames) throws Exception {
    document = doc;
    saveOptions = options;
    resources = stream;
    baseName = name;
    this.packaged = packaged;
    anchorNames = bookmarkNames == null ? null : new HashMap(bookmarkNames);

    try {
      this.writeDocument();
    } finally {
      if (layoutCursor != null) {
        layoutCursor.closeCurrentPart();
      } else {
        this.addNavPoint((String) null);
      }

    }

  }

  @Override
  public void onElement(AbstractPart part) {
    if (notes == null) {
      notes = new ArrayList();
    }

    ListUtils.append(notes, part);
  }

  @Override
  public void visitParagraph(TextProperties3 font) {
    writer.writeRaw("<br />");
  }

  @Override
  public void visitField(TextProperties3 font, String text, int styleKind) {
    this.writeSpan(font, text, styleKind, true, true);
  }

  void writeHyperlink(String text, String address, boolean internal) throws Exception {
    this.beginLink(address, "", internal);
    writer.writeText(text);
    this.endLink();
  }

  void writeNavPoint(boolean numbered, ParagraphElement paragraph, SectionProperties2 props) {
    if (tocDepth > 0 && paragraph.hasSingleSection()) {
      int level = props.getColumns();
      if (level >= 1 && level <= 9) {
        level = level - 1 + 1;
        if (level > tocDepth) {
          return;
        }

        String text = FieldTextExtractor.extractText(paragraph, true, paragraph, true, true);
        text = MessageFormatter.trim(text);
        if (text.length() == 0) {
          return;
        }

        PropertyEntry entry = new PropertyEntry();
        entry.name = "navPoint_" + ++navPointCount;
        entry.type = level;
        entry.value = text;
        if (numbered) {
          String label = paragraph.isEnabledFlag() ? paragraph.getBorderCache().getLabel() : null;
          if (label != null && !"*".equals(label)) {
            entry.value = MessageFormatter.format("{0} {1}", new Object[] { label, entry.value });
          }
        }

        if (layoutCursor != null) {
          entry.linkTarget = layoutCursor.currentPart().name;
        }

        ListUtils.append(tocEntries, entry);
        writer.writeAttribute("id", entry.name);
      }
    }

  }

  @Override
  public int visitLeave(ParagraphElement paragraph) throws Exception {
    if (this.isNested()) {
      return 0;
    } else {
      if (layoutCursor != null && layoutCursor.currentPart().parent == paragraph) {
        if (!layoutCursor.hasNext()) {
          this.enter();
          return 1;
        }

        tagBuffer.endAllLists();
        writeDivEnd(paragraph.getBookmark());
        finishBody();
        this.writeHtmlClose();
        layoutCursor.advance();
        SlotEntry slot = layoutCursor.currentPart();
        writer = new HtmlWriter(slot.style.getBuffer(), this.saveOptions.getEncoding(), this.saveOptions.getPrettyFormat());
        this.writeHtmlOpen();
        this.writeHead();
        this.writeBody();
        writeDivStart(paragraph.getBookmark());
      }

      if (!paragraph.hasVisibleContent() && paragraph.isHidden() && !paragraph.isWrappedByLayout() && !(paragraph.getCharProps().hasHeader() || paragraph.getCharProps().hasFooter())) {
        return 1;
      } else {
        if (paragraph.hasSingleChild()) {
          ShapeObject shape = ColorModels.tryCast(paragraph.getFirstChild2(), ShapeObject.class);
          if (shape != null && shape.hasLastChild()) {
            shape.accept(this);
            return 1;
          }

          TextNode textNode = ColorModels.tryCast(paragraph.getLastChild2(), TextNode.class);
          if (textNode != null) {
            String text = textNode.getText();
            int length = text.length();
            if (length != 0 && StringUtil.isBlank(text)) {
              ParagraphElement copy = (ParagraphElement) paragraph.deepClone(true);
              String filler = FieldTags.nonBreakingSpace;
              if (length > 1) {
                filler = MessageFormatter.concat(filler, MessageFormatter.repeat(' ', length - 1));
              }

              ((TextNode) copy.getFirstChild2()).setText(filler);
              copy.accept(this);
              return 1;
            }
          }
        }

        SectionProperties2 props = paragraph.createParaProps(3);
        if (paragraph.isEnabledFlag()) {
          this.writeBreaks(paragraph);
          tagBuffer.writeListItem(paragraph, props);
        } else {
          tagBuffer.endAllLists();
          writer.startElement(headingTag(props.getColumns()));
          this.writeNavPoint(false, paragraph, props);
          styleSheet.writeParagraph(paragraph, props, false);
          this.writeBookmarks(paragraph, props);
        }

        objectRenderer.restoreNoteLink();
        if (this.isLinking()) {
          this.writeLinkStart();
        }

        return 0;
      }
    }
  }

  @Override
  public int visitLeave(Footnote footnote) throws Exception {
    return objectRenderer.processNote(footnote);
  }

  @Override
  public int visitLeave(TableElement table) {
    if (this.isNested()) {
      return 0;
    } else if (table.getFirstRow() == null) {
      return 1;
    } else {
      tagBuffer.endAllLists();
      tagStack.push(new GridSpanTable(table, true, false, true));
      this.currentTable().resetRow();
      this.writeTableStart(table);
      return 0;
    }
  }

  @Override
  public int visitLeave(GroupShape group) throws Exception {
    return this.writeShape(group, (ShapeObject) null);
  }

  @Override
  public int visitLeave(ContentNode row) {
    if (this.isNested()) {
      return 0;
    } else {
      boolean heading = row.buildText().isHeadingFormat();
      ContentNode previousRow = row.getPrevious();
      if (heading) {
        if (previousRow != null) {
          if (!previousRow.buildText().isHeadingFormat()) {
            this.writeTableGridRow();
            if (this.currentTable().isFlagReady()) {
              writer.endElement();
            }

            writer.endElement();
            this.writeTableStart(row.getParentTable());
            writer.startElement("thead");
          }
        } else {
          writer.startElement("thead");
        }

        this.currentTable().setFlagReady(true);
      } else if (this.currentTable().isFlagReady() && previousRow != null && previousRow.buildText().isHeadingFormat()) {
        writer.startElement("tbody");
      }

      writer.startElement("tr");
      styleSheet.writeList(row);
      this.currentTable().resetCell();

      for (PropertyHolder2 cell = this.currentTable().currentSlot(); cell != null; cell = this.currentTable().currentSlot()) {
        if (!cell.isWrapped()) {
          break;
        }

        this.writeCell(cell, heading);
        this.endCell();
        this.currentTable().nextCell();
      }

      return 0;
    }
  }

  // Horizontal (3030) and vertical (3040) merge state 2 marks a cell that continues a merge.
  @Override
  public int visitLeave(ElementNode cell) {
    if (cell.getAttributes().getKeepLines() == 2) {
      return 1;
    } else if (this.isNested()) {
      return 0;
    } else if (cell.getAttributes().getLineRule() == 2) {
      return 1;
    } else {
      this.writeCell(this.currentTable().currentSlot(), cell.getParentRow().buildText().isHeadingFormat());
      return 0;
    }
  }

  @Override
  public int visitLeave(Comment comment) {
    return 1;
  }

  @Override
  public int visitLeave(ShapeObject shape) throws Exception {
    return this.writeShape(shape, shape);
  }

  @Override
  public void visitTable(TextProperties3 font) {
    if (tagStack.size() == 0) {
      if (pageBreakCount > 0) {
        --pageBreakCount;
      } else {
        writer.writeRaw("<br style=\"page-break-before:always; clear:both\" />");
      }

    }
  }

  void writeAnchor(String name) {
    if (!this.isLinking()) {
      if (anchorNames != null) {
        Object mapped = anchorNames.get(name);
        if (mapped != null) {
          name = ((PendingRef) mapped).start.getName();
        }
      }

      writer.writeRaw(saveOptions.getUseIdAnchors() ? "<a id=\"" : "<a name=\"");
      writer.writeText(name);
      writer.writeRaw("\"></a>");
    }
  }

  void writeTableBody(TableElement table) {
    boolean rtl = table.getRows().getCount() > 0 ? table.getFirstRow().buildText().isSmallCaps() : false;
    this.updateDirection(table, rtl, (TextProperties3) null);
  }

  void writeSectionBody(SectionNode section) {
    this.updateDirection(section, section.buildText().isPrintHeadings(), (TextProperties3) null);
  }

  @Override
  public void visitRow(TextProperties3 font) {
    if (tagStack.size() == 0) {
      if (pageBreakCount > 0) {
        --pageBreakCount;
      } else {
        writer.writeRaw("<br style=\"mso-column-break-before:always; clear:both\" />");
      }

    }
  }

  void addNavPoint(String partName) {
    if (tocEntries != null) {
      if (tocEntries.size() == 0 || !MessageFormatter.areEqual(((PropertyEntry) tocEntries.get(tocEntries.size() - 1)).linkTarget, partName)) {
        PropertyEntry entry = new PropertyEntry();
        entry.type = 1;
        entry.value = PathUtil.getFileName(partName);
        entry.linkTarget = partName;
        ListUtils.append(tocEntries, entry);
      }

    }
  }

  boolean needsSpecialHandling(int fieldType) {
    return fieldType == 57 || fieldType == 6 || fieldType == 70 && !saveOptions.getExportTextInputAsText();
  }

  void setTocDepth(int depth) {
    tocDepth = depth;
    if (tocEntries == null) {
      tocEntries = new ArrayList();
    }

  }

  CssStyleWriter getStyleSheet() {
    return styleSheet;
  }

  ByteStream getResources() {
    return resources;
  }

  TextRunEmitter getTextRenderer() {
    return textRenderer;
  }

  @Override
  public void visitCell(TextProperties3 font) {
    this.writeNbsp(font, false);
  }

  @Override
  public void visitFrame(TextProperties3 font) {
    this.writeSpan(font, "&#x2011;", 3, false, true);
  }

  @Override
  public void visitImage(TextProperties3 font) {
    this.writeSpan(font, "&#xad;", 3, false, true);
  }

  @Override
  public void visitLink(TextProperties3 font) {
    this.writeSpan(font, "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ", 3, false, true);
  }

  @Override
  public void visitNote(TextProperties3 font) {
    this.writeNbsp(font, true);
  }

  void updateLanguage(TextProperties3 font) {
    this.updateDirection((Attribute2) null, font.isRtl(), font);
  }

  void writeSeparator() {
    this.writeRule("width:33%; height:1px; text-align:left");
  }

  ArrayList getTocEntries() {
    return tocEntries;
  }

  EmbeddedFontWriter getFontWriter() {
    return fontWriter;
  }

  HtmlWriter getWriter() {
    return writer;
  }

  ArrayList getNotes() {
    return notes;
  }

  String getBaseName() {
    return baseName;
  }

  SaveOptions getSaveOptions() {
    return saveOptions;
  }

  private class PendingBreak {
    public boolean done;
  }
}
