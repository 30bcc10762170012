package app.rtf;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import pdf.DateTime;
import pdf.ByteBuffer2;
import pdf.DirectoryStorage;
import pdf.Encoding;
import pdf.Interval;
import pdf.ListUtils;
import pdf.PropertyEntry;
import pdf.PropertyItem;
import pdf.PropertyList;
import pdf.PropertySet;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.ValueFormats;

class DocumentPropertiesWriter2 {
    private static final StringIndexMap propertyNames = new StringIndexMap(
            "Title", "Subject", "Author", "Keywords", "Comments", "Template",
            "LastSavedBy", "RevisionNumber", "TotalEditingTime", "LastPrinted",
            "CreateTime", "LastSavedTime", "Pages", "Words", "Characters", "Security",
            "NameOfApplication", "Category", "Bytes", "Lines", "Paragraphs", "HeadingPairs",
            "TitlesOfParts", "Manager", "Company", "LinksUpToDate", "CharactersWithSpaces",
            "HyperlinkBase", "Version");

    private DocumentSummaryProperties target;
    private DocxAttributes context;
    private PropertyItem customSection;
    private PropertyItem docSummarySection;
    private PropertyItem summarySection;
    private int nextId;
    private static DateTime epoch = new DateTime(1601, 1, 1);

    private static int timeToSeconds(DateTime borderStyle) {
        if (DateTime.areEqual(borderStyle, DateTime.ZERO)) {
            return 0;
        }
        double interval = DateTime.minus(borderStyle, epoch).toSeconds();
        return interval > 0 && interval < 2147483647 ? (int) interval : 0;
    }

    private int addProperty(String name, Object value) {
        int tmp_nextId = nextId;
        nextId++;
        int id = tmp_nextId;
        customSection.getValues().add(new PropertyEntry(id, name, value));
        return id;
    }

    private static DateTime secondsToTime(int i) {
        if (i == 0) {
            return DateTime.ZERO;
        }
        Interval interval = Interval.ofSeconds(i);
        return DateTime.plus(epoch, interval);
    }

    private void writeProperties() {
        for (app.rtf.PropertyItem item : target) {
            switch (propertyNames.indexOf(item.getName())) {
                case 0:
                    addSummaryProperty(2, item.getValue());
                    break;
                case 1:
                    addSummaryProperty(3, item.getValue());
                    break;
                case 2:
                    addSummaryProperty(4, item.getValue());
                    break;
                case 3:
                    addSummaryProperty(5, item.getValue());
                    break;
                case 4:
                    addSummaryProperty(6, item.getValue());
                    break;
                case 5:
                    addSummaryProperty(7, item.getValue());
                    break;
                case 6:
                    addSummaryProperty(8, item.getValue());
                    break;
                case 7:
                    addSummaryProperty(9, item.getValue().toString());
                    break;
                case 8:
                    addSummaryProperty(10, secondsToTime(((Integer) item.getValue()).intValue()));
                    break;
                case 9:
                    addSummaryProperty(11, item.getValue());
                    break;
                case 10:
                    addSummaryProperty(12, item.getValue());
                    break;
                case 11:
                    addSummaryProperty(13, item.getValue());
                    break;
                case 12:
                    addSummaryProperty(14, item.getValue());
                    break;
                case 13:
                    addSummaryProperty(15, item.getValue());
                    break;
                case 14:
                    addSummaryProperty(16, item.getValue());
                    break;
                case 15:
                    addSummaryProperty(19, item.getValue());
                    break;
                case 16:
                    addSummaryProperty(18, item.getValue());
                    break;
                case 17:
                    addDocumentProperty(2, item.getValue());
                    break;
                case 18:
                    addDocumentProperty(4, item.getValue());
                    break;
                case 19:
                    addDocumentProperty(5, item.getValue());
                    break;
                case 20:
                    addDocumentProperty(6, item.getValue());
                    break;
                case 21:
                    addDocumentProperty(12, item.getValue());
                    break;
                case 22:
                    addDocumentProperty(13, item.getValue());
                    break;
                case 23:
                    addDocumentProperty(14, item.getValue());
                    break;
                case 24:
                    addDocumentProperty(15, item.getValue());
                    break;
                case 25:
                    addDocumentProperty(16, item.getValue());
                    break;
                case 26:
                    addDocumentProperty(17, item.getValue());
                    break;
                case 27:
                    String link = item.getValue().toString();
                    if (StringUtil.hasText(link)) {
                        byte[] data = new byte[(link.length() * 2) + 2];
                        Encoding.getUnicode().encodeRange(link, 0, link.length(), data, 0);
                        addProperty("_PID_LINKBASE", data);
                        break;
                    } else {
                        break;
                    }
                case 28:
                    addDocumentProperty(23, item.getValue());
                    break;
                default:
                    throw new IllegalStateException("Unknown built-in property encountered.");
            }
        }
    }

    private void addSummaryProperty(int id, Object value) {
        this.summarySection.getValues().add(new PropertyEntry(id, null, value));
    }

    private void readDocumentSection(PropertyList props) {
        for (int i = 0; i < props.size(); i++) {
            PropertyEntry entry = props.get(i);
            switch (entry.id) {
                case 2:
                    setPropertyIfType("Category", entry.value, 4);
                    break;
                case 4:
                    setPropertyIfType("Bytes", entry.value, 3);
                    break;
                case 5:
                    setPropertyIfType("Lines", entry.value, 3);
                    break;
                case 6:
                    setPropertyIfType("Paragraphs", entry.value, 3);
                    break;
                case 12:
                    setPropertyIfType("HeadingPairs", entry.value, 6);
                    break;
                case 13:
                    setPropertyIfType("TitlesOfParts", entry.value, 5);
                    break;
                case 14:
                    setPropertyIfType("Manager", entry.value, 4);
                    break;
                case 15:
                    setPropertyIfType("Company", entry.value, 4);
                    break;
                case 16:
                    setPropertyIfType("LinksUpToDate", entry.value, 0);
                    break;
                case 17:
                    setPropertyIfType("CharactersWithSpaces", entry.value, 3);
                    break;
                case 23:
                    setPropertyIfType("Version", entry.value, 3);
                    break;
            }
        }
    }

    private void readSummaryInformation(DirectoryStorage archive) throws IOException {
        ByteBuffer2 summaryStream = archive.getStream("\u0005SummaryInformation");
        if (summaryStream == null) {
            return;
        }
        PropertySet propertySet = new PropertySet(summaryStream);
        if (propertySet.getItems().size() == 0) {
            return;
        }
        PropertyList props = ((PropertyItem) propertySet.getItems().get(0)).getValues();
        for (int i = 0; i < props.size(); i++) {
            PropertyEntry entry = props.get(i);
            switch (entry.id) {
                case 2:
                    setPropertyIfType("Title", entry.value, 4);
                    break;
                case 3:
                    setPropertyIfType("Subject", entry.value, 4);
                    break;
                case 4:
                    setPropertyIfType("Author", entry.value, 4);
                    break;
                case 5:
                    setPropertyIfType("Keywords", entry.value, 4);
                    break;
                case 6:
                    setPropertyIfType("Comments", entry.value, 4);
                    break;
                case 7:
                    setPropertyIfType("Template", entry.value, 4);
                    break;
                case 8:
                    setPropertyIfType("LastSavedBy", entry.value, 4);
                    break;
                case 9:
                    Object value = entry.value;
                    if (value instanceof String) {
                        int revision = ValueFormats.parseIntRounded((String) value);
                        if (revision != Integer.MIN_VALUE) {
                            setPropertyIfType("RevisionNumber", Integer.valueOf(revision), 3);
                            break;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                case 10:
                    Object time = entry.value;
                    if (time instanceof DateTime) {
                        setPropertyIfType("TotalEditingTime", Integer.valueOf(timeToSeconds((DateTime) time)), 3);
                        break;
                    } else {
                        break;
                    }
                case 11:
                    setPropertyIfType("LastPrinted", entry.value, 1);
                    break;
                case 12:
                    setPropertyIfType("CreateTime", entry.value, 1);
                    break;
                case 13:
                    setPropertyIfType("LastSavedTime", entry.value, 1);
                    break;
                case 14:
                    setPropertyIfType("Pages", entry.value, 3);
                    break;
                case 15:
                    setPropertyIfType("Words", entry.value, 3);
                    break;
                case 16:
                    setPropertyIfType("Characters", entry.value, 3);
                    break;
                case 18:
                    setPropertyIfType("NameOfApplication", entry.value, 4);
                    break;
                case 19:
                    setPropertyIfType("Security", entry.value, 3);
                    break;
            }
        }
    }

    private void setPropertyIfType(String name, Object value, int type) {
        if (app.rtf.PropertyItem.typeOf(value) == type) {
            target.getAttribute(name).setValue(value);
        }
    }

    private void writeCustomSection() {
        for (app.rtf.PropertyItem item : context) {
            int id = addProperty(item.getName(), item.getValue());
            if (StringUtil.hasText(item.getStringValue())) {
                // The string form is stored under the same id with the 0x1000000 flag set
                customSection.getValues().add(new PropertyEntry(16777216 | id, null, item.getStringValue()));
            }
        }
    }

    private void addDocumentProperty(int id, Object value) {
        this.docSummarySection.getValues().add(new PropertyEntry(id, null, value));
    }

    private void readCustomSection(PropertyList props) {
        HashMap<Integer, app.rtf.PropertyItem> propNameValueMap = new HashMap<>();
        HashMap<Integer, Object> idStringValueMap = new HashMap<>();
        for (int i = 0; i < props.size(); i++) {
            PropertyEntry entry = props.get(i);
            if ("_PID_LINKBASE".equals(entry.name)) {
                Object value = entry.value;
                if (value instanceof byte[]) {
                    byte[] urlBuf = (byte[]) value;
                    this.target.setHyperlinkBase(Encoding.getUnicode().decodeRange(urlBuf, 0, urlBuf.length - 2));
                } else if (value instanceof String) {
                    this.target.setHyperlinkBase((String) value);
                }
            } else if ((entry.id & 16777216) != 0) {
                // Flagged ids carry the string form of the property with the plain id
                idStringValueMap.put(Integer.valueOf(entry.id & (-16777217)), entry.value);
            } else if (StringUtil.hasText(entry.name)) {
                app.rtf.PropertyItem property = this.context.addAttribute(entry.name, entry.value);
                propNameValueMap.put(Integer.valueOf(entry.id), property);
            }
        }
        for (Map.Entry<Integer, Object> stringEntry : idStringValueMap.entrySet()) {
            app.rtf.PropertyItem item = propNameValueMap.get(stringEntry.getKey());
            if (item != null) {
                item.setStringValue((String) stringEntry.getValue());
            }
        }
    }

    private void readDocumentSummaryInformation(DirectoryStorage archive) throws IOException {
        ByteBuffer2 docSummaryStream = archive.getStream("\u0005DocumentSummaryInformation");
        if (docSummaryStream == null) {
            return;
        }
        PropertySet docPropertySet = new PropertySet(docSummaryStream);
        for (Object item : docPropertySet.getItems()) {
            PropertyItem section = (PropertyItem) item;
            if (section.getFormatId().equals(PropertyItem.DOC_SUMMARY_ID)) {
                readDocumentSection(section.getValues());
            } else {
                readCustomSection(section.getValues());
            }
        }
    }

    void read(DirectoryStorage dirStorage, DocumentSummaryProperties docProperties, DocxAttributes ctx) throws IOException {
        this.target = docProperties;
        this.context = ctx;
        readSummaryInformation(dirStorage);
        readDocumentSummaryInformation(dirStorage);
    }

    void write(DocumentSummaryProperties docProperties, DocxAttributes ctx, DirectoryStorage dirStorage) throws IOException {
        this.target = docProperties;
        this.context = ctx;
        PropertySet propertySet = new PropertySet();
        this.summarySection = new PropertyItem(PropertyItem.SUMMARY_ID, 1200);
        ListUtils.append(propertySet.getItems(), this.summarySection);
        PropertySet docPropertySet = new PropertySet();
        this.docSummarySection = new PropertyItem(PropertyItem.DOC_SUMMARY_ID, 1200);
        ListUtils.append(docPropertySet.getItems(), this.docSummarySection);
        this.customSection = new PropertyItem(PropertyItem.CUSTOM_ID, 1200);
        ListUtils.append(docPropertySet.getItems(), this.customSection);
        this.nextId = 2;
        writeProperties();
        writeCustomSection();
        if (this.customSection.getValues().size() == 0) {
            docPropertySet.getItems().remove(this.customSection);
        }
        ByteBuffer2 summaryStream = new ByteBuffer2();
        propertySet.write(summaryStream);
        dirStorage.addStream("\u0005SummaryInformation", summaryStream);
        ByteBuffer2 docSummaryStream = new ByteBuffer2();
        docPropertySet.write(docSummaryStream);
        dirStorage.addStream("\u0005DocumentSummaryInformation", docSummaryStream);
    }
}
