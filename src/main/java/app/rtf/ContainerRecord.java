/*
 * Composite node built with code 61443; getContent needs a first child that is a ShapeContainer3
 * and returns that child's options.
 */
package app.rtf;

class ContainerRecord extends CompositeNode {

    ContainerRecord() {
        super(61443);
    }

    ShapeStyleRecord getContent() {
        ShapeContainer3 container = (ShapeContainer3) getChildren().get(0);
        return container.getOptions();
    }

}
