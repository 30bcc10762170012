/*
 * Reads a key-derivation header from a hex string into keyProperties: algorithm id, iteration
 * count, derived key and salt. Nothing is filled when the second integer is not 0x4c.
 */
package app.rtf;

class ShapeDataParser
{
   static void parseHeader(String data, KeyDerivation keyProperties)
   {
      HexStringReader str = new HexStringReader(data);
      str.readInt();
      if (str.readInt() != 0x4c)
         return;
      str.readInt();
      keyProperties.algorithmId = str.readInt() - 0x8000;
      keyProperties.iterationCount = str.readInt();
      int key_size = str.readInt();
      int salt_size = str.readInt();
      str.readBytes(0xc);
      keyProperties.derivedKey = str.readBytes(key_size);
      keyProperties.salt = str.readBytes(salt_size);
   }
}
