/*
 * Writes a PDF font descriptor for a CID-keyed font as one indirect object. After it come the
 * embedded font-program stream and, when document.isEnabled() holds, a CIDSet stream. The
 * descriptor only stores references to those two streams, so write emits it first and then fills
 * and writes each stream.
 */
package pdf;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class CidFontDescriptorWriter extends PdfObject {
  private BaseFont fontInfo;
  private AbstractNamedObject fontFile;

  private PdfStream charSet;

  CidFontDescriptorWriter(DocumentContext context, BaseFont font) {
    super(context);
    this.fontInfo = font;
    AbstractNamedObject file = null;
    // Subtype 2 gets a FontFile2Stream, and subtypes 0 and 1 share a FontFile3Stream tagged
    // /CIDFontType0C. Any other value throws, so fontFile is never left null.
    switch (font.getSubtype()) {
      case 2:
        file = new FontFile2Stream(context);
        break;
      case 0:
      case 1:
        file = new FontFile3Stream(context, "/CIDFontType0C");
        break;
      default:
        throw new IllegalStateException("Unexpected font type.");
    }
    this.fontFile = file;
    // charSet is created only when this flag is set here. writeDescriptor and write must see the
    // same flag later, or they dereference null.
    if (document.isEnabled()) {
      this.charSet = new PdfStream(context);
    }
  }

  private void writeDescriptor(PdfXrefTable table) {
    table.beginObject(this);
    table.beginDict();

    table.writeKeyValue("/Type", "/FontDescriptor");

    table.writeKeyValue("/FontName", MessageFormatter.format("/{0}",
        new Object[]{fontInfo.getName()}));

    table.writeNamedInt("/StemV", 80);
    table.writeNamedInt("/Descent", fontInfo.getDescent());
    table.writeNamedInt("/Ascent", fontInfo.getAscent());

    table.writeNamedInt("/CapHeight", fontInfo.getCapHeight());
    table.writeNamedInt("/Flags", fontInfo.getFlags());
    table.writeNamedFloat("/ItalicAngle", fontInfo.getItalicAngle());

    table.writeNamedRect("/FontBBox", fontInfo.getBoundingBox());

    if (document.isEnabled()) {
      table.writeKeyValue("/CIDSet", charSet.getReference());
    }

    if (null != fontFile) {
      table.writeKeyValue(fontFile.getResourceName2(), fontFile.getReference());
    }

    table.endDict();
    table.endObject();
  }

  @Override
  public void write(PdfXrefTable table) throws IOException, ClassNotFoundException,
      IllegalAccessException, NoSuchMethodException,
      InvocationTargetException {
    writeDescriptor(table);

    if (null != fontFile) {
      // The font data goes into the stream's buffer before the stream writes itself, so the
      // written stream carries it.
      fontInfo.writeData(fontFile.getBuffer());
      this.fontFile.write(table);
    }

    if (document.isEnabled()) {
      charSet.writeBytes(new byte[] { (byte) 0x80 }, 0, 1);
      this.charSet.write(table);
    }
  }
}
