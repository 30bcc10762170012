/*
 * Holds one key-value entry usable as a Map.Entry; the key is fixed after construction, while the
 * value can be replaced.
 */
package pdf;

import java.util.Map;

public class Pair<K, V> implements Map.Entry<K, V>
{

   private K key;
   private V value;

   public Pair()
   {
      key = null;
      value = null;
   }

   public Pair(K key, V value)
   {
      this.key = key;
      this.value = value;
   }

   @Override
   public K getKey()
   {
      return key;
   }

   @Override
   public V getValue()
   {
      return value;
   }

   /**
    * Returns the previous value, as Map.Entry requires.
    */
   @Override
   public V setValue(V value)
   {
      V old = this.value;
      this.value = value;
      return old;
   }
}
