package app.rtf;

/**
 * Specialized bucket list for DOCX attributes.
 */
public class DocxAttributes extends AttributeSet {
    /**
     * Creates an empty attribute set.
     */
    DocxAttributes() {
    }

    /**
     * Assigns a double value to the bucket and returns the changed item.
     */
    public PropertyItem setDouble(String name, double value) {
        // Each setter boxes the value and delegates to addAttribute.
        return super.addAttribute(name, Double.valueOf(value));
    }

    /**
     * Assigns an integer value to the bucket and returns the changed item.
     */
    public PropertyItem setInt(String name, int value) {
        return super.addAttribute(name, Integer.valueOf(value));
    }

    /**
     * Assigns a border value to the bucket and returns the changed item.
     */
    PropertyItem setObject(String name, pdf.DateTime value) {
        return super.addAttribute(name, value);
    }

    /**
     * Assigns a string value to the bucket and returns the changed item.
     */
    public PropertyItem setString(String name, String value) {
        return super.addAttribute(name, value);
    }

    /**
     * Assigns a Boolean value to the bucket and returns the changed item.
     */
    public PropertyItem setBoolean(String name, boolean value) {
        return super.addAttribute(name, Boolean.valueOf(value));
    }
}
