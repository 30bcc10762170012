/*
 * Abstract element that accepts a DashedPen visitor and can copy itself.
 */
package pdf;

public abstract class RenderElement {

	public abstract void accept(DashedPen v);

	public abstract RenderElement copy();
}
