package pdf;

abstract class AbstractNamedObject extends ContentStream2 {

    protected AbstractNamedObject(DocumentContext parent) {
        super(parent);
    }

    /**
     * Subclasses supply the name returned here.
     */
    abstract String getResourceName2();
}
