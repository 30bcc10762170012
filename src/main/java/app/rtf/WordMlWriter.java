package app.rtf;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import pdf.BinaryWriter;
import pdf.ByteBuffer2;
import pdf.ByteTransform;
import pdf.CaseInsensitiveMaps;
import pdf.CompoundFile;
import pdf.DirectoryStorage;
import pdf.Encoding;
import pdf.MessageFormatter;
import pdf.StringUtil;
import pdf.SymbolFontUtil;
import pdf.Angles;
import pdf.ValueFormats;

class WordMlWriter extends RecordVisitor implements DocumentLoader2, XmlWriter2 {
  //-- Fields ---------------------------------------------------------------------------
  private SectionNode currentSection;
  private ParagraphElement lastParagraph;
  private Map bookmarkStarts;
  private Map bookmarkEnds;
  private RevisionAnnotationWriter xmlWriter;
  private TypedStack tableStack;
  private int idCounter;
  private HashMap commentIds = new HashMap();
  private RunWriter fieldState;
  private Stack fieldStack;
  private int fieldDepth;
  private Document2 document;
  private WordMlImageWriter context;
  private String pendingListText;
  private String pendingListFont;
  //-- Methods --------------------------------------------------------------------------
  private void endSection() {
    xmlWriter.endElement();
    fieldState.closeRun();
  }

  private void writeStyles() {
    xmlWriter.startElement("w:styles");
    xmlWriter.writeValue("w:versionOfBuiltInStylenames", ValueFormats.formatInt(7));
    writeLatentStyles();
    StyleCollection ls = context.getEngine().getBulletStyles();
    int i;
    for (i = 0; i < ls.getCount(); i++) {
      writeStyle(ls.get(i));
    }
    xmlWriter.endElement();
  }
  private String qualifyName(String tag, String uri, String value) {
    Object qualifiers;
    qualifiers = context.getState().ordering.get(uri);
    if (qualifiers != null) {
      value = MessageFormatter.format("{0}{1}:{2}", tag, qualifiers, value);
    }
    return value;
  }
  private void writeStyle(Style record) {
    xmlWriter.startElement("w:style");
    xmlWriter.writeAttribute("w:type", FormatCodes2.sectionTypeName(record.getType()));
    int rec = record.getStyleCode();
    if (rec == 0 || rec == 65 || rec == 105 || rec == 107) {
      xmlWriter.writeAttribute("w:default", "on");
    }
    xmlWriter.writeAttribute("w:styleId", context.resolveFormat(record.getUniqueId()));
    String formatted = TableStyleMaps.toTableStyleId(record.getStyleCode(), record.getName());
    xmlWriter.writeValue("w:name", formatted);
    xmlWriter.writeValue("w:aliases", context.getEngine().getBulletStyles().buildNameList(record, false));
    if (!MessageFormatter.areEqual(record.getName(), formatted)) {
      xmlWriter.writeValue("wx:uiName", record.getName());
    }
    xmlWriter.writeValue("w:basedOn", context.resolveFormat(record.getBaseIndex()));
    if (record.getNextIndex() != record.getUniqueId()) {
      xmlWriter.writeValue("w:next", context.resolveFormat(record.getNextIndex()));
    }
    xmlWriter.writeValue("w:link", context.resolveFormat(record.getLinkIndex()));
    xmlWriter.writeValue("w:autoRedefine", record.isHidden());
    xmlWriter.writeValue("w:hidden", record.isQuickStyleSet());
    xmlWriter.writeValue("w:semiHidden", record.isLocked());
    xmlWriter.writeValue("w:locked", record.isSemiHidden());
    xmlWriter.writeValue("w:personal", record.getKeepLines());
    xmlWriter.writeValue("w:personalCompose", record.isQFormat());
    xmlWriter.writeValue("w:personalReply", record.isPersonal());
    if (record.getIndent() != 0) {
      xmlWriter.writeValue("w:rsid", FormatUtils.formatHex(record.getIndent()));
    }
    if (record.getType() != 2) {
      ParagraphWriter3.writeParagraphProperties(record.getParagraphProps(), this);
    }
    RunPropertiesWriter.writeRunProperties(record.getCharacterProps(), record, this);
    if (record.getType() == 3) {
      ParagraphStyle ws = (ParagraphStyle) record;
      TableWriter2.writeTableProps(ws.resetInheritedIndexes(), null, true, true, this);
      TableWriter2.writeTableProps(ws.getBorderProps(), null, false, true, this);
      CellPropsWriter.applyGridSpan(ws.getNumberingProps(), 1, this);
      Iterator props = ws.getLevels().iterator();
      while (props.hasNext()) {
        writeTableStyleProperty((SectionProperties) props.next());
      }
    }
    xmlWriter.endElement();
  }
  private void writeTableStyleProperty(SectionProperties props) {
    xmlWriter.startElement("w:tblStylePr");
    xmlWriter.writeNonEmptyString("w:type", TableStyleMaps.cnfStyleName(props.getFlags()));
    ParagraphWriter3.writeParagraphProperties(props.getStyle(), this);
    RunPropertiesWriter.writeRunProperties(props.getProperties(), props.getProperties(), this);
    TableWriter2.writeTableProps(props.getHeaderPart(), null, true, true, this);
    TableWriter2.writeTableProps(props.getFooterPart(), null, false, true, this);
    CellPropsWriter.applyGridSpan(props.getCellProperties(), 1, this);
    xmlWriter.endElement();
  }
  private void writeListLevel(ListLevel props) {
    xmlWriter.startElement("w:lvl");
    xmlWriter.writeIntElement("w:ilvl", props.getLevel());
    xmlWriter.writeAttribute("w:tentative", props.tentative);
    xmlWriter.writeValue("w:start", props.getStart());
    if (props.getNumberFormat() != 0) {
      xmlWriter.writeValue("w:nfc", props.getNumberFormat());
    }
    if (props.isRestart()) {
      xmlWriter.writeValue("w:lvlRestart", (props.getRestartValue() + 1));
    }
    if (props.styleIndex != 4095) {
      xmlWriter.writeValue("w:pStyle", context.resolveFormat(props.styleIndex));
    }
    xmlWriter.writeValue("w:isLgl", props.isLegal());
    if (props.getSuffix() != 0) {
      xmlWriter.writeValue("w:suff", EnumMappings.tabLeaderName(props.getSuffix()));
    }
    if (StringUtil.hasText(props.getText())) {
      xmlWriter.startElement("w:lvlText");
      xmlWriter.writeAttribute("w:val", NumberingWriter.escapeLevelText(props.getText()));
      xmlWriter.endElement();
    }
    if (props.hasPictureBullet()) {
      xmlWriter.writeValue("w:lvlPicBulletId", props.getPicBulletId());
    }
    boolean legacy = props.legacy;
    if (legacy) {
      xmlWriter.writeElementIfNotEmpty("w:legacy", "w:legacy", (Boolean) legacy,
          "w:legacySpace", (Integer) props.legacySpace,
          "w:legacyIndent", (Integer) props.legacyIndent);
    }
    xmlWriter.writeValue("w:lvlJc", EnumMappings.alignName(props.getAlignment()));
    ParagraphWriter3.writeParagraphProperties(props.getParagraphProps(), this);
    RunPropertiesWriter.writeRunProperties(props.getCharacterProps(), props.getCharacterProps(), this);
    xmlWriter.endElement();
  }
  private void writeField(CountedRecord items) {
    fieldState.writeFieldRun(items.getProperties(), items, false);
    String data = "begin";
    switch (items.getNodeType()) {
    case 16:
      fieldStack.push("begin");
      fieldDepth++;
      break;
    case 17:
      data = "separate";
      fieldStack.pop();
      fieldStack.push("separate");
      fieldDepth--;
      break;
    case 18:
      if ("begin".equals((String) fieldStack.pop())) {
        fieldDepth--;
      }
      data = "end";
      break;
    default:
      throw new IllegalStateException("Field delimiter expected.");
    }
    fieldState.setInInstruction(fieldDepth != 0);
    xmlWriter.writeAttributesIfAny("w:fldChar",
        new Object[]{"w:fldCharType", data});
    writeFieldData(items);
    xmlWriter.endElement();
    fieldState.closeRun();
  }
  private static void writeBackground(ShapeObject shape, ElementWriter writer, RtfEncoder md) throws Exception {
    if (ShapeObject.isVisibleOrText(shape)) {
      writer.startElement("w:bgPict");
      writer.startElement("w:background");
      writer.writeAttribute("w:bgcolor", ColorCodec.formatColor(shape.getLine().getStrokeColorValue(), false, true));
      writer.endElement();
      VmlWriter.writeShapeElement(shape, true, writer, md);
      writer.endElement();
      writer.endElement();
    }
  }
  private void writePict(DrawingShape part) {
    fieldState.writeFieldRun(part.getProperties(), part, false);
    xmlWriter.startElement("w:pict");
  }
  private void writeHyperlink(String locationName, String bookmarkName, String sourceName, String valueName) {
    xmlWriter.startElement("w:hlink");
    xmlWriter.writeNonEmptyString("w:dest", locationName);
    xmlWriter.writeNonEmptyString("w:bookmark", bookmarkName);
    xmlWriter.writeNonEmptyString("w:target", sourceName);
    xmlWriter.writeNonEmptyString("w:screenTip", valueName);
  }
  private void writeFieldData(CountedRecord items) {
    if (items.getNodeType() != 16) {
      return;
    }
    if (!FieldCodeTypes.isFormField(items.getIndex())) {
      return;
    }
    FormField ff = (FormField) items.findSiblingOfType(19);
    if (ff == null) {
      return;
    }
    if (ff.findCachedEntry() == null) {
      return;
    }
    xmlWriter.startElement("w:fldData");
    ByteBuffer2 output = FormFieldIo.serializeDocument(ff);
    xmlWriter.writeBinary(output);
    xmlWriter.endElement();
  }
  private int mapCommentId(int id) {
    Object number = commentIds.get(id);
    if (number != null) {
      return (Integer) number;
    }
    int newId = getLevel();
    commentIds.put(id, (Integer) newId);
    return newId;
  }
  /**
   * The list label of the paragraph being written, for wx:t; null outside a list paragraph.
   */
  String getListText() {
    return pendingListText;
  }

  /**
   * The font name of that list label, for wx:font; null outside a list paragraph.
   */
  String getListFont() {
    return pendingListFont;
  }

  private void writeParagraph(ParagraphElement record) throws Exception {
    SectionProperties2 props = record.getParaProps();
    if (record.needsRefresh()) {
      if (!record.getPatternCache().getLevel().isPicture()) {
        pendingListText = SymbolFontUtil.mapStringToPrivateUse(record.getBorderCache().getLabel());
        pendingListFont = record.getBorderCache().getStyleCache().getFontName();
      }
    }
    boolean actually = ParagraphWriter3.writeParagraph(props, this);
    pendingListText = null;
    pendingListFont = null;
    actually = RunPropertiesWriter.writeRunPropertiesWithRevisions(record.getCharProps(), record, !actually, this) || actually;
    if (record == lastParagraph && !currentSection.isSectPrSeparate()) {
      if (!actually) {
        xmlWriter.startElement("w:pPr");
        actually = true;
      }
      SectionWriter2.writeSectionProperties(currentSection, this);
    }
    if (actually) {
      xmlWriter.endElement("w:pPr");
    }
  }
  private void writeSection(SectionNode record) throws Exception {
    currentSection = record;
    lastParagraph = record.getLayout().getEndMarker();
    xmlWriter.startElement("wx:sect");
    record.getLayout().accept(this);
    if (currentSection.isSectPrSeparate()) {
      SectionWriter2.writeSectionProperties(currentSection, this);
    }
    xmlWriter.endElement();
  }
  private void writeOleControl(ShapeObject shape) throws IOException {
    OleEmbedding ole2 = shape.getShapeProps().getContainer();
    if (ole2 == null) {
      return;
    }
    CompoundFile storage = new CompoundFile(shape.getShapeProps().getPdfName());
    DirectoryStorage controlStg = ole2.getDocument();
    Iterator iter = controlStg.iterator();
    while (iter.hasNext()) {
      Map.Entry child = (Map.Entry) iter.next();

      String name = (String) child.getKey();

      if ("\u0003ObjInfo".equals(name)
          || "\u0003OCXNAME".equals(name)
          || "\u0003PRINT".equals(name)) {
        continue;
      }

      storage.getRoot().put(child.getKey(), child.getValue());
    }
    ByteBuffer2 target = new ByteBuffer2();
    storage.save(target);
    String data = context.writeBinDataFrom("22", "mso", target);
    xmlWriter.startElement("w:ocx");
    xmlWriter.writeNonEmptyString("w:data", data);
    String controlName = Encoding.getUnicode().getString(((ByteBuffer2) controlStg.get("\u0003OCXNAME")).toArray());
    controlName = MessageFormatter.trimEnd(controlName, (char) 0);
    xmlWriter.writeNonEmptyString("w:id", controlName);
    xmlWriter.writeNonEmptyString("w:name", controlName);
    xmlWriter.writeNonEmptyString("w:classid", "CLSID:" + controlStg.getClsid().toString("D").toUpperCase());
    if (!shape.isVisibleAtStart()) {
      xmlWriter.writeNonEmptyString("w:shapeid", OfficeFormatter.encodeXmlChars(shape));
      xmlWriter.writeNonEmptyString("w:class", "shape");
    }
    xmlWriter.writeElement("w:w", ValueFormats.formatDouble(Angles.pixelsFromPoints96(shape.getWidthValue())));
    xmlWriter.writeElement("w:h", ValueFormats.formatDouble(Angles.pixelsFromPoints96(shape.getHeightValue())));
    xmlWriter.writeNonEmptyString("wx:iPersistPropertyBag", "true");
    xmlWriter.endElement();
  }
  private static boolean hasMacros(Document2 document) {
    return document.hasNumbering()
        || document.hasAnyOptionalParts();
  }
  private void writeObject(ShapeObject shape) throws IOException {
    switch (shape.getShapeType()) {
    case -2:
      writeOleObject(shape);
      break;
    case 0xc9:
      writeOleControl(shape);
      break;
    }
  }
  private void writeOleObject(ShapeObject part) {
    ObjectProperties props = part.getShapeProps();
    xmlWriter.startElement("o:OLEObject");
    xmlWriter.writeNonEmptyString("Type", props.hasAltText() ? "Link" : "Embed");
    xmlWriter.writeNonEmptyString("ProgID", props.getTitle());
    xmlWriter.writeNonEmptyString("ShapeID", OfficeFormatter.encodeXmlChars(part));
    xmlWriter.writeNonEmptyString("DrawAspect", props.isLocked() ? "Icon" : "Content");
    if (props.hasAltText()) {
      String data = props.getDescription();
      if (StringUtil.hasText(props.getAltText())) {
        data = MessageFormatter.format("{0}!{1}", data, props.getAltText());
      }
      xmlWriter.writeNonEmptyString("Moniker", data);
      xmlWriter.writeNonEmptyString("UpdateMode", props.isHidden() ? "Always" : "OnCall");
      xmlWriter.writeElement("o:LinkType", ElementAttributeMaps.formatPasteFormat(props.getLinkType()));
      xmlWriter.writeValue("o:LockedField", props.isVisible());
      xmlWriter.writeElement("o:WordFieldCodes", "\\f " + props.getFlagsValue());
    } else {
      xmlWriter.writeNonEmptyString("ObjectID", props.getSource().formatName());
    }
    xmlWriter.endElement();
  }
  private void writeShapeHyperlink(ShapeObject part) {
    writeHyperlink(part.getNameText(), part.getHyperlinkSubAddress(), part.getAlternateText(), part.getTitleText());
  }
  private static boolean isHyperlinkShape(ShapeObject part) {
    return part.isVisibleAtStart() && part.isStandalone() && part.hasHyperlink();
  }
  private static boolean isInlinePicture(ShapeObject part) {
    return part.isVisibleAtStart() && part.isPicture();
  }

  private void writeListPictures() throws Exception {
    for (int i = 0; i < document.getListLevels().getBulletShapeCount(); i++) {
      ShapeObject pict = document.getListLevels().getBulletShape(i);
      xmlWriter.startElement("w:listPicBullet");
      xmlWriter.writeIntElement("w:listPicBulletId", i);
      xmlWriter.startElement("w:pict");
      VmlWriter.writeShape(pict, xmlWriter, context);
      xmlWriter.endElement();
      xmlWriter.endElement();
      xmlWriter.endElement();
    }
  }

  private void writeDocumentRoot() throws Exception {
    xmlWriter.writeDocumentSettings();
    xmlWriter.writeAttribute("xmlns:w", "http://schemas.microsoft.com/office/word/2003/wordml");
    xmlWriter.writeAttribute("xmlns:v", "urn:schemas-microsoft-com:vml");
    xmlWriter.writeAttribute("xmlns:w10", "urn:schemas-microsoft-com:office:word");
    xmlWriter.writeAttribute("xmlns:sl", "http://schemas.microsoft.com/schemaLibrary/2003/core");
    xmlWriter.writeAttribute("xmlns:aml", "http://schemas.microsoft.com/aml/2001/core");
    xmlWriter.writeAttribute("xmlns:wx", "http://schemas.microsoft.com/office/word/2003/auxHint");
    xmlWriter.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
    xmlWriter.writeAttribute("xmlns:dt", "uuid:C2F41010-65B3-11d1-A29F-00AA00C14882");
    writeNamespaces();
    xmlWriter.writeAttribute("w:macrosPresent", hasMacros(document) ? "yes" : "no");
    xmlWriter.writeAttribute("w:embeddedObjPresent", context.getState().hasOleObjects() ? "yes" : "no");
    xmlWriter.writeAttribute("w:ocxPresent", context.getState().locked ? "yes" : "no");
    xmlWriter.writeAttribute("xml:space", "preserve");
    if (context.getDocument().isGeneratorCommentEnabled()) {
      xmlWriter.writeComment(MessageFormatter.format(" Generated by {0} ", "Aspose.Words for Java 10.4.0.0"));
    }
    writeSmartTags();
    DocumentPropertiesXmlWriter.writeProperties(document, xmlWriter, false);
    FontTableWriter4.write(document, xmlWriter);
    FrameWriter.writeFrameSet(document, xmlWriter, false);
    writeLists();
    writeStyles();
    writeOleData();
    writeEditData();
    writeBackground(document.getBackground(), xmlWriter, context);
    WordMlSettingsWriter.writeSettings(this);
    //w:body
    xmlWriter.startElement("w:body");
    Attribute2 section = document.getFirstChild2();
    while (section != null) {
      writeSection((SectionNode) section);
      section = section.getNextSibling();
    }
    xmlWriter.endElement();
    xmlWriter.endDocument();
  }

  private void writeHlinkEnd() {
    xmlWriter.endElement("w:hlink");
  }

  private void writeListDefinitions() {
    for (int i = 0; i < document.getListLevels().getListCount(); i++) {
      StyleRecord listRecord = document.getListLevels().getList(i);
      xmlWriter.startElement("w:listDef");
      xmlWriter.writeIntElement("w:listDefId", i);
      xmlWriter.writeValue("w:lsid", FormatUtils.formatHex(listRecord.getOutlineLevel()));
      xmlWriter.writeValue("w:plt", EnumMappings.numberingName(listRecord.getIndex()));
      xmlWriter.writeValue("w:tmpl", FormatUtils.formatHex(listRecord.getListId()));
      xmlWriter.writeValue("w:name", listRecord.getName());
      if (listRecord.isStyleRoot()) {
        xmlWriter.writeValue("w:styleLink", context.resolveFormat(listRecord.getStyleIndex()));
      }
      if (listRecord.isAlias()) {
        xmlWriter.writeValue("w:listStyleLink", context.resolveFormat(listRecord.getStyleIndex()));
      } else {
        for (int i1 = 0; i1 < listRecord.getProperties().size(); i1++) {
          writeListLevel(listRecord.getProperties().get(i1));
        }
      }
      xmlWriter.endElement();
    }
  }

  private void writeNamespaces() {
    Iterator references = context.getState().ordering.iterator();
    while (references.hasNext()) {
      Map.Entry mapping = (Map.Entry) references.next();

      String uri = (String) mapping.getKey();
      int key = (Integer) mapping.getValue();

      String postfix;
      if (context.getState().numbering.get(uri) != null) {
        postfix = "ns";
      } else {
        postfix = "st";
      }

      xmlWriter.writeAttribute(MessageFormatter.format("xmlns:{0}{1}", postfix, key), uri);
    }
  }

  private void writeSmartTags() {
    Iterator tags = context.getState().lookup.values().iterator();
    while (tags.hasNext()) {
      DocElement tag = (DocElement) tags.next();
      xmlWriter.startElement("o:SmartTagType");
      xmlWriter.writeNonEmptyString("o:namespaceuri", tag.getUri());
      xmlWriter.writeNonEmptyString("o:name", tag.buildText());
      xmlWriter.endElement();
    }
  }

  private void writeOleData() throws Exception {
    if (!context.getState().hasOleObjects()) {
      return;
    }

    xmlWriter.startElement("w:docOleData");
    xmlWriter.startElement("w:binData");
    xmlWriter.writeNonEmptyString("w:name", "oledata.mso");
    xmlWriter.writeBinary(context.getBinData());
    xmlWriter.endElement();
    xmlWriter.endElement();
  }

  private void writeEditData() throws Exception {
    if (!hasMacros(document)) {
      return;
    }

    xmlWriter.startElement("w:docSuppData");
    xmlWriter.startElement("w:binData");
    xmlWriter.writeNonEmptyString("w:name", "editdata.mso");

    // ActiveMime container header
    ByteBuffer2 output = new ByteBuffer2();
    StringUtil.writeAsciiString("ActiveMime", output);
    StringUtil.writeUInt32(0xF0010000L, output);
    StringUtil.writeUInt32(4L, output);
    StringUtil.writeUInt32(0xffffffffL, output);

    if (document.hasNumbering()) {
      StringUtil.writeUInt32(0xF0070000L, output);

      CompoundFile storage = new CompoundFile(document.getNumbering());
      ByteBuffer2 oleData = new ByteBuffer2();
      storage.save(oleData);
      oleData.seek(0L, 0);

      byte[] oleBin = ByteTransform.encode(oleData.toArray(), 1);

      byte[] editData = document.getCustomXml();
      if (editData == null) {
        editData = new byte[0];
      }

      StringUtil.writeUInt32(16 + 4 + (oleBin.length & 0xffffffffL) + (editData.length & 0xffffffffL), output);
      StringUtil.writeUInt32(4L, output);
      StringUtil.writeUInt32(4L, output);
      StringUtil.writeUInt32(editData.length, output);
      StringUtil.writeUInt32(document.getCurrentPage(), output);
      output.write(editData, 0, editData.length);
      StringUtil.writeUInt32(oleData.getLength(), output);
      output.write(oleBin, 0, oleBin.length);
    }

    if (hasMacros(document)) {
      StringUtil.writeUInt32(0xF00D0000L, output);
      byte[] lsidData = buildEditDataBytes();
      StringUtil.writeUInt32(lsidData.length, output);
      output.write(lsidData, 0, lsidData.length);
    }

    StringUtil.writeUInt32(0xF00B0000L, output);
    StringUtil.writeUInt32(4L, output);
    StringUtil.writeUInt32(0x78563412L, output);

    xmlWriter.writeBinary(output);
    xmlWriter.endElement();
    xmlWriter.endElement();
  }

  private byte[] buildEditDataBytes() {
    ByteBuffer2 output = new ByteBuffer2();
    BinaryDocWriter lsidWriter = new BinaryDocWriter();

    // The header is written after the body, so room for it is skipped first.
    output.seek(16L);

    BinaryWriter wordDocument = new BinaryWriter(output);
    int fibPos = lsidWriter.write(document, wordDocument);

    output.seek(0L);
    StringUtil.writeUInt32(0x010cL, output);
    StringUtil.writeUInt32(fibPos, output);
    StringUtil.writeUInt32(0L, output);
    StringUtil.writeUInt32(0x0409L, output); //Locale.

    return output.toArray();
  }
  private void writeLists() throws Exception {
    if (document.getListLevels().getListCount() == 0 && document.getListLevels().getLevelCount() == 0) {
      return;
    }

    xmlWriter.startElement("w:lists");
    writeListPictures();
    writeListDefinitions();
    writeListOverrides();
    xmlWriter.endElement();
  }
  private void writeListOverrides() {
    Iterator oveRiDes = document.getListLevels().iterator();
    while (oveRiDes.hasNext()) {
      StyleContext list = (StyleContext) oveRiDes.next();
      int listId = document.getListLevels().indexOfList(list.getStyleIndex());
      if (listId >= 0) {
        xmlWriter.startElement("w:list");
        xmlWriter.writeIntElement("w:ilfo", list.getLevel());
        xmlWriter.writeValue("w:ilst", listId);

        Iterator states = list.getOverrides().iterator();
        while (states.hasNext()) {
          ListLevelOverride state = (ListLevelOverride) states.next();
          xmlWriter.startElement("w:lvlOverride");
          xmlWriter.writeIntElement("w:ilvl", state.getSection().getLevel());

          if (state.startOverridden) {
            xmlWriter.writeValue("w:startOverride", state.startAt);
          }
          if (state.formatOverridden) {
            writeListLevel(state.getSection());
          }
          xmlWriter.endElement();
        }

        xmlWriter.endElement();
      }
    }
  }

  private void writeLatentStyles() {
    ControlWordTable names = context.getEngine().getBulletStyles().getLatentStyles();

    xmlWriter.startElement("w:latentStyles");
    xmlWriter.writeOnOffAttribute("w:defLockedState", names.isHidden());
    xmlWriter.writeIntElement("w:latentStyleCount", names.getCodepage());

    for (int i = 0; i < names.getEntries().size(); i++) {
      StyleDescriptor entry = names.getEntries().get(i);

      String styleId = TableStyleMaps.toTableStyleId(entry.getStyleIdentifier(), "");
      if (StringUtil.hasText(styleId)) {
        if (entry.getQFormat() != names.isHidden()) {
          xmlWriter.startElement("w:lsdException");
          xmlWriter.writeAttribute("w:name", styleId);
          xmlWriter.writeOnOffAttribute("w:locked", entry.getQFormat());
          xmlWriter.endElement();
        }
      }
    }

    xmlWriter.endElement();
  }

  @Override
  public int visit(ParagraphElement node) {
    xmlWriter.endElement();
    return 0;
  }


  @Override
  public int visit(Footnote node) {
    xmlWriter.endElement();
    if (!node.isAutoNumbered()) {
      xmlWriter.writeElement("w:t", node.getCustomMark());
    }

    fieldState.closeRun();
    return 0;
  }

  @Override
  public int visit(NamedObject node) {
    xmlWriter.startElement("aml:annotation");
    xmlWriter.writeAttribute("aml:id", (Integer) bookmarkStarts.get(node.getName()));
    xmlWriter.writeNonEmptyString("w:type", "Word.Bookmark.End");

    StartElement start = (StartElement) bookmarkEnds.get(node.getName());
    if (start != null) {
      xmlWriter.writeIntElement("w:col-first", start.getLevel());
      xmlWriter.writeIntElement("w:col-last", (start.getSubType() - 1));
    }

    xmlWriter.endElement();
    return 0;
  }

  @Override
  public int visit(StartElement node) {
    int id = getLevel();
    bookmarkStarts.put(node.getName(), (Integer) id);

    xmlWriter.startElement("aml:annotation");
    xmlWriter.writeIntElement("aml:id", id);
    xmlWriter.writeNonEmptyString("w:type", "Word.Bookmark.Start");
    xmlWriter.writeAttribute("w:name", node.getName());
    if (node.hasExtendedFlag()) {
      bookmarkEnds.put(node.getName(), node);
      xmlWriter.writeIntElement("w:col-first", node.getLevel());
      xmlWriter.writeIntElement("w:col-last", (node.getSubType() - 1));
    }

    xmlWriter.endElement();
    return 0;
  }
  @Override
  public int visit(TableElement node) {
    xmlWriter.endElement();
    tableStack.pop();
    return 0;
  }
  @Override
  public int visit(GroupShape part) {
    VmlWriter.writeShapeEnd(part, xmlWriter);
    xmlWriter.endElement();
    if (part.isStandalone()) {
      endSection();
    }
    return 0;
  }

  @Override
  public int visit(ContentNode node) {
    xmlWriter.endElement();
    return 0;
  }
  @Override
  public int visit(ElementNode node) {
    xmlWriter.endElement();
    return 0;
  }
  @Override
  public int visit(TextNode record) {
    fieldState.writeMainRun(record);
    return 0;
  }
  @Override
  public int visit(Comment node) {
    xmlWriter.endElement();
    xmlWriter.endElement();

    fieldState.closeRun();
    return 0;
  }

  @Override
  public int visit(IntValueRecord node) {
    xmlWriter.startElement("aml:annotation");
    xmlWriter.writeIntElement("aml:id", (mapCommentId(node.getIndent())));
    xmlWriter.writeNonEmptyString("w:type", "Word.Comment.End");
    xmlWriter.endElement();
    return 0;
  }
  @Override
  public int visit(ToggleElement node) {
    writeField((CountedRecord) node);
    return 0;
  }
  @Override
  public int visit(IndexedElement node) {
    xmlWriter.startElement("aml:annotation");
    xmlWriter.writeIntElement("aml:id", (mapCommentId(node.getIndent())));
    xmlWriter.writeNonEmptyString("w:type", "Word.Comment.Start");
    xmlWriter.endElement();
    return 0;
  }

  @Override
  public int visit(WrapperNode node) {
    writeField((CountedRecord) node);
    return 0;
  }

  @Override
  public int visit(ShapeObject part) throws IOException {
    if (!part.isGroupType() && part.hasLastChild()) {
      xmlWriter.endElement();
      xmlWriter.endElement();
    }

    if (!isInlinePicture(part)) {
      VmlWriter.writeShapeEnd(part, xmlWriter);
      xmlWriter.endElement();
    }
    if (part.isShapeTypeMinusTwoOr201()) {
      writeObject(part);
    }

    if (part.needsShapeField()) {
      endSection();
    }

    if (isHyperlinkShape(part)) {
      writeHlinkEnd();
    }
    return 0;
  }
  @Override
  public int visit(FieldBeginChar record) {
    writeField((CountedRecord) record);
    return 0;
  }
  @Override
  public int visit(DocElement node) {
    xmlWriter.endElement();
    return 0;
  }
  @Override
  public int visit(SymbolRun node) {
    fieldState.writeFootnoteRun(node);
    return 0;
  }
  @Override
  public DocumentBase getFormat() {
    return document;
  }
  @Override
  public ContentType load(ListBuilder context) throws Exception {
    context.numberNormal();

    document = context.owner;
    xmlWriter = new RevisionAnnotationWriter(context.reader, ((ObjectTypeNode) context.context).isPrettyFormat());
    this.context = new WordMlImageWriter(context, xmlWriter);

    fieldState = new RunWriter(this);
    tableStack = new TypedStack();
    fieldStack = new Stack();
    fieldDepth = 0;
    bookmarkEnds = CaseInsensitiveMaps.caseInsensitiveMap();
    bookmarkStarts = CaseInsensitiveMaps.caseInsensitiveMap();

    writeDocumentRoot();
    return new ContentType("text/xml");
  }
  @Override
  public void emit(ListNode node) throws Exception {
    SectionNode defn = node.getDefinition();
    if (defn.isFirstSection() || !node.isLast()) {
      xmlWriter.startElement(node.isNumbered() ? "w:hdr" : "w:ftr");
      xmlWriter.writeNonEmptyString("w:type", StyleEnumMapper.formatHeaderFooterType(
          node.getLevel(), false));
      node.accept(this);
      xmlWriter.endElement();
    }
  }
  @Override
  public void emitBlock(NodeAttributes attrs, boolean header) throws Exception {
    if (context.getState().dirty) {
      NotePropertiesWriter.writeNoteProps(this, 0, attrs, header);
    }
    if (context.getState().linked) {
      NotePropertiesWriter.writeNoteProps(this, 1, attrs, header);
    }
  }
  @Override
  public int visitLeave(ParagraphElement node) throws Exception {
    xmlWriter.startElement("w:p");
    writeParagraph(node);
    return 0;
  }

  @Override
  public int visitLeave(Footnote node) {
    fieldState.writeFieldRun(node.buildText(), node.buildText(), false);

    ElementWriter writer;
    String data;
    switch (node.getFootnoteType()) {
    case 0:
      fieldState.setNoteKind(0);
      data = "w:footnote";

      writer = xmlWriter;
      break;
    case 1:
      fieldState.setNoteKind(1);
      data = "w:endnote";

      writer = xmlWriter;
      break;
    default:
      throw new IllegalStateException("Unknown footnote type.");
    }

    writer.startElement(data);
    xmlWriter.writeAttribute("w:suppressRef", !node.isAutoNumbered());
    return 0;
  }
  @Override
  public int visitLeave(TableElement node) {
    tableStack.pushItem(new WidthLayout(node));
    xmlWriter.startElement("w:tbl");

    TableWriter2.writeTableProps(node.getFirstRow().buildText(), tableStack.peekItem(), true, false, this);
    GridColumnWriter.write(tableStack.peekItem(), xmlWriter);
    return 0;
  }
  @Override
  public int visitLeave(GroupShape part) throws Exception {
    if (part.isStandalone()) {
      writePict((DrawingShape) part);
    }

    VmlWriter.writeShape(part, xmlWriter, context);
    return 0;
  }
  @Override
  public int visitLeave(ContentNode node) {
    xmlWriter.startElement("w:tr");
    tableStack.peekItem().load(node);
    TableWriter2.writeTableProps(node.buildText(), tableStack.peekItem(), false, false, this);
    return 0;
  }

  @Override
  public int visitLeave(ElementNode node) {
    xmlWriter.startElement("w:tc");
    int offset = tableStack.peekItem().nextOffset();
    CellPropsWriter.applyGridSpan(node.getAttributes(), offset, this);
    return 0;
  }

  @Override
  public int visitLeave(Comment node) {
    fieldState.writeFieldRun(node.buildText(), node.buildText(), false);

    xmlWriter.startElement("aml:annotation");
    xmlWriter.writeIntElement("aml:id", (mapCommentId(node.getOrdinal())));
    xmlWriter.writeNonEmptyString("aml:author", node.getAuthor());
    xmlWriter.writeAttribute("aml:createdate", node.getDate());
    xmlWriter.writeNonEmptyString("w:type", "Word.Comment");
    xmlWriter.writeNonEmptyString("w:initials", node.getInitials());
    xmlWriter.startElement("aml:content");
    return 0;
  }

  @Override
  public int visitLeave(ShapeObject part) throws Exception {
    if (isHyperlinkShape(part)) {
      writeShapeHyperlink(part);
    }

    if (part.needsShapeField()) {
      writePict((DrawingShape) part);
    }

    if (!isInlinePicture(part)) {
      VmlWriter.writeShape(part, xmlWriter, context);
    }
    return 0;
  }

  @Override
  public int visitLeave(DocElement node) {
    xmlWriter.startElement(qualifyName("st", node.getUri(), node.buildText()));

    Iterator props = node.getProperties().iterator();
    while (props.hasNext()) {
      SmartTagProperty prop = (SmartTagProperty) props.next();
      xmlWriter.writeNonEmptyString(qualifyName("st", prop.getUri(), prop.getName()), prop.getValue());
    }

    xmlWriter.writeOnOffAttribute("w:st",  true);
    return 0;
  }
  @Override
  public String getStringValue(int id) {
    return context.resolveFormat(id);
  }
  @Override
  public boolean isOpen() {
    return false;
  }

  @Override
  public int visitEnter(CustomXmlNode node) {
    xmlWriter.endElement();
    return 0;
  }

  @Override
  public int visitExit(CustomXmlNode node) {
    xmlWriter.startElement(qualifyName("ns", node.getUri(), node.buildText()));

    if (StringUtil.hasText(node.getPlaceholder())) {
      xmlWriter.writeNonEmptyString("w:placeholder", node.getPlaceholder());
    }

    Iterator references = node.getBinding().iterator();
    while (references.hasNext()) {
      SmartTagProperty prop = (SmartTagProperty) references.next();
      xmlWriter.writeNonEmptyString(qualifyName("ns", prop.getUri(), prop.getName()), prop.getValue());
    }

    return 0;
  }

  @Override
  public int getLevel() {
    return idCounter++;
  }

  @Override
  public ElementWriter getWriter() {
    return xmlWriter;
  }

  String getFontName() {
    return pendingListText;
  }

  String getFontKey() {
    return pendingListFont;
  }

}
