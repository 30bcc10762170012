package app.rtf;

import pdf.PropertySource;

public class PropertyHolder {
    PropertySource getSource() {
        // Always throws a NullPointerException, so no source is ever returned.
        throw null;
    }
}
