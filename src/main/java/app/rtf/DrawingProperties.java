/*
 * Holds drawing settings as attributes, plus a PropertyList that each instance owns. Each setter
 * hands setOrRemove a flag that is false at one value: 2 for cell spacing, 0 for the other numbers
 * and false for visibility. cloneAttrs gives the clone its own copy of the list.
 */
package app.rtf;

class DrawingProperties extends ShapeDefaults {
	private PropertyList formatting = new PropertyList();
	
	void setCellSpacing(int value) {
		setOrRemove(15230, Integer.valueOf(value), value != 2);
	}
	
	void setLeftIndent(int value) {
		setOrRemove(15270, Integer.valueOf(value), value != 0);
	}
	
	void setRightIndent(int value) {
		setOrRemove(15260, Integer.valueOf(value), value != 0);
	}
	
	void setTopPadding(int value) {
		setOrRemove(15500, Integer.valueOf(value), value != 0);
	}
	
	void setBottomPadding(int value) {
		setOrRemove(15490, Integer.valueOf(value), value != 0);
	}
	
	void setWidth(int value) {
		// Width is capped: setWidth(40000) stores 31680, while setWidth(0) passes a false flag.
		if (value > 31680) {
			value = 31680;
		}
		setOrRemove(15480, Integer.valueOf(value), value != 0);
	}
	
	void setVisible(boolean value) {
		setOrRemove(15470, Boolean.valueOf(value), value);
	}
	
	@Override
	boolean matchesShape(Attribute2 node) {
		return node.getNodeType() == 29 && 
			((RunElement)node).getParagraphProperties().
			kind() == 20;
	}

	@Override
	NodeAttributes cloneAttrs() {
		DrawingProperties attributes = (DrawingProperties)super.cloneAttrs();
		attributes.formatting = formatting.copy();
		return attributes;
	}
	
	@Override
	int kind() {
		return 19;
	}
	
	PropertyList getFormatting() {
		return formatting;
	}
}
