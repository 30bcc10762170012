/*
 * A final class declaring one method that maps a string key to a string.
 */
package pdf;

public final class Lookup
{
   public String lookup(String key)
   {
      throw null;
   }
}
