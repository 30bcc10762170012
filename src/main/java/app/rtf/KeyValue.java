/*
 * Holds an integer key and its value, both set once by the constructor.
 */
package app.rtf;

class KeyValue {
   private int key;
   private Object value;

   KeyValue(int key, Object value) {
      this.key = key;
      this.value = value;
   }

   int getKey() {
      return this.key;
   }

   Object getValue() {
      return this.value;
   }
}
