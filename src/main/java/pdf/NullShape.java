package pdf;

class NullShape extends Shading {
	@Override
	public Shading copy() {
		return new NullShape();
	}

	@Override
	public BrushSpec render(RenderContext context) {
		Shading shader = context.getGraphics().getShading();
		if (shader == null) {
			return BrushSpec.empty();
		}

		return shader.render(context);
	}

	@Override
	public void setup(DrawableFactory factory) {
		// Nothing to initialize
	}
}
