/*
 * Shading with no style of its own: rendering uses the graphics state's resolved style, or an
 * empty brush when there is none.
 */
package pdf;

class NullShape extends Shading {
	@Override
	public Shading copy() {
		return new NullShape();
	}

	@Override
	public BrushSpec render(RenderContext context) {
		Shading shader = context.getGraphics().resolveStyle();
		if (shader == null) {
			return BrushSpec.empty();
		}

		return shader.render(context);
	}

	@Override
	public void setValue(DrawableFactory factory) {
		// Nothing to initialize
	}
}
