package app.rtf;

import pdf.ColorModels;
import pdf.ValueFormats;
import pdf.StringIndexMap;
import pdf.StringUtil;
import pdf.MessageFormatter;
import pdf.Angles;

/**
 * Represents a form field.
 */
public class FormField extends SymbolRun {

    /**
     * A sequence of space characters to be used instead of blank field.
     */
    static String blankMarker = MessageFormatter.repeat((char)0x2002, 5);


    private DocumentSettings2 fieldData;
    private Field cachedEntry;

    /**
     * Initializes a new form field.
     * @param origin The document that will contain the field.
     */
    FormField(DocumentBase origin, DocumentSettings2 fieldData, FormatProperties footnoteType)
    {
        super(origin, '\u0001', footnoteType);
        this.fieldData = fieldData;
    }

    /**
     * Returns the text that the user sees in the field.
     */
    public String getDisplayValue()
    {
        switch (getFieldType())
        {
            case 70: // text input
                if (findCachedEntry() == null)
                    return "";
            
                String result = findCachedEntry().getResultText();
                if (MessageFormatter.areEqual(result, blankMarker))
                    return "";
                else
                    return result;

            case 71: // check box
                return isChecked() ? "1" : "0";

            case 83: // drop-down
                return getSelectedItemText();

            default:
                throw new IllegalStateException("Unknown form field type.");
        }
    }

    /**
     * Gets help text associated with the form field.
     */
    public String getHelpText()
    {
        return fieldData.getPrefix();
    }

    /**
     * Gets status bar text associated with the form field.
     */
    public String getStatusText()
    {
        return fieldData.getNote();
    }

    /**
     * Specifies the maximum number of characters available to a text type form field.
     */
    public int getMaxLength()
    {
        return fieldData.getSpacing();
    }

    /**
     * Sets the selected index for a dropdown form field.
     */
    public void setSelectedIndex(int value)
    {
        fieldData.setIndex(value);
    }

    /**
     * Type of the form field.
     */
    public int getFieldType()
    {
        return findCachedEntry() != null ? findCachedEntry().getFieldType() : 0;
    }

    public void setFlags(int value)
    {
        fieldData.setLevel(value);
    }

    public boolean isEditable()
    {
        return !fieldData.isVisible();
    }
    public void setEntryLimit(int value)
    {
        fieldData.setSpacing(value);
    }

    /**
     * Returns the type of the field instance.
     */
    @Override
    public int getType()
    {
        return 19;
    }

    /**
     * Returns a deep copy of this form field.
     */
    @Override
    public Attribute2 deepClone(boolean cloneContent)
    {
        FormField cln = (FormField)super.deepClone(cloneContent);
        cln.fieldData = (DocumentSettings2)fieldData.cloneAttrs();
        cln.cachedEntry = null;
        return cln;
    }

    public void setNumericValue(double value)
    {
        fieldData.setCount(Angles.toHalfPoints(value));
    }

    void selectItemByValue(String value)
    {
        for (int i = 0; i < getItems().size(); i++)
        {
            if (StringUtil.equals(getItems().get(i), value))
            {
                setSelectedIndex(i);
                return;
            }
        }
    }

    @Override
    public boolean accept(RecordVisitor visitor)
    {
        return Attribute2.isContinueAction(visitor.visit(this));
    }

    public void setTextValue(String value) throws Exception
    {
        StringUtil.requireNonNull(value, "value");

        StartElement entryBox = findEntryOwner();
        if (entryBox != null)
            entryBox.toBookmark().setName(value);

        fieldData.setHeader(value);
    }

    public void setChecked(boolean value)
    {
        fieldData.setVisible(!value);
    }
    public void setCheckedState(boolean value)
    {
        fieldData.setEnabled(value);
    }

    /**
     * Sets the value of the form field.
     */
    public void setValue(String value)
    {
        StringUtil.requireNonNull(value, "value");
        switch (getFieldType())
        {
            case 71: // check box
                setCheckedState(ValueFormats.parseIntTrimmed(value) != 0);
                return;

            case 70: // text input
                findCachedEntry().setResultText(value);
                return;

            case 83: // drop-down
                selectItemByValue(value);
                return;

            default:
                throw new IllegalStateException("Unknown form field type.");
        }
    }

    public void setToggleState(boolean value)
    {
        fieldData.setActive(value);
    }

    /**
     * Sets text that appears in the form field when the field is empty.
     */
    public void setDefaultValue(String value)
    {
        fieldData.setNote(value);
    }

    /**
     * Returns the form field kind enumerator value.
     */
    int getFieldKind()
    {
        switch (getFieldType())
        {
            case 71: // check box
                return 1;

            case 70: // text input
                return 0;

            case 83: // drop-down
                return 2;

            default:
                throw new IllegalStateException("Unknown form field type.");
        }
    }

    String getSelectedItemText()
    {
        int index = getSelectedIndex();
        if (index >= 0 && index < getItems().size())
            return getItems().get(index);
        else
            return "";
    }

    DocumentSettings2 getFieldData()
    {
        return fieldData;
    }

    StartElement findEntryOwner()
    {
        if (findCachedEntry() == null)
            return null;

        StartElement result;
        result = ColorModels.tryCast(findCachedEntry().getStart().getNextSibling(), StartElement.class);
        if (result == null)
            result = ColorModels.tryCast(findCachedEntry().getStart().getPreviousSibling(), StartElement.class);

        return result;
    }

    /**
     * The form field is mandatory.
     */
    public boolean isRequired()
    {
        return fieldData.isLocked();
    }

    /**
     * Gets numeric value of the field with field type "Number".
     */
    public double getNumericValue()
    {
        return Angles.halfToDouble(fieldData.getCount());
    }

    /**
     * A Boolean value that specifies whether a check-box form field is checked.
     */
    public boolean isChecked()
    {
        if (fieldData.hasEnabled())
            return fieldData.isEnabled();
        else
            return fieldData.isSelected();
    }

    /**
     * Specifies the drop-down list entries for a dropdown form field.
     */
    public DropDownList getItems()
    {
        return fieldData.getBorders();
    }

    /**
     * Returns the zero-based index of the currently selected item.
     */
    public int getSelectedIndex()
    {
        if (fieldData.hasIndex())
            return fieldData.getIndex();
        else
            return fieldData.getOffset();
    }

    /**
     * Gets the flag that specifies whether one or more items can be selected
     * from the drop-down list.
     */
    public boolean isMultiSelect()
    {
        return fieldData.isActive();
    }

    /**
     * Identifies the help text entry to be used for the form field.
     */
    public String getHelpKey()
    {
        return fieldData.getTitle();
    }

    /**
     * Identifies the status bar text entry to be used for the form field.
     */
    public String getStatusKey()
    {
        return fieldData.getSubtitle();
    }

    /**
     * Describes the default text to display to the user.
     */
    public String getDefaultText()
    {
        return fieldData.getHeader();
    }

    /**
     * Gets a value that determines whether a check-box form field's size
     * is automatically determined by the host application.
     */
    public boolean isAutoFit()
    {
        return fieldData.isPinned();
    }

    public String getFormatString()
    {
        return fieldData.getFooter();
    }

    /**
     * Gets the maximum size of the check-box form field in half-points.
     */
    public int getLength()
    {
        return fieldData.getLevel();
    }

    public boolean isEnabled()
    {
        return fieldData.isSealed();
    }

    /**
     * The name of the form field (\ffname in RTF).
     */
    public String getFieldName()
    {
        return fieldData.getHeader();
    }

    /**
     * The value of a text input, as the user sees it.
     */
    public String getValue()
    {
        return getDisplayValue();
    }

    Field findCachedEntry()
    {
        if (cachedEntry != null)
            return cachedEntry;

        Attribute2 parent = getParentNode();
        while (cachedEntry == null && parent != null)
        {
            cachedEntry = TreeBuilder.buildDefault(parent).findContaining(this);
            parent = parent.getParentNode();
        }
        return cachedEntry;
    }
    
    static
    {
        new StringIndexMap(
                "uppercase",
                "lowercase",
                "first capital",
                "title case");
    }
}
