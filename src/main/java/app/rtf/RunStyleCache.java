package app.rtf;

/**
 * Holds a fixed number of slots together with their owner.
 */
class RunStyleCache
{
	private PropertyHolder2[] slots;
	private ContentNode owner;

	/**
	 * The slot count is fixed here, and every slot starts null. getSlots returns this same array,
	 * so writes through it change the cache.
	 */
	RunStyleCache(int inParagraph, ContentNode within)
	{
		slots = new PropertyHolder2[inParagraph];
		owner = within;
	}

	ContentNode getOwner()
	{
		return owner;
	}

	PropertyHolder2[] getSlots()
	{
		return slots;
	}

}
