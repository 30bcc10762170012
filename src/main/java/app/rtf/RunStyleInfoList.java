/*
 * ArrayList whose get casts each element to RunStyleInfo, so any other element fails when read.
 */
package app.rtf;

import java.util.ArrayList;

class RunStyleInfoList extends ArrayList
{
	public RunStyleInfo getTyped(int index)
	{
		return (RunStyleInfo) super.get(index);
	}

	@Override
	public Object get(int index)
	{
		return getTyped(index);
	}
}
