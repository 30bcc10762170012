/*
 * Makes shapes whose byte-array properties hold equal bytes share one array: dedupe checks three
 * property keys, and an array whose hash matches an earlier one is replaced by that earlier array.
 */
package app.rtf;

import java.util.HashMap;
import pdf.Md5Guid;
import pdf.Guid;

 class BlipDeduplicator
{
  private HashMap seenBytes = new HashMap();
  private HashMap hashToBytes = new HashMap();

  void dedupe(DrawingShape shape)
  {
    dedupeProperty(shape, 4102);
    dedupeProperty(shape, 4111);
    dedupeProperty(shape, 4110);
  }

  private void dedupeProperty(DrawingShape shape, int key) {
    byte[] currentBytes = (byte[])shape.buildText().getAttr(key);
    if (currentBytes == null) {
      return;
    }
    // Arrays hash by identity, so an array already kept is skipped without hashing it again.
    if (this.seenBytes.containsKey(currentBytes))
    {
      return;
    }Guid hash = Md5Guid.fromBytes(currentBytes);

    if (this.hashToBytes.containsKey(hash)) {
      shape.buildText().setAttr(key, this.hashToBytes.get(hash));
    } else {
      this.seenBytes.put(currentBytes, null);
      this.hashToBytes.put(hash, currentBytes);
    }
  }
}
