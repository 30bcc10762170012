/*
 * A named value that can carry an input stream, a content type and a decoded image. hasStream
 * reports whether a stream is held, and openStream reads the held stream into a ByteStream through
 * StreamUtils.readAll.
 */
package app.rtf;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import pdf.ByteStream;
import pdf.StreamUtils;

/** 
 * Image value that may be backed by a stream.
 */
public class StreamImage extends NamedValue {

   /**
    * Only hasStream and openStream use the stream.
    */
   private InputStream stream;
   private String contentType;
   private BufferedImage image;

   StreamImage(Document2 doc, String selector, int level, Field content,
         String currentSelector, String attributeName, Object value) {
      super(doc, selector, level, content, currentSelector, 
            attributeName, value);
   }

   boolean hasStream() {
      return this.stream != null;
   }

   ByteStream openStream() {
      return StreamUtils.readAll (this.stream);
   }

   public BufferedImage getImage() {
      return image;
   }

   public String getContentType() {
      return contentType;
   }
}
