package pdf;

/**
 * Encodes and decodes block offsets, in units of 64 bytes or of 512-byte sectors.
 *
 */
class OffsetCodec
{
   final static long ENCODED_ALIGNMENT = 0x40;
   final static long LONG_ENCODED_ALIGNMENT = 0x200;

   static long encodeOffset(long offset, boolean isLongPdf)
   {
      long result = offset & 0xffffffffL;
      long multiplier;

      if (isLongPdf)
      {
         result += 1;
         multiplier = LONG_ENCODED_ALIGNMENT;
      }
      else
      {
         multiplier = ENCODED_ALIGNMENT;
      }
      result = result * multiplier;
      return result;
   }

   static void padToSector(BinaryWriter writer)
   {
      // Pad the output to a multiple of 512 bytes.
      while ((writer.getOutput().getOffset() % OffsetCodec.LONG_ENCODED_ALIGNMENT) != 0) 
         writer.writeLowInt(0xFFFFFFFFL); // 0xFF padding
   }

   static long decodeOffset(long offset_, boolean long_)
   {
      return long_ ? offset_ / LONG_ENCODED_ALIGNMENT - 1 : offset_ / ENCODED_ALIGNMENT;
   }
}
