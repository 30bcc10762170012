/*
 * Keeps labelled ColorEntry records for RecordCodec: readStringAt appends one decoded entry per
 * call, and writeBody writes each entry's label and then the entry, in list order.
 */
package app.rtf;

import java.util.ArrayList;
import java.util.Iterator;
import pdf.BinaryReader;
import pdf.BinaryWriter;
import pdf.ListUtils;

 class StringRegistry extends RecordCodec
{
  private ArrayList entries = new ArrayList();

  @Override
  protected int getCount()
  {
    return 8;
  }

  @Override
  protected int getLength() {
    return this.entries.size();
  }

  int addName(int type, String name) {
    ColorEntry entry = new ColorEntry();
    // The id packs the type into the low four bits and the list position above them: type 3 added
    // as the third entry gives 3 | 2 << 4 = 35. A type above 15 overlaps the position bits.
    entry.red = (type | this.entries.size() << 4);
    entry.green = 255;
    entry.label = name;
    ListUtils.append(this.entries, entry);
    return entry.red;
  }

  String findName(int type) {
    Iterator iter = this.entries.iterator();
    while (iter.hasNext()) {
      ColorEntry f = (ColorEntry)iter.next();
      // Matches the full packed id from addName, not the bare type.
      if (f.red == type)
        return f.label;
    }
    return "";
  }

  @Override
  protected void readStringAt(String code, BinaryReader source)
  {
    ColorEntry f = new ColorEntry(code, source);
    ListUtils.append(this.entries, f);
  }

  @Override
  protected void writeBody(BinaryWriter target) {
    Iterator iter = this.entries.iterator();
    while (iter.hasNext()) {
      ColorEntry f = (ColorEntry)iter.next();
      RecordCodec.writeString(f.label, target);
      f.write(target);
    }
  }
}
