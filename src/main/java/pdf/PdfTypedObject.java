/*
 * A PdfStream whose getType reports 4.
 */
package pdf;

class PdfTypedObject extends PdfStream {
  PdfTypedObject(DocumentContext context) {
    super(context);
  }

  @Override
  int getType() {
    return 4;
  }
}
