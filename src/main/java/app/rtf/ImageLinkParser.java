/*
 * Attaches image data to a shape from an image element's attributes. processImages clears the
 * style name, reads the href and style attributes, skips nested image elements and then appends
 * the shape to its parent. Absolute links are kept as names. Relative ones are loaded from the
 * output package and shared through an MD5-keyed cache.
 */
package app.rtf;

import java.util.HashMap;
import pdf.Md5Guid;
import pdf.MessageFormatter;
import pdf.Guid;
import pdf.StringIndexMap;
import pdf.XmlCursor;

class ImageLinkParser {
  private static final StringIndexMap HREF_KEYWORD = new StringIndexMap("href");
  
  static void skipImages(app.rtf.ImportContext context) {
    XmlCursor cursor = context.getParser();
    while (cursor.findElement("image")) {
      HREF_KEYWORD.indexOf(context.getParser().getLocalName());
      cursor.skipElement();
    }
  }
  
  static void processImages(app.rtf.ImportContext context, app.rtf.ParentNode parent, app.rtf.ShapeObject shape) {
    context.setStyleName((String)null);
    addImageSources(context, shape);
    skipImages(context);
    parent.appendChild(shape);
  }
  
  static void addImageSources(app.rtf.ImportContext context, app.rtf.ShapeObject shape) {
    XmlCursor reader = context.getParser();
    while (reader.hasMoreAttributes()) {
      byte[] bytes;
      if (context.parseStyleName(reader)) {
        continue;
      }
      if (0 != HREF_KEYWORD.indexOf(reader.getLocalName())) {
        continue;
      }
      String v = reader.getText();
      if (v.startsWith("http:") || v.startsWith("https:") || v.startsWith("file:")) {
        shape.getTextBox().setName(StyleNames.stripFileUriPrefix(v));
        continue;
      }
      // Relative links point into the package
      bytes = loadImageBytes(context);
      if (bytes != null) {
        shape.getTextBox().setBytes(bytes);
      }
    }
  }
  
  static byte[] loadImageBytes(app.rtf.ImportContext context) {
    // The href text is read again here, so the reader must still be on it; ./Pictures/a.png
    // becomes /Pictures/a.png.
    String path = MessageFormatter.format("/{0}", new Object[] {context.getParser().getText().replace("./", "")});
    PictureFile picture = context.getOutput().getItem(path);
    if (picture == null) { return null; }
    byte[] source = picture.getData().toArray();
    Guid imageId = Md5Guid.fromBytes(source);
    // Identical bytes map to one cache entry, so a repeated image returns the array stored first.
    boolean cached = context.getCacheMap().containsKey(imageId);
    HashMap cache = context.getCacheMap();
    if (!cached) {
      cache.put(imageId, source);
      return source;
    }
    else {
      return (byte[])(cache.get(imageId));
    }
  }
}
