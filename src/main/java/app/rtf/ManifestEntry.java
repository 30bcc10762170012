/*
 * Stores one record of id, uri, tag and download uri, and reads or writes it as a binary record.
 * The layout is a size int, the id, then the three strings through StringCodec. writeTo emits the
 * same layout the reading constructor consumes.
 */
package app.rtf;

import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.MessageFormatter;

class ManifestEntry {
   String uri;
   String tag;
   int id;
   String downloadUri;

   ManifestEntry(int id, String uri, String tag) {
      this.uri = "";
      this.tag = "";
      this.downloadUri = "";
      this.id = id;
      this.uri = uri;
      this.tag = tag;
   }

   ManifestEntry(BinaryReader reader) {
      this.uri = "";
      this.tag = "";
      this.downloadUri = "";
      // The leading size int that writeTo emits is read and dropped.
      reader.readInt();
      // Only the low 16 bits of the id are kept: 0x12345 is read as 0x2345.
      this.id = reader.readInt() & '\uffff';
      this.uri = StringCodec.readString(reader);
      this.tag = StringCodec.readString(reader);
      this.downloadUri = StringCodec.readString(reader);
   }

   void writeTo(BinaryWriter writer) {
      // The size counts 4 bytes for the id plus each string's encoded size; it excludes the size
      // int itself.
      writer.writeInt(4 + StringCodec.byteSizeOf(this.uri) + StringCodec.byteSizeOf(this.tag) + StringCodec.byteSizeOf(this.downloadUri));
      writer.writeInt(this.id);
      StringCodec.writeString(writer, this.uri);
      StringCodec.writeString(writer, this.tag);
      StringCodec.writeString(writer, this.downloadUri);
   }

   @Override
   public String toString() {
      return MessageFormatter.format("Id:{0}, Uri:{1}, Tag:{2}, DownloadUri:{3}", this.id, this.uri, this.tag, this.downloadUri);
   }
}
