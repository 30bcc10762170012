/*
 * A field whose name comes from its own field code: setBoundaries stores the boundaries first and
 * then parses the code, and the name serves as both display text and property name.
 */
package app.rtf;

class MacroButtonField extends Field implements PropertySource
{
	String getDisplayText()
	{
		return _name;
	}	
    
	/**
	 * Reads the name from the second argument of the field.
	 */
	void readFields(ExpressionParser reader)
	{
		// The first argument is read but its text is dropped; only the second becomes the name.
		reader.getItemText(0);
		_name = reader.getItemText(1);
	}

	@Override
	void setBoundaries(FieldBeginChar charStart, WrapperNode charSeparator, ToggleElement charEnd)
	{
        super.setBoundaries(charStart, charSeparator, charEnd);
		readFields(this.getFieldContext());
	}

    @Override
    public ToggleElement getFieldEnd()
    {
        return this.getEnd();
    }

    @Override
	public String getName()
    {
		return _name;
    }

    @Override
    public boolean hasContent()
    {
        return true;
    }

    @Override
	public FieldBeginChar getFieldStart()
    {
        return this.getStart();
    }

    @Override
	public WrapperNode getFieldSeparator()
    {
        return this.getSeparator();
    }

    @Override
	PositionRange getPendingResult()
    {
        // The pending result is the owner of the second argument, or null when there is none.
        NamedResource sw = this.getFieldContext().getItem(1);
        return sw != null ? sw.getOwner() : null;
    }
        
	private String _name;
}
