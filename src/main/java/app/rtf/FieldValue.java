package app.rtf;

/**
 * What a mail merge hands to its field-merging listener for one merge field: the document, the
 * data table, the record number, the field and its data name, and the value read from the data
 * source. A listener may set a text, which is then inserted in place of the formatted value.
 */
public class FieldValue extends NamedValue {
    private String text;

    FieldValue(Document2 doc, String tableName, int recordIndex, Field field,
            String fieldName, String documentFieldName, Object value) {
        super(doc, tableName, recordIndex, field, fieldName, documentFieldName, value);
    }

    /**
     * The text the listener chose, or null to let the field format the value.
     */
    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
