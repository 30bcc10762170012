/*
 * Implements the RC4 stream cipher. initKey runs the key schedule over the 256-byte state, and
 * xorStream XORs the keystream into data in place. The state and both indices persist across
 * xorStream calls, so consecutive calls continue one keystream, and initKey must run first.
 */
package app.rtf;

class Rc4Cipher {
   private byte[] sBox = new byte[256];
   private int indexI;
   private int indexJ;

   void initKey(byte[] key) {
      for(int i = 0; i < 256; ++i) {
         this.sBox[i] = (byte)i;
      }

      this.indexI = 0;
      this.indexJ = 0;
      int keyIndex = 0;
      int j = 0;

      for(int i = 0; i < 256; ++i) {
         // The key repeats cyclically over the 256 steps; an empty key throws on its first read.
         int keyByte = key[keyIndex] & 255;
         j = (keyByte + (this.sBox[i] & 255) + j) % 256 & 255;
         byte swap = this.sBox[i];
         this.sBox[i] = this.sBox[j];
         this.sBox[j] = swap;
         ++keyIndex;
         keyIndex = keyIndex % key.length & 255;
      }

   }

   void xorStream(byte[] data, int length) {
      int i = this.indexI;
      int j = this.indexJ;

      for(int index = 0; index < length; ++index) {
         i = (i + 1) % 256 & 255;
         j = ((this.sBox[i] & 255) + j) % 256 & 255;
         byte swap = this.sBox[i];
         this.sBox[i] = this.sBox[j];
         this.sBox[j] = swap;
         int keyStreamIndex = ((this.sBox[i] & 255) + (this.sBox[j] & 255)) % 256 & 255;
         data[index] = (byte)(this.sBox[keyStreamIndex] ^ data[index]);
      }

      this.indexI = i;
      this.indexJ = j;
   }
}
