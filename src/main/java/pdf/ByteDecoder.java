package pdf;

public class ByteDecoder
{
   public ByteDecoder()
   {
   }

   public static Guid read(byte[] values)
   {
      return ByteDecoder.read(values, 0, values.length);
   }

   /**
    * The identifier wraps the MD5 digest of count bytes starting at offset.
    */
   public static Guid read(byte[] values, int offset, int count)
   {
      Md5Digest hasher = new Md5Digest();
      byte[] digest = hasher.digest(values, offset, count);

      return new Guid(digest);
   }
}
