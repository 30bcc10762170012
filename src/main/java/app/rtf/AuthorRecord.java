/*
 * Reads and writes one fixed-layout binary record in two parts. The first part is a 20-byte author
 * name (a UTF-16 count plus padding), a revision short, two shorts that are skipped and a size
 * int. The second part is a packed date and then a short and three ints, which are skipped on read
 * and written as zeros. Each reader mirrors a writer field for field, so any change must be made
 * to both.
 */
package app.rtf;

class AuthorRecord implements BinaryWritable {

  String author;
  int revision;
  int size;
  pdf.DateTime date;

  AuthorRecord() {}

  AuthorRecord(pdf.BinaryReader in) {
    author = XmlException.readUnicodeFixed(in, 20);
    revision = in.readShort();
    in.readShort();
    in.readShort();
    size = in.readInt();
  }

  void readFields(pdf.BinaryReader in) {
    date = DateTimeCodec.read(in);
    in.readShort();
    in.readInt();
    in.readInt();
    in.readInt();
  }

  @Override
  public void visit(pdf.BinaryWriter d) {
    XmlException.writeFixedUnicode(author, d, 20);
    d.writeShort((short) revision);
    d.writeShort((short) 0);
    d.writeShort((short) 0);
    d.writeInt(size);
  }

  public void writeFields(pdf.BinaryWriter object) {
    DateTimeCodec.write(date, object);
    object.writeShort((short) 0);
    object.writeInt(0);
    object.writeInt(0);
    object.writeInt(0);
  }
}
