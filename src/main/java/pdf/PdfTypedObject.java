package pdf;

/**
 * Content stream whose type is always 4.
 */
class PdfTypedObject extends ContentStream2 {
  PdfTypedObject(DocumentContext context) {
    super(context);
  }

  @Override
  int getType() {
    return 4;
  }
}
