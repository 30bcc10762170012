/*
 * Reads Word 2003 XML annotation elements through the shared reader from the builder context and
 * turns them into markers, nodes or tracked property revisions. Each entry point builds a
 * CommentProperties from the current element's attributes, returns at once when it has no id, and
 * switches on the index of the annotation name in TAG_NAMES. Insertions and deletions become
 * TypedValue markers, either stored on run properties or held as the builder's start or end marker
 * while nested content is parsed. Bookmark starts and ends are paired through the builder's
 * section map by id. Formatting annotations read nested property elements after cloning and
 * resetting the current attributes, and then store the clone in a TrackedRevision.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.StringIndexMap;
import pdf.XmlCursor;

/**
 * Reads Word 2003 XML ({@code wordml}) annotation elements.
 */
class AnnotationParser
{
    /**
     * The position of each name in this list is the number used by every switch and index check in
     * this class, so inserting or reordering names shifts all of them; for example, "content" must
     * stay at 8 and "r" at 12.
     */
    private static final StringIndexMap TAG_NAMES = new StringIndexMap(
        "Word.Bookmark.Start",
        "Word.Bookmark.End",
        "Word.Comment.Start",
        "Word.Comment.End",
        "Word.Insertion",
        "Word.Deletion",
        "Word.Numbering",
        "Word.Formatting",
        "content",
        "pPr",
        "sectPr",
        "rPr",
        "r",
        "annotation");

    /**
     * Callers pass 0 for insertions and 1 for deletions; the annotation's initials become the text
     * and its type becomes the kind.
     */
    private static TypedValue newBorder(CommentProperties annotation, int type)
    {
        TypedValue border = new TypedValue(type);
        border.setText(annotation.getInitials());
        border.setKind(annotation.getType());

        return border;
    }

    /**
     * Insertion stores a type-0 marker under run attribute 14, and deletion stores a type-1 marker
     * under 12. Formatting merges nested rPr into charProps and returns without setting an
     * attribute. Any other name returns without changes.
     */
    public static void parseTextRange(FormatProperties charProps, AbstractDocumentBuilder context)
    {
        RtfReader xmlReader = context.getSettings();
        CommentProperties annotation = new CommentProperties(xmlReader);
        int offsetPair = 0;
        int pairType = 0;
        
        if (!annotation.hasId()) {
            return;
        }

        switch (TAG_NAMES.indexOf(annotation.getName()))
        {
            case 4: // Word.Insertion
               pairType = 14;
               offsetPair = 0;
               break;

            case 5: // Word.Deletion
                pairType = 12;
                offsetPair = 1;
                break;

            case 7: // Word.Formatting
                // Only a content child is descended into, and only its rPr children are merged.
                // Every other element is skipped so that the next findElement call starts after
                // it.
                while (xmlReader.findElement("annotation"))
                {
                    if (TAG_NAMES.indexOf(xmlReader.getLocalName()) == 8) // content
                    {
                        while (xmlReader.findElement("content"))
                        {
                            if (TAG_NAMES.indexOf(xmlReader.getLocalName()) == 11) // rPr
                            {
                                SectionMerger.mergeRunProperties(context, charProps, annotation);
                            }
                            else
                            {
                                xmlReader.skipElement();
                            }
                        }
                    }
                    else
                    {
                        xmlReader.skipElement();
                    }
                }
                return;
            default:
                return;
        }
        // Only the insertion and deletion cases reach this line, because every other case returns.
        charProps.setAttr(pairType, newBorder(annotation, offsetPair));
    }

    /**
     * Reads an annotation element and adds the node it describes.
     */
    static void parseBookmark(AbstractDocumentBuilder context) throws IOException, ParserConfigurationException, SAXException {
        RtfReader xmlReader = context.getSettings();
        CommentProperties annotation = new CommentProperties(xmlReader);
        Attribute2 elem = null;

        if (!annotation.hasId())
        {
            return;
        }

        switch (TAG_NAMES.indexOf(annotation.getName()))
        {
            // The author value is stored under the id so that the matching Word.Bookmark.End can
            // find it and use it as the bookmark name.
            case 0: // Word.Bookmark.Start
                context.getSectionMap().put(annotation.getId(), annotation.getAuthor());

                StartElement start = new StartElement(context.getDocumentContext(), annotation.getAuthor());
                elem = start;

                // Column bounds are applied only when both are non-negative; for example, colFirst
                // 1 and colLast 3 give level 1 and sub-type 4.
                if ((annotation.getColFirst() >= 0) && (annotation.getColLast() >= 0))
                {
                    start.setLevel(annotation.getColFirst());
                    start.setSubType(annotation.getColLast() + 1);
                }
                break;

            case 1: // Word.Bookmark.End
                // An end whose id has no stored start adds nothing. The entry is removed after the
                // node is added, so a second end with the same id also adds nothing.
                String name = (String) context.getSectionMap().get((Object)annotation.getId());

                if (name != null)
                {
                    context.addNode(new NamedObject(context.getDocumentContext(), name));
                    context.getSectionMap().remove(Integer.valueOf(annotation.getId()));
                }
                return;

            case 2: // Word.Comment.Start
                elem = new IndexedElement(context.getDocumentContext(), annotation.getId());
                break;

            case 3: // Word.Comment.End
                elem = new IntValueRecord(context.getDocumentContext(), annotation.getId());
                break;

            case 4: // Word.Insertion
                // The marker is set only while the nested content is parsed, so runs read inside
                // it see the marker, and the outer marker is restored afterwards.
                TypedValue outerStart = context.startMarker;
                context.startMarker = newBorder(annotation, 0);
                parseAnnotationContent(context);
                context.startMarker = outerStart;
                return;

            case 5: // Word.Deletion
                // Works like the insertion case but swaps the end marker with a type-1 border.
                // Saving and restoring the outer value lets nested deletions stack.
                TypedValue outerEnd = context.endMarker;
                context.endMarker = newBorder(annotation, 1);
                parseAnnotationContent(context);
                context.endMarker = outerEnd;
                return;

            default:
                return;
        }

        // Append the element to the output
        context.addNode(elem);
    }

    /**
     * Handles only Word.Formatting at paragraph level: pPr children of its content are merged into
     * paraProps and charProps, and any other annotation name leaves both unchanged.
     */
    public static void parseCommentContent(
        AbstractDocumentBuilder context,
        SectionProperties2 paraProps,
        FormatProperties charProps
        ) throws IOException, ParserConfigurationException, SAXException
    {
        RtfReader xmlReader = context.getSettings();
        CommentProperties annotation = new CommentProperties(xmlReader);

        if (!annotation.hasId())
        {
            return;
        }

        switch (TAG_NAMES.indexOf(annotation.getName()))
        {
            case 7: // Word.Formatting
                while (xmlReader.findElement("annotation"))
                {
                    if (TAG_NAMES.indexOf(xmlReader.getLocalName()) == 8) // content
                    {
                        while (xmlReader.findElement("content"))
                        {
                            if (TAG_NAMES.indexOf(xmlReader.getLocalName()) == 9) // pPr
                            {
                                SectionMerger.mergeParagraphProperties(context, paraProps, charProps, annotation);
                            }
                            else
                            {
                                xmlReader.skipElement();
                            }
                        }
                    }
                    else
                    {
                        xmlReader.skipElement();
                    }
                }
                break;
        }
    }

    /**
     * A sectPr inside formatting content is read through SectionPropertiesReader for the current
     * node's nearest ancestor of type 2. Afterwards, swapValues is called between the saved clone
     * and docProps, and the clone becomes docProps' root state with the annotation's initials and
     * type.
     */
    public static void parseFootnoteRef(
        PrintSettings docProps,
        AbstractDocumentBuilder context
        ) throws IOException, ParserConfigurationException, SAXException
    {
        RtfReader xmlReader = context.getSettings();
        CommentProperties annotation = new CommentProperties(xmlReader);

        if (!annotation.hasId())
        {
            return;
        }

        switch (TAG_NAMES.indexOf(annotation.getName()))
        {
            case 7: // Word.Formatting
                while (xmlReader.findElement("annotation"))
                {
                    if (TAG_NAMES.indexOf(xmlReader.getLocalName()) == 8) // content
                    {
                        while (xmlReader.findElement("content"))
                        {
                            if (TAG_NAMES.indexOf(xmlReader.getLocalName()) == 10) // sectPr
                            {
                                // The clone is taken before the reset so that the attributes
                                // present before the revision are kept in the TrackedRevision.
                                ContentContext backup = (ContentContext)docProps.cloneAttrs();
                                docProps.resetAttrs();

                                SectionPropertiesReader.read(context, (SectionNode)context.getCurrentNode().getAncestorOfType(2));

                                backup.swapValues(docProps);
                                docProps.setRootState(new TrackedRevision(backup, annotation.getInitials(), annotation.getType()));
                            }
                            else
                            {
                                xmlReader.skipElement();
                            }
                        }
                    }
                    else
                    {
                        xmlReader.skipElement();
                    }
                }
                break;
        }
    }

    /**
     * Unlike the methods above, the whole content element is handed to
     * TableCellReader.readCellProperties, with no inner loop over its children.
     */
    public static void parseParagraphAnnotation(
        ParagraphProperties paraProps,
        AbstractDocumentBuilder context
        )
    {
        RtfReader xmlReader = context.getSettings();
        CommentProperties annotation = new CommentProperties(xmlReader);

        if (!annotation.hasId())
        {
            return;
        }

        switch (TAG_NAMES.indexOf(annotation.getName()))
        {
            case 7: // Word.Formatting
                while (xmlReader.findElement("annotation"))
                {
                    if (TAG_NAMES.indexOf(xmlReader.getLocalName()) == 8) // content
                    {
                        ContentContext backup = (ContentContext)paraProps.cloneAttrs();
                        paraProps.resetAttrs();

                        TableCellReader.readCellProperties(context, paraProps);

                        backup.swapValues(paraProps);
                        paraProps.setRootState(new TrackedRevision(backup, annotation.getInitials(), annotation.getType()));
                    }
                    else
                    {
                        xmlReader.skipElement();
                    }
                }
                break;
        }
    }

    /**
     * Insertion marks the new CellProperties as hidden, and numbering fills its levels from the
     * original format string and locks it. Only these two cases store it as the style's footnote
     * body; any other name returns first.
     */
    public static void parseFormatElement(SectionProperties2 style, RtfReader xmlReader)
    {
        CommentProperties annotation = new CommentProperties(xmlReader);

        if (!annotation.hasId())
        {
            return;
        }

        CellProperties formatElement = new CellProperties();
        formatElement.setName(annotation.getInitials());
        formatElement.setDate(annotation.getType());

        switch (TAG_NAMES.indexOf(annotation.getName()))
        {
            case 4: // Word.Insertion
                formatElement.setHidden(true);
                break;

            case 6: // Word.Numbering
                parseFormatString(formatElement, annotation.getOriginal());
                formatElement.setLocked(true);
                break;

            default:
                return;
        }

        style.setFootnoteBody(formatElement);
    }

    /**
     * Reads the '%' entries of a format string into the level arrays of {@code obj}
     * and stores the collected pattern.
     */
    static void parseFormatString(CellProperties obj, String formatString)
    {
        // Each entry takes at least seven characters: '%', a level digit, then single characters
        // at offsets 3 and 5, with offsets 2, 4 and 6 ignored. For "%1:2:3:.", the level '1'
        // becomes char 0 in the prefix, bytes[0]=1, spans[0]=2, widths[0]=3, and '.' is appended,
        // so the pattern is char 0 followed by '.'. A string that ends early makes charAt throw.
        StringBuilder prefix = new StringBuilder();
        int bytePtr = 0;
        int i = 0;

        while ((i < formatString.length()) && (formatString.charAt(i) == '%'))
        {
            int type = formatString.charAt(++i) - '1';
            prefix.append((char)type);
            obj.getBytes()[bytePtr] = (byte)prefix.length();

            i += 2;
            obj.getSpans()[bytePtr] = formatString.charAt(i) - '0';

            i += 2;
            obj.getWidths()[bytePtr] = formatString.charAt(i) - '0';

            i += 2;
            // At most one separator character follows an entry, and it is kept in the pattern only
            // when it does not start another entry.
            if ((i < formatString.length()) && (formatString.charAt(i) != '%'))
                prefix.append(formatString.charAt(i++));

            bytePtr++;
        }

        obj.setPattern(prefix.toString());
    }

    /**
     * Formatting content is read as table properties via TblPrReader with false, using the same
     * clone, reset and swap sequence as the other revision readers.
     */
    public static void parseDrawing(StyleProperties style, AbstractDocumentBuilder context)
    {
        RtfReader xmlReader = context.getSettings();
        CommentProperties annotation = new CommentProperties(xmlReader);

        if (!annotation.hasId())
        {
            return;
        }

        switch (TAG_NAMES.indexOf(annotation.getName()))
        {
            case 7: // Word.Formatting
                while (xmlReader.findElement("annotation"))
                {
                    if (TAG_NAMES.indexOf(xmlReader.getLocalName()) == 8) // content
                    {
                        ContentContext backup = (ContentContext)style.cloneAttrs();
                        style.resetAttrs();

                        TblPrReader.readTblPr(style, context, false);

                        backup.swapValues(style);
                        style.setRootState(new TrackedRevision(backup, annotation.getInitials(), annotation.getType()));
                    }
                    else
                    {
                        xmlReader.skipElement();
                    }
                }
                break;
        }
    }

    /**
     * Uses isWordComment instead of the id check and returns null when it fails. Every content
     * child is written into the new note through ContentWalker, and the note is returned to the
     * caller rather than added here.
     */
    static Comment parseTable(FormatProperties rPr, AbstractDocumentBuilder context)
        throws IOException, ParserConfigurationException, SAXException
    {
        RtfReader xmlReader = context.getSettings();
        CommentProperties annotation = new CommentProperties(xmlReader);
        Comment note = null;

        if (!annotation.isWordComment())
        {
            return null;
        }

        note = new Comment(context.getDocumentContext(), rPr);

        note.setIndent(annotation.getId());
        note.setAuthor(annotation.getInitials());
        note.setInitials(annotation.getDate());
        note.setDate(annotation.getType());

        while (xmlReader.findElement("annotation"))
        {
            if (TAG_NAMES.indexOf(xmlReader.getLocalName()) == 8) // content
            {
                ContentWalker.writeWithContext(context, note);
            }
            else
            {
                xmlReader.skipElement();
            }
        }

        return note;
    }

    /**
     * Reads the annotation content.
     */
    private static void parseAnnotationContent(AbstractDocumentBuilder context) throws IOException, ParserConfigurationException, SAXException {
        // Runs go to RunParser while the caller's start or end marker is set. Nested annotations
        // recurse through parseBookmark, so inner insertions and deletions replace and later
        // restore the markers.
        XmlCursor xmlReader = context.getSettings();

        while (xmlReader.findElement("annotation"))
        {
            if (TAG_NAMES.indexOf(xmlReader.getLocalName()) == 8) // content
            {
                while (xmlReader.findElement("content"))
                {
                    switch (TAG_NAMES.indexOf(xmlReader.getLocalName()))
                    {
                        case 12: // r
                            RunParser.parseBody(context);
                            break;

                        case 13: // annotation
                            parseBookmark(context);
                            break;

                        default:
                            xmlReader.skipElement();
                            break;
                    }
                }
            }
            else
            {
                xmlReader.skipElement();
            }
        }
    }
}
