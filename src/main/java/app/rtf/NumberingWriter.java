package app.rtf;

import pdf.StringUtil;

/**
 * Writes the numbering part (numbering.xml) of a WordprocessingML package: one w:abstractNum per
 * list definition, with its levels, then one w:num per list that paragraphs refer to, with its
 * level overrides. It is the reverse of what NumberingReader2 reads: an abstractNum is numbered
 * by its position, its nsid is the definition's list id, and a w:num points at the abstractNum
 * whose list id it holds.
 */
class NumberingWriter {
    /**
     * A level with this style index names no paragraph style.
     */
    private static final int NO_LEVEL_STYLE = 0xfff;

    private NumberingWriter() {
    }

    /**
     * Writes nothing, and adds no part, when the document has neither list definitions nor
     * lists.
     */
    static void write(PartContext context) {
        ListLevelList lists = context.getFormat().getListLevels();
        if (lists.getListCount() == 0 && lists.getLevelCount() == 0) {
            return;
        }
        DocxElementWriter writer = context.openNewPart("numbering.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.numbering+xml",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering");
        // Pushed so that the paragraph and run property writers reach this part.
        context.pushWriter(writer);
        writer.writeRootElement("w:numbering");
        for (int i = 0; i < lists.getListCount(); i++) {
            writeAbstractNum(lists.getList(i), i, context, writer);
        }
        for (int i = 0; i < lists.getLevelCount(); i++) {
            writeNum(lists.get(i), lists, context, writer);
        }
        writer.endDocument();
        context.popWriter();
    }

    private static void writeAbstractNum(StyleRecord list, int id, PartContext context, DocxElementWriter writer) {
        writer.startElement("w:abstractNum");
        writer.writeIntElement("w:abstractNumId", id);
        // The constructor's arguments are kept as outline level (nsid), index (multi-level type)
        // and list id (template code).
        writer.writeStringElement("w:nsid", FormatUtils.formatHex(list.getOutlineLevel()));
        writer.writeStringElement("w:multiLevelType", ListStyleMaps.formatListType(list.getIndex()));
        writer.writeStringElement("w:tmpl", FormatUtils.formatHex(list.getListId()));
        writer.writeStringElement("w:name", list.getName());
        // A definition that is a numbering style's own list names that style; one that only
        // refers to a numbering style names it and has no levels of its own.
        if (list.isStyleRoot()) {
            writer.writeStringElement("w:styleLink", context.getStringValue(list.getStyleIndex()));
        }
        if (list.isAlias()) {
            writer.writeStringElement("w:numStyleLink", context.getStringValue(list.getStyleIndex()));
        } else {
            ListLevels levels = list.getProperties();
            for (int i = 0; i < levels.size(); i++) {
                writeLevel(levels.get(i), i, context, writer);
            }
        }
        writer.endElement();
    }

    private static void writeLevel(ListLevel level, int index, PartContext context, DocxElementWriter writer) {
        writer.startElement("w:lvl");
        writer.writeIntElement("w:ilvl", index);
        if (level.tentative) {
            writer.writeOnOffAttribute("w:tentative", true);
        }
        writer.writeIntValue("w:start", level.getStart());
        writer.writeStringElement("w:numFmt", ValueConverter2.numberFormatName(Integer.valueOf(level.getNumberFormat())));
        // Stored one lower than written: a stored 0 restarts after level 1.
        if (level.isRestart()) {
            writer.writeIntValue("w:lvlRestart", level.getRestartValue() + 1);
        }
        if (level.getStyleRef() != NO_LEVEL_STYLE) {
            writer.writeStringElement("w:pStyle", context.getStringValue(level.getStyleRef()));
        }
        writer.writeTrueElement("w:isLgl", level.isLegal());
        writer.writeStringElement("w:suff", ListStyleMaps.formatSuffix(level.getSuffix()));
        writer.startElement("w:lvlText");
        writer.writeAttribute("w:val", escapeLevelText(level.getText()));
        writer.endElement();
        if (level.hasPictureBullet()) {
            writer.writeIntValue("w:lvlPicBulletId", level.getPicBulletId());
        }
        if (level.legacy) {
            writer.writeElementIfNotEmpty("w:legacy", "w:legacy", Boolean.TRUE,
                    "w:legacySpace", Integer.valueOf(level.legacySpace),
                    "w:legacyIndent", Integer.valueOf(level.legacyIndent));
        }
        writer.writeStringElement("w:lvlJc", ListStyleMaps.formatJustification(level.getAlignment()));
        ParagraphWriter3.writeParagraphProperties(level.getParagraphProps(), context);
        RunPropertiesWriter.writeRunProperties(level.getCharacterProps(), level.getCharacterProps(), context);
        writer.endElement();
    }

    /**
     * A w:num: its id, the abstractNum it uses, and its level overrides. A list whose definition
     * is not in the document is left out.
     */
    private static void writeNum(StyleContext list, ListLevelList lists, PartContext context, DocxElementWriter writer) {
        int abstractId = lists.indexOfList(list.getStyleIndex());
        if (abstractId < 0) {
            return;
        }
        writer.startElement("w:num");
        writer.writeIntElement("w:numId", list.getLevel());
        writer.writeIntValue("w:abstractNumId", abstractId);
        LevelList overrides = list.getOverrides();
        for (int i = 0; overrides != null && i < overrides.size(); i++) {
            // As NumberingReader2 keeps it: the level index in the state's level, a start
            // override (linked) in depth, a whole replacement level (shared) in the level itself.
            ListLevelOverride state = overrides.getOverride(i);
            int levelIndex = state.getSection().getLevel();
            writer.startElement("w:lvlOverride");
            writer.writeIntElement("w:ilvl", levelIndex);
            if (state.startOverridden) {
                writer.writeIntValue("w:startOverride", state.startAt);
            }
            if (state.formatOverridden) {
                writeLevel(state.getSection(), levelIndex, context, writer);
            }
            writer.endElement();
        }
        writer.endElement();
    }

    /**
     * Level placeholders are kept as the characters 0 to 9 and written as %1 to %10, the form
     * NumberingReader2 reads back. Null gives an empty text.
     */
    static String escapeLevelText(String text) {
        if (!StringUtil.hasText(text)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length() + 4);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 10) {
                builder.append('%').append(c + 1);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
