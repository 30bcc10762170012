/*
 * Turns drawing shapes into Word field codes, text-box story entries and picture records. The
 * visitor entry points pass each shape to dispatchShape. Shapes visible at the start are written
 * inline according to their type; the rest go through writeShapeTree as floating objects with
 * text-box entries. Each field writer follows the same sequence: writeFieldStart, the instruction
 * text, a separator, the result, then writeFieldEnd with the same field code. writeShapeBody puts
 * the picture record in the data stream and marks its offset in the text. Every write goes to the
 * shared WordDocumentWriter with one static default FormatProperties.
 */
package app.rtf;

import pdf.BinaryWriter;
import pdf.ByteStream;
import pdf.EnumEncoder;
import pdf.MessageFormatter;

class FieldCodeWriter {
    /**
     * Shared by every instance as the formatting for field marks, instruction text and picture
     * characters.
     */
    private static FormatProperties defaultState = new FormatProperties();
    /**
     * Collects shapes registered by writeTextBox; built from the writer context's owner and
     * exposed through getSink.
     */
    private EscherDrawingBuilder sink;
    private WordDocumentWriter writer;

    FieldCodeWriter(WordDocumentWriter a) {
        this.writer = a;
        this.sink = new EscherDrawingBuilder(a.getContext().owner);
    }

    private void dispatchShape(DrawingShape u) throws Exception {
        if (u.isVisibleAtStart()) {
            dispatchByType(u);
        } else {
            writeShapeTree(u);
        }
    }

    /**
     * Writes a single special character flagged as OLE2 whose picture location is the embedding's
     * index rather than a data stream offset; used for a linked object that carries link data.
     */
    private void writeImageLink(OleEmbedding xc1) {
        FlagState gk1 = new FlagState();
        gk1.isSpecial = true;
        gk1.isOle2 = true;
        gk1.pictureLocation = xc1.getIndex();
        this.writer.writeText(FieldTags.startOfHeading, defaultState, gk1);
    }

    private void dispatchByType(DrawingShape u) throws Exception {
        int w11 = u.getShapeType();
        // Types -2 and 201 become object or control fields, and type 75 takes the hyperlink path.
        // Any other picture gets a SHAPE field around its body, and everything else gets the bare
        // body.
        if (w11 == -2 || w11 == 201) {
            writeFieldInstruction((ShapeObject) u);
        } else if (w11 == 75) {
            writeHyperlinkShape((ShapeObject) u);
        } else if (u.isPicture()) {
            writeShapeField(u);
        } else {
            writeShapeBody(u);
        }
    }

    private void writeHyperlinkShape(ShapeObject t) throws Exception {
        // The wrapping field 88 is opened and closed under the same hasHyperlink test, and
        // the two must stay matched.
        if (t.hasHyperlink()) {
            this.writer.writeFieldStart(88, defaultState);
            // HyperlinkField.toString builds the instruction from the address, sub-address, title
            // and alternate text.
            HyperlinkField o = new HyperlinkField(t.getHyperlinkAddress(), t.getHyperlinkSubAddress(), t.getTitleText(), t.getAlternateText());
            this.writer.writePlainText(o.toString(), defaultState);
            this.writer.writeFieldSeparator(defaultState);
        }
        if (t.getTextBox().isLinked()) {
            writePictureField(t);
        } else {
            writeShapeBody((DrawingShape) t);
        }
        if (t.hasHyperlink()) {
            this.writer.writeFieldEnd(88, defaultState, true);
        }
    }

    /**
     * The text-box entry and its anchor character are written inside the field result, before the
     * picture record.
     */
    private void writeShapeField(DrawingShape u) throws Exception {
        this.writer.writeFieldStart(95, defaultState);
        this.writer.writePlainText(" SHAPE  \\* MERGEFORMAT ", defaultState);
        this.writer.writeFieldSeparator(defaultState);
        writeTextBox(u);
        writeShapeBody(u);
        this.writer.writeFieldEnd(95, defaultState, true);
    }

    private void writePictureField(ShapeObject t) throws Exception {
        this.writer.writeFieldStart(67, defaultState);
        // The path is passed through FieldEscaper before substitution; a hidden text box appends
        // the \d switch, so an escaped path a.png gives " INCLUDEPICTURE a.png \* MERGEFORMAT \d
        // ".
        String s1 = MessageFormatter.format(" INCLUDEPICTURE {0} \\* MERGEFORMAT ", new Object[]{FieldEscaper.escape(t.getTextBox().getPath())});
        String s2 = t.getTextBox().isHidden() ? MessageFormatter.concat(s1, "\\d ") : s1;
        this.writer.writePlainText(s2, defaultState);
        this.writer.writeFieldSeparator(defaultState);
        writeShapeBody((DrawingShape) t);
        this.writer.writeFieldEnd(67, defaultState, true);
    }

    /**
     * The record length is only known after the shape tree is written, so the descriptor is
     * written first with its lcb unset and then rewritten in place. For example, a start at 100
     * and an end at 340 give lcb 240: the stream seeks to 100, rewrites the descriptor and returns
     * to 340.
     */
    private void writeShapeBody(DrawingShape u) throws Exception {
        ByteStream kq1 = this.writer.getDataStreamWriter().getOutput();
        BinaryWriter dq1 = this.writer.getDataStreamWriter();
        int i = (int) kq1.getLength();
        FlagState gk1 = new FlagState();
        gk1.isSpecial = true;
        // The record's start offset becomes the picture location of the special character, which
        // ties the text position to the record.
        gk1.pictureLocation = i;
        // Pictures take the default formatting; other shapes keep their own properties on the
        // anchor character.
        FormatProperties ck1 = u.isPicture() ? defaultState : u.getProperties();

        this.writer.writeText(FieldTags.startOfHeading, ck1, gk1);
        PictureDescriptor ke1 = new PictureDescriptor(u);
        ke1.write(dq1);

        if (u.isNotDeletedType()) {
            ShapeObject t = (ShapeObject) u;
            // A hidden text box's path is stored between the descriptor and the shape tree, with
            // Integer.MAX_VALUE as the length limit.
            if (t.getTextBox().isHidden()) {
                XmlException.writeString(t.getTextBox().getPath(), 2147483647, dq1, false, false);
            }
        }
        EscherTreeBuilder.writeShape(u, dq1);

        int i1 = (int) kq1.getLength();
        ke1.lcb = i1 - i;
        // This rewrite relies on the descriptor writing the same number of bytes both times; a
        // different size would shift or overwrite the shape data behind it.
        kq1.seek(i);
        ke1.write(dq1);
        // Seeking back to the end lets later writes append after the record.
        kq1.seek(i1);
    }

    /**
     * Pushes the text-box story for the current level, writes a field-table entry carrying the
     * shape id, and adds a text entry pointing at the returned index. It then derives a numbered
     * id from that index.
     */
    private void assignShapeId(ShapeObject t) {
        WordDocumentWriter a = this.writer;
        a.pushStory(XmlException.textBoxSubdocType(a.currentLevel()));

        ClassIdentifier bq1 = new ClassIdentifier();
        bq1.index = 1;
        bq1.reserved = -1;
        bq1.shapeId = t.getShapeId();
        int a1 = this.writer.writeFieldTable(bq1);

        Triple16 w = new Triple16();
        w.x = a1;
        this.writer.addTextEntry(w);

        // The table index goes to the high 16 bits after adding one, so index 2 gives 3 << 16 =
        // 196608 before EnumEncoder.toInt.
        int a2 = EnumEncoder.toInt(Integer.valueOf((a1 + 1) << 16));
        // A group stores the id once on its shape properties; any other shape starts a chain that
        // numbers each linked shape.
        if (t.isGroup()) {
            t.getShapeProps().setShapeId(a2);
        } else {
            // Each shape in the chain gets the next consecutive value: a2, a2+1, a2+2 and so on.
            while (t != null) {
                int i = a2 + 1;
                t.setProperty128(a2);

                int i1 = t.getProperty138();
                // Property 138 links to the next shape through the context's nameIndex; 0 ends the
                // chain.
                if (i1 != 0) {
                    t = (ShapeObject) this.writer.getContext().nameIndex.get(i1);
                } else {
                    t = null;
                }
                a2 = i;
            }
        }
    }

    private void writeShapeTree(DrawingShape u) throws Exception {
        // Standalone shapes get a text-box entry and anchor character; group shapes also get ids,
        // a field and a subdocument.
        if (u.isStandalone()) {
            writeTextBox(u);
        }
        if (u.isGroup()) {
            ShapeObject t = (ShapeObject) u;
            assignShapeId(t);
            ParagraphElement c = new ParagraphElement(u.getDocument());
            // The field is written between leaving and re-entering this paragraph element, so it
            // sits outside the paragraph visit.
            this.writer.visitLeave(c);

            int i = t.getWrapType();
            // The wrap type is forced to 0 only while the field is written and is restored
            // afterwards, so the shape keeps its own value.
            t.setWrapType(0);

            writeFieldInstruction(t);
            t.setWrapType(i);
            this.writer.visit(c);
            writeSubdocument(t);
        }
    }

    private void writeSubdocument(ShapeObject t) throws Exception {
        // A new paragraph from the shape's document is visited by the writer, and then endSection
        // closes the subdocument.
        new ParagraphElement(t.getDocument()).accept(this.writer);
        this.writer.endSection();
    }

    /**
     * Registers the shape with the sink under the current level's subdocument index, adds a story
     * entry with its wrap layout, and writes a backspace anchor character with the shape's
     * properties.
     */
    private void writeTextBox(DrawingShape u) {
        this.sink.addShape(u, XmlException.subdocTypeIndex(this.writer.currentLevel()));
        WrapLayout f = new WrapLayout(u);
        this.writer.addStoryEntry(f);
        this.writer.writeText(ControlChars.BACKSPACE, u.getProperties(), WordDocumentWriter.styleFlags);
    }

    private void writeFieldInstruction(ShapeObject t) throws Exception {
        String s1;
        int i;
        int w11 = t.getShapeType();
        // Type -2 gives field 56 with link info when the shape has alternate text, and otherwise
        // field 58 built from the title. Type 201 gives field 87 from the title, and any other
        // type throws.
        if (w11 == -2) {
            if (t.getShapeProps().hasAltText()) {
                i = 56;
                s1 = RtfLinkInfo.fromProps(t.getShapeProps());
            } else {
                i = 58;
                s1 = EmbedField.fromText(t.getShapeProps().getTitle());
            }
        } else if (w11 == 201) {
            i = 87;
            s1 = ControlText.format(t.getShapeProps().getTitle());
        } else {
            throw new IllegalStateException("Unexpected shape type.");
        }
        this.writer.writeFieldStart(i, defaultState);
        this.writer.writePlainText(s1, defaultState);
        OleEmbedding xc1 = t.getShapeProps().getContainer();
        // With a container, the separator carries its index. The body is written unless the object
        // is linked and has link data, in which case only the image link character is written.
        if (xc1 != null) {
            this.writer.writeObjectSeparator(defaultState, xc1.getIndex());
            if (!xc1.isLinked() || xc1.getLinkData() == null) {
                writeShapeBody((DrawingShape) t);
            } else {
                writeImageLink(xc1);
            }
        } else {
            // Without a container, the separator carries index 0 and the body is always written.
            this.writer.writeObjectSeparator(defaultState, 0);
            writeShapeBody((DrawingShape) t);
        }
        this.writer.writeFieldEnd(i, defaultState, true);
    }

    /**
     * Writes nothing and returns 0.
     */
    int visitNoop(GroupShape i) {
        return 0;
    }

    int visitShape(ShapeObject t) throws Exception {
        // Only shapes that have a text box emit a subdocument.
        if (t.hasTextBox()) {
            writeSubdocument(t);
        }
        return 0;
    }

    EscherDrawingBuilder getSink() {
        return this.sink;
    }

    int visitLeaf(GroupShape i) throws Exception {
        dispatchShape((DrawingShape) i);
        return 0;
    }

    /**
     * The shape's content is written before ids are assigned, and ids are assigned only when a
     * text box exists.
     */
    int visitShapeGroup(ShapeObject t) throws Exception {
        dispatchShape((DrawingShape) t);
        if (t.hasTextBox()) {
            assignShapeId(t);
        }
        return 0;
    }
}
