package app.rtf;

/**
 * Store keyed by integer codes, with separate cell, attribute and property lookups.
 */
interface IndexedStore3 {
   void setProperty(int key, Object value);

   void removeProperty(int key);

   /** The value stored for the key, or null. */
   Object getDirectProperty(int key);

   /** The default value of the key. */
   Object getDefaultProperty(int key);

   /** The stored value, else the default. */
   Object getProperty(int key);
}
