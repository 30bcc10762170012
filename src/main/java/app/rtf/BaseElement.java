package app.rtf;

/**
 * Base of the save options that FileFormat.forCode creates for the image, fixed-page and
 * text-save formats (20 to 24, 42, 43, 71); each one gives its own format id.
 */
public abstract class BaseElement extends FileFormat {
    protected BaseElement() {
        super();
    }
}
