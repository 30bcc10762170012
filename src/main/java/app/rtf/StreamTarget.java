/*
 * Names an output target and builds an OutputBuffer over its stream with the append flag; the
 * constructor leaves stream null, which is the value createWriter passes on and hasStream tests.
 */
package app.rtf;

import java.io.OutputStream;

public class StreamTarget {

    private String name;

    private OutputStream stream;

    private boolean append;

    StreamTarget(DrawingShape target, boolean append, String name) {
        this.name = name;
        this.append = append;
    }

    public String getName() {
        return name;
    }

    boolean hasStream() {
        return stream != null;
    }

    OutputBuffer createWriter() {
        return new OutputBuffer(stream, append);
    }

}
