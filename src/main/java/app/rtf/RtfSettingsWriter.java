/*
 * Writes the document-wide settings block of an RTF export as a run of flag, numeric and group
 * controls. writeDocument is the only entry point. It takes the document's settings and the
 * RtfWriter from the ParseContext, then calls each section writer in a fixed order between two
 * newlines; that order is the order in which the controls appear in the output. Footnote
 * separators are written by sending their paragraph content through the context's lexer visitor,
 * so that part depends on the visitor and writer that the context shares.
 */
package app.rtf;

import java.util.Iterator;
import pdf.ColorModels;

class RtfSettingsWriter {

    static void writeDocument(ParseContext context) {
        // Settings and render options come from the document's owner node, while the output writer
        // is the context's style stack.
        Document2 node = context.getDocument().owner;
        DocumentSettings settings = node.getFillSettings();
        RtfWriter out = context.getStyleStack();

        out.newline();
        writeLinks(settings, out);
        writeDocumentFlags(settings, out);
        // The read-only writer receives only the write-protection object, not the whole settings.
        writeViewSettings(node.getRenderOptions(), out);
        writeNotes(context, node);
        writeFacing(settings, out);
        writeLayoutFlags(settings, out);
        writeFormFlags(settings, out);
        writeProtection(settings, out);
        writeReadonly(settings.writeProtection, out);
        writeRevisions(settings, out);
        writeKerning(settings, out);
        writeDrawingGrid(settings, out);
        writePageBorders(settings, out);
        out.newline();
    }

    private static void writeNotes(ParseContext context, Document2 node) {
        RtfWriter out = context.getStyleStack();
        // \fet takes 0, 1 or 2 from getSectionFlags, which reads the context's token index and
        // group level.
        out.writeNamedInt("\\fet", getSectionFlags(context));
        // Separator slots 0 to 5 map in order to the footnote separator, continuation separator
        // and continuation notice, then their endnote counterparts; an empty slot writes nothing.
        writeNoteSeparator(context, "\\*\\ftnsep", node.getNoteSeparators().getSeparator(0));
        writeNoteSeparator(context, "\\*\\ftnsepc", node.getNoteSeparators().getSeparator(1));
        writeNoteSeparator(context, "\\*\\ftncn", node.getNoteSeparators().getSeparator(2));
        writeNoteSeparator(context, "\\*\\aftnsep", node.getNoteSeparators().getSeparator(3));
        writeNoteSeparator(context, "\\*\\aftnsepc", node.getNoteSeparators().getSeparator(4));
        writeNoteSeparator(context, "\\*\\aftncn", node.getNoteSeparators().getSeparator(5));
        NodeAttributes rs = node.getFillSettings().notePr;
        writeNoteNumbering(out, node, rs);
        // Only a null start is skipped; a non-null value must be an Integer, and it is passed with
        // 1 as the reference value.
        Object startNumber = rs.getAttr(2520);
        if (startNumber != null)
            out.writeControlIfChanged("\\ftnstart", ((Integer) startNumber)
                    .intValue(), 1);
        startNumber = rs.getAttr(2620);
        if (startNumber != null)
            out.writeControlIfChanged("\\aftnstart", ((Integer) startNumber)
                    .intValue(), 1);
        // Restart and numbering-style keywords come from KeywordTables lookups on the raw
        // attributes, which can be null when unset.
        out.writeGroupText(KeywordTables.footnoteRestartKeyword(rs.getAttr(2510)));
        out.writeGroupText(KeywordTables
                .autoFootnoteRestartKeyword(rs.getAttr(2610)));
        out.writeGroupText(KeywordTables.numberingKeyword(rs.getAttr(2530)));
        out.writeGroupText(KeywordTables
                .autoNumberingKeyword(rs.getAttr(2630)));
    }

    private static void writeNoteSeparator(ParseContext context, String controlName, FieldNode note) {
        // A null separator writes nothing, not even an empty group.
        if (note == null) {
            return;
        }
        // The group opened here is closed after the content on every non-null path, so the output
        // stays balanced whether or not the first child is a paragraph.
        context.getStyleStack().openControl(controlName);
        ParagraphElement p = ColorModels.tryCast(note.getFirstChild2(), ParagraphElement.class);
        // When tryCast gives null, only the opened and closed group is written.
        if (p != null) {
            // The calls run in this order: visitLeave on the paragraph, then visit on a leading
            // SymbolRun if there is one, then visit on the paragraph.
            context.getLexer().visitLeave(p);
            SymbolRun s = ColorModels.tryCast(p.getFirstChild2(), SymbolRun.class);
            if (s != null) {
                context.getLexer().visit(s);
            }
            context.getLexer().visit(p);
        }
        context.getStyleStack().closeGroup();
    }

    private static void writeNoteNumbering(RtfWriter out, Document2 node,
            NodeAttributes rs) {
        // Set by the first footnote of type 0 that is not auto-numbered, among the nodes of type
        // 14 gathered with the true flag; the loop stops at that note.
        boolean hasAutoNumberedNote = false;
        for (Iterator<? extends Footnote> it = node.nodesOfType(14, true).iterator(); it
                .hasNext();) {
            Footnote note = it.next();
            if (note.getFootnoteType() == 0 && !note.isAutoNumbered()) {
                hasAutoNumberedNote = true;
                break;
            }
        }
        // With such a note present, key 2500 falls back to its default; otherwise the raw value,
        // possibly null, goes to the keyword table.
        Object endnoteStart = hasAutoNumberedNote ? rs
                .getAttrOrDefault(2500) : rs
                .getAttr(2500);
        out.writeGroupText(KeywordTables.endnoteKeyword(endnoteStart));
        out.writeGroupText(KeywordTables
                .autoEndnoteKeyword(rs.getAttr(2600)));
    }

    private static void writeDocumentFlags(DocumentSettings settings,
            RtfWriter out) {
        out.writeControlIfChanged("\\deftab", settings.defaultTabStop, 720);
        out
                .writeControlIfDifferent("\\hyphhotz", settings.hyphenationHotZone,
                        360, true);
        out.writeControlIfChanged("\\hyphconsec", settings.hyphenationConsecutiveLimit, 0);
        out.writeFlag("\\hyphcaps0", settings.noHyphenateCaps);
        out.writeFlag("\\hyphauto", settings.hyphenateAuto);
        out.writeFlag("\\fracwidth", settings.fractionalWidths);
        out.writeOptionalKeyValue("\\*\\template", settings.templatePath);
        out.writeFlag("\\psover", settings.printPostScriptOverText);
        // These three language controls are written unconditionally, whatever the settings hold.
        out.writeGroupText("\\deflang1033");
        out.writeGroupText("\\deflangfe2052");
        out.writeGroupText("\\adeflang1025");
        out.writeControlIfChanged("\\doctype", settings.documentType, 0);
        out.writeFlag("\\fromhtml", settings.fromHtml);
        out.writeGroupText(KeywordTables.endnoteKeyword(settings.endnotePlacement));
        out.writeFlag("\\showplaceholdtext", settings.showPlaceholderText);
        // Inverted setting: the flag follows hideXmlErrors being false.
        out.writeFlag("\\showxmlerrors1", !settings.hideXmlErrors);
        out.writeFlag("\\validatexml1", settings.validateXml);
        out.writeFlag("\\ignoremixedcontent1", settings.ignoreMixedContent);
        out.writeFlag("\\saveinvalidxml1", settings.saveInvalidXml);
        out.writeFlag("\\usexform", settings.useXslTransform);
        out.writeOptionalKeyValue("\\*\\xform", settings.xslTransform);
        out.writeFlag("\\stylelockqfset", settings.styleLockQuickStyleSet);
        out.writeFlag("\\stylelocktheme", settings.styleLockTheme);
        // The filter group is written only when the value is not 20516; the cast keeps the low 16
        // bits, so 40000 would be written as -25536.
        if (settings.formattingFilter != 20516) {
            out.openControl("\\*\\wgrffmtfilter");
            out.writeShort((short) settings.formattingFilter);
            out.closeGroup();
        }
        // The sort method is converted through TableStyleMaps before it is paired with 1.
        out.writeControlIfChanged("\\stylesortmethod",
                TableStyleMaps
                        .convertLayoutIndex(settings.stylePaneSortMethod), 1);
    }

    private static void writeViewSettings(ViewOptions2 opts, RtfWriter out) {
        out.writeControlIfChanged("\\viewkind", opts.getIndentWidth(), 4);
        out.writeNamedInt("\\viewscale", opts.getPageZoom());
        out.writeControlIfChanged("\\viewzk", opts.getStartOffset(), 0);
        out.writeFlag("\\viewbksp1", opts.isWrapText());
        out.writeFlag("\\viewnobound1", opts.isShowGrid());
    }

    private static void writeReadonly(WriteProtection sameAsSubdocument, RtfWriter out) {
        // prepareHash runs before the reservation hash is read, and the hash goes out through
        // FontTableWriter2's entry writer under the \*\writereservhash destination.
        out.writeFlag("\\readonlyrecommended", sameAsSubdocument.isReadOnlyRecommended());
        sameAsSubdocument.prepareHash();
        FontTableWriter2.writeFontEntry(out, "\\*\\writereservhash",
                sameAsSubdocument.getWriteReservationHash());
    }

    private static int getSectionFlags(ParseContext context) {
        // Returns 2 when both the token index and the group level are positive, 1 when only the
        // token index is, and 0 when the token index is zero or negative.
        if (context.getTokenIndex() > 0) {
            if (context.getGroupLevel() > 0)
                return 2;
            return 1;
        }
        return 0;
    }

    private static void writeFacing(DocumentSettings settings, RtfWriter out) {
        out.writeFlag("\\facingp", settings.facingPages);
        out.writeFlag("\\margmirror", settings.mirrorMargins);
        out.writeFlag("\\gutterprl", settings.gutterRtl);
        out.writeFlag("\\widowctrl", settings.widowControl);
        out.writeFlag("\\twoonone", settings.twoPagesOnOne);
        out.writeFlag("\\bookfold", settings.bookFold);
        out.writeFlag("\\bookfoldrev", settings.bookFoldRevPrinting);
        // \bookfoldsheets is written whenever either book-fold mode is set, e.g. bookFold false
        // with bookFoldRevPrinting true still writes it.
        if (settings.bookFold || settings.bookFoldRevPrinting)
            out.writeNamedInt("\\bookfoldsheets", settings.bookFoldSheets);
    }

    private static void writeLinks(DocumentSettings settings, RtfWriter out) {
        out.writeFlag("\\linkstyles", settings.linkStyles);
    }

    private static void writeLayoutFlags(DocumentSettings settings,
            RtfWriter out) {
        CompatSettings compat = settings.compatSettings;
        // Many controls here name the opposite of their compatibility getter, so that getter's
        // result is negated; the rest pass it through, and each line pairs one control with one
        // getter.
        out.writeFlag("\\nospaceforul", !compat.spaceForUnderline());
        out.writeFlag("\\nolnhtadjtbl", !compat.adjustLineHeightInTable());
        out.writeFlag("\\alntblind", !compat.useTableIndentAlignment());
        out.writeFlag("\\lyttblrtgr", !compat.useTableGridLayout());
        out.writeFlag("\\nogrowautofit", !compat.growAutofit());
        out.writeFlag("\\oldas", compat.oldAutoSpace());
        out.writeFlag("\\dntblnsbdb", !compat.balanceSingleDoubleByte());
        out.writeFlag("\\otblrul", compat.oldTableRules());
        out.writeFlag("\\noxlattoyen", !compat.backslashToYen());
        out.writeFlag("\\wpjst", compat.wordPerfectJustification());
        out.writeFlag("\\notabind", compat.noTabIndent());
        out.writeFlag("\\noextrasprl", compat.noExtraSpaceRaiseLower());
        out.writeFlag("\\nolead", compat.noLeading());
        out.writeFlag("\\wrppunct", !compat.noWrapPunctuation());
        out.writeFlag("\\nocolbal", compat.noColumnBalance());
        out.writeFlag("\\transmf", compat.transparentMetafiles());
        out.writeFlag("\\nobrkwrptbl", !compat.breakWrappedTables());
        out.writeFlag("\\lytexcttp", compat.layoutExactTextTop());
        out.writeFlag("\\expshrtn", !compat.noExpandShiftReturn());
        out.writeFlag("\\snaptogridincell", !compat.noSnapToGridInCell());
        out.writeFlag("\\asianbrkrule", !compat.noAsianBreakRules());
        out.writeFlag("\\htmautsp", !compat.noHtmlAutoSpacing());
        out.writeFlag("\\noultrlspc", !compat.underlineTrailingSpaces());
        out.writeFlag("\\truncex", compat.truncateExtraSpace());
        out.writeFlag("\\useltbaln", !compat.noLineBaselineAlign());
        out.writeFlag("\\splytwnine", !compat.noWord97ShapeLayout());
        out.writeFlag("\\ftnlytwnine", !compat.noWord97FootnoteLayout());
        out.writeFlag("\\lytcalctblwd", !compat.noCalculatedTableWidth());
        out.writeFlag("\\oldlinewrap", compat.oldLineWrap());
        out.writeFlag("\\bdbfhdr", compat.bodyBeforeHeader());
        out.writeFlag("\\prcolbl", compat.printColorsBlack());
        out.writeFlag("\\allowfieldendsel", !compat.noFieldEndSelection());
        out.writeFlag("\\wpsp", compat.wordPerfectSpaceWidth());
        out.writeFlag("\\brkfrm", compat.breakFrames());
        out.writeFlag("\\subfontbysize", compat.substituteFontBySize());
        out.writeFlag("\\sprsbsp", compat.suppressSpaceBeforePageBreak());
        out.writeFlag("\\sprstsp", compat.suppressTopSpacing());
        out.writeFlag("\\sprstsm", compat.suppressTopSpacingMac());
        out.writeFlag("\\sprslnsp", compat.suppressLineSpacing());
        out.writeFlag("\\sprsspbf", compat.suppressSpaceBefore());
        out.writeFlag("\\swpbdr", compat.swapBorders());
        out.writeFlag("\\cvmme", compat.convertMailMerge());
        out.writeFlag("\\truncatefontheight", compat.truncateFontHeight());
        out.writeFlag("\\msmcap", compat.macSmallCaps());
        out.writeFlag("\\ApplyBrkRules", compat.applyBreakRules());
        out.writeFlag("\\lytprtmet", compat.layoutWithPrinterMetrics());
        out.writeFlag("\\newtblstyruls", !compat.oldTableStyleRules());
        out.writeFlag("\\bdrrlswsix", compat.word6BorderRules());
        out.writeFlag("\\lnbrkrule", !compat.noLineBreakRule());
        out.writeFlag("\\wraptrsp", compat.wrapTrailingSpaces());
    }

    private static void writeFormFlags(DocumentSettings settings, RtfWriter out) {
        out.writeFlag("\\formshade", !settings.noFormShading);
        out.writeFlag("\\printdata", settings.printFormsData);
    }

    private static void writeProtection(DocumentSettings settings, RtfWriter out) {
        StylePaneSettings protection = settings.protection;
        boolean fix = false;
        // Edit mode -1 skips edit protection entirely; a mode outside 0..3 writes no protection
        // keyword but still gets \enforceprot1 and \protlevel.
        if (protection.getEditMode() != -1) {
            switch (protection.getEditMode()) {
            case 0:
                out.writeGroupText("\\revprot");
                break;
            case 2:
                out.writeGroupText("\\formprot");
                break;
            case 1:
                out.writeGroupText("\\annotprot");
                // fix records that \annotprot has already been written, which happens for modes 1
                // and 3.
                fix = true;
                break;
            case 3:
                out.writeGroupText("\\annotprot");
                out.writeGroupText("\\readprot");
                fix = true;
                break;
            }
            out.writeFlag("\\enforceprot1", protection.isEnforced());
            out.writeNamedInt("\\protlevel", protection.getEditMode());
        }
        if (protection.isFormattingRestricted()) {
            // Because the flag is !fix, mode 1 or 3 with restricted formatting emits \annotprot
            // once, while mode 0 gives both \revprot and \annotprot.
            out.writeFlag("\\annotprot", !fix);
            out.writeGroupText("\\stylelock");
            out.writeGroupText("\\stylelockenforced");
            out.writeGroupText("\\stylelockbackcomp");
            out
                    .writeFlag("\\autofmtoverride", settings.protection
                            .isAutoFormatOverride());
        }
    }

    private static void writeRevisions(DocumentSettings settings, RtfWriter out) {
        out.writeFlag("\\revisions", settings.trackRevisions);
    }

    private static void writeKerning(DocumentSettings settings, RtfWriter out) {
        out.writeFlag("\\nojkernpunct", !settings.kernPunctuation);
    }

    private static void writeDrawingGrid(DocumentSettings settings,
            RtfWriter out) {
        // Spacing and origin are paired with 120, 120, 1701 and 1984 plus the same true argument;
        // the show counts use 3 and 0.
        out.writeControlIfDifferent("\\dghspace", settings.gridHorizontalSpacing, 120, true);
        out.writeControlIfDifferent("\\dgvspace", settings.gridVerticalSpacing, 120, true);
        out.writeControlIfDifferent("\\dghorigin", settings.gridHorizontalOrigin, 1701, true);
        out.writeControlIfDifferent("\\dgvorigin", settings.gridVerticalOrigin, 1984, true);
        out.writeControlIfChanged("\\dghshow", settings.gridHorizontalEvery, 3);
        out.writeControlIfChanged("\\dgvshow", settings.gridVerticalEvery, 0);
        out.writeFlag("\\dgmargin", settings.gridFromMargins);
    }

    private static void writePageBorders(DocumentSettings settings, RtfWriter out) {
        // The header and footer flags are the negations of the exclude settings.
        out.writeFlag("\\pgbrdrhead", !settings.pageBorderExcludeHeader);
        out.writeFlag("\\pgbrdrfoot", !settings.pageBorderExcludeFooter);
        out.writeFlag("\\pgbrdrsnap", settings.pageBorderAlignText);
    }
}
