/*
 * Reads the numbering part into the document's list definitions. read opens the part and hands
 * picture bullets, abstract list definitions and concrete list instances to their readers.
 * readAbstractNum builds a StyleRecord whose levels are filled by readLevel, and readNum builds a
 * StyleContext that points at an abstract list and carries level overrides. Abstract lists are
 * recorded in reader.getAbstractLists under their abstractNumId so readNum can look them up; a num
 * read before its abstractNum finds nothing and keeps its default style index.
 */
package app.rtf;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import pdf.ListUtils;
import pdf.StringIndexMap;
import pdf.XmlCursor;

class NumberingReader2 {
    /**
     * Cases below are positions in this list (for example 11 is lvl, 26 is val, 30 is
     * lvlOverride), so its order must stay in step with them.
     */
    private static final StringIndexMap KEYS = new StringIndexMap(
            "numPicBullet", "abstractNum", "num", "pict", "abstractNumId", "nsid",
            "multiLevelType", "tmpl", "name", "styleLink", "numStyleLink", "lvl",
            "tplc", "tentative", "start", "numFmt", "lvlRestart", "pStyle",
            "isLgl", "suff", "lvlText", "lvlPicBulletId", "legacy", "lvlJc",
            "pPr", "rPr", "val", "null", "legacySpace", "legacyIndent",
            "lvlOverride", "startOverride"
    );

    private static String unescapeLevelText(String s) {
        // Replaces the level placeholders %1 to %10 with the characters 0 to 9; for example "%1."
        // becomes character 0 followed by a dot.
        for (int idx = 0; idx < 10; idx++) {
            String wildcard = "%" + (idx + 1);
            s = s.replace(wildcard, Character.toString((char) idx));
        }
        return s;
    }

    private static void readLevel(ListLevel la, PackageReader reader)
            throws IOException, ParserConfigurationException, SAXException {
        RtfReader xr = reader.getReader();
        // tplc is parsed as hex and tentative as an on/off flag; both are written to the level
        // even when absent, which resets them to false and 0.
        boolean t = false;
        int templateCode = 0;
        while (xr.hasMoreAttributes()) {
            switch (KEYS.indexOf(xr.getLocalName())) {
                case 12: templateCode = FormatUtils.parseHex(xr.getText()); break;
                case 13: t = xr.isOn(); break;
            }
        }
        la.tentative = t;
        la.setTemplateCode(templateCode);
        while (xr.findElement("lvl")) {
            switch (KEYS.indexOf(xr.getLocalName())) {
                case 14: la.setStart(xr.getValInt()); break;
                case 15: la.setNumberFormat(ValueConverter2.parseNumberFormat(xr.getValAttribute())); break;
                // lvlRestart is stored one lower than the file value; for example 1 becomes 0.
                case 16: la.setRestartValue(xr.getValInt() - 1); break;
                case 17: la.styleIndex = reader.visit(xr.getValAttribute(), 0xfff); break;
                case 18: la.setLegal(xr.getValBoolean()); break;
                case 19: la.setSuffix(ListStyleMaps.parseSuffix(xr.getValAttribute())); break;
                case 20: {
                    // lvlText: val is unescaped, while a set null attribute empties the text
                    // instead; when both appear, the later attribute wins.
                    while (xr.hasMoreAttributes()) {
                        switch (KEYS.indexOf(xr.getLocalName())) {
                            case 26: la.setText(unescapeLevelText(xr.getText())); break;
                            case 27: if (xr.isOn()) la.setText(""); break;
                        }
                    }
                    break;
                }
                case 21: la.setPictureBulletId(xr.getValInt()); break;
                case 22: {
                    // The legacy element carries its own legacy flag plus legacySpace and
                    // legacyIndent, the last two read as rounded text units.
                    while (xr.hasMoreAttributes()) {
                        switch (KEYS.indexOf(xr.getLocalName())) {
                            case 22: la.legacy = xr.isOn(); break;
                            case 28: la.legacySpace = xr.getRoundedTextUnit7(); break;
                            case 29: la.legacyIndent = xr.getRoundedTextUnit7(); break;
                        }
                    }
                    break;
                }
                case 23: la.setJustification(ListStyleMaps.parseJustification(xr.getValAttribute())); break;
                // pPr fills both the paragraph and the run format of the level, while rPr fills
                // only the run format.
                case 24: ParagraphPropertyReader.readParagraphProperties(reader, la.getParagraphFormat(), la.getRunFormat()); break;
                case 25: RunPropertyReader.readRunProperties(reader, la.getRunFormat()); break;
            }
        }
    }

    static void read(PackageReader reader)
            throws IOException, ParserConfigurationException, SAXException {
        XmlCursor xx = reader.openPart(
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering");
        // A missing part returns before popReader, which is reached only after a part was opened.
        if (xx == null) return;
        // Top-level children of numbering: numPicBullet, abstractNum and num; anything else is
        // skipped.
        while (xx.findElement("numbering")) {
            switch (KEYS.indexOf(xx.getLocalName())) {
                case 0: readPictureBullets(reader); break;
                case 1: readAbstractNum(reader); break;
                case 2: readNum(reader); break;
                default: xx.skipElement(); break;
            }
        }
        reader.popReader();
    }

    private static void readPictureBullets(PackageReader reader)
            throws IOException, ParserConfigurationException, SAXException {
        XmlCursor xx = reader.getReader();
        // Bullet shapes are stored by appending, so each numPicBulletId must equal the count
        // already stored (the third bullet must have id 2); any other id throws.
        int expected = reader.getDocumentContext().getListLevels().getBulletShapeCount();
        if (xx.getInt("numPicBulletId", 0) != expected) {
            throw new IllegalStateException(
                    "Picture bullet ids out of sequence are not yet supported.");
        }
        while (xx.findElement("numPicBullet")) {
            switch (KEYS.indexOf(xx.getLocalName())) {
                case 3: {
                    // The pict child is read as a VML object container and cast to ShapeObject
                    // before it is stored.
                    ShapeObject shape = (ShapeObject) VmlImporter.readObjectContainer(reader);
                    reader.getDocumentContext().getListLevels().addBulletShape(shape);
                    break;
                }
                default: xx.skipElement(); break;
            }
        }
    }

    private static void readAbstractNum(PackageReader reader)
            throws IOException, ParserConfigurationException, SAXException {
        RtfReader xx = reader.getReader();
        DocumentBase dst = reader.getDocumentContext();
        // abstractNumId defaults to 0 when the attribute is missing.
        int listId = 0;
        while (xx.hasMoreAttributes()) {
            switch (KEYS.indexOf(xx.getLocalName())) {
                case 4: listId = xx.getIntValue(); break;
            }
        }
        StyleRecord rec = null;
        String name = null;
        String altName = null;
        int nsid = 0;
        int multiLevelType = 2;
        int tmpl = 0;
        boolean hasNsid = false;
        while (xx.findElement("abstractNum")) {
            switch (KEYS.indexOf(xx.getLocalName())) {
                case 5: nsid = FormatUtils.parseHex(xx.getValAttribute()); hasNsid = true; break;
                case 6: multiLevelType = ListStyleMaps.parseListType(xx.getValAttribute()); break;
                case 7: tmpl = FormatUtils.parseHex(xx.getValAttribute()); break;
                case 8: name = xx.getValAttribute(); break;
                case 9:
                case 10: altName = xx.getValAttribute(); break;
                case 11: {
                    // The record is created at the first lvl from the nsid, multiLevelType, tmpl
                    // and name read so far; those elements appearing after the first lvl never
                    // reach the constructor or setName.
                    if (rec == null) {
                        rec = new StyleRecord(dst, nsid, multiLevelType, tmpl);
                        rec.setName(name);
                    }
                    // ilvl chooses which of the record's levels is filled; a missing ilvl means
                    // level 0.
                    int ilvl = xx.getInt("ilvl", 0);
                    ListLevel la = rec.getProperties().get(ilvl);
                    readLevel(la, reader);
                    break;
                }
            }
        }
        // An abstractNum without any lvl still gets a record, built from the values read.
        if (rec == null) {
            rec = new StyleRecord(dst, nsid, multiLevelType, tmpl);
            rec.setName(name);
        }
        // Without an nsid, the abstractNumId becomes the outline level, which readNum later copies
        // into the list instance's style index.
        if (!hasNsid) rec.setOutlineLevel(listId);
        // altName holds whichever of styleLink or numStyleLink was read last.
        if (altName != null) {
            rec.setStyleIndex(reader.visit(altName, 0xc));
        }
        dst.getListLevels().addList(rec);
        // Registered under abstractNumId; a repeated id replaces the earlier map entry, while both
        // records stay in the document's list levels.
        reader.getAbstractLists().put(listId, rec);
    }

    private static void readNum(PackageReader reader)
            throws IOException, ParserConfigurationException, SAXException {
        RtfReader xx = reader.getReader();
        DocumentBase dst = reader.getDocumentContext();
        // numId defaults to 0; the instance is added to the list levels only after all its
        // children are read.
        int numId = xx.getInt("numId", 0);
        StyleContext so = new StyleContext(dst, numId);
        while (xx.findElement("num")) {
            switch (KEYS.indexOf(xx.getLocalName())) {
                case 4: {
                    // An unknown abstractNumId leaves the style index unset.
                    StyleRecord rec = (StyleRecord) reader.getAbstractLists().get(xx.getValInt());
                    if (rec != null) so.setStyleIndex(rec.getOutlineLevel());
                    break;
                }
                case 30: {
                    int ilvl = xx.getInt("ilvl", 0);
                    ListLevelOverride se = new ListLevelOverride(dst, ilvl);
                    // Both flags start false; a lvl child sets formatOverridden and fills the
                    // override's level, and startOverride sets startOverridden and startAt.
                    se.startOverridden = false;
                    se.formatOverridden = false;
                    while (xx.findElement("lvlOverride")) {
                        switch (KEYS.indexOf(xx.getLocalName())) {
                            case 11:
                                se.formatOverridden = true;
                                readLevel(se.getSection(), reader);
                                break;
                            case 31:
                                se.startOverridden = true;
                                se.startAt = xx.getValInt();
                                break;
                        }
                    }
                    // Overrides are kept in document order, one per lvlOverride element.
                    ListUtils.append(so.getOverrides(), se);
                    break;
                }
            }
        }
        dst.getListLevels().addLevel(so);
    }
}
