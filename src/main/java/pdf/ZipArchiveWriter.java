/*
 * Writes a zip archive onto a ByteStream through an adapter. Entries copied from streams are
 * deflated at level 5, and byte arrays can be stored uncompressed. finish must be called after the
 * last entry so the archive's central directory is written.
 */
package pdf;

import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchiveWriter {
   private ZipOutputStream zipStream;

   public ZipArchiveWriter(ByteStream stream) {
      this.zipStream = new ZipOutputStream(new OutputStreamAdapter(stream));
      this.zipStream.setLevel(5);
   }

   public void finish() throws IOException {
      this.zipStream.finish();
   }

   public void addStream(String entryName, ByteStream contents) throws IOException {
      ZipEntry entry = new ZipEntry(entryName);
      this.zipStream.putNextEntry(entry);
      StreamUtils.copyTo(contents, this.zipStream);
      this.zipStream.closeEntry();
   }

   public void addStoredEntry(String entryName, byte[] contents) throws IOException {
      ZipEntry entry = new ZipEntry(entryName);
      // Method 0 is STORED, for which ZipOutputStream needs size, compressed size and CRC set
      // before putNextEntry, or it throws ZipException.
      entry.setMethod(0);
      entry.setSize((long)contents.length);
      entry.setCompressedSize((long)contents.length);
      CRC32 crc = new CRC32();
      crc.update(contents);
      entry.setCrc(crc.getValue());
      this.zipStream.putNextEntry(entry);
      this.zipStream.write(contents);
      this.zipStream.closeEntry();
   }
}
