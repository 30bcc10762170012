/*
 * Walks a document tree as a visitor and writes it as one WordprocessingML main part, plus the
 * parts that hang off it: headers, footers, comments, notes, media and embeddings. writeDocument
 * drives the run: it creates the main part through createMainPart, makes note writers only when
 * the package asks for them, writes settings and the font table, pushes a writer for the main
 * part, lets the subclass write the body, then writes numbering and styles and closes the side
 * writers. In the visitor pairs, visitLeave opens an element (w:p, w:tbl, w:tr, w:tc, shapes,
 * runs) and visit closes it. Every write goes through currentWriter, which pushWriter and
 * popWriter swap while a header or footer part is written. One nextId counter issues the bookmark
 * and comment ids, fieldStack and fieldDepth track field nesting, and tableStack holds the layout
 * of each open table.
 */
package app.rtf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * Base context for writing a single main part (e.g., document.xml) and its related parts.
 */
abstract class PartContext extends RecordVisitor implements XmlWriter2, RtfEncoder {
    /**
     * Number of open fields that have had a begin char but no separator or end yet; inField is
     * recomputed from it after every field char.
     */
    private int fieldDepth;
    private DocxElementWriter currentWriter;
    private pdf.PackagePart mainPart;
    private CommentsWriter commentWriter;
    private NotesWriter footnoteWriter;
    private NotesWriter endnoteWriter;
    /**
     * One counter, read through getLevel, that issues both bookmark and comment ids, so the two
     * kinds never share an id. It starts at 0.
     */
    private int nextId;
    private ParagraphElement currentParagraph;
    private SectionNode currentSection;
    private boolean inField;
    private int headerCount;
    private int footerCount;
    /**
     * Built on the first encodeInt call and null until then; it is never rebuilt afterwards.
     */
    private HashMap bookmarkNames;
    /**
     * Holds one WidthLayout per open table. visitLeave(TableElement) pushes it and
     * visit(TableElement) pops it; row and cell code read only the top entry, which keeps nested
     * tables apart.
     */
    private TypedStack tableStack = new TypedStack();
    /**
     * Holds "begin" or "separate" for each open field, so that the end char can tell whether the
     * field was ever separated.
     */
    private Stack fieldStack = new Stack();
    /**
     * Maps a bookmark name to the id given out at its start, ignoring case, so a bookmark end
     * whose name differs only in case still finds the start's id.
     */
    private Map bookmarkIds = pdf.CaseInsensitiveMaps.caseInsensitiveMap();
    /**
     * Maps a comment key (the record's indent) to its id. This lets the range start, range end and
     * reference of one comment share the same id.
     */
    private HashMap commentIds = new HashMap();
    /**
     * Writers saved by pushWriter; the first push saves the writer that was current before
     * writeDocument ran.
     */
    private Stack writerStack = new Stack();
    private DocumentSaver context;
    private DocumentBase document;
    private StyleIdMapper stringTable;
    private TextRunWriter2 nodeTracker;

    /**
     * Sets up the context using the document and package.
     */
    protected PartContext(DocumentSaver context, DocumentBase document) {
        this.context = context;
        this.document = document;

        // Style ids for the document's styles, issued once for the whole package.
        stringTable = new StyleIdMapper(this.document.getBulletStyles());
        // The run writer is given this context, so the run properties, text and run endings it
        // writes go through the same currentWriter as everything else here.
        nodeTracker = new TextRunWriter2(this);
    }

    /**
     * Closes the current hyperlink element.
     */
    private void closeHyperlink() {
        // This is the closing half of writeHyperlink, which leaves w:hyperlink open. Both calls
        // are guarded by isFloatingDrawing, so they are always paired.
        currentWriter.endElement("w:hyperlink");
    }

    /**
     * Creates a package part for an embedded object and sets the r:id property.
     */
    private pdf.PackagePart embedObjectPart(ObjectProperties z, String governingPart, String relationshipType) {
        // The buildName result is passed to extensionForContentType to form the file extension,
        // and it is also passed to createRelationship as the new part's content type.
        String extension = z.getSource().buildName(z.getTitle());
        // The part name is the prefix, the next index for this relationship type and the
        // extension. For example, prefix "oleObject" with index 3 gives
        // "/word/embeddings/oleObject3" followed by that extension.
        String partName = pdf.MessageFormatter.format("/word/embeddings/{0}{1}{2}",
                governingPart, Integer.valueOf(getPartIndex(relationshipType)), ValueConverter2.extensionForContentType(extension));
        // A one-element array that createRelationship fills with the id of the new relationship.
        String[] idOut = new String[1];
        pdf.PackagePart embedPart = getPartWriter().createRelationship(currentWriter.getPart(), partName, extension,
                relationshipType, idOut);
        String relId = idOut[0];
        // The r:id is written as an attribute of the element that is open on currentWriter, so the
        // caller must already have started o:OLEObject.
        currentWriter.writeNonEmptyString("r:id", relId);
        return embedPart;
    }

    private void writeFieldChar(CountedRecord info) {
        // The run is written as hidden unless the field index is an entry field; this applies to
        // begin, separate and end chars alike.
        boolean hidden = !FieldCodeTypes.isEntryField(info.getIndex());
        nodeTracker.writeRunProps(info.getProperties(), info, hidden);

        int depthChange;

        String displayName;

        // Node type 16 is a begin char (FieldBeginChar returns 16), 17 a separator and 18 an end
        // char. Any other type throws.
        int ft = info.getNodeType();


        label11:
        {
            switch (ft) {
                case 16:
                    displayName = "begin";
                    // A begin pushes its marker and raises the depth by one.
                    fieldStack.push(displayName);
                    depthChange = fieldDepth + 1;
                    break;
                case 17:
                    displayName = "separate";
                    // A separator replaces the "begin" on top of the stack and lowers the depth,
                    // so the field result after it is not counted as inside the field. Trace:
                    // begin takes depth from 0 to 1, then separate takes it back to 0.
                    fieldStack.pop();
                    fieldStack.push(displayName);
                    depthChange = fieldDepth - 1;
                    break;
                case 18:
                    // An end lowers the depth only when the field was never separated, because a
                    // separator has already lowered it. Trace: begin then end takes depth 1 to 0;
                    // begin, separate, end takes 1 to 0 at the separator and leaves it at 0 at the
                    // end.
                    if ("begin".equals(fieldStack.pop())) {
                        --fieldDepth;
                    }

                    displayName = "end";
                    // Leaving the labelled block skips the assignment from depthChange below,
                    // since this case has already adjusted fieldDepth itself and never sets
                    // depthChange.
                    break label11;
                default:
                    throw new IllegalStateException("Field delimiter expected.");
            }

            fieldDepth = depthChange;
        }

        // inField stays true while any begin is still waiting for its separator or end;
        // isInFieldState exposes it.
        inField = fieldDepth != 0;
        currentWriter.writeAttributesIfAny("w:fldChar", new Object[]{"w:fldCharType", displayName});
        // Form field data goes inside the w:fldChar element, so it must be written between the
        // start and end of that element; writeFormField returns at once for anything but a begin
        // char.
        writeFormField(info);
        currentWriter.endElement("w:fldChar");
        // This closes the run whose properties writeRunProps opened at the top of this method.
        nodeTracker.writeBreak(info.getProperties());
    }

    /**
     * Writes out the object to the current element.
     */
    private void writeObject(DrawingShape u) {
        nodeTracker.writeRunProps(u.getProperties(), u, false);
        ElementWriter writer;
        String objectName;
        // w:object is used only when the shape flag and isVisibleAtStart are both true, otherwise
        // w:pict. Both branches write to currentWriter. The element is left open here, and
        // writeRunEnd closes it without naming it.
        if (u.isShapeTypeMinusTwo() && u.isVisibleAtStart()) {
            writer = currentWriter;
            objectName = "w:object";
        } else {
            writer = currentWriter;
            objectName = "w:pict";
        }
        writer.startElement(objectName);
    }

    /**
     * Writes out the text input form field data.
     */
    private void writeTextInput(DocumentSettings2 w) {
        currentWriter.startElement("w:textInput");
        // The field data's level, spacing, suffix and note become maxLength, type, default and
        // format, in that order.
        currentWriter.writePositiveInt("w:maxLength", w.getLevel());
        currentWriter.writeStringElement("w:type", ValueConverter2.formatTextInputType(w.getSpacing()));
        currentWriter.writeStringElement("w:default", w.getSuffix());
        currentWriter.writeStringElement("w:format", w.getNote());
        currentWriter.endElement("w:textInput");
    }

    /**
     * Writes an OLE object as a binary part.
     */
    private void writeOleObjectPart(ObjectProperties z) throws IOException {
        pdf.PackagePart embedPart = embedObjectPart(z, "oleObject",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject");
        // The OLE container's document is written through StorageWriter straight into the stream
        // of the part that embedObjectPart created.
        new pdf.StorageWriter(z.getContainer().getDocument()).write(embedPart.getStream());
    }

    /**
     * Writes a hyperlink using the given target and attributes.
     */
    private void writeHyperlink(String external_url, String internal_url, String target, String screenTip) {
        currentWriter.startElement("w:hyperlink");
        // r:id is written only for a non-empty external URL; an internal target goes to w:anchor
        // instead.
        if (pdf.StringUtil.hasText(external_url)) {
            currentWriter.writeNonEmptyString("r:id", hyperlinkRelId(external_url));
        }

        currentWriter.writeNonEmptyString("w:anchor", internal_url);
        currentWriter.writeNonEmptyString("w:tgtFrame", target);
        currentWriter.writeNonEmptyString("w:tooltip", screenTip);
        // w:history is written as "1" on every hyperlink. The element is left open for
        // closeHyperlink.
        currentWriter.writeNonEmptyString("w:history", "1");
    }

    /**
     * Writes a form text element for an arbitrary tag.
     *
     * @param defaultValue If not empty, a write is done
     */
    private void writeFormText(String tag, boolean isDefault, String defaultValue) {
        // An empty defaultValue writes nothing at all, not even the tag.
        if (pdf.StringUtil.hasText(defaultValue)) {
            currentWriter.startElement(tag);
            // The type is "autoText" when isDefault is true, and "text" otherwise.
            currentWriter.writeAttribute("w:type", isDefault ? "autoText" : "text");
            currentWriter.writeAttribute("w:val", defaultValue);
            currentWriter.endElement(tag);
        }
    }

    /**
     * Writes the form field data inside of a begin field char.
     */
    private void writeFormField(CountedRecord info) {
        // Form field data belongs only in a begin char (type 16); separators and end chars return
        // here.
        if (info.getNodeType() != 16) {
            return;
        }

        if (!FieldCodeTypes.isFormField(info.getIndex())) {
            return;
        }

        // The FormField that holds the data is the sibling of type 19. If there is none, or it has
        // no cached entry, nothing is written and no ffData element is opened.
        FormField f = (FormField) info.findSiblingOfType(19);
        if (f == null) {
            return;
        }

        if (f.findCachedEntry() == null) {
            return;
        }

        currentWriter.startElement("w:ffData");
        currentWriter.writeStringValueElement("w:name", f.getDefaultText());
        currentWriter.writeBooleanValue("w:enabled", f.isMultiSelect());
        currentWriter.writeBooleanValue("w:calcOnExit", f.isRequired());
        currentWriter.writeStringElement("w:entryMacro", f.getHelpKey());
        currentWriter.writeStringElement("w:exitMacro", f.getStatusKey());

        writeFormText("w:helpText", !f.isAutoFit(), f.getFormatString());
        writeFormText("w:statusText", !f.isEnabled(), f.getHelpText());

        // Field index 70 writes a text input, 71 a check box and 83 a drop-down list. Any other
        // form field index throws after w:ffData has already been started.
        switch (info.getIndex()) {
            case 70:
                writeTextInput(f.getFieldData());
                break;
            case 71:
                writeCheckBox(f.getFieldData());
                break;
            case 83:
                writeDropDownList(f.getFieldData());
                break;
            default:
                throw new IllegalStateException("Unknown form field type.");
        }

        currentWriter.endElement("w:ffData");
    }

    /**
     * Closes the current element and ends the run of the object.
     */
    private void writeRunEnd(DrawingShape u) {
        // The nameless endElement closes whichever of w:object or w:pict writeObject opened.
        // writeBreak then closes the run that writeObject's writeRunProps began.
        currentWriter.endElement();
        nodeTracker.writeBreak(u.getProperties());
    }

    /**
     * Writes out the significant elements of the check box.
     */
    private void writeCheckBox(DocumentSettings2 w) {
        currentWriter.startElement("w:checkBox");
        // An auto-sized box writes only w:sizeAuto; otherwise the explicit size comes from
        // getCount.
        if (w.isVisible()) {
            currentWriter.writeEmptyTag("w:sizeAuto");
        } else {
            currentWriter.writeStringElement("w:size", pdf.ValueFormats.formatInt(w.getCount()));
        }

        currentWriter.writeBooleanValue("w:default", w.isSelected());
        // w:checked is written only when a checked state is present, while w:default is always
        // written.
        if (w.hasEnabled()) {
            currentWriter.writeBooleanValue("w:checked", w.isEnabled());
        }

        currentWriter.endElement("w:checkBox");
    }

    /**
     * Writes out a package part with the OLE file's source data.
     */
    private void writePackageObject(ObjectProperties z) {
        pdf.PackagePart ooxmlPart = embedObjectPart(z, "ooxmlPackage",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package");
        // The part takes the shape's source stream as its own and rewinds it to position 0, so
        // that it is read from the start when the package is saved.
        ooxmlPart.setStream(z.getShapeInfo().getSource());
        ooxmlPart.getStream().seek(0L);
    }

    /**
     * Gets/sets the comment id for a comments node.
     */
    private int commentIdFor(int key) {
        // The first request for a key takes the next shared id, and later requests return that
        // same id. Example: if nextId is 5, key 7 is given 5 and nextId moves on to 6; a later
        // call for key 7 returns 5 again.
        Object id = commentIds.get(key);
        if (id != null) {
            return ((Integer) id).intValue();
        } else {
            int lvl = getLevel();
            commentIds.put(key, lvl);
            return lvl;
        }
    }

    /**
     * Writes the pPr and associated elements.
     */
    private void writeParagraphProperties(ParagraphElement c) throws Exception {
        // Each property writer reports whether it wrote anything. Passing !hasParaProps lets the
        // run property writer open w:pPr itself when the paragraph writer did not.
        boolean hasParaProps = ParagraphWriter3.writeParagraph(c.getParaProps(), this);
        boolean hasRunProps = RunPropertiesWriter.writeRunPropertiesWithRevisions(c.getCharProps(), c, !hasParaProps, this);
        boolean write = hasParaProps || hasRunProps;
        // The current section's end-marker paragraph, set in writeSections, carries sectPr inside
        // its pPr unless the section writes it separately. w:pPr is opened here when neither
        // writer opened it.
        if (c == currentParagraph && !currentSection.isSectPrSeparate()) {
            if (!write) {
                currentWriter.startElement("w:pPr");
                write = true;
            }

            SectionWriter2.writeSectionProperties(currentSection, this);
        }

        // w:pPr is closed only if one of the steps above opened it, so a paragraph without
        // properties gets no empty pPr.
        if (write) {
            currentWriter.endElement("w:pPr");
        }

    }

    /**
     * Writes out the embedded OLE object if the shape holds one.
     */
    private void writeEmbeddedObject(ShapeObject t) throws IOException {
        // Only shape type -2 writes an OLE object; other types write nothing here.
        if (t.getShapeType() == -2) {
            writeOleObject(t);
        }

    }

    /**
     * Writes a drop down list.
     */
    private void writeDropDownList(DocumentSettings2 w) {
        currentWriter.startElement("w:ddList");
        // w:default is left out when the offset is 0, and w:result is written only when an index
        // is present.
        if (w.getOffset() != 0) {
            currentWriter.writeIntValue("w:default", w.getOffset());
        }

        if (w.hasIndex()) {
            currentWriter.writeIntValue("w:result", w.getIndex());
        }

        // Every string from getBorders becomes one w:listEntry, in the order returned.
        for (String entry : w.getBorders()) {
            currentWriter.writeStringValueElement("w:listEntry", entry);
        }

        currentWriter.endElement("w:ddList");
    }

    /**
     * Writes out a single OLE object.
     */
    private void writeOleObject(ShapeObject t) throws IOException {
        ObjectProperties z = t.getShapeProps();
        currentWriter.startElement("o:OLEObject");

        // This determines whether the object was created from a linked file or a local OLE file.
        currentWriter.writeNonEmptyString("Type", z.hasAltText() ? "Link" : "Embed");
        currentWriter.writeNonEmptyString("ProgID", z.getTitle());
        currentWriter.writeNonEmptyString("ShapeID", OfficeFormatter.formatIntObject(t));
        // isLocked selects Icon over Content here and also sets o:LockedField in the linked
        // branch.
        currentWriter.writeNonEmptyString("DrawAspect", z.isLocked() ? "Icon" : "Content");
        if (z.hasAltText()) {
            String fileName;
            // With alt text, the link target is the description and the alt text joined by "!";
            // for example, "a.xlsx" and "Sheet1" give "a.xlsx!Sheet1".
            if (pdf.StringUtil.hasText(z.getAltText())) {
                fileName = pdf.MessageFormatter.format("{0}!{1}", new Object[]{z.getDescription(), z.getAltText()});
            } else {
                fileName = z.getDescription();
            }

            String rId = currentWriter.getPart().getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject",
                    fileName, true);
            currentWriter.writeNonEmptyString("r:id", rId);
            // UpdateMode is "Always" when isHidden is true, and "OnCall" otherwise.
            currentWriter.writeNonEmptyString("UpdateMode", z.isHidden() ? "Always" : "OnCall");
            currentWriter.writeValue("o:LinkType", ElementAttributeMaps.formatPasteFormat(z.getLinkType()));
            currentWriter.writeFlagElement("o:LockedField", z.isLocked());
            // The field codes are the "\f " switch followed by the flags value.
            currentWriter.writeValue("o:FieldCodes", "\\f " + z.getFlagsValue());
        } else {
            currentWriter.writeNonEmptyString("ObjectID", z.getSource().formatName());
            // An OleEmbedding source is written as a binary part and a ConstantStringResolver
            // source as a package part. Any other source gets only the ObjectID, with no part.
            if (z.getSource() instanceof OleEmbedding) {
                writeOleObjectPart(z);
            } else if (z.getSource() instanceof ConstantStringResolver) {
                writePackageObject(z);
            }
        }

        currentWriter.endElement("o:OLEObject");
    }

    /**
     * Writes out a hyperlink from the run.
     */
    private void writeHyperlinkFromRun(ShapeObject t) {
        writeHyperlink(t.getNameText(), t.getHyperlinkSubAddress(), t.getAlternateText(), t.getTitleText());
    }

    /**
     * Determines whether the shape is wrapped in a hyperlink.
     */
    private static boolean isFloatingDrawing(ShapeObject t) {
        // Such a shape gets a w:hyperlink around it: opened in visitLeave(ShapeObject) before the
        // object, and closed in visit(ShapeObject) after it.
        return t.isVisibleAtStart() && t.isSmartArt() && t.hasHyperlink();
    }

    /**
     * Determines whether the shape is written without its own VML element.
     */
    private static boolean isStandaloneShape(ShapeObject u) {
        // When this holds, neither VmlWriter.writeShape nor the matching shape end is written.
        return u.isVisibleAtStart() && u.isStandalone();
    }

    /**
     * Closes the paragraph element.
     */
    @Override
    public int visit(ParagraphElement c) {
        // Closes the w:p opened in visitLeave(ParagraphElement), after all the paragraph's
        // children have been written.
        currentWriter.endElement("w:p");
        return 0;
    }

    /**
     * Writes out the footnote reference.
     */
    @Override
    public int visit(Footnote d3) {
        NotesWriter noteWriter;
        String elementName;
        // Type 0 is a footnote and type 1 an endnote; each uses its own note writer, and any other
        // type throws.
        switch (d3.getFootnoteType()) {
            case 0:
                elementName = "w:footnoteReference";
                noteWriter = footnoteWriter;
                break;
            case 1:
                elementName = "w:endnoteReference";
                noteWriter = endnoteWriter;
                break;
            default:
                throw new IllegalStateException("Unknown footnote type.");
        }

        // The id comes from the note writer's own sequence, not from the shared nextId counter.
        int id = noteWriter.allocateId();
        currentWriter.startElement(elementName);
        // A custom mark sets customMarkFollows on the reference, and the mark text is then written
        // after it as w:t.
        currentWriter.writeTrueAttribute("w:customMarkFollows", !d3.isAutoNumbered());
        currentWriter.writeIntElement("w:id", id);
        currentWriter.endElement(elementName);

        if (!d3.isAutoNumbered()) {
            currentWriter.writeValue("w:t", d3.getCustomMark());
        }

        nodeTracker.writeBreak(d3.getProperties());
        return 0;
    }

    /**
     * Writes out the bookmark end node associated with the name
     */
    @Override
    public int visit(NamedObject bookmark) {
        currentWriter.startElement("w:bookmarkEnd");
        // The id is the one that visit(StartElement) stored under the same name, matched without
        // regard to case.
        currentWriter.writeIntElement("w:id", (Integer) bookmarkIds.get(bookmark.getName()));
        currentWriter.endElement("w:bookmarkEnd");
        return 0;
    }

    /**
     * Writes out a bookmark start node.
     */
    @Override
    public int visit(StartElement start) {
        // The id is taken from the shared counter and stored under the name, so that the matching
        // end can look it up.
        int id = getLevel();
        bookmarkIds.put(start.getName(), id);

        currentWriter.startElement("w:bookmarkStart");
        currentWriter.writeIntElement("w:id", id);
        currentWriter.writeAttribute("w:name", start.getName());
        // The column range is written only for bookmarks that carry the extended flag.
        if (start.hasExtendedFlag()) {
            currentWriter.writeIntElement("w:colFirst", start.getLevel());
            // Written as one less than getSubType(), the exclusive last column. For example, 5
            // gives colLast 4.
            currentWriter.writeIntElement("w:colLast", start.getSubType() - 1);
        }
        currentWriter.endElement("w:bookmarkStart");
        return 0;
    }

    /**
     * Writes out the table end element.
     */
    @Override
    public int visit(TableElement g) {
        currentWriter.endElement("w:tbl");
        // The layout is popped after the table closes, so the enclosing table's layout is on top
        // again for its remaining cells.
        tableStack.pop();
        return 0;
    }

    /**
     * Closes a group element.
     */
    @Override
    public int visit(GroupShape i) {
        // The VML shape end is written before v:group is closed. A standalone group also closes
        // its w:object or w:pict and its run.
        VmlWriter.writeShapeEnd(i, currentWriter);
        currentWriter.endElement("v:group");

        if (i.isStandalone()) {
            writeRunEnd((DrawingShape) i);
        }

        return 0;
    }

    /**
     * Closes the row element.
     */
    @Override
    public int visit(ContentNode i) {
        currentWriter.endElement("w:tr");
        return 0;
    }

    /**
     * Closes the cell element.
     */
    @Override
    public int visit(ElementNode k_) {
        currentWriter.endElement("w:tc");
        return 0;
    }

    /**
     * Writes a picture.
     */
    @Override
    public int visit(PictureDrawing drawing) throws Exception {
        // A picture is written as its own run: run properties, the drawing, then the run ending.
        nodeTracker.writeRunProps(drawing.getProperties(), drawing, true);
        (new DrawingWriter()).writeDrawing(drawing, this);
        nodeTracker.writeBreak(drawing.getProperties());
        return 0;
    }

    /**
     * Writes out the text node.
     */
    @Override
    public int visit(TextNode m) {
        nodeTracker.writeText(m);
        return 0;
    }

    /**
     * Ends the current comment.
     */
    @Override
    public int visit(Comment n1) {
        // The comments writer was created in visitLeave(Comment), which runs before this for the
        // same node.
        commentWriter.finish();
        return 0;
    }

    /**
     * Writes a comment range end element.
     */
    @Override
    public int visit(IntValueRecord o1) {
        // The range end is keyed by the record's indent, so it gets the same id as the range start
        // and the reference for that key.
        writeElementWithId("w:commentRangeEnd", commentIdFor(o1.getIndent()));
        return 0;
    }

    /**
     * Writes out a field character.
     */
    @Override
    public int visit(ToggleElement p1) {
        // Separate, end and begin chars all go to writeFieldChar, which branches on getNodeType
        // and not on the visited class.
        writeFieldChar(p1);
        return 0;
    }

    /**
     * Writes a comment range start element.
     */
    @Override
    public int visit(IndexedElement p1) {
        writeElementWithId("w:commentRangeStart", commentIdFor(p1.getIndent()));
        return 0;
    }

    /**
     * Writes out a field character.
     */
    @Override
    public int visit(WrapperNode t) {
        writeFieldChar(t);
        return 0;
    }

    /**
     * Closes the shape elements.
     */
    @Override
    public int visit(ShapeObject t) throws IOException {
        // Type 201 is treated as 75 while the shape is written and restored at the end, so the
        // node's type is unchanged afterwards.
        boolean isOle = t.getShapeType() == 201;
        if (isOle) {
            t.setShapeType(75);
        }

        // The text box content and v:textbox are closed before the shape element that contains
        // them.
        if (t.hasTextBox()) {
            currentWriter.endElement("w:txbxContent");
            currentWriter.endElement("v:textbox");
        }

        if (!isStandaloneShape(t)) {
            VmlWriter.writeShapeEnd(t, currentWriter);
            // The nameless endElement closes the shape element that VmlWriter.writeShape opened in
            // visitLeave.
            currentWriter.endElement();
        }

        // The OLE object is written after the VML shape closes, while w:object is still open.
        if (t.hasOleObject()) {
            writeEmbeddedObject(t);
        }

        // Closing happens in the reverse of visitLeave's opening order: shape, then object and
        // run, then hyperlink.
        if (t.isStandalone()) {
            writeRunEnd((DrawingShape) t);
        }

        if (isFloatingDrawing(t)) {
            closeHyperlink();
        }

        if (isOle) {
            t.setShapeType(201);
        }

        return 0;
    }

    /**
     * Writes a field begin char.
     */
    @Override
    public int visit(FieldBeginChar u) {
        writeFieldChar(u);
        return 0;
    }

    /**
     * Closes the smart tag.
     */
    @Override
    public int visit(DocElement v) {
        SmartTagWriter.writeSmartTagEnd(v, currentWriter);
        return 0;
    }

    /**
     * Writes out the symbol run.
     */
    @Override
    public int visit(SymbolRun w) {
        nodeTracker.writeText(w);
        return 0;
    }

    /**
     * Closes the run element.
     */
    @Override
    public int visit(RunElement y) {
        // The reverse of visitLeave(RunElement): the math element is closed first, then leave
        // undoes enter.
        MathXmlWriter.closeElement(currentWriter);

        getCurrentWriter().leave();
        return 0;
    }

    /**
     * Writes out any end calls.
     */
    @Override
    public int visit(SectionNode2 z) {
        SdtWriter.writeEndPair(currentWriter);
        return 0;
    }

    /**
     * Opens a new part with the given relationship type and returns a writer for it.
     */
    DocxElementWriter openPart(pdf.PackagePart governingPart, String partName, String contentType, String relType, String[] idOut) {
        // The new part is related to governingPart. Its writer uses the same pretty-format option
        // and default style id as the main part's writer.
        pdf.PackagePart newPart = getPartWriter().createRelationship(governingPart, partName, contentType, relType, idOut);
        return new DocxElementWriter(newPart, getOptions().isPrettyFormat(), getDefaultStyleId());
    }

    /**
     * Opens a new part relative to the main part and returns a writer for it.
     */
    DocxElementWriter openNewPart(String partName, String contentType, String relType) {
        // The relationship id is filled in but not used; callers that need it call
        // openNewPartWithId instead.
        String[] ids = new String[1];
        DocxElementWriter writer = openNewPartWithId(partName, contentType, relType, ids);
        String id = ids[0];
        return writer;
    }

    /**
     * Opens a new part relative to the main part and returns a writer for it.
     */
    DocxElementWriter openNewPartWithId(String partName, String controlType, String relType, String[] idOut) {
        // Parts opened here are related to mainPart, so this works only after writeDocument has
        // created the main part.
        return openPart(mainPart, partName, controlType, relType, idOut);
    }

    /**
     * Returns the document being written.
     */
    public DocumentBase getDocument() {
        return document;
    }

    /**
     * The document being written, as XmlWriter2 hands it to the property writers.
     */
    @Override
    public DocumentBase getFormat() {
        return document;
    }

    /**
     * The style id written for a style index, from the string table.
     */
    @Override
    public String getStringValue(int styleIndex) {
        return stringTable.getStyleName(styleIndex);
    }

    /**
     * Returns the shape name whose encoded id matches the given key.
     */
    @Override
    public String encodeInt(int key) {
        // The map is built once, from every node of type 12 whose description starts with "_s",
        // keyed by the number parsed from that description.
        if (bookmarkNames == null) {
            bookmarkNames = new HashMap();
            Iterator iterator = getDocument().nodesOfType(12, true).iterator();
            while (iterator.hasNext()) {
                String name = ((DrawingShape) iterator.next()).getDescription();
                if (name.startsWith("_s")) {
                    bookmarkNames.put(OfficeFormatter.parseEncodedInt(name), name);
                }
            }
        }

        // The lookup uses the boxed key, and tryCast gives back the stored name as a String.
        return pdf.ColorModels.tryCast(bookmarkNames.get(key), String.class);
    }

    /**
     * Creates an image relationship for the given target.
     */
    @Override
    public String escape(String name) {
        // Each call adds an image relationship to the part that is currently being written, and
        // returns its id.
        pdf.RelationshipMap collection = currentWriter.getPart().getRelationships();
        return collection.addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image",
                name, true);
    }

    /**
     * Stores the image bytes as a media part, once per image, and returns the relationship id.
     */
    @Override
    public String encodeBytes(byte[] bytes) throws Exception {
        // The cache lives in the DocumentSaver and is keyed by the bytes. Identical images
        // therefore get one media part, while each part that uses them still adds its own
        // relationship below.
        String name = context.getCachedName(bytes);
        if (!pdf.StringUtil.hasText(name)) {
            String extension;
            String contentType;
            byte[] imageData;
            // Format codes 1 to 8 choose the extension and content type. Code 3 also strips a
            // binary header before storing the data, and an unknown code throws.
            switch (pdf.ByteSlicer.detectFormat(bytes)) {
                case 1:
                    extension = "emf";
                    contentType = "image/x-emf";
                    imageData = bytes;
                    break;
                case 2:
                    extension = "wmf";
                    contentType = "image/x-wmf";
                    imageData = bytes;
                    break;
                case 3:
                    imageData = OfficeFormatter.stripBinaryHeader(bytes);
                    extension = "pcz";
                    contentType = "image/x-pcz";
                    break;
                case 4:
                    extension = "jpeg";
                    contentType = "image/jpeg";
                    imageData = bytes;
                    break;
                case 5:
                    extension = "png";
                    contentType = "image/png";
                    imageData = bytes;
                    break;
                case 6:
                    extension = "bmp";
                    contentType = "image/bmp";
                    imageData = bytes;
                    break;
                case 7:
                    extension = "gif";
                    contentType = "image/gif";
                    imageData = bytes;
                    break;
                case 8:
                    extension = "tiff";
                    contentType = "image/tiff";
                    imageData = bytes;
                    break;
                default:
                    throw new IllegalStateException("Unrecognized image type encountered during DOCX export.");
            }

            // The name uses the next index for the image relationship type; for example, index 4
            // with a PNG gives "/word/media/image4.png".
            name = pdf.MessageFormatter.format("/word/media/image{0}.{1}",
                    Integer.valueOf(getPartIndex("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image")),
                    extension);
            pdf.PackagePart newPart = new pdf.PackagePart(name, contentType);
            // The part is added to the package's entry list first, then filled with the image
            // data.
            getPartWriter().getEntryName().add(newPart);
            newPart.getStream().write(imageData, 0, imageData.length);
            context.putCachedName(bytes, name);
        }

        // Cached or new, the image gets a relationship on the current part, which is why header
        // and footer parts get their own ids.
        pdf.RelationshipMap relationships = currentWriter.getPart().getRelationships();
        return relationships.addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/image",
                name, false);
    }

    /**
     * Begins a nested writer for writing a subtree.
     */
    void pushWriter(DocxElementWriter writer) {
        // The previous writer is saved so that popWriter can restore it; the first push saves
        // whatever was current before.
        writerStack.push(currentWriter);
        currentWriter = writer;
    }

    /**
     * Writes out the header or footer for the list.
     */
    @Override
    public void emit(ListNode node) throws Exception {
        String partName;
        String contentType;
        String partElement;
        String elementRef;
        // isNumbered selects a header; everything else is written as a footer.
        if (node.isNumbered()) {
            // Headers and footers are counted separately, so the first of each gives header1.xml
            // and footer1.xml.
            partName = pdf.MessageFormatter.format("header{0}.xml", nextHeaderIndex());
            contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.header+xml";
            partElement = "w:hdr";
            elementRef = "w:headerReference";
        } else {
            partName = pdf.MessageFormatter.format("footer{0}.xml", nextFooterIndex());
            contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.footer+xml";
            partElement = "w:ftr";
            elementRef = "w:footerReference";
        }

        // A part is written for the first section, or when the header/footer is not empty.
        if (node.getDefinition().isFirstSection() || !node.isLast()) {
            String relType = node.isNumbered()
                    ? "http://schemas.openxmlformats.org/officeDocument/2006/relationships/header"
                    : "http://schemas.openxmlformats.org/officeDocument/2006/relationships/footer";
            String[] idOut = new String[1];
            // The header or footer part is related to the main part, and its relationship id is
            // returned in idOut.
            DocxElementWriter sectionWriter = openNewPartWithId(partName, contentType, relType, idOut);
            String elementRId = idOut[0];
            sectionWriter.writeRootElement(partElement);
            // The node's content is written to the new part. Popping the writer afterwards makes
            // the reference below go to the writer that was current before.
            pushWriter(sectionWriter);
            node.accept(this);
            popWriter();
            sectionWriter.endDocument();
            ElementWriter tracker = getCurrentWriter();
            tracker.startElement(elementRef);
            // w:type comes from the node's level, and r:id points the reference at the part that
            // was just written.
            tracker.writeAttribute("w:type", StyleEnumMapper.formatHeaderFooterType(node.getLevel(), true));
            tracker.writeAttribute("r:id", elementRId);
            tracker.endElement();
        }

    }

    /**
     * Writes the note properties.
     */
    @Override
    public void emitBlock(NodeAttributes r1, boolean isOpen) throws Exception {
        // Note properties go to each note writer that writeDocument created; a missing writer is
        // skipped.
        if (footnoteWriter != null) {
            footnoteWriter.writeNoteProperties(r1, isOpen);
        }

        if (endnoteWriter != null) {
            endnoteWriter.writeNoteProperties(r1, isOpen);
        }

    }

    /**
     * Writes each section.
     */
    protected void writeSections(ParentNode container) throws Exception {
        for (Attribute2 node = container.getFirstChild2(); node != null; node = node.getNextSibling()) {
            // Each child is cast to SectionNode. currentParagraph is set to the section's end
            // marker, so that writeParagraphProperties puts sectPr on that paragraph.
            setSection((SectionNode) node);
            currentParagraph = getCurrentSection().getLayout().getEndMarker();
            getCurrentSection().getLayout().accept(this);
        }

    }

    /**
     * Writes an element with an id.
     */
    void writeElementWithId(String name, int id) {
        currentWriter.startElement(name);
        currentWriter.writeIntElement("w:id", id);
        currentWriter.endElement(name);
    }

    /**
     * Opens the paragraph element and writes its properties.
     */
    @Override
    public int visitLeave(ParagraphElement c) throws Exception {
        currentWriter.startElement("w:p");
        // The rsid is stored on the writer before w:rsidR is written from it, so the writer still
        // holds it after this paragraph starts.
        currentWriter.setRsid(FormatUtils.toHex(c.getCharProps().getAttr(40)));
        currentWriter.writeNonEmptyString("w:rsidR", currentWriter.getRsid());
        currentWriter.writeNonEmptyString("w:rsidRPr", FormatUtils.toHex(c.getCharProps().getAttr(30)));
        currentWriter.writeNonEmptyString("w:rsidP", FormatUtils.toHex(c.getParaProps().getAttr(1580)));
        // The properties are written after the w:p attributes, so pPr becomes the first child of
        // the paragraph.
        writeParagraphProperties(c);
        return 0;
    }

    /**
     * Starts the footnote.
     */
    @Override
    public int visitLeave(Footnote d3) {
        // The run properties are written before the note starts, so the reference run is open when
        // the note body begins.
        nodeTracker.writeRunProps(d3.getProperties(), d3.getProperties(), false);

        NotesWriter noteWriter;
        switch (d3.getFootnoteType()) {
            case 0:
                // The run writer is switched to footnote mode 0 or endnote mode 1, matching the
                // note writer chosen here.
                nodeTracker.setFootnoteMode(0);
                noteWriter = footnoteWriter;
                break;
            case 1:
                nodeTracker.setFootnoteMode(1);
                noteWriter = endnoteWriter;
                break;
            default:
                throw new IllegalStateException("Unknown footnote type.");
        }

        noteWriter.writeNoteStart(-1);
        return 0;
    }

    /**
     * Opens the table and writes its properties and grid.
     */
    @Override
    public int visitLeave(TableElement g) {
        // The layout is pushed first, so peekItem returns this table's layout while its properties
        // and grid are written.
        tableStack.pushItem(new WidthLayout(g));
        currentWriter.startElement("w:tbl");
        // Table properties are built from the first row's text.
        TableWriter2.writeTableProps(g.getFirstRow().buildText(), tableStack.peekItem(), true, false,
                this, getDefaultStyleId());
        GridColumnWriter.write(tableStack.peekItem(), currentWriter);
        return 0;
    }

    /**
     * Opens the group element.
     */
    @Override
    public int visitLeave(GroupShape i) throws Exception {
        if (i.isStandalone()) {
            writeObject((DrawingShape) i);
        }

        VmlWriter.writeShape(i, currentWriter, this);
        return 0;
    }

    /**
     * Opens the row and writes its properties.
     */
    @Override
    public int visitLeave(ContentNode i) {
        currentWriter.startElement("w:tr");
        // The layout is loaded with the row before the row properties are written, because those
        // properties are written from that layout.
        tableStack.peekItem().load(i);
        TableWriter2.writeTableProps(i.buildText(), tableStack.peekItem(), false, false, this);
        return 0;
    }

    /**
     * Opens the cell and writes its properties.
     */
    @Override
    public int visitLeave(ElementNode k_) {
        currentWriter.startElement("w:tc");
        // nextOffset moves through the row's grid one cell at a time; the cell's grid span is
        // written from that offset.
        int util = tableStack.peekItem().nextOffset();
        CellPropsWriter.applyGridSpan(k_.getAttributes(), util, this);
        return 0;
    }

    /**
     * Writes out tracking info for the comment reference record.
     */
    @Override
    public int visitLeave(Comment n1) {
        // The id is fixed first, so the reference in the body and the comment text written by the
        // comments writer carry the same id.
        int commentId = commentIdFor(n1.getIndent());
        nodeTracker.writeRunProps(n1.getProperties(), n1.getProperties(), true);
        writeElementWithId("w:commentReference", commentId);
        nodeTracker.writeBreak(n1.getProperties());
        // The comments writer is created on the first comment only; writeDocument closes it only
        // if it exists.
        if (commentWriter == null) {
            commentWriter = new CommentsWriter(this);
        }

        commentWriter.writeComment(n1, commentId);
        return 0;
    }

    /**
     * Opens the shape elements.
     */
    @Override
    public int visitLeave(ShapeObject t) throws Exception {
        boolean isOle = t.getShapeType() == 201;
        if (isOle) {
            t.setShapeType(75);
        }

        // Opening order is hyperlink, object wrapper, VML shape; visit(ShapeObject) closes them in
        // the reverse order.
        if (isFloatingDrawing(t)) {
            writeHyperlinkFromRun(t);
        }

        if (t.isStandalone()) {
            writeObject((DrawingShape) t);
        }

        if (!isStandaloneShape(t)) {
            VmlWriter.writeShape(t, currentWriter, this);
        }

        if (isOle) {
            t.setShapeType(201);
        }

        return 0;
    }

    /**
     * Opens the smart tag.
     */
    @Override
    public int visitLeave(DocElement v) {
        SmartTagWriter.writeSmartTag(v, currentWriter);
        return 0;
    }

    /**
     * Opens the run element.
     */
    @Override
    public int visitLeave(RunElement y) {
        // enter pairs with the leave call in visit(RunElement), and the math element is written
        // inside it.
        getCurrentWriter().enter();
        MathXmlWriter.writeMathElement(y, this);
        return 0;
    }

    /**
     * Writes out the start of the element.
     */
    @Override
    public int visitLeave(SectionNode2 z) {
        SdtWriter.writeSdt(z, this);
        return 0;
    }

    int getPartIndex(String value) {
        // The counter is kept per relationship type in the DocumentSaver, so numbering continues
        // across every part written with the same saver.
        return context.nextId(value);
    }

    public String getText(int textRecordIndex) {
        // This gives the same style id that getStringValue returns for the index.
        return stringTable.getStyleName(textRecordIndex);
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    /**
     * Writes out the proper tag.
     */
    @Override
    public int visitEnter(CustomXmlNode x) {
        CustomXmlWriter.writeEmptyCustomXml(currentWriter);
        return 0;
    }

    /**
     * Gets the name for r:id.
     */
    @Override
    public String getText() {
        return "r:id";
    }

    /**
     * Creates a relationship for the value.
     */
    String hyperlinkRelId(String url) {
        return currentWriter.getPart().getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink",
                url, !pdf.UriPathUtil.isFragmentOnly(url));
    }

    /**
     * Sets the current section.
     */
    void setSection(SectionNode s) {
        currentSection = s;
    }

    /**
     * Writes out the element name if tracking.
     */
    @Override
    public int visitExit(CustomXmlNode x) {
        CustomXmlWriter.writeCustomXml(x, currentWriter);
        return 0;
    }

    /**
     * Creates a relationship for the source with the OLE file relationship type.
     */
    String oleRelId(String source) {
        return currentWriter.getPart().getRelationships().addRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject",
                source, true);
    }

    @Override
    public ArrayList getEntries() {
        return currentWriter.getRelations();
    }

    @Override
    public ListBuilder getState() {
        return context.getPackage();
    }

    /**
     * Gets the name to use for r:href.
     */
    @Override
    public String getName() {
        return "r:href";
    }

    /**
     * Allocates the next id.
     */
    @Override
    public int getLevel() {
        // Post-increment: the first id is 0, and each call hands out a new id.
        return nextId++;
    }

    /**
     * Gets the current writer.
     */
    @Override
    public ElementWriter getWriter() {
        return currentWriter;
    }

    /**
     * Returns the main part of the document.
     */
    pdf.PackagePart getMainPart() {
        return mainPart;
    }

    /**
     * Creates the main part of the document.
     */
    protected abstract pdf.PackagePart createMainPart();

    /**
     * Writes out the document.
     */
    protected abstract void writeBody() throws Exception;

    /**
     * Gets the next header id.
     */
    int nextHeaderIndex() {
        ++headerCount;
        return headerCount;
    }

    /**
     * Gets the next footer id.
     */
    int nextFooterIndex() {
        ++footerCount;
        return footerCount;
    }

    /**
     * Resets the writer to the one last on the stack.
     */
    void popWriter() {
        currentWriter = (DocxElementWriter) writerStack.pop();
    }

    /**
     * Gets the current docx writer.
     */
    DocxElementWriter getCurrentWriter() {
        return currentWriter;
    }

    boolean isInFieldState() {
        return inField;
    }

    /**
     * Gets the docx save options.
     */
    SaveFormatOptions getOptions() {
        // The save options are taken from the context field of the package state and cast.
        return (SaveFormatOptions) getState().context;
    }

    /**
     * Gets the document saver.
     */
    protected DocumentSaver getPackage() {
        return context;
    }

    /**
     * Gets the current package writer.
     */
    pdf.OpcPackage getPartWriter() {
        return context.getPartStore();
    }

    int getDefaultStyleId() {
        // This is the options mode, passed to every DocxElementWriter made here.
        return getOptions().getMode();
    }

    /**
     * Gets the current section.
     */
    SectionNode getCurrentSection() {
        return currentSection;
    }

    /**
     * Writes out the parts and main document.
     */
    void writeDocument() throws Exception {
        // The main part is created first, because every side part is opened relative to it.
        mainPart = createMainPart();
        // A footnote writer is created only when the dirty flag is set, and an endnote writer only
        // when the linked flag is set. visit and visitLeave for notes use these fields.
        if (getState().dirty) {
            footnoteWriter = new NotesWriter(0, this);
        }

        if (getState().linked) {
            endnoteWriter = new NotesWriter(1, this);
        }

        SettingsWriter2.writeSettings(this);
        WebSettingsWriter.writeWebSettings(this);
        FontTableWriter.writeFontTable(this);
        // The main part's writer is pushed on top of the writer saved before, and it stays current
        // for the whole body.
        pushWriter(new DocxElementWriter(mainPart, getOptions().isPrettyFormat(), getDefaultStyleId()));
        writeBody();
        // Numbering and styles are written after the body.
        NumberingWriter.write(this);
        StylesWriter.writeStylesPart(this);
        // The side writers are closed only if they were created, after everything that could add
        // to them has run.
        if (commentWriter != null) {
            commentWriter.close();
        }

        if (footnoteWriter != null) {
            footnoteWriter.close();
        }

        if (endnoteWriter != null) {
            endnoteWriter.close();
        }

        // Pops the main part's writer so that currentWriter returns to the writer saved before
        // writeDocument pushed it.
        popWriter();
    }
}
