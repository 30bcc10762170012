/*
 * Reads numbering markup into the document's list structures: picture bullets, list definitions
 * with their levels, and list instances with per-level overrides. readLists dispatches each child
 * of lists. readListDefinition and readListInstance both call readLevel to fill a ListLevel from a
 * lvl element. Definitions are stored in the reader's definition map under their listDefId, and
 * list instances look them up there when they are read, so a definition must come before the
 * instances that cite it. Style links and pStyle values are only recorded while reading and are
 * turned into indices later by resolveDeferred.
 */
package app.rtf;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.ListUtils;
import pdf.StringIndexMap;
import pdf.XmlCursor;

class NumberingReader {
    /**
     * Each name's position is its case number in every switch here. lvl (11) is read under both
     * listDef and lvlOverride, and legacy (22) is both an element and one of that element's own
     * attributes.
     */
    private static final StringIndexMap LIST_TAGS;

    // level text placeholders %1..%9 become the characters 0..8
    private static String replacePlaceholders(String pattern) {
        for (int i = 0; i < 10; ++i) {
            pattern = pattern.replace("%" + (i + 1), Character.toString((char)i));
        }
        return pattern;
    }

    static void readLists(DocumentBinaryReader reader) throws IOException, ParserConfigurationException, SAXException {
        XmlCursor rtfReader = reader.getSettings();
        // Children other than listPicBullet, listDef and list are skipped.
        while (rtfReader.findElement("lists")) {
            switch (NumberingReader.LIST_TAGS.indexOf(rtfReader.getLocalName())) {
                case 0: {
                    readPictureBullets(reader);
                    continue;
                }
                case 1: {
                    readListDefinition(reader);
                    continue;
                }
                case 2: {
                    readListInstance(reader);
                    continue;
                }
                default: {
                    rtfReader.skipElement();
                    continue;
                }
            }
        }
    }

    /**
     * Attributes of the level element are read before its children. The tentative flag comes from
     * "tentative".
     */
    private static void readLevel(ListLevel level, DocumentBinaryReader reader) throws IOException, ParserConfigurationException, SAXException {
        RtfReader rtfReader = reader.getSettings();
        // Holds the tentative attribute's value, and stays false when that attribute is absent.
        boolean resetBases = false;
        while (rtfReader.hasMoreAttributes()) {
            switch (NumberingReader.LIST_TAGS.indexOf(rtfReader.getLocalName())) {
                case 12: {
                    // The tplc value is read as hexadecimal through FormatUtils.parseHex.
                    level.setTemplateCode(FormatUtils.parseHex(rtfReader.getText()));
                    continue;
                }
                case 13: {
                    resetBases = rtfReader.isOn();
                    continue;
                }
                default: {
                    continue;
                }
            }
        }
        // These are set for every level read and before any child, so the base level is 0 whatever
        // the ListLevel held before.
        level.tentative = resetBases;
        level.setBaseLevel(0);
        while (rtfReader.findElement("lvl")) {
            switch (NumberingReader.LIST_TAGS.indexOf(rtfReader.getLocalName())) {
                case 20: {
                    // For lvlText attributes, val gives the text with placeholders replaced, null
                    // when on gives an empty string, and null when off is ignored. If both are
                    // present, the later attribute wins.
                    while (rtfReader.hasMoreAttributes()) {
                        boolean useText;
                        switch (NumberingReader.LIST_TAGS.indexOf(rtfReader.getLocalName())) {
                            case 26: {
                                useText = true;
                                break;
                            }
                            case 27: {
                                useText = false;
                                if (!rtfReader.isOn()) {
                                    continue;
                                }
                                break;
                            }
                            default: {
                                continue;
                            }
                        }
                        String text = useText ? replacePlaceholders(rtfReader.getText()) : "";
                        level.setText(text);
                    }
                    continue;
                }
                case 25: {
                    RunPropertyReader.readRunProperties(reader, level.getCharProps());
                    continue;
                }
                case 24: {
                    // pPr fills both the paragraph properties and the character properties of the
                    // level.
                    ParagraphPropertyReader.readParagraphProperties(reader, level.getParagraphProps(), level.getCharProps());
                    continue;
                }
                case 23: {
                    level.setAlignment(EnumMappings.alignCode(rtfReader.getValAttribute()));
                    continue;
                }
                case 22: {
                    // The legacy element's attributes set the flag, the spacing and the indent.
                    while (rtfReader.hasMoreAttributes()) {
                        switch (NumberingReader.LIST_TAGS.indexOf(rtfReader.getLocalName())) {
                            case 22: {
                                level.legacy = rtfReader.isOn();
                                continue;
                            }
                            case 28: {
                                level.legacySpace = rtfReader.getIntValue();
                                continue;
                            }
                            case 29: {
                                level.legacyIndent = rtfReader.getIntValue();
                                continue;
                            }
                            default: {
                                continue;
                            }
                        }
                    }
                    continue;
                }
                case 21: {
                    level.setPictureBulletId(rtfReader.getValInt());
                    continue;
                }
                case 14: {
                    level.setStart(rtfReader.getValInt());
                    continue;
                }
                case 18: {
                    level.setLegal(rtfReader.getValBoolean());
                    continue;
                }
                case 17: {
                    // The pStyle name is only stored against the level here; resolveDeferred turns
                    // it into an index.
                    reader.getLevelPictures().put(level, rtfReader.getValAttribute());
                    continue;
                }
                case 16: {
                    // The stored restart value is one less than the attribute: for example, 1
                    // becomes 0.
                    level.setRestartValue(rtfReader.getValInt() - 1);
                    continue;
                }
                case 19: {
                    level.setSuffix(EnumMappings.tabLeaderCode(rtfReader.getValAttribute()));
                    continue;
                }
                case 15: {
                    level.setFormat(rtfReader.getValInt());
                    continue;
                }
                default: {
                    continue;
                }
            }
        }
    }

    /**
     * Picture bullets must arrive with ids 0, 1, 2 and so on. The listPicBulletId attribute has to
     * equal the number of bullet shapes already added, or an IllegalStateException is thrown.
     * Example: with two shapes stored, the next id must be 2.
     */
    private static void readPictureBullets(DocumentBinaryReader reader) throws IOException, ParserConfigurationException, SAXException {
        XmlCursor rtfReader = reader.getSettings();
        if (rtfReader.getInt("listPicBulletId", 0) != reader.getDocumentContext().getListLevels().getBulletShapeCount()) {
            throw new IllegalStateException("Picture bullet ids out of sequence are not yet supported.");
        }
        while (rtfReader.findElement("listPicBullet")) {
            switch (NumberingReader.LIST_TAGS.indexOf(rtfReader.getLocalName())) {
                case 3: {
                    // Each pict child is read through VmlImporter and cast to ShapeObject before
                    // being added as a bullet shape.
                    final ShapeObject pict = (ShapeObject)VmlImporter.readObjectContainer(reader);
                    reader.getDocumentContext().getListLevels().addBulletShape(pict);
                    continue;
                }
                default: {
                    rtfReader.skipElement();
                    continue;
                }
            }
        }
    }

    private static void readListDefinition(DocumentBinaryReader reader) throws IOException, ParserConfigurationException, SAXException {
        RtfReader rtfReader = reader.getSettings();
        int id = 0;
        // Only listDefId is taken from the attributes. It defaults to 0 and is the key under which
        // the definition is stored.
        while (rtfReader.hasMoreAttributes()) {
            switch (NumberingReader.LIST_TAGS.indexOf(rtfReader.getLocalName())) {
                case 4: {
                    id = rtfReader.getIntValue();
                    continue;
                }
            }
        }
        StyleRecord defn = null;
        String name = null;
        String style = null;
        int uid = 0;
        // Defaults used when the matching children are absent: kind 2, and uid and template 0.
        int kind = 2;
        int templateId = 0;
        int uidSpecified = 0;
        while (rtfReader.findElement("listDef")) {
            switch (NumberingReader.LIST_TAGS.indexOf(rtfReader.getLocalName())) {
                case 11: {
                    // The definition is created at the first lvl, using the uid, kind, template
                    // and name read so far. lsid, plt, tmpl or name elements that come after the
                    // first lvl do not reach it.
                    if (defn == null) {
                        defn = new StyleRecord(reader.getDocumentContext(), uid, kind, templateId);
                        defn.setName(name);
                    }
                    // ilvl defaults to 0 and picks which of the definition's levels is filled.
                    final int nestingLvl = rtfReader.getInt("ilvl", 0);
                    readLevel(defn.getProperties().get(nestingLvl), reader);
                    continue;
                }
                case 8: {
                    name = rtfReader.getValAttribute();
                    continue;
                }
                case 6: {
                    kind = EnumMappings.numberingCode(rtfReader.getValAttribute());
                    continue;
                }
                case 7: {
                    templateId = FormatUtils.parseHex(rtfReader.getValAttribute());
                    continue;
                }
                case 9:
                case 10: {
                    style = rtfReader.getValAttribute();
                    continue;
                }
                case 5: {
                    uid = FormatUtils.parseHex(rtfReader.getValAttribute());
                    uidSpecified = 1;
                    continue;
                }
            }
        }
        // A listDef with no lvl child still produces a definition built from the collected values.
        if (defn == null) {
            defn = new StyleRecord(reader.getDocumentContext(), uid, kind, templateId);
            defn.setName(name);
        }
        // Without an lsid, the listDefId is stored as the outline level, which readListInstance
        // later copies into the instance's style index.
        if (uidSpecified == 0) {
            defn.setOutlineLevel(id);
        }
        if (style != null) {
            // Only the last styleLink or listStyleLink seen is kept, for resolveDeferred.
            reader.getDefinitionNames().put(defn, style);
        }
        reader.getDocumentContext().getListLevels().addList(defn);
        // The definition is registered with the document's list levels and stored under this id,
        // where readListInstance looks it up.
        reader.getDefinitions().put(id, defn);
    }

    private static void readListInstance(DocumentBinaryReader reader) throws IOException, ParserConfigurationException, SAXException {
        RtfReader rtfReader = reader.getSettings();
        // The ilfo attribute, which defaults to 0, is the instance id.
        final int id = rtfReader.getInt("ilfo", 0);
        final StyleContext inst = new StyleContext(reader.getDocumentContext(), id);
        while (rtfReader.findElement("list")) {
            switch (NumberingReader.LIST_TAGS.indexOf(rtfReader.getLocalName())) {
                case 30: {
                    final int lsid = rtfReader.getValInt();
                    // An ilst that names no stored definition leaves the style index untouched.
                    final StyleRecord definition = (StyleRecord)reader.getDefinitions().get(lsid);
                    if (definition != null) {
                        inst.setStyleIndex(definition.getOutlineLevel());
                        continue;
                    }
                    continue;
                }
                case 31: {
                    final int nestingLvl = rtfReader.getInt("ilvl", 0);
                    final ListLevelOverride override = new ListLevelOverride(reader.getDocumentContext(), nestingLvl);
                    // Both flags start false and are set only when lvl or startOverride appears in
                    // this lvlOverride.
                    override.startOverridden = false;
                    override.formatOverridden = false;
                    while (rtfReader.findElement("lvlOverride")) {
                        switch (NumberingReader.LIST_TAGS.indexOf(rtfReader.getLocalName())) {
                            case 11: {
                                override.formatOverridden = true;
                                readLevel(override.getSection(), reader);
                                continue;
                            }
                            case 32: {
                                override.startOverridden = true;
                                // The startOverride value is stored as it is, with no adjustment.
                                override.startAt = rtfReader.getValInt();
                                continue;
                            }
                            default: {
                                continue;
                            }
                        }
                    }
                    // Overrides are appended in document order, one per lvlOverride element.
                    ListUtils.append(inst.getOverrides(), override);
                    continue;
                }
                default: {
                    continue;
                }
            }
        }
        // The instance is added after all its children are read, so it carries its full override
        // list.
        reader.getDocumentContext().getListLevels().addLevel(inst);
    }

    /**
     * Resolves only the entries collected by readListDefinition and readLevel, so it must run
     * after the lists are read. Style links are passed to reader.visit with 12 as the second
     * argument, and pStyle names with 4095.
     */
    static void resolveDeferred(DocumentBinaryReader reader) {
        for (Map.Entry entry : (Set<Map.Entry>) reader.getDefinitionNames().entrySet()) {
            StyleRecord definition = (StyleRecord)entry.getKey();
            final String styleName = (String)entry.getValue();
            definition.setStyleIndex(reader.visit(styleName, 12));
        }
        for (Map.Entry entry : (Set<Map.Entry>) reader.getLevelPictures().entrySet()) {
            ListLevel level = (ListLevel)entry.getKey();
            level.styleIndex = reader.visit((String)entry.getValue(), 4095);
        }
    }

    static {
        LIST_TAGS = new StringIndexMap("listPicBullet", "listDef", "list", "pict", "listDefId", "lsid", "plt", "tmpl", "name", "styleLink", "listStyleLink", "lvl", "tplc", "tentative", "start", "nfc", "lvlRestart", "pStyle", "isLgl", "suff", "lvlText", "lvlPicBulletId", "legacy", "lvlJc", "pPr", "rPr", "val", "null", "legacySpace", "legacyIndent", "ilst", "lvlOverride", "startOverride");
    }
}
