/*
 * Abstract stage that transforms a ByteStream and writes through an xref table.
 */
package pdf;

abstract class PdfStage {
  abstract ByteStream transform(ByteStream stream);

  abstract void write(PdfXrefTable xrefTable);
}
