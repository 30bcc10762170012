/*
 * Holds a binary payload with a string identifier and a StringList of properties. The instance
 * initializer gives every new part an empty id, an empty list and StringUtil.EMPTY_BYTES, so none
 * of them starts null, and both setters reject null through StringUtil.requireNonNull.
 */
package app.rtf;

import pdf.StringUtil;

public class BinaryPart implements Cloneable {
    private String id;
    private StringList properties;
    private byte[] data;

    {
        id = "";
        properties = new StringList();
        data = StringUtil.EMPTY_BYTES;
    }

    /**
     * Object.clone copies fields shallowly, so the copy gets its own properties list from copy()
     * but shares the same data array and id string.
     */
    public BinaryPart copy() {
        BinaryPart copy = (BinaryPart) this.cloneSelf();
        copy.properties = this.properties.copy();
        return copy;
    }

    public void setId(String id) {
        StringUtil.requireNonNull(id, "id");
        this.id = id;
    }

    public void setData(byte[] data) {
        StringUtil.requireNonNull(data, "data");
        this.data = data;
    }

    public byte[] getData() {
        return this.data;
    }

    public String getId() {
        return this.id;
    }

    public StringList getProperties() {
        return this.properties;
    }

    protected Object cloneSelf() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
