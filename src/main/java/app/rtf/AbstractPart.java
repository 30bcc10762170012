/*
 * Holds a named part with an optional Encoding source and a path, all fixed when the part is
 * built. Subclasses implement open to return the part's bytes as a ByteBuffer2.
 */
package app.rtf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import pdf.ByteBuffer2;
import pdf.Encoding;

abstract class AbstractPart {
    private Encoding source;
    private String name;
    private String path;

    protected AbstractPart(Encoding source, String name, String path) {
        this.source = source;
        this.name = name;
        this.path = path;
    }

    /**
     * False only when the constructor was given a null source.
     */
    boolean hasSource() {
        return this.source != null;
    }

    Encoding getSource() {
        return this.source;
    }

    String getName() {
        return this.name;
    }

    String getPath() {
        return this.path;
    }

    abstract ByteBuffer2 open() throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
