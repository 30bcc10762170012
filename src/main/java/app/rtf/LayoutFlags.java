/*
 * Mutable holder of five fields read and written directly, with no methods.
 */
package app.rtf;

class LayoutFlags
{

	boolean dirty;
	int count;
	EventListener target;
	boolean enabled;
	boolean locked;
}
