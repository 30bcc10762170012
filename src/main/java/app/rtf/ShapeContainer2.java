/*
 * A composite record of type 61440 whose children can include a DrawingGroupRecord and a
 * ContentList; create adds one of each. Binary reading and writing go only through the
 * ContentList's items and are skipped when it is absent. clearEmpty removes a ContentList that has
 * no children. After that, getShape returns null and readFrom and writeTo do nothing.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ColorModels;
import pdf.ListUtils;

class ShapeContainer2 extends CompositeNode {

    ShapeContainer2() {
        super(61440);
    }

    static ShapeContainer2 create() {
        ShapeContainer2 container = new ShapeContainer2();
        ListUtils.append(container.getChildren(), new DrawingGroupRecord());
        ListUtils.append(container.getChildren(), new ContentList());
        return container;
    }

    void readFrom(BinaryReader reader) {
        if (getShape() != null) {
            getShape().readItems(reader);
        }
    }

    void writeTo(BinaryWriter writer) throws Exception {
        if (getShape() != null) {
            getShape().writeItems(writer);
        }
    }

    void clearEmpty() {
        if (getShape() != null && getShape().getChildren().size() == 0) {
            getChildren().remove(getShape());
        }
    }

    ContentList getShape() {
        // Looks up the child of class ContentList and casts it; getFill does the same for
        // DrawingGroupRecord.
        return ColorModels.cast(findChild(ContentList.class),
                ContentList.class);
    }

    DrawingGroupRecord getFill() {
        return ColorModels.cast(findChild(DrawingGroupRecord.class),
                DrawingGroupRecord.class);
    }
}
