/*
 * Pairs an int flags value with bytes; the no-argument constructor starts with
 * ByteArrayUtils.EMPTY.
 */
package app.rtf;

import pdf.ByteArrayUtils;

class TaggedBytes {
   int flags;
   byte[] data;

   TaggedBytes() {
      this.data = ByteArrayUtils.EMPTY;
   }

   TaggedBytes(int flags, byte[] data) {
      this.data = ByteArrayUtils.EMPTY;
      this.flags = flags;
      this.data = data;
   }
}
