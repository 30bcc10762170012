/*
 * Mutable holder of import values that other code reads and writes field by field; only mode,
 * which starts at 2, and defaults, a new BorderSet2, start beyond Java's zero, false or null.
 */
package app.rtf;

class ImportSettings {
    String company;
    LoadOptions options;
    int level;
    boolean flagC;
    boolean flagD;
    int bufferSize;
    String locale;
    String fontName;
    String headerText;
    String footerText;
    TrackedRevision revision;
    String nameText;
    String keyword;
    String altText;
    String styleName;
    String colorSpec;
    String version;
    boolean flagR;
    String prefix;
    String suffix;
    String mediaType;
    String author;
    String title;
    String subject;
    String category;
    String manager;
    int mode = 2;
    BorderSet2 defaults = new BorderSet2();

    ImportSettings() {

    }
}
