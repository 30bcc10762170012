/*
 * Declares getSource, whose body throws a NullPointerException whenever called.
 */
package app.rtf;

public class PropertyHolder {
    PropertySource getSource() {
        throw null;
    }
}
