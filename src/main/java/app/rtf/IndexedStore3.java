package app.rtf;

/**
 * Store keyed by integer codes, with separate cell, attribute and property lookups.
 */
interface IndexedStore3 {
   void put2(int key, Object value);

   void removeAt(int key);

   Object getCell(int key);

   Object getAttribute(int key);

   Object getProperty(int key);
}
