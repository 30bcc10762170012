/*
 * Applies one drawing step to a canvas and its clip path.
 */
package pdf;

interface OperatorHandler {
	void process(Canvas g, Clip gdiClip);
}
