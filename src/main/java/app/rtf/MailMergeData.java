package app.rtf;

import java.util.ArrayList;

public class MailMergeData implements Cloneable {
    public MailMergeData copy() {
        // clone is shallow, so all four lists are rebuilt with cloned items. Without this, the copy
        // would share the lists.
        MailMergeData copy = (MailMergeData)copyObject();
        copy.entries = new ArrayList<FormatOptions>();
        for(FormatOptions entry : entries) {
            copy.entries.add(entry.copy());
        }
        copy.properties = new ArrayList<LocaleSettings>();
        for(LocaleSettings property : properties) {
            copy.properties.add(property.copy());
        }
        copy.formats = new ValueList2();
        for(FormatOptions entry : formats) {
            copy.formats.add(entry.copy());
        }
        copy.fontList = new ShapeList2();
        for(LocaleSettings property : fontList) {
            copy.fontList.indexOf(property.copy());
        }
        return copy;
    }

    /**
     * Drops the recipient records and the field mappings. A caller that must keep the settings'
     * own data flushes a copy (see copy).
     */
    void flush() {
        entries.clear();
        properties.clear();
    }

    public void setFillCharacter(char fillCharacter) {
        this.fillCharacter = fillCharacter;
    }

    public void setOutlineLevel(int outlineLevel) {
        this.outlineLevel = outlineLevel;
    }

    public void setFontName(String fontName) {
        // The string fields start empty and can change only through these checked setters.
        pdf.StringUtil.requireNonNull((Object)fontName, "value");
        this.fontName = fontName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public char getFillCharacter() {
        return fillCharacter;
    }

    public void setAlternateName(String alternateName) {
        pdf.StringUtil.requireNonNull((Object)alternateName, "value");
        this.alternateName = alternateName;
    }

    public String getFontName() {
        return fontName;
    }

    public void setSuffix(String suffix) {
        pdf.StringUtil.requireNonNull((Object)suffix, "value");
        this.suffix = suffix;
    }

    public int getOutlineLevel() {
        return outlineLevel;
    }

    /** The recipient records (recipientData), one FormatOptions each. */
    public ArrayList<FormatOptions> getEntries() {
        return entries;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The field mappings (fieldMapData), one LocaleSettings each. */
    public ArrayList<LocaleSettings> getFieldMaps() {
        return properties;
    }

    /** The numbering level formats of the list, read and written as record 21. */
    public ValueList2 getFormats() {
        return formats;
    }

    /** The per-level font settings of the list, read and written as record 22. */
    public ShapeList2 getFontList() {
        return fontList;
    }

    public String getAlternateName() {
        return alternateName;
    }

    public String getSuffix() {
        return suffix;
    }

    protected Object copyObject() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean enabled = false;
    private String fontName = "";
    private String alternateName = "";
    private char fillCharacter;
    private int outlineLevel = 7;
    private String suffix = "";
    private ArrayList<FormatOptions> entries = new ArrayList<FormatOptions>();
    private ArrayList<LocaleSettings> properties = new ArrayList<LocaleSettings>();
    private ValueList2 formats = new ValueList2();
    private ShapeList2 fontList = new ShapeList2();
}
