package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Writes the figures of a drawing element as shape records into the document's bit stream.
 */
class ShapeCommandWriter extends PathWriter {
    ShapeCommandWriter(SwfWriter writer) {
        super(writer);
    }

    void write(DrawingElement element) throws IOException, ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        element.accept(new PathRenderer(new PathEncoder(getSwfWriter())));
    }
}
