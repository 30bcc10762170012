package app.rtf;

import java.util.ArrayList;

/** List of paragraph elements. */
class ShapeList extends ArrayList {

    /** Retrieve Paragraph at index. */
    @Override
    public ParagraphElement get(int index) {
        // Any element that is not a ParagraphElement fails this cast.
        return ((ParagraphElement) super.get(index));
    }
}
