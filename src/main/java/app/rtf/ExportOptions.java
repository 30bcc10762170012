/*
 * Carries export settings. Only hidden and the role argument are taken from the constructor, and
 * enabled is always true. Nothing in this class assigns output or compressed, so they keep their
 * defaults until set elsewhere.
 */
package app.rtf;

import java.io.OutputStream;

public class ExportOptions {
    private OutputStream output;
    private boolean compressed;
    private boolean enabled;
    private boolean hidden;
    private String name;

    /**
     * getName returns role. The name, enabled, compressed, format and orientation arguments are
     * not stored.
     */
    ExportOptions(Document2 document, String name, boolean enabled, boolean compressed, String format, int orientation, boolean hidden, String role) {
        this.enabled = true;
        this.hidden = hidden;
        this.name = role;
    }

    boolean hasOutput() {
        return this.output != null;
    }

    OutputBuffer createWriter() {
        return new OutputBuffer(this.output, this.compressed);
    }

    public String getName() {
        return this.name;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
