package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ColorModels;
import pdf.ListUtils;

class ShapeContainer2 extends CompositeNode {

    ShapeContainer2() {
        super(61440);
    }

    /**
     * A new container always holds a drawing group record followed by a shape record.
     */
    static ShapeContainer2 create() {
        ShapeContainer2 container = new ShapeContainer2();
        ListUtils.append(container.getChildren(), new DrawingGroupRecord());
        ListUtils.append(container.getChildren(), new ShapeRecord());
        return container;
    }

    /**
     * Reading and writing touch only the shape record, and both do nothing once clearEmpty has
     * removed it.
     */
    void readFrom(BinaryReader reader) {
        if (getShape() != null) {
            getShape().readFrom(reader);
        }
    }

    void writeTo(BinaryWriter writer) throws Exception {
        if (getShape() != null) {
            getShape().writeTo(writer);
        }
    }

    /**
     * Drops the shape record when it has no entries, after which getShape returns null.
     */
    void clearEmpty() {
        if (getShape() != null && getShape().getCount() == 0) {
            getChildren().remove(getShape());
        }
    }

    ShapeRecord getShape() {
        return ColorModels.cast(findChild(ShapeRecord.class),
                ShapeRecord.class);
    }

    DrawingGroupRecord getFill() {
        return ColorModels.cast(findChild(DrawingGroupRecord.class),
                DrawingGroupRecord.class);
    }
}
