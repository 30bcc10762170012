/*
 * Base for styled elements that render through a PathLayout. It holds a text style, page layout,
 * settings and transform, and each getter creates a default object when its field is null, so the
 * getters never return null. applyContext takes a snapshot of the graphics state over the parent's
 * bounds and applies it to content and its drawing children. createRenderer combines these objects
 * into a layout clipped to this element's bounds.
 */
package pdf;

abstract class RenderContextBase extends AbstractStyled {
	
	private ShapeLayer textStyle;
	
	private RenderableFactory pageLayout;

	private RenderSettings settings;

	private GraphicsTransform context;

	public void setSettings(RenderSettings settings) {
		this.settings = settings;
	}

	public void setTextStyle(ShapeLayer textStyle) {
		this.textStyle = textStyle;
	}

	public void setPageLayout(RenderableFactory pageLayout) {
		this.pageLayout = pageLayout;
	}

	public void setContext(GraphicsTransform context) {
		this.context = context;
	}

	protected void applyContext(GraphicsStateStack stack, ContentNode content) {
		// A top-level element uses its own transform; any other element uses its parent's.
		GraphicsTransform bounds = getParent() == null ? getTransform() : getParent().getTransform();
		Snapshot snapshot = stack.snapshot(bounds.getBounds());
		DrawingElement se = null;
		for (int i = 0; i < content.getChildCount(); i++) {
			// Children that are not DrawingElements are left alone; only matching children receive
			// the snapshot's child transform.
			se = ColorModels.tryCast(content.getChild(i), DrawingElement.class);
			if (se != null) {
				se.applyTransform(snapshot.getChildTransform());
			}
		}
		// The content node gets the snapshot's own transform after its children are updated.
		content.setTransform(snapshot.getTransform());
	}

	protected PathLayout createRenderer(Context2 cx) {
		RenderContext rc = new RenderContext(this, cx.getGraphics(), cx.getPage(), getSettings());
		// Clips drawing to this element's own bounds, even when applyContext used the parent's.
		rc.setClipPath(getTransform().getBounds());
		return new PathLayout(getTransform().getWidth(), getTransform().getRotation(), getPageLayout(), getStyle(), rc, getTextStyle().getTransform());
	}

	@Override
	public GraphicsTransform getTransform() {
		if (context == null) {
			context = new GraphicsTransform();
		}
		return context;
	}

	public RenderSettings getSettings() {
		if (settings == null) {
			settings = new RenderSettings();
		}
		return settings;
	}

	public ShapeLayer getTextStyle() {
		if (textStyle == null) {
			textStyle = new ShapeLayer();
		}
		return textStyle;
	}

	public RenderableFactory getPageLayout() {
		if (pageLayout == null) {
			pageLayout = new DefaultRenderableFactory();
		}
		return pageLayout;
	}
}
