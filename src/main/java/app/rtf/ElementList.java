/*
 * ArrayList of Element objects that remembers one ElementOwner. get goes through getElement, so a
 * non-Element entry fails there with ClassCastException.
 */
package app.rtf;

import java.util.ArrayList;

class ElementList
	extends ArrayList
{
	private ElementOwner owner;

	ElementList(ElementOwner owner)
	{
		this.owner = owner;
	}

	public void setElement(int index, Element element)
	{
		super.set(index, element);
	}

	public Element getElement(int index)
	{
		return((Element)super.get(index));
	}

	@Override
	public Object get(int index)
	{
		return(getElement(index));
	}

	ElementOwner getOwner()
	{
		return(owner);
	}
}
