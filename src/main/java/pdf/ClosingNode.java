package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Writes glyph outlines as shape records into the document's bit stream.
 */
class ClosingNode extends PathWriter {

    ClosingNode(SwfWriter writer) {
        super(writer);
    }

    void writeGlyph(DrawingElement glyph) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        new ShapeCommandWriter(getSwfWriter()).write(glyph);
    }

    /**
     * The shape of a glyph without outline, such as a space.
     */
    void writeEmptyGlyph() throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        writeGlyph(new DrawingElement());
    }
}
