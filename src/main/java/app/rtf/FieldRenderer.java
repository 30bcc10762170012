/*
 * Copies an indexed section's properties onto the shape's properties using the visitor's context,
 * and does nothing when the section or its properties are null.
 */
package app.rtf;

class FieldRenderer extends ShapeOptionVisitor {
    @Override
    protected void applyOption(int sectionIndex) {
        final SectionProperties section = this.shapeProps.getParam(sectionIndex);
        if (section != null && section.getProperties() != null) {
            section.getProperties().copyAttrsMapped(this.context, this.shapeProps.getProps());
        }
    }
}
