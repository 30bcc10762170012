/*
 * Reads mail merge settings into a TextSettings object, including the nested odso data source
 * settings. readMailMerge scans the children of mailMerge and maps each name's position in
 * FIELD_NAMES to a setter. The odso child goes to readOdso, which fills the MailMergeData from
 * textSettings.getExtras and reads field map entries and recipient data into it. When
 * builder.hasPending() is true, several values come from a relationship id resolved through the
 * builder instead of the val attribute, and recipient data goes through readRecipientsSource. All
 * methods read through the reader returned by builder.getSettings.
 */
package app.rtf;

import docs.word.format.LangCodes;

import pdf.Encoding;
import pdf.EnumEncoder;
import pdf.StringIndexMap;
import pdf.UriPathUtil;
import pdf.XmlCursor;

class MailMergeReader {
    /**
     * Cases below are positions in this list (for example 13 is odso, 19 is fieldMapData, 20 is
     * recipientData), so the list order is part of the parsing logic.
     */
    private static final StringIndexMap FIELD_NAMES = new StringIndexMap("activeRecord", "addressFieldName", "checkErrors", "connectString", "dataSource", "dataType", "destination", "doNotSuppressBlankLines", "headerSource", "linkToQuery", "mailAsAttachment", "mailSubject", "mainDocumentType", "odso", "query", "viewMergedData", "defaultSQL", "colDelim", "fHdr", "fieldMapData", "recipientData", "src", "table", "type", "jdsoType", "udl", "filter", "sort", "column", "dynamicAddress", "lid", "mappedName", "name", "active", "uniqueTag", "hash");

    MailMergeReader() {
    }

    static void readMailMerge(AbstractDocumentBuilder builder, TextSettings textSettings) {
        RtfReader reader = builder.getSettings();
        // depth starts at 1 and is written into textSettings before each pass over the children.
        int depth = 1;
        readLoop:
        while (true) {
            // This runs on entry and again after each mainDocumentType, so the last such element
            // read decides the depth stored.
            textSettings.setDepth(depth);
            while (reader.findElement("mailMerge")) {
                switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        textSettings.setLevel(reader.getValInt());
                        break;
                    case 1:
                        textSettings.setLabel(reader.getValAttribute());
                        break;
                    case 2:
                        textSettings.setCount(reader.getValInt());
                        break;
                    case 3:
                        textSettings.setText(reader.getValAttribute());
                        break;
                    case 4:
                        // dataSource: with a pending builder, the path is resolved from the
                        // relationship id attribute; otherwise it is the plain val attribute.
                        textSettings.setAlt(builder.hasPending() ? builder.resolvePath(reader.getIdAttribute()) : reader.getValAttribute());
                        break;
                    case 5:
                        // dataType and destination strings are mapped to codes by MailMergeNames.
                        textSettings.setIndex(MailMergeNames.parseAddressMode(reader.getValAttribute()));
                        break;
                    case 6:
                        textSettings.setOrder(MailMergeNames.parseSourceKind(reader.getValAttribute()));
                        break;
                    case 7:
                        textSettings.setEnabled(reader.getValBoolean());
                        break;
                    case 8:
                        // headerSource follows the same rule as dataSource: a resolved
                        // relationship path when pending, else the val attribute.
                        textSettings.setName(builder.hasPending() ? builder.resolvePath(reader.getIdAttribute()) : reader.getValAttribute());
                        break;
                    case 9:
                        textSettings.setVisible(reader.getValBoolean());
                        break;
                    case 10:
                        textSettings.setLocked(reader.getValBoolean());
                        break;
                    case 11:
                        textSettings.setTitle(reader.getValAttribute());
                        break;
                    case 12:
                        // the main document type restarts the loop so that it is applied right away
                        depth = MailMergeNames.parseMainDocType(reader.getValAttribute());
                        continue readLoop;
                    case 13:
                        readOdso(builder, textSettings.getExtras());
                        break;
                    case 14:
                        textSettings.setDescription(reader.getValAttribute());
                        break;
                    case 15:
                        textSettings.setHidden(reader.getValBoolean());
                        break;
                    default:
                        reader.skipElement();
                        break;
                }
            }
            // Reached once mailMerge has no more children; the outer loop repeats only through
            // continue readLoop.
            return;
        }
    }

    private static void readOdso(AbstractDocumentBuilder builder, MailMergeData mailMergeData) {
        RtfReader reader = builder.getSettings();
        // The loop ends when findElement finds no further odso child; str is reset on each pass
        // and used only by the src case.
        while (true) {
            String str = null;
            if (reader.findElement("odso")) {
                switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                    case 17:
                        // colDelim is stored as the character with that integer code; for example
                        // 9 becomes a tab.
                        mailMergeData.setFillCharacter((char) reader.getValInt());
                        break;
                    case 18:
                        mailMergeData.setEnabled(reader.getValBoolean());
                        break;
                    case 19:
                        readFieldMap(builder, mailMergeData);
                        break;
                    case 20:
                        // recipientData: when pending, the element carries a relationship id and
                        // is read through readRecipientsSource; otherwise its content is inline
                        // and read directly.
                        if (builder.hasPending()) {
                            readRecipientsSource(reader.getIdAttribute(), builder, mailMergeData);
                            break;
                        } else {
                            readRecipientData(builder, mailMergeData);
                            break;
                        }
                    case 21:
                        // src: a resolved relationship path is percent-decoded, while an inline
                        // val is stored as is.
                        if (builder.hasPending()) {
                            str = UriPathUtil.percentDecode(builder.resolvePath(reader.getIdAttribute()));
                        } else {
                            str = reader.getValAttribute();
                        }
                        mailMergeData.setFontName(str);
                        break;
                    case 22:
                        mailMergeData.setAlternateName(reader.getValAttribute());
                        break;
                    case 23:
                    // type and jdsoType share one setter, so when both appear the later one wins.
                    case 24:
                        mailMergeData.setOutlineLevel(MailMergeNames.parseFieldType(reader.getValAttribute(), builder.hasPending()));
                        break;
                    case 25:
                        mailMergeData.setSuffix(reader.getValAttribute());
                        break;
                    default:
                        reader.skipElement();
                        break;
                }
            } else {
                return;
            }
        }
    }

    private static void readRecipientsSource(String str, AbstractDocumentBuilder builder, MailMergeData mailMergeData) {
        // getListByName is called with the relationship id before reading, and getCurrentList in
        // the finally block runs even if reading throws, so the two calls always pair up.
        builder.getListByName(str);
        try {
            XmlCursor settings = builder.getSettings();
            // Content is read only when the prefix equals the WordprocessingML main namespace; any
            // other value leaves mailMergeData unchanged.
            if ("http://schemas.openxmlformats.org/wordprocessingml/2006/main".equals(settings.getPrefix())) {
                while (settings.findElement("recipients")) {
                    // Each recipientData child adds one entry through readRecipientData; other
                    // children are skipped.
                    switch (FIELD_NAMES.indexOf(settings.getLocalName())) {
                        case 20:
                            readRecipientData(builder, mailMergeData);
                            break;
                        default:
                            settings.skipElement();
                            break;
                    }
                }
            }
        } finally {
            builder.getCurrentList();
        }
    }

    private static void readFieldMap(AbstractDocumentBuilder builder, MailMergeData mailMergeData) {
        RtfReader reader = builder.getSettings();
        // One LocaleSettings is built per fieldMapData element and added after the loop, even if
        // no child was recognized.
        LocaleSettings localeSettings = new LocaleSettings();
        while (reader.findElement("fieldMapData")) {
            switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                case 23:
                    // Here type goes through MailMergeNames.parseIsDefault, unlike readOdso, where
                    // the same name goes through parseFieldType.
                    localeSettings.setRevision(MailMergeNames.parseIsDefault(reader.getValAttribute()));
                    break;
                case 28:
                    localeSettings.setZoomLevel(reader.getValInt());
                    break;
                case 29:
                    localeSettings.setProofingDisabled(reader.getValBoolean());
                    break;
                case 30:
                    // lid becomes a locale id through LangCodes, which also receives the pending
                    // flag.
                    localeSettings.setLanguageId(LangCodes.parseLocaleId(reader.getValAttribute(), builder.hasPending()));
                    break;
                case 31:
                    localeSettings.setFontName(reader.getValAttribute());
                    break;
                case 32:
                    localeSettings.setAltText(reader.getValAttribute());
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
        mailMergeData.getFieldMaps().add(localeSettings);
    }

    private static void readRecipientData(AbstractDocumentBuilder builder, MailMergeData mailMergeData) {
        RtfReader reader = builder.getSettings();
        // One FormatOptions is built per recipientData element and added after the loop, whichever
        // children were present.
        FormatOptions formatOptions = new FormatOptions();
        while (reader.findElement("recipientData")) {
            switch (FIELD_NAMES.indexOf(reader.getLocalName())) {
                case 28:
                    formatOptions.setOffset(reader.getValInt());
                    break;
                case 33:
                    formatOptions.setEnabled(reader.getValBoolean());
                    break;
                case 34:
                    // uniqueTag: when pending, the value is decoded by EnumEncoder; otherwise the
                    // raw string is turned into bytes with the default encoding.
                    if (builder.hasPending()) {
                        formatOptions.setData(EnumEncoder.decode(reader.getValAttribute()));
                        break;
                    }
                    formatOptions.setData(Encoding.getDefault().getBytes(reader.getValAttribute()));
                    break;
                case 35:
                    formatOptions.setLevel(reader.getValInt());
                    break;
                default:
                    reader.skipElement();
                    break;
            }
        }
        mailMergeData.getEntries().add(formatOptions);
    }
}
