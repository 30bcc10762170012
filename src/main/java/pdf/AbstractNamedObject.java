/*
 * Abstract stream object that leaves subclasses to supply their resource name through
 * getResourceName2.
 */
package pdf;

abstract class AbstractNamedObject extends PdfStream {

    protected AbstractNamedObject(DocumentContext parent) {
        super(parent);
    }

    abstract String getResourceName2();
}
