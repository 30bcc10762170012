/*
 * Copies the style attributes of the option's section properties into this.context when both are
 * present.
 */
package app.rtf;

/**
 * Represents style applier.
 *
 */
class StyleApplier extends ShapeOptionVisitor {

	@Override
	protected void applyOption(int option) {
		SectionProperties properties = this.shapeProps.getParam(option);
		if (properties != null && properties.getStyle() != null)
			properties.getStyle().copyAttrsTo(this.context);
	}

}
