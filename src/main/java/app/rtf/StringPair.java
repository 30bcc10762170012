package app.rtf;

/**
 * A plain mutable pair. Both strings start null.
 */
class StringPair
{
	String first;
	String second;
}
