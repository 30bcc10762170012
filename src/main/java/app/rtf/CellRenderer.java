package app.rtf;

import java.io.IOException;
import java.util.Iterator;
import pdf.BinaryReader;
import pdf.ByteBuffer2;
import pdf.ByteSlicer;
import pdf.ImageInfo;
import pdf.ListUtils;
import pdf.Angles;

/**
 * Walks the document text and passes runs, fields, shapes, notes and
 * header/footer parts on to the section writer.
 */
class CellRenderer {

    private DocumentLoader context;
    private int depth;
    private TableStateTracker flowWriter;

    private RunList text = new RunList();
    private PictureBulletHandler2 paragraphMarks = new PictureBulletHandler2();
    private PictureBulletHandler fieldMarks = new PictureBulletHandler();
    private ReferenceWriter leftMarks = new ReferenceWriter();
    private FlushHandler rightMarks = new FlushHandler();
    private PropertyWriter2 tabMarks = new PropertyWriter2();
    private NumberRunHandler breakMarks = new NumberRunHandler();
    private EmptyFieldHandler noteMarks = new EmptyFieldHandler();
    private EmptyFieldHandler endNoteMarks = new EmptyFieldHandler();

    private int cellIndex;
    private int noteIndex;

    CellRenderer(DocumentLoader ctx) {
        this(ctx, 0);
    }

    private CellRenderer(DocumentLoader ctx, int depth2) {
        this.context = ctx;
        this.depth = depth2;
        this.flowWriter = new TableStateTracker(this.context.getContentSink());
    }

    private StateBundle buildRun(CharSlice text2, int start, int end) {
        CharSlice slice = new CharSlice(text2, start, end + 1);
        ListUtils.append(text, slice);
        int artifacts = text2.bitPosition(end);
        return this.context.resolveParagraph(artifacts, text.getLastOwner());
    }

    private FlaggedRange findStyle(int cp, int[] attrType) {
        attrType[0] = 0;
        FlaggedRange entry = null;
        if (depth == 0) {
            int range = context.getFileInfo().mapSubdocumentOffset(cp);
            entry = context.getNoteLayout().getEntry(range);
            if (entry == null) {
                attrType[0] = 1;
                entry = context.getEndNoteLayout().getEntry(range);
            }
        }
        return entry;
    }

    private void handleControl(char c, int pos, FormatProperties e, FlagState ff) throws IOException {
        int pos2 = context.getFileInfo().mapSubdocumentOffset(pos);
        switch (c) {
            case 1:
                if (ff.hasData) {
                    renderPicture(e, ff.pictureLocation);
                    return;
                } else if (ff.isOle2) {
                    renderDrawing(e, ff.pictureLocation);
                    return;
                } else {
                    renderEmbeddedObject(e, ff.pictureLocation);
                    return;
                }
            case 5:
                if (depth == 0) {
                    renderField(pos2, e);
                    return;
                }
                context.getContentSink().insertSymbol(c, e);
                return;
            case 8:
                renderShape(pos2, e);
                return;
            case 19:
                BorderFlags find = context.getFieldCharacters().getField(depth, pos2);
                if (find == null) {
                    find = new BorderFlags(19, 0);
                }
                context.getContentSink().startRun(e, find.getSecond());
                return;
            case 20:
                OleEmbedding pool = null;
                if (ff.isObject && ff.isOle2) {
                    pool = context.findObjectPool(ff.pictureLocation);
                }
                context.getContentSink().startHyperlink(e, pool);
                return;
            case 21:
                break;
            case 40:
                e.setFontName(ff.symbolFont);
                e.setComplexFont(ff.symbolFont);
                emitString(Character.toString(ff.symbolChar), e);
                return;
            case 60:
                ImportedItem item = context.getCustomXml().getEntry(noteIndex++);
                CustomXmlNode xml = new CustomXmlNode(context.getDocumentContext(), item.getLevel());
                xml.setElement(item.getLabel());
                xml.setUri(item.getMarkup());
                xml.setPlaceholder(item.getAltText());
                Iterator it = item.getStyles().iterator();
                while (it.hasNext()) {
                    xml.getBinding().addAttribute((SmartTagProperty) it.next());
                }
                context.getContentSink().insertBreak(xml);
                return;
            case 62:
                context.getContentSink().endSectionIfNeeded();
                return;
            default:
                context.getContentSink().insertSymbol(c, e);
                return;
        }
        context.getContentSink().startParagraph(e);
    }

    private void renderGroup(int r) throws IOException {
        SpanRange range = context.getHeaderFooterRanges().getRangeForGroup(cellIndex, r);
        if (range != null && range.length() > 0) {
            CellRenderer visitor = new CellRenderer(context, 2);
            context.getContentSink().insertSpecialChar(r);
            visitor.renderRange(range.getStart(), range.length());
            context.getContentSink().endFooter();
        }
    }

    private void renderRange(int start, int length) throws IOException {
        int pos = context.getFileInfo().subdocumentStart(depth, start);
        refreshStates(pos);
        int level = context.getPieceTable().findPiece(pos);
        if (level == -1) {
            return;
        }
        int offset = pos - context.getPieceTable().getEntry(level).getGeometry().getStart();
        while (length > 0 && level < context.getPieceTable().size()) {
            ListLevelInfo entry = context.getPieceTable().getEntry(level);
            int start2 = entry.size;
            int len = entry.getGeometry().length();
            if (offset > 0) {
                start2 += (entry.fixedSize ? 2 : 1) * offset;
                len -= offset;
            }
            context.getMainText().getInput().seek(start2);
            if (len > length) {
                len = length;
            }
            char[] serialId = (entry.fixedSize ? context.getMainText() : context.getDocumentStreamRaw()).readChars(len);
            CharSlice writer = new CharSlice(serialId, new OwnerIndex(entry, offset), start2);
            processText(writer);
            length -= len;
            level++;
            offset = 0;
        }
    }

    private void renderShape(int c, FormatProperties f) throws IOException {
        WrapLayout wrap = context.getPartLayout(depth).getEntry(c);
        if (wrap == null) {
            return;
        }
        DrawingShape shape = context.getFloatingShape(wrap.type, XmlException.subdocTypeIndex(depth));
        if (shape == null) {
            return;
        }
        wrap.applyTo(shape, context.getFileInfo().formatVersion > 193);
        shape.apply(f);
        context.getContentSink().insertShape(shape);
        renderElement(shape);
    }

    private void renderPicture(FormatProperties flags, int fileOffset) {
        if (FieldCodeTypes.isFormField(context.getContentSink().currentFieldType())) {
            context.getDataStream().getInput().seek(fileOffset);
            DocumentSettings2 field = FormFieldIo.readFormField(context.getDataStream());
            context.getContentSink().insertFormField(field, flags);
        }
    }

    private void emitText(FormatProperties flags, CharSlice text, int start, int length) {
        if (length != 0) {
            emitString(new String(text.getChars(), start, length), flags);
        }
    }

    private void renderObject(PictureDescriptor header, FormatProperties flags, int bufferSize) throws IOException {
        ShapeObject objRenderer = context.getShapeAt(bufferSize);
        if (objRenderer == null) {
            return;
        }
        if (isSimpleObject(objRenderer, header)) {
            return;
        }
        objRenderer.apply(flags);
        header.applyScale(objRenderer);
        applyHidden(objRenderer);
        context.getContentSink().insertShape(objRenderer);
    }

    private void renderLines(SectionProperties2 props) throws IOException {
        context.getContentSink().startRow();
        FormatProperties flags = null;
        int remaining = text.totalLength();
        for (int k = 0; k < text.size(); k++) {
            CharSlice e = text.getRun(k);
            for (int v = 0; v < e.getChars().length; ) {
                char c = e.getChars()[v];
                int pos = e.bitPosition(v);
                FormatProperties[] f0 = {flags};
                FlagState[] ff = {null};
                int tc = context.resolveStyle(pos, e.getPosition().getOwner(), f0, ff);
                flags = f0[0];
                FlagState style = ff[0];
                if (tc == pos) {
                    break;
                }
                int count = tc - pos;
                if (!e.isWide()) {
                    count >>= 0;
                } else {
                    count >>= 1;
                }
                int length = count > e.getChars().length - v ? e.getChars().length - v : count;
                processRun(flags, style, e, v, length, remaining == length);
                v += length;
                remaining -= length;
            }
        }
        context.getContentSink().endParagraph(props, flags);
    }

    private void renderSegment(StateBundle sb) throws IOException {
        flowWriter.update(sb.state);
        if (!sb.state.hasChanges()) {
            renderLines(sb.props);
        }
        flowWriter.handleEnd(sb.state, sb.context, text.last().lastChar());
        text.clear();
    }

    private void processRun(FormatProperties flags, FlagState style, CharSlice text, int start, int length, boolean isFinal) throws IOException {
        RunIterator nextMark;
        if (!style.isSpecial && length == 1 && text.getChars()[start] == 21) {
            style.isSpecial = true;
        }
        int end = start + length;
        int base2 = text.absoluteOffset(start) - start;
        boolean isCSFlagSet = false;
        int pos = start;
        for (; pos < end; pos++) {
            int c = base2 + pos;
            if (this.noteMarks.currentKey() == c || this.endNoteMarks.currentKey() == c) {
                isCSFlagSet = true;
            }
            boolean isMarkDue = style.isSpecial
                || this.paragraphMarks.currentKey() == c
                || this.fieldMarks.currentKey() == c
                || this.leftMarks.currentKey() == c
                || this.rightMarks.currentKey() == c
                || this.tabMarks.currentKey() == c
                || this.breakMarks.currentKey() == c
                || isCSFlagSet;
            if (isMarkDue) {
                FormatProperties ef = (FormatProperties) flags.cloneAttrs();
                if (!style.isSpecial && pos > start) {
                    emitText(ef, text, start, pos - start);
                    start = pos;
                }
                this.paragraphMarks.flushKey(c);
                if (this.leftMarks.currentKey() == this.fieldMarks.currentKey()) {
                    this.fieldMarks.flushKey(c);
                    this.leftMarks.flushKey(c);
                    nextMark = this.rightMarks;
                } else {
                    this.leftMarks.flushKey(c);
                    this.rightMarks.flushKey(c);
                    nextMark = this.fieldMarks;
                }
                nextMark.flushKey(c);
                this.tabMarks.flushKey(c);
                this.breakMarks.flushKey(c);
                if (!isCSFlagSet) {
                    if (style.isSpecial) {
                        handleControl(text.getChars()[pos], c, ef, style);
                        start = pos + 1;
                    }
                } else {
                    EmptyFieldHandler handler = this.noteMarks.currentKey() == c ? this.noteMarks : this.endNoteMarks;
                    handler.flushKey(c);
                    int[] attrType = {0};
                    FlaggedRange entry = findStyle(c, attrType);
                    isCSFlagSet = false;
                    if (entry != null && renderEmbedded(entry, attrType[0], text, pos, end, style.isSpecial, ef)) {
                        start = end;
                    }
                }
            }
        }
        if (isFinal) {
            pos--;
        }
        if (pos > start) {
            emitText(flags, text, start, pos - start);
        }
    }

    private void emitString(String text, FormatProperties flags) {
        context.getContentSink().insertPicture(text, flags);
    }

    private static boolean isSimpleObject(ShapeObject obj, PictureDescriptor desc) {
        if (!obj.isSmartArt()) {
            return false;
        }
        if (obj.getTextBox().isEmpty()) {
            return false;
        }
        return desc.bmType == 2;
    }

    private boolean renderEmbedded(FlaggedRange ft, int type, CharSlice text, int start, int end, boolean isBold, FormatProperties flags) throws IOException {
        ft.enabled = text.getChars()[start] == 2;
        String str = null;
        if (!ft.enabled || isBold) {
            if (!ft.enabled) {
                str = new String(text.getChars(), start, end - start);
            }
            context.getContentSink().insertField(type, ft.enabled, str, flags);
            new CellRenderer(context, FootnoteLayout.columnCount(type)).renderRange(ft.getStart(), ft.length());
            context.getContentSink().endFootnote();
            return true;
        }
        return false;
    }

    private boolean isSymbolAt(CharSlice pos, int i) {
        return context.getParagraphFormats().getValueAt(pos.bitPosition(i + 1)) >= 0;
    }

    private void renderDefaultParts() throws IOException {
        renderGroup(0);
        renderGroup(1);
        renderGroup(2);
        renderGroup(3);
        renderGroup(4);
        renderGroup(5);
    }

    private void renderHeaderFooter(int depth2) throws IOException {
        SpanRange range = context.getHeaderFooterRanges().getRangeAt(depth2);
        if (range != null && range.length() > 0) {
            CellRenderer visitor = new CellRenderer(context, 2);
            context.getContentSink().startFootnoteSeparator(depth2);
            visitor.renderRange(range.getStart(), range.length());
            context.getContentSink().restoreContainer();
        }
    }

    private void renderField(int start, FormatProperties flags) throws IOException {
        CommentTables table = context.getCommentTables();
        int id = table.getReferences().getValueAt(start);
        if (id < 0) {
            return;
        }
        AuthorRecord entry = table.getReferences().getRecord(id);
        String comment = table.getString(entry.revision);
        context.getContentSink().insertNote(entry.size, entry.author, comment, entry.date, flags);
        CellRenderer visitor = new CellRenderer(context, 3);
        int start2 = table.getTexts().getPositionAt(id);
        visitor.renderRange(start2, table.getTexts().getPositionAt(id + 1) - start2);
        context.getContentSink().endCell();
    }

    private void renderDrawing(FormatProperties flags, int index) {
        OleEmbedding poolEntry = context.findObjectPool(index);
        if (poolEntry == null) {
            return;
        }
        ShapeObject b = new ShapeObject(context.getDocumentContext());
        b.setLayerIndex(-2);
        b.apply(flags);
        b.setZOrder(0);
        ByteBuffer2 summaryStream = poolEntry.getSummaryStream();
        double width = 1963;
        double height = 1963;
        if (summaryStream != null && summaryStream.length() >= 8) {
            byte[] data = new byte[(int) (summaryStream.length() - 8)];
            summaryStream.seek(0);
            BinaryReader reader = new BinaryReader(summaryStream);
            reader.readShort();
            int width2 = reader.readShort() & 0xFFFF;
            int height2 = reader.readShort() & 0xFFFF;
            reader.readShort();
            summaryStream.read(data, 0, data.length);
            ImageInfo info = ImageInfo.of((int) (width2 / 2540.0d * width), (int) (height2 / 2540.0d * height), width, height);
            ShapeProperties2 props = b.getTextBox();
            byte[] field = ByteSlicer.addHeader(data, info);
            props.setBytes(field);
        }
        ByteBuffer2 source = poolEntry.getPictureStream();
        if (source != null) {
            BinaryReader reader = new BinaryReader(source);
            source.seek(12);
            reader.readShort();
            reader.readShort();
            reader.readShort();
            reader.readShort();
            int left = reader.readInt();
            int top = reader.readInt();
            source.seek(44);
            int right = reader.readInt();
            int bottom = reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            reader.readInt();
            b.setWidthInternal(((Angles.twentiethsToDouble(left) * right) / 1000.0d));
            b.setHeightInternal(((Angles.twentiethsToDouble(top) * bottom) / 1000.0d));
        }
        context.getContentSink().insertShape(b);
    }

    private void refreshStates(int position) {
        BookmarkTable headers = context.getBookmarkTable();
        paragraphMarks.begin(context, headers.getStarts(), position);
        fieldMarks.begin(context, headers.getEnds(), position);
        StyleTable styleTable = context.getSmartTags();
        leftMarks.begin(context, styleTable.getNodes(), position);
        rightMarks.begin(context, styleTable.getRows(), position);
        CommentTables state = context.getCommentTables();
        tabMarks.begin(context, state.getRangeStarts(), position);
        breakMarks.begin(context, state.getRangeEnds(), position);
        FootnoteLayout layout = context.getNoteLayout();
        FootnoteLayout layout2 = context.getEndNoteLayout();
        noteMarks.begin(context, layout.getPositions(), position);
        endNoteMarks.begin(context, layout2.getPositions(), position);
    }

    private void renderEmbeddedObject(FormatProperties flags, int fileOffset) throws IOException {
        context.getDataStream().getInput().seek(fileOffset);
        PictureDescriptor header = new PictureDescriptor(context.getDataStream());
        int headerSize = header.headerSize;
        if (headerSize == 68) {
            int i = header.mfpMm;
            if (i == 8) {
                int bufferSize = Math.max(0, header.lcb - headerSize);
                byte[] data = context.getDataStream().readBytes(bufferSize);
                ShapeObject b = new ShapeObject(context.getDocumentContext(), 75);
                b.setZOrder(0);
                if (data.length > 0) {
                    b.getTextBox().setBytes(data);
                }
                b.apply(flags);
                header.applyScale(b);
                context.getContentSink().insertShape(b);
            } else if (i == 100) {
                renderObject(header, flags, header.lcb - headerSize);
            } else if (i == 102) {
                String tag = XmlException.readStringFlagged(context.getDataStream(), false, false);
                renderObject(header, flags, (header.lcb - header.headerSize) - tag.length() - 1);
            }
        }
    }

    void renderDocument() throws IOException {
        context.getContentSink().restoreContainer();
        renderHeaderFooter(0);
        renderHeaderFooter(1);
        renderHeaderFooter(2);
        renderHeaderFooter(3);
        renderHeaderFooter(4);
        renderHeaderFooter(5);
        PrintSettings bookmark = context.readSectionSetup(0);
        if (bookmark == null) {
            bookmark = new PrintSettings();
        }
        context.getContentSink().insertBookmark(bookmark);
        renderDefaultParts();
        context.getContentSink().startBookmark();
        renderRange(0, context.getFileInfo().mainTextLength);
        context.getContentSink().endHeader();
        context.getContentSink().endSectionMarker();
        context.getContentSink().setHidden(context.hasTrailingPart());
    }

    private void applyHidden(ShapeObject b) {
        boolean isHidden;
        if (context.isLoaded()) {
            isHidden = true;
        } else if (!b.isHidden()) {
            return;
        } else {
            isHidden = false;
        }
        b.setHidden(isHidden);
    }

    private void renderElement(DrawingShape root) throws IOException {
        if (root.isGroupType()) {
            for (DrawingShape obj = (DrawingShape) ((GroupShape) root).getFirstChild2(); obj != null; obj = (DrawingShape) obj.getNextSibling()) {
                renderElement(obj);
            }
            return;
        }
        SpanRange range = context.getPartLayout(depth).getSpan(root.getShapeId());
        if (range != null && range.length() > 0) {
            ShapeObject b = (ShapeObject) root;
            context.getContentSink().startTextBox(b);
            new CellRenderer(context, XmlException.textBoxSubdocType(depth)).renderRange(range.getStart(), range.length());
            context.getContentSink().endTextBox(b);
        }
    }

    private void processText(CharSlice items) throws IOException {
        int start = 0;
        for (int k = 0; k < items.getChars().length; k++) {
            char c = items.getChars()[k];
            if (c == '\r' && context.readSectionSetup(items.absoluteOffset(k + 1)) != null) {
                c = 12;
            }
            if (c != '\f') {
                if (c != '\r') {
                    if (c != '\u0007') {
                        continue;
                    }
                }
                if (!isSymbolAt(items, k)) {
                    continue;
                }
                renderSegment(buildRun(items, start, k));
                start = k + 1;
            } else {
                PrintSettings bookmark = context.readSectionSetup(items.absoluteOffset(k + 1));
                if (bookmark != null) {
                    StateBundle bundle = buildRun(items, start, k);
                    if (bundle.state.count == 0) {
                        renderSegment(bundle);
                        context.getContentSink().endHeader();
                        context.getContentSink().endSectionMarker();
                        this.cellIndex++;
                        context.getContentSink().insertBookmark(bookmark);
                        renderDefaultParts();
                        context.getContentSink().startBookmark();
                    }
                    start = k + 1;
                }
            }
        }
        if (start < items.getChars().length) {
            ListUtils.append(text, new CharSlice(items, start, items.getChars().length));
        }
    }
}
