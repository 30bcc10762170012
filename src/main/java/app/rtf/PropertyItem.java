package app.rtf;

import pdf.DateTime;
import pdf.ValueFormats;

/**
 * One document property: a name, a value and, for a linked property, the source it is linked to.
 * The value's class gives its type: 0 boolean, 1 date, 2 double, 3 integer, 4 string, 5 string
 * array, 6 object array.
 */
public class PropertyItem implements Cloneable {
    static final int TYPE_BOOLEAN = 0;
    static final int TYPE_DATE = 1;
    static final int TYPE_DOUBLE = 2;
    static final int TYPE_INT = 3;
    static final int TYPE_STRING = 4;
    static final int TYPE_STRING_ARRAY = 5;
    static final int TYPE_OBJECT_ARRAY = 6;

    private String name;
    private Object value;
    private String linkSource;

    PropertyItem(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The type code of a property value, -1 for a class that a property cannot hold.
     */
    static int typeOf(Object value) {
        if (value instanceof Boolean) {
            return TYPE_BOOLEAN;
        }
        if (value instanceof DateTime) {
            return TYPE_DATE;
        }
        if (value instanceof Double || value instanceof Float) {
            return TYPE_DOUBLE;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte || value instanceof Long) {
            return TYPE_INT;
        }
        if (value instanceof String) {
            return TYPE_STRING;
        }
        if (value instanceof String[]) {
            return TYPE_STRING_ARRAY;
        }
        if (value instanceof Object[]) {
            return TYPE_OBJECT_ARRAY;
        }
        return -1;
    }

    /**
     * The empty value of a type: false, no date, 0, "" or an empty array.
     */
    static Object of(int type) {
        switch (type) {
            case TYPE_BOOLEAN:
                return Boolean.FALSE;
            case TYPE_DATE:
                return DateTime.NONE;
            case TYPE_DOUBLE:
                return Double.valueOf(0.0);
            case TYPE_INT:
                return Integer.valueOf(0);
            case TYPE_STRING:
                return "";
            case TYPE_STRING_ARRAY:
                return new String[0];
            case TYPE_OBJECT_ARRAY:
                return new Object[0];
            default:
                throw new IllegalArgumentException("Unknown property type " + type + ".");
        }
    }

    public String getName() {
        return this.name;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        this.value = value;
    }

    public int getType() {
        return typeOf(this.value);
    }

    public boolean getBooleanValue() {
        return ((Boolean) this.value).booleanValue();
    }

    public DateTime getDateValue() {
        return (DateTime) this.value;
    }

    public double getDoubleValue() {
        return ((Number) this.value).doubleValue();
    }

    /**
     * The value as an integer; a string is parsed, and anything else that is not a number gives 0.
     */
    public int asInt() {
        if (this.value instanceof Number) {
            return ((Number) this.value).intValue();
        }
        if (this.value instanceof String) {
            return ValueFormats.parseIntLenient((String) this.value);
        }
        return 0;
    }

    /**
     * What a linked property points at (a bookmark or a range in the source); null when the
     * property is not linked.
     */
    public String getLinkSource() {
        return this.linkSource;
    }

    public String getLinkTarget() {
        return this.linkSource;
    }

    public void setLinkTarget(String value) {
        this.linkSource = value;
    }

    void setExtra(String value) {
        this.linkSource = value;
    }

    String getStringValue() {
        return this.linkSource;
    }

    void setStringValue(String value) {
        this.linkSource = value;
    }

    PropertyItem cloneProperty() {
        try {
            PropertyItem copy = (PropertyItem) this.clone();
            if (this.value instanceof Object[]) {
                copy.value = ((Object[]) this.value).clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The value as text: arrays are joined with commas, a date in ISO form.
     */
    @Override
    public String toString() {
        if (this.value instanceof DateTime) {
            return ValueFormats.formatIsoDateTime((DateTime) this.value);
        }
        if (this.value instanceof Object[]) {
            StringBuilder sb = new StringBuilder();
            Object[] items = (Object[]) this.value;
            for (int i = 0; i < items.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(items[i]);
            }
            return sb.toString();
        }
        return String.valueOf(this.value);
    }
}
