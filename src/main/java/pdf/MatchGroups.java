/*
 * Exposes a segment's regex groups as StringFlag values, returning StringFlag.EMPTY when nothing
 * matched, the index is outside 0 to groupCount2, or the group captured nothing.
 */
package pdf;

public class MatchGroups
{
	private PathSegment matcher;

	MatchGroups(PathSegment matcher)
	{
		this.matcher = matcher;
	}

	public int groupCount2()
	{
		return matcher.getMatcher().groupCount();
	}

	public StringFlag group2(int group)
	{
		String value = null;
		
		if (this.matcher.isMatched() && group >= 0 && group <= groupCount2())
			value = this.matcher.getMatcher().group(group);

		return value == null ? StringFlag.EMPTY : new StringFlag(value, true);
	}
}
