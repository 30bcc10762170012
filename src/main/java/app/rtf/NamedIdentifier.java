/*
 * Gives a subclass a numeric index and derives an underscore-prefixed name from it, e.g. index 7
 * formats as "_7"; subclasses build their own names from a prefix.
 */
package app.rtf;

import pdf.MessageFormatter;

abstract class NamedIdentifier
{
	private int identifier;
	
	String formatName()
	{
		return MessageFormatter.format("_{0}", new Object[] { this.identifier });
	}
	
	abstract String buildName(final String prefix);
	
	void setIndex(final int index)
	{
		this.identifier = index;
	}
	
	int getIndex()
	{
		return this.identifier;
	}
}
