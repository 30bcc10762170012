/*
 * Resolves named resources against a container's embedded items, comparing names without regard to
 * case and returning the first match's data. loadText and tryLoadBytes return that data cast to a
 * string or a byte array. loadBytes instead treats the stored string as a path, opens it through
 * StreamOpener for the container's document and reads the stream fully.
 */
package app.rtf;

import java.io.IOException;

class EmbeddedPartLookup implements pdf.ResourceLoader {
   public EmbeddedPartLookup(EmbeddedContainer document) {
      this.document = document;
   }

   private Object findPartData(String name) {
      for (EmbeddedItem item : document.getEmbeddedItems()) {
         if (pdf.StringUtil.equalsIgnoreCase(name, item.name.getValue())) {
            return item.data;
         }
      }
      return null;
   }

   @Override
   public String loadText(String name) {
      return (String) findPartData(name);
   }

   @Override
   public byte[] loadBytes(String name) throws IOException {
      String path = loadText(name);
      pdf.ByteStream stream = StreamOpener.openStream(pdf.ColorModels.tryCast(document.getDocument(), Document2.class), path);
      try {
         return pdf.StringUtil.readAll(stream);
      } finally {
         if (stream != null) {
            stream.close();
         }
      }
   }

   @Override
   public byte[] tryLoadBytes(String name) {
      return (byte[]) findPartData(name);
   }

   private EmbeddedContainer document;
}
