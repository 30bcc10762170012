/*
 * Callback that takes an object and an int and returns an int.
 */
package app.rtf;

interface IntPairVisitor
{

	int visit( Object obj, int value );
}
