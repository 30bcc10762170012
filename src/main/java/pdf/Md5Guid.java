/*
 * Builds a Guid from the Md5Digest of count bytes starting at offset; the whole-array form passes
 * offset 0.
 */
package pdf;

public class Md5Guid
{
   public Md5Guid()
   {
   }

   public static Guid fromBytes(byte[] values)
   {
      return Md5Guid.fromBytes(values, 0, values.length);
   }

   public static Guid fromBytes(byte[] values, int offset, int count)
   {
      Md5Digest hasher = new Md5Digest();
      byte[] digest = hasher.digest(values, offset, count);

      return new Guid(digest);
   }
}
